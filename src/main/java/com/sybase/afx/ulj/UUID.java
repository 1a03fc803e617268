/*
 * Wraps a native UUIDValue created from the local database connection and gives it string, hash
 * and equality behavior. The factory methods return null when no connection or value can be
 * obtained. Failures while setting or reading a value are logged rather than thrown.
 */
package com.sybase.afx.ulj;

import android.util.Log;

import com.welredex.ultralitejni12.Connection;
import com.welredex.ultralitejni12.ULjException;
import com.welredex.ultralitejni12.UUIDValue;

public class UUID {
	private UUIDValue uuid = null;

	public UUID(UUIDValue id){
		this.uuid= id;
	}
	
	public static UUID emptyUUID(){
		 UUID nullUUIDValue = UUID.generateUUID();
		if (nullUUIDValue == null) {
			return null;
		}
		// Overwrites the newly created value with the fixed string; if set fails, the created
		// value is returned unchanged.
		try {
			((UUIDValue)nullUUIDValue.getObject()).set("00000000-0000-0000-0000-000000000000");
		} catch (ULjException e) {
			Log.e("UUID", "emptyUUID", e);
		}
		return nullUUIDValue;
	}
	
	public static UUID generateUUID(String id){
		UUID newUUID = UUID.generateUUID();
		if (newUUID == null) {
			return null;
		}
		try {
			((UUIDValue)newUUID.getObject()).set(id);
		} catch (ULjException ex) {
			Log.d("UUID", "generateUUID", ex);
		}
		return newUUID;
	}
	
	public static UUID generateUUID(){
		Connection conn;
		UUID id = null;
		try {
			conn = DBManager.getInstance().getLocalConnection();
			UUIDValue val = conn.createUUIDValue();
			id = new UUID(val);
		} catch (Exception ex) {
			Log.d("UUID", "generateUUID", ex);
		}
		return id;
	}
	
	
	public String toString(){
		String id = null;
		try {
			if(uuid == null) {
				// A missing value prints as 32 zeros. Otherwise the hyphens are stripped, and a
				// read failure returns null.
				id = "00000000000000000000000000000000";
			}else{
				
				id = uuid.getString();	
				id = id.replace("-","");
							
				
			}
		} catch (Exception e) {
			Log.d("UUID", "toString", e);
		}
				
		return  id;
	}
	
	public Object getObject(){
		return uuid;
	}
	
	@Override
	public int hashCode() {
		String id = this.toString();
		// The hash follows toString, so two UUIDs with equal strings hash alike.
		return id == null ? 0 : id.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {

		if (obj instanceof UUID) {
			UUID id = (UUID) obj;
			UUIDValue val = (UUIDValue)id.getObject();
			// When the other side has no value, the comparison falls back to toString. Otherwise
			// the raw strings are compared, and any exception, including one caused by a null own
			// value, is logged and yields false.
			if(val == null) {
				return this.toString().equals(id.toString());
			}else{
				try {
					return this.uuid.getString().equals(val.getString());
				} catch (Exception ex) {
					Log.d("UUID", "equals", ex);
				}
			}
		}
		return false;
	}
}
