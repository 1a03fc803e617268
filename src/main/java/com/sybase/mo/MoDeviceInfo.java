package com.sybase.mo;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sybase.messaging.common.AndroidContext;
import com.sybase.messaging.common.ClientConfig;

import java.util.UUID;

/**
 * Device facts for the configuration and the routing URIs. Telephony values read as "" when the
 * device has none or the app may not read them.
 */
public final class MoDeviceInfo
{
	private static String s_sDeviceId;
	private static final String s_sProcessId = UUID.randomUUID().toString().replace("-", "");

	private MoDeviceInfo()
	{
	}

	/**
	 * The Android id; where there is none, an id generated once and kept in the configuration as
	 * the emulator device id.
	 */
	public static synchronized String getDeviceIdAsString()
	{
		if (s_sDeviceId != null)
			return s_sDeviceId;
		String sId = null;
		Context c = context();
		if (c != null)
		{
			try
			{
				sId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			catch (RuntimeException e)
			{
			}
		}
		if (sId == null || sId.length() == 0)
		{
			try
			{
				ClientConfig oConfig = new ClientConfig();
				sId = oConfig.getEmulatorDeviceId();
				if (sId == null || sId.length() == 0)
				{
					sId = UUID.randomUUID().toString().replace("-", "");
					oConfig.setEmulatorDeviceId(sId);
					oConfig.commit();
				}
			}
			catch (RuntimeException e)
			{
				// no configuration store yet: the id holds for this process only
				return s_sProcessId;
			}
		}
		s_sDeviceId = sId;
		return sId;
	}

	public static String getDeviceModel()
	{
		return android.os.Build.MODEL != null ? android.os.Build.MODEL : "";
	}

	public static String getPhoneNumber()
	{
		try
		{
			TelephonyManager tm = telephony();
			String s = (tm != null) ? tm.getLine1Number() : null;
			return s != null ? s : "";
		}
		catch (RuntimeException e)
		{
			return "";
		}
	}

	public static String getIMSINumber()
	{
		try
		{
			TelephonyManager tm = telephony();
			String s = (tm != null) ? tm.getSubscriberId() : null;
			return s != null ? s : "";
		}
		catch (RuntimeException e)
		{
			return "";
		}
	}

	private static TelephonyManager telephony()
	{
		Context c = context();
		return (c != null) ? (TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE) : null;
	}

	private static Context context()
	{
		MessagingService.MoTelephonyListener l = MessagingService.MoTelephonyListener.getInstance();
		if (l != null && l.getContext() != null)
			return l.getContext();
		return AndroidContext.getContext();
	}
}
