/*
 * Persists small string values in Android SharedPreferences and manages a process-wide client id
 * (cid) built on them. setApplicationContext must run before load, store, remove or the first
 * getCid, which otherwise throw SystemException. getCid loads the cid once and caches it,
 * generating and persisting a random one if none is stored. resetCid discards it so the next
 * getCid produces a fresh value.
 */
package com.sybase.sup.client.mbs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.sybase.afx.SystemException;

import java.util.Random;

public class RegistryUtil
{
    /**
     * Cached cid; -1 means not yet loaded in this process.
     */
    private static int _cid = -1;
    /**
     * Cid in effect before the last resetCid; -1 until a reset happens.
     */
    private static int _preCid = -1;

    /**
     * This will load the value from, in android, shared preference where subKey 
     * is the key of the stored data
     * @param subKey
     * @return value
     */
    public static synchronized String load(String subKey)
    {
        Context ctx = getRequiredApplicationContext();
        // Each subKey is its own private preferences file holding a single "value" entry.
        SharedPreferences preferences = ctx.getSharedPreferences(subKey, Context.MODE_PRIVATE);
        return preferences.getString("value", null);
    }

    /**
     * This will store the value of the key to shared preference.
     * @param subKey
     * @param value
     */
    public static synchronized void store(String subKey, String value)
    {
        Context ctx = getRequiredApplicationContext();
        SharedPreferences preferences = ctx.getSharedPreferences(subKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit(); 
        editor.putString("value", value);
        // commit writes synchronously, so the value is persisted before the method returns.
        editor.commit();
    }

    /**
     * This will remove the value by the given key from the shared preference
     * @param subKey
     */
    public static synchronized void remove(String subKey)
    {
    	Context ctx = getRequiredApplicationContext();
        SharedPreferences preferences = ctx.getSharedPreferences(subKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit(); 
        editor.remove("value");
        editor.commit();  
    }
    
    public static void transferDBEncryKeyToMOCA(int loadCid, String dbKey){
    	
    }
    
    private static int register()
    {   	
    	// Yields a value in [0, Integer.MAX_VALUE), so a generated cid is never negative.
    	return new java.util.Random().nextInt(Integer.MAX_VALUE);
    }

    public static synchronized int getCid()
    {
        // Lazy initialization; a stored value that is not numeric makes parseInt throw
        // NumberFormatException.
        if (_cid == -1)
        {
        	String scid = load("cid");
        	if(scid != null){
        		_cid = Integer.parseInt(scid);
        	}else{
        		_cid = register();
        		store("cid", "" + _cid);
        		Log.d("RegistryUtil", "Persist cid to preference : " + _cid);       		
        	}  
        }        
        return _cid;
    }

    public static synchronized void resetCid()
    {
        // Keeps the old value, clears the cache and deletes the stored entry, so the next getCid
        // generates a new random cid.
        _preCid = _cid;
        _cid = -1;
        remove("cid");
    }

    public static synchronized int getPreCid()
    {
        return _preCid;
    }

    /**
     * Set once by the host application; every preference access depends on it.
     */
    private static Context applicationContext;

    public synchronized static void setApplicationContext(Context context)
    {
        applicationContext = context;
    }

    public static synchronized Context getApplicationContext()
    {
        return applicationContext;
    }

    /**
     * Unlike getApplicationContext, this fails fast with SystemException instead of returning
     * null.
     */
    public synchronized static Context getRequiredApplicationContext()
    {
        if (applicationContext == null)
        {
            throw new SystemException(
                "Android application context has not been registered with system registry");
        }
        return applicationContext;
    }
}
