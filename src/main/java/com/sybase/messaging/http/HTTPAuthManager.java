/*
 * Single shared holder of HTTP basic-auth credentials, extra request headers, client cookies and
 * application callbacks. When a server challenges, callChallengeListener asks the app's challenge
 * listener for credentials; it stores accepted ones and notifies the credentials-changed listener.
 * On cancel it clears the credentials and has that listener suspend the connection on a separate
 * thread. setHTTPHeadersAndCookies copies the headers, merges the cookies into the existing cookie
 * table and hands that same table to CookieJar, so both classes share it. Listener slots and
 * tables are static, while instance methods lock on the single instance.
 */
package com.sybase.messaging.http;

import com.sybase.mo.MessagingClientListeners;
import com.sybase.mo.MocaLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Built once through the private constructor; callers reach it through getInstance.
 */
public class HTTPAuthManager {

  /**
   * OnCredentialsChanged follows newly accepted credentials, and suspendConnection follows a
   * cancelled challenge.
   */
  public interface HTTPCredentialsChangedListener {
    void OnCredentialsChanged ();
    void suspendConnection ();
  }

  private static HTTPAuthManager s_oInstance = new HTTPAuthManager ();
  private static MessagingClientListeners.HTTPAuthChallengeListener s_oAuthChallengeListener = null;
  private static HTTPCredentialsChangedListener s_oCredentialsChangedListener = null;
  private static MessagingClientListeners.WorkflowTokenErrorListener s_oWorkflowTokenErrorListener = null;
  private static MessagingClientListeners.HTTPErrorListener s_oHTTPErrorListener = null;
  private static Hashtable s_oHTTPHeaders = new Hashtable (); // Hashtable<String, Vector<String>>
  private static Hashtable s_oHTTPCookies = new Hashtable (); // Hashtable<String, String>
  /**
   * Null means there are no credentials. The challenge flow clears it when there is no listener or
   * when the user cancels.
   */
  private Credentials m_oCredentials = null;

  public static synchronized HTTPAuthManager getInstance () {
    return s_oInstance;
  }

  class Credentials {

    public String m_sCurrentUserName;
    public String m_sCurrentPassword;

    public Credentials (String sUserName, String sPassword) {
      m_sCurrentUserName = sUserName;
      m_sCurrentPassword = sPassword;
    }
  }

  /**
   * Set credentials for subsequent http/s connections (for HTTPBasicAuth.).
   */
  synchronized void setCredentials (String sUserName, String sPassword) {
    setCredentials (new Credentials (sUserName, sPassword));
  }

  /**
   * Set credentials for subsequent http/s connections (for HTTPBasicAuth.).
   */
  public synchronized void setCredentials (Credentials oCredentials) {
    m_oCredentials = oCredentials;
  }

  synchronized Credentials getCredentials () {
    return m_oCredentials;
  }

  public synchronized void setChallengeListener (MessagingClientListeners.HTTPAuthChallengeListener oListener) {
    s_oAuthChallengeListener = oListener;
  }

  public synchronized void callChallengeListener (String sHostName, String sRealm) {

    if (s_oAuthChallengeListener == null) {
      // no client callback: just clear the stored credentials
      m_oCredentials = null;
    }
    else {
      // try to get user-supplied credentials and use them - if cancelled, suspend the connection
      final MessagingClientListeners.HTTPAuthChallengeCredentials oRetCredentials;
      // The current user name, or an empty string when none is stored, is offered to the listener
      // as the default.
      if (m_oCredentials != null) {
        oRetCredentials = s_oAuthChallengeListener.getCredentials (sHostName, m_oCredentials.m_sCurrentUserName, sRealm);
      }
      else {
        oRetCredentials = s_oAuthChallengeListener.getCredentials (sHostName, "", sRealm);
      }

      // A result counts as accepted when its user name is non-null; the password is stored as
      // given, even if null.
      if (oRetCredentials != null && oRetCredentials.sUserName != null) {
        m_oCredentials = new Credentials (oRetCredentials.sUserName, oRetCredentials.sPassword);
        if (s_oCredentialsChangedListener != null) {
          s_oCredentialsChangedListener.OnCredentialsChanged ();
        }
      }
      else {
        MocaLog.getLog ().logMessage ("Suspending MOCA client after auth challenge cancel.", MocaLog.eMocaLogLevel.Everything);
        // cancelled: suspend the connection on another thread and null the credentials
        Thread oCancelThread = new Thread () {
          public void run () {
            try {
              if (s_oCredentialsChangedListener != null) {
                s_oCredentialsChangedListener.suspendConnection ();
              }
            }
            catch (Error e) {
              MocaLog.getLog ().logMessage ("Failed to suspend MOCA client after auth challenge cancel: " + e.getMessage(),
                MocaLog.eMocaLogLevel.Normal);
            }
            catch (Exception e) {
              MocaLog.getLog ().logMessage ("Failed to suspend MOCA client after auth challenge cancel: " + e.getMessage(),
                MocaLog.eMocaLogLevel.Normal);
            }
          }
        };
        oCancelThread.start ();
        m_oCredentials = null;
      }
    }
  }

  public synchronized void setHTTPHeadersAndCookies (Hashtable oHeaders, Hashtable oCookies) {
    // Headers are replaced as a whole, while cookies are merged into the existing table. Both
    // arguments must be non-null.
    s_oHTTPHeaders = cloneHTTPHeaders (oHeaders);
    s_oHTTPCookies = copyHTTPCookies (oCookies);
    // these are managed separately in CookieJar
    CookieJar.setClientCookies (s_oHTTPCookies);
  }

  public synchronized void setWorkflowTokenErrorListener (MessagingClientListeners.WorkflowTokenErrorListener oListener) {
    s_oWorkflowTokenErrorListener = oListener;
  }

  public synchronized void setHTTPErrorListener (MessagingClientListeners.HTTPErrorListener oListener) {
    s_oHTTPErrorListener = oListener;
  }

  /**
   * Listeners are called while the manager's lock is held.
   */
  public synchronized void callOnWorkflowTokenError (int iErrorCode, String sMessage) {
    if (s_oWorkflowTokenErrorListener != null) {
      s_oWorkflowTokenErrorListener.onWorkflowTokenError (iErrorCode, sMessage);
    }
  }

  public synchronized void callOnHTTPError (int iErrorCode, String strErrorMessage, Hashtable oHeaders) {
    if (s_oHTTPErrorListener != null) {
      s_oHTTPErrorListener.onHTTPError (iErrorCode, strErrorMessage, oHeaders);
    }
  }

  /**
   * Returns the live table, not a copy.
   */
  public synchronized Hashtable getHTTPHeaders () {
    return s_oHTTPHeaders;
  }

  public synchronized Hashtable getHTTPCookies () {
    return s_oHTTPCookies;
  }

  /**
   * Deep copy: each key maps to a Vector of Strings, and each String is duplicated into a new
   * Vector, so later changes to the caller's table do not reach it.
   */
  private Hashtable cloneHTTPHeaders (Hashtable oTableIn) {
    Hashtable oTableOut = new Hashtable ();
    String    strKey        = null;
    Vector    aValuesOut    = null;

    for (Enumeration oTableInKeys = oTableIn.keys (); oTableInKeys.hasMoreElements (); ) {
      strKey = new String ((String)oTableInKeys.nextElement ());
      aValuesOut = new Vector ();

      for (Enumeration oValuesIn = ((Vector)oTableIn.get (strKey)).elements (); oValuesIn.hasMoreElements (); ) {
        aValuesOut.addElement (new String ((String)oValuesIn.nextElement ()));
      }
      oTableOut.put (strKey, aValuesOut);
    }
    return oTableOut;
  }

  private Hashtable copyHTTPCookies(Hashtable oTableIn) {

    String strKey        = null;
    String strValue      = null;
    // Writes into the current cookie table rather than a new one, so cookies absent from the input
    // remain.
    Hashtable oTableOut = s_oHTTPCookies;

    for (Enumeration oTableInKeys = oTableIn.keys(); oTableInKeys.hasMoreElements(); ) {
      strKey = new String ((String)oTableInKeys.nextElement ());
      // replace any existing cookie whose name differs only in case
      for (Enumeration oTableOutKeys = oTableOut.keys(); oTableOutKeys.hasMoreElements(); ) {
        String oldKey = (String)oTableOutKeys.nextElement();
        if (oldKey.equalsIgnoreCase(strKey)) {
          oTableOut.remove(oldKey);
          break;
        }
      }
      strValue = new String ((String)oTableIn.get (strKey));
      oTableOut.put (strKey, strValue);
    }
    return oTableOut;
  }

  private HTTPAuthManager () {
  }

  /**
   * Static, so it can be called before getInstance; it takes no lock.
   */
  public static void setHTTPCredentialsChangedListener (HTTPCredentialsChangedListener oListener) {
    s_oCredentialsChangedListener = oListener;
  }
}
