/*
 * Implements the database delegate for message-based synchronization, where login, subscription,
 * synchronize and recover requests become JSON messages sent over a lazily created queue
 * connection instead of a direct sync session. The blocking login and synchronize calls start a
 * request and then wait on shared state (the static login status, or isSynchronizeFinished under
 * _synchronizeLock), which the notify methods update. Subscription state is stored in the local
 * database through SubscriptionManager, and each operation that depends on it checks it first.
 * Each message sent through sendMessage carries headers built from the synchronization profile,
 * application settings and personalization parameters.
 */
package com.sybase.sup.client.persistence;

import android.util.Log;

import com.sybase.afx.DatabaseBase;
import com.sybase.afx.json.JsonMessage;
import com.sybase.afx.json.JsonObject;
import com.sybase.afx.util.BinaryUtil;
import com.sybase.afx.util.PidUtil;
import com.sybase.afx.util.StringUtil;
import com.sybase.collections.GenericList;
import com.sybase.collections.StringList;
import com.sybase.mobile.Application;
import com.sybase.mobile.ConnectionPropertyType;
import com.sybase.persistence.ConnectionWrapper;
import com.sybase.persistence.PersistenceException;
import com.sybase.persistence.SUPOnlineLoginStatus;
import com.sybase.persistence.SyncStatusListener;
import com.sybase.persistence.SynchronizationContext;
import com.sybase.persistence.SynchronizationGroup;
import com.sybase.persistence.SynchronizationRequest;
import com.sybase.persistence.SynchronizeException;
import com.sybase.persistence.UpgradeUtil;
import com.sybase.sup.client.mbs.MessageUtil;
import com.sybase.sup.client.mbs.QueueConnection;
import com.sybase.sup.client.mbs.QueueConnectionImpl;
import com.sybase.sup.client.mbs.RegistryUtil;
import com.sybase.sup.client.mbs.SubmitIdGenerator;
import com.sybase.sup.client.mbs.SubscriptionManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.sybase.persistence.SynchronizationStatus;
import com.sybase.persistence.SynchronizationAction;

/**
 * The message-based synchronization (MBS) implementation of the DatabaseDelegate.
 */
public class MbsDatabaseDelegate extends DatabaseDelegate {

    /**
    Indicate the status of the onlineLogin 
    */
    private volatile static SUPOnlineLoginStatus _loginStatus = new SUPOnlineLoginStatus();
    /**
     * Id of the most recent login request, kept static like _loginStatus. The notify methods
     * ignore results whose id differs, so a late reply to an earlier login cannot change the
     * current status.
     */
    private static String _lastOnLineLoginId = null;
    /**
     * Guards isSynchronizeFinished and pairs the wait in synchronize with the notifyAll in
     * notifySynchronizeFinished; beginSynchronize also holds it while it checks subscription and
     * queues the request.
     */
    private Object _synchronizeLock = new Object();
    /**
     * Maps an entity name to every search delegate registered for it; a delegate registered twice
     * appears twice in the list.
     */
    protected Map<String, ArrayList<BackendSearchDelegate>> searchDelegateMap = new HashMap<String, ArrayList<BackendSearchDelegate>>();
	
	public MbsDatabaseDelegate(){
	    super();
	}

	/**
	 * Creates the entity's list on first registration and then appends, keeping registration
	 * order.
	 */
	public void addBackendSearchDelegate(String entityName, BackendSearchDelegate delegate) {
		if (!searchDelegateMap.containsKey(entityName))
			searchDelegateMap.put(entityName, new ArrayList<BackendSearchDelegate>());
		
		searchDelegateMap.get(entityName).add(delegate);
	}
	
	/**
	 * Returns the stored list itself, or null when nothing was registered for the entity.
	 */
	public List<BackendSearchDelegate> getBackendSearchDelegate(String entityName) {		
		return searchDelegateMap.get(entityName);
	}
	
	/**
	 * Has no download time to reset, so this override does nothing.
	 */
	@Override
	protected void resetDownloadTime(ConnectionWrapper conn) {
	}

    /**
     * Reports every group as synchronized, whatever name is passed.
     */
    @Override
    public boolean isSynchronized(String syncGroup) {
        return true;
    }
    
    /**
     * Returns the current clock time on each call rather than a stored timestamp.
     */
    @Override
    public Date getLastSynchronizationTime(String synchronizationGroup) {
        return Calendar.getInstance().getTime();
    }
    
    /**
     * Sends a login request and then polls the shared status, which stays 2 while the request is
     * pending. Joining the current thread cannot complete, so each join simply waits 100 ms; 3000
     * rounds allow about 300 seconds. A result of 1 (failure) or 0 (success) ends the loop early,
     * and a status still at 2 after the limit yields false.
     */
    @Override
    public boolean onlineLogin(String userName, String password) {
        beginOnlineLogin(userName, password);
        // Wait while the login is still in progress (status 2)
        for (int i=0; i<3000 && _loginStatus.getStatus() == 2; i++) {
            try {
                Thread.currentThread().join(100);
            } catch (InterruptedException e) {
            }
        }
        return _loginStatus.getStatus() == 0 ? true : false;
    }

    /**
     * Answers 0 without opening a connection when no database exists yet.
     */
    @Override
    public int getSubscriptionStatus() {
        if (!this.databaseExists())
            return 0;
        else {
            ConnectionWrapper conn = acquireDBReadConnection();
            try {
                return SubscriptionManager.selectSubscriptionStatus(conn, fullPackageName);
            }
            finally {
                releaseDBConnection();
            }
        }
    }

    /**
     * Tries the stored credentials first. If they match, an online login is still started but not
     * awaited; otherwise the call blocks on onlineLogin. Any exception, including the one raised
     * for a failed online login, triggers onLoginFailure and is rethrown as a
     * SynchronizeException.
     */
    @Override
    public void loginToSync(String username, String password) {
        try {
        	checkIfInitialized();
            if (!offlineLogin(username, password)) {
                if (!onlineLogin(username, password)) {
                    throw new PersistenceException(_loginStatus.toString());
                }
            } else {
                beginOnlineLogin(username, password);
            }
        } catch (Exception ex) {
        	getCallbackHandler().onLoginFailure();
            throw new SynchronizeException(ex.toString(), ex);
        }
    }

    /**
     * Setting status 1 ends the polling loop in onlineLogin, which then returns false.
     */
    void notifyOnlineLoginFailed(String id, int code, String msg) {
        if (id.equals(_lastOnLineLoginId)) {
            _loginStatus.setCode(code);
            _loginStatus.setMessage(msg);
            _loginStatus.setStatus(1);
        }
    }

    /**
     * Saves the credentials that beginOnlineLogin stored in the profile, so a later offlineLogin
     * can accept them, and then sets status 0 to end the polling loop.
     */
    void notifyOnlineLoginSuccess(String id) {
        if (id.equals(_lastOnLineLoginId)) {
            String username = getSynchronizationProfile().getUserName(); 
            String password = getSynchronizationProfile().getPassword(); 
            saveAuthentication(username, password);        
            _loginStatus.setCode(200);
            _loginStatus.setMessage("Login successful");
            _loginStatus.setStatus(0);
        }
    }

    /**
     * Set by notifySynchronizeFinished or by a canceled beginSynchronize, and cleared by
     * synchronize once its wait ends. Because the flag persists, a finish signalled before
     * synchronize starts waiting is not lost.
     */
    private boolean isSynchronizeFinished = false;

    /**
     * Must set the flag before notifyAll, because the waiter in synchronize re-checks the flag
     * after each wake-up or timeout.
     */
    void notifySynchronizeFinished(boolean success) {
        synchronized (_synchronizeLock) {
            isSynchronizeFinished = true;
            _synchronizeLock.notifyAll();
        }
    }

    @Override
	protected void startDatabaseService() {		
    	if(!serviceStarted){
    		// Synchronized the code block, can ensure only one service be started,
    		// and avoid the twice listener be set.
    		synchronized (this) {
    			if(serviceStarted)
    				return;//already started
    	        // Installed once per start; deleteDatabase removes the listener and clears
    	        // serviceStarted, so a later call installs a new one.
    	        this.getQueueConnection().setListener(new MessageListenerImpl(this));
    			serviceStarted = true;
    		}  
    	}
	}

    /**
     * Holds a write connection across the subscription check, the wipe of local data and the
     * request, and releases it even when the check throws.
     */
    @Override
    public void recover() {
        acquireDBWriteConnection(); 
    	try{
           checkIfSubscribed(); 
    	   
           cleanAllData(true);
    	   
    	   sendMessage("recover");
    	} finally {
    		releaseDBConnection();
    	}
    }

    /**
     * Fails unless the status is 0 or 3. When an unsubscribe is still pending, local data is wiped
     * before the new request. Status 2 is written only after the message is queued, so a failed
     * send leaves the stored status unchanged.
     */
    @Override
    public void subscribe() {
        ConnectionWrapper connWrapper = acquireDBWriteConnection(); 
        try{
            checkIfUnsubscribed();
            if (SubscriptionManager.isUnsubscribedPending(connWrapper, getFullPackageName())) {
                //clean all data 
                cleanAllData(true);                
            }    
            sendMessage("subscribe");
            SubscriptionManager.updateSubscriptionStatus(connWrapper, getFullPackageName(), 2, "subscribe");
        } finally {
            releaseDBConnection();
        }
    }

    /**
     * Records status 0 after queuing the request, so later checkIfSubscribed calls fail at once.
     */
    @Override
    public void unsubscribe() {
        ConnectionWrapper connWrapper = acquireDBWriteConnection(); 
        try{
            checkIfSubscribed();

            sendMessage("unsubscribe");
            SubscriptionManager.updateSubscriptionStatus(connWrapper, getFullPackageName(), 0, "unsubscribe");
        } finally {
            releaseDBConnection();
        }
    }

    /**
     * The outer lock serializes deletes; the inner lock on this is shared with
     * startDatabaseService, getQueueConnection and message sending. Sync-parameter delegates and
     * personalization parameters are reset even when no database file exists.
     */
    @Override
    public void deleteDatabase() {
        synchronized (mDeleteDatabaseLock) {    /* Do not allow concurrent delete database call */
            checkIfInitialized();
            synchronized (this) {
                for (ClassDelegate classDelegate : delegateList) {
                    if (classDelegate instanceof SyncParamEntityDelegate) {
                        SyncParamEntityDelegate entityDelegate = (SyncParamEntityDelegate) classDelegate;
                        entityDelegate.reset();
                    }
                }
        		if (getPersonalizationParameters() != null) {
        			getPersonalizationParameters().reset();
        		}
                if (DatabaseBase.databaseExists(DSI)) {
                    Log.d(MbsDatabaseDelegate.class.getName(), "Close DB Connection.");
                    closeDBConnection();
                    Log.d(MbsDatabaseDelegate.class.getName(), "Delete Database.");
                    DatabaseBase.deleteDatabase(DSI);
                    databaseCreated = false;
                    RegistryUtil.resetCid();
                    // Clearing the listener together with serviceStarted lets startDatabaseService
                    // install a listener again after the database is recreated.
                    getQueueConnection().setListener(null);
                    this.serviceStarted = false;
                }
            }
            // Runs whether or not a database was deleted.
            DSI.setConfiguration(null);
        }
    }

    /**
     * Records status 10, which still passes checkIfSubscribed, so resumeSubscription can be called
     * next.
     */
    @Override
    public void suspendSubscription() {
        ConnectionWrapper connWrapper = acquireDBWriteConnection(); 
        try{
            checkIfSubscribed();
            sendMessage("suspend");
            SubscriptionManager.updateSubscriptionStatus(connWrapper, getFullPackageName(), 10, "suspend");
        } finally {
            releaseDBConnection();
        }
    }

    /**
     * Restores status 2, the same value subscribe writes.
     */
    @Override
    public void resumeSubscription() {
        ConnectionWrapper connWrapper = acquireDBWriteConnection(); 
        try{
            checkIfSubscribed();
            sendMessage("resume");
            SubscriptionManager.updateSubscriptionStatus(connWrapper, getFullPackageName(), 2, "resume");
        } finally {
            releaseDBConnection();
        }
    }
    
    @Override
    public void submitPendingOperations() {
        submitPendingOperations(null);
    }
    
    @Override
    public void synchronize() {
        synchronize(null, null, null);
    }

    @Override
    public void synchronize(String synchronizationGroups) {
        synchronize(synchronizationGroups, null, null);
    }

    /**
     * A single group name is wrapped in a one-element list; null is passed through so
     * beginSynchronize expands it to every group in the metadata.
     */
    @Override
    public void synchronize(String synchronizationGroups, Object userContext, SyncStatusListener listener) {    	
    	GenericList<SynchronizationGroup> list = null;
    	if (synchronizationGroups != null) {
    		list = new GenericList<SynchronizationGroup>();
    		list.add(getSynchronizationGroup(synchronizationGroups));
    	}

        // The lock is released between starting the request and waiting, so a completion that
        // arrives in between leaves the flag already true and the loop exits at once.
        beginSynchronize(list, userContext, true);
        synchronized (_synchronizeLock) {
            try {
                while (!isSynchronizeFinished) {
                    // Waits in 60-second slices; wait releases the lock so
                    // notifySynchronizeFinished can enter, and a timeout only leads back to the
                    // flag check.
                    _synchronizeLock.wait(60*1000);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag that wait cleared so callers can still observe it.
                Thread.currentThread().interrupt();
                getLogger().warn("Waiting for synchronize finish time out.");
                Log.w("MbsDatabaseDelegate", "synchronize", e);
            } finally {
                // Resets the flag so the next synchronize call waits for its own completion.
                isSynchronizeFinished = false;
            }
        }
    }

    /**
     * The user context must be a String because it is sent as a string field in the request
     * content.
     */
    @Override
	public void beginSynchronize(GenericList<SynchronizationGroup> synchronizationGroups, Object context,
			boolean uploadOnly) {
    	// check whether the user context is String for MBS
    	if ((context != null) && !( context instanceof String)){
    		throw new IllegalArgumentException("The parameter context must be String for MBS beginSynchronize. " + context);
    	}
    	
        synchronized (_synchronizeLock) {        	
        	checkIfSubscribed();
        	
        	if (synchronizationGroups == null) {
        		synchronizationGroups = new GenericList<SynchronizationGroup>();
        		for (String name : this.metadata.getSynchronizationGroups()) {
        			synchronizationGroups.add(getSynchronizationGroup(name));
        		}
        	}
        	
            SynchronizationContext syncContext = new SynchronizationContext();
            syncContext.setUserContext(context);
            syncContext.setStatus(SynchronizationStatus.STARTING);
            
            int action = getCallbackHandler().onSynchronize(synchronizationGroups, syncContext);
            // 0 means the callback handler asked to skip the synchronization
            if (action != SynchronizationAction.CANCEL) {
                JsonObject content = new JsonObject();
				StringBuffer groups = new StringBuffer();
				boolean first = true;
				// Joins group names with commas in list order, for example groups A and B give
				// "A,B".
				for (Iterator<SynchronizationGroup> it = synchronizationGroups.iterator(); it.hasNext();) {
					final SynchronizationGroup item = it.next();
					if (first) {
						groups.append(item.getName());
						first = false;
					} else {
						groups.append(",").append(item.getName());
					}					
				}
                content.setString("groups", groups.toString());
				if(context != null){
	                content.setString("context", (String)context);
				}
				sendMessage("synchronize", content);                
            } else {
                isSynchronizeFinished = true;
            }
        }
    }
    
    /**
     * Statuses 0 and 3 count as not subscribed; the read connection is released in finally, even
     * when the exception is thrown.
     */
    void checkIfSubscribed() {
        try{
            ConnectionWrapper con = acquireDBReadConnection();
            int status = SubscriptionManager.selectSubscriptionStatus(con, fullPackageName);
            if ((status == 0) || (status == 3)) {
                throw new PersistenceException("the package hasn't been subscribed");
            }
        } finally {
            releaseDBConnection();
        }                
    }
    
    /**
     * Exact inverse of checkIfSubscribed: only statuses 0 and 3 allow the call to continue.
     */
    void checkIfUnsubscribed() {
        try{
            ConnectionWrapper con = acquireDBReadConnection();
            int status = SubscriptionManager.selectSubscriptionStatus(con, fullPackageName);
            if (!((status == 0) || (status == 3))) {
                throw new PersistenceException("the package has already been subscribed");
            }
        } finally {
            releaseDBConnection();
        }                
    }
    
    /**
     * Builds a JSON map from server personalization values, then client values, then session
     * values, with later puts replacing earlier keys. Username and password (matched
     * case-insensitively) from server or session values override the profile's. For example, a
     * server username a and a session username b yield b. The result is the Base64 of the UTF-8
     * JSON, or null when there are no personalization parameters.
     */
    String getPpmHeader() {
    	JsonObject json = new JsonObject();
	    AbstractPersonalizationParameters pp = getPersonalizationParameters();
	    String userName = getSynchronizationProfile().getUserName();
	    String password = getSynchronizationProfile().getPassword();	    
	    if (pp != null) {
	    	if (pp.hasServerPK) {
	    		GenericList<ServerPersonalization> listServerPersonalization = pp.serverDelegate.findAll();
	    		for (ServerPersonalization item : listServerPersonalization) {
	    			if (item.getKey_name().equalsIgnoreCase("username")) {
	    					userName = item.getValue();
	    			} else if (item.getKey_name().equalsIgnoreCase("password")) {
	    					password = item.getValue();
	    			}
	    			else {
		    			json.put(item.getKey_name(), item.getValue());
	    			}
	    		}
	    	}
	    	if (pp.hasClientPK) {
	    		GenericList<ClientPersonalization> clientPersonalization = pp.clientDelegate.findAll();
	    		for (ClientPersonalization item : clientPersonalization) {
	    			json.put(item.getKey_name(), item.getValue());
	    		}
	    	}
	    	final Map<String, String> sessionPK = pp.sessions;
	    	for(String key : sessionPK.keySet()) {
	    			if (key.equalsIgnoreCase("username")) {
	    				userName = sessionPK.get(key);
	    			} else if (key.equalsIgnoreCase("password")) {
	    					password = sessionPK.get(key);
	    			} else {
	    				json.put(key, sessionPK.get(key));
	    			}
	    	} 
	    	
	    	// Written last, so these two entries replace any same-named client values put earlier.
	    	json.put("username", userName);
	    	json.put("password", password);
	
	    	byte[] bin = StringUtil.toUTF8(json.toString());
	    	return BinaryUtil.toStringBase64(bin);
	    } else {
	       	return null;
	    }
    }
    
    /**
     * Domain comes from the profile, otherwise from a non-empty application setting, otherwise
     * "default". User u, password p and domain d encode "u@d:p" as UTF-8 then Base64.
     */
    String getUpaHeader() {
    	String domainName = "default";
    	if (getSynchronizationProfile().getDomainName() != null) {
    		domainName = getSynchronizationProfile().getDomainName();
    	} else {
      	    final String temp = 
      	        Application.getInstance().getApplicationSettings().getStringProperty(ConnectionPropertyType.DomainName);
            if ( temp != null && temp.length() > 0) {
            	domainName = temp;
            }
    	}
    	
    	final String username = getSynchronizationProfile().getUserName() + "@" + domainName;
    	final String password = getSynchronizationProfile().getPassword();
    	final byte[] bin = StringUtil.toUTF8(username + ":" + password);    	
    	return BinaryUtil.toStringBase64(bin);
    }
    
    String getDbPath() {
        return getConnectionProfile().getProperty("databaseFile");
    }

    private void sendMessage(String method) {
        sendMessage(method, new JsonObject());
    }
	
	/**
	 * Only subscribe adds the os header and only synchronize adds nosub=false; every message gets
	 * the protocol version, package, method, upa and a fresh local id, plus ppm when
	 * personalization parameters exist.
	 */
	private void sendMessage(String method, JsonObject content) {
		JsonMessage message = new JsonMessage();
		JsonObject headers = message.getHeaders();			
		JsonObject contenttemp = content;
		
		if (method.equals("subscribe")) {
			headers.setString("os", PidUtil.getOSName());
		} else if (method.equals("synchronize")) {
			headers.put("nosub", false);
		}		
		headers.setString("pv", "" + getProtocolVersion());
		headers.setString("pkg", getFullPackageName());
		headers.setString("method", method);
		if (getPpmHeader() != null)
			headers.put("ppm", getPpmHeader());
		headers.put("upa", getUpaHeader());
		headers.put("id", generateLocalId());
		message.setContent(contenttemp);

		// Sends under the same lock used by getQueueConnection and deleteDatabase, so a send
		// cannot overlap resetting the listener or creating the connection.
		synchronized (this) {
		    this.getQueueConnection().send(message);
		}
	}
    
    /**
     * Appends the message-layer tables after the base statements so both are created together.
     */
    @Override
    protected StringList constructCreateStatements() {
        StringList statements = super.constructCreateStatements();
        for (String sql : MessageUtil.constructCreateStatements()) {
            statements.add(sql);
        }
        return statements;
    }
    
    /**
     * Runs only for a newly created database: it initializes the MBS id generator, stores the
     * registry cid in it and records schema version 1, the value getSchemaVersion reports.
     */
    @Override
    public boolean createDatabase() {
        boolean isDBNew = super.createDatabase();
        if (isDBNew) {
            synchronized (this) {
	            ConnectionWrapper conn = acquireDBWriteConnection();
	            MessageUtil.innitializeMBSGenerator(conn);
	            final int cid = RegistryUtil.getCid();
	            SubmitIdGenerator.updateCid(conn, cid);
	            releaseDBConnection();
	            UpgradeUtil.updateSchemaVersion(this, 1);
            }
        }
        return isDBNew;
    }
    
    /**
     * Stores the credentials in the profile and in the personalization parameters before sending,
     * because notifyOnlineLoginSuccess later reads them from the profile. Unlike sendMessage, this
     * request carries no ppm header.
     */
    @Override
    public void beginOnlineLogin(String userName, String password) {
        getSynchronizationProfile().setUserName(userName);
        getSynchronizationProfile().setPassword(password);
        AbstractPersonalizationParameters pp = getPersonalizationParameters();
        // Save the username and password
        pp.setUsername(userName);
        pp.setPassword(password);
        pp.saveUserNamePassword();

        JsonMessage message = new JsonMessage();
        JsonObject headers = message.getHeaders();
        JsonObject content = new JsonObject();
        headers.setString("os", PidUtil.getOSName());
        headers.setString("pkg", getFullPackageName());
        headers.setString("pv", "" + getProtocolVersion());
        headers.setString("method", "login");
        // The id is recorded before sending so that a reply for this request is matched by the
        // notify methods.
        _lastOnLineLoginId = "" + generateLocalId();
        headers.put("id", _lastOnLineLoginId);

        headers.put("upa", getUpaHeader());
        message.setContent(content);
        // Set before the send so the polling loop in onlineLogin sees a pending login even if a
        // reply comes back quickly.
        _loginStatus.setStatus(2);
        this.getQueueConnection().send(message);
    }

    /**
     * Only status 0 counts as unsubscribed here, whereas checkIfSubscribed also rejects status 3.
     */
    boolean isSubscribed() {
        try{
            ConnectionWrapper con = acquireDBReadConnection();
            int status = SubscriptionManager.selectSubscriptionStatus(con, getFullPackageName());
            return status != 0;
        } finally {
            releaseDBConnection();
        }          
    }

    @Override
    public int getSchemaVersion() {
        return 1;
    }

    /**
     * Clears the lock manager's payload and drops the reference; the database file itself is left
     * in place.
     */
    @Override
    public void closeDBConnection() {
        synchronized (this) {
            if (lockManager != null) {
                lockManager.clearPayload();
                lockManager = null;
            }
        }
    }
    
    @Override
    public GenericList<SynchronizationRequest> getBackgroundSyncRequests() {
        throw new UnsupportedOperationException();
    }

    /**
     * Double-checked creation under the lock on this, using the connection profile and lock
     * manager current at the first call.
     */
    @Override
    public QueueConnection getQueueConnection() {
        if (_queueConnection == null) {
            synchronized (this) {
                if (_queueConnection == null) {
                    _queueConnection = new QueueConnectionImpl(this.getConnectionProfile(), this.getLockManager());
                }
            }
        }
        return _queueConnection;
    }

    /**
     * Surrogate keys come from the package's MbsKeyGenerator; the call fails before
     * initialization.
     */
    @Override
    public long generateId() {
    	checkIfInitialized();
        return MbsKeyGenerator.getInstance(fullPackageName).generateSurrogateKey();
    }

    /**
     * Reads the first generator row; the result is null when there are no rows or when lookup
     * throws, and in the latter case the error is logged.
     */
    @Override
    protected String getRemoteId() {
        String remoteId = null;
        try {
            MbsKeyGenerator generatorExample = MbsKeyGenerator.getInstance(fullPackageName);
            GenericList<MbsKeyGenerator> keys = generatorExample.findAll();
            if (keys.size() > 0) {
                remoteId = keys.get(0).getRemoteId();
                // "." marks a remote id that has not been assigned yet
                if (".".equals(remoteId)) {
                	remoteId = null;
                }
            }
            
        } catch (Exception e) {
            Log.d(MbsDatabaseDelegate.class.getName(), "getRemoteId", e);
            remoteId = null;
        }
        return remoteId;
    }

    /**
     * Every table is created with synchronization off, whatever synchronizeDownload says.
     */
    @Override
    void createTableSynchronizedConstraint(StringBuffer createTableSql, boolean synchronizeDownload) {
        createTableSql.append(",synchronize off");
    }
    
    /**
     * Returning null signals that no publication statement is produced.
     */
    @Override
    protected StringList getCreatePublicationStatement() {
        return null;//No need to create publication statement in MBS.
    }
}
