package com.sybase.mo;

/**
 * Event object: threads wait until it is set. A manual-reset event stays set until reset(); an
 * auto-reset event lets one waiter through and clears itself.
 */
public class MoEvent
{
	public enum eWaitResults { Ok, TimedOut }

	private final boolean m_bManualReset;
	private boolean m_bSet;

	public MoEvent(boolean bManualReset, boolean bInitialState)
	{
		m_bManualReset = bManualReset;
		m_bSet = bInitialState;
	}

	public synchronized void set()
	{
		m_bSet = true;
		notifyAll();
	}

	public synchronized void reset()
	{
		m_bSet = false;
	}

	public synchronized boolean isSet()
	{
		return m_bSet;
	}

	/** Waits up to iTimeoutMs milliseconds; -1 waits forever. */
	public synchronized eWaitResults waitForEvent(int iTimeoutMs)
	{
		long lEnd = System.currentTimeMillis() + iTimeoutMs;
		while (!m_bSet)
		{
			try
			{
				if (iTimeoutMs < 0)
					wait();
				else
				{
					long lLeft = lEnd - System.currentTimeMillis();
					if (lLeft <= 0)
						return eWaitResults.TimedOut;
					wait(lLeft);
				}
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return eWaitResults.TimedOut;
			}
		}
		if (!m_bManualReset)
			m_bSet = false;
		return eWaitResults.Ok;
	}

	public eWaitResults waitInfinite()
	{
		return waitForEvent(-1);
	}
}
