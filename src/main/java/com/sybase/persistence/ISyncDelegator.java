package com.sybase.persistence;

/**
 * An interface to delegate data synchronization.
 */
public interface ISyncDelegator {

    /**
     * Sets the connection used for synchronization; getSyncConnection reads it back.
     */
    public void setSyncConnection(Connection conn);

    public Connection getSyncConnection();

    /**
     * Takes the same publication and subPermission arguments that synchronize takes.
     */
    public void loginToSync(String publication, String subPermission);

    /**
     * Synchronizes the local database.
     * 
     * @param timeout
     *            the synchronization timeout
     * @param userName
     *            the user name used for synchronization
     * @param passwd
     *            the user password used for synchronization
     * @param syncStatusListener
     *            the listener notified of synchronization status
     */
    public void synchronize(String publication, String subPermission,
            int timeout, String userName, String passwd,
            SyncStatusListener syncStatusListener);
}
