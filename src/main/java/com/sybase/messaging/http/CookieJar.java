/*
 * Keeps cookies between HTTP exchanges. saveResponseCookies parses a response's Set-Cookie headers
 * into a per-host table. setRequestCookies builds a request's Cookie header from the client table
 * plus the unexpired, path-matching cookies of the request's host. setClientCookies installs the
 * client table, and a client cookie and a server cookie whose names match case-insensitively
 * cannot both survive: whichever arrives later removes the other. The host name is the only key,
 * so different ports and schemes on one host share cookies.
 */
package com.sybase.messaging.http;

import com.sybase.mo.MocaLog;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Process-wide cookie store. It keeps server cookies per host and one table of client-supplied
 * cookies. Every public method is synchronized on the class, which also guards the shared
 * SimpleDateFormats.
 */
public class CookieJar {

  private static final String COOKIE_FIELD_EXPIRES = "expires";
  private static final String COOKIE_FIELD_VALUE   = "value";
  private static final String COOKIE_FIELD_PATH    = "path";

  /**
   * Host name -> (cookie name -> field map). A field map holds "value" plus lower-cased attribute
   * names such as "path" and "expires", each mapped to its raw text.
   */
  private static HashMap s_mapDomainToCookies = new HashMap();

  private static final String REQUEST_COOKIE_HEADER_PROP = "Cookie";
  private static final String RESPONSE_COOKIE_HEADER_PROP = "Set-Cookie";

  private static final char NAME_VALUE_SEPARATOR = '=';
  private static final String COOKIE_VALUE_DELIMITER = ";";
  private static final String COOKIE_SEPARATOR = COOKIE_VALUE_DELIMITER + " ";
  private static final String COOKIE_DATE_FORMAT = "EEE, dd-MMM-yyyy HH:mm:ss z";
  /**
   * The two expiry formats are tried in order: dashed day-month-year first, then space-separated.
   * Both use the US locale, so day and month names parse whatever the default locale is.
   */
  private static SimpleDateFormat s_oCookieDateFormat = new SimpleDateFormat(COOKIE_DATE_FORMAT, Locale.US);
  private static SimpleDateFormat s_oCookieDateFormatSpaced = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);

  /**
   * Client cookie name -> value. setClientCookies stores the caller's table itself, so removals
   * made here also change that table.
   */
  private static Hashtable s_mapClientCookies = new Hashtable();

  public static synchronized void saveResponseCookies (URLConnection oConn) {

    String sUrlDomainName = getDomain (oConn);
    HashMap mapCookiesForDomain;

    // A map for the host is created here even when the response carries no Set-Cookie header.
    if (s_mapDomainToCookies.containsKey (sUrlDomainName)) {
      mapCookiesForDomain = (HashMap)s_mapDomainToCookies.get (sUrlDomainName);
    }
    else {
      mapCookiesForDomain = new HashMap();
      s_mapDomainToCookies.put (sUrlDomainName, mapCookiesForDomain);
    }

    String sHeaderName;
    String sHeaderVal;
    // For HttpURLConnection, index 0 is the status line and its key is null, so scanning starts at
    // 1; the loop ends at the first index that has no key.
    int iIdx = 1;
    for (sHeaderName = oConn.getHeaderFieldKey (iIdx);
      sHeaderName != null;
      sHeaderName = oConn.getHeaderFieldKey (++iIdx)) {

      sHeaderVal = oConn.getHeaderField (iIdx);

      if (sHeaderName.equalsIgnoreCase (RESPONSE_COOKIE_HEADER_PROP))
      {
        HashMap mapCookieFields = new HashMap();
        // Only ';' splits the header, so an expiry value that contains a comma stays whole.
        // Example: "sid=abc; Path=/app; Secure" yields cookie "sid" with value "abc" and path
        // "/app"; "Secure" has no '=' and is dropped.
        StringTokenizer stCookieAttributes = new StringTokenizer (sHeaderVal, COOKIE_VALUE_DELIMITER);
        boolean bFirstToken = true;
        while (stCookieAttributes.hasMoreTokens()) {
          String sNameVal = stCookieAttributes.nextToken();
          if (sNameVal.length() == 0 || sNameVal.indexOf (NAME_VALUE_SEPARATOR) == -1) {
            continue;
          }
          // separate cookie field name and value
          String sFieldName = sNameVal.substring (0, sNameVal.indexOf (NAME_VALUE_SEPARATOR));
          String sValue = sNameVal.substring (sNameVal.indexOf (NAME_VALUE_SEPARATOR) + 1, sNameVal.length());
          // The first name=value pair names the cookie. Its new field map replaces any earlier
          // cookie of the same exact name for this host, so old attributes are not merged in.
          if (bFirstToken) {
            // add cookie to map
            mapCookiesForDomain.put (sFieldName, mapCookieFields);

            // add value to cookie field map
            mapCookieFields.put (COOKIE_FIELD_VALUE, sValue);
            bFirstToken = false;

            // if there's a cookie on the client with the same name, delete it in order to
            // allow the server to override any client value or lack of same
            Enumeration oClientCookieNames = s_mapClientCookies.keys();
            while (oClientCookieNames.hasMoreElements()) {

              String sClientCookieName = (String)oClientCookieNames.nextElement();

              // Names compare case-insensitively, so a server "SID" removes a client "sid".
              if (sClientCookieName.equalsIgnoreCase (sFieldName)) {

                MocaLog.getLog ().logMessage ("Cookies - server cookie override: " + sClientCookieName, MocaLog.eMocaLogLevel.Normal);

                s_mapClientCookies.remove (sClientCookieName);
                break;
              }
            }
          }
          else {
            // add other fields to cookie field map
            sFieldName = sFieldName.toLowerCase().trim();
            mapCookieFields.put (sFieldName, sValue);
          }
        }
      }
    }
  }

  public static synchronized void setRequestCookies (URLConnection oConn) throws IOException {

    // iterate through value objects inside of map to set Cookie request property
    URL oURL = oConn.getURL ();
    String sUrlDomainName = getDomain (oConn);
    String sUrlPath = oURL.getPath ();
    Date dtNow = new Date ();
    StringBuffer sbCookieBuffer = new StringBuffer ();

    // Client cookies go first and are sent to every host and path, with no expiry check.
    Enumeration oClientCookieNames = s_mapClientCookies.keys ();
    while (oClientCookieNames.hasMoreElements ()) {
      String sClientCookieName = (String)oClientCookieNames.nextElement ();

      // prepend "; " for each successive value
      if (sbCookieBuffer.length() > 0) {
        sbCookieBuffer.append (COOKIE_SEPARATOR);
      }
      sbCookieBuffer.append (sClientCookieName);
      sbCookieBuffer.append (NAME_VALUE_SEPARATOR);
      sbCookieBuffer.append ((String)s_mapClientCookies.get (sClientCookieName));
    }

    HashMap mapCookiesForDomain = (HashMap)s_mapDomainToCookies.get (sUrlDomainName);
    if (mapCookiesForDomain != null) {

      Iterator itCookieNames = mapCookiesForDomain.keySet().iterator ();
      while (itCookieNames.hasNext()) {

        String sCookieName = (String)itCookieNames.next();
        HashMap mapCookieFields = (HashMap)mapCookiesForDomain.get (sCookieName);
        String sCookieExpires = (String)mapCookieFields.get (COOKIE_FIELD_EXPIRES);
        String sCookiePath    = (String)mapCookieFields.get (COOKIE_FIELD_PATH);
        String sCookieValue   = (String)mapCookieFields.get (COOKIE_FIELD_VALUE);
        boolean bExpired = false;
        // If the stored date is already past, dtNow compares greater and the cookie is skipped.
        // The cookie stays in the map, because expired entries are never removed here.
        if (sCookieExpires != null) {
          try {
            Date dtExpires;
            try {
              dtExpires = s_oCookieDateFormat.parse (sCookieExpires);
            }
            catch (ParseException pxDashed) {
              dtExpires = s_oCookieDateFormatSpaced.parse (sCookieExpires);
            }
            if (dtNow.compareTo (dtExpires) > 0) {
              bExpired = true;
            }
            else {
              bExpired = false;
            }
          }
          catch (ParseException pxIgnore) {
            System.err.println ("Error parsing cookie date format: " + sCookieExpires);
          }
        }
        else {
          bExpired = false;
        }

        if (!bExpired) {

          // send the cookie if it has no path, the root path, or a path the url path starts with
          if (sCookiePath == null || sCookiePath.equals ("/") || sUrlPath.startsWith (sCookiePath)) {
            // prepend "; " for each successive value
            if (sbCookieBuffer.length() > 0) {
              sbCookieBuffer.append (COOKIE_SEPARATOR);
            }
            sbCookieBuffer.append (sCookieName);
            sbCookieBuffer.append (NAME_VALUE_SEPARATOR);
            sbCookieBuffer.append (sCookieValue);
          }
        }
      }
    }

    // The header is set even when it is empty. setRequestProperty throws IllegalStateException
    // once the connection is open, so this must run before connecting; the exception is rethrown
    // as an IOException with the same message.
    try {
      MocaLog.getLog ().logMessage ("Cookies - setRequest: " + sbCookieBuffer.length() + " chars", MocaLog.eMocaLogLevel.Everything);
      oConn.setRequestProperty (REQUEST_COOKIE_HEADER_PROP, sbCookieBuffer.toString());
    }
    catch (IllegalStateException x) {
      throw new IOException (x.getMessage());
    }
  }

  public static synchronized void resetCookieMap () throws IOException {
    MocaLog.getLog ().logMessage ("Cookies - resetCookieMap called", MocaLog.eMocaLogLevel.Normal);
    // Client cookies are left in place.
    s_mapDomainToCookies.clear ();
  }

  private static String getDomain (URLConnection oConn) {

    URL oURL = oConn.getURL();
    return oURL.getHost();
  }

  public static synchronized void setClientCookies (Hashtable mapClientCookies) {

    MocaLog.getLog ().logMessage ("Cookies - setClientCookies count: " + mapClientCookies.size(), MocaLog.eMocaLogLevel.Normal);

    // if a server-generated cookie exists with the same name as a client-generated cookie,
    // delete it in order to allow the client to override it
    Enumeration oClientCookieNames = mapClientCookies.keys();
    while (oClientCookieNames.hasMoreElements()) {

      String sClientCookieName = (String)oClientCookieNames.nextElement();

      MocaLog.getLog ().logMessage ("Cookies - setClientCookies recvd: " + sClientCookieName, MocaLog.eMocaLogLevel.Normal);

      // For each client name, at most one matching server cookie per host is removed, compared
      // case-insensitively. The break stops iteration right after the removal, so the key iterator
      // never advances over the changed map.
      Iterator itDomains = s_mapDomainToCookies.keySet().iterator();
      while (itDomains.hasNext()) {
        HashMap mapCookiesForDomain = (HashMap)s_mapDomainToCookies.get (itDomains.next());
        Iterator itDomainCookieNames = mapCookiesForDomain.keySet().iterator ();
        while (itDomainCookieNames.hasNext()) {

          String sServerCookieName = (String)itDomainCookieNames.next();

          if (sClientCookieName.equalsIgnoreCase (sServerCookieName)) {

            MocaLog.getLog ().logMessage ("Cookies - client cookie override: " + sServerCookieName, MocaLog.eMocaLogLevel.Normal);

            mapCookiesForDomain.remove (sServerCookieName);
            break;
          }
        }
      }
    }
    s_mapClientCookies = mapClientCookies;
  }
}
