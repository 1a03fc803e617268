/*
 * Keeps one shared instance holding the application id, context, callback, connection properties
 * and settings, and drives the device's connection through MessagingClientLib. registerApplication
 * and startConnection both call connect, which checks the inputs and configures and starts or
 * wakes the client. Both then block in waitFor on m_oStatusLock. setConnectionStatus and
 * StatusListener update the status or a rejection under that lock and notify it, so a waiting
 * caller sees connected, refused or timed out.
 */
package com.sybase.mobile;

import android.content.Context;

import com.sybase.collections.StringProperties;
import com.sybase.messaging.common.AndroidContext;
import com.sybase.mo.ClientApp;
import com.sybase.mo.MessagingClientException;
import com.sybase.mo.MessagingClientLib;
import com.sybase.mo.MessagingClientListeners;
import com.sybase.mo.MessagingService;
import com.sybase.mo.eConnectionStatus;
import com.sybase.mo.MoExceptionMessages;
import com.sybase.sup.client.mbs.RegistryUtil;
import com.sybase.sup.client.mbs.SupHandler;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Front door of the messaging client (a singleton, not an android.app.Application): application
 * id, context, callback, connection properties, settings, and registration / connection of the
 * device with the server.
 */
public class Application
{
	public static final int REGISTRATION_STATUS_REGISTERED = 203;
	public static final int CONNECTION_STATUS_CONNECTED = 103;
	public static final int CONNECTION_STATUS_DISCONNECTED = 105;

	/** Connection errors that mean the server refused this device; the wait ends at once. */
	private static final int[] REJECTING_ERRORS = { MoExceptionMessages.COMMERR_TMERR_AUTH_FAIL,
			MoExceptionMessages.COMMERR_TMERR_DEVICEVAL_WRONG_USER, MoExceptionMessages.COMMERR_TMERR_DEVICEVAL_WRONG_DEVICE,
			MoExceptionMessages.COMMERR_TMERR_DEVICEVAL_INVALID_VAL_CODE,
			MoExceptionMessages.COMMERR_TMERR_DEVICEVAL_VALCODE_CHK_FAILED, MoExceptionMessages.COMMERR_TMERR_KILL_PILL,
			MoExceptionMessages.COMMERR_TMERR_SERVER_KEY_VALIDATION_FAILED };
	private static final int WAIT_STEP_MS = 250;

	private static Application s_oInstance;

	private String m_sApplicationIdentifier;
	private ApplicationCallback m_oCallback;
	private Context m_oContext;
	private final ConnectionProperties m_oConnectionProperties = new ConnectionProperties();
	private final ApplicationSettings m_oApplicationSettings = new ApplicationSettings();
	/**
	 * Zero until registerApplication succeeds, then 203.
	 */
	private volatile int m_iRegistrationStatus = 0;
	private volatile int m_iConnectionStatus = CONNECTION_STATUS_DISCONNECTED;
	private final Object m_oStatusLock = new Object();
	/**
	 * Nonzero once StatusListener has seen a rejecting error since the last connect; waitFor then
	 * fails with this code.
	 */
	private int m_iRejectErrorCode = 0;
	private String m_sRejectErrorMessage;
	/**
	 * Guards SupHandler.initialize and the listener registration, so repeated connects do them
	 * once per instance.
	 */
	private boolean m_bHandlerInitialized = false;

	private Application()
	{
	}

	public static synchronized Application getInstance()
	{
		if (s_oInstance == null)
			s_oInstance = new Application();
		return s_oInstance;
	}

	public String getApplicationIdentifier()
	{
		return m_sApplicationIdentifier;
	}

	public void setApplicationIdentifier(String applicationIdentifier)
	{
		m_sApplicationIdentifier = applicationIdentifier;
	}

	public ApplicationCallback getApplicationCallback()
	{
		return m_oCallback;
	}

	public void setApplicationCallback(ApplicationCallback callback)
	{
		m_oCallback = callback;
	}

	public Context getApplicationContext()
	{
		return m_oContext;
	}

	/** Hands the context to every holder the messaging client reads it from. */
	public void setApplicationContext(Context context)
	{
		m_oContext = context;
		// A null context is stored, but the holders keep whatever they had.
		if (context == null)
			return;
		// Falls back to the given context when it has no application context.
		Context oAppContext = (context.getApplicationContext() != null) ? context.getApplicationContext() : context;
		AndroidContext.setContext(oAppContext);
		RegistryUtil.setApplicationContext(oAppContext);
		SupHandler.getInstance().setContect(oAppContext);
		MessagingService.MoTelephonyListener.createInstance(oAppContext);
	}

	public ConnectionProperties getConnectionProperties()
	{
		return m_oConnectionProperties;
	}

	public ApplicationSettings getApplicationSettings()
	{
		return m_oApplicationSettings;
	}

	public int getRegistrationStatus()
	{
		return m_iRegistrationStatus;
	}

	public int getConnectionStatus()
	{
		return m_iConnectionStatus;
	}

	public void setConnectionStatus(int connectionStatus)
	{
		synchronized (m_oStatusLock)
		{
			m_iConnectionStatus = connectionStatus;
			// Wakes waitFor so it rechecks the status at once.
			m_oStatusLock.notifyAll();
		}
	}

	/**
	 * Registers the device with the server given by the connection properties, user name and
	 * activation code, and waits up to timeoutSeconds until it is connected and has the server's
	 * settings. Then the registration status is 203. Throws on failure or timeout.
	 */
	public void registerApplication(int timeoutSeconds)
	{
		// The deadline is fixed before connect, so connect time counts against the timeout: 30
		// seconds started at T ends at T + 30000 ms.
		long lDeadline = System.currentTimeMillis() + timeoutSeconds * 1000L;
		connect();
		waitFor(true, lDeadline, "Registration");
		synchronized (m_oStatusLock)
		{
			// Set only after waitFor returns; a failure or timeout throws first and leaves the
			// status unchanged.
			m_iRegistrationStatus = REGISTRATION_STATUS_REGISTERED;
		}
		if (m_oCallback != null)
			m_oCallback.onRegistrationStatusChanged(REGISTRATION_STATUS_REGISTERED, 0, null);
	}

	/** Starts (or resumes) the connection of a registered device and waits until it is connected. */
	public void startConnection(int timeoutSeconds)
	{
		long lDeadline = System.currentTimeMillis() + timeoutSeconds * 1000L;
		connect();
		// No settings are needed here, and the registration status is left as is.
		waitFor(false, lDeadline, "Connection");
	}

	/** HTTP error of the messaging transport, passed to the callback. */
	public static void onHttpCommunicationError(int errorCode, String errorMessage, Hashtable httpHeaders)
	{
		ApplicationCallback oCallback = getInstance().getApplicationCallback();
		if (oCallback == null)
			return;
		StringProperties oHeaders = new StringProperties();
		if (httpHeaders != null)
		{
			Enumeration e = httpHeaders.keys();
			while (e.hasMoreElements())
			{
				Object oKey = e.nextElement();
				Object oValue = httpHeaders.get(oKey);
				// Null values are passed on as empty strings.
				if (oKey != null)
					oHeaders.put(oKey.toString(), oValue == null ? "" : oValue.toString());
			}
		}
		oCallback.onHttpCommunicationError(errorCode, errorMessage, oHeaders);
	}

	/**
	 * Context holders, MessagingClientLib.initInstance, the connection settings (ids 1, 2, 3,
	 * 10001, 10002, 20), SupHandler.initialize once (it initializes the client), then startClient,
	 * or connectNow when the client already runs.
	 */
	private void connect()
	{
		String sAppId = m_sApplicationIdentifier;
		ConnectionProperties p = m_oConnectionProperties;
		// Each check throws before anything is configured, so a missing input leaves the client
		// untouched.
		if (sAppId == null || sAppId.length() == 0)
			throw new ApplicationRuntimeException("Application identifier is not set.");
		if (m_oContext == null && AndroidContext.getContext() == null)
			throw new ApplicationRuntimeException("Application context is not set.");
		if (p.getServerName() == null || p.getServerName().length() == 0 || p.getPortNumber() <= 0)
			throw new ApplicationRuntimeException("Server name and port number must be set.");
		// The password property serves as the activation code.
		if (p.getUserName() == null || p.getUserName().length() == 0 || p.getPassWord() == null
				|| p.getPassWord().length() == 0)
			throw new ApplicationRuntimeException("User name and activation code must be set.");
		if (m_oContext != null)
			setApplicationContext(m_oContext);

		// Emptied so a registration waits for settings that arrive after this connect, not
		// settings left over from before.
		m_oApplicationSettings.clear();
		try
		{
			MessagingClientLib.initInstance(sAppId);
			MessagingClientLib oLib = MessagingClientLib.getInstance();
			if (p.getHttpHeaders() != null || p.getHttpCookies() != null)
				MessagingClientLib.setHTTPHeaders(p.getHttpHeaders() != null ? new Hashtable(p.getHttpHeaders()) : null,
						p.getHttpCookies() != null ? new Hashtable(p.getHttpCookies()) : null);
			oLib.setConnectionProperties(p.getServerName(), p.getPortNumber(), p.getFarmId(), p.getUserName(),
					p.getPassWord());
			// after the restart, so that a late refusal of earlier settings does not count
			synchronized (m_oStatusLock)
			{
				m_iRejectErrorCode = 0;
				m_sRejectErrorMessage = null;
			}
			// True only when the protocol is exactly "https"; a null protocol gives false.
			oLib.setConfigProperty(20, Boolean.valueOf("https".equals(p.getNetworkProtocol())));
			synchronized (this)
			{
				if (!m_bHandlerInitialized)
				{
					SupHandler.getInstance().initialize();
					// Added only once, so later connects do not add another listener.
					oLib.addConnectionStateListener(new StatusListener());
					m_bHandlerInitialized = true;
				}
			}
			// A running client is only woken; otherwise it is started.
			if (ClientApp.isRunning())
				oLib.connectNow();
			else
			{
				try
				{
					oLib.startClient();
				}
				catch (MessagingClientException e)
				{
					// 14810: started before, but its engine did not come up; wake it instead
					if (e.getErrorCode() != 14810)
						throw e;
					oLib.connectNow();
				}
			}
		}
		catch (MessagingClientException e)
		{
			// The client's error code is kept in the runtime exception.
			throw new ApplicationRuntimeException(e.getErrorCode(), e.getMessage());
		}
	}

	private void waitFor(boolean bNeedSettings, long lDeadline, String sWhat)
	{
		synchronized (m_oStatusLock)
		{
			while (true)
			{
				// A refusal is checked before the connected state, so it wins even when a
				// connected status was also set.
				if (m_iRejectErrorCode != 0)
					throw new ApplicationRuntimeException(m_iRejectErrorCode, sWhat + " failed: " + m_sRejectErrorMessage
							+ " (" + m_iRejectErrorCode + ")");
				if (m_iConnectionStatus == CONNECTION_STATUS_CONNECTED
						&& (!bNeedSettings || m_oApplicationSettings.isAvailable()))
					return;
				long lLeft = lDeadline - System.currentTimeMillis();
				if (lLeft <= 0)
					throw new ApplicationRuntimeException(sWhat + " timed out: "
							+ (m_iConnectionStatus != CONNECTION_STATUS_CONNECTED ? "the device is not connected to the server."
									: "the server sent no application settings."));
				try
				{
					// Waking at least every 250 ms rechecks the deadline and notices settings that
					// become available without a notify.
					m_oStatusLock.wait(Math.min(lLeft, WAIT_STEP_MS));
				}
				catch (InterruptedException e)
				{
					// Restores the interrupt flag before failing.
					Thread.currentThread().interrupt();
					throw new ApplicationRuntimeException(sWhat + " interrupted.");
				}
			}
		}
	}

	/** Notes connection errors that mean the server refused the device. */
	private class StatusListener implements MessagingClientListeners.ConnectionStateListener
	{
		public void onConnectionStateChanged(eConnectionStatus eStatus, int iType, int iErrorCode, String sErrorMessage)
		{
			// Only a disconnect that carries an error code matters; codes not in the list are
			// ignored, and the wait runs on to its deadline.
			if (eStatus != eConnectionStatus.DISCONNECTED || iErrorCode == 0)
				return;
			for (int iCode : REJECTING_ERRORS)
			{
				if (iCode == iErrorCode)
				{
					synchronized (m_oStatusLock)
					{
						m_iRejectErrorCode = iErrorCode;
						m_sRejectErrorMessage = sErrorMessage;
						// Wakes a waiting caller so it fails at once with this code and message.
						m_oStatusLock.notifyAll();
					}
					return;
				}
			}
		}
	}
}
