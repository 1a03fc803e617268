package com.sybase.messaging.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Application id shared by the messaging client, and calendar formatting for logs.
 */
public final class SharedUtils
{
	private static String s_sSupAppId = null;

	private SharedUtils()
	{
	}

	public static synchronized void setSupAppId(String sAppId)
	{
		s_sSupAppId = sAppId;
	}

	public static synchronized String getSupAppId()
	{
		return s_sSupAppId;
	}

	/** The app id usable in a file name: characters other than letters, digits, '.', '-' and '_' become '_'. */
	public static String getEscapedSupAppId()
	{
		String sAppId = getSupAppId();
		if (sAppId == null)
			return "";
		StringBuffer sb = new StringBuffer(sAppId.length());
		for (int i = 0; i < sAppId.length(); i++)
		{
			char c = sAppId.charAt(i);
			boolean bKeep = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '.' || c == '-' || c == '_';
			sb.append(bKeep ? c : '_');
		}
		return sb.toString();
	}

	/** "yyyy-MM-dd HH:mm:ss.SSS z" in the calendar's time zone; "null" for null. */
	public static String calendarToString(Calendar cal)
	{
		if (cal == null)
			return "null";
		SimpleDateFormat oFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS z", Locale.US);
		oFormat.setTimeZone(cal.getTimeZone());
		return oFormat.format(cal.getTime());
	}
}
