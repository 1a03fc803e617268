/*
 * Keeps one process-wide SQLite helper for the DATA_VAULT table. Each row in that table is keyed
 * by vault id, item key and a config flag, and holds a blob value. getInstance builds the helper
 * on its first call and opens the writable database right away, and getDb hands out that single
 * connection. release closes the connection and clears the instance, so the next getInstance opens
 * it again. dropDB releases the connection before it deletes the database file.
 */
package com.sybase.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * This class encapsulates the access to the SQLite database that is the Data
 * Vault for the MBO applications.
 * 
 */
class PrivateVaultDatabase extends SQLiteOpenHelper
{
    static final String DATABASE_NAME = "DataVault";
    static final int DATABASE_VERSION = 1;
    static final String TABLE_DATA_VAULT = "DATA_VAULT";


    private static PrivateVaultDatabase s_oInstance = null;

    static synchronized PrivateVaultDatabase getInstance(Context oContext)
    {
        if (s_oInstance == null)
        {
            s_oInstance = new PrivateVaultDatabase(oContext);
        }
        return s_oInstance;
    }

    private SQLiteDatabase m_oDb = null;
    private Context m_oContext = null;

    private PrivateVaultDatabase(Context oContext)
    {
        super(oContext, DATABASE_NAME, null, DATABASE_VERSION);
        m_oContext = oContext;
        // Opening the database here runs onCreate on first use, so the table exists before any
        // caller reaches getDb.
        m_oDb = this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase oDb)
    {
        String[] asCreateStmts = new String[]
        {
            "create table DATA_VAULT( vault_id text, item_key text, is_config int, item_value blob, PRIMARY KEY ( vault_id,item_key,is_config ) )"
        };

        for( String sStmt : asCreateStmts)
        {
            oDb.execSQL(sStmt);
        }
    }    

    @Override
    public void onUpgrade(SQLiteDatabase oDB, int iOldVersion, int iNewVersion)
    {
        // This only logs: no schema change is made on an upgrade.
        Log.w( "Upgrade", "Upgrading database from version " + iOldVersion + " to " + iNewVersion );
    }

    void dropDB()
    {
        release();

        m_oContext.deleteDatabase( DATABASE_NAME );
    }

    SQLiteDatabase getDb()
    {
        return m_oDb;
    }

    static synchronized void release()
    {
        s_oInstance.m_oDb.close();
        s_oInstance = null;
    }
}
