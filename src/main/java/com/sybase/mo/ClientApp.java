package com.sybase.mo;

import com.sybase.messaging.common.ClientConfig;
import com.sybase.messaging.common.persist.Property;
import com.sybase.messaging.http.HttpsTrustManager;
import com.sybase.persistence.SSOCertManager;
import com.sybase.persistence.SSOCertManagerException;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.Calendar;

/******************************************************************************
 * Class to provide core functionality for managing the overall Client application.
 * This is used to initialize/uninitialize, start and stop and cause a 
 * refresh of client configuration information.
 **********************************************************************************/
public final class ClientApp implements MessagingClientListeners.ConfigurationChangeListener
{
	public static final int DEFAULT_RESTART_HOUR = 2;
	public static final int ROBIE_DEFAULT_MO_TIMEOUT = 900;

	/**
	 * Returns the live configuration instance this class also commits to.
	 */
	public ClientConfig getConfig(){
		return m_oClientConfig;
	}
	public SettingsExchange getSettingsExchange(){
		return m_oSettingsExchange;
	}
	
	/******************************************************************************
	 * Initialize the client application's interface with the Moca library
	 * synchronized to prevent any other calls from stepping on this one.
	 ******************************************************************************/
	synchronized boolean initialize(){
		boolean bReturn = true;
		
		try {
			// the telephony listener must be set up before the client app
			if ( MessagingService.MoTelephonyListener.getInstance() == null)
			{
				// sequencing error
				MocaLog.getLog().logMessage("ClientApp initialize: MoTelephonyListener is not initialized!",
												MocaLog.eMocaLogLevel.Normal);
				// On this sequencing error no client objects are created, and any previous ones
				// stay as they were.
				bReturn = false;
			}
			else
			{
				MocaLog.resetAll();
				String sProductVersion;
				sProductVersion = VersionInfo.PRODUCT_VERSION;
				MocaLog.getLog().logMessage("OBEngine version: " + sProductVersion,
												MocaLog.eMocaLogLevel.Everything);
				
				this.storeVersionInConfig(sProductVersion);
				this.storeDevicePhoneNumberInConfig();
				this.storeDeviceIMSIInConfig();
				this.storeDeviceModel();

				// open the log on the client library initialize
				m_oAppLog = AppLog.getAppLog();
				m_oAppLog.open();
				
				// initialize the Moca connection
				Property oProp = null;
				
				// server name
				oProp = m_oClientConfig.getProperty(1, true);
				// Each property is cast to its expected type. A wrong type, or a null port being
				// unboxed, throws, and the catch below turns that into a false return.
				String sServerName = (String)oProp.Value;
	
				// server port
				oProp = m_oClientConfig.getProperty(2, true);
				int iServerPort = (Integer)oProp.Value;
				
				// company id
				oProp = m_oClientConfig.getProperty(3, true);
				String sCompanyId = (String)oProp.Value;
	
				// user name
		        oProp = m_oClientConfig.getProperty(10001, true);
		        String sUserName = (String)oProp.Value;
		        
				// activation code
		        oProp = m_oClientConfig.getProperty(10002, true);
		        String sActivationCode = (String)oProp.Value;
				
				m_oMocaClient = new RobieMocaClient(sServerName, iServerPort, sCompanyId, sUserName, 
							com.sybase.messaging.http.ServerConnectionInfo.RCID_Server2Device, 
							com.sybase.messaging.http.ServerConnectionInfo.RCID_Device2Server, 
							sActivationCode);
	
				// create the MO Connection object
				m_oServerConnection = new MoConnection();
				// use it to create the SettingsExchange;
				m_oSettingsExchange = new SettingsExchange(m_oServerConnection);
				// create an MocaObject object to use this exchange.
				m_oSettingsExchangeMoca = new MocaSettingsExchange(MocaSettingsExchange.MOCA_SETTINGS_OBJECT, 
				                                                   m_oSettingsExchange);
				// register both the request and response processing objects
				m_oMocaClient.register(m_oSettingsExchangeMoca);
				// Both the request-side object and the exchange's response object must be
				// registered for settings to flow in both directions.
				m_oMocaClient.register(m_oSettingsExchange.getResponseObject());
				
				// create and register file transfer object
				m_oClientFileTransfer = new FileTransfer(FileTransfer.MOCA_FILETRANSFER_OBJECT);
				m_oMocaClient.register(m_oClientFileTransfer);
				
				// create the client agent/message processing object
				m_oMocaClientAgent = new MocaClientAgent(this);
				m_oMocaClient.register(m_oMocaClientAgent);
				// The agent is both a registered message object and a kill-pill listener of the
				// same client.
				m_oMocaClient.addKillPillListener(m_oMocaClientAgent);

			}
		} catch ( Exception e ){
			MocaLog.getLog().logMessage("ClientApp.initialize exception: " + e,
											MocaLog.eMocaLogLevel.Everything);
			// The log can be null here if uninitialize cleared it and the failure came before it
			// was reopened above.
			if ( m_oAppLog != null )
				m_oAppLog.logError(20001, null);
			bReturn = false;
		}

		return bReturn;
	}
	
	/******************************************************************************
	 * Starts the client.
	 ******************************************************************************/
	boolean startClient(){
	    return serviceStartClient();
	}

	/******************************************************************************
	 * Actually start the Moca Client.
	 ******************************************************************************/
	boolean serviceStartClient(){
		boolean bReturn = false;
			
		if ( !m_oClientConfig.isInitialized() )
		{
			// Nothing is started and the running state is left as it was.
			m_oAppLog.logError(5637, null);
			
		} else {
			// Listeners are told DISCONNECTED before the start attempt, even if the start then
			// fails.
			if ( m_oListenerManager != null )
				m_oListenerManager.onConnectionStateChanged(eConnectionStatus.DISCONNECTED, 
				                                            1, 0, null);
			try {
				// The flag is set before the start attempt so that any exception below turns it
				// back to false. The running state then records whichever outcome was reached.
				bReturn = true;
				// start the client itself
				m_oMocaClient.start();
				
				// then perform the configuration of the client engine
				int iRestoreDefaultsFlag = m_oClientConfig.getRestoreDefaultsFlag(); 
				// With a restore-defaults flag of 4 no settings are exchanged here. Any nonzero
				// flag still reaches handleSettingsNotifications below, but only 4 causes an
				// action there.
				if ( iRestoreDefaultsFlag != 4 )
				{
					int iRestartFlag = m_oClientConfig.getRestartFlag();
					if ( (iRestartFlag == 1) )
					{
						// a pending restart is marked complete instead of requesting server settings
						m_oClientConfig.setRestartFlag(0);
						m_oClientConfig.commit();
					}
					else
					{
						m_oSettingsExchange.requestServerSettings();
					}
					// always send the client settings
					m_oSettingsExchange.sendClientSettings();
				}

				if ( iRestoreDefaultsFlag != 0 )
					this.handleSettingsNotifications(iRestoreDefaultsFlag);

			}catch ( Exception e ){
				MocaLog.getLog().logMessage(e.getMessage(),
												MocaLog.eMocaLogLevel.Everything);
				if ( m_oAppLog != null )
					m_oAppLog.logError(20001, null);
				bReturn = false;
			}
			// set the running state to the return value of the start.
			setIsRunning(bReturn);
		}

		return bReturn;
	}
	
	/******************************************************************************
	 * Uninitialize the Moca Client.
	 * synchronized to prevent any other calls from stepping on this one.
	 ******************************************************************************/
	synchronized boolean uninitialize()
	{
	    if ( m_oMocaClient != null ) 
		{
	        try
	        {
	            // Stop failures are ignored so that teardown always continues.
	            stopMocaClient();
	        }
	        catch (Exception e)
	        {
	        }
		}
		m_oMocaClient = null;
		m_oServerConnection = null;
		if ( m_oMocaClientAgent != null )
		{
			m_oMocaClientAgent = null;
		}
		try
		{
			// log the engine close event before closing the log
			this.logClientEvent(2);
			m_oAppLog.close();
		}catch ( Exception e )
		{		
		}
		m_oAppLog = null;
		m_oListenerManager = null;
		setIsRunning(false);
		// Always reports success, whatever happened during teardown.
		return true;
	}
	
	/******************************************************************************
	 * Terminates the client engine; does nothing on this platform.
	 ******************************************************************************/
	synchronized void terminateClientEngine(boolean bScheduleRestart)
	{
	}
	
	/****************************************************************************
	 * Launches the configuration application; always succeeds on this platform.
	 ****************************************************************************/
	boolean launchClientConfig()
	{
	    // Always true.
	    return true;
	}
	
	/****************************************************************************
	 * Method which provides the logging capability to the common interface of the 
	 * client app.  Only the error id is logged; the alternate message is ignored.
	 ****************************************************************************/
	public void logClientError(int iErrorCode, String sAlternateMessage)
	{
	    // Logging is skipped while no log is open, as after uninitialize.
	    AppLog oLog = m_oAppLog;
	    if ( null != oLog)
	        oLog.logError(iErrorCode, null);
	}
	
	/****************************************************************************
	 * Method which provides the logging capability to the common interface of the 
	 * client app.  Supports the use of error id only.
	 ****************************************************************************/
	public void logClientError(int iErrorCode)
	{
	    AppLog oLog = m_oAppLog;
	    if ( null != oLog)
	        oLog.logError(iErrorCode, null);
	}
	
	/****************************************************************************
	 * Method which provides the logging capability to the common interface of the 
	 * client app.  Supports the use of log event id only.
	 ****************************************************************************/
	public void logClientEvent(int iEventCode)
	{
	    AppLog oLog = m_oAppLog;
	    if ( null != oLog)
	        oLog.logStatus(iEventCode, null);
	}
	
	/****************************************************************************
	 * Method which provides the logging capability to the common interface of the 
	 * client app.  Supports the use of eConnectionState id only.
	 ****************************************************************************/
	void logClientEvent(eConnectionStatus eStatus)
	{
	    AppLog oLog = m_oAppLog;
	    if ( null != oLog)
	        oLog.logStatus(eStatus, null);
	}
	
    /****************************************************************************
     * Method which provides the logging capability to the common interface of the 
     * client app.  Supports the use of eConnectionState id and an appended message.
     ****************************************************************************/
    void logClientEvent(eConnectionStatus eStatus, String strMessageToAppend)
    {
    	// Requires an open log. Unlike the overloads above, there is no null check here, so a call
    	// after uninitialize throws.
    	m_oAppLog.logStatus(eStatus, strMessageToAppend);
    }
    
    /****************************************************************************
     * Method which provides the logging capability to the common interface of the 
     * client app.  Supports the use of eConnectionState id and an appended message;
     * the alternate message is ignored.
     ****************************************************************************/
    void logClientEvent(eConnectionStatus eStatus, String sAlternateMessage, String strMessageToAppend)
    {
        m_oAppLog.logStatus(eStatus, strMessageToAppend);
    }

    
	/****************************************************************************
	 * Sends a log message up to the server; does nothing on this platform.
	 ****************************************************************************/
    void logMessageToServer(String sMessage)
	{
	}
    
    
    /****************************************************************************
     * Method to handle any situation which came about as a result of a sync
     * of the settings providing information back to the caller of required actions
     * that need to occur.
     ****************************************************************************/
    void handleSettingsNotifications(int iFlags)
    throws MoException
    {
        // a restore of the database was requested
        if ( iFlags == 4 )
        {
            // Requires a successful initialize, since the agent is created there.
            m_oMocaClientAgent.sendRestoreRequest();
        }
    }

    /****************************************************************************
     * Starts the Moca client; returns true on success.
     ****************************************************************************/
	boolean startMocaClient()
	{
	    boolean bResult = false;
	    
	    try 
	    {	
		    // The result only becomes true once start returns. A MoException yields false, and
		    // other exceptions propagate.
		    m_oMocaClient.start();
        	bResult = true;
	    }
	    catch (MoException e)
	    {
	    }
	    return bResult;
	}

    /****************************************************************************
     * Stops the Moca client; a client that was not started counts as success.
     ****************************************************************************/
	boolean stopMocaClient()
	{
	    boolean bResult = true;
	    
	    try 
	    {	
		    m_oMocaClient.stop();
	    }
	    catch (MoException oException)
	    {
	        // A MoException with error code 5622 still counts as success. Any other MoException
	        // returns false, and other exception types propagate to the caller.
	        if ( oException.getErrorCode() != MoExceptionMessages.MOCA_NOT_STARTED )
	            bResult = false;
	    }
	    return bResult;
	}

    /****************************************************************************
     * Not implemented on this platform; always returns false.
     ****************************************************************************/
	boolean checkAndLogMoError()
	{
	    // Always false.
	    return false;
	}
	
	/****************************************************************************
	 * Method which provides the means to clear all configuration information
	 * through a new ClientConfig instance.
	 * @return always false.
	 ***************************************************************************/
	boolean clearConfig()
	{
	    boolean bCleared = false;
	    
	    // Clearing goes through a new ClientConfig instance; m_oClientConfig itself is not touched
	    // here.
	    ClientConfig oConfig = new ClientConfig();

		oConfig.clearConfig();
	    
	    // The result is false even after clearing.
	    return bCleared;
	}
		
	/****************************************************************************
	 * Stores the device phone number in the client configuration.
	 ***************************************************************************/
	void storeDevicePhoneNumberInConfig()
	{
	    // set the phone number into the config manager if the stored one doesn't match
	    // this one anymore
	    if ( m_oClientConfig.setPropertyValueByClient(1202, 
	                                MoDeviceInfo.getPhoneNumber()) )
            m_oClientConfig.commit();
	}
        
    /***************************************************************************
     * Method to stash away in config the product version information.
     ***************************************************************************/
    void storeVersionInConfig(String strProductionVersion)
    {
        // set the product version
        if ( m_oClientConfig.setPropertyValueByClient(1401, 
                                                      strProductionVersion) )
            m_oClientConfig.commit();
    }
	
	/****************************************************************************
	 * Stores the device IMSI number in the client configuration.
	 ***************************************************************************/
	void storeDeviceIMSIInConfig()
	{
	    // set the IMSI number into the config manager if the stored one doesn't match
	    // this one anymore
	    if ( m_oClientConfig.setPropertyValueByClient(1203, 
	                                MoDeviceInfo.getIMSINumber()) )
            m_oClientConfig.commit();
	}

	/****************************************************************************
	 * Stores the model of the device this client is running on in the
	 * client configuration.
	 ***************************************************************************/
	void storeDeviceModel()
	{
	    // set the model number into the config manager if the stored one doesn't match
	    // this one anymore
	    if ( m_oClientConfig.setPropertyValueByClient(1200, 
	                                MoDeviceInfo.getDeviceModel()) )
            m_oClientConfig.commit();
	}

	/****************************************************************************
	 * Method which is responsible for returning a random integer value between 
	 * the int arguments given...
	 ****************************************************************************/
	int getRandomInteger(int iStart, int iEnd)
	{
		java.util.Random generator = new java.util.Random();

		generator.setSeed( System.currentTimeMillis() );
	    
		// Get the range, casting to long to avoid overflow problems
		if ( iStart > iEnd ) { // Not valid
		    // Equal start and end are allowed and return that value.
		    throw new IllegalArgumentException("Start cannot exceed End.");
		} // else fine
		
		// The difference is computed in long. For start Integer.MIN_VALUE and end
		// Integer.MAX_VALUE the range is 4294967296, which does not fit in an int.
		long lRange = (long)iEnd - (long)iStart + 1;
		// Compute a fraction of the range, 0 <= frac < range
		long lFraction = (long)(lRange * generator.nextDouble());
		return (int)(lFraction + iStart);
	}

	/****************************************************************************
	 * Method which is responsible for calculating from now the delay in 
	 * milliseconds to the next iHour:iMinutes time of day.
	 ****************************************************************************/
	long calculateMillisToTarget(int iTargetHour, int iTargetMinutes)
	{
		long lsMsToTarget = 0;		

		Calendar oCalTargetTime = Calendar.getInstance();
		long lsNowMs = oCalTargetTime.getTimeInMillis();
		
		int iNowHour = oCalTargetTime.get(Calendar.HOUR_OF_DAY);

		// Only the hour is compared, so at the target hour itself, even before the target minute,
		// the target moves to the next day. With a target of 2:30, a call at 02:10 yields tomorrow
		// 02:30, about 24 hours 20 minutes ahead.
		if ( iNowHour >= iTargetHour )
		{
			// already gone past this time of day
			// always move to tomorrow!
			oCalTargetTime.add(Calendar.DAY_OF_MONTH, 1);			
		}
		
		// Seconds and milliseconds are kept from the current time, so the delay is a whole number
		// of minutes. A call at 01:45:30.250 with a target of 2:00 gives 02:00:30.250, which is
		// 900000 ms.
		oCalTargetTime.set(Calendar.HOUR_OF_DAY, iTargetHour);
		oCalTargetTime.set(Calendar.MINUTE, iTargetMinutes);
		
		java.util.Date dtTargetTime = oCalTargetTime.getTime();
		MocaLog.getLog().logMessage("Scheduled next automatic restart for: " +
									dtTargetTime.toString(),
									MocaLog.eMocaLogLevel.Everything);
		
		// The result is always positive: a later hour lands today and any other hour lands
		// tomorrow.
		lsMsToTarget = oCalTargetTime.getTimeInMillis() - lsNowMs;

		return lsMsToTarget;
	}
	
    /****************************************************************************
     * Returns the connection used for sending of client information and
     * receiving of server information.
     ****************************************************************************/
	MoConnection getConnection(){
		return this.m_oServerConnection;
	}
	
	ClientApp()
    {
		// The application receives configuration changes from construction on, before any listener
		// manager is registered.
		m_oClientConfig.addConfigurationChangeListener(this);

		// open the log on client app initialization
		m_oAppLog = AppLog.getAppLog();
		m_oAppLog.open();
	
		// Initialize the HttpsTrustManager class
		try 
		{
			// A trust manager failure is only logged; construction continues.
			HttpsTrustManager.init();
		} 
		catch (GeneralSecurityException e) 
		{
			MocaLog.getLog().logMessage("Unable to initialize HttpsTrustManager " +
											e.toString(),
											MocaLog.eMocaLogLevel.Normal);
		}

		// No listener manager exists until RegisterLibraryListenerManager is called.
		m_oListenerManager = null;
    }
    
    void clearMocaQueues()
    {
    	// Does nothing before initialize or after uninitialize.
    	if ( null != m_oMocaClient )
    		m_oMocaClient.clearMocaQueues();
    }
	/****************************************************************************
	 * Service Start/Stop STATE MANAGEMENT
	 ***************************************************************************/
    public static boolean isStarting() {
    	// Always false here.
    	return false;
    }
	public static synchronized boolean isRunning() {
		return s_bIsRunning;
	}
	public static synchronized void setIsRunning(boolean isRunning) {
		s_bIsRunning = isRunning;
	}

	/****************************************************************************
	 * Registers a ListenerManager with the Moca client, the client agent and
	 * the client configuration.
	 ***************************************************************************/
	void RegisterLibraryListenerManager(ListenerManager oListener)
	{
	    // hold on to a reference to the manager so that you can use it 
		// to notify when register is called
	    m_oListenerManager = oListener;
	    
		// uses the manager to add the internal state change listener abstraction
	    // added to both the Mo objects
		m_oMocaClient.addConnectionStateListener(oListener);
		// Requires a successful initialize, since the client and the agent are null before it.
		m_oMocaClient.addKillPillListener(oListener);
		m_oMocaClientAgent.addClientInitializeListener(oListener);
		m_oClientConfig.addConfigurationChangeListener(oListener);
	}


	/****************************************************************************
	 * Register a MocaObject with the underlying client framework
	 * Will return true on success or false on failure
	 ***************************************************************************/
	boolean register(MocaObject oObject) 
	{
	    boolean bResult = false;
	    
	    try 
	    {	
	        m_oMocaClient.register(oObject);
	    
	        bResult = true;
	    }
	    catch (Exception e)
	    {
	    }
	    
	    return bResult;
	}

	/****************************************************************************
	 * Registers a MocaAsyncResponse with the underlying client framework
	 * Will return true on success or false on failure
	 ***************************************************************************/
	boolean register(MocaAsyncResponse oObject) 
	{
	    boolean bResult = false;
	    
	    try 
	    {	
	        m_oMocaClient.register(oObject);
	    
	        bResult = true;
	    }
	    catch (Exception e)
	    {
	    }
	    
	    return bResult;
	}
	
    /*******************************************************************************
     * Informs the client NOW that it should attempt to connect.
     *******************************************************************************/
    void connectNow()
    {
        // Does nothing before initialize or after uninitialize.
        if ( null != m_oMocaClient )
    	    m_oMocaClient.connectNow();
    }
    
    /*******************************************************************************
     * Retrieving the client log snapshot is not supported on this platform.
     *******************************************************************************/
    public String[] getClientLogSnapshot()
	throws MessagingClientException
	{
		// Always throws.
		throw new MessagingClientException(14810, 
		                                   "Operation not supported on this platform");
	}

    public void sendRestoreRequest() {

    }
	@Override
	public void onConfigurationChange(int iPropertyID, Object oValue) {
		// Here we check for the specific config items we handle here internally
		if ( oValue != null )
		{
			switch (iPropertyID)
			{
				// log cycle
				case 1301:
					// The value must be an Integer; any other type throws ClassCastException to
					// the notifier.
					AppLog.getAppLog().resize((Integer)oValue);
					break;
				// log level
				case 1302:
	                int iLevel = (Integer)oValue;
	                MocaLog.eMocaLogLevel eLevel = MocaLog.eMocaLogLevel.fromInt(iLevel);
	                // Values that map to NotInitialized leave the current level unchanged.
	                if ( eLevel != MocaLog.eMocaLogLevel.NotInitialized )
	                    MocaLog.getLog().setMocaLogLevel(eLevel);
	                break;
				// log size in KB
				case 1303:
					// The value is in KB, so 512 becomes 524288 bytes. The int product overflows
					// above 2097151 KB.
					MocaLog.getLog().setMocaLogMaxSize(((Integer)oValue).intValue() * 1024);
					break;
				default:
					// other
					break;
			}
		}
	}

	private void deleteQueuedMessagesForServer() 
	{
		MocaProcessClientQueue processClientQueueForTest
			= (MocaProcessClientQueue) m_oMocaClient.getProcessClientQueueForTest();
	}
	
	public MocaClient getMocaClient() {
		return m_oMocaClient;
	}

	private void checkQueueForInitViaSettings()
    	throws MoException
    {
    	if ( null != m_oSettingsExchange )
        {
           m_oSettingsExchange.requestServerSettingsSinceYear(2002, true);
        }
    }

	
    /****************************************************************************
     * Requests all server settings again by resetting the settings timestamp.
     ****************************************************************************/
    public void resetTimestampForAllSettings()
	throws MoException
	{
        MocaLog.getLog().logMessage("resetTimestampForAllSettings: m_oSettingsExchange is " + 
        		(m_oSettingsExchange==null?"null":"not null"),
                MocaLog.eMocaLogLevel.Everything);
        // Without a settings exchange, that is before initialize, only the log message above is
        // written.
        if ( null != m_oSettingsExchange )
        {
            m_oSettingsExchange.requestServerSettingsSinceYear(2002, false);
        }
        
	}
    
	static class MCLTrustManagerListener implements HttpsTrustManager.TrustManagerListener
	{
	    /**
	     * Static, so each new listener replaces the application listener for all instances.
	     */
	    private static MessagingClientListeners.CertificateChallengeListener s_oCertificateChallengeListener = null;
        public boolean m_bAcceptServer = true;
        public java.util.ArrayList<java.security.cert.X509Certificate> m_lstAcceptedCerts 
        	= new java.util.ArrayList<java.security.cert.X509Certificate>();
        public int m_iCallCount = 0;
        
        public MCLTrustManagerListener(MessagingClientListeners.CertificateChallengeListener oAppListener)
        {
            s_oCertificateChallengeListener = oAppListener;
        }

        /*
         * Builds a CertInfo for each certificate in the server chain and lets the
         * application's listener decide whether the server is trusted.
         */
        @Override
        public boolean checkServerTrusted(X509Certificate[] aoServerChain)
        {
            // Without an application listener, the server is never trusted.
            boolean ans = false;
            
            if (s_oCertificateChallengeListener != null)
            {
                // One CertInfo per certificate, in the same order as the server chain.
                SSOCertManager.CertInfo aoCertInfoChain[] = new SSOCertManager.CertInfo[aoServerChain.length]; 
                int iIdx = 0;
                for (X509Certificate oCert : aoServerChain)
                {
                    SSOCertManager.CertInfo oCertInfo = new SSOCertManager.CertInfo();
                    // No certificate ID is supplied for a server certificate.
                    oCertInfo.sCertID = "";
                    oCertInfo.sDisplayName = oCert.getSubjectX500Principal().getName();
                    oCertInfo.dtNotBefore = oCert.getNotBefore();
                    oCertInfo.dtNotAfter = oCert.getNotAfter();
                    oCertInfo.sIssuer = oCert.getIssuerDN().toString();
                    oCertInfo.sSubject = oCert.getSubjectDN().toString();
                    try
                    {
                        oCertInfo.sSubjectCN = SSOCertManager.getSubjectCN(oCert);
                    }
                    catch (SSOCertManagerException ex)
                    {
                        // The CN fields fall back to empty strings, so a certificate whose CN
                        // cannot be read still reaches the application listener.
                        oCertInfo.sSubjectCN = "";
                    }
                    try
                    {
                        oCertInfo.sIssuerCN = SSOCertManager.getIssuerCN(oCert);
                    }
                    catch (SSOCertManagerException ex)
                    {
                        oCertInfo.sIssuerCN = "";
                    }
                    	
                	aoCertInfoChain[iIdx++] = oCertInfo;
               }
                // return the value from the server certificate check
                ans = s_oCertificateChallengeListener.isServerTrusted(aoCertInfoChain);
            }    
            
            return ans;
        }
    };

    static RestartThread s_oRestartThread = null;
    
    public static synchronized void setCertficateChallengeListener(MessagingClientListeners.CertificateChallengeListener oAppListener)
    	throws MessagingClientException
    {
        try
        {
            // Initialization is repeated on every call. A GeneralSecurityException is rethrown as
            // a MessagingClientException carrying its message.
            HttpsTrustManager.init();
            HttpsTrustManager.setTrustManagerListener(new ClientApp.MCLTrustManagerListener(oAppListener));
        }
        catch (GeneralSecurityException e) 
		{
            throw new MessagingClientException(14899, e.getMessage());
		}
     }
    
    /**
     * Resets the connection backoff of the Moca client.
     */
    public void resetBackoff()
    {
        // Does nothing before initialize or after uninitialize.
        if ( m_oMocaClient != null )
        {
        	m_oMocaClient.resetBackoff();        	
        }
    }    

    static class RestartThread extends Thread
    {
        int m_iDelaySeconds;
        
        RestartThread(int iDelaySeconds)
        {
            m_iDelaySeconds = iDelaySeconds;
        }
        
        /**
         * Waits for the given delay, then restarts the messaging client library.
         */
        @Override
        public void run()
        {
            try
        	{
                // The delay is multiplied as an int, so delays above 2147483 seconds overflow.
                Thread.sleep(m_iDelaySeconds * 1000);
                MocaLog.getLog().logMessage("ClientApp:RestartThread: Restarting MCL.",
                        MocaLog.eMocaLogLevel.Detailed);
                MessagingClientLib.getInstance().restartClient();
        	}
            catch (Exception ex)
            {
                MocaLog.getLog().logMessage("ClientApp:RestartThread: SendThread exception: " + ex.getMessage(),
                        MocaLog.eMocaLogLevel.Normal);
            }
            // Cleared on success and on failure alike, so a later restart can be scheduled.
            ClientApp.s_oRestartThread = null;
        }
    };
    
    static void RestartOnThread(int iDelaySeconds)
    {
        // While a restart is pending, further requests are ignored, including ones with a
        // different delay.
        if (null == s_oRestartThread)
        {
            s_oRestartThread = new RestartThread(iDelaySeconds);
            s_oRestartThread.start();
        }
    }
    
 	/**
 	 * Field initializers run before the constructor body, so this instance already exists when the
 	 * constructor registers itself as its change listener.
 	 */
 	private ClientConfig m_oClientConfig = new ClientConfig();

    private AppLog m_oAppLog;
    private RobieMocaClient m_oMocaClient;
    
    private MocaClientAgent m_oMocaClientAgent;
    private FileTransfer m_oClientFileTransfer;
    private SettingsExchange m_oSettingsExchange;
    private MocaSettingsExchange m_oSettingsExchangeMoca;
    private MoConnection m_oServerConnection;
	/**
	 * Shared by all instances and only accessed through the synchronized static accessors.
	 */
	private static boolean s_bIsRunning = false;
	private ListenerManager m_oListenerManager;	

}
