package com.sybase.afx.ulj;

import com.sybase.afx.util.Utils;

/**
 * Settings DBManager applies to the databases it opens: files named after the application, no
 * password, 4096-byte pages.
 */
public abstract class DatabaseConfig
{
    public static String getApplicationName()
    {
        return Utils.getApplicationName();
    }

    /**
     * Null: the configuration keeps its own setting.
     */
    public static String getPassword()
    {
        return null;
    }

    public static int getPageSize()
    {
        return 4096;
    }
}
