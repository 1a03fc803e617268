/*
 * Holds three listener lists and relays each engine callback to every listener on the matching
 * list, in registration order. Dispatch iterates over a snapshot taken with toArray, so a listener
 * may register others, or deleteAll may run, during a callback without disturbing the loop; such
 * changes apply from the next event. Only RuntimeExceptions are caught and logged; Errors still
 * propagate. A kill pill is turned into a connection state event.
 */
package com.sybase.mo;

import java.util.Vector;

/**
 * Fans engine events out to the listeners registered with the library. Each listener runs in its
 * own try, so one failing listener does not keep the event from the others.
 */
public class ListenerManager implements MessagingClientListeners.ConfigurationChangeListener,
		MessagingClientListeners.ConnectionStateListener, MessagingClientListeners.ClientInitializeListener,
		MocaClient.KillPillListener
{
	private final Vector<MessagingClientListeners.ConnectionStateListener> m_lstConnectionState =
			new Vector<MessagingClientListeners.ConnectionStateListener>();
	private final Vector<MessagingClientListeners.ConfigurationChangeListener> m_lstConfigurationChange =
			new Vector<MessagingClientListeners.ConfigurationChangeListener>();
	private final Vector<MessagingClientListeners.ClientInitializeListener> m_lstClientInitialize =
			new Vector<MessagingClientListeners.ClientInitializeListener>();

	public ListenerManager()
	{
	}

	public void deleteAll()
	{
		m_lstConnectionState.removeAllElements();
		m_lstConfigurationChange.removeAllElements();
		m_lstClientInitialize.removeAllElements();
	}

	public void addConnectionStateListener(MessagingClientListeners.ConnectionStateListener oListener)
	{
		// Duplicates are kept, so a listener added twice is called twice per event. A null entry
		// throws NullPointerException at dispatch, which is caught and logged like any other
		// listener failure.
		m_lstConnectionState.addElement(oListener);
	}

	public void addConfigurationChangeListener(MessagingClientListeners.ConfigurationChangeListener oListener)
	{
		m_lstConfigurationChange.addElement(oListener);
	}

	public void addClientInitializeListener(MessagingClientListeners.ClientInitializeListener oListener)
	{
		m_lstClientInitialize.addElement(oListener);
	}

	public void onConnectionStateChanged(eConnectionStatus eStatus, int iType, int iErrorCode, String sErrorMessage)
	{
		for (Object o : m_lstConnectionState.toArray())
		{
			try
			{
				((MessagingClientListeners.ConnectionStateListener)o).onConnectionStateChanged(eStatus, iType, iErrorCode,
						sErrorMessage);
			}
			catch (RuntimeException e)
			{
				log("onConnectionStateChanged", e);
			}
		}
	}

	/** Deleted properties (null value) are not passed on. */
	public void onConfigurationChange(int iPropertyID, Object oValue)
	{
		// The null check runs before the loop, so no listener sees a deleted property.
		if (oValue == null)
			return;
		for (Object o : m_lstConfigurationChange.toArray())
		{
			try
			{
				((MessagingClientListeners.ConfigurationChangeListener)o).onConfigurationChange(iPropertyID, oValue);
			}
			catch (RuntimeException e)
			{
				log("onConfigurationChange", e);
			}
		}
	}

	public void onClientInitialize()
	{
		for (Object o : m_lstClientInitialize.toArray())
		{
			try
			{
				((MessagingClientListeners.ClientInitializeListener)o).onClientInitialize();
			}
			catch (RuntimeException e)
			{
				log("onClientInitialize", e);
			}
		}
	}

	/** A kill pill ends the connection for good; listeners see it as a disconnect with error 583. */
	public void onKillPill()
	{
		// Type 0 is passed as the connection type, and the message text is fixed.
		onConnectionStateChanged(eConnectionStatus.DISCONNECTED, 0, MoExceptionMessages.COMMERR_TMERR_KILL_PILL,
				"Kill pill received");
	}

	private static void log(String sWhere, RuntimeException e)
	{
		// Logged at Normal level with the callback name, e.g. "ListenerManager.onClientInitialize:
		// listener failed: " followed by the exception.
		MocaLog.getLog().logMessage("ListenerManager." + sWhere + ": listener failed: " + e, MocaLog.eMocaLogLevel.Normal);
	}
}
