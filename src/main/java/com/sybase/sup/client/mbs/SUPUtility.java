/*
 * Holds shared string and integer constants for the messaging layer: protocol method names, header
 * and content keys, response values, registry key names and retry or batch limits. Classes refer
 * to them instead of repeating literals, though some code matches the same strings inline. The
 * class holds only static final fields.
 */
package com.sybase.sup.client.mbs;

public class SUPUtility {
    /**
     * The header key that QueueConnectionImpl.onClientInitialize sets when it builds its
     * reregister command.
     */
    public static final String SUPOBJ_CMD = "SUPObjCmd";

    /**
     * Names the client database type as "sqlite".
     */
    public static final String MBS_DATABASE_TYPE = "sqlite";

    public static final String MBS_CODE_LANGUAGE = "java";

    public static final String SUP_MOMESSAGING_EXE = "MOMessaging.exe";

    /** SUP MBS database */
    public static final String SUP_MBS_DATABASE_MUTEX = "sup.mbs.database.mutex";

    public static final String MBS_DEVICE_STORAGE_STATUS = "mbs_device_storage_status";

    /** SUP connection status object name */
    public static final String MBS_CONNECTION_STATUS = "mbs_connection_status";
    /** SUP connection type object name */
    public static final String MBS_CONNECTION_TYPE = "mbs_connection_type";

    /** AFX version */
    public static final String MBS_AFX_VERSION = "1.6";

    /** The application key in the registry */
    public static final String APP_SUBKEY = "SOFTWARE\\OneBridge";

    /** the subkey that saves the cid value under APP_SUBKEY */
    public static final String APP_CID_SUBKEY = "com.sybase.sup.client.mbs.cid";

    /**
     * A prefix; the full subkey is formed by appending a further identifier.
     */
    public static final String APP_DBF_SUBKEY_PREFIX = "com.sybase.sup.client.mbs.dbf.";

    /*****************************************************************************************************************************************************
     ** SUP MBO API AFX constants
     ******************************************************************************************************************************************************/
    /** the max wait retry for status change */
    public static final int MAX_STATUS_RETRY = 10;

    public static final int MAX_FIND_WINDOW_RETRY = 20;

    /** the default batch message limit */
    public static final int MSG_BATCH_LIMIT = 10;

    /** the methods used to communicate between MBS and server */
    public static final String METHOD_REGISTER = "register";

    public static final String METHOD_CHECK_PV_FAILED = "checkPVFailed";

    public static final String METHOD_RECOVER = "recover";

    /**
     * Equals the "import" method that MBOMessageListener.onMessage matches literally.
     */
    public static final String METHOD_IMPORT = "import";

    public static final String METHOD_REPLAY = "replay";

    public static final String METHOD_RESET = "reset";

    public static final String METHOD_SUSPEND = "suspend";

    public static final String METHOD_RESUME = "resume";

    public static final String METHOD_LOGIN = "login";

    public static final String METHOD_SYNCHRONIZE = "synchronize";

    public static final String METHOD_SUBSCRIBE = "subscribe";

    public static final String METHOD_SUBSCRIBE_FAILED = "subscribeFailed";

    public static final String METHOD_UNSUBSCRIBE = "unsubscribe";

    public static final String METHOD_RESET_ACCEPTED = "resetAccepted";

    /**
     * The Current, Total and DbFileState keys name the fields of a bulk-load progress command.
     */
    public static final String MSG_HEADER_SUPOBJ_CMD_BULKLOAD_CURRENT = "Current";

    public static final String MSG_HEADER_SUPOBJ_CMD_BULKLOAD_TOTAL = "Total";

    public static final String MSG_HEADER_SUPOBJ_CMD_BULKLOAD_DBFILESTATE = "DbFileState";

    public static final int MSG_HEADER_SUPOBJ_CMD_BULKLOAD_STATE_DOWNLOADED = 2;

    /** send messages headers */
    public static final String MSG_HEADER_METHOD = "method";

    public static final String MSG_HEADER_ID = "id";

    public static final String MSG_HEADER_REMOTE_ID = "remoteId";

    public static final String MSG_HEADER_MBO = "mbo";

    public static final String MSG_HEADER_PKG = "pkg";

    public static final String MSG_HEADER_LOG = "log";

    /** send message content */
    public static final String MSG_CONTENT_USER_CONTEXT = "userContext";

    public static final String MSG_CONTENT_SYNCHRONIZATION_GROUP = "synchronizationGroup";

    /** receive message values */
    public static final String RESPONSE_ACCEPTED = "Accepted";

    public static final String RESPONSE_REJECTED = "Rejected";

    /**
     * Equals the suffix of the "replayFailed" and "searchFailed" methods that MBOMessageListener
     * handles.
     */
    public static final String RESPONSE_FAILED = "Failed";

    /**
     * Equals the suffix of the "replayResult" and "searchResult" methods.
     */
    public static final String RESPONSE_SUCCESS = "Result";

    public static final String MSG_HEADER_METHOD_TCN = "tcn";

    public static final String MSG_HEADER_METHOD_ASYNCREPLAYCOMPLETED = "asyncReplayCompleted";

    public static final String MSG_HEADER_SUP_OBJECT_CMD_BULKLOAD = "bulkDownloadProgress";

    /**
     * Equals the SUPObjCmd value that QueueConnectionImpl.onClientInitialize injects locally.
     */
    public static final String MSG_HEADER_SUP_OBJECT_CMD_REREGISTER = "reregister";

    public static final int BG_IDLE_TIME = 100;
}
