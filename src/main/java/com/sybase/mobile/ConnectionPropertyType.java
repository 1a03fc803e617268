package com.sybase.mobile;

import java.util.Hashtable;

/**
 * Settings the server pushes, by messaging configuration property id (the ids of
 * com.sybase.messaging.common.PropertyDefinition) and value type.
 */
public final class ConnectionPropertyType
{
	static final int STRING = 0;
	static final int INTEGER = 1;
	static final int BOOLEAN = 2;

	private static final Hashtable<Integer, ConnectionPropertyType> s_hashById = new Hashtable<Integer, ConnectionPropertyType>();

	public static final ConnectionPropertyType Use_HTTPS = new ConnectionPropertyType("Use_HTTPS", 20, BOOLEAN);
	public static final ConnectionPropertyType DomainName = new ConnectionPropertyType("DomainName", 1500, STRING);
	public static final ConnectionPropertyType Sync_ServerName = new ConnectionPropertyType("Sync_ServerName", 1501, STRING);
	public static final ConnectionPropertyType Sync_PortNumber = new ConnectionPropertyType("Sync_PortNumber", 1502, INTEGER);
	public static final ConnectionPropertyType Sync_NetworkProtocol = new ConnectionPropertyType("Sync_NetworkProtocol", 1503, STRING);
	public static final ConnectionPropertyType Sync_NetworkStreamParams = new ConnectionPropertyType("Sync_NetworkStreamParams", 1504, STRING);
	public static final ConnectionPropertyType Sync_URLSuffix = new ConnectionPropertyType("Sync_URLSuffix", 1505, STRING);
	/** Path of the key file the server sent (PutSecFile), else the configured value. */
	public static final ConnectionPropertyType Sync_E2EEncryptionKey = new ConnectionPropertyType("Sync_E2EEncryptionKey", 1506, STRING);
	/** Path of the certificate file the server sent (PutSecFile), else the configured value. */
	public static final ConnectionPropertyType Sync_TrustedCertificates = new ConnectionPropertyType("Sync_TrustedCertificates", 1507, STRING);
	public static final ConnectionPropertyType Sync_E2EEncryptionEnable = new ConnectionPropertyType("Sync_E2EEncryptionEnable", 1508, BOOLEAN);
	public static final ConnectionPropertyType Sync_E2EEncryptionType = new ConnectionPropertyType("Sync_E2EEncryptionType", 1509, STRING);

	private final String m_sName;
	private final int m_iId;
	private final int m_iValueType;

	private ConnectionPropertyType(String sName, int iId, int iValueType)
	{
		m_sName = sName;
		m_iId = iId;
		m_iValueType = iValueType;
		s_hashById.put(iId, this);
	}

	/** null for ids that are no application setting. */
	public static ConnectionPropertyType getConnectionPropertyType(int id)
	{
		return s_hashById.get(id);
	}

	public int intValue()
	{
		return m_iId;
	}

	int getValueType()
	{
		return m_iValueType;
	}

	public String toString()
	{
		return m_sName;
	}
}
