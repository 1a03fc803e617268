/*
 * Copies the byte and row counts from each sync status update into the SynchronizationContext
 * given at construction, if there is one.
 */
package com.sybase.persistence;

public class DefaultStatusListener implements SyncStatusListener {

    SynchronizationContext _syncContext = null;

    public DefaultStatusListener(SynchronizationContext syncContext) {
        _syncContext = syncContext;

    }

    @Override
    public boolean objectSyncStatus(ObjectSyncStatusData statusData) {
        // A null context is allowed; updates are then dropped.
        if (_syncContext != null) {
            _syncContext.setReceivedBytes(statusData.getReceivedByteCount());
            _syncContext.setReceivedRows(statusData.getReceivedRowCount());
            _syncContext.setSentBytes(statusData.getSentByteCount());
            _syncContext.setSentRows(statusData.getSentRowCount());
        }
        // Always answers false, whatever the counts.
        return false;
    }

}
