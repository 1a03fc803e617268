package com.sybase.messaging.http;

import android.net.Uri;
import android.util.Base64;

import com.sybase.mo.MoEvent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Runs one HTTP POST at a time. connect() opens it, the caller writes the body, then
 * getResponseCode() or getResponseData() waits for the reply on a worker thread so a timeout or
 * cancel can stop the wait.
 */
public class ServerConnection
{
	public static final int HTTP_OK = 200;
	public static final int HTTP_BAD_REQUEST = 400;
	public static final int HTTP_AUTH_FAILURE = 401;
	// over HTTPS this status code is treated as an HTTP AUTH error
	public static final int HTTP_LENGTH_REQUIRED = 411;

	private static int s_iConnectionIdValues = 0;
	/**
	 * Released ids are taken from the front, so they are reused in the order they came back. Both
	 * this pool and the counter above are shared by all instances and guarded by locking on this
	 * Vector.
	 */
	private static Vector s_listConnectionIds = new Vector(10);	// connection ids that can be re-used

	private ServerConnectionInfo m_oServerInfo = null;
	private String m_sConnectionIdToReuse = null;	// connection id reserved for reuse by this connection
	private HttpURLConnection m_oConn = null;
	private DataOutputStream m_oOutStream = null;
	private boolean m_bConnected = false;
	private MoEvent m_oAwaitEvent = new MoEvent(true, false);
	private HttpAsyncRequest m_oCurrentAsyncRequest = new HttpAsyncRequest();


	public ServerConnection(ServerConnectionInfo oInfo)
	{
		m_oServerInfo = oInfo;
		if(m_oServerInfo == null)
		{
			m_oServerInfo = new ServerConnectionInfo();
		}
	}

	public ServerConnection()
	{
		m_oServerInfo = new ServerConnectionInfo();
	}

	public ServerConnectionInfo getInfo()
	{
		return m_oServerInfo;
	}


	/**
	 * creates the module's routing string.
	 * The string is not encoded.
	 * @param sModule tm module to be requested
	 * @return string representing string e.g.:
	 * tm://module?cid=0&devid=DEVICEID&devtype=DEVTYPE&connid=1&valcode=VALCODE
	 */
	public String makeServerRoutingUri(String sModule)
	{
		return makeServerRoutingUri(sModule, "");
	}

	/**
	 * creates the module's routing string.
	 * The strings are not encoded.
	 * @param sModule tm module to be requested
	 * @param sModuleArgs string representing additional arguments for module
	 * @return string representing string e.g.:
	 * tm://module?cid=0&devid=DEVICEID&devtype=DEVTYPE&connid=1&valcode=VALCODE&sModuleArgs
	 */
	public String makeServerRoutingUri(String sModule, String sModuleArgs) {
		// The first call reserves a connid for this instance, and later calls reuse it until
		// releaseConnectionId().
		String sRet = "tm://"+ sModule +"?cid="+ m_oServerInfo.m_sCompanyId +"&devid="+
			m_oServerInfo.m_sDeviceId +"&devtype="+ m_oServerInfo.m_sDevType +
			"&connid="+ determineConnectionId();
		if (m_oServerInfo.m_sValCode != null && m_oServerInfo.m_sValCode.length() > 0) {
			sRet += "&valcode="+ m_oServerInfo.m_sValCode;
		}
		// sModuleArgs must not be null. An empty string adds nothing.
		if (sModuleArgs.length() > 0) sRet += "&" + sModuleArgs;
		return sRet;
	}

	/**
	 * For example, bNoAuth true with request id "a b" gives the extra args
	 * "noauth=true&supid=a%20b".
	 */
	public String makeServerRoutingUri(String sModule, boolean bNoAuth, String sSupRequestId) {
		String sAdditionalArgs = "";
		if(bNoAuth) sAdditionalArgs = "noauth=true";
		if(sSupRequestId != null && sSupRequestId.length() > 0) {
			if(sAdditionalArgs.length() > 0) sAdditionalArgs += "&";
			sAdditionalArgs += "supid=" + Uri.encode(sSupRequestId);
		}

		return makeServerRoutingUri(sModule, sAdditionalArgs);
	}


	/**
	 * create a connection. Open for post.
	 * @param sUrl url to connect to
	 * @throws IOException
	 */
	public void connect(String sUrl) throws IOException
	{
		// Cancels any pending request on the previous connection before this instance is reused.
		disconnect();
		// A new request object, so awaitResponse() starts a fresh wait for this request.
		m_oCurrentAsyncRequest = new HttpAsyncRequest();

		URL url = new URL(sUrl);
		m_oConn = (HttpURLConnection)url.openConnection();

		HTTPAuthManager.Credentials oCred = HTTPAuthManager.getInstance().getCredentials();

		if(	oCred != null &&
			oCred.m_sCurrentUserName != null &&
			oCred.m_sCurrentPassword != null)
		{
			// add the Basic Auth header to all HTTP transfers
			String sBase64EncodedCredentials = Base64.encodeToString(
				(oCred.m_sCurrentUserName + ":" + oCred.m_sCurrentPassword).getBytes("US-ASCII"),
				Base64.NO_WRAP);
			m_oConn.addRequestProperty("Authorization", "Basic " + sBase64EncodedCredentials);
		}

		CookieJar.setRequestCookies(m_oConn);

		// Chunked mode with 100 KiB chunks lets the body stream out without a known
		// Content-Length.
		m_oConn.setChunkedStreamingMode(100 * 1024);
		m_oConn.setDoInput(true);
		m_oConn.setDoOutput(true);
		// The 30 s connect timeout applies even when m_iConnTimeoutSecs disables the read timeout.
		m_oConn.setConnectTimeout(30000);
		m_oConn.setRequestMethod("POST");
		m_oConn.setRequestProperty("User-Agent", "MobileOffice");
		m_oConn.setRequestProperty("host", m_oServerInfo.m_sServerName + ':' + m_oServerInfo.m_sPort);

		// if we are requesting to disable timeout, don't use the timeout
		if (m_oServerInfo.m_iConnTimeoutSecs > 0) {
			m_oConn.setReadTimeout(m_oServerInfo.m_iConnTimeoutSecs * 1000);

			// set the application timeout in the RS, one minute longer than the local timeout
			int iRsTimeoutMinutes = (m_oServerInfo.m_iConnTimeoutSecs / 60) + 1;

			m_oConn.setRequestProperty("IAS-RS-App-Timeout-Minute", "" + iRsTimeoutMinutes);
			// set the keep alive to the same timeout
			m_oConn.setRequestProperty("KeepAlive", "" + (iRsTimeoutMinutes * 60));
		}

		m_oConn.setRequestProperty("Content-Type", "application/octet-stream");
		m_oConn.setRequestProperty("Cache-Control", "no-cache");
		m_oConn.setRequestProperty("Pragma", "no-cache");
		m_oConn.setRequestProperty("IAS-RS-Cookie", "reset");

		// Each value is a Vector of strings joined with commas. Setting a custom header replaces a
		// default of the same name set above.
		Hashtable oCustomHeaders = HTTPAuthManager.getInstance().getHTTPHeaders();
		if(oCustomHeaders != null)
		{
			Enumeration headerNames = oCustomHeaders.keys();

			while(headerNames.hasMoreElements()) {
				String strName = (String)headerNames.nextElement();

				Enumeration headerValuesEnumerator = ((Vector)oCustomHeaders.get(strName)).elements();

				String strValue = "";

				while(headerValuesEnumerator.hasMoreElements()) {

					if(strValue.length() > 0) {
						strValue += ",";
					}

					strValue += (String)headerValuesEnumerator.nextElement();
				}

				m_oConn.setRequestProperty(strName, strValue);
			}
		}
		// Getting the output stream opens the connection, so every header must be set before this.
		// m_bConnected becomes true only if this succeeds.
		m_oOutStream = new DataOutputStream(m_oConn.getOutputStream());
		m_bConnected = true;
	}

	/**
	 * Returns a DataOutputStream for writing to the request data.
	 * After writing the request, getResponseCode() can be used to get the response code.
	 * @throws IOException
	 */
	public DataOutputStream getOutputStream() throws IOException
	{
		if(!m_bConnected){throw new IOException("Not connected");}
		return m_oOutStream;
	}

	/**
	 * Returns a response code.  Server should be written to.
	 * @return
	 * @throws IOException
	 */
	public int getResponseCode() throws IOException
	{
		if(!m_bConnected){throw new IOException("Not connected");}
		awaitResponse();
		int iResponseCode = m_oConn.getResponseCode();

		// if ias returned "length required", then we need to handle this as an HTTP AUTH error
		if (this.m_oServerInfo.m_bUseHttps && iResponseCode == HTTP_LENGTH_REQUIRED) {
			iResponseCode = HTTP_AUTH_FAILURE;
		}

		if(iResponseCode != 200)
		{
			HTTPAuthManager.getInstance().callOnHTTPError(iResponseCode, m_oConn.getResponseMessage(), getHTTPHeaders());
		}

		if(iResponseCode == 401)
		{
		String sAuthenticate = m_oConn.getHeaderField("WWW-Authenticate");
			String sRealm = "";
			if(sAuthenticate != null)
			{
				// The realm is found without regard to case. For example, Basic realm="Corp" gives
				// Corp. A missing header gives an empty realm.
				int iPos = sAuthenticate.toLowerCase().indexOf("basic realm");
				if(iPos >= 0)
				{
					int iPos2 = sAuthenticate.indexOf("=", iPos);
					if(iPos2 >= 0)
					{
						sRealm = sAuthenticate.substring(iPos2+1).trim();
						if(sRealm.length() > 0 && sRealm.charAt(0) == '"')
						{
							sRealm = sRealm.substring(1, sRealm.length());
							int iEnd = sRealm.indexOf('"');
							if(iEnd >= 0) sRealm = sRealm.substring(0, iEnd);
						}
						else if(sRealm.indexOf(',') >= 0) sRealm = sRealm.substring(0, sRealm.indexOf(','));
						if(sRealm.length() > 0 && sRealm.charAt(sRealm.length() -1) == '"')
						{
							sRealm = sRealm.substring(0, sRealm.length() -1);
						}

						sRealm = sRealm.trim();
					}
				}
			}
			HTTPAuthManager.getInstance().callChallengeListener(m_oServerInfo.m_sServerName, sRealm);
		}

		return iResponseCode;
	}

	/**
	 * Return the response data input stream.
	 * port/server should finish writing before requesting response code.
	 * @return
	 * @throws IOException
	 */
	public DataInputStream getResponseData() throws IOException
	{
		if(!m_bConnected){throw new IOException("Not connected");}
		awaitResponse();
		return new DataInputStream(m_oConn.getInputStream());
	}

	/**
	 * Waits for the outstanding request to
	 * 1) be cancelled
	 * 2) timeout
	 * 3) complete
	 * @throws IOException
	 */
	private void awaitResponse() throws IOException
	{
		// A new worker starts only while the request is unfinished. Once it is done, later calls
		// return at once without saving cookies again.
		if(m_oCurrentAsyncRequest == null || !m_oCurrentAsyncRequest.m_bDone)
		{
			Thread t = new Thread(m_oCurrentAsyncRequest);
			// Reset before the worker starts, so a set() left over from an earlier request cannot
			// end this wait early.
			m_oAwaitEvent.reset();
			t.start();
			// When timeouts are disabled, -1 is passed to the wait.
			MoEvent.eWaitResults eResult = m_oAwaitEvent.waitForEvent((m_oServerInfo.m_iConnTimeoutSecs > 0) ? m_oServerInfo.m_iConnTimeoutSecs * 1000 : -1);
			if(eResult == MoEvent.eWaitResults.TimedOut)
			{
				throw new InterruptedIOException("Request Timed Out");
			}
			else if(eResult != MoEvent.eWaitResults.Ok)
			{
				throw new IOException("Error waiting for server response");
			}
			else //ok -- no timeout
			{
				// A cancel also sets the event, so the waiter wakes here and rethrows "Request
				// Cancelled".
				IOException oError = m_oCurrentAsyncRequest.getError();
				if(oError != null)
				{
					throw oError;
				}
				else
				{
					// Response cookies are stored only when the request succeeded.
					CookieJar.saveResponseCookies(m_oConn);
					return;
				}
			}
		}
	}

	/**
	 * disconnects / closes underlying connection if currently open,
	 * else does nothing, (not even releaseConnectionId())
	 * @throws IOException
	 */
	public void disconnect() throws IOException {
		// Only acts when connected. The reserved connid is kept until releaseConnectionId().
		if(m_bConnected)
		{
			m_bConnected = false;
			if(m_oCurrentAsyncRequest != null)
			{
				m_oCurrentAsyncRequest.cancel();
			}

			if(m_oConn != null) {
				m_oConn.disconnect();
			}
		}
	}

	/**
	 * determine a connection id that will result in unique connection to server.
	 * On the very first call, a string is created and cached for all future calls.
	 * Call "releaseConnectionId" when id is no longer needed.
	 * note: the "connid" of a routing string MUST be unique for each outstanding connection.
 	 * @return a connection id string to use for this ServerConnection.  Never returns null.
	 */
	private String determineConnectionId() {
		synchronized(s_listConnectionIds) {
			String sRet;
			// An external id always wins, and it is never reserved or put back in the pool.
			if(m_oServerInfo.getMocaConnectionId().length() > 0) {	// use external id
				sRet = m_oServerInfo.getMocaConnectionId();
			} else if(m_sConnectionIdToReuse != null) {	// reuse current id
					sRet = m_sConnectionIdToReuse;
				} else {
					// For example, the first instance gets "1" and a second gets "2". After "1" is
					// released, the next instance takes "1" again.
					if(s_listConnectionIds.isEmpty()) {	// use new id
						++s_iConnectionIdValues;
						sRet = ""+ s_iConnectionIdValues;
					} else {	// remove and use first available id
						sRet = (String)s_listConnectionIds.elementAt(0);
						s_listConnectionIds.removeElementAt(0);
					}
					m_sConnectionIdToReuse = sRet;	// reserve id for this connection
				}
			return sRet;
		}
	}

	/**
	 * Calling this twice does nothing the second time. The next routing URI from this instance
	 * then reserves a new id.
	 */
	public void releaseConnectionId() {
		if(m_sConnectionIdToReuse != null) {
			synchronized(s_listConnectionIds) {	// make available for use in other HTTP request on same device
				s_listConnectionIds.addElement(m_sConnectionIdToReuse);
				m_sConnectionIdToReuse = null;	// clear reservation
			}
		}
	}

	private Hashtable getHTTPHeaders()
	{
		Map<String, List<String>> mapHttpHeadersSrc = m_oConn.getHeaderFields();

		// copy map to hashtable
		Hashtable oHTTPHeadersTarget = new Hashtable();

		Iterator<String> oSrcMapKeys = mapHttpHeadersSrc.keySet().iterator();

		while(oSrcMapKeys.hasNext())
		{
			String strKey = oSrcMapKeys.next();

			// The status line has a null key in the header map, and Hashtable.put throws on a null
			// key.
			if(strKey != null)
			{
				Vector aValuesCopied = new Vector();

				List<String> lstValues = mapHttpHeadersSrc.get(strKey);

				for(int i = 0; i < lstValues.size(); i++)
				{
					aValuesCopied.addElement(lstValues.get(i));
				}

				oHTTPHeadersTarget.put(strKey, aValuesCopied);
			}
		}

		return oHTTPHeadersTarget;
	}
	/**
	 * Blocks in getResponseCode() on its own thread, so the caller's wait can time out or be
	 * cancelled.
	 */
	private class HttpAsyncRequest implements Runnable
	{
		private boolean m_bDone = false;
		private IOException m_oError = null;
		private boolean m_bCanceled = false;
		public void cancel()
		{
			setError(new InterruptedIOException("Request Cancelled"));
			m_bCanceled = true;
			m_oAwaitEvent.set();
		}
		@Override
		public void run()
		{
			try
			{
				m_oConn.getResponseCode();
				if (!m_bCanceled) {
					// A server "x-oberror: Timeout" header is turned into a failure unless the
					// request was cancelled.
					List<String> lstHeader = m_oConn.getHeaderFields().get("x-oberror");
					if (lstHeader != null && lstHeader.size() > 0) {
						String sResponseErr = lstHeader.get(0);
						if (sResponseErr != null && sResponseErr.equals("Timeout")) {
							throw new IOException("Got ping timeout from server");
						}
					}
				}
			}
			catch(SocketTimeoutException x)
			{
				// Exceptions with no message are replaced so the caller always gets a message.
				if(x.getMessage() == null)
				{
					setError(new IOException("Socket Timeout"));
				}
				else
				{
					setError(x);
				}
			}
			catch(IOException x)
			{
				if(x.getMessage() == null)
				{
					setError(new IOException("IO Error"));
				}
				else
				{
					setError(x);
				}
			}
			catch (Throwable t) {
				// Any other throwable is wrapped, so awaitResponse() only ever rethrows an
				// IOException.
				setError(new IOException(t.getMessage()));
			}
			finally
			{
				// Runs on every path, so the waiting thread of the current request is always woken.
				m_bDone = true;
				if(m_oCurrentAsyncRequest == this)
				{
					m_oAwaitEvent.set();
				}
			}
		}

		/**
		 * Synchronized because the worker writes the error while the waiting thread reads it.
		 */
		public synchronized void setError(IOException x)
		{
			m_oError = x;
		}

		public synchronized IOException getError()
		{
			return m_oError;
		}
	}
}
