/*
 * Wraps one ClientApp behind a process-wide singleton and moves it through four states: shut down,
 * initialized, started and restarting. Callers must call initInstance with an application id
 * before getInstance. Most public calls then go through checkClientState. That check initializes a
 * shut-down client when the shut-down state is not allowed, and otherwise rejects a wrong state
 * with error 14810. Registered objects and listeners are remembered so that restartClient can tear
 * the client down and rebuild it. Config setters and provisioning from a local file or from
 * SeedDataAPI seed data write ClientConfig, and restart the client when connection values change.
 */
package com.sybase.mo;

import com.sybase.afaria.SeedDataAPI;
import com.sybase.messaging.common.ClientConfig;
import com.sybase.messaging.common.ClientProvision;
import com.sybase.messaging.common.PlatformUtils;
import com.sybase.messaging.common.SharedUtils;
import com.sybase.messaging.common.persist.Property;
import com.sybase.messaging.http.HTTPAuthManager;
import com.sybase.messaging.traveler.persist.TmServerKeys;
import com.sybase.sup.pim.PimRuntimeException;
import com.sybase.sup.pim.PimStoreManager;
import com.sybase.sup.pim.PimStoreManagerImpl;

import java.util.Hashtable;
import java.util.Vector;

public class MessagingClientLib {
	/**
	 * Each state is its own bit, so a set of allowed states can be passed as an OR mask.
	 * m_iClientState itself is only ever assigned one of these single bits.
	 */
	private static final int CLIENT_SHUTDOWN = 0x0001;
	private static final int CLIENT_INITIALIZED = 0x0002;
	private static final int CLIENT_STARTED = 0x0004;
	private static final int CLIENT_RESTARTING = 0x0008;
	/**
	 * All four state bits ORed together (1|2|4|8 = 15). A check with this mask accepts every state
	 * and never triggers the lazy initialization in checkClientState.
	 */
	private static final int CLIENT_ANY_STATE = 0x000F;

	/** used to prevent multiple init */
	private static Object s_oSync = new Object();
	/**
	 * Volatile so the unlocked first read in getInstance sees a fully built instance. s_oSync also
	 * guards the registered-object lists and the listener clear.
	 */
	private static volatile MessagingClientLib s_oClientLib = null;

	private PushListener m_oPushListenerThread;
	/**
	 * Objects passed to register, kept so restartClient can register them again on the fresh
	 * ClientApp. Emptied on a normal shutdown but kept during a restart.
	 */
	private Vector m_lstMocaObjects = new Vector();
	private Vector m_lstMocaAsyncResponses = new Vector();
	/**
	 * Set to null by shutdownClient and recreated by checkClientState, so it should be reached
	 * only after a state check.
	 */
	private ClientApp m_oClientApp = new ClientApp();
	private int m_iClientState = CLIENT_SHUTDOWN;
	/**
	 * Created lazily on the first getPimStoreManager call and then reused.
	 */
	private PimStoreManager m_oPimStoreManager = null;
	private ListenerManager m_oListenerManager = new ListenerManager();

	private MessagingClientLib() {
	}

	/**
	 * Resets MessagingClientLib instance for the purpose of unit testing.
	 */
	static synchronized void resetForTesting() {
		// Drops the singleton and builds a new one at once; getInstance still requires the app id
		// to have been set by initInstance.
		s_oClientLib = null;
		getInstance();
	}

	static synchronized void nullForTesting() {
		// Leaves the singleton unset, so the next getInstance call creates a fresh one.
		s_oClientLib = null;
	}

	public static synchronized void initInstance(String sMbsAppId) throws MessagingClientException {
		try {
			// Must come first, because getInstance refuses to run until this id is set. Any
			// failure in this block, including from logging, is rethrown as error 14803.
			SharedUtils.setSupAppId(sMbsAppId);

			int iLevel = MocaLog.getLog().getMocaLogLevel().toInt();
			MocaLog.getLog().logMessage(
					"MessagingClientLib: initInstance. App ID: " + sMbsAppId + ", Log Level " + iLevel,
					MocaLog.eMocaLogLevel.Normal);
		} catch (Exception ex) {
			throw new MessagingClientException(14803, ex.getMessage());
		}
		/** Create instance so binary files are cleaned */
		MoBinary oMoBin = new MoBinary(new byte[] {});
		// The empty MoBinary is built only to reach cleanOldFiles, so binary files left from
		// earlier runs are removed on every initInstance call.
		oMoBin.cleanOldFiles();
	}

	/**
	 * Returns the lazily created singleton using double-checked locking on s_oSync. Throws a
	 * RuntimeException if initInstance has not set the app id, and wraps any construction failure
	 * in a RuntimeException after logging it.
	 */
	public static MessagingClientLib getInstance() {
		if (SharedUtils.getSupAppId() == null)
			throw new RuntimeException(
					"MessagingClientLib: initInstance must be called prior to getInstance");
		if (s_oClientLib == null) {
			try {
				synchronized (s_oSync) {
					if (s_oClientLib == null) {
						s_oClientLib = new MessagingClientLib();
					}
				}
			} catch (Exception e) {
				MocaLog.getLog().logMessage(
						"MessagingClientLib: getInstance exception: ", e,
						MocaLog.eMocaLogLevel.Normal);
				throw new RuntimeException("MessagingClientLib: Failed to create instance:"
						+ e.getMessage());
			}
		}
		return s_oClientLib;
	}

	/**
	 * Initializes the client; this is needed before objects can be registered.
	 */
	private synchronized void initClient() throws MessagingClientException {
		MocaLog.getLog().logMessage("MessagingClientLib: initClient.",
				MocaLog.eMocaLogLevel.Everything);
		// Passing only the shut-down bit means this check never re-enters initClient. A client
		// that is already initialized or started is rejected with 14810.
		checkClientState(CLIENT_SHUTDOWN);

		try {
			// Initialization is refused with 14802 until the config reports itself initialized.
			if (!m_oClientApp.getConfig().isInitialized()) {
				MocaLog.getLog().logMessage(
						"MessagingClientLib: initClient error. "
								+ "Start aborted due to incomplete configuration.",
						MocaLog.eMocaLogLevel.Normal);
				throw new MessagingClientException(14802, "Connection settings are "
						+ "incomplete.");
			}

			if (!m_oClientApp.initialize()) {
				throw new MessagingClientException(14806,
						"Client failed to initialize.");
			}

			// The state moves to initialized before the listener manager and credentials callback
			// are attached, so it stays initialized if those later steps throw.
			m_iClientState = CLIENT_INITIALIZED;
			MocaLog.getLog().logMessage("MocaLibrary: CLIENT_INITIALIZED: ",
					MocaLog.eMocaLogLevel.Everything);
			// Hands the shared ListenerManager, which survives restarts, to the new ClientApp.
			m_oClientApp.RegisterLibraryListenerManager(m_oListenerManager);
			/** Set the callback so that credentials changes will reset the backoff counter */
			HTTPAuthManager
					.setHTTPCredentialsChangedListener(new HTTPAuthManager.HTTPCredentialsChangedListener() {

						// Reads m_oClientApp when the callback fires, so it targets whichever
						// ClientApp is current at that moment.
						public void OnCredentialsChanged() {
							m_oClientApp.resetBackoff();
						}

						public void suspendConnection() {
							try {
								// Goes through the singleton and the synchronized
								// suspendConnection. Any failure, such as a state error when the
								// client is not started, is only logged.
								MessagingClientLib.getInstance().suspendConnection();
							} catch (Exception x) {
								MocaLog.getLog().logMessage(
										"MocaLibrary: error suspending connection: "
												+ x.getMessage(), MocaLog.eMocaLogLevel.Normal);
							}
						}
					});
		} catch (Exception e) {
			MocaLog.getLog().logMessage("MocaLibrary: client initialize exception: ", e,
					MocaLog.eMocaLogLevel.Normal);
			// handleException always throws, so any failure here surfaces as a
			// MessagingClientException.
			handleException(e);
		}
	}

	/** Starts the initialized client and its background processing. */
	public synchronized void startClient() throws MessagingClientException {
		MocaLog.getLog().logMessage("MessagingClientLib: startClient.",
				MocaLog.eMocaLogLevel.Everything);
		// If the client is shut down, this check initializes it first; an already started client
		// is rejected with 14810.
		checkClientState(CLIENT_INITIALIZED);

		try {
			if (!m_oClientApp.getConfig().isInitialized()) {
				MocaLog.getLog().logMessage(
						"MessagingClientLib: startClient error. "
								+ "Start aborted due to incomplete configuration.",
						MocaLog.eMocaLogLevel.Normal);
				throw new MessagingClientException(14802, "Connection settings are "
						+ "incomplete.");
			}

			// Records client event 1 with the ClientApp before anything starts; shutdownClient
			// records event 4.
			m_oClientApp.logClientEvent(1);

			// A new PushListener is created on every start. On Android it is created but not
			// started here, and shutdownClient likewise only stops it off Android.
			m_oPushListenerThread = new PushListener();
			/** The push listener thread is not started here on Android */
			if (!PlatformUtils.isAndroid()) {
				m_oPushListenerThread.start();
			}
			m_oClientApp.startClient();
			// The state becomes started only after ClientApp.startClient returns; if that call
			// throws, the state stays initialized.
			m_iClientState = CLIENT_STARTED;
			MocaLog.getLog().logMessage("MocaLibrary: CLIENT_STARTED: ",
					MocaLog.eMocaLogLevel.Everything);
		} catch (Exception e) {
			MocaLog.getLog().logMessage("MocaLibrary: startClient exception: ", e,
					MocaLog.eMocaLogLevel.Normal);
			handleException(e);
		}
	}

	public synchronized void shutdownClient() throws MessagingClientException {
		MocaLog.getLog().logMessage("MessagingClientLib: shutdownClient.",
				MocaLog.eMocaLogLevel.Everything);

		// A client already shut down makes this call do nothing, so repeated calls have no further
		// effect.
		if (m_iClientState != CLIENT_SHUTDOWN) {
			try {
				m_oClientApp.logClientEvent(4);

				if ((m_oPushListenerThread != null) && (!PlatformUtils.isAndroid())) {
					m_oPushListenerThread.stop();
				}

				// Dropping the ClientApp makes checkClientState build a new one, so the next
				// initialization starts from a fresh object.
				if (m_oClientApp != null) {
					m_oClientApp.uninitialize();
					m_oClientApp = null;
				}

				/**
				 * Clear the ClientConfig instance so that changed values are read in again.
				 */
				ClientConfig.reset();

				// On a normal shutdown the lists are emptied under s_oSync, the same lock register
				// uses to append, so an append cannot interleave with the clear.
				if ((m_iClientState & CLIENT_RESTARTING) == 0) {
					/**
					 * During restartClient, we need to keep our listeners and keep our
					 * MocaObject/AsyncResponses list so we can re-register them
					 */
					synchronized (s_oSync) {
						m_oListenerManager.deleteAll();
						m_lstMocaObjects.removeAllElements();
						m_lstMocaAsyncResponses.removeAllElements();
					}
				}

				// Reached in both the normal and the restart case, which is what lets
				// restartClient call initClient next.
				m_iClientState = CLIENT_SHUTDOWN;
				MocaLog.getLog().logMessage("MocaLibrary: CLIENT_SHUTDOWN: ",
						MocaLog.eMocaLogLevel.Everything);
			} catch (Exception e) {
				MocaLog.getLog().logMessage("MocaLibrary: shutdownClient exception: ", e,
						MocaLog.eMocaLogLevel.Normal);
				handleException(e);
			}
		}
	}

	public synchronized void restartClient() throws MessagingClientException {
		MocaLog.getLog().logMessage("MessagingClientLib: restartClient.",
				MocaLog.eMocaLogLevel.Everything);
		// A shut-down client is initialized by this check before the restart proceeds; a client
		// already restarting is rejected with 14810.
		checkClientState(CLIENT_INITIALIZED | CLIENT_STARTED);

		try {
			// The prior state decides at the end whether the client is started again; a client
			// that was only initialized is left initialized.
			int iOldClientState = m_iClientState;
			m_iClientState = CLIENT_RESTARTING;
			MocaLog.getLog().logMessage("MocaLibrary: CLIENT_RESTARTING: ",
					MocaLog.eMocaLogLevel.Everything);
			// shutdownClient sees the restarting state, so it keeps the lists and listeners, then
			// sets the state to shut down, which initClient requires.
			shutdownClient();
			initClient();

			int i;
			/** Re-register all the MocaObjects and MocaAsyncResponses */
			for (i = 0; i < m_lstMocaObjects.size(); i++) {
				// Registers straight on the new ClientApp rather than through the public register
				// methods, which would append each object to the lists a second time.
				m_oClientApp.register((MocaObject) m_lstMocaObjects.elementAt(i));
			}

			for (i = 0; i < m_lstMocaAsyncResponses.size(); i++) {
				m_oClientApp.register((MocaAsyncResponse) m_lstMocaAsyncResponses.elementAt(i));
			}
			if (iOldClientState == CLIENT_STARTED) {
				startClient();
			}
		} catch (Exception e) {
			// The logged state depends on which step failed: restarting if shutdown threw, shut
			// down if initClient threw, or initialized if a later step threw.
			MocaLog.getLog().logMessage(
					"MocaLibrary: restartClient exception (state = " + m_iClientState + "): ", e,
					MocaLog.eMocaLogLevel.Normal);
			handleException(e);
		}
	}

	/** Returns true while the client is restarting. */
	boolean isRestarting() {
		// True only between restartClient marking the state and shutdownClient setting it to shut
		// down, or if the shutdown step throws first. It reads the field without taking the lock.
		return m_iClientState == CLIENT_RESTARTING;
	}

	public synchronized void resumeConnection() throws MessagingClientException {
		MocaLog.getLog().logMessage("MessagingClientLib: resumeConnection.",
				MocaLog.eMocaLogLevel.Everything);
		// A shut-down client is initialized by this check but still fails it, because initialized
		// does not match the started bit.
		checkClientState(CLIENT_STARTED);

		// The connection is started only if it is stopped, so repeated resume calls do nothing
		// more.
		if (m_oClientApp.getMocaClient().isStopped()) {
			try {
				m_oClientApp.startMocaClient();
			} catch (Exception e) {
				MocaLog.getLog().logMessage("MocaLibrary: resumeConnection exception: ", e,
						MocaLog.eMocaLogLevel.Normal);
				handleException(e);
			}
		}
	}

	public synchronized void suspendConnection() throws MessagingClientException {
		MocaLog.getLog().logMessage("MessagingClientLib: suspendConnection.",
				MocaLog.eMocaLogLevel.Everything);
		checkClientState(CLIENT_STARTED);

		// Stops the connection only while it is running, so repeated suspend calls do nothing
		// more.
		if (!m_oClientApp.getMocaClient().isStopped()) {
			try {
				m_oClientApp.stopMocaClient();
			} catch (Exception e) {
				MocaLog.getLog().logMessage("MocaLibrary: suspendConnection exception: ", e,
						MocaLog.eMocaLogLevel.Normal);
				handleException(e);
			}
		}
	}

	/**
	 * Not synchronized on the instance; only the list append is guarded by s_oSync. The object is
	 * recorded only after ClientApp accepts it, so a failed registration is not replayed on
	 * restart.
	 */
	public void register(MocaAsyncResponse oObject) throws MessagingClientException {
		MocaLog.getLog().logMessage("MessagingClientLib: register MocaAsyncResponse.",
				MocaLog.eMocaLogLevel.Everything);
		// Allowed only while initialized. A shut-down client is initialized here first, and a
		// started client rejects registration with 14810.
		checkClientState(CLIENT_INITIALIZED);

		try {
			m_oClientApp.register(oObject);
			synchronized (s_oSync) {
				m_lstMocaAsyncResponses.addElement(oObject);
			}

		} catch (Exception e) {
			MocaLog.getLog().logMessage("register MocaAsyncResponse: exception: ", e,
					MocaLog.eMocaLogLevel.Detailed);
			handleException(e);
		}
	}

	/**
	 * Same flow as the async-response overload, recording the object in m_lstMocaObjects for
	 * re-registration.
	 */
	public void register(MocaObject oObject) throws MessagingClientException {
		MocaLog.getLog().logMessage("MessagingClientLib: register MocaObject.",
				MocaLog.eMocaLogLevel.Everything);
		checkClientState(CLIENT_INITIALIZED);

		try {
			m_oClientApp.register(oObject);
			synchronized (s_oSync) {
				m_lstMocaObjects.addElement(oObject);
			}
		} catch (Exception e) {
			MocaLog.getLog().logMessage("register MocaObject: exception: ", e,
					MocaLog.eMocaLogLevel.Detailed);
			handleException(e);
		}
	}

	public void connectNow() throws MessagingClientException {
		MocaLog.getLog().logMessage("MessagingClientLib: connectNow.",
				MocaLog.eMocaLogLevel.Everything);
		checkClientState(CLIENT_STARTED);
		try {
			m_oClientApp.connectNow();
		} catch (Exception e) {
			MocaLog.getLog()
					.logMessage("connectNow: exception: ", e, MocaLog.eMocaLogLevel.Detailed);
			handleException(e);
		}
	}

	/**
	 * Swallows any state error so the answer always comes from the current config. With the
	 * all-states mask, the check only recreates a ClientApp cleared by shutdown.
	 */
	public boolean isConfigured() {
		try {
			checkClientState(CLIENT_ANY_STATE);
		} catch (Exception e) {
		}

		return m_oClientApp.getConfig().isInitialized();
	}

	/**
	 * Returns the Value field of the property fetched with the flag true. Failures are rethrown
	 * through handleException.
	 */
	public Object getConfigProperty(int iPropId) throws MessagingClientException {
		MocaLog.getLog().logMessage("MessagingClientLib: getConfigProperty",
				MocaLog.eMocaLogLevel.Everything);
		checkClientState(CLIENT_ANY_STATE);
		Object o;

		try {
			Property oProp = getClientApp().getConfig().getProperty(iPropId, true);
			o = oProp.Value;
		} catch (Exception e) {
			MocaLog.getLog()
					.logMessage("getConfigProperty: exception: ", e, MocaLog.eMocaLogLevel.Detailed);
			handleException(e);
			o = null;
		}

		return o;
	}

	public boolean propertyIsDisplayOnly(int iPropId) throws MessagingClientException {
		boolean z;
		MocaLog.getLog().logMessage("MessagingClientLib: propertyDisplayOnly",
				MocaLog.eMocaLogLevel.Everything);
		checkClientState(CLIENT_ANY_STATE);

		try {
			Property oProp = getClientApp().getConfig().getProperty(iPropId, true);
			// Display mode 1 is the only value treated as display-only; every other mode counts as
			// writable here.
			z = (oProp.DisplayMode == 1);
		} catch (Exception e) {
			MocaLog.getLog()
					.logMessage("getConfigProperty: exception: ", e, MocaLog.eMocaLogLevel.Detailed);
			handleException(e);
			z = false;
		}

		return z;
	}

	public void setConfigProperty(int iPropId, Object oValue) throws MessagingClientException {
		boolean bValueSet = false;
		boolean bValueChanged = true;
		MocaLog.getLog().logMessage("MessagingClientLib: setConfigProperty",
				MocaLog.eMocaLogLevel.Everything);
		checkClientState(CLIENT_ANY_STATE);

		// Checked before the value is inspected, so a display-only property is rejected with 14804
		// even when the value is null or unchanged.
		if (propertyIsDisplayOnly(iPropId)) {
			throw new MessagingClientException(14804, "Property is display only");
		}

		try {
			ClientConfig oCfg = getClientApp().getConfig();

			// The null case throws inside the try, but handleException rethrows a
			// MessagingClientException unchanged, so the caller still sees 14805.
			if (oValue == null) {
				throw new MessagingClientException(14805,
						"setConfigProperty: ERROR: value cannot be null.");
			} else if (oValue instanceof String) {
				MocaLog.getLog().logMessage(
						"MessagingClientLib: setConfigProperty ("
								+ Integer.toString(iPropId) + "): " + (String) oValue,
						MocaLog.eMocaLogLevel.Detailed);
				// Each branch asks the config first and writes only on a change. An unchanged
				// value leaves both flags false, so nothing is committed and no error is raised.
				bValueChanged = oCfg.checkPropertyChanged(iPropId, (String) oValue, null);
				if (bValueChanged) {
					bValueSet = oCfg.setPropertyValueByClient(iPropId, (String) oValue);
				}
			} else if (oValue instanceof Integer) {
				MocaLog.getLog().logMessage(
						"MessagingClientLib: setConfigProperty ("
								+ Integer.toString(iPropId) + "): "
								+ ((Integer) oValue).toString(), MocaLog.eMocaLogLevel.Detailed);
				bValueChanged = oCfg.checkPropertyChanged(iPropId, ((Integer) oValue).toString(),
						null);
				if (bValueChanged) {
					bValueSet = oCfg.setPropertyValueByClient(iPropId, ((Integer) oValue)
							.intValue());
				}
			} else if (oValue instanceof Boolean) {
				MocaLog.getLog().logMessage(
						"MessagingClientLib: setConfigProperty ("
								+ Integer.toString(iPropId) + "): "
								+ ((Boolean) oValue).toString(), MocaLog.eMocaLogLevel.Detailed);
				// Booleans are compared in text form, true as "1" and false as "0". For example,
				// passing true while checkPropertyChanged finds "1" stored counts as unchanged.
				bValueChanged = oCfg.checkPropertyChanged(iPropId,
						((Boolean) oValue).booleanValue() ? "1" : "0", null);
				if (bValueChanged) {
					bValueSet = oCfg.setPropertyValueByClient(iPropId, ((Boolean) oValue)
							.booleanValue());
				}
			} else {
				throw new MessagingClientException(14804,
						"setConfigProperty: ERROR: Invalid property value type.");
			}
			// Commits once, and only when the setter reported success.
			if (bValueSet) {
				oCfg.commit();
			}
		} catch (Exception e) {
			MocaLog.getLog().logMessage("setConfigProperty: exception: ", e,
					MocaLog.eMocaLogLevel.Detailed);
			handleException(e);
		}

		// A change the setter refused ends here with 14804: a property whose display mode is 1 is
		// reported as locked, any other refusal as unable to set.
		if (bValueChanged && !bValueSet) {
			Property oProp = getClientApp().getConfig().getProperty(iPropId, true);
			String sMsg;
			if (oProp.DisplayMode == 1) {
				sMsg = "setConfigProperty: Property is locked. ID = " + iPropId;
			} else {
				sMsg = "setConfigProperty: Unable to set value. ID = " + iPropId;
			}
			throw new MessagingClientException(14804, sMsg);
		}
	}

	public void
			setConnectionProperties(String sServer, int iPort, String sCompanyId, String sUser,
					String sActCode) throws MessagingClientException {
		MocaLog.getLog().logMessage("MessagingClientLib: setConnectionProperties",
				MocaLog.eMocaLogLevel.Everything);
		checkClientState(CLIENT_ANY_STATE);

		try {
			ClientConfig oCfg = getClientApp().getConfig();
			// Must run before the setters below, since afterwards the config would already hold
			// the new values and nothing would compare as changed.
			boolean bConnectionModified = isConnectionModified(sServer, iPort, sCompanyId, sUser,
					sActCode);

			// All five values are written and committed even when unchanged; only the restart
			// depends on the comparison.
			oCfg.setPropertyValueByClient(1, sServer);
			oCfg.setPropertyValueByClient(2, iPort);
			oCfg.setPropertyValueByClient(3, sCompanyId);
			oCfg.setPropertyValueByClient(10001, sUser);
			oCfg.setPropertyValueByClient(10002, sActCode);
			oCfg.commit();

			if (bConnectionModified) {
				MocaLog.getLog().logMessage(
						"MessagingClientLib: setConnectionProperties "
								+ "- server configuration changes detected!",
						MocaLog.eMocaLogLevel.Normal);
				// Clears stored server keys and restarts the client unless it is shut down.
				handleConnectionChange();
			}
		} catch (Exception e) {
			MocaLog.getLog().logMessage("setConnectionProperties: exception: ", e,
					MocaLog.eMocaLogLevel.Detailed);
			handleException(e);
		}
	}

	/**
	 * Provisions the client from the local ocd file at the given path. Raise an exception if
	 * already configured.
	 */
	public void provisionApplicationIfRequired(String sFilePath) throws MessagingClientException {
		boolean bFailIfConfigured = true;
		provisionFromLocalFile(sFilePath, bFailIfConfigured);
	}

	private void provisionFromLocalFile(String sFilePath, boolean bFailIfConfigured)
			throws MessagingClientException {
		String sMsg;
		boolean provisionDevice;
		try {
			sMsg = "MessagingClientLib: provisionFromLocalFile (" + sFilePath + "): ";

			// getInstance returns this same singleton, so this asks the current client whether it
			// is configured.
			boolean bIsConfigured = getInstance().isConfigured();

			// Both branches throw 14810, so bFailIfConfigured only changes the logged message; the
			// catch below then rewraps the error as 14815.
			if (bIsConfigured) {
				if (bFailIfConfigured) {
					sMsg = sMsg + "Already configured - operation invalid.";
					MocaLog.getLog().logMessage(sMsg, MocaLog.eMocaLogLevel.Normal);
					throw new MessagingClientException(14810, sMsg);
				} else {
					sMsg = sMsg + "Already configured - re-provision not supported.";
					MocaLog.getLog().logMessage(sMsg, MocaLog.eMocaLogLevel.Normal);
					throw new MessagingClientException(14810, sMsg);
				}
			}

			// Check if file exists
			if (sFilePath != null && sFilePath.length() != 0) {
				if (!PlatformUtils.fileExists(sFilePath)) {
					sMsg = sMsg + "File path not found.";
					MocaLog.getLog().logMessage(sMsg, MocaLog.eMocaLogLevel.Normal);
					throw new MessagingClientException(14817, sMsg);
				}
			}

			// Not configured
			MocaLog.getLog().logMessage(sMsg + "Not yet configured - to try provision.",
					MocaLog.eMocaLogLevel.Normal);

			MocaLog.getLog().logMessage(sMsg, MocaLog.eMocaLogLevel.Normal);
			ClientProvision oProvision = new ClientProvision();
			// A null or empty path skips the existence check above and reaches provisionDevice
			// unchanged.
			provisionDevice = oProvision.provisionDevice(sFilePath);
		} catch (Exception e) {
			String sError = "Exception while provisioning: " + e.toString();
			MocaLog.getLog().logMessage(sError, e, MocaLog.eMocaLogLevel.Normal);
			// Every exception from the steps above, including the 14810 and 14817 errors thrown
			// there, leaves as 14815 with the original text in the message.
			throw new MessagingClientException(14815, sError);
		}

		// A false result from provisionDevice, with no exception, is reported separately as a
		// file-format failure.
		if (!provisionDevice) {
			throw new MessagingClientException(14815,
					"provisionFromLocalFile: Failed to import file data. Check the file format.");
		}
	}

	public void provisionApplicationIfRequired() throws MessagingClientException {
		boolean bFailIfConfigured = true;
		provisionFromServerSeedFile(bFailIfConfigured);
	}

	private void provisionFromServerSeedFile(boolean bFailIfConfigured)
			throws MessagingClientException {
		String sMsg;
		try {
			sMsg = "MessagingClientLib: provisionFromServerSeedFile: ";

			boolean bIsConfigured = getInstance().isConfigured();
			if (!bIsConfigured) {
				// Not configured
				MocaLog.getLog().logMessage(
						sMsg + "not configured - try provision at: " + System.currentTimeMillis(),
						MocaLog.eMocaLogLevel.Normal);

				importProvisioningFileDataFromAfaria();
			} else {
				if (bFailIfConfigured) {
					sMsg = sMsg + "already configured - not checking for seed file.";
					MocaLog.getLog().logMessage(sMsg, MocaLog.eMocaLogLevel.Normal);
					throw new MessagingClientException(14810, sMsg);
				} else {
					// Already configured, re-provision is not performed
					sMsg = sMsg + "already configured - try re-provision at: "
							+ System.currentTimeMillis();
					MocaLog.getLog().logMessage(sMsg, MocaLog.eMocaLogLevel.Normal);
					throw new MessagingClientException(14810, sMsg);
				}
			}
		} catch (MessagingClientException mce) {
			// MessagingClientExceptions, such as the 14810 above or the seed-data codes from the
			// import, are logged through getAmpHostLog and rethrown unchanged; anything else
			// becomes 14815.
			MocaLog.getAmpHostLog().logMessage(
					"Error getting seed data from Afaria, details: " + mce.toString(),
					MocaLog.eMocaLogLevel.Normal);
			throw mce;
		} catch (Exception e) {
			sMsg = "Exception getting seed data from Afaria, details: " + e.toString();
			MocaLog.getLog().logMessage(sMsg, e, MocaLog.eMocaLogLevel.Normal);
			throw new MessagingClientException(14815, sMsg);
		}
	}

	/**
	 * Retrieves provisioning seed data from Afaria and imports it into the client config.
	 */
	private void importProvisioningFileDataFromAfaria() throws MessagingClientException {

		MocaLog.getLog().logMessage("MessagingClientLib: setConnectionPropertiesFromServerSeedFile",
				MocaLog.eMocaLogLevel.Everything);
		checkClientState(CLIENT_ANY_STATE);
		try
			{
			// Takes a snapshot of the connection values before the import. Comparing it afterwards
			// against the imported config shows whether the connection changed.
			ClientConfig oCfg = getClientApp().getConfig();
			String sServer = (String) oCfg.getProperty(1, true).Value;
			// The port is cast to Integer; any other stored type throws ClassCastException, which
			// the final catch turns into 14815.
			int iPort = ((Integer) oCfg.getProperty(2, true).Value).intValue();
			String sCompanyId = (String) oCfg.getProperty(3, true).Value;
			String sUser = (String) oCfg.getProperty(10001, true).Value;
			String sActCode = (String) oCfg.getProperty(10002, true).Value;

			// retrieveSeedData is called with null, and its result is used as the seed file name
			// for the import.
			String sSeedFileName = SeedDataAPI.retrieveSeedData(null);

			ClientProvision oProvisioner = new ClientProvision();
			boolean prov = oProvisioner.importProvisioningFileData(sSeedFileName);

			// A false import result throws 14815, which the general catch below rewraps as another
			// 14815 carrying this exception's text.
			if (prov == false) {
				throw new MessagingClientException(14815,
						"Failed to parse seed data");
			}

			// Passes the old values, so the comparison is the old snapshot against the newly
			// imported config. If the config still reports uninitialized, no change is reported.
			boolean bConnectionModified = isConnectionModified(sServer, iPort, sCompanyId, sUser,
					sActCode);

			if (bConnectionModified) {
				MocaLog.getLog().logMessage(
						"MessagingClientLib: setConnectionPropertiesFromServerSeedFile - "
								+ "server configuration changes detected!",
						MocaLog.eMocaLogLevel.Normal);
				handleConnectionChange();
			}
			}
		catch(SeedDataAPI.SeedDataAPIException x)
			{
			// Seed-data error code 1 maps to 14900 and code 3 to 14902; every other code maps to
			// 14901.
			switch(x.getErrorCode())
				{
				case 1:
					throw new MessagingClientException(
							14900,
							x.toString());
				case 3:
					throw new MessagingClientException(
							14902,
							x.toString());
				default:
					//Default is just the general exception has happened
					throw new MessagingClientException(14901, x.toString());
				}


			}
		catch(Exception x)
			{
			MocaLog.getLog().logMessage("setConnectionProperties: Unable to retrieve seed file: ", x,
					MocaLog.eMocaLogLevel.Normal);
			throw new MessagingClientException(14815, x.toString());
			}
	}

	private boolean isConnectionModified(String sServer, int iPort, String sCompanyId, String sUser,
			String sActCode) {

		// Returns false whenever the config is not initialized, so values written into an
		// uninitialized config never count as a change.
		ClientConfig oCfg = getClientApp().getConfig();
		boolean bConnectionModified = false;

		if (oCfg.isInitialized()) {
			// Stops at the first field that checkPropertyChanged reports as changed. The port is
			// compared as decimal text, for example 8080 as "8080".
			if (oCfg.checkPropertyChanged(1, sServer, null)) {
				bConnectionModified = true;
			} else if (oCfg.checkPropertyChanged(2,
					Integer.toString(iPort), null)) {
				bConnectionModified = true;
			} else if (oCfg.checkPropertyChanged(3, sCompanyId, null)) {
				bConnectionModified = true;
			} else if (oCfg.checkPropertyChanged(10001, sUser, null)) {
				bConnectionModified = true;
			} else if (oCfg.checkPropertyChanged(10002, sActCode, null)) {
				bConnectionModified = true;
			}
		}

		return bConnectionModified;
	}

	public void clearServerVerificationKey() throws MessagingClientException {
		MocaLog.getLog().logMessage("MessagingClientLib: clearServerVerificationKey",
				MocaLog.eMocaLogLevel.Everything);
		checkClientState(CLIENT_ANY_STATE);

		try {
			ClientConfig oCfg = getClientApp().getConfig();
			// Removes property 10004 from the config and commits it before clearing the key store
			// held by TmServerKeys.
			oCfg.deleteProperty(10004);
			oCfg.commit();

			TmServerKeys.clearKeysFromStore();
			MocaLog.getLog().logMessage("clearServerVerificationKey: " + "Server verification "
					+ "key cleared.", MocaLog.eMocaLogLevel.Normal);
		} catch (Exception e) {
			MocaLog.getLog().logMessage("clearServerVerificationKey: exception: ", e,
					MocaLog.eMocaLogLevel.Normal);
			handleException(e);
		}
	}

	private void handleConnectionChange() throws Exception {
		getClientApp().getConfig();
		TmServerKeys.clearKeysFromStore();

		// The check allows shut down, initialized and started but not restarting, so a change
		// arriving mid-restart is rejected with 14810. A shut-down client is left shut down.
		boolean bWasShutdown = (m_iClientState == CLIENT_SHUTDOWN);

		checkClientState(CLIENT_SHUTDOWN | CLIENT_INITIALIZED | CLIENT_STARTED);

		// Only restart if the client was not shut down
		if (!bWasShutdown) {
			// restartClient rebuilds the ClientApp, re-registers the recorded objects, and starts
			// the client again if it was started.
			restartClient();
		}
	}

	public synchronized void addTraceFileForUpload(String sDirectory, String sFilename)
			throws MessagingClientException {
		MocaLog.getLog().logMessage("MessagingClientLib: addTraceFileForUpload",
				MocaLog.eMocaLogLevel.Everything);
		checkClientState(CLIENT_ANY_STATE);

		try {
			// Delegates to FileTransfer; errors pass through handleException.
			FileTransfer.addTraceFileForUpload(sDirectory, sFilename);
		} catch (Exception e) {
			MocaLog.getLog().logMessage("addTraceFileForUpload: exception: ", e,
					MocaLog.eMocaLogLevel.Detailed);
			handleException(e);
		}
	}

	public void addConnectionStateListener(MessagingClientListeners.ConnectionStateListener oListener)
			throws MessagingClientException {
		MocaLog.getLog().logMessage("MessagingClientLib: addConnectionStateListener",
				MocaLog.eMocaLogLevel.Detailed);
		// Listener registration requires the initialized state: a shut-down client is initialized
		// first, and a started one is rejected with 14810. Listeners survive restarts and are
		// cleared on a normal shutdown.
		checkClientState(CLIENT_INITIALIZED);

		try {
			m_oListenerManager.addConnectionStateListener(oListener);
		} catch (Exception e) {
			MocaLog.getLog().logMessage("addConnectionStateListener: exception: ", e,
					MocaLog.eMocaLogLevel.Detailed);
			handleException(e);
		}
	}

	public void addConfigurationChangeListener(
			MessagingClientListeners.ConfigurationChangeListener oListener)
			throws MessagingClientException {
		MocaLog.getLog().logMessage("MessagingClientLib: addConfigurationChangeListener",
				MocaLog.eMocaLogLevel.Everything);
		checkClientState(CLIENT_INITIALIZED);

		try {
			m_oListenerManager.addConfigurationChangeListener(oListener);
		} catch (Exception e) {
			MocaLog.getLog().logMessage("addConfigurationChangeListener: exception: ", e,
					MocaLog.eMocaLogLevel.Detailed);
			handleException(e);
		}
	}

	public void addClientInitializeListener(MessagingClientListeners.ClientInitializeListener oListener)
			throws MessagingClientException {
		MocaLog.getLog().logMessage("MessagingClientLib: addClientInitializeListener",
				MocaLog.eMocaLogLevel.Everything);
		checkClientState(CLIENT_INITIALIZED);

		try {
			m_oListenerManager.addClientInitializeListener(oListener);
		} catch (Exception e) {
			MocaLog.getLog().logMessage("addClientInitializeListener: exception: ", e,
					MocaLog.eMocaLogLevel.Detailed);
			handleException(e);
		}
	}

	public void log(String sMessage, int iLevel) {
		// Levels 1 and below, including 0 and negatives, log as Normal; 2 logs as Detailed; 3 and
		// above log as Everything.
		if (iLevel <= 1) {
			// Log normal
			MocaLog.getLog().logMessage(sMessage, MocaLog.eMocaLogLevel.Normal);
		} else if (iLevel == 2) {
			// Log detailed
			MocaLog.getLog().logMessage(sMessage, MocaLog.eMocaLogLevel.Detailed);
		} else {
			// Log all
			MocaLog.getLog().logMessage(sMessage, MocaLog.eMocaLogLevel.Everything);
		}
	}

	public String[] getClientLogSnapshot() throws MessagingClientException {
		checkClientState(CLIENT_ANY_STATE);
		try {
			// Any exception, including MoException, becomes 14815 carrying only its message,
			// without going through handleException.
			return m_oClientApp.getClientLogSnapshot();
		} catch (Exception e) {
			MocaLog.getLog().logMessage("MessagingClientLib: getClientLogSnapshot exception: ", e,
					MocaLog.eMocaLogLevel.Detailed);
			throw new MessagingClientException(14815, e.getMessage());
		}
	}

	public String getDeviceID() {
		MocaLog.getLog().logMessage("MessagingClientLib: getDeviceID",
				MocaLog.eMocaLogLevel.Everything);
		return MoDeviceInfo.getDeviceIdAsString();
	}

	public synchronized PimStoreManager getPimStoreManager() {
		MocaLog.getLog().logMessage("MessagingClientLib: getPimStoreManager",
				MocaLog.eMocaLogLevel.Everything);

		// Requires initInstance to have set the app id; otherwise a PimRuntimeException is thrown
		// before any manager is created.
		if (SharedUtils.getSupAppId() == null) {
			MocaLog.getLog().logMessage("MessagingClientLib: ERROR: App ID not set!",
					MocaLog.eMocaLogLevel.Normal);
			throw new PimRuntimeException("Application ID must be set before getting PimStoreManager.");
		}
		// Created once and reused. The method is synchronized, so concurrent first callers cannot
		// create two managers.
		if (m_oPimStoreManager == null) {
			m_oPimStoreManager = new PimStoreManagerImpl();
		}
		return m_oPimStoreManager;
	}

	/**
	 * Returns null between shutdownClient and the next method that runs checkClientState.
	 */
	public ClientApp getClientApp() {
		return m_oClientApp;
	}

	/*
	 * Internal use only. Initializes the client if it is shut down, so the config can be
	 * modified before the client is started.
	 */
	ClientConfig getConfig() {
		// An initialization failure, such as incomplete settings, is only logged, and the config
		// is returned anyway so it can still be edited.
		if (m_iClientState == CLIENT_SHUTDOWN) {
			try {
				initClient();
			} catch (MessagingClientException e) {
				MocaLog.getLog().logMessage(e.getMessage(), MocaLog.eMocaLogLevel.Normal);
			}
		}
		return getClientApp().getConfig();
	}

	public static synchronized void setCertificateChallengeListener(
			MessagingClientListeners.CertificateChallengeListener oListener)
			throws MessagingClientException {
		// Only Android is supported; every other platform gets 14818.
		if (!PlatformUtils.isAndroid()) {
			throw new MessagingClientException(14818,
					"Not supported on BlackBerry platform");
		}

		ClientApp.setCertficateChallengeListener(oListener);
	}

	public static synchronized void setHTTPAuthChallengeListener(
			MessagingClientListeners.HTTPAuthChallengeListener oListener)
			throws MessagingClientException {
		// These static setters lock on the class rather than the instance, and pass straight to
		// the HTTPAuthManager singleton without any client state check.
		HTTPAuthManager.getInstance().setChallengeListener(oListener);
	}

	public static synchronized void setHTTPHeaders(Hashtable oHeaders, Hashtable oCookies)
			throws MessagingClientException {
		HTTPAuthManager.getInstance().setHTTPHeadersAndCookies(oHeaders, oCookies);
	}

	public static synchronized void setWorkflowTokenErrorListener(
			MessagingClientListeners.WorkflowTokenErrorListener oListener)
			throws MessagingClientException {
		HTTPAuthManager.getInstance().setWorkflowTokenErrorListener(oListener);
	}

	public static synchronized void setHTTPErrorListener(
			MessagingClientListeners.HTTPErrorListener oListener) throws MessagingClientException {
		HTTPAuthManager.getInstance().setHTTPErrorListener(oListener);
	}

	/**
	 * Runs lazy initialization when the client is shut down and the mask excludes that state.
	 * initClient calls back here with only the shut-down bit, which is allowed, so the recursion
	 * stops after one level. Example: register on a shut-down client passes 0x2, initClient moves
	 * the state to 0x2, and 0x2 & 0x2 passes. On a started client, 0x4 & 0x2 is 0, giving "already
	 * started".
	 */
	private synchronized void checkClientState(int iAllowedStates) throws MessagingClientException {
		if (m_oClientApp == null) {
			// Recreate the client application object if it was cleared, e.g. by shutdownClient
			m_oClientApp = new ClientApp();
		}

		if (m_iClientState == CLIENT_SHUTDOWN && (iAllowedStates & CLIENT_SHUTDOWN) == 0) {
			initClient();
		}
		if ((m_iClientState & iAllowedStates) != 0) {
			return;
		}
		String sMsg;
		// State bits are tested in a fixed order to pick the message; every rejection uses error
		// 14810.
		if ((m_iClientState & CLIENT_SHUTDOWN) != 0) {
			sMsg = "Client state error. Client is shutdown";
		} else if ((m_iClientState & CLIENT_INITIALIZED) != 0) {
			sMsg = "Client state error. Client is initialized, but not started.";
		} else if ((m_iClientState & CLIENT_STARTED) != 0) {
			sMsg = "Client state error. Client is already started.";
		} else if ((m_iClientState & CLIENT_RESTARTING) != 0) {
			sMsg = "Client state error. Client is restarting.";
		} else {
			sMsg = "Unknown client state.";
		}
		MocaLog.getLog().logMessage(sMsg, MocaLog.eMocaLogLevel.Normal);
		throw new MessagingClientException(14810, sMsg);
	}

	/**
	 * Always throws: a MoException is wrapped, a MessagingClientException passes through
	 * unchanged, and anything else becomes 14899 with its message.
	 */
	private void handleException(Exception e) throws MessagingClientException {
		if (e instanceof MoException) {
			throw new MessagingClientException((MoException) e);
		} else if (e instanceof MessagingClientException) {
			throw (MessagingClientException) e;
		} else {
			throw new MessagingClientException(14899, e.getMessage());
		}
	}
}
