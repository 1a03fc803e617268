/*
 * Reads server-pushed settings from the messaging client configuration and caches them per
 * ConnectionPropertyType. value() consults the cache and otherwise calls read();
 * onConfigurationChange drops one entry so the next get reads it again. The typed getters convert
 * the cached object: toString for strings, parsing for integers not already Integer, and "1" or
 * case-insensitive "true" for booleans.
 */
package com.sybase.mobile;

import com.sybase.messaging.common.ClientConfig;
import com.sybase.messaging.common.persist.Property;
import com.sybase.sup.client.mbs.SupHandler;

import java.util.Hashtable;

/**
 * The settings the server pushed (SettingsExchange.PropChange into the messaging configuration,
 * key and certificate files through PutSecFile). Values are cached until the messaging client
 * reports a change of that setting.
 */
public class ApplicationSettings
{
	private final Hashtable<ConnectionPropertyType, Object> m_hashValues = new Hashtable<ConnectionPropertyType, Object>();
	/**
	 * Cached when read() finds nothing, since a Hashtable cannot hold null; without it an absent
	 * setting would be read again on every call.
	 */
	private static final Object NONE = new Object();

	ApplicationSettings()
	{
	}

	public String getStringProperty(ConnectionPropertyType type)
	{
		Object o = value(type);
		return (o == null) ? null : o.toString();
	}

	public Integer getIntegerProperty(ConnectionPropertyType type)
	{
		Object o = value(type);
		if (o == null || o instanceof Integer)
			return (Integer)o;
		try
		{
			// For example, " 443 " trims to 443; non-numeric text yields null instead of throwing.
			return Integer.valueOf(o.toString().trim());
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	public boolean getBooleanProperty(ConnectionPropertyType type)
	{
		Object o = value(type);
		if (o instanceof Boolean)
			return (Boolean)o;
		return o != null && ("1".equals(o.toString()) || "true".equalsIgnoreCase(o.toString()));
	}

	/**
	 * Throws until the server has pushed its settings once (the messaging configuration then holds
	 * the settings timestamp); synchronization and sends need them.
	 */
	public void checkApplicationSettingsAvailable()
	{
		if (!isAvailable())
			throw new ApplicationRuntimeException(
					"Application settings are not available yet: the server has not sent them to this device.");
	}

	boolean isAvailable()
	{
		try
		{
			// Any runtime failure while reading the configuration counts as not available.
			return new ClientConfig().getConfigTimestamp() != null;
		}
		catch (RuntimeException e)
		{
			return false;
		}
	}

	public void onConfigurationChange(ConnectionPropertyType type)
	{
		if (type != null)
			m_hashValues.remove(type);
	}

	void clear()
	{
		m_hashValues.clear();
	}

	private Object value(ConnectionPropertyType type)
	{
		Object o = m_hashValues.get(type);
		if (o == null)
		{
			o = read(type);
			m_hashValues.put(type, o == null ? NONE : o);
		}
		return (o == NONE) ? null : o;
	}

	private static Object read(ConnectionPropertyType type)
	{
		// The two file settings prefer the path SupHandler reports; if that is null or throws, the
		// configuration property is read as for other types.
		if (type == ConnectionPropertyType.Sync_E2EEncryptionKey || type == ConnectionPropertyType.Sync_TrustedCertificates)
		{
			try
			{
				String sPath = (type == ConnectionPropertyType.Sync_E2EEncryptionKey)
						? SupHandler.getInstance().getSyncE2EEncryptionKey()
						: SupHandler.getInstance().getSyncTrustedCertificates();
				if (sPath != null)
					return sPath;
			}
			catch (RuntimeException e)
			{
				// no context for the files yet
			}
		}
		Object o;
		try
		{
			Property p = new ClientConfig().getProperty(type.intValue(), true);
			o = (p != null) ? p.Value : null;
		}
		catch (RuntimeException e)
		{
			return null;
		}
		// For those two types an empty configured string counts as absent and is cached as NONE.
		if (o instanceof String && ((String)o).length() == 0
				&& (type == ConnectionPropertyType.Sync_E2EEncryptionKey || type == ConnectionPropertyType.Sync_TrustedCertificates))
			return null;
		return o;
	}
}
