package com.welredex.ultralitejni12;

/**
 * Information about the results of a synchronization.
 */
public abstract class SyncResult
{
    /**
     * Authentication status codes for synchronizations.
     */
    public interface AuthStatusCode {
        /**
         * The authentication status is unknown.
         */
        int UNKNOWN             = 0;

        /**
         * The authentication is valid.
         */
        int VALID               = 1;

        /**
         * The authentication is valid but expires soon.
         */
        int VALID_BUT_EXPIRES_SOON = 2;

        /**
         * The codes run from 0 through 5 with no gaps. getAuthStatus returns a bare int, so its
         * type does not keep values within that range.
         */
        int EXPIRED             = 3;
        int INVALID             = 4;
        int IN_USE              = 5;
    }


    /**
     * Returns the authentication status value.
     *
     * @return An authentication status code (see {@link AuthStatusCode}).
     */
    public abstract int getAuthStatus();


    /**
     * Returns the authentication value.
     *
     * @see #getAuthStatus()
     */
    public abstract int getAuthValue();


    /**
     * Returns the name of the current table being synchronized.
     */
    public abstract String getCurrentTableName();


    /**
     * Returns the number of received rows.
     */
    public abstract int getReceivedRowCount();


    /**
     * Returns the number of received bytes.
     */
    public abstract long getReceivedByteCount();


    /**
     * Returns the number of sent rows.
     */
    public abstract int getSentRowCount();


    /**
     * Returns the number of sent bytes.
     */
    public abstract long getSentByteCount();


    /**
     * Returns the number of tables already synchronized.
     */
    public abstract int getSyncedTableCount() ;


    /**
     * Returns the total number of tables that are being synchronized.
     */
    public abstract int getTotalTableCount() ;


    /**
     * Returns the stream error code.
     */
    public abstract int getStreamErrorCode();

    /**
     * Returns the stream error message.
     */
    public abstract String getStreamErrorMessage();


    /**
     * Returns whether the upload was successful.
     */
    public abstract boolean isUploadOK();


    /**
     * Returns whether any rows were ignored during the synchronization.
     */
    public abstract boolean getIgnoredRows();


    /**
     * Returns whether a partial download is retained.
     */
    public abstract boolean getPartialDownloadRetained();
}
