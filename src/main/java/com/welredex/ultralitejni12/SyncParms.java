/*
 * Abstract settings for one synchronization: Connection.createSyncParms builds it, the caller sets
 * user, password, publications and mode flags, and Connection.synchronize takes it. Results and
 * HTTP stream options are reached from it through getSyncResult and getStreamParms.
 */
package com.welredex.ultralitejni12;

public abstract class SyncParms {
    public abstract void setVersion(String version) throws ULjException;

    public abstract String getVersion();

    public abstract void setUserName(String userName) throws ULjException;

    public abstract String getUserName();

    /**
     * Connection.SYNC_ALL_PUBS, SYNC_ALL_DB_PUB_NAME and SYNC_ALL (null) are the Connection
     * constants for publication names.
     */
    public abstract void setPublications(String publications) throws ULjException ;

    public abstract String getPublications();

    public abstract void setSyncObserver(SyncObserver observer);

    public abstract SyncObserver getSyncObserver();

    /**
     * See also Connection.rollbackPartialDownload and SyncResult.getPartialDownloadRetained for
     * partial downloads.
     */
    public abstract void setResumePartialDownload(boolean resumePartialDownload) throws ULjException ;

    public abstract boolean getResumePartialDownload();

    /**
     * Unlike most setters here, the ping, upload-only and download-only flags declare no
     * ULjException.
     */
    public abstract void setPingOnly(boolean bPingOnly);

    public abstract boolean isPingOnly();

    public abstract void setTableOrder(String tableOrder) throws ULjException;

    public abstract String getTableOrder() ;

    public abstract void setPassword(String password) throws ULjException ;

    public abstract String getPassword() ;

    public abstract void setNewPassword(String newPassword);

    public abstract String getNewPassword();

    public abstract void setUploadOnly(boolean bUploadOnly);

    public abstract boolean isUploadOnly() ;

    public abstract void setDownloadOnly(boolean bDownloadOnly);

    public abstract boolean isDownloadOnly();

    public abstract void setSendColumnNames(boolean sendColumnNames);

    public abstract boolean getSendColumnNames();

    public abstract void setLivenessTimeout(int livenessTimeout) throws ULjException;

    public abstract int getLivenessTimeout();

    public abstract void setKeepPartialDownload(boolean keepPartialDownload) throws ULjException;

    public abstract boolean getKeepPartialDownload() ;

    public abstract void setAdditionalParms(String additionalParms) throws ULjException;

    public abstract String getAdditionalParms() ;

    public abstract void setAuthenticationParms(String authenticationParms) throws ULjException ;

    public abstract String getAuthenticationParms() ;

    public abstract void setAcknowledgeDownload(boolean acknowledgeDownload);

    public abstract boolean getAcknowledgeDownload();

    public abstract StreamHTTPParms getStreamParms();

    /**
     * Same SyncResult type that Connection.getSyncResult returns.
     */
    public abstract SyncResult getSyncResult();

    /**
     * Stream type codes, 0 for HTTP and 1 for HTTPS; their int type matches the type parameter of
     * Connection.createSyncParms(type, host, urlSuffix).
     */
    public static final int HTTP_STREAM  = 0;
    public static final int HTTPS_STREAM = 1;
}
