/*
 * Stores the settings of an HTTP synchronization stream, with defaults of localhost, port 80 and
 * both zlib window sizes at 12. appendTo serializes them into the key=value lines built by
 * JniSyncParms.toString. streamName gives the stream key and is overridden for HTTPS, so one
 * appendTo serves both stream kinds. The zlib window sizes have setters only and appear just in
 * the serialized text.
 */
package com.welredex.ultralitejni12.implementation;

import com.welredex.ultralitejni12.StreamHTTPParms;

/**
 * Parameters of an HTTP synchronization stream.
 */
class JniStreamHTTPParms implements StreamHTTPParms {

    public String getHost() {
        return _host;
    }

    public void setHost( String param ) {
        _host = param;
    }

    public int getPort() {
        return _port;
    }

    public void setPort( int param ) {
        _port = param;
    }

    public void setURLSuffix( String param ) {
        _url_suffix = param;
    }

    public String getURLSuffix() {
        return _url_suffix;
    }

    public void setRestartable( boolean param ) {
        _restartable = param;
    }

    public boolean isRestartable() {
        return _restartable;
    }

    public void setOutputBufferSize( int param ) {
        _output_buffer_size = param;
    }

    public int getOutputBufferSize() {
        return _output_buffer_size;
    }

    public void setZlibCompression( boolean param ) {
        _zlib = param;
    }

    public boolean zlibCompressionEnabled() {
        return _zlib;
    }

    public void setZlibUploadWindowSize( int param ) {
        _zlib_upload_window = param;
    }

    public void setZlibDownloadWindowSize( int param ) {
        _zlib_download_window = param;
    }

    public void setE2eePublicKey( String param ) {
        _e2ee_public_key = param;
    }

    public String getE2eePublicKey() {
        return _e2ee_public_key;
    }

    public void setExtraParameters( String param ) {
        _extra_parameters = param;
    }

    public String getExtraParameters() {
        return _extra_parameters;
    }

    /** Appends the stream settings in the form of JniSyncParms.toString. */
    void appendTo( StringBuffer sb ) {
        // The stream key comes first and is chosen by the runtime class, so a JniStreamHTTPSParms
        // writes stream=https here without overriding this line.
        JniSyncParms.appendParm( sb, "stream", streamName() );
        JniSyncParms.appendParm( sb, "host", _host );
        // Numbers and booleans are always written, even at their defaults, while null strings such
        // as an unset url_suffix are left out by appendParm. Defaults give "port=80" and
        // "zlib=false".
        JniSyncParms.appendParm( sb, "port", Integer.toString( _port ) );
        JniSyncParms.appendParm( sb, "url_suffix", _url_suffix );
        JniSyncParms.appendParm( sb, "restartable", Boolean.toString( _restartable ) );
        JniSyncParms.appendParm( sb, "output_buffer_size", Integer.toString( _output_buffer_size ) );
        JniSyncParms.appendParm( sb, "zlib", Boolean.toString( _zlib ) );
        JniSyncParms.appendParm( sb, "zlib_upload_window_size", Integer.toString( _zlib_upload_window ) );
        JniSyncParms.appendParm( sb, "zlib_download_window_size", Integer.toString( _zlib_download_window ) );
        JniSyncParms.appendParm( sb, "e2ee_public_key", _e2ee_public_key );
        JniSyncParms.appendParm( sb, "extra_parameters", _extra_parameters );
    }

    /**
     * Overridden by the HTTPS subclass; its value becomes the first line this stream adds.
     */
    String streamName() {
        return "http";
    }

    private String _host = "localhost";
    private int _port = 80;
    private String _url_suffix;
    private boolean _restartable;
    private int _output_buffer_size;
    private boolean _zlib;
    private int _zlib_upload_window = 12;
    private int _zlib_download_window = 12;
    private String _e2ee_public_key;
    private String _extra_parameters;
}
