/*
 * Keeps process-wide settings in one lazily created instance: the sync type that DelegateFactory
 * reads to pick delegate classes, and whether log records are treated as local.
 */
package com.sybase.sup.client.persistence;

public class ContextRepository {
    public enum SyncType {
        MBS,
        RBS;
    }
    public enum LogRecordType {
        remote,
        Local;
    };

    private static ContextRepository instance = null;

    private SyncType syncType = null;

    private LogRecordType logType = LogRecordType.remote;

    private ContextRepository() {
        
    }

    public synchronized static ContextRepository getInstance() {
        if (instance == null)
            instance = new ContextRepository();

        return instance;
    }

    /**
     * Once a type is set, passing the same type again does nothing and passing a different one
     * throws IllegalStateException.
     */
    public void setSyncType(SyncType type) {
        if (syncType == null)
            syncType = type;
        else if (syncType != type)
            throw new IllegalStateException("Can not switch sync type in runtime");
    }

    public SyncType getSyncType() {
        return syncType;
    }

    public void setLogType(LogRecordType type) {
        logType = type;
    }

    public boolean isLocalLog() {
        return logType == LogRecordType.Local;
    }
}
