package com.sybase.messaging.http;

import com.sybase.mo.MessagingClientLib;
import com.sybase.mo.MocaLog;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * X509TrustManager that decouples certificate validation from the app and lets an app decide what to do with bad certs.
 */
public class HttpsTrustManager implements X509TrustManager {

  public interface TrustManagerListener {
    public boolean checkServerTrusted (X509Certificate[] chain);
  }

  private X509TrustManager m_oDefaultTrustManager;
  private static TrustManagerListener s_oAppListener = null;
  private static boolean s_bInited = false;
  private static HttpsTrustManager s_oInstance = null;

  /**
   * Constructor looks up the platform's default X509 trust manager.
   */
  public HttpsTrustManager () throws GeneralSecurityException {

    // A null KeyStore makes the factory use the platform's default trust store.
    TrustManagerFactory oTMF = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    oTMF.init((KeyStore) null);

    m_oDefaultTrustManager = null;
    // If several X509 trust managers are returned, the last one wins.
    for (TrustManager oTM : oTMF.getTrustManagers()) {
      if (oTM instanceof X509TrustManager) {
        m_oDefaultTrustManager = (X509TrustManager) oTM;
      }
    }
    if (m_oDefaultTrustManager == null) {
      throw new GeneralSecurityException ("No default trust manager found");
    }
  }

  /**
   * Runs the default checkClientTrusted and rethrows any failure.
   * @throws CertificateException
   * @param aoChain
   * @param sAuthType
   */
  public void checkClientTrusted(X509Certificate[] aoChain, String sAuthType) throws CertificateException {

    System.out.println ("checkClientTrusted: " + sAuthType);
    try {
      m_oDefaultTrustManager.checkClientTrusted(aoChain, sAuthType);
    }
    catch (CertificateException x) {
      // no app callback
      throw x;
    }
  }

  /**
   * Runs the default checkServerTrusted, and if that fails, lets the app know about it via its callback.
   * @throws CertificateException
   * @param chain
   * @param sAuthType
   */
  public void checkServerTrusted (X509Certificate[] chain, String sAuthType) throws CertificateException {

    // The app listener is asked only after the default check fails.
    System.out.println ("checkServerTrusted: " + sAuthType);
    try {
      m_oDefaultTrustManager.checkServerTrusted (chain, sAuthType);
    }
    catch (CertificateException x) {
      // A listener returning true overrides the failed default check, and the handshake proceeds.
      // With no listener or a false answer, suspension starts on a separate thread and the
      // original exception is rethrown without waiting for it.
      if (s_oAppListener == null || !s_oAppListener.checkServerTrusted (chain)) {
        // the cert is rejected: suspend the connection on another thread
        Thread oCancelThread = new Thread () {
          public void run () {
            try {
              MessagingClientLib.getInstance ().suspendConnection ();
            }
            catch (Error e) {
              MocaLog.getLog ().logMessage ("Failed to suspend MOCA client after cert rejection: " + e.getMessage(),
                MocaLog.eMocaLogLevel.Normal);
            }
            catch (Exception e) {
              MocaLog.getLog ().logMessage ("Failed to suspend MOCA client after cert rejection: " + e.getMessage(),
                MocaLog.eMocaLogLevel.Normal);
            }
          }
        };
        oCancelThread.start ();
        throw x;
      }
    }
  }

  /**
   * Accepted issuers come from the default trust manager only.
   */
  public X509Certificate[] getAcceptedIssuers() {

    System.out.println ("getAcceptedIssuers");
    return m_oDefaultTrustManager.getAcceptedIssuers();
  }

  /*
   * Initialize client
   */
  synchronized public static void init() throws GeneralSecurityException {

    // Runs once per process. It installs process-wide defaults for HttpsURLConnection instances
    // created afterwards: the wrapping hostname verifier and a TLS socket factory using this trust
    // manager.
    if (! s_bInited) {
      // Captures whichever verifier is the default at this moment.
      HttpsURLConnection.setDefaultHostnameVerifier(new HttpsHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier()));
      SSLContext oSSLContext = SSLContext.getInstance("TLS");

      s_oInstance = new HttpsTrustManager();

      oSSLContext.init(null, new X509TrustManager[] { s_oInstance }, new SecureRandom());
      HttpsURLConnection.setDefaultSSLSocketFactory(oSSLContext.getSocketFactory());
      s_bInited = true;
    }
  }

  /*
   * Register the trust manager listener.
   */
  synchronized public static void setTrustManagerListener (TrustManagerListener oListener) {
    // ignored until init() has run
    if (s_bInited) {
      s_oAppListener = oListener;
    }
  }

  /**
   * Hostname verifier that delegates to the verifier that was the default before init().
   */
  private static class HttpsHostnameVerifier implements HostnameVerifier {

    private final HostnameVerifier m_oDefaultVerifier;

    HttpsHostnameVerifier (HostnameVerifier oDefaultVerifier) {
      m_oDefaultVerifier = oDefaultVerifier;
    }

    public boolean verify (String hostname, SSLSession session) {
      // With no earlier default verifier, every host is rejected.
      return m_oDefaultVerifier != null && m_oDefaultVerifier.verify (hostname, session);
    }
  }
}
