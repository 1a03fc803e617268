package com.sybase.mobile;

import com.sybase.collections.StringProperties;
import com.sybase.messaging.common.ClientConfig;
import com.sybase.messaging.common.persist.Property;
import com.sybase.persistence.LoginCredentials;

/**
 * Where and as whom the messaging client registers: server, port, farm id and the login
 * credentials (user name and activation code); plus HTTP credentials, headers and cookies the
 * synchronization passes on.
 */
public class ConnectionProperties
{
	private String m_sServerName;
	private int m_iPortNumber;
	private String m_sFarmId = "0";
	private String m_sNetworkProtocol = "http";
	private LoginCredentials m_oLoginCredentials;
	private LoginCredentials m_oHttpCredentials;
	private StringProperties m_oHttpHeaders;
	private StringProperties m_oHttpCookies;

	ConnectionProperties()
	{
	}

	public synchronized String getServerName()
	{
		return m_sServerName;
	}

	public synchronized void setServerName(String serverName)
	{
		m_sServerName = serverName;
	}

	public synchronized int getPortNumber()
	{
		return m_iPortNumber;
	}

	public synchronized void setPortNumber(int portNumber)
	{
		m_iPortNumber = portNumber;
	}

	public synchronized String getFarmId()
	{
		return m_sFarmId;
	}

	/** Empty means farm "0". */
	public synchronized void setFarmId(String farmId)
	{
		m_sFarmId = (farmId == null || farmId.length() == 0) ? "0" : farmId;
	}

	public synchronized String getNetworkProtocol()
	{
		return m_sNetworkProtocol;
	}

	public synchronized void setNetworkProtocol(String protocol)
	{
		if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol))
			throw new ConnectionPropertyException(14812, "Network protocol should only be \"http\" or \"https\".");
		m_sNetworkProtocol = protocol.toLowerCase();
	}

	public synchronized LoginCredentials getLoginCredentials()
	{
		return m_oLoginCredentials;
	}

	public synchronized void setLoginCredentials(LoginCredentials credentials)
	{
		m_oLoginCredentials = credentials;
	}

	/**
	 * User name of the login credentials; without them (e.g. in a new process) the one the
	 * messaging client registered with (property 10001), or null.
	 */
	public synchronized String getUserName()
	{
		return (m_oLoginCredentials != null) ? m_oLoginCredentials.getUserName() : registered(10001);
	}

	/** Password (activation code) of the login credentials, else the registered one (10002), or null. */
	public synchronized String getPassWord()
	{
		return (m_oLoginCredentials != null) ? m_oLoginCredentials.getPassword() : registered(10002);
	}

	private static String registered(int iPropertyId)
	{
		try
		{
			Property p = new ClientConfig().getProperty(iPropertyId, false);
			String s = (p != null && p.Value != null) ? p.Value.toString() : null;
			return (s == null || s.length() == 0) ? null : s;
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}

	public synchronized LoginCredentials getHttpCredentials()
	{
		return m_oHttpCredentials;
	}

	public synchronized void setHttpCredentials(LoginCredentials credentials)
	{
		m_oHttpCredentials = credentials;
	}

	public synchronized StringProperties getHttpHeaders()
	{
		return m_oHttpHeaders;
	}

	public synchronized void setHttpHeaders(StringProperties headers)
	{
		m_oHttpHeaders = headers;
	}

	public synchronized StringProperties getHttpCookies()
	{
		return m_oHttpCookies;
	}

	public synchronized void setHttpCookies(StringProperties cookies)
	{
		m_oHttpCookies = cookies;
	}
}
