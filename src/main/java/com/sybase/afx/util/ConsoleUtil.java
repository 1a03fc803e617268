/*
 * Writes a message to the Android debug log; null is logged as null.
 */
package com.sybase.afx.util;

import android.util.Log;

/**
 * Debug log.
 */
public abstract class ConsoleUtil
{
    public static void log(String message)
    {
        Log.d("ConsoleUtil", String.valueOf(message));
    }
}
