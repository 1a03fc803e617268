package com.welredex.ultralitejni12;

/**
 * Parameters of an HTTPS synchronization stream.
 */
public interface StreamHTTPSParms extends StreamHTTPParms {
    void setTrustedCertificates( String param );
}
