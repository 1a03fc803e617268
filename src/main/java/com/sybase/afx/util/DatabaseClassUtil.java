package com.sybase.afx.util;

import android.util.Log;

import com.welredex.ultralitejni12.ULjException;
import com.sybase.afx.ulj.ConfigurationCreater;
import com.sybase.afx.ulj.ConnectionUtil;
import com.sybase.afx.ulj.DataSourceInfo;
import com.sybase.persistence.ConnectionProfile;
import com.sybase.persistence.LoginRequiredException;
import com.sybase.persistence.MobileBusinessObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import com.welredex.ultralitejni12.SQLCode;

/**
 * 
 * DatabaseClassUtil - general methods not specific to 
 * any class, used by <b>DatabaseClass</b> implementors. 
 * 
 */
public class DatabaseClassUtil {

	/*
	 * Extracts value of "key" from a String such as user1=pwd1;key2=value2 etc. 
	 * The value ends at the next semicolon or at the end of the string.
	 */	
	public static String extractValue(String key, String str) {
		// Returns null when key, str or "key=" is missing. Returns an empty string for an empty
		// value: "a=;b=1" gives "" for a.
		String returnValue = null;
		if(key != null && str != null && (str.indexOf(key + "=") != -1)) {
			int posStart = str.indexOf(key + "=") + (key + "=").length();
			int posEnd = str.indexOf(';', posStart);
			returnValue = (posEnd == -1 ? str.substring(posStart) : str.substring(posStart, posEnd));
		}

		return returnValue;
	}	
	
	public static void submitPendingOperations(List arlObject)
	{
		// Every element must be a MobileBusinessObject, otherwise a ClassCastException is thrown.
		int sz = arlObject.size();
		for(int i=0;i<sz;i++)
		{
			MobileBusinessObject mbo = (MobileBusinessObject)arlObject.get(i);
			mbo.submitPending();
		}
	}
	
	/**
	 * Given a parameter such as "CustomersPub,OrdersPub"
	 * and a hashtable mapping a publication name such as
	 * "CustomersPub" to a collection of persistent classes
	 * in the publication, such as [com.sybase.Customer, com.sybase.CustomerAddress ]
	 * 
	 * it would return a aggregated array of persistent class names like
	 * 
	 * 	String[] mboNames = { "com.sybase.Customer", "com.sybase.CustomerAddress", "com.sybase.Order", "com.sybase.OrderItem" }
	 */	
	public static String[] getMBONames(String publicationNames, Hashtable publicationsToMboNamesMap) {
		// Each listed publication must be a key in the map. A missing one throws
		// NullPointerException at elements(). Names are kept in order, duplicates included.
		String[] pubNames = DatabaseClassUtil.split(publicationNames, ",");
		String[] result = new String[0];
		for(int i=0; i < pubNames.length; i++) {
			String next = pubNames[i];
			Vector strings = (Vector)publicationsToMboNamesMap.get(next);
			for(Enumeration e=strings.elements(); e.hasMoreElements();) {
				String element = (String)e.nextElement();
				result = addToArray(result, element);
			}
		}
		
		return result;
	}
		
	/**
	 * Split a String using a delimiter to convert the String to a string array
	 * @param inString - String to be delimited
	 * @param delimeter - delimiter used
	 * @return String[]
	 */
	private static String[] split(String inString, String delimeter) {
		// Empty pieces between delimiters are dropped, but the last piece is always added: "a,,b"
		// gives [a, b] and "a," gives [a, ""]. Null input is logged and yields an empty array.
		String[] retAr = new String[0];
		try {
			Vector vec = new Vector();
			int indexA = 0;
			int indexB = inString.indexOf(delimeter);
			while(indexB != -1) {
				if(indexB > indexA) {
					vec.addElement(new String(inString.substring(indexA, indexB)));
		    	}
		    	indexA = indexB + delimeter.length();
		    	indexB = inString.indexOf(delimeter, indexA);
			}
			
			vec.addElement(new String(inString.substring(indexA, inString.length())));
			retAr = new String[vec.size()];
			
			for(int i = 0 ; i < vec.size() ; i++) {
		    	retAr[i] = vec.elementAt(i).toString();
	     	}
		} catch(Exception e) {
			 Log.d(DatabaseClassUtil.class.getName(), "split", e);
		}
		
		return(retAr);
	} 	
	
	private static String[] addToArray(String[] ar, String inStr) {
		int size = ar.length;
		String [] ar2 = new String[size+1];
        System.arraycopy(ar,0,ar2,0, size);
        ar2[size] = inStr;       
        return ar2;
	}

	/**
	 * Only error code -954 means absent. Any other connection error still returns true.
	 */
	public static boolean databaseExists(DataSourceInfo dataSourceInfo) {
		try {
			ConnectionUtil.getConnection(dataSourceInfo);
		} catch(ULjException e) {
			Log.d(DatabaseClassUtil.class.getName(), "databaseExists", e);
			if(e.getErrorCode() == SQLCode.SQLE_ULTRALITE_DATABASE_NOT_FOUND) {
				return false;
			}
		}
		
		return true;	
	}

	/**
	 * Connections are closed and cleared before the database is dropped.
	 */
	public static void deleteDatabase(DataSourceInfo dataSourceInfo) {
		ConnectionUtil.closeAll(dataSourceInfo);
		ConnectionUtil.clearConnection(dataSourceInfo);		
		ConnectionUtil.dropDatabase(dataSourceInfo);
		ConfigurationCreater.deleteAllDatabases();
	}

	/**
	 * Only null raises LoginRequiredException. An empty user name is returned as is.
	 */
	public static String getSyncUsername(ConnectionProfile cp) {
		String _syncUsername = cp.getUserName();

		if(_syncUsername == null) {
			throw new LoginRequiredException();
		}
		
		return _syncUsername;
	}
	
}
