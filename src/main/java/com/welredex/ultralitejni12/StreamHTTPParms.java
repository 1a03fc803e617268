/*
 * Getter and setter pairs for the HTTP stream used in synchronization, reached through
 * SyncParms.getStreamParms.
 */
package com.welredex.ultralitejni12;

public interface StreamHTTPParms {
    String getHost( );

    void setHost(String param) ;

    int getPort( );

    void setPort(int param) ;

    void setURLSuffix(String param) ;

    String getURLSuffix( ) ;


    void setRestartable(boolean param);

    boolean isRestartable( );

    void setOutputBufferSize(int param);

    int getOutputBufferSize();

    void setZlibCompression(boolean param);

    boolean zlibCompressionEnabled( );

    /**
     * The zlib window sizes can be set but have no getters here.
     */
    void setZlibUploadWindowSize(int param);

    void setZlibDownloadWindowSize(int param);

    void setE2eePublicKey(String param) ;

    String getE2eePublicKey( );

    void setExtraParameters(String param)  ;

    String getExtraParameters( ) ;

}
