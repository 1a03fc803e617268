/*
 * Opens one SQLite file per Android context through SQLiteOpenHelper and hands it out as a
 * writable database. getInstance() caches the helper and replaces it when the context object
 * changes; ClientConfig.impl() notices that change by identity and rebuilds its state.
 */
package com.sybase.messaging.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite store of the client configuration (CFG_PROP_VALUES, CFG_LOCAL_SETTINGS) and of the
 * server's TM keys (TM_SERVER_KEYS).
 */
public final class ClientConfigDatabase extends SQLiteOpenHelper
{
	private static final String DB_NAME = "moclientconfig.db";
	private static final int DB_VERSION = 1;

	private static ClientConfigDatabase s_oInstance = null;

	private final Context m_oContext;

	private ClientConfigDatabase(Context oContext)
	{
		super(oContext, DB_NAME, null, DB_VERSION);
		m_oContext = oContext;
	}

	/** The store of the current context; a new context (another application) gets its own. */
	public static synchronized ClientConfigDatabase getInstance()
	{
		Context oContext = AndroidContext.getContext();
		if (oContext == null)
			throw new IllegalStateException("Android context is not set");
		// Contexts are compared by reference, so an equal but distinct Context object also gets a
		// new helper.
		if (s_oInstance == null || s_oInstance.m_oContext != oContext)
			s_oInstance = new ClientConfigDatabase(oContext);
		return s_oInstance;
	}

	public SQLiteDatabase getDb()
	{
		// Opens or creates the file on first use and runs onCreate at that point. It can throw if
		// the database cannot be opened.
		return getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase oDb)
	{
		// Called once, when the file does not yet exist.
		oDb.execSQL("CREATE TABLE CFG_PROP_VALUES (prop_id INTEGER PRIMARY KEY, prop_value BLOB, "
				+ "display_mode INTEGER NOT NULL DEFAULT 0, modified_by_client INTEGER NOT NULL DEFAULT 0)");
		oDb.execSQL("CREATE TABLE CFG_LOCAL_SETTINGS (local_prop_id INTEGER PRIMARY KEY, prop_value TEXT)");
		oDb.execSQL("CREATE TABLE TM_SERVER_KEYS (key_id INTEGER PRIMARY KEY, public_key BLOB, auth_key BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase oDb, int iOldVersion, int iNewVersion)
	{
	}
}
