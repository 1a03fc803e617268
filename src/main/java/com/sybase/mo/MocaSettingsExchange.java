/*
 * Handles the server's PropChange call, which pushes client configuration changes. The change set
 * is applied only when the server's ModTime is later than the stored config timestamp. Each
 * supported top-level property row is written through setPropertyByServer, and the new timestamp
 * is saved. If any value changed, the config is committed and a restart is scheduled. Otherwise it
 * is just committed, and the client settings are sent back to the server.
 */
package com.sybase.mo;

import com.sybase.messaging.common.ClientConfig;
import com.sybase.messaging.common.PropertyDefinition;
import com.sybase.messaging.common.persist.Property;

import java.util.Calendar;

public class MocaSettingsExchange extends MocaObject
{
	/**
	 * These names are matched against the method name and against the parameter and field names in
	 * the server's message.
	 */
	public static String MOCA_SETTINGS_OBJECT = "SettingsExchange";
	public static String MOCA_PROP_CHANGE = "PropChange";
	public static String MOCA_MOD_TIME_NAME = "ModTime";
	public static String MOCA_CHANGE_SET_NAME = "ChangeSet";
	public static String MOCA_PROP_ID_NAME = "PropId";
	public static String MOCA_PROP_SUBFOLDER_NAME = "Subfolder";
	public static String MOCA_PROP_NEW_VALUE_NAME = "NewValue";
	public static String MOCA_PROP_DISPLAY_MODE = "DisplayMode";
	
	/**
	 * May be null. run calls sendClientSettings only when it is set.
	 */
	protected SettingsExchange m_oSettingsExchange = null;
	
	public MocaSettingsExchange(String strObjectName, SettingsExchange oSettingsExchange)
	{
		super(MOCA_SETTINGS_OBJECT);
		m_oSettingsExchange = oSettingsExchange;
	}
	
	MocaAsyncResponse getResponseObject()
	{
		return m_oSettingsExchange.getResponseObject();
	}
	
	public void run(String strMethodName, MoParamList oParams)
			throws Exception
	{
		MocaLog.getLog().logMessage("MocaSettingsExchange.Run", MocaLog.eMocaLogLevel.Detailed);
		MessagingClientLib.getInstance().getClientApp().logClientEvent(265);
		
		if (strMethodName.equals(MocaSettingsExchange.MOCA_PROP_CHANGE))
		{
			boolean bRequireRestart = false;
			MocaLog.getLog().logMessage("MocaSettingsExchange.Run. Receive Client Settings" + MocaSettingsExchange.MOCA_PROP_CHANGE, MocaLog.eMocaLogLevel.Detailed);

			MoParam oParam = oParams.getParamByName(MocaSettingsExchange.MOCA_MOD_TIME_NAME);
			// Without a ModTime parameter, nothing is applied and no settings are sent.
			if (oParam != null)
			{
				Calendar dtModTime = oParam.getDateTime();
				
				// only make changes if new timestamp is newer than current config's timestamp
				boolean bModified = false;
				ClientConfig oClientConfig = MessagingClientLib.getInstance().getConfig();
					
				Calendar cCurrentTimestamp = oClientConfig.getConfigTimestamp();
				// A missing timestamp accepts any change set. Because before is strict, a ModTime
				// equal to the stored timestamp is ignored. Example: stored 10:00 and server 10:05
				// means the changes are applied.
				if (cCurrentTimestamp == null || cCurrentTimestamp.before(dtModTime))
				{
					oParam = oParams.getParamByName(MocaSettingsExchange.MOCA_CHANGE_SET_NAME);
					// Returns without committing and without sending settings back.
					if (oParam == null)
						return;
					
					MoRecordset rsChanges = oParam.getDataSet();
					
					int iRowCount = rsChanges.getRowCount();
					int iPropIDFieldIndex = rsChanges.getFieldIndexByName(MocaSettingsExchange.MOCA_PROP_ID_NAME);
					int iSubfolderFieldIndex = rsChanges.getFieldIndexByName(MocaSettingsExchange.MOCA_PROP_SUBFOLDER_NAME);
					int iValueFieldIndex = rsChanges.getFieldIndexByName(MocaSettingsExchange.MOCA_PROP_NEW_VALUE_NAME);
					int iDisplayModeFieldIndex = rsChanges.getFieldIndexByName(MocaSettingsExchange.MOCA_PROP_DISPLAY_MODE);
					
					for (int i = 0; i < iRowCount; i ++)
					{
						MoRow oRow = rsChanges.getRow(i);
						
						int iPropId = oRow.getInt(iPropIDFieldIndex);
						// Unsupported IDs are skipped before the change check, so they never
						// trigger a restart.
						if (PropertyDefinition.isPropertySupportedByClient(iPropId) == false)
						{
							MocaLog.getLog().logMessage("Ignore unsupported Prop Id: " + iPropId, MocaLog.eMocaLogLevel.Detailed);
							continue;
						}
						
						String sSubfolder = oRow.getString(iSubfolderFieldIndex);
						String sNewValue = oRow.getString(iValueFieldIndex);
						
						MocaLog.getLog().logMessage("Receiving server settings, Prop Id: " + iPropId 
							+ " Subfolder: " + sSubfolder + " Value: " + sNewValue, MocaLog.eMocaLogLevel.Detailed);
						
						// Property 1305 with a null or empty value is skipped entirely.
						if (iPropId == 1305
								&& (sNewValue == null || sNewValue.equals("")))
						{
							MocaLog.getLog().logMessage("  Skipping prop id " + iPropId + " with empty value", MocaLog.eMocaLogLevel.Detailed);
							continue;
						}
						
						// The change check runs only until the first change is found. Later rows
						// are applied without being checked.
						if (bModified == false)
						    bModified = oClientConfig.checkPropertyChanged(iPropId, sNewValue, sSubfolder);
						
						int iDisplayMode = oRow.getInt(iDisplayModeFieldIndex);
						// Only rows with an empty subfolder are written. Rows with a subfolder can
						// still set bModified.
						if (sSubfolder.length() <= 0)
						{
							Property prop = new Property();
							prop.ID = iPropId;
							prop.DisplayMode = iDisplayMode;
							prop.Value = PropertyDefinition.stringToValue(iPropId, sNewValue);
							try
							{
								oClientConfig.setPropertyByServer(null, prop);
							}
							catch (Exception e)
							{
								MocaLog.getLog().logMessage("Settings exchange error on propid: " + iPropId + " Value: " + sNewValue + 
										"exception: " + e.getMessage(), MocaLog.eMocaLogLevel.Normal);
							}
						}
					}
					
					// The timestamp is saved even when some rows failed or were skipped.
					oClientConfig.setConfigTimestamp(dtModTime);
					
					// When anything changed, the restart flag is set to 1, the config is committed
					// and listeners are notified. A restart is then scheduled with argument 10,
					// and bRequireRestart stops settings being sent back.
					if (bModified)
					{
						oClientConfig.setRestartFlag(1);
						oClientConfig.commit();
						oClientConfig.notifySettingsExchangeComplete();
						ClientApp.RestartOnThread(10);
						bRequireRestart = true;
					}
					else
					    // still update config to refresh timestamp.
						oClientConfig.commit();
				}
				else
				{
					MocaLog.getLog().logMessage("MocaSettingsExchange, server timestamp is older than client timestamp, ignore server settings", MocaLog.eMocaLogLevel.Normal);
				}
				
				// Settings are sent back both when the server timestamp was not newer and when
				// nothing changed.
				if (m_oSettingsExchange != null
					&& bRequireRestart == false)
				    m_oSettingsExchange.sendClientSettings();
			}
		}
		else
		{
			MocaLog.getLog().logMessage("Unknown method name received by MocaSettingsExchange: " + strMethodName, MocaLog.eMocaLogLevel.Normal);
		}
	}
}
