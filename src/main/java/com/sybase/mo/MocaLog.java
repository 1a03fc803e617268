package com.sybase.mo;

import android.util.Log;

import com.sybase.messaging.common.ClientConfig;
import com.sybase.messaging.common.persist.Property;

/**
 * Level-filtered log of the messaging client, written to the Android log. The level comes from
 * config property 1302 (read by resetAll) and can be changed by setMocaLogLevel.
 */
public class MocaLog
{
	public enum eMocaLogLevel
	{
		NotInitialized(0), Normal(1), Detailed(2), Everything(3), Traveler(4);

		private final int m_iValue;

		eMocaLogLevel(int iValue)
		{
			m_iValue = iValue;
		}

		public int toInt()
		{
			return m_iValue;
		}

		/** Unknown values give NotInitialized. */
		public static eMocaLogLevel fromInt(int iValue)
		{
			for (eMocaLogLevel e : values())
				if (e.m_iValue == iValue)
					return e;
			return NotInitialized;
		}
	}

	private static MocaLog s_oLog;
	private static MocaLog s_oAmpHostLog;

	private final String m_sTag;
	private volatile eMocaLogLevel m_eLevel = eMocaLogLevel.Normal;
	private int m_iMaxSize = 512 * 1024;

	private MocaLog(String sTag)
	{
		m_sTag = sTag;
	}

	public static synchronized MocaLog getLog()
	{
		if (s_oLog == null)
			s_oLog = new MocaLog("MocaLog");
		return s_oLog;
	}

	public static synchronized MocaLog getAmpHostLog()
	{
		if (s_oAmpHostLog == null)
			s_oAmpHostLog = new MocaLog(Brand.OEM_AMPHOST);
		return s_oAmpHostLog;
	}

	/** New log instances at the level configured in property 1302. */
	public static void resetAll()
	{
		eMocaLogLevel eLevel = eMocaLogLevel.Normal;
		try
		{
			Property oProp = new ClientConfig().getProperty(1302, true);
			if (oProp != null && oProp.Value instanceof Integer)
			{
				eMocaLogLevel e = eMocaLogLevel.fromInt((Integer)oProp.Value);
				if (e != eMocaLogLevel.NotInitialized)
					eLevel = e;
			}
		}
		catch (RuntimeException e)
		{
			// no configuration store: stay at Normal
		}
		synchronized (MocaLog.class)
		{
			s_oLog = new MocaLog("MocaLog");
			s_oLog.m_eLevel = eLevel;
			s_oAmpHostLog = new MocaLog(Brand.OEM_AMPHOST);
			s_oAmpHostLog.m_eLevel = eLevel;
		}
	}

	public eMocaLogLevel getMocaLogLevel()
	{
		return m_eLevel;
	}

	public void setMocaLogLevel(eMocaLogLevel eLevel)
	{
		m_eLevel = eLevel;
	}

	/** Kept for the settings; the Android log rotates by itself, so nothing is cut here. */
	public synchronized void setMocaLogMaxSize(int iBytes)
	{
		m_iMaxSize = iBytes;
	}

	public void logMessage(String sMessage, eMocaLogLevel eLevel)
	{
		logMessage(sMessage, null, eLevel);
	}

	public void logMessage(String sMessage, Throwable oError, eMocaLogLevel eLevel)
	{
		if (eLevel.toInt() > getMocaLogLevel().toInt())
			return;
		String sText = (sMessage == null ? "" : sMessage)
				+ (oError != null ? " " + oError.toString() : "");
		if (eLevel == eMocaLogLevel.Normal)
			Log.i(m_sTag, sText);
		else
			Log.d(m_sTag, sText);
	}
}
