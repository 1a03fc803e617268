/*
 * Collects the options of one synchronization and renders them with toString into
 * newline-terminated key=value text for the native synchronize. The constructor picks the stream
 * parameter object from the sync type. toString writes the user settings first and then lets that
 * stream object append its own lines. Setters store values without checks, except
 * setLivenessTimeout. _observer and _sync_result have package access, so other classes in this
 * package can read and set them directly.
 */
package com.welredex.ultralitejni12.implementation;

import com.welredex.ultralitejni12.StreamHTTPParms;
import com.welredex.ultralitejni12.SyncObserver;
import com.welredex.ultralitejni12.SyncParms;
import com.welredex.ultralitejni12.SyncResult;
import com.welredex.ultralitejni12.ULjException;
import com.welredex.ultralitejni12.SQLCode;

/**
 * Synchronization parameters. toString gives what the native synchronize reads: one
 * "key=value" per line, with '\' and line breaks in values escaped as "\\", "\n" and "\r".
 */
final class JniSyncParms extends SyncParms {

    /**
     * @param sync_type
     *            HTTP_STREAM or HTTPS_STREAM
     */
    JniSyncParms( int sync_type, String user_name, String version ) {
        _user_name = user_name;
        _version = version;
        // Any type other than HTTPS_STREAM, not only HTTP_STREAM, gets plain HTTP parameters. The
        // field is final, so the stream kind cannot change later.
        _stream_parms = sync_type == HTTPS_STREAM ? new JniStreamHTTPSParms() : new JniStreamHTTPParms();
    }

    public void setVersion( String version ) {
        _version = version;
    }

    public String getVersion() {
        return _version;
    }

    public void setUserName( String userName ) {
        _user_name = userName;
    }

    public String getUserName() {
        return _user_name;
    }

    public void setPublications( String publications ) {
        _publications = publications;
    }

    public String getPublications() {
        return _publications;
    }

    public void setSyncObserver( SyncObserver observer ) {
        _observer = observer;
    }

    public SyncObserver getSyncObserver() {
        return _observer;
    }

    public void setResumePartialDownload( boolean resumePartialDownload ) {
        _resume_partial_download = resumePartialDownload;
    }

    public boolean getResumePartialDownload() {
        return _resume_partial_download;
    }

    public void setPingOnly( boolean bPingOnly ) {
        _ping_only = bPingOnly;
    }

    public boolean isPingOnly() {
        return _ping_only;
    }

    public void setTableOrder( String tableOrder ) {
        _table_order = tableOrder;
    }

    public String getTableOrder() {
        return _table_order;
    }

    public void setPassword( String password ) {
        _password = password;
    }

    public String getPassword() {
        return _password;
    }

    public void setNewPassword( String newPassword ) {
        _new_password = newPassword;
    }

    public String getNewPassword() {
        return _new_password;
    }

    public void setUploadOnly( boolean bUploadOnly ) {
        _upload_only = bUploadOnly;
    }

    public boolean isUploadOnly() {
        return _upload_only;
    }

    public void setDownloadOnly( boolean bDownloadOnly ) {
        _download_only = bDownloadOnly;
    }

    public boolean isDownloadOnly() {
        return _download_only;
    }

    public void setSendColumnNames( boolean sendColumnNames ) {
        _send_column_names = sendColumnNames;
    }

    public boolean getSendColumnNames() {
        return _send_column_names;
    }

    public void setLivenessTimeout( int livenessTimeout ) throws ULjException {
        // Negative values are rejected, zero is accepted, and the default is 240.
        if( livenessTimeout < 0 ) {
            JniException.throwException( SQLCode.SQLE_INVALID_PARAMETER );
        }
        _liveness_timeout = livenessTimeout;
    }

    public int getLivenessTimeout() {
        return _liveness_timeout;
    }

    public void setKeepPartialDownload( boolean keepPartialDownload ) {
        _keep_partial_download = keepPartialDownload;
    }

    public boolean getKeepPartialDownload() {
        return _keep_partial_download;
    }

    public void setAdditionalParms( String additionalParms ) {
        _additional_parms = additionalParms;
    }

    public String getAdditionalParms() {
        return _additional_parms;
    }

    public void setAuthenticationParms( String authenticationParms ) {
        _authentication_parms = authenticationParms;
    }

    public String getAuthenticationParms() {
        return _authentication_parms;
    }

    public void setAcknowledgeDownload( boolean acknowledgeDownload ) {
        _acknowledge_download = acknowledgeDownload;
    }

    public boolean getAcknowledgeDownload() {
        return _acknowledge_download;
    }

    public StreamHTTPParms getStreamParms() {
        // Returns the live stream object, so changes made through it show up in the next toString.
        return _stream_parms;
    }

    public SyncResult getSyncResult() {
        // Null until code in this package assigns _sync_result.
        return _sync_result;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Null strings are omitted, while every boolean and the liveness timeout always appear. A
        // fresh object with user "u" and nothing else set starts with "user_name=u", then lists
        // the seven booleans and liveness_timeout=240.
        appendParm( sb, "user_name", _user_name );
        appendParm( sb, "password", _password );
        appendParm( sb, "new_password", _new_password );
        appendParm( sb, "version", _version );
        appendParm( sb, "publications", _publications );
        appendParm( sb, "authentication_parms", _authentication_parms );
        appendParm( sb, "additional_parms", _additional_parms );
        appendParm( sb, "table_order", _table_order );
        appendParm( sb, "upload_only", Boolean.toString( _upload_only ) );
        appendParm( sb, "download_only", Boolean.toString( _download_only ) );
        appendParm( sb, "ping_only", Boolean.toString( _ping_only ) );
        appendParm( sb, "send_column_names", Boolean.toString( _send_column_names ) );
        appendParm( sb, "keep_partial_download", Boolean.toString( _keep_partial_download ) );
        appendParm( sb, "resume_partial_download", Boolean.toString( _resume_partial_download ) );
        appendParm( sb, "acknowledge_download", Boolean.toString( _acknowledge_download ) );
        appendParm( sb, "liveness_timeout", Integer.toString( _liveness_timeout ) );
        // Stream lines come after liveness_timeout, starting with stream=http or stream=https.
        _stream_parms.appendTo( sb );
        return sb.toString();
    }

    static void appendParm( StringBuffer sb, String key, String value ) {
        if( value == null ) {
            return;
        }
        // Keys are written unescaped, and a null value produces no line at all.
        sb.append( key ).append( '=' );
        // Backslashes are doubled before line breaks are replaced. A literal backslash followed by
        // n therefore becomes three characters and cannot be confused with an escaped line break,
        // which becomes a backslash and n.
        sb.append( value.replace( "\\", "\\\\" ).replace( "\n", "\\n" ).replace( "\r", "\\r" ) );
        sb.append( '\n' );
    }

    SyncObserver _observer;
    JniSyncResult _sync_result;

    private final JniStreamHTTPParms _stream_parms;
    private String _user_name;
    private String _version;
    private String _publications;
    private String _password;
    private String _new_password;
    private String _table_order;
    private String _additional_parms;
    private String _authentication_parms;
    private boolean _resume_partial_download;
    private boolean _ping_only;
    private boolean _upload_only;
    private boolean _download_only;
    /**
     * send_column_names starts as true and liveness_timeout as 240, so both appear with those
     * values in toString unless changed.
     */
    private boolean _send_column_names = true;
    private boolean _keep_partial_download;
    private boolean _acknowledge_download;
    private int _liveness_timeout = 240;
}
