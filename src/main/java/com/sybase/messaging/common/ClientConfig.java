/*
 * Hands every call of any ClientConfig object to one static ClientConfigImpl, so the objects hold
 * no state of their own and can be created freely. impl() builds that ClientConfigImpl lazily. It
 * builds a new one after reset() has cleared it, or when ClientConfigDatabase.getInstance()
 * returns a different store, as it does after the Android context changes. getInstance() throws
 * IllegalStateException while no context is set, so every method here throws it too.
 */
package com.sybase.messaging.common;

import com.sybase.messaging.common.persist.Property;
import com.sybase.mo.MessagingClientListeners.ConfigurationChangeListener;

import java.util.Calendar;
import java.util.Vector;

/**
 * Public face of the client configuration. Every instance works on one shared ClientConfigImpl,
 * so a change committed through any instance is seen by all; reset() drops the shared instance
 * so the stored values are read in again.
 */
public class ClientConfig
{
	private static ClientConfigImpl s_oImpl = null;
	/**
	 * The store that s_oImpl was built against; impl() compares it by identity.
	 */
	private static ClientConfigDatabase s_oImplDb = null;

	public ClientConfig()
	{
	}

	/**
	 * The class-level lock makes the check and the rebuild atomic, so two threads never build two
	 * impls. The delegated call itself runs after the lock is released.
	 */
	private static synchronized ClientConfigImpl impl()
	{
		ClientConfigDatabase oDb = ClientConfigDatabase.getInstance();
		if (s_oImpl == null || s_oImplDb != oDb)
		{
			s_oImplDb = oDb;
			s_oImpl = new ClientConfigImpl();
		}
		return s_oImpl;
	}

	/**
	 * Takes the same lock as impl(), so the next impl() call builds a fresh ClientConfigImpl. This
	 * class does not pass listeners added earlier on to the new impl.
	 */
	public static synchronized void reset()
	{
		s_oImpl = null;
	}

	public Property getProperty(int iPropertyID, boolean bAllowReturnDefault)
	{
		return impl().getProperty(iPropertyID, bAllowReturnDefault);
	}

	public boolean isInitialized()
	{
		return impl().isInitialized();
	}

	public void addConfigurationChangeListener(ConfigurationChangeListener oListener)
	{
		impl().addConfigurationChangeListener(oListener);
	}

	public boolean checkPropertyChanged(int iPropId, String strValue, String strFolderPath)
	{
		return impl().checkPropertyChanged(iPropId, strValue, strFolderPath);
	}

	public void clearConfig()
	{
		impl().clearConfig();
	}

	public void commit()
	{
		impl().commit();
	}

	public void deleteProperty(int iPropertyID)
	{
		impl().deleteProperty(iPropertyID);
	}

	public Calendar getConfigTimestamp()
	{
		return impl().getConfigTimestamp();
	}

	public void setConfigTimestamp(Calendar cTimestamp)
	{
		impl().setConfigTimestamp(cTimestamp);
	}

	public int getRestartFlag()
	{
		return impl().getRestartFlag();
	}

	public void setRestartFlag(int iRestartFlag)
	{
		impl().setRestartFlag(iRestartFlag);
	}

	public int getRestoreDefaultsFlag()
	{
		return impl().getRestoreDefaultsFlag();
	}

	public void notifySettingsExchangeComplete()
	{
		impl().notifySettingsExchangeComplete();
	}

	public void setPropertyByServer(Calendar cTimestamp, Property oProp)
	{
		impl().setPropertyByServer(cTimestamp, oProp);
	}

	public boolean setPropertyValueByClient(int iPropertyID, boolean bValue)
	{
		return impl().setPropertyValueByClient(iPropertyID, bValue);
	}

	public boolean setPropertyValueByClient(int iPropertyID, int iValue)
	{
		return impl().setPropertyValueByClient(iPropertyID, iValue);
	}

	public boolean setPropertyValueByClient(int iPropertyID, String strValue)
	{
		return impl().setPropertyValueByClient(iPropertyID, strValue);
	}

	public Vector<Property> getDirtyProperties()
	{
		return impl().getDirtyProperties();
	}

	public void clearDirtyProperties()
	{
		impl().clearDirtyProperties();
	}

	public String getEmulatorDeviceId()
	{
		return impl().getEmulatorDeviceId();
	}

	public void setEmulatorDeviceId(String sDeviceId)
	{
		impl().setEmulatorDeviceId(sDeviceId);
	}
}
