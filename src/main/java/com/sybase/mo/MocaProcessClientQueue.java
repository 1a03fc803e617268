/*
 * Holds asynchronous client calls, each encoded once when it is queued, and sends them one at a
 * time from the queue's own thread while the S2D-connected event is set. enqueue assigns the id,
 * encodes the call and wakes the thread. processTillStopped picks the first request that is due
 * and passes it to send, which removes it on an answer and hands the error and output to the
 * MocaAsyncResponse registered under the call's async object name. Callers and the thread share
 * the request list and touch it only under its own lock.
 */
package com.sybase.mo;

import java.util.Vector;

/**
 * D2S queue: asynchronous (command 135) calls wait here and are sent one by one while the S2D
 * queue is connected. The server answers each on the same exchange; the answer goes to the
 * MocaAsyncResponse named in the call. A request that fails in transport is sent again later.
 */
public class MocaProcessClientQueue extends MocaProcessQueue
{
	/**
	 * After a transport failure at time T, the request is not tried again before T + 10000 ms.
	 */
	private static final int TRANSPORT_RETRY_SECONDS = 10;

	private static MocaProcessClientQueue s_oCurrent;

	private static class ClientRequest
	{
		int m_iRequestID;
		String m_sMethodName;
		String m_sAsyncObjectName;
		MoRequestOptions m_oOptions;
		byte[] m_abRequest;
		long m_lNotBefore;
	}

	private final Vector<ClientRequest> m_lstRequests = new Vector<ClientRequest>();
	private int m_iNextRequestID = 1;

	public MocaProcessClientQueue(MocaClient oMocaClient, MoConnection oConn)
	{
		super(oMocaClient, oConn);
		synchronized (MocaProcessClientQueue.class)
		{
			s_oCurrent = this;
		}
	}

	/** The queue of the newest client, where MoObject puts asynchronous calls. */
	static synchronized MocaProcessClientQueue getCurrent()
	{
		return s_oCurrent;
	}

	void register(MocaAsyncResponse oResponse)
	{
		synchronized (m_oRegistrations)
		{
			m_oRegistrations.put(oResponse.getName(), oResponse);
		}
	}

	/** Encodes the call now, so later changes to oParams do not reach it. */
	void enqueue(MoRequestOptions oOptions, String sObjectName, String sMethodName, MoParamList oParams) throws MoException
	{
		ClientRequest r = new ClientRequest();
		synchronized (m_lstRequests)
		{
			// Taken under the list lock so concurrent callers get distinct ids, starting at 1.
			r.m_iRequestID = m_iNextRequestID++;
		}
		r.m_sMethodName = sMethodName;
		r.m_sAsyncObjectName = oOptions.getAsyncObjectName();
		r.m_oOptions = oOptions;
		r.m_abRequest = MoObject.encodeRequest(oOptions, r.m_iRequestID, sObjectName, sMethodName, oParams);
		synchronized (m_lstRequests)
		{
			m_lstRequests.addElement(r);
		}
		log("Queued request " + r.m_iRequestID + " " + sObjectName + "." + sMethodName);
		m_oWakeUpEvent.set();
	}

	void clear()
	{
		synchronized (m_lstRequests)
		{
			m_lstRequests.removeAllElements();
		}
	}

	void processTillStopped()
	{
		try
		{
			while (!m_bStopRequested)
			{
				long lNow = System.currentTimeMillis();
				ClientRequest oNext = null;
				// Stays -1 when no request waits; otherwise it becomes the shortest time until a
				// delayed request is due.
				long lWait = -1;
				synchronized (m_lstRequests)
				{
					for (ClientRequest r : m_lstRequests)
					{
						// The first due request in list order is taken, so a delayed request at
						// the head does not hold back due ones behind it.
						if (r.m_lNotBefore <= lNow)
						{
							oNext = r;
							break;
						}
						long l = r.m_lNotBefore - lNow;
						if (lWait < 0 || l < lWait)
							lWait = l;
					}
				}
				if (oNext == null)
				{
					m_oWakeUpEvent.waitForEvent((int)lWait);
					// A wake-up that arrives between the wait and this reset is lost, but continue
					// rescans the list, so a request queued then is still found.
					m_oWakeUpEvent.reset();
					continue;
				}
				// Nothing is sent while the S2D queue is disconnected; the one-second limit lets
				// the loop recheck m_bStopRequested.
				if (s_oCanCallServerEvent.waitForEvent(1000) != MoEvent.eWaitResults.Ok)
					continue;
				send(oNext);
			}
		}
		catch (Throwable t)
		{
			log("Queue processing ended by " + t);
		}
		finally
		{
			// Set on every exit, so a later initiateStop throws MOCA_NOT_STARTED and start may run
			// again.
			m_eState = eState.STOPPED;
		}
	}

	private void send(ClientRequest r)
	{
		MoResponse oResponse = null;
		MoParamList oOut = new MoParamList();
		MoException oError;
		try
		{
			oResponse = m_oConnection.send(r.m_oOptions, r.m_abRequest);
			oError = MoObject.readCommand(oResponse, oOut, m_oConnection);
		}
		catch (MoException e)
		{
			log("Request " + r.m_iRequestID + " not delivered, retrying: " + e);
			// The request stays in the list with the same id and bytes and is sent again once due.
			r.m_lNotBefore = System.currentTimeMillis() + TRANSPORT_RETRY_SECONDS * 1000L;
			return;
		}
		finally
		{
			m_oConnection.release(oResponse);
		}

		synchronized (m_lstRequests)
		{
			m_lstRequests.removeElement(r);
		}
		MocaAsyncResponse oHandler = null;
		if (r.m_sAsyncObjectName != null)
		{
			synchronized (m_oRegistrations)
			{
				oHandler = (MocaAsyncResponse)m_oRegistrations.get(r.m_sAsyncObjectName);
			}
		}
		if (oHandler == null)
		{
			log("No async response object '" + r.m_sAsyncObjectName + "' for request " + r.m_iRequestID
					+ (oError != null ? "; error " + oError : ""));
			return;
		}
		// Cleared first, so only a delay set during this call counts.
		oHandler.setRetryRequestDelay(0);
		try
		{
			oHandler.response(r.m_iRequestID, oError, r.m_sMethodName, oOut);
		}
		catch (RuntimeException e)
		{
			log("Async response " + r.m_sAsyncObjectName + " failed: " + e);
		}
		int iDelay = oHandler.getRetryRequestDelay();
		if (oError != null && iDelay > 0)
		{
			// Only an answered error with a positive delay is retried: a delay of 60 puts the
			// request back at the head, to be sent 60000 ms later.
			r.m_lNotBefore = System.currentTimeMillis() + iDelay * 1000L;
			synchronized (m_lstRequests)
			{
				m_lstRequests.insertElementAt(r, 0);
			}
		}
	}
}
