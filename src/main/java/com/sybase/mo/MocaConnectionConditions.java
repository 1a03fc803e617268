/*
 * Holds the state that gates connection attempts: a failed-attempt count, a low-storage flag and a
 * quit flag. attemptConnect allows a try only when neither quit nor low storage is set. After each
 * try the caller reports success or failure, and getRetryConnectionDelay turns the count into a
 * delay and a status. checkLowStorageStatus updates the flag from free disk space and tells the
 * listener only when it flips.
 */
package com.sybase.mo;

import android.content.Context;

import com.sybase.messaging.common.AndroidContext;

import java.io.File;

/**
 * Decides when the S2D queue may try to connect: a doubling back-off after failed attempts
 * (5 s up to 300 s), and no attempts while the device is low on storage.
 */
public class MocaConnectionConditions
{
	private static final int FIRST_RETRY_SECONDS = 5;
	private static final int MAX_RETRY_SECONDS = 300;
	private static final int LOW_STORAGE_RETRY_SECONDS = 60;
	private static final long LOW_STORAGE_BYTES = 1024L * 1024L;

	public interface ConnectionConditionChangeListener
	{
		void onChange(eConnectStatus eConnStatus);
	}

	public enum eConnectStatus { ReadyToConnect, LowStorage }

	public static class DelayAndReason
	{
		public int m_iDelay;
		public eConnectionStatus m_eReason;
		MoException m_oErrorInfo;

		public MoException getErrorInfo()
		{
			return m_oErrorInfo;
		}
	}

	public static class LowStorageStatus
	{
		private final boolean m_bLow;

		LowStorageStatus(boolean bLow)
		{
			m_bLow = bLow;
		}

		public boolean isInLowStorage()
		{
			return m_bLow;
		}
	}

	private final ConnectionConditionChangeListener m_oListener;
	/**
	 * Reset to 0 by start, by success and by resetBackoffTimer; each failure adds one.
	 */
	private int m_iFailedAttempts = 0;
	private boolean m_bLowStorage = false;
	/**
	 * Volatile, so setQuitEvent can set it without the lock; start clears it again.
	 */
	private volatile boolean m_bQuit = false;

	public MocaConnectionConditions(ConnectionConditionChangeListener oListener)
	{
		m_oListener = oListener;
	}

	public synchronized void start()
	{
		m_bQuit = false;
		m_iFailedAttempts = 0;
	}

	public void setQuitEvent()
	{
		m_bQuit = true;
	}

	public synchronized boolean attemptConnect()
	{
		return !m_bQuit && !m_bLowStorage;
	}

	public synchronized void lastConnectAttemptSucceeded()
	{
		m_iFailedAttempts = 0;
	}

	public synchronized void lastConnectAttemptFailed()
	{
		m_iFailedAttempts++;
	}

	public synchronized void resetBackoffTimer()
	{
		m_iFailedAttempts = 0;
	}

	public synchronized DelayAndReason getRetryConnectionDelay()
	{
		DelayAndReason d = new DelayAndReason();
		if (m_bLowStorage)
		{
			d.m_iDelay = LOW_STORAGE_RETRY_SECONDS;
			d.m_eReason = eConnectionStatus.DEVICE_LOW_STORAGE;
			return d;
		}
		d.m_eReason = eConnectionStatus.WAITING_TO_CONNECT;
		// With no failures the delay stays 0. One failure gives 5, two give 10 and three give 20.
		// Seven would reach 320 and are capped at 300; the loop stops at the cap, so the value
		// cannot overflow.
		if (m_iFailedAttempts > 0)
		{
			int iDelay = FIRST_RETRY_SECONDS;
			for (int i = 1; i < m_iFailedAttempts && iDelay < MAX_RETRY_SECONDS; i++)
				iDelay *= 2;
			d.m_iDelay = Math.min(iDelay, MAX_RETRY_SECONDS);
		}
		return d;
	}

	/** Measures free space in the app's files directory and reports a change to the listener. */
	public LowStorageStatus checkLowStorageStatus()
	{
		Context c = AndroidContext.getContext();
		// Without an Android context, the JVM temp directory is measured instead.
		File dir = (c != null) ? c.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
		long lFree = dir.getUsableSpace();
		// Zero free bytes counts as not low; e.g. 512 KiB free is low, while 2 MiB is not.
		boolean bLow = lFree > 0 && lFree < LOW_STORAGE_BYTES;
		boolean bChanged;
		synchronized (this)
		{
			bChanged = (bLow != m_bLowStorage);
			m_bLowStorage = bLow;
		}
		// The listener is called outside the lock and only on a change, so repeated checks in the
		// same state stay silent.
		if (bChanged && m_oListener != null)
			m_oListener.onChange(bLow ? eConnectStatus.LowStorage : eConnectStatus.ReadyToConnect);
		return new LowStorageStatus(bLow);
	}
}
