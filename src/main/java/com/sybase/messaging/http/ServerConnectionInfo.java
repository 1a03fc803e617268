/*
 * Holds the settings ServerConnection reads when it builds routing URIs and configures each HTTP
 * request: server name and port, company, user, validation code, device id and type, verification
 * key, HTTPS flag and read timeout. Values come from constructor arguments or from ClientConfig
 * properties read at construction, and public fields may be changed afterwards.
 */
package com.sybase.messaging.http;

import com.sybase.messaging.common.ClientConfig;
import com.sybase.messaging.common.PlatformUtils;
import com.sybase.messaging.common.persist.Property;
import com.sybase.mo.MoConstants;
import com.sybase.mo.MoDeviceInfo;

public class ServerConnectionInfo
{
	public static String RCID_Server2Device = "S2D";
	public static String RCID_Device2Server = "D2S";
	public static String RCID_DeviceMain = "DMAIN";

	public String m_sServerName = "";
	public String m_sPort = "";
	public String m_sCompanyId = "0";
	/**
	 * when connection id is accessed, it is first determined by checking
	 * external id to see if it is provided and then using appropriate.
	 */
	public String m_sConnIdForMocaConnection = "";
	public String m_sUserId = "";
	public String m_sValCode = "";
	public String m_sDeviceId = MoDeviceInfo.getDeviceIdAsString();
	/**
	 * Device type is picked on the platform: BlackBerry 5 gives DEVICE_TYPE_RIM, any other
	 * BlackBerry gives DEVICE_TYPE_RIM6, and everything else gives DEVICE_TYPE_ANDROID.
	 */
	public String m_sDevType =	PlatformUtils.isBlackBerry() ?
								(PlatformUtils.isBlackBerry5() ?
								MoConstants.DEVICE_TYPE_RIM : MoConstants.DEVICE_TYPE_RIM6)
								: MoConstants.DEVICE_TYPE_ANDROID;
	public String m_sPassword = "";

	public String m_sServerVerificationKey = "";

	// Http protocol to use.  true indicates that HTTPS should be used
	public boolean m_bUseHttps = false;

	// timeout is set in seconds, so 480 seconds = 8 minutes
	public int m_iConnTimeoutSecs = 480;

	public ServerConnectionInfo()
	{
		// Delegates to the config-reading constructor, so a no-argument instance is filled from
		// ClientConfig.
		this(true);
	}

	/**
	 * The port is stored as its decimal string, for example 5001 becomes "5001", because
	 * ServerConnection joins it into the host header.
	 */
	public ServerConnectionInfo(String sServerId, int iServerPort, String sCompanyId, String sAccountName, String sValCode)
	{
		m_sServerName = sServerId;
		m_sPort = "" + iServerPort;
		m_sCompanyId = sCompanyId;
		m_sUserId = sAccountName;
		m_sValCode = sValCode;
		m_sConnIdForMocaConnection = "";

		loadServerVerificationKey();

		ClientConfig oConfig = new ClientConfig();
		Property oProp = oConfig.getProperty(20, true);
		// HTTPS comes from config property 20; when that property is absent it falls back to
		// false.
		m_bUseHttps = (oProp != null) ? (Boolean)oProp.Value : false;
	}

	public ServerConnectionInfo(boolean bInitFromConfig)
	{
		// With false, fields keep their initializers, such as company "0". With true, each absent
		// property gives "", so the company becomes "" rather than "0".
		if(bInitFromConfig)
		{
			ClientConfig oConfig = new ClientConfig();
			Property oProp = oConfig.getProperty(1, true);
			m_sServerName = (oProp != null) ? (String)oProp.Value : "";

			oProp = oConfig.getProperty(2, true);
			m_sPort = (oProp != null) ? ((Integer)oProp.Value).toString() : "";

			oProp = oConfig.getProperty(3, true);
			m_sCompanyId = (oProp != null) ? (String)oProp.Value : "";

			oProp = oConfig.getProperty(10001, true);
			m_sUserId = (oProp != null) ? (String)oProp.Value : "";

			oProp = oConfig.getProperty(10002, true);
			m_sValCode = (oProp != null) ? (String)oProp.Value : "";

			oProp = oConfig.getProperty(10004, true);

			// The key is read the same way as in loadServerVerificationKey().
			m_sServerVerificationKey = (oProp != null) ? (String)oProp.Value : "";

			oProp = oConfig.getProperty(20, true);
			m_bUseHttps = (oProp != null) ? (Boolean)oProp.Value : false;
		}
	}

	/**
	 * Called by the five-argument constructor; an absent property 10004 leaves the key as "".
	 */
	public void loadServerVerificationKey()
	{
		ClientConfig oConfig = new ClientConfig();
		Property oProp = oConfig.getProperty(10004, true);
		m_sServerVerificationKey = (oProp != null) ? (String)oProp.Value : "";
	}


	/**
	 * A non-empty id here overrides ServerConnection's pooled connid. Keep it non-null, since
	 * length() is called on it.
	 */
	public void setMocaConnectionId(String sID) {
		m_sConnIdForMocaConnection = sID;
	}

	public String getMocaConnectionId() {
		return m_sConnIdForMocaConnection;
	}



}
