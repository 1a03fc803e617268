package com.sybase.messaging.common;

import android.content.Context;

/**
 * Holds the Android context the messaging client uses for its databases and files.
 */
public final class AndroidContext
{
	private static Context s_oContext = null;

	private AndroidContext()
	{
	}

	public static synchronized void setContext(Context oContext)
	{
		s_oContext = (oContext == null) ? null : oContext.getApplicationContext() != null
				? oContext.getApplicationContext() : oContext;
	}

	/** The context set by the application, else the running process's application. */
	public static synchronized Context getContext()
	{
		if (s_oContext != null)
			return s_oContext;
		try
		{
			Object oApp = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			if (oApp instanceof Context)
				return (Context)oApp;
		} catch (Exception x)
		{
			// not running inside an Android process
		}
		return null;
	}
}
