package com.sybase.afx.util;

import android.content.Context;

import com.sybase.sup.client.mbs.RegistryUtil;

/**
 * Application helpers.
 */
public abstract class Utils
{
    /**
     * The package name of the registered application context, or null when none is registered.
     */
    public static String getApplicationName()
    {
        Context context = RegistryUtil.getApplicationContext();
        return context == null ? null : context.getPackageName();
    }
}
