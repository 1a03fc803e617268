package com.sybase.persistence;

/**
 * Sync status notification to client. 
 * 
 *
 */
public interface SyncStatusListener
{
    /**
     * Users need to implement this method to pick the relevant status values and handle them in their code.
     * 
     * @param syncData the sync data needed to track the status updates. To understand the details refer ObjectSyncStatusData class 
     * @return true to continue; false if the user decides to break from the Synchronization.
     */
    public boolean objectSyncStatus(ObjectSyncStatusData syncData);

}
