package com.sybase.sup.client.mbs;

import android.content.Context;

import com.sybase.afx.json.JsonMessage;
import com.sybase.afx.json.JsonObject;
import com.sybase.afx.json.JsonReader;
import com.sybase.afx.util.StringUtil;
import com.sybase.collections.StringList;
import com.sybase.mo.MessagingClientException;
import com.sybase.mo.MessagingClientLib;
import com.sybase.mo.MessagingClientListeners;
import com.sybase.mo.MoBinary;
import com.sybase.mo.MoException;
import com.sybase.mo.eConnectionStatus;
import com.sybase.mobile.Application;
import com.sybase.mobile.ApplicationRuntimeException;
import com.sybase.mobile.ConnectionPropertyType;
import com.sybase.persistence.PersistenceException;
import com.sybase.sup.client.persistence.EntityInputStream;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * This is the main class that handles the messaging with the Sybase Unwired Platform (SUP) server. This
 * class implements the ConnectionStateListener, ConfigurationChangeListener, ClientInitializeListener
 * and HTTPErrorListener interfaces to have callback methods called when events occur in the messaging
 * client. This class is a singleton and the only instance is retrieved by calling the getInstance() method.
 * 
 * To send a message to the server, an invocation is done through the JavaMO framework to 
 * send the actual messaging data and headers to the server.
 * 
 * This class also contains:
 * + The MocaObject and MocaAsyncResponse used to set up the asynchronous communication between 
 * the client and server. The MocaObject receives a call from server.
 * + A method to ping the messaging server.
 * + A collection of all registered connections. A connection 
 * is identified by the connection identifier (cid) or package.
 *
 */
public class SupHandler implements MessagingClientListeners.ConnectionStateListener,
		MessagingClientListeners.ConfigurationChangeListener, MessagingClientListeners.ClientInitializeListener,
		MessagingClientListeners.HTTPErrorListener {
	
	/**
	 * The connection hash map.
	 */
	private Map<String, QueueConnectionImpl> _connectionsHash = new HashMap<String, QueueConnectionImpl>();
	/**
	 * Set through setContect; the security-file methods read the app files directory from it, so
	 * it must be set before any of them run.
	 */
	private Context _context = null;
	
	/**
	 * Created eagerly when the class loads and the constructor is private, so this is the only
	 * instance. initialize() must still be called before messages can be sent or received.
	 */
	private static final SupHandler _instance = new SupHandler();
	
	/**
	 * True from a DEVICE_LOW_STORAGE status until the next CONNECTED status. The recovery callback
	 * therefore fires only after a low-storage report, and only once.
	 */
	private boolean _lowStorage = false;	

	private SupMocaObject _mocaObj;
	private SupMoObject _moObj;
	private SupMocaAsyncResponse _mocaAsyncResp;

	// headers that are used to identify the connection (connection id and package)
	final static String JSON_HEADER_CID = "cid";
	final static String JSON_HEADER_PKG = "pkg";	
	final static String JSON_HEADER_METHOD = "method";

	// MoObject parameter key names
    final static String SUP_ARG_HEADER = "Header";
    final static String SUP_ARG_DATA = "Data";

    // names that are used for communication with the server.
    final static String SUP_CLIENT_OBJ = "SUP";
    final static String SUP_CLIENT_MO_OBJ = "SUPMoObject";
    /**
     * The registered async response object and every asynchronous request both use this name. The
     * two must stay equal or asynchronous results have no handler.
     */
    final static String SUP_CLIENT_ASYNC_RESPONSE = "SUPAsyncResponse";
    final static String SUP_SERVER_OBJ = "monet:SUPBridge.dll:SUPBridge";        // name of the server object
    final static String SUP_SERVER_METHOD = "MessageFromClient"; // name of the server method that receives client messages
    final static String SUP_PING_MESSAGING_SERVER = "pingMessagingServer";

    // methods that can be called from the server.
    final static String SUP_CLIENT_METHOD_MESSAGE = "Message";  
    final static String SUP_CLIENT_METHOD_PUTDBFILE = "PutDBFile";
    final static String SUP_CLIENT_METHOD_PUTSECFILE = "PutSecFile";

	//keys of invoke arguments of SUP moka object
    final static String SUP_ARG_DBTYPE = "DBType";
    final static String SUP_ARG_FILE_TYPE = "FileType";
    final static String SUP_ARG_FILE_SIZE = "FileSize";
    final static String SUP_ARG_FILE_DATA = "FileData";
    final static String SUP_ARG_FILE_OFFSET = "FileOffset";
    final static String SUP_ARG_FILE_TARGET_NAME = "FileTargetName"; 
    final static String SUP_ARG_CID = "cid";
    final static String SUP_ARG_PKG = "pkg";
    final static String SUP_ARG_PAGE_SIZE = "PageSize";


	final static String JSON_NEW_FILE_EXTENSION = ".new";
	/**
	 * Upper bound for the doubling retry delay in SupMocaAsyncResponse.
	 */
	final static int MAX_SUP_RETRY_DELAY = 1800;
	/**
	 * Client timeout for synchronous sends, which only pingMessagingServer makes.
	 */
	final static int PING_TIMEOUT_DEFAULT = 60;	;
    final static String SECFILE_E2EE_PUBLIC_KEY = "e2eeKey";
    final static String SECFILE_PUBLIC_CERTIFICATE = "trustedCertificates";
    /**
     * Only the E2EE key type gets the .key suffix; any other file type is named with .crt.
     */
    final static String SECFILE_E2EE_PUBLIC_KEY_SUFFIX = ".key";
    final static String SECFILE_PUBLIC_CERTIFICATE_SUFFIX = ".crt";
    
	private SupHandler(){
	}

	/**
	 * This method creates the MocaObject, MoObject and MocaAsyncResponse and registers the
	 * MocaObject and MocaAsyncResponse with the MessagingClientLib. 
	 * Finally, the SupHandler registers itself as listener for configuration changes, 
	 * connection status changes, client initialization and HTTP errors. If there is an exception, it is logged.
	 */
	public void initialize(){
		MessagingClientLib messagingClientLib = MessagingClientLib.getInstance();

		try {
			// create the MocaObject, MessageObject and MocaAsyncResponse objects and register them
			_mocaObj = new SupMocaObject(this);
			_moObj = new SupMoObject(this);
			_mocaAsyncResp = new SupMocaAsyncResponse(this);

			messagingClientLib.register(_mocaObj);
			messagingClientLib.register(_mocaAsyncResp);
			messagingClientLib.addConfigurationChangeListener(this);
			messagingClientLib.addConnectionStateListener(this);
			messagingClientLib.addClientInitializeListener(this);
			MessagingClientLib.setHTTPErrorListener(this);
		} catch (MessagingClientException mce) {
			// Failures are logged, not rethrown; objects created before the failing call stay
			// assigned.
			logText("SupHandler: initialize MessagingClientException: " + mce.toString(), 1);
		}
	}
	
    /**
     * Send text request to server
     * @param headers - headers in JSON format
     * @param data - content data
     * @exception ApplicationRuntimeException - when an error occurs
     */
    public void sendMessage(String headers, byte[] data) {
        try {
            // MoException is wrapped in the unchecked ApplicationRuntimeException, so callers see
            // no checked exception.
            _moObj.sendMessageToServer(headers, data);
        } catch (MoException ex) {
			logText("SupHandler: sendMessage exception: " + ex.getMessage(), 1);
            throw new ApplicationRuntimeException(ex);
        }
    }
    
    /**
     * Same as the byte-array overload, but the content is streamed from an EntityInputStream.
     */
    public void sendMessage(String headers, EntityInputStream entityInputStream) {
        try {
            _moObj.sendMessageToServer(headers, entityInputStream);
        } catch (MoException ex) {
			logText("SupHandler: sendMessage exception: " + ex.getMessage(), 1);
            throw new ApplicationRuntimeException(ex);
        }
    }

	/**
	 * This method sends a synchronous ping message to the messaging server.
	 */
	public void pingMessagingServer() {
		try {
			JsonObject header = new JsonObject();
			header.put(JSON_HEADER_METHOD, SUP_PING_MESSAGING_SERVER);
			JsonObject data = new JsonObject();
			// The body is an empty JSON object; the method header names the ping.
			byte[] bdata = StringUtil.toUTF8(data.toString());

            // async=false makes a synchronous call with a timeout
            SupMoObject tempMoObject = new SupMoObject(this);
        	// A separate instance means this blocking call does not hold the monitor of the shared
        	// _moObj, so concurrent sendMessage calls are not held up by the ping.
        	tempMoObject.sendMessageToServer(header.toString(), bdata, false);
        } catch (MoException ex) {
			logText("SupHandler: pingMessagingServer exception: " + ex.getMessage(), 1);
            throw new ApplicationRuntimeException(ex);
		}
	}
	
	/**
	 * This method adds a new connection to the Map of connections.
	 * @param key - String - connection id or package
	 * @param qci - QueueConnectionImpl - connection object that needs to be added
	 */
	public void addConnection(String key, QueueConnectionImpl qci) {
		synchronized (_connectionsHash) {
			// Adding under an existing key replaces the connection stored for it.
			_connectionsHash.put(key, qci);
		}
	}
	
	/**
	 * This method removes the connection with the corresponding key 
	 * from the Map of all connections.
	 * @param key - String - connection id or package
	 */
	public void removeConnection(String key){
		synchronized(_connectionsHash){
			_connectionsHash.remove(key);
		}
	}

	/**
	 * This method prints the message to the System.out and the messaging client log.
	 * @param msg - String - message that needs to be printed
	 * @param logLevel - int - log level
	 */
	public void logText(String msg,int logLevel){ 
		System.out.println(msg);
		MessagingClientLib.getInstance().log(msg, logLevel);
	}
	
	public static SupHandler getInstance(){
		return _instance;
	}
	
	/**
	 * Must be called with a Context before any security-file method, because those methods read
	 * the files directory through it.
	 */
	public void setContect(Context context){
		_context = context;
	}
	
    /**
     * Overrides ClientInitializeListener method to notify each connection in the connection hash map.
     */
	@Override
	public void onClientInitialize() {
		// Each connection is notified in its own try, so one failure does not stop the rest.
		for (QueueConnectionImpl qc : getAllConnections()) {
			if (qc != null) {
				try {
					qc.onClientInitialize();
				} catch (Exception ex) {
					logText("SupHandler: onClientInitialize exception: " + ex.getMessage(), 1);
				}
			}
		}
	}

	/**
	 * Overrides ConfigurationChangeListener method to update the application settings
	 * and notify the application callback about the changed property.
	 * @param propertyID - int - the ID of the property that was changed 
	 * @param value - Object - the new value of the property
	 */
	@Override
	public void onConfigurationChange(int propertyID, Object value) {
		// value is null when a property was deleted (ClientConfigImpl.commit).
		logText("SupHandler: onConfigurationChange propertyID=" + propertyID + " value=" + value, 
				4);
		ConnectionPropertyType type = ConnectionPropertyType.getConnectionPropertyType(propertyID);
    	// Property IDs unknown to ConnectionPropertyType are logged and dropped before any setting
    	// changes.
    	if (type == null){
			logText("SupHandler: ignore onConfigurationChange for propertyID=" + propertyID, 
				4);
    		return;
    	}
        try {
        	// Only a true value switches the protocol to https; false leaves the current protocol
        	// unchanged.
        	if (type == ConnectionPropertyType.Use_HTTPS){
        		boolean useHttps = ((Boolean)value).booleanValue();
        		if (useHttps){
    	    		 Application.getInstance().getConnectionProperties().setNetworkProtocol("https");
        		}
        		
        	}
            Application.getInstance().getApplicationSettings().onConfigurationChange(type);
            StringList nameList = new StringList();
            nameList.add(type.toString());
            // The callback receives a one-element list holding the changed property's name.
            Application.getInstance().getApplicationCallback().onApplicationSettingsChanged(nameList);
        } catch (Exception ex) {
			// Exceptions are logged, not rethrown, so nothing propagates back into the library's
			// listener call.
			logText("SupHandler: onConfigurationChange exception: " + ex.getMessage(), 1);
        }
	}

	@Override
	public void onHTTPError(int errorCode, String sMessage, Hashtable oHttpHeaders) {
        Application.onHttpCommunicationError(errorCode, sMessage, oHttpHeaders);
	}

	/**
	 * Overrides ConnectionStateListener method to notify the Application's callback object about a change 
	 * in the network connection.
	 * @param status - eConnectionStatus - the status of the connection
	 * @param type - int - connection type, only logged
	 * @param errCode - int - the error code; non zero only if there is a connection error
	 * @param errMessage - String - the error message describing the detailed connection error
	 */
	@Override
	public void onConnectionStateChanged(eConnectionStatus status, int type,
			int errCode, String errMessage) {
		logText("SupHandler: onConnectionStateChanged status=" + status.toString() + 
				" type=" + type + " error=" + errCode + " (" + errMessage + ")", 
				4);
		// Statuses without a mapping leave the Application status untouched, so the callback below
		// reports the previous status.
		int connStatus = transferConnectionStatus(status);
		if (connStatus != -1) {
	        Application.getInstance().setConnectionStatus(connStatus);
		}

		try {
			// The low-storage condition is reported every time this status arrives. It is cleared
			// only on the first CONNECTED afterwards, not on any other status.
			if (status == eConnectionStatus.DEVICE_LOW_STORAGE){
				Application.getInstance().getApplicationCallback().onDeviceConditionChanged(
					303);
				_lowStorage = true;
			}
			else {
				if (_lowStorage && status == eConnectionStatus.CONNECTED){
					_lowStorage = false;
					Application.getInstance().getApplicationCallback().onDeviceConditionChanged(
						304);
				}
			}
	        Application.getInstance().getApplicationCallback().onConnectionStatusChanged(Application.getInstance().getConnectionStatus(), 
	        		errCode, errMessage);
		} catch (Exception ex) {
			logText("SupHandler: onConnectionStateChanged exception: " + ex.getMessage(), 1);
		}
	}

    /*
     * Translate messaging connection status to the Application connection status. Return -1 if no match exists.
     */
    private int transferConnectionStatus(eConnectionStatus status) {
        // Four statuses have an Application equivalent; every other status maps to -1, which the
        // caller skips.
        return ((status == eConnectionStatus.CONNECTED) ? Application.CONNECTION_STATUS_CONNECTED
                : (status == eConnectionStatus.DISCONNECTED) ? Application.CONNECTION_STATUS_DISCONNECTED
                        : (status == eConnectionStatus.WAITING_FOR_NOTIFICATION) ? 106
                                : (status == eConnectionStatus.WAITING_TO_CONNECT) ? 102
                                        : -1);
    }

	/**
	 * This method retrieves a connection from the map of all connections based on the key.
	 * @param key - String - package or connection id
	 * @return The connection.
	 */
	private QueueConnectionImpl getConnection(String key) {
		synchronized (_connectionsHash) {
			// Returns null when no connection is stored under the key.
			return _connectionsHash.get(key);
		}
	}

	/**
	 * This method retrieves all connections from the map of all connections.
	 * @return The connections.
	 */
	private Collection<QueueConnectionImpl> getAllConnections() {
		synchronized (_connectionsHash) {
			return new ArrayList<QueueConnectionImpl>(_connectionsHash.values());
		}
	}
    
    /**
     * Handles method calls (containing message data) from the server.
     * 
     * The headers received from the server are parsed as a JSON Object.
     * The cid (or, if missing, the pkg) attribute in the JSON header identifies the target connection.
     * Messages for unknown connections are ignored.
     * For the "import" method the binary data is passed as content; otherwise the data 
     * is converted to a string. The message is then passed to the connection.
     * 
     * @param headers - String object containing Json header properties
     * @param dataBinary - MoBinary object containing binary data
     * 
     * @throws Exception
     */
    public void handleAsyncMethodCallFromServer(String headers, MoBinary dataBinary) 
    throws Exception
    {
		logText("SupHandler: handleAsyncMethodCallFromServer", 4);
		logText("SupHandler: >>> Receive HEADER:" + headers, 4);

        // The header must be a JSON object; anything else fails the cast, and the exception leaves
        // this method.
        JsonObject oHeaders = (JsonObject) JsonReader.parse(headers);

        Integer cid = oHeaders.getNullableInt(JSON_HEADER_CID);
        String pkg = oHeaders.getString(JSON_HEADER_PKG);
        String method = oHeaders.getString(JSON_HEADER_METHOD); 

		String key;
        // cid takes precedence and pkg is used only when cid is absent. For example, headers
        // {"cid":7,"pkg":"p"} give the key "7".
        if (cid != null) 
            key = cid.toString();
        else
            key = pkg;
            
        QueueConnectionImpl qc = getConnection(key);

        // Messages for unregistered keys are logged and dropped without an exception.
        if (qc == null)
        {
			logText("SupHandler: handleAsyncMethodCallFromServer - Unknown Connection key: " + key, 2);
        }
		else {
	        JsonMessage oMsg = new JsonMessage();
	        oMsg.setHeaders(oHeaders);
	
	        // Every method except "import" is delivered as a UTF-8 string; "import" delivers the
	        // MoBinary itself under the "#" content key.
	        if (!method.equals("import")) {
	            handleContentAsString(dataBinary, qc, oMsg);
	        }
	        else {
	            qc.getConnectionProfile();
	
	            try {
	                JsonObject content = new JsonObject();
	                content.put("#", dataBinary);
	                oMsg.setContent(content);
	
	                // Set the content string if the data is already materialized.
	                if (dataBinary.isMaterialized()) {
	                    try {
	                        oMsg.setContentString(new String(dataBinary.getBytes(), "UTF-8"));
	                    }
	                    catch (UnsupportedEncodingException e) {
	                        throw new PersistenceException();
	                    }
	                }
	                else {
	                    // Data that was not yet materialized is materialized here but gets no
	                    // content string, so only the "#" content carries it.
	                    dataBinary.materialize();
	                }
	
	                // false means no listener took the message; this is logged, not raised.
	                if (!qc.onMessage(oMsg)) {
						logText("SupHandler: No valid Message Listener.", 1);
	                }
	            }
	            catch (MoException e) {
					logText("SupHandler: cannot get data from moBinary." + e.toString(), 1);
	                throw e;
	            }
	        }
		}
    }

    /**
     * Writes one chunk of a security file that the server sends in pieces. fileOffset is where the
     * chunk starts and fileSize is the full length. Example: fileSize 2500 arrives as chunks of
     * 1024, 1024 and 452 at offsets 0, 1024 and 2048. Only the last chunk, where 2048 + 452 =
     * 2500, triggers the change notification.
     */
    void handleSecFileData(String fileType, int fileOffset, int fileSize, MoBinary fileData) throws Exception {
    	logText("SupHandler: handleSecFileData", 4);

    	String filePath = getSecFileName(fileType);
        boolean success = false;
        int chunckSize = fileData.getSize();
        // A chunk starting at or past fileSize writes nothing and never notifies.
        if (fileOffset < fileSize) {
            // Open file for writing.
            OutputStream outStream = null;

            int mode = Context.MODE_PRIVATE;
            // The chunk at offset 0 replaces any earlier file and later chunks append, so chunks
            // must arrive in order.
            if (fileOffset > 0) {
            	mode = Context.MODE_PRIVATE | Context.MODE_APPEND;
            }
            try {
                try {
                	outStream = _context.openFileOutput(filePath, mode);
                    boolean isMaterialized = fileData.isMaterialized();
                    byte[] abReadBuf = new byte[1024];

                    int iReadBytes = abReadBuf.length;
                    int loadedBytes = 0;
                    // Reads at most 1024 bytes at a time until the chunk's size is reached or a
                    // read returns nothing.
                    while (iReadBytes > 0 && loadedBytes < chunckSize) {
                        iReadBytes = fileData.readStream(abReadBuf, abReadBuf.length);
                        if (iReadBytes > 0) {
                        	outStream.write(abReadBuf, 0, iReadBytes);
                            loadedBytes += iReadBytes;
                        }
                    }

                    // Data that was not materialized on entry releases its cookie once it has been
                    // read.
                    if (!isMaterialized) {
                        fileData.releaseCookie();
                    }
                }
                catch (MoException ex) {
        			logText("SupHandler: Error in getting data from MoBinary." + ex.toString(), 1);
                    throw ex;
                }
                finally {
                    if (outStream != null) {
                        outStream.close();
                    }
                }
            }
            catch (IOException ex) {
    			logText(fileType + " Sec File IO error: " + ex.getMessage(), 1);
                throw ex;
            }
            // Reached only if writing and closing succeeded; any exception above leaves the method
            // first.
            success = true;
        }

        // Notification fires only for the chunk that ends exactly at fileSize.
        if (success && fileSize == (fileOffset + chunckSize)) {
			logText("SupHandler: notify user Security file change", 4);
        	notifySecFileChange(fileType);
        }
    }
        
    /**
     * Called when an asynchronous message from the server is received and 
     * the byte data need to be converted to string.
     */
    private void handleContentAsString(MoBinary mBinary, QueueConnectionImpl qc, JsonMessage oMsg) 
    throws Exception
    {
        byte[] data = null;
        try {
            data = mBinary.getBytes();
            String sData = new String(data, "UTF-8");
            oMsg.setContentString(sData);
            if (!qc.onMessage(oMsg)) {
    			logText("SupHandler: No valid Message Listener.", 1);
            }
        }
        catch (MoException e) {
			logText("SupHandler: cannot get data from moBinary." + e.toString(), 1);
            throw e;
        }
        catch (UnsupportedEncodingException e) {
			logText("SupHandler: caught unsupported encoding exception.", 1);
            try {
                new String(data);
            }
            catch (Exception ex) {
    			logText("SupHandler: cannot convert data to string.", 1);
                throw ex;
            }
        }
    }

    /**
     * Returns the key file path, or null when no such file exists yet.
     */
    public String getSyncE2EEncryptionKey() {
    	return getSecFile(SECFILE_E2EE_PUBLIC_KEY);
    }
    
    public String getSyncTrustedCertificates() {
    	return getSecFile(SECFILE_PUBLIC_CERTIFICATE);
    }
    
    public void deleteSecFiles() {
    	// Each path is null when its file does not exist, so only existing files are deleted.
    	String secFilePath = getSyncE2EEncryptionKey();
    	if (secFilePath != null) {
    		java.io.File secFile = new java.io.File(secFilePath);
        	secFile.delete();
    	}

    	secFilePath = getSyncTrustedCertificates();
    	if (secFilePath != null) {
    		java.io.File secFile = new java.io.File(secFilePath);
        	secFile.delete();
    	}
    }
    
	private String getSecFile(String fileType) {
        
    	String filePath = getSecFilePath(fileType);
        java.io.File file = new java.io.File(filePath);

        // Absence is reported as null instead of a path.
        if (!file.exists()) {
        	filePath = null;
        }
    	
    	return filePath;
	}
	
	private String getSecFilePath(String fileType) {
        String _fileDir = _context.getFilesDir().getAbsolutePath();
        // The file lives directly in the app's private files directory, the same place
        // openFileOutput writes to.
        return _fileDir + "/" + getSecFileName(fileType);
	}

	private String getSecFileName(String fileType){
        String fileExtension = SECFILE_PUBLIC_CERTIFICATE_SUFFIX;
        if (SECFILE_E2EE_PUBLIC_KEY.equals(fileType)) {
        	fileExtension = SECFILE_E2EE_PUBLIC_KEY_SUFFIX;
        }
        // Colons in the application id become underscores. For example, id "a:b" with type
        // "e2eeKey" gives "a_b_e2eeKey.key".
        String appId = Application.getInstance().getApplicationIdentifier().replace(':', '_');
        return appId + "_" + fileType + fileExtension;
	}
	
	private void notifySecFileChange(String fileType) {
    	String filePath = getSecFilePath(fileType);
        // Any type other than the E2EE key is reported as a trusted-certificates change.
        ConnectionPropertyType propType = ConnectionPropertyType.Sync_TrustedCertificates;
        if (SECFILE_E2EE_PUBLIC_KEY.equals(fileType)) {
        	propType = ConnectionPropertyType.Sync_E2EEncryptionKey;
        }
        // Reuses the configuration-change path, so the application is told about the new file path
        // as a settings change.
        this.onConfigurationChange(propType.intValue(), filePath);
	}
}
