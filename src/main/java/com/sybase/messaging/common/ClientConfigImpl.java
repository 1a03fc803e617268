/*
 * Keeps client configuration in two SQLite tables and mirrors it in memory: encrypted property
 * values in CFG_PROP_VALUES and plain-text local settings in CFG_LOCAL_SETTINGS. Setters only
 * queue changes in pending hashtables. commit writes those changes in one transaction, tells
 * registered listeners about changed values, clears the pending tables and reloads committed state
 * through init. Getters read only committed state, so a queued change stays invisible until
 * commit, and resetPendingUpdate discards it by reloading. Dirty tracking for sync uses the
 * modified_by_client column, which getDirtyProperties reads and clearDirtyProperties resets.
 */
package com.sybase.messaging.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.sybase.messaging.common.persist.Property;
import com.sybase.mo.AppLog;
import com.sybase.mo.DataEncryption;
import com.sybase.mo.DataEncryption.DataEncryptionException;
import com.sybase.mo.MessagingClientListeners.ConfigurationChangeListener;
import com.sybase.mo.MoDeviceInfo;
import com.sybase.mo.MocaLog;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/* package */
class ClientConfigImpl
{
    /**
     * Committed properties keyed by ID, rebuilt from CFG_PROP_VALUES by init; getProperty hands
     * out these live objects.
     */
    private Hashtable<Integer, Property>            m_hashProps;
    /**
     * Queued property changes keyed by ID, including deletion markers; a second change to the same
     * ID replaces the first.
     */
    private Hashtable<Integer, Property>            m_hashPropsPending;
    /**
     * Committed local settings with typed values (Long for ID 0, Integer for IDs 3 and 4, String
     * otherwise); a setting whose stored text is empty is absent.
     */
    private Hashtable<Integer, Object>              m_hashLocalSettings;
    /**
     * Queued local settings that commit upserts; init discards them.
     */
    private Hashtable<Integer, Object>              m_hashLocalSettingsPending;
    /**
     * Listeners called in registration order from commit and notifySettingsExchangeComplete; init
     * never clears this list.
     */
    private Vector<ConfigurationChangeListener>     m_lstConfigurationChangeListeners;

    
    /**
     * The tables must exist before init runs, because init clears and refills them; constructing
     * an instance therefore already reads the database.
     */
    public ClientConfigImpl()
    {
        m_hashProps = new Hashtable<Integer, Property>();
        m_hashPropsPending = new Hashtable<Integer, Property>();
        m_hashLocalSettings = new Hashtable<Integer, Object>();
        m_hashLocalSettingsPending = new Hashtable<Integer, Object>();

        m_lstConfigurationChangeListeners = new Vector<ConfigurationChangeListener>();
        
        init();
    }

    
    /**
     * A null value is stored as an empty string, which stringToLocalSetting turns back into null,
     * so the setting disappears on the next reload (setEmulatorDeviceId(null) then commit leaves
     * ID 1 absent).
     */
    private String localSettingToString(int iPropId, Object oVal)
	{
        return oVal == null ? "" : oVal.toString();
	}

	/**
	 * Parses IDs 0, 3 and 4 into numbers and leaves every other ID as the raw string; for example
	 * ID 3 with text "1" gives Integer 1. Null or empty text yields null, which init skips.
	 * Non-numeric text for those IDs throws NumberFormatException out of init.
	 */
	private Object stringToLocalSetting(int iPropId, String sVal)
	{
        Object oVal = sVal;
        
        if (sVal!=null && sVal.length()!=0)
        {
            switch (iPropId)
            {
                // Config timestamp
                case 0:
                    oVal = new Long(Long.parseLong(sVal));
                    break;
                // Restart flag
                case 3:
                    oVal = new Integer(Integer.parseInt(sVal));
                    break;
                // Restore defaults flag
                case 4:
                    oVal = new Integer(Integer.parseInt(sVal));
                    break;
            }
        }
        else
        {
            sVal = null;
            oVal = null;
        }
        
        return oVal;
	}

    /**
     * Clears all four tables, pending ones included, so any uncommitted change is lost; commit,
     * resetPendingUpdate and deleteConfigStore all rely on this to resync memory with the
     * database.
     */
    private synchronized void init()
    {
        m_hashProps.clear();
        m_hashPropsPending.clear();
        m_hashLocalSettings.clear();
        m_hashLocalSettingsPending.clear();
        SQLiteDatabase oDb = ClientConfigDatabase.getInstance().getDb();
        Cursor oCurs = null;
    
        try
        {
            // Get all properties.
            oCurs = oDb.query("CFG_PROP_VALUES", new String[]
            { "PROP_ID", "PROP_VALUE", "DISPLAY_MODE", "MODIFIED_BY_CLIENT"}, null,
                    null, null, null, null);
    
            boolean bMore = oCurs.moveToFirst();
            while (bMore)
            {
                Property oProp = new Property();
                oProp.ID = oCurs.getInt(0);
                // Each value is decrypted from its blob and then parsed by PropertyDefinition for
                // its ID; an encryption failure is rethrown below as SQLiteException.
                oProp.Value = PropertyDefinition.stringToValue(oProp.ID, DataEncryption.decryptString(oCurs.getBlob(1)));
                oProp.DisplayMode = oCurs.getInt(2);
                oProp.ModifiedByClient = oCurs.getInt(3) > 0 ? true : false;
    
                m_hashProps.put(new Integer(oProp.ID), oProp);
                bMore = oCurs.moveToNext();
            }
    
            // The first cursor is closed here before the variable is reused; the finally block
            // only sees the last cursor assigned.
            oCurs.close();
            
            // Get all local settings
            oCurs = oDb.query("CFG_LOCAL_SETTINGS", new String[]
                    { "LOCAL_PROP_ID", "PROP_VALUE"}, null,
                            null, null, null, null);
            bMore = oCurs.moveToFirst();
            while (bMore)
            {
                int iPropId = oCurs.getInt(0);
                Object oVal = stringToLocalSetting(iPropId, oCurs.getString(1));
                // A null result means the stored text was empty, so no entry is made.
                if (oVal!=null)
                {
                    m_hashLocalSettings.put(new Integer(iPropId), oVal);
                }

                bMore = oCurs.moveToNext();
            }
        }
        catch (DataEncryptionException eDe)
        {
            throw (new SQLiteException(eDe.getMessage()));
        }
        finally
        {
            if (oCurs != null)
            {
                oCurs.close();
            }
        }
    }

    /**
     * Writes queued properties and then queued local settings inside one transaction. Listeners
     * are called inside this loop, before setTransactionSuccessful, so they hear of each change
     * while the transaction is still open.
     */
    public synchronized void commit()
    {
        SQLiteDatabase oDb = ClientConfigDatabase.getInstance().getDb();
        oDb.beginTransaction();
        boolean bModifiedAppLogSettings = false;
        boolean bModifiedTraceLogSettings = false;
        try
        {
        	// Update properties.
            Enumeration<Property> it = m_hashPropsPending.elements();
            while (it.hasMoreElements())
            {
                Property oProp = it.nextElement();
                boolean bValueChanged = false;
                // A deletion marker removes the row and reports a null value to listeners.
                if (oProp.m_bIsDeleted == true)
                {
                    oDb.delete("CFG_PROP_VALUES", "prop_id = "
                            + oProp.ID, null);
                    notifyConfigurationChangeListeners(oProp.ID, null);
                }
                else
                {

                    String sVal = PropertyDefinition.valueToString(oProp.ID, oProp.Value);
                    // The change test compares string forms against the committed in-memory value
                    // before the row is written; a property with no committed entry always counts
                    // as changed.
                    bValueChanged = checkPropertyChanged(oProp.ID, sVal, null);
                    ContentValues oVals = new ContentValues();
                    oVals.put("prop_value", DataEncryption.encryptString(sVal));
                    oVals.put("display_mode", oProp.DisplayMode);
                    oVals.put("modified_by_client", oProp.ModifiedByClient ? 1 : 0);
                    // Update-then-insert upsert: update returns 0 when no row has this ID, and
                    // only then is prop_id added and a row inserted.
                    if (oDb.update("CFG_PROP_VALUES", oVals, "prop_id = "
                            + oProp.ID, null) == 0)
                    {
                        oVals.put("prop_id", oProp.ID);
                        oDb.insertOrThrow("CFG_PROP_VALUES", "", oVals);
                    }
                    if (bValueChanged)
                    {
                        notifyConfigurationChangeListeners(oProp.ID, oProp.Value);
                    }

                }

                // Log-related IDs are flagged whether the entry was deleted, changed or unchanged,
                // so the logs are reopened after any write to them.
                switch (oProp.ID)
                {
                	case 1301:
	                	bModifiedAppLogSettings=true;
	            		break;
	            		
                	case 1302:
                	case 1303:
                		bModifiedTraceLogSettings=true;
	            		break;
                }
            }
    
            // Update local settings.
            Enumeration<Integer> itKeys = m_hashLocalSettingsPending.keys();
            // Same upsert for local settings, but their values are stored as plain strings without
            // encryption.
            while (itKeys.hasMoreElements())
            {
            	Integer oKey = itKeys.nextElement();
            	int iPropId = oKey.intValue();
                Object oVal = m_hashLocalSettingsPending.get(oKey);

                ContentValues oVals = new ContentValues();
                oVals.put("prop_value", localSettingToString(iPropId, oVal) );
                if (oDb.update("CFG_LOCAL_SETTINGS", oVals, "local_prop_id = " + iPropId, null) == 0)
                {
                    oVals.put("local_prop_id", iPropId);
                    oDb.insertOrThrow("CFG_LOCAL_SETTINGS", "", oVals);
                }
           }
    
            oDb.setTransactionSuccessful();
        }
        catch (DataEncryptionException eDe)
        {
            // endTransaction runs without the success mark, so nothing is stored; the pending
            // tables are not cleared because this point is never passed.
            throw (new SQLiteException(eDe.getMessage()));
        }
        finally
        {
            oDb.endTransaction();
        }
    
        // Reached only after the transaction succeeded; init then reloads committed state,
        // including the ModifiedByClient flags just written.
        m_hashPropsPending.clear();
        m_hashLocalSettingsPending.clear();
        init();

        // reopen the application log
        if (bModifiedAppLogSettings)
        	AppLog.getAppLog().open();
        
        // reopen the moca log
    	if (bModifiedTraceLogSettings)
    		MocaLog.resetAll();

    }

    /**
     * Drops every queued change by reloading committed state from the database.
     */
    public synchronized void resetPendingUpdate()
    {
        init();
    }

    /**
     * The ID is first checked by PropertyDefinition. The committed object is returned as is, so a
     * caller that changes its fields changes the in-memory state. A default is built fresh each
     * time and never stored.
     */
    public synchronized Property getProperty(int iPropertyID, boolean bAllowReturnDefault)
    {
        PropertyDefinition.validatePropertyID(iPropertyID);

        Property oProp = m_hashProps.get(new Integer(iPropertyID));
        if (oProp == null && bAllowReturnDefault)
        {
            oProp = getDefaultProperty(iPropertyID);
        }
        return oProp;
    }

    public synchronized void validatePropertyValue(int iPropertyID, Object oValue)
    {
        PropertyDefinition.validatePropertyValue(iPropertyID, oValue);
    }

    /**
     * Null becomes an empty string before validation. The new value is compared with the committed
     * value, not with any queued one: if A is queued and the caller then sets the original value
     * again, the result is false and A stays queued. A read-only property (DisplayMode 1) is never
     * queued. Returns true only when a copy was queued.
     */
    synchronized boolean setPropertyValueByClient(int iPropertyID, Object oValue)
    {
    	boolean bUpdate = false;
        if (oValue == null)
        {
            oValue = PropertyDefaultValue.EMPTY_STRING;
        }
        PropertyDefinition.validatePropertyValue(iPropertyID, oValue);
        Property prop = getProperty(iPropertyID, false);
        if (prop == null || (!oValue.equals(prop.Value)))
        {
        	if (prop == null)
        	{
            	prop = getProperty(iPropertyID, true);
        	}
            // Read-only properties cannot be changed by the client
            if (prop.DisplayMode != 1)
            {
                // IDs from 10000 up keep their existing flag; smaller IDs are marked dirty, and
                // because prop may be the live committed object, its in-memory flag changes
                // immediately.
                if (iPropertyID < 10000)
                {
                	// Mark the property as changed
                	// Non-Persistent property should not contribute to the dirty bit.
                	prop.ModifiedByClient = true;
                }
                // Queue an updated copy of the property.
                Property propPending = new Property();
                propPending.DisplayMode = prop.DisplayMode;
                propPending.ID = prop.ID;
                propPending.Value = oValue;
                propPending.ModifiedByClient = prop.ModifiedByClient;
                propPending.m_bIsDeleted = prop.m_bIsDeleted;
                m_hashPropsPending.put(prop.ID, propPending);
                bUpdate = true;
            }
        }
        return bUpdate;
    }

    /**
     * Overloads box their argument and delegate, so the boxed type must be the one
     * PropertyDefinition accepts for the ID.
     */
    public synchronized boolean setPropertyValueByClient(int iPropertyID, String strValue)
    {
        return setPropertyValueByClient(iPropertyID, (Object) strValue);
    }

    public synchronized boolean setPropertyValueByClient(int iPropertyID, boolean bValue)
    {
        return setPropertyValueByClient(iPropertyID, new Boolean(bValue));
    }

    public synchronized boolean setPropertyValueByClient(int iPropertyID, int iValue)
    {
        return setPropertyValueByClient(iPropertyID, new Integer(iValue));
    }

    /**
     * Mutates the caller's Property, filling an empty string for null and clearing the dirty flag,
     * and queues that same object without copying it or checking DisplayMode. A timestamp, when
     * given, is queued so that it commits together with the property.
     */
    public synchronized void setPropertyByServer(Calendar cTimestamp, Property oProp)
    {
        if (oProp.Value == null)
        {
            oProp.Value = PropertyDefaultValue.EMPTY_STRING;
        }
        PropertyDefinition.validatePropertyValue(oProp.ID, oProp.Value);
        oProp.ModifiedByClient = false;
        m_hashPropsPending.put(oProp.ID, oProp);
        if (cTimestamp!=null)
            setConfigTimestamp(cTimestamp);
    }

    /**
     * Queues a marker with no value; commit deletes the row and reports null to listeners.
     */
    public synchronized void deleteProperty(int iPropertyID)
    {
        PropertyDefinition.validatePropertyID(iPropertyID);

        Property oProp = new Property();
        oProp.ID = iPropertyID;
        oProp.m_bIsDeleted = true;
        m_hashPropsPending.put(iPropertyID, oProp);
    }

    // Builds a property holding the definition's default value and display mode.
    private synchronized Property getDefaultProperty(int iPropertyID)
    {
        PropertyDefinition propDef = PropertyDefinition.getPropertyDefinition(iPropertyID);
        Property prop = new Property();
        prop.ID = iPropertyID;
        prop.Value = propDef.getDefaultValue();
        prop.DisplayMode = propDef.getDefautlDisplayMode();
        return prop;
    }

    /**
     * True only when IDs 1, 2, 10001 and 10002 are all committed and non-empty (ID 2 must be
     * non-zero); checking stops at the first failure. Queued values do not count, and a stored
     * value of another type than the cast expects throws ClassCastException.
     */
    public synchronized boolean isInitialized()
    {
        boolean bIsConfigured = true;
        Property prop;
        prop = getProperty(1, false);
        if (prop == null || ((String) prop.Value).equals(PropertyDefaultValue.EMPTY_STRING))
        {
            bIsConfigured = false;
        }
        if (bIsConfigured)
        {
            prop = getProperty(2, false);
            if (prop == null || ((Integer) prop.Value).equals(PropertyDefaultValue.ZERO))
            {
                bIsConfigured = false;
            }
        }
        if (bIsConfigured)
        {
            prop = getProperty(10001, false);
            if (prop == null || ((String) prop.Value).equals(PropertyDefaultValue.EMPTY_STRING))
            {
                bIsConfigured = false;
            }
        }
        if (bIsConfigured)
        {
            prop = getProperty(10002, false);
            if (prop == null || ((String) prop.Value).equals(PropertyDefaultValue.EMPTY_STRING))
            {
                bIsConfigured = false;
            }
        }

        return bIsConfigured;
    }

    /**
     * Local setting 0 holds epoch milliseconds; null is returned when none has been committed.
     */
    public synchronized Calendar getConfigTimestamp()
    {
        Calendar cal;
        
        Long oSetting = (Long)m_hashLocalSettings.get(0);
        if (oSetting==null)
        {
            MocaLog.getLog().logMessage("Get client timestamp: null", MocaLog.eMocaLogLevel.Detailed);
            cal = null;
        }
        else
        {
            Date dt = new Date(oSetting.longValue());
            cal = Calendar.getInstance();
            cal.setTime(dt);
            MocaLog.getLog().logMessage("Get client timestamp: "+ SharedUtils.calendarToString(cal), 
            		MocaLog.eMocaLogLevel.Detailed);
        }
        return cal;
    }

    /**
     * cTimestamp must be non-null; the value is only queued, so getConfigTimestamp keeps returning
     * the old value until commit.
     */
    public synchronized void setConfigTimestamp(Calendar cTimestamp)
    {
        Date dt = cTimestamp.getTime();
        long ldt = dt.getTime();
        MocaLog.getLog().logMessage("Set client timestamp: "+SharedUtils.calendarToString(cTimestamp), 
        		MocaLog.eMocaLogLevel.Detailed);
        m_hashLocalSettingsPending.put(0, new Long(ldt));
    }
    
    public synchronized void setEmulatorDeviceId(String sDeviceId)
    {
        MocaLog.getLog().logMessage("Set EmulatorDeviceId: "+ sDeviceId, 
        		MocaLog.eMocaLogLevel.Detailed);
        m_hashLocalSettingsPending.put(1, sDeviceId);
    }
    
    public synchronized String getEmulatorDeviceId()
    {
        String sDeviceId = (String)m_hashLocalSettings.get(1);
        MocaLog.getLog().logMessage("getEmulatorDeviceId: "+ sDeviceId,
        		MocaLog.eMocaLogLevel.Detailed); 
        return sDeviceId;
    }

    /**
     * Returns 0 when local setting 3 has never been committed.
     */
    public synchronized int getRestartFlag()
    {
    	int iRestartFlag = 0;
    	
        Integer oSetting = (Integer)m_hashLocalSettings.get(3);
        if (oSetting!=null)
        {
        	iRestartFlag = oSetting.intValue();
        }
        
        return iRestartFlag;
    }

    public synchronized void setRestartFlag(int iRestartFlag)
    {
        m_hashLocalSettingsPending.put(3, new Integer(iRestartFlag));
    }

    /**
     * Returns 0 when local setting 4 has never been committed.
     */
    public synchronized int getRestoreDefaultsFlag()
    {
        int iRestartFlag = 0;

        Integer oSetting = (Integer)m_hashLocalSettings.get(4);
        if (oSetting!=null)
        {
            iRestartFlag = oSetting.intValue();
        }

        return iRestartFlag;
    }

    public synchronized void setRestoreDefaultsFlag(int iRestoreDefaults)
    {
        m_hashLocalSettingsPending.put(4, new Integer(iRestoreDefaults));
    }

    /**
     * Compares the string form of the committed value with strValue; returns true when nothing is
     * committed for the ID, so a first write always counts as a change.
     */
    public synchronized boolean checkPropertyChanged(int iPropId, String strValue, String strFolderPath)
    {
        boolean bChanged = true;
        Property prop = getProperty(iPropId, false);
        if (prop != null)
        {
            String strSavedValue = PropertyDefinition.valueToString(iPropId, prop.Value);
            if (strSavedValue.equals(strValue))
            {
                // Value is not changed.
                bChanged = false;
            }
            else
            {
                // Value is changed.
                MocaLog.getLog().logMessage("Property "+iPropId+" is changed", 
                		MocaLog.eMocaLogLevel.Detailed);
            }
        }
        return bChanged;
    }

    /**
     * Writes modified_by_client = 1 directly to the rows for IDs 1, 2 and 3, bypassing the pending
     * tables and notifying no listener. It also sets the flag on the live in-memory objects, so
     * memory agrees without a reload. Only existing rows are updated, and IDs with no committed
     * property are skipped.
     */
    public synchronized void forceConnectionSettingsExchange()
    {
        // Mark connection Properties dirty so they will be sync to the service
        SQLiteDatabase oDb = ClientConfigDatabase.getInstance().getDb();
        
        oDb.beginTransaction();
        try
        {
            Property oProp = getProperty(1, false);

            if (oProp!=null)
            {
                 oProp.ModifiedByClient = true;

                 // Update the stored property.
                 String sVal = PropertyDefinition.valueToString(oProp.ID, oProp.Value);
                 ContentValues oVals = new ContentValues();
                 oVals.put("prop_value", DataEncryption.encryptString(sVal));
                 oVals.put("display_mode", oProp.DisplayMode);
                 oVals.put("modified_by_client", 1);
                 oDb.update("CFG_PROP_VALUES", oVals,
                             "prop_id = " + oProp.ID, null);
            }
            oProp = getProperty(2, false);
            
            if (oProp!=null)
            {
                 oProp.ModifiedByClient = true;

                 // Update the stored property.
                 String sVal = PropertyDefinition.valueToString(oProp.ID, oProp.Value);
                 ContentValues oVals = new ContentValues();
                 oVals.put("prop_value", DataEncryption.encryptString(sVal));
                 oVals.put("display_mode", oProp.DisplayMode);
                 oVals.put("modified_by_client", 1);
                 oDb.update("CFG_PROP_VALUES", oVals,
                             "prop_id = " + oProp.ID, null);
            }
            oProp = getProperty(3, false);
            
            if (oProp!=null)
            {
                 oProp.ModifiedByClient = true;

                 // Update the stored property.
                 String sVal = PropertyDefinition.valueToString(oProp.ID, oProp.Value);
                 ContentValues oVals = new ContentValues();
                 oVals.put("prop_value", DataEncryption.encryptString(sVal));
                 oVals.put("display_mode", oProp.DisplayMode);
                 oVals.put("modified_by_client", 1);
                 oDb.update("CFG_PROP_VALUES", oVals,
                             "prop_id = " + oProp.ID, null);
            }

            oDb.setTransactionSuccessful();
        }
        catch (DataEncryptionException eDe)
        {
             // On failure the return skips setTransactionSuccessful, so endTransaction rolls the
             // rows back, while the in-memory flags already set stay true.
             MocaLog.getLog().logMessage("Get client timestamp: null", MocaLog.eMocaLogLevel.Detailed);
             return;
        }
        finally
        {
             oDb.endTransaction();
        }

    }

    /**
     * Reads the rows straight from the database, so only committed dirty rows appear, each as a
     * new Property object.
     */
    public synchronized Vector<Property> getDirtyProperties()
    {
        Vector<Property> oDirtyProperties = new Vector<Property>();
        SQLiteDatabase oDb = ClientConfigDatabase.getInstance().getDb();
        Cursor oCurs = null;

        try
        {
	            // Get dirty properties
	            oCurs = oDb.query("CFG_PROP_VALUES",
	                            new String[]
	                        { "PROP_ID", "PROP_VALUE",
	                                "DISPLAY_MODE", "MODIFIED_BY_CLIENT" },
	                            "MODIFIED_BY_CLIENT > 0", null,
	                            null, null, null);
	
	            boolean bMore = oCurs.moveToFirst();
	            while (bMore)
	            {
	                Property oProp = new Property();
	                oProp.ID = oCurs.getInt(0);
	                oProp.Value = PropertyDefinition.stringToValue(oProp.ID, DataEncryption.decryptString(oCurs.getBlob(1)));
	                oProp.DisplayMode = oCurs.getInt(2);
	                oProp.ModifiedByClient = oCurs.getInt(3) > 0 ? true : false;
	                oDirtyProperties.add(oProp);
	
	                bMore = oCurs.moveToNext();
	            }
        }
        catch (DataEncryptionException eDe)
        {
            throw (new SQLiteException(eDe.getMessage()));
        }
        finally
        {
            if (oCurs != null)
            {
                oCurs.close();
            }
        }

        return oDirtyProperties;
    }

    /**
     * Resets the column for every row but leaves the in-memory objects untouched, so their
     * ModifiedByClient stays true until the next init.
     */
    public synchronized void clearDirtyProperties()
    {
        SQLiteDatabase oDb = ClientConfigDatabase.getInstance().getDb();
        oDb.beginTransaction();
        try
        {
            oDb.execSQL("UPDATE CFG_PROP_VALUES set modified_by_client = 0");
            oDb.setTransactionSuccessful();
        }
        finally
        {
            oDb.endTransaction();
        }
    }
    
    
    /**
     * Values are captured before clearConfig because its init empties the committed table. Each
     * surviving value is then queued again as a client change, so IDs below 10000 become dirty.
     * With nothing committed, every requeue counts as changed, and commit notifies listeners for
     * each one. The casts assume the stored types.
     */
    public synchronized void clearNonPersistentConfig()
    {
        // Reset the configuration to the original state but preserves the service connection info.
    	Property propServeName= getProperty(1, false);
    	Property propPort= getProperty(2, false);
    	Property propCompanyId= getProperty(3, false);
        Property propUserName = getProperty(10001, false);
        Property propActivationCode = getProperty(10002, false);
        Property propAutoReg = getProperty(10005, false);
        Property propRestoreState = getProperty(11002, false);
        Property propRestoreReason = getProperty(11003, false);
        Property propServerVerificationKey = getProperty(10004, false);
        Property propAdvancedUrlSuffix = getProperty(1305, false);
        Property propUseHttps = getProperty(20, false);
        String sEmulatorDeviceId = getEmulatorDeviceId();
        
    	clearConfig();
    	if (propServeName!=null)
    	    setPropertyValueByClient(1, (String)propServeName.Value);
    	if (propPort!=null)
    	    setPropertyValueByClient(2, (Integer)propPort.Value);
    	if (propCompanyId!=null)
            setPropertyValueByClient(3,(String)propCompanyId.Value);
        if (propUserName!=null)
            setPropertyValueByClient(10001,(String)propUserName.Value);
        if (propActivationCode!=null)
            setPropertyValueByClient(10002,(String)propActivationCode.Value);
        if (propAutoReg!=null)
            setPropertyValueByClient(10005,(Integer)propAutoReg.Value);
        if (propRestoreState!=null)
            setPropertyValueByClient(11002,(Integer)propRestoreState.Value);
        if (propRestoreReason!=null)
            setPropertyValueByClient(11003,(String)propRestoreReason.Value);
        if (propServerVerificationKey!=null)
            setPropertyValueByClient(10004, (String)propServerVerificationKey.Value);
        if (propAdvancedUrlSuffix!=null)
            setPropertyValueByClient(1305, (String)propAdvancedUrlSuffix.Value);
        if (propUseHttps!=null)
            setPropertyValueByClient(20, (Boolean)propUseHttps.Value);
        setPropertyValueByClient(1200, MoDeviceInfo.getDeviceModel());
        
        if (sEmulatorDeviceId!=null)
            setEmulatorDeviceId(sEmulatorDeviceId);
        
        // Save the product version
        String sProductVersion="0.0";
        // If the package lookup throws, the exception is swallowed and version "0.0" is stored.
        Context oContext=AndroidContext.getContext();
        try
        {
            PackageInfo oInfo=oContext.getPackageManager().getPackageInfo(getClass().getPackage().getName(), 0);
            sProductVersion=oInfo.versionName;
        }
        catch(Exception e2)
        {
            
        }
        
        setPropertyValueByClient(1401, sProductVersion); 

        commit();
    }
    

    public synchronized void clearConfig()
    {
        deleteConfigStore();
    }
        
    /**
     * Empties both tables in one transaction, then init clears memory, queued changes included;
     * listeners are not notified.
     */
    public synchronized void deleteConfigStore()
    {
        SQLiteDatabase oDb = ClientConfigDatabase.getInstance().getDb();
        oDb.beginTransaction();
        try
        {
            oDb.execSQL("DELETE FROM CFG_PROP_VALUES");
            oDb.execSQL("DELETE FROM CFG_LOCAL_SETTINGS");
            oDb.setTransactionSuccessful();
        }
        finally
        {
            oDb.endTransaction();
        }
        init();
    }
    
    /**
     * Notify all ConfigurationChangeListeners
     * @param iPropertyID - the property ID
     * @param oValue - the new value
     */
    private void notifyConfigurationChangeListeners(int iPropertyID, Object oValue)
    {
    	Iterator<ConfigurationChangeListener> itListeners = m_lstConfigurationChangeListeners.iterator();
        while (itListeners.hasNext())
        {
        	ConfigurationChangeListener oListener = itListeners.next();
        	oListener.onConfigurationChange(iPropertyID, oValue);
        }
    }

    /**
     * Reports ID 20000 with value true to listeners without storing anything; not synchronized,
     * unlike the state methods.
     */
    public void notifySettingsExchangeComplete()
    {
    	notifyConfigurationChangeListeners(20000, new Boolean(true));
    }

    /**
     * Duplicates are not checked, so a listener added twice is called twice per change.
     */
    public void addConfigurationChangeListener(ConfigurationChangeListener oListener)
    {
    	m_lstConfigurationChangeListeners.addElement(oListener);
    }
}
