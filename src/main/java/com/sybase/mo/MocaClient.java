/*
 * Tracks the current connection status and passes status changes and kill pills on to registered
 * listeners. setConnectStatus stores the status, logs it and reports it to the client app if one
 * exists. It then calls each connection listener with the code and message taken from the error. A
 * listener that throws a RuntimeException is logged, and the remaining listeners are still called.
 */
package com.sybase.mo;

import java.util.Vector;

/**
 * Base of the Moca engine: connection status, its listeners and the kill pill.
 */
public class MocaClient
{
	/** Told when the server sent a kill pill. */
	interface KillPillListener
	{
		void onKillPill();
	}

	/**
	 * Volatile, so getConnectStatus on other threads sees the latest value without locking.
	 */
	private volatile eConnectionStatus m_eConnectStatus = eConnectionStatus.DISCONNECTED;
	protected volatile boolean m_bStopped = true;
	private final Vector<MessagingClientListeners.ConnectionStateListener> m_lstConnectionStateListeners =
			new Vector<MessagingClientListeners.ConnectionStateListener>();
	private final Vector<KillPillListener> m_lstKillPillListeners = new Vector<KillPillListener>();

	public boolean isStopped()
	{
		return m_bStopped;
	}

	public eConnectionStatus getConnectStatus()
	{
		return m_eConnectStatus;
	}

	/** Push mode (waiting for a BES push instead of polling) exists only on BlackBerry devices. */
	public boolean isBlackBerryPushModeEnabled()
	{
		return false;
	}

	void addConnectionStateListener(MessagingClientListeners.ConnectionStateListener oListener)
	{
		m_lstConnectionStateListeners.addElement(oListener);
	}

	void addKillPillListener(KillPillListener oListener)
	{
		m_lstKillPillListeners.addElement(oListener);
	}

	/** iValue is the retry delay in seconds for the waiting states, else 0. */
	public void setConnectStatus(eConnectionStatus eStatus, int iValue, MoException oError)
	{
		m_eConnectStatus = eStatus;
		MocaLog.getLog().logMessage("Connection status " + eStatus + " (" + iValue + ")"
				+ (oError != null ? " error " + oError : ""), MocaLog.eMocaLogLevel.Detailed);
		logToClient(eStatus);
		// Without an error the listeners get code 0 and a null message.
		int iErr = (oError != null) ? oError.getErrorCode() : 0;
		String sMsg = (oError != null) ? oError.getMessage() : null;
		// Iterates a snapshot array, so listeners added during the calls do not disturb this loop.
		for (Object o : m_lstConnectionStateListeners.toArray())
		{
			try
			{
				((MessagingClientListeners.ConnectionStateListener)o).onConnectionStateChanged(eStatus, iValue, iErr, sMsg);
			}
			catch (RuntimeException e)
			{
				MocaLog.getLog().logMessage("Connection state listener failed: " + e, MocaLog.eMocaLogLevel.Normal);
			}
		}
	}

	public void onConnectError(MoException oError)
	{
		MocaLog.getLog().logMessage("Connect error: " + oError, MocaLog.eMocaLogLevel.Normal);
		try
		{
			// Runtime failures while reaching the client app are swallowed, so error reporting
			// cannot itself throw.
			ClientApp oApp = MessagingClientLib.getInstance().getClientApp();
			if (oApp != null)
				oApp.logClientError(oError.getErrorCode());
		}
		catch (RuntimeException e)
		{
		}
	}

	public void killPillReceived()
	{
		MocaLog.getLog().logMessage("Kill pill received", MocaLog.eMocaLogLevel.Normal);
		// Iterates a snapshot as well; each listener runs even if an earlier one threw.
		for (Object o : m_lstKillPillListeners.toArray())
		{
			try
			{
				((KillPillListener)o).onKillPill();
			}
			catch (RuntimeException e)
			{
				MocaLog.getLog().logMessage("Kill pill listener failed: " + e, MocaLog.eMocaLogLevel.Normal);
			}
		}
	}

	private void logToClient(eConnectionStatus eStatus)
	{
		try
		{
			ClientApp oApp = MessagingClientLib.getInstance().getClientApp();
			if (oApp != null)
				oApp.logClientEvent(eStatus);
		}
		catch (RuntimeException e)
		{
		}
	}
}
