/*
 * Keeps one SQLite helper for the application log and rebuilds it whenever AndroidContext returns
 * a different context. getDb opens the writable database, and the first open runs onCreate, which
 * makes APP_LOG with an autoincrement sequence number and a text entry.
 */
package com.sybase.messaging.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite store of the application log (APP_LOG).
 */
public final class AppLogDatabase extends SQLiteOpenHelper
{
	private static final String DB_NAME = "moapplog.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which does nothing.
	 */
	private static final int DB_VERSION = 1;

	private static AppLogDatabase s_oInstance = null;

	private final Context m_oContext;

	private AppLogDatabase(Context oContext)
	{
		super(oContext, DB_NAME, null, DB_VERSION);
		m_oContext = oContext;
	}

	/** The store of the current context; a new context (another application) gets its own. */
	public static synchronized AppLogDatabase getInstance()
	{
		Context oContext = AndroidContext.getContext();
		if (oContext == null)
			throw new IllegalStateException("Android context is not set");
		// The contexts are compared by reference, so any different context object gets a new
		// helper.
		if (s_oInstance == null || s_oInstance.m_oContext != oContext)
			s_oInstance = new AppLogDatabase(oContext);
		return s_oInstance;
	}

	public SQLiteDatabase getDb()
	{
		return getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase oDb)
	{
		oDb.execSQL("CREATE TABLE APP_LOG (seq_num INTEGER PRIMARY KEY AUTOINCREMENT, LOG_ENTRY TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase oDb, int iOldVersion, int iNewVersion)
	{
	}
}
