/*
 * Base class for one package's local database: it keeps the registry of entity delegates and turns
 * entity metadata into DDL that creates the database, shadow tables, indexes and a schema version
 * table. It also hands out connections guarded by a shared read-write lock. init must run before
 * anything else, because most public entry points call checkIfInitialized and throw otherwise. The
 * first read or write acquisition runs the schema upgrade once and creates the database if it is
 * missing, and every acquisition must be paired with releaseDBConnection. On top of this it orders
 * the submission of pending changes, checks offline logins against stored password hashes, deletes
 * data and generates encryption keys, while subclasses supply synchronization, subscription and
 * publication behavior through the abstract methods.
 */
package com.sybase.sup.client.persistence;

import android.util.Log;

import com.welredex.ultralitejni12.Connection;
import com.welredex.ultralitejni12.PreparedStatement;
import com.welredex.ultralitejni12.ULjException;
import com.sybase.afx.DatabaseBase;
import com.sybase.afx.ulj.ConnectionProvider;
import com.sybase.afx.ulj.ConnectionUtil;
import com.sybase.afx.ulj.DataSourceInfo;
import com.sybase.afx.ulj.DynamicQuery;
import com.sybase.afx.ulj.SqlTrace;
import com.sybase.afx.ulj.StatementUtil;
import com.sybase.afx.util.BinaryUtil;
import com.sybase.afx.util.ConcurrentReadWriteLock;
import com.sybase.afx.util.DataEncryption;
import com.sybase.afx.util.DataEncryptionException;
import com.sybase.afx.util.DateTimeUtil;
import com.sybase.afx.util.ReadWriteLock;
import com.sybase.afx.util.Utils;
import com.sybase.collections.GenericList;
import com.sybase.collections.ObjectList;
import com.sybase.collections.StringList;
import com.sybase.persistence.AbstractEntity;
import com.sybase.persistence.AbstractLocalEntity;
import com.sybase.persistence.AbstractLogger;
import com.sybase.persistence.AttributeTest;
import com.sybase.persistence.CallbackHandler;
import com.sybase.persistence.ChangeLog;
import com.sybase.persistence.ConnectionProfile;
import com.sybase.persistence.ConnectionWrapper;
import com.sybase.persistence.DefaultCallbackHandler;
import com.sybase.persistence.LocalTransaction;
import com.sybase.persistence.LogRecord;
import com.sybase.persistence.Logger;
import com.sybase.persistence.LoginRequiredException;
import com.sybase.persistence.ManagedQuery;
import com.sybase.persistence.PersistenceException;
import com.sybase.persistence.Query;
import com.sybase.persistence.QueryResultSet;
import com.sybase.persistence.ResultSetWrapper;
import com.sybase.persistence.SyncStatusListener;
import com.sybase.persistence.SynchronizationGroup;
import com.sybase.persistence.SynchronizationRequest;
import com.sybase.persistence.UpgradeUtil;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.DatabaseMetaData;
import com.sybase.reflection.EntityMetaData;
import com.sybase.reflection.EntityMetaDataEx;
import com.sybase.reflection.IndexMetaData;
import com.sybase.sup.client.mbs.QueueConnection;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.welredex.ultralitejni12.SQLCode;

public abstract class DatabaseDelegate extends ClassDelegate {

    /**
     * Delegates keyed by lower-cased name; addDelegate stores each delegate twice, under the plain
     * name and under the name with a trailing '*'.
     */
    protected Map<String, ClassDelegate> delegateMap = new HashMap<String, ClassDelegate>();
    /**
     * Delegates in registration order without duplicates; DDL generation, data cleanup and
     * missing-table checks all walk this list in this order.
     */
    protected List<ClassDelegate> delegateList = new ArrayList<ClassDelegate>();
    protected String packagePrefix;
    protected String fullPackageName;
    protected String appName;
    protected DatabaseMetaData metadata;
    private ConnectionProfile profile;
    protected DataSourceInfo DSI;
    /**
     * Created lazily by getLockManager; volatile so that the double-checked creation publishes a
     * fully built lock to other threads.
     */
    protected volatile ReadWriteLock lockManager;
    private ServerPersonalizationDelegate spDelegate;
    private CallbackHandler handler = new DefaultCallbackHandler();
    /**
     * Set only by init; checkIfInitialized throws until then.
     */
    private boolean initialized;
    protected volatile QueueConnection _queueConnection;

    protected Object mSynchronizeLock = new Object();
    protected Object mDeleteDatabaseLock = new Object();
    /**
     * Once true, createDatabase returns at once and the acquire methods skip the file existence
     * check.
     */
    protected boolean databaseCreated;
    /**
     * Ensures UpgradeUtil.upgradeSchema runs only on the first connection acquisition.
     */
    private volatile boolean _isSchemaUpdateChecked;

    protected boolean serviceStarted = false;

    protected abstract void resetDownloadTime(ConnectionWrapper conn);

    public abstract boolean onlineLogin(String userName, String password);

    public abstract void beginOnlineLogin(String userName, String password);

    public abstract void loginToSync(String userName, String password);

    public abstract void unsubscribe();

    public abstract void subscribe();

    protected abstract StringList getCreatePublicationStatement();

    public abstract long generateId();

    public abstract void deleteDatabase();

    public abstract void closeDBConnection();

    public abstract void suspendSubscription();

    public abstract void resumeSubscription();

    public abstract int getSubscriptionStatus();

    public abstract boolean isSynchronized(String syncGroup);

    public abstract Date getLastSynchronizationTime(String syncGroup);

    public abstract QueueConnection getQueueConnection();

    protected abstract String getRemoteId();

    public abstract void submitPendingOperations();

    public abstract void recover();

    public abstract int getSchemaVersion();

    protected abstract void startDatabaseService();

    public abstract GenericList<SynchronizationRequest> getBackgroundSyncRequests();

    public abstract void synchronize();

    public abstract void synchronize(String syncGroup);

    public abstract void synchronize(String syncGroup, Object syncParams, SyncStatusListener listener);

    public abstract void beginSynchronize(GenericList<SynchronizationGroup> syncGroupList, Object syncParams,
            boolean waitForSchemaUpgrade);

    abstract void createTableSynchronizedConstraint(StringBuffer sb, boolean syncable);

    public DatabaseDelegate() {
    }

    /**
     * Stores the configuration, resolves appName from the profile or falls back to the application
     * name, and copies the package name into the profile. initialized is set before
     * startDatabaseService so that the service startup may call methods guarded by
     * checkIfInitialized.
     */
    public void init(String packageName, String packagePrefix,
            DatabaseMetaData metadata, ConnectionProfile profile,
            DataSourceInfo DSI) {
        this.fullPackageName = packageName;
        this.packagePrefix = packagePrefix;
        this.metadata = metadata;
        this.profile = profile;
        this.DSI = DSI;

        appName = profile.getString("appName");
        if (appName == null) {
            appName = Utils.getApplicationName();
        }

        // make the package name part of the properties. It could be used as a
        // SIC table column.
        profile.setProperty("packageName", packageName);
        this.initialized = true;
        this.startDatabaseService();

    }

    ServerPersonalizationDelegate getServerPersonalizationDelegate() {
        return spDelegate;
    }

    void setServerPersonalizationDelegate(ServerPersonalizationDelegate spd) {
        spDelegate = spd;
    }

    /**
     * Creates the database if it does not exist at the client.
     * Returns true if a new database was created.
     */
    public boolean createDatabase() {
        // Throws PersistenceException if init has not run.
        checkIfInitialized();

        boolean newDbCreated = false;

        // Holding the monitor keeps two callers from both seeing no database and both running the
        // DDL.
        synchronized (this) {

            if (databaseCreated) {
                return newDbCreated;
            } else if (!DatabaseBase.databaseExists(DSI)) {
                ConnectionWrapper wrapper = null;
                PreparedStatement statement = null;
                try {
                    // The wrapper from ConnectionUtil is used directly rather than through the
                    // lock manager, so no read or write lock is taken while the schema is built.
                    wrapper = ConnectionUtil.createDatabase(DSI);
                    Connection conn = (Connection) wrapper.getConnection();
                    Iterator<String> iter = constructCreateStatements().iterator();
                    while (iter.hasNext()) {
                        String sql = iter.next();
                        if (SqlTrace.getEnabled(profile)) {
                            SqlTrace.log(profile, sql);
                        }
                        // Statements run one at a time in the order built by
                        // constructCreateStatements; a failure stops the loop, closes the
                        // connection and is rethrown as PersistenceException.
                        statement = conn.prepareStatement(sql);
                        try {
                            
                            boolean success = statement.execute();

                            if (SqlTrace.getEnabled(profile)) {
                                SqlTrace.log(profile, "create: " + success);
                            }
                        }
                        finally {
                            if (statement != null)
                                statement.close();
                        }
                    }
                }
                catch (ULjException e) {
                    throw new PersistenceException(e);
                }
                finally {
                    if (wrapper != null)
                        wrapper.close();
                }
                newDbCreated = true;
            }

            // set databaseCreated to be true so later calls skip the
            // existence check
            databaseCreated = true;
        }

        return newDbCreated;
    }

    // construction database DDL statements.
    protected StringList constructCreateStatements() {
        // Order of output: for each local entity its table and indexes, then its shadow table if
        // it has a pending attribute, then the publication statements, then the version table and
        // a row for version 1.
        StringList sList = new StringList();

        Iterator<ClassDelegate> iter = delegateList.iterator();
        while (iter.hasNext()) {
            ClassDelegate delegate = iter.next();
            if (delegate instanceof LocalEntityDelegate) {
                LocalEntityDelegate entityDelegate = (LocalEntityDelegate) delegate;
                EntityMetaData emd = (EntityMetaData) entityDelegate.getClassMetaData();
                String tableName = emd.getTable();

                // An entity with a "pending" attribute gets that column added to its primary key
                // in createTable and also gets a shadow table.
                boolean pending = emd.tryGetAttribute("pending") != null;
                createTable(sList, emd, tableName, pending);

                boolean sync = true;

                if (isSystemEntity(emd)) {
                    // system entities don't need synchronization.
                    sync = false;
                }

                if (pending) {
                    // create a shadow table to store pending states
                    createTable(sList, emd, getOriginalStateTableName(tableName), sync);
                }

            }
        }

        // May be null or empty; only a non-empty list is appended.
        StringList publicationSQLs = getCreatePublicationStatement();

        if (publicationSQLs != null && publicationSQLs.size() > 0) {
            sList.addAll(publicationSQLs);
        }

        sList.add(CREATE_VERSION_TABLE);
        // A new database always starts at schema version 1.
        sList.add(getInsertSchemaVersionStatement(1));

        return sList;
    }

    /**
     * DDL for the one-column version table; the column is also the primary key, so each version
     * value can occur once.
     */
    public static final String CREATE_VERSION_TABLE = "create table \"schema_version\"(\"version\" integer, primary key(\"version\"))";

    private static final String INSERT_VERSION_TABLE = "insert into \"schema_version\" (\"version\") values ";

    /**
     * Example: version 3 gives insert into "schema_version" ("version") values (3).
     */
    public static String getInsertSchemaVersionStatement(int version) {
        return INSERT_VERSION_TABLE + "(" + version + ")";
    }

    /**
     * Expects a table name that ends with a closing double quote: "orders" becomes "orders_os",
     * with the quote moved after the suffix.
     */
    protected String getOriginalStateTableName(String tableName) {
        return tableName.substring(0, tableName.length() - 1) + "_os\"";
    }

    /**
     * Builds one create table statement and then the index statements for the same table. Every
     * persistent attribute becomes a nullable column followed by a comma, so the primary key
     * clause directly follows the last column. For a table "t" with key id and a pending column pc
     * the text reads create table "t"(id integer null ,... primary key (id,pc) followed by the
     * subclass constraint and the final closing parenthesis.
     */
    protected void createTable(StringList sList, EntityMetaData emd,
            String tableName, boolean syncable) {
        StringBuffer sb = new StringBuffer(512);
        sb.append("create table ");
        sb.append(tableName);
        sb.append("(");
        List<AttributeMetaData> columnList = emd.getAttributes();
        int size = columnList.size();
        for (int i = 0; i < size; i++) {

            AttributeMetaData amd = columnList.get(i);
            // Non-persistent attributes get no column.
            if (amd.isPersistent()) {
                sb.append(amd.getColumn());
                sb.append(' ');
                sb.append(amd.getColumnType());
                sb.append(" null ");
                sb.append(",");
            }
        }

        sb.append(" primary key (");

        boolean firstKeyColumn = true;

        for (AttributeMetaData keyColumn : emd.getKeyAttributes()) {
            if (firstKeyColumn)
                firstKeyColumn = false;
            else
                sb.append(",");

            sb.append(keyColumn.getColumn());
        }

        // Adding the pending column to the key lets a row with pending changes and a row without
        // them share the same key value.
        AttributeMetaData pendingChange = emd.tryGetAttribute("pending");

        if (pendingChange != null) {
            sb.append(",");
            sb.append(pendingChange.getColumn());
        }

        sb.append(") ");

        // The subclass appends its own clause between the key clause and the closing parenthesis,
        // based on syncable.
        createTableSynchronizedConstraint(sb, syncable);

        sb.append(")");
        sList.add(sb.toString());

        createIndexStatement(sList, tableName, emd);
    }

    /**
     * Emits one create index statement for each index in the metadata. The quoted table name loses
     * its closing quote so the index name stays inside the same quotes: table "orders" with index
     * byDate on column d gives create index "orders_byDate" on "orders" (d ).
     */
    private void createIndexStatement(StringList sList, String tableName,
            EntityMetaData emd) {
        for (IndexMetaData index : emd.getIndice()) {

            boolean firstKeyColumn = true;
            StringBuilder sb = new StringBuilder();

            sb.append("create index ");

            sb.append(tableName.substring(0, tableName.length() - 1));
            sb.append("_");
            sb.append(index.getName());
            sb.append("\" on ");
            sb.append(tableName);
            sb.append(" (");

            for (AttributeMetaData keyColumn : index.getAttributes()) {
                if (firstKeyColumn)
                    firstKeyColumn = false;
                else
                    sb.append(",");

                sb.append(keyColumn.getColumn());
            }
            sb.append(" )");

            sList.add(sb.toString());

        }
    }

    /**
     * Returns true when no OperationReplay row has a requestId greater than the stored
     * lastRequestId property and an operation other than 'batchNotify'. If no lastRequestId
     * property exists, no query runs and the method returns true.
     */
    public boolean isReplayQueueEmpty() {
        checkIfInitialized();
        final EntityDelegate delegate = getEntityDelegate("OperationReplay");
        EntityMetaData emd = (EntityMetaData) delegate.getClassMetaData();
        String table = emd.getTable();
        String requestId = emd.getAttribute("requestId").getColumn();
        String operation = emd.getAttribute("operation").getColumn();

        String sql = String.format(
                "select 1 from %s where %s > ? and %s != 'batchNotify'", table,
                requestId, operation);

        ConnectionWrapper connection = null;
        ManagedQuery query = null;
        ResultSetWrapper rs = null;
        boolean result = true;

        try {

            // The read lock is held while the property lookup and the query run, and the finally
            // block releases it when the acquisition succeeded.
            connection = acquireDBReadConnection();
            EntityDelegate ed = getEntityDelegate("packageproperties");
            AbstractPackageProperties lastRequestId = (AbstractPackageProperties) ed.findEntityWithKeys(new Object[] { "lastRequestId" });

            if (lastRequestId != null) {
                query = ManagedQuery.prepare(connection, sql);
                // The comparison value is bound as a string, the value of the lastRequestId
                // property entity.
                StatementUtil.setString(connection, query.getStatement(), "lastRequestId", 1, lastRequestId.getValue());
                rs = query.execute();
                if (rs.next())
                    result = false;
            }

        }
        catch (Exception e) {
            // Any failure, including a checked database error, is wrapped in PersistenceException.
            throw new PersistenceException(e.toString(), e);
        }
        finally {
            if (query != null)
                query.close();
            if (connection != null)
                releaseDBConnection();
        }

        return result;
    }

    /**
     * Deletes all rows from every local entity table and its shadow table in one batch. Key
     * generator delegates are skipped entirely. When bClientDataOnly is true, tables whose names
     * start with "co_ keep their rows and synchronization parameter delegates are not reset.
     */
    public void cleanAllData(boolean bClientDataOnly) {
        checkIfInitialized();
        StringList sList = new StringList();
        
        Iterator<ClassDelegate> iter = delegateList.iterator();
        
        while (iter.hasNext()) {

            ClassDelegate next = iter.next();
            // Key generator state is left alone so generated keys do not repeat after the cleanup.
            if (next.name.equals("LocalKeyGenerator") || next.name.equals("KeyGenerator")) {
                // don't delete any info about the local key generator
            }
            else {
                // Synchronization parameter delegates are reset only on a full cleanup, i.e. when
                // bClientDataOnly is false.
                if (!bClientDataOnly && next instanceof SyncParamEntityDelegate) {
                    SyncParamEntityDelegate delegate = (SyncParamEntityDelegate) next;
                    delegate.reset();
                }

                if (next instanceof LocalEntityDelegate) {
                    LocalEntityDelegate entityDelegate = (LocalEntityDelegate) next;
                    EntityMetaData emd = (EntityMetaData) entityDelegate.getClassMetaData();
                    boolean pending = emd.tryGetAttribute("pending") != null;

                    String tableName = emd.getTable();
                    // Computed for every entity but used only when the entity has a pending
                    // attribute.
                    String pendingTableName = getOriginalStateTableName(tableName);

                    if (tableName.startsWith("\"co_")) {
                        // client only entities are kept when bClientDataOnly is set
                        if (!bClientDataOnly) {
                            sList.add("DELETE FROM " + tableName);
                            if (pending) {
                                sList.add("DELETE FROM " + pendingTableName);
                            }
                        }
                    }
                    else {
                        sList.add("DELETE FROM " + tableName);
                        if (pending) {
                            sList.add("DELETE FROM " + pendingTableName);
                        }
                    }
                }
            }
        }

        ConnectionWrapper conn = null;

        try {
            // All deletes and the download time reset share this one write lock, so readers cannot
            // see a partly emptied database.
            conn = acquireDBWriteConnection();
            DatabaseBase.executeBatchSQLs(conn, sList);
            resetDownloadTime(conn);

        }
        finally {
            if (conn != null)
                releaseDBConnection();
        }

        // Runs after the write lock has been released; getPersonalizationParameters may load the
        // parameters on this first call.
        if (getPersonalizationParameters() != null) {
            getPersonalizationParameters().reset();
        }
    }

    /**
     * Releases the lock taken by the matching acquireDBReadConnection or acquireDBWriteConnection;
     * each acquisition needs exactly one call.
     */
    public void releaseDBConnection() {
        checkIfInitialized();
        getLockManager().releaseLock();
    }

    public void closeConnection() {
        checkIfInitialized();
        closeDBConnection();
    }

    /**
     * Acquiring and releasing at once triggers the one-time schema upgrade and database creation
     * without holding a connection.
     */
    public void openConnection() {
    	checkIfInitialized();
    	acquireDBReadConnection();
    	releaseDBConnection();
    }
    
    /**
     * Read and write acquisition follow the same steps: the one-time schema upgrade, creation of
     * the database when its file is missing, then the lock. The caller must call
     * releaseDBConnection afterwards.
     */
    public ConnectionWrapper acquireDBReadConnection() {
        checkIfInitialized();

        if(!_isSchemaUpdateChecked) {
            // The flag is set before the upgrade runs, so any connection the upgrade acquires on
            // this path skips this block instead of starting the upgrade again.
            _isSchemaUpdateChecked = true;
            // upgrade schema when databaseDelegate is used for the first time
            UpgradeUtil.upgradeSchema(this);            
        }
        
        // databaseCreated short-circuits the existence check once createDatabase has run
        // successfully.
        if(!databaseCreated) {
            if(!databaseExists()) {
                createDatabase();
            }
        }

        ConnectionWrapper cw = (ConnectionWrapper) getLockManager()
                .acquireReadLock();

        return cw;
    }

    public ConnectionWrapper acquireDBWriteConnection() {
        checkIfInitialized();

        if(!_isSchemaUpdateChecked) {
            _isSchemaUpdateChecked = true;
            // upgrade schema when databaseDelegate is used for the first time
            UpgradeUtil.upgradeSchema(this);            
        }
        
        if(!databaseCreated) {
            if(!databaseExists()) {
                createDatabase();
            }
        }

        ConnectionWrapper cw = (ConnectionWrapper) getLockManager().acquireWriteLock();

        return cw;
    }

    /**
     * Runs the query through DynamicQuery under a read lock; the lock is released in finally
     * whether executeQueryEx returns or throws.
     */
    public QueryResultSet executeQuery(Query query) {
        checkIfInitialized();
        ConnectionWrapper connection = null;

        try {
            connection = acquireDBReadConnection();
            return new DynamicQuery().executeQueryEx(
                    connection, getMetaData(), query);

        }
        catch (ULjException e) {
            throw new PersistenceException(e.toString(), e);
        }
        finally {
            if (connection != null) {
                releaseDBConnection();
            }
        }
    }

    /**
     * Double-checked creation: the monitor is taken only while the lock is still null. The
     * connection provider is sized by the profile's maximum connection count and gets a reference
     * back to the lock that wraps it.
     */
    protected ReadWriteLock getLockManager() {
        if (lockManager == null) {
            synchronized (this) {
                if (lockManager == null) {
                    ConnectionProvider connProvider = new ConnectionProvider(
                            DSI, profile.getMaxDbConnections());

                    lockManager = new ConcurrentReadWriteLock(connProvider);

                    connProvider.setLockManager(lockManager);
                    
                }
            }
        }

        return lockManager;
    }

    /**
     * Both convenience overloads end in the abstract three-argument beginSynchronize, with
     * waitForSchemaUpgrade false.
     */
    public void beginSynchronize() {
        beginSynchronize(null, null);
    }

    public void beginSynchronize(GenericList<SynchronizationGroup> syncGroupList, Object messageContext) {
        beginSynchronize(syncGroupList, messageContext, false);
    }
    
    /**
     * Submits pending changes for one synchronization group, or for every group when syncGroup is
     * null. Entities are visited parent first, and creates and updates are submitted per entity in
     * that order. All other pending objects are collected and submitted last in reverse, so
     * children go before parents. Example: parent A then child B with deletes a1 and b1 are
     * collected as [a1, b1] and submitted as [b1, a1].
     */
    public void submitPendingOperations(String syncGroup) {
        checkIfInitialized();
        
        synchronized (this) {
            List<AbstractEntity> _pendingObjects = new GenericList<AbstractEntity>();
            // collects all pending changes in reverse order(temporarily) 
            List<AbstractEntity> _reverseObjects = new GenericList<AbstractEntity>();
            
            for (EntityMetaData emd : DatabaseDelegateHelper.getEntitiesParentComesFirst(this)) {
                EntityMetaDataEx entity = (EntityMetaDataEx)emd;
                if (entity.tryGetAttribute("pending") != null) {
                    if (!entity.getName().equals("KeyGenerator")) {
                        // When syncGroup is null the equals test is false and the null check
                        // selects the entity.
                        if (entity.getSynchronizationGroup().equals(syncGroup) || syncGroup == null) {
                            fillAndCheckPendingObjects(_reverseObjects, entity.getEntityDelegate().getPendingObjects());
                        }
                    }
                }
            }
            
            // reverse the order and add them to the pending objects list
            for (int i = _reverseObjects.size() - 1; i >= 0; i--) {
                _pendingObjects.add(_reverseObjects.get(i));
            }
            
            DatabaseBase.submitPendingOperationsList(_pendingObjects);
        }
    }

    /**
     * Submits the creates and updates from mboList at once and appends every other pending kind to
     * reverseObjects for the caller to submit later. Objects whose replay counter equals their
     * replay pending value are skipped.
     */
    static void fillAndCheckPendingObjects(List<AbstractEntity> reverseObjects, List<AbstractEntity> mboList) {
        ObjectList tmpPendingObjects = new ObjectList();
        Iterator<AbstractEntity> iter = mboList.iterator();
        while (iter.hasNext()) {
            AbstractEntity mbo = iter.next();
            if (mbo.getReplayCounter() != mbo.getReplayPending()) {
                switch (mbo.getPendingChange()) {
                    case 'C':
                    case 'U':
                        tmpPendingObjects.add(mbo);
                        break;
                    default:
                        reverseObjects.add(mbo);
                        break;

                }
            }

        }
        DatabaseBase.submitPendingOperationsList(tmpPendingObjects);
    }
    
    /** 
     * Call this method to cancel all the pending operations in 
     * all the client tables.
     */
    public void cancelPendingOperations() {
        // Cancels pending operations in every entity table that has a pending attribute, except
        // KeyGenerator and LogRecordImpl.
        checkIfInitialized();
        
        synchronized (this) {
            Iterator<EntityMetaData> iter = metadata.getEntityList()
                    .iterator();
            while (iter.hasNext()) {
                EntityMetaDataEx emdx = (EntityMetaDataEx) iter.next();
                if (emdx.tryGetAttribute("pending") != null) {
                    if (!emdx.getName().equals("KeyGenerator") &&
                            !emdx.getName().equals("LogRecordImpl")) {
                        emdx.getEntityDelegate().cancelPendingOperations();
                    }
                }
            }
        }
    }

    /**
     * Validates against the stored OfflineAuthentication record for username, comparing the stored
     * int with password.hashCode(). The credentials are set on the synchronization profile and
     * personalization parameters and persisted before the check, so they are stored even when
     * validation fails. Returns false when no record exists for the user.
     */
    public boolean offlineLogin(String username, String password) {
        checkIfInitialized();

        synchronized (this) {

            setSynchronizationProfileAndPersonalizationParameter(username, password);

            boolean validated = false;
            EntityDelegate entityDelegate = getEntityDelegate("OfflineAuthentication");

            AbstractLocalEntity auth = entityDelegate.findEntityWithKey(username);
            AttributeMetaData						  amd = ((EntityMetaData) entityDelegate.getClassMetaData()).
                tryGetAttribute("passwordHash"); 

            if (auth != null) {
                int passwordHash = auth.getAttributeInt(amd.getId());
                if (passwordHash == password.hashCode())
                    validated = true;
            }

            return validated;
        }
    }

    /**
     * Copies the credentials into both the synchronization profile and the personalization
     * parameters, then persists them via saveUserNamePassword.
     */
    protected void setSynchronizationProfileAndPersonalizationParameter(
            String username, String password) {
        
        ConnectionProfile syncProfile = getSynchronizationProfile();
        syncProfile.setUserName(username);
        syncProfile.setPassword(password);

        AbstractPersonalizationParameters pp = getPersonalizationParameters();
        pp.setUsername(username);
        pp.setPassword(password);

        // persist the user name and password
        pp.saveUserNamePassword();
    }

    /**
     * Creates or updates the OfflineAuthentication record keyed by username, storing
     * password.hashCode() as the hash that offlineLogin later compares against.
     */
    protected void saveAuthentication(String username, String password) {
        EntityDelegate entityDelegate = getEntityDelegate("OfflineAuthentication");
        EntityMetaData emd = ((EntityMetaData) entityDelegate.getClassMetaData()); 
        AttributeMetaData amdPasswordHash = emd.tryGetAttribute("passwordHash");
        AttributeMetaData amdUser = emd.tryGetAttribute("user");
 
        AbstractLocalEntity auth = entityDelegate.findEntityWithKey(username);

        if (auth == null) {
            auth = entityDelegate.newEntity();
        }

        auth.setAttributeString(amdUser.getId(), username);
        auth.setAttributeInt(amdPasswordHash.getId(), password.hashCode());

        auth.save();
    }

    public void registerCallbackHandler(CallbackHandler handler) {
        this.handler = handler;
    }

    public CallbackHandler getCallbackHandler() {
        return handler;
    }

    /**
     * Lookup is case-insensitive because addDelegate stores lower-cased keys; an unknown name
     * returns null, and a registered delegate that is not an EntityDelegate fails the cast.
     */
    public EntityDelegate getEntityDelegate(String name) {
        checkIfInitialized();
        return (EntityDelegate) delegateMap.get(name.toLowerCase());
    }

    public Logger getLogger() {
        return _logger;
    }

    /**
     * Each record made through newLogRecord is a LogRecordImpl entity that gets the level, the
     * message and the current UTC time, and is saved at once.
     */
    private Logger _logger = new AbstractLogger() {

        @Override
        public LogRecord newLogRecord(int level, String message) {
            LogRecord logRec = createRealLogRecord();

            logRec.setLevel(level);
            logRec.setMessage(message);
            logRec.setTimestamp(DateTimeUtil.currentUTCTime());
            logRec.save();
            return logRec;
        }

        @Override
        protected LogRecord createRealLogRecord() {

            return (LogRecord) getEntityDelegate("LogRecordImpl").newEntity();
        }
    };

    public int getProtocolVersion() {
        return 2;
    }

    protected void checkIfInitialized() {
        if (!initialized)
            throw new PersistenceException(
                    "Database Delegate instance not initialized.");
    }

    /**
     * On success the write lock stays held after return; only the already-in-transaction path
     * releases it here before throwing.
     */
    public LocalTransaction beginTransaction() {
        checkIfInitialized();
        ConnectionWrapper conn = acquireDBWriteConnection();
        if (conn.inTransaction()) {
            // The local transaction has already been started. We should not
            // start it twice
            releaseDBConnection();
            throw new PersistenceException("Already in transaction.");
        } else {
            return conn.beginTransaction();
        }

    }

    protected ConnectionProfile getSynchronizationProfile() {
        this.checkIfInitialized();
        return this.profile.getSyncProfile();
    }

    public SynchronizationGroup getSynchronizationGroup(String name) {
        return SynchronizationGroupImpl.getInstance(name, this);
    }

    /**
     * Keys come from the LocalKeyGenerator instance for this package's full name.
     */
    public long generateLocalId() {
        this.checkIfInitialized();

        return LocalKeyGenerator.getInstance(fullPackageName)
                .generateSurrogateKey();
    }

    public DatabaseMetaData getMetaData() {
        return metadata;
    }

    private AbstractPersonalizationParameters personalizationParameters;

    /**
     * Built lazily from the registered PersonalizationParameters delegate and loaded once; later
     * calls return the cached instance until setPersonalizationParameters replaces it.
     */
    public AbstractPersonalizationParameters getPersonalizationParameters() {
        if (personalizationParameters == null) {
            ClassDelegate delegate = delegateMap.get("PersonalizationParameters".toLowerCase());
            personalizationParameters = (AbstractPersonalizationParameters) delegate.getClassMetaData().createInstance(null);
            personalizationParameters.load();
        }

        return personalizationParameters;
    }

    void setPersonalizationParameters(AbstractPersonalizationParameters param) {
        personalizationParameters = param;
    }

    /**
     * Registering the same delegate again does not duplicate it in delegateList but does overwrite
     * both map entries.
     */
    void addDelegate(String name, ClassDelegate delegate) {
        if (!delegateList.contains(delegate)) {
            delegateList.add(delegate);
        }

        delegateMap.put(name.toLowerCase(), delegate);

        // also register the name with a trailing '*'
        delegateMap.put(name.toLowerCase() + "*", delegate);
    }

    public String getPackagePrefix() {
        return packagePrefix;

    }

    public String getFullPackageName() {
        return fullPackageName;

    }

    @Override
    public ConnectionProfile getConnectionProfile() {
        return profile;
    }

    /**
     * Splits fullPackageName at the first colon and replaces dots with underscores on both sides:
     * "a.b:1.2" becomes "a_b.1_2". A name without a colon makes substring throw.
     */
    String scriptVersion() {
        int colon = fullPackageName.indexOf(':');
        String pkg = fullPackageName.substring(0, colon);
        String ver = fullPackageName.substring(colon + 1, fullPackageName
                .length());

        return pkg.replace('.', '_') + "." + ver.replace('.', '_');

    }

    /**
     * Throws LoginRequiredException when the synchronization profile has no user name.
     */
    String getSyncUsername() {
        String user = getSynchronizationProfile().getUserName();

        if (user == null) {
            throw new LoginRequiredException();
        }
        return user;
    }

    /**
     * Only prepares a select on the table and commits, without executing it. An error with the
     * table-not-found code means the table is missing; any other database error becomes
     * PersistenceException.
     */
    private boolean tableExist(EntityMetaData emd, Connection conn) {
        StringBuffer sb = new StringBuffer("select 1 from ");
        sb.append(emd.getTable());
        PreparedStatement ps = null;
        try {
            try {
                ps = conn.prepareStatement(sb.toString());
                if (SqlTrace.getEnabled(profile)) {
                    SqlTrace.log(profile, "table exist: " + emd.getTable());
                }
                conn.commit();
            }
            finally {
                if (ps != null)
                    ps.close();
            }
            return true;

        }
        catch (ULjException e) {
            // -141: table not found
            if (e.getErrorCode() == SQLCode.SQLE_TABLE_NOT_FOUND) {
                return false;
            }
            throw new PersistenceException(e);
        }
    }

    /**
     * Returns null when the database file does not exist, otherwise the entities whose tables were
     * missing, possibly an empty list. Missing tables are created with syncable false and without
     * shadow tables; each statement is committed on its own while the write lock is held.
     */
    public List<EntityMetaData> createNonexistentTables() {
        checkIfInitialized();
        List<EntityMetaData> nonExistEntity = null;
        synchronized (this) {
            if (DatabaseBase.databaseExists(DSI)) {
                try {
                    ConnectionWrapper wrapper = acquireDBWriteConnection();
                    Connection conn = (Connection) wrapper.getConnection();
                    nonExistEntity = new ArrayList<EntityMetaData>();
                    List<ClassDelegate> objList = this.delegateList;
                    int sz = objList.size();
                    for (int i = 0; i < sz; i++) {
                        if (objList.get(i) instanceof LocalEntityDelegate) {
                            LocalEntityDelegate entityDelegate = (LocalEntityDelegate) objList.get(i);
                            EntityMetaData    emd = (EntityMetaData) entityDelegate.getClassMetaData();
                            if (!tableExist(emd, conn))
                                nonExistEntity.add(emd);
                        }
                    }

                    if (nonExistEntity.size() > 0) {
                        StringList sList = new StringList();
                        Iterator<EntityMetaData> iter = nonExistEntity.iterator();
                        while (iter.hasNext()) {
                            EntityMetaData emd = iter.next();
                            String tableName = emd.getTable();
                            createTable(sList, emd, tableName, false);
                        }
                        Iterator<String> statementIterator = sList.iterator();
                        while (statementIterator.hasNext()) {
                            String sql = statementIterator.next();

                            if (SqlTrace.getEnabled(profile)) {
                                SqlTrace.log(profile, sql);
                            }
                            PreparedStatement statement = conn.prepareStatement(sql);
                            try {
                                boolean success = statement.execute();

                                if (SqlTrace.getEnabled(profile)) {
                                    SqlTrace.log(profile, "create: " + success);
                                }
                                conn.commit();
                            }
                            finally {
                                if (statement != null)
                                    statement.close();
                            }
                        }
                    }

                }
                catch (ULjException e) {
                    throw new PersistenceException(e);
                }
                finally {
                    releaseDBConnection();
                }
            }
        }
        return nonExistEntity;
    }

    public boolean databaseExists() {
        checkIfInitialized();
        synchronized (this) {

            boolean exist = DatabaseBase.databaseExists(DSI);

            return exist;
        }
    }

    /**
     * Matches exact names for some system entities and substrings for others, so a name such as
     * LocalKeyGenerator counts as system through the KeyGenerator test.
     */
    protected boolean isSystemEntity(EntityMetaData emd) {
        String entityName = emd.getName();
        return entityName.equals("PackageProperties")
                || entityName.equals("SISSubscription")
                || entityName.indexOf("KeyGenerator") != -1
                || entityName.indexOf("Personalization") != -1
                || entityName.indexOf("SynchronizationParameters") != -1
                || entityName.equals("OfflineAuthentication")
                || entityName.indexOf("LogRecordImpl") != -1;
    }

    /**
     * Finds log records whose pending attribute equals "true" and submits each one separately.
     */
    public void submitLogRecords() {
        Query query = new Query();
        query.setTestCriteria(AttributeTest.equal("pending", "true"));
        EntityDelegate logRecordDelegate = 
            getEntityDelegate("LogRecordImpl");
        List records = logRecordDelegate.findWithQuery(query, logRecordDelegate.clazz);
        Iterator iter = records.iterator();

        while (iter.hasNext()) {
            AbstractEntity bean = (AbstractEntity) iter.next();
            bean.submitPending();
        }
    }

    /**
     * Copies the ChangeLogImpl query results into a typed list in result order.
     */
    public GenericList<ChangeLog> getChangeLogs(Query query) {
        EntityDelegate changeLogDelegate = getEntityDelegate("ChangeLogImpl");
        List _list = changeLogDelegate.findWithQuery(query, changeLogDelegate.clazz);
        GenericList<ChangeLog> _logs = new GenericList<ChangeLog>();

        for (int ii = 0; ii < _list.size(); ++ii) {
            _logs.addThis((ChangeLog)_list.get(ii));
        }
        return _logs;
    }

    @Override
    public String toString() {
        return fullPackageName;
    }
    
    /**
     * Tries key sizes of 256, 192 and 128 bits and keeps the first that generation accepts. If all
     * three fail, the last exception is wrapped in PersistenceException. The key is stored in the
     * profile as base-16 text, and the data source configuration is set to null.
     */
    public void generateEncryptionKey() {
        
    	byte[] keyData = null;
    	DataEncryptionException lastEx = null;
    	int keySize = 256;

    	// try smaller key sizes down to 128 bit
        while (keySize >= 128) {

            try {
            	keyData = DataEncryption.generateKey(keySize);
            	break;
            }
            catch (DataEncryptionException deex) {
                
            	Log.d(DatabaseDelegate.class.getName(), 
            	      "generateEncryptionKey", deex);
            	lastEx = deex;
            }

            // Steps of 64 bits give exactly three attempts before the loop condition ends it.
            keySize -= 64;
        }
        
        if (keyData == null) {
        	throw new PersistenceException("generateEncryptionKey", lastEx);
        }
        else {
        	String keyText = BinaryUtil.toStringBase16(keyData);
        	profile.setProperty("encryptionKey" ,null);
        	Log.d("DatabaseDelegate.generateEncryptionKey","set Encryption key null");
        	profile.setEncryptionKey(keyText);
        	DSI.setConfiguration(null);
        }
    }
    
    /**
     * Only stored by setInitialSyncProfile; subclasses read it.
     */
    protected ConnectionProfile _initialSyncProfile = null;
    public void setInitialSyncProfile(ConnectionProfile profile) {
    	this._initialSyncProfile = profile;
    }
    
}
