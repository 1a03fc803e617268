package com.sybase.messaging.traveler.persist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.sybase.messaging.common.ClientConfigDatabase;
import com.sybase.messaging.common.Cryptographer;
import com.sybase.messaging.common.PlatCryptoException;
import com.sybase.messaging.traveler.TmUtils;

import java.io.IOException;

/**
 * The server's TM keys: the RSA public key that wraps packet keys and the key that encrypts
 * passwords (both X.509 encoded), kept in the TM_SERVER_KEYS table.
 */
public class TmServerKeys
{
	private static final int KEY_ROW_ID = 1;

	public byte[] m_oServerPublicKey = null;
	public byte[] m_oServerAuthKey = null;

	/** Loads the stored keys; both stay null when none are stored. */
	public TmServerKeys()
	{
		SQLiteDatabase oDb = ClientConfigDatabase.getInstance().getDb();
		Cursor oCurs = oDb.query("TM_SERVER_KEYS", new String[] { "public_key", "auth_key" }, "key_id = ?",
				new String[] { "" + KEY_ROW_ID }, null, null, null);
		try
		{
			if (oCurs.moveToFirst())
			{
				m_oServerPublicKey = oCurs.isNull(0) ? null : oCurs.getBlob(0);
				m_oServerAuthKey = oCurs.isNull(1) ? null : oCurs.getBlob(1);
			}
		} finally
		{
			oCurs.close();
		}
	}

	/** Keys received from the server; each one given must be a valid RSA public key. */
	public TmServerKeys(byte[] abServerPublicKey, byte[] abServerAuthKey) throws PlatCryptoException
	{
		checkKey(abServerPublicKey, "public");
		if (abServerAuthKey != null && abServerAuthKey.length > 0)
			checkKey(abServerAuthKey, "auth");
		m_oServerPublicKey = abServerPublicKey;
		m_oServerAuthKey = abServerAuthKey;
	}

	private static void checkKey(byte[] abKey, String sName) throws PlatCryptoException
	{
		try
		{
			new Cryptographer.MoRSAPublicKey(abKey);
		} catch (IOException x)
		{
			throw new PlatCryptoException("Invalid server " + sName + " key: " + x.getMessage());
		}
	}

	public static void clearKeysFromStore()
	{
		SQLiteDatabase oDb = ClientConfigDatabase.getInstance().getDb();
		oDb.delete("TM_SERVER_KEYS", null, null);
	}

	public static void writeKeysToStore(TmServerKeys oKeys)
	{
		SQLiteDatabase oDb = ClientConfigDatabase.getInstance().getDb();
		ContentValues oVals = new ContentValues();
		oVals.put("key_id", KEY_ROW_ID);
		oVals.put("public_key", oKeys.m_oServerPublicKey);
		oVals.put("auth_key", oKeys.m_oServerAuthKey);
		oDb.replaceOrThrow("TM_SERVER_KEYS", null, oVals);
	}

	/** True when sBase64Key (the stored verification key) is this public key. */
	public boolean verifyServerKey(String sBase64Key)
	{
		if (sBase64Key == null || m_oServerPublicKey == null)
			return false;
		byte[] abKey;
		try
		{
			abKey = Base64.decode(sBase64Key.trim(), Base64.DEFAULT);
		} catch (IllegalArgumentException x)
		{
			return false;
		}
		return abKey.length > 0 && TmUtils.compareBytes(abKey, m_oServerPublicKey);
	}
}
