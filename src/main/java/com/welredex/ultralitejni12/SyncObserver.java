package com.welredex.ultralitejni12;

/**
 * Receives the progress of a synchronization.
 */
public interface SyncObserver {
    /**
     * Called at each step of a synchronization.
     *
     * @return true to continue, false to stop the synchronization.
     */
    public boolean syncProgress( int state, SyncResult result );
}
