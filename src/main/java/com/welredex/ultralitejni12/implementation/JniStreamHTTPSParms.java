/*
 * Adds trusted-certificate settings to the HTTP stream parameters. The trusted_certificates text
 * is serialized after the inherited settings. readCertificatesFromTrustStore separately fills a
 * byte buffer with the platform's default trusted issuers in PEM form, which is read back through
 * getTrustedCertificatesBuffer.
 */
package com.welredex.ultralitejni12.implementation;

import com.welredex.ultralitejni12.StreamHTTPSParms;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Parameters of an HTTPS synchronization stream. Without trusted certificates given, the
 * certificates of the platform trust store can be read into a PEM buffer.
 */
final class JniStreamHTTPSParms extends JniStreamHTTPParms implements StreamHTTPSParms {

    public void setTrustedCertificates( String param ) {
        _trusted_certificates = param;
    }

    String getTrustedCertificates() {
        return _trusted_certificates;
    }

    byte[] getTrustedCertificatesBuffer() {
        return _certificates_buffer;
    }

    /** Leaves the buffer null if the trust store cannot be read. */
    void readCertificatesFromTrustStore() {
        try {
            // Passing a null KeyStore to init makes the factory use the JVM's default trust store.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance( TrustManagerFactory.getDefaultAlgorithm() );
            tmf.init( (KeyStore)null );
            StringBuffer pem = new StringBuffer();
            // MIME encoding with 64-character lines and '\n' breaks gives standard PEM bodies, and
            // each certificate becomes one BEGIN/END block in trust-manager order.
            Base64.Encoder enc = Base64.getMimeEncoder( 64, new byte[]{ '\n' } );
            for( TrustManager tm : tmf.getTrustManagers() ) {
                if( tm instanceof X509TrustManager ) {
                    for( X509Certificate cert : ( (X509TrustManager)tm ).getAcceptedIssuers() ) {
                        pem.append( "-----BEGIN CERTIFICATE-----\n" );
                        pem.append( enc.encodeToString( cert.getEncoded() ) );
                        pem.append( "\n-----END CERTIFICATE-----\n" );
                    }
                }
            }
            // Any failure, such as an unavailable algorithm or a certificate encoding error, is
            // caught and leaves the buffer null instead of a partial PEM.
            _certificates_buffer = pem.toString().getBytes( "US-ASCII" );
        }
        catch( Exception e ) {
            _certificates_buffer = null;
        }
    }

    String streamName() {
        return "https";
    }

    void appendTo( StringBuffer sb ) {
        super.appendTo( sb );
        JniSyncParms.appendParm( sb, "trusted_certificates", _trusted_certificates );
    }

    private String _trusted_certificates;
    private byte[] _certificates_buffer;
}
