package com.sybase.mo;

import android.content.Context;

/**
 * Device-side services of the messaging client. The telephony listener must exist before the
 * client is initialized (ClientApp.initialize checks it); it holds the context that device
 * information is read through.
 */
public class MessagingService
{
	public static class MoTelephonyListener
	{
		private static MoTelephonyListener s_oInstance;

		private final Context m_oContext;

		private MoTelephonyListener(Context oContext)
		{
			m_oContext = oContext;
		}

		/** Null until createInstance ran. */
		public static synchronized MoTelephonyListener getInstance()
		{
			return s_oInstance;
		}

		public static synchronized MoTelephonyListener createInstance(Context oContext)
		{
			if (s_oInstance == null || s_oInstance.m_oContext != oContext)
				s_oInstance = new MoTelephonyListener(oContext);
			return s_oInstance;
		}

		Context getContext()
		{
			return m_oContext;
		}
	}
}
