package com.sybase.mo;

/**
 * Listener for device pushes that wake the client. Pushes exist only on BlackBerry devices, so
 * on this platform the listener is never started (MessagingClientLib) and only records its state.
 */
public class PushListener
{
	private boolean m_bRunning = false;

	public synchronized void start()
	{
		m_bRunning = true;
	}

	public synchronized void stop()
	{
		m_bRunning = false;
	}
}
