/*
 * Builds two queues whose connections share server, credentials and activation code but use
 * separate connection ids, and forwards registration, start, stop and connection control to them.
 * MocaObjects go to the S2D queue and MocaAsyncResponses go to the D2S queue.
 */
package com.sybase.mo;

/**
 * The Moca engine of this client: the S2D queue (server requests, connection status) and the D2S
 * queue (asynchronous client calls), each on its own connection id.
 */
public class RobieMocaClient extends MocaClient
{
	private static final int STOP_WAIT_MS = 5000;

	private final MocaProcessServerQueue m_oServerQueue;
	private final MocaProcessClientQueue m_oClientQueue;

	public RobieMocaClient(String sServerName, int iPort, String sCompanyId, String sUserName,
			String sServerToDeviceConnId, String sDeviceToServerConnId, String sActivationCode)
	{
		m_oServerQueue = new MocaProcessServerQueue(this, new MoConnection(sServerName, iPort, sCompanyId,
				sUserName, sActivationCode, sServerToDeviceConnId));
		m_oClientQueue = new MocaProcessClientQueue(this, new MoConnection(sServerName, iPort, sCompanyId,
				sUserName, sActivationCode, sDeviceToServerConnId));
	}

	public void register(MocaObject oObject) throws MoException
	{
		if (oObject == null)
			throw new MoException(MoExceptionMessages.PARAM_ERR_NULL_ARG);
		// Null is rejected here before the queue sees it.
		m_oServerQueue.register(oObject);
	}

	public void register(MocaAsyncResponse oResponse) throws MoException
	{
		if (oResponse == null)
			throw new MoException(MoExceptionMessages.PARAM_ERR_NULL_ARG);
		// Registered by name, so a later response object with the same name replaces the earlier
		// one.
		m_oClientQueue.register(oResponse);
	}

	public void addConnectionStateListener(ListenerManager oListener)
	{
		super.addConnectionStateListener(oListener);
	}

	public void addKillPillListener(KillPillListener oListener)
	{
		super.addKillPillListener(oListener);
	}

	public synchronized void start() throws MoException
	{
		if (!m_bStopped)
			throw new MoException(MoExceptionMessages.MOCA_ALREADY_STARTED);
		// The S2D queue starts first; m_bStopped turns false only after both start calls return.
		m_oServerQueue.start();
		m_oClientQueue.start();
		m_bStopped = false;
	}

	public synchronized void stop() throws MoException
	{
		if (m_bStopped)
			throw new MoException(MoExceptionMessages.MOCA_NOT_STARTED);
		m_bStopped = true;
		try
		{
			// initiateStop throws MOCA_NOT_STARTED when a queue's thread has already ended; that
			// is ignored so the other queue is still stopped.
			m_oServerQueue.initiateStop();
		}
		catch (MoException e)
		{
			// the queue thread had already ended
		}
		try
		{
			m_oClientQueue.initiateStop();
		}
		catch (MoException e)
		{
		}
		// Both threads are told to end before either is joined, so stop blocks for at most about 2
		// × 5000 ms.
		m_oServerQueue.waitForStop(STOP_WAIT_MS);
		m_oClientQueue.waitForStop(STOP_WAIT_MS);
	}

	public void connectNow()
	{
		m_oServerQueue.connectNow();
	}

	public void resetBackoff()
	{
		m_oServerQueue.m_oConnectionConditions.resetBackoffTimer();
		m_oServerQueue.connectNow();
	}

	public void clearMocaQueues()
	{
		m_oServerQueue.deleteAllQueuedItems();
		// Also drops client calls that are waiting for a retry.
		m_oClientQueue.clear();
	}

	public Object getProcessClientQueueForTest()
	{
		return m_oClientQueue;
	}

	/** After a kill pill the engine stops for good. */
	public void killPillReceived()
	{
		super.killPillReceived();
		// Only the D2S queue is stopped here; since m_bStopped is set, a later stop() throws
		// MOCA_NOT_STARTED.
		m_bStopped = true;
		try
		{
			m_oClientQueue.initiateStop();
		}
		catch (MoException e)
		{
		}
	}
}
