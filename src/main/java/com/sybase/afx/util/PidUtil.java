package com.sybase.afx.util;

import android.content.Context;
import android.provider.Settings;

import com.sybase.sup.client.mbs.RegistryUtil;

/**
 * Device identity for request headers.
 */
public abstract class PidUtil
{
    private static String _id;

    /**
     * The device's Android id; where there is none, a generated id kept in the registry (or, with
     * no application context, for the life of the process).
     */
    public static synchronized String getId()
    {
        if (_id == null)
        {
            Context context = RegistryUtil.getApplicationContext();
            String id = null;
            if (context != null)
            {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (id == null || id.length() == 0)
                {
                    id = RegistryUtil.load("pid");
                    if (id == null)
                    {
                        id = StringUtil.guid32();
                        RegistryUtil.store("pid", id);
                    }
                }
            }
            _id = id != null ? id : StringUtil.guid32();
        }
        return _id;
    }

    public static String getOSName()
    {
        return "android";
    }
}
