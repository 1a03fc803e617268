package com.sybase.mo;

import java.util.Hashtable;

/**
 * Thread and request machinery shared by the S2D queue (MocaProcessServerQueue) and the D2S queue
 * (MocaProcessClientQueue). Each queue owns one MoConnection and posts the params of m_oParamList;
 * a reply may hold several commands, read one at a time by parseStreamedResponse.
 */
public abstract class MocaProcessQueue
{
	protected enum eState { STOPPED, RUNNING }

	/** Set while the S2D queue is connected; D2S requests are sent only then. */
	protected static MoEvent s_oCanCallServerEvent = new MoEvent(true, false);

	protected MocaClient m_oMocaClient;
	protected MoConnection m_oConnection;
	protected MoRequestOptions m_oRequestOptions = new MoRequestOptions();
	protected MoEvent m_oWakeUpEvent = new MoEvent(true, false);
	protected volatile boolean m_bStopRequested = false;
	protected Hashtable m_oRegistrations = new Hashtable();
	protected MoParamList m_oParamList = new MoParamList();
	protected int m_iParamCountForAwaitRequest = 0;
	protected volatile eState m_eState = eState.STOPPED;

	private MoResponse m_oResponse;
	private Thread m_oThread;

	public MocaProcessQueue(MocaClient oMocaClient, MoConnection oConn)
	{
		m_oMocaClient = oMocaClient;
		m_oConnection = oConn;
	}

	/** The queue's thread body; it sets m_eState to STOPPED when it ends. */
	abstract void processTillStopped();

	protected void log(String sMessage)
	{
		MocaLog.getLog().logMessage(getClass().getSimpleName() + ": " + sMessage, MocaLog.eMocaLogLevel.Detailed);
	}

	protected void allowRequests()
	{
		m_oConnection.allowRequests();
	}

	protected void stopOutstandingRequest()
	{
		m_oConnection.cancelRequests();
	}

	/** Replaces any output of the current request by the error. */
	protected void putExceptionInParams(MoException ex)
	{
		for (int i = m_oParamList.size() - 1; i >= 0; i--)
		{
			MoParam p = m_oParamList.getParam(i);
			if (p.getPassType() == MoParam.PASS_OUT || p.getPassType() == MoParam.PASS_ERROR)
				m_oParamList.removeParam(p);
		}
		try
		{
			MoObject.addErrorParams(m_oParamList, ex);
		}
		catch (MoException e)
		{
			log("putExceptionInParams: " + e);
		}
	}

	protected boolean moreBatchedCommands()
	{
		return MoObject.hasMoreCommands(m_oResponse);
	}

	/** Reads the next command of the current reply into m_oParamList; a reported error is thrown. */
	protected void parseStreamedResponse(MoRequestOptions oOptions) throws MoException
	{
		MoException oError;
		try
		{
			oError = MoObject.readCommand(m_oResponse, m_oParamList, m_oConnection);
		}
		catch (MoException e)
		{
			releaseResponse();
			throw e;
		}
		if (!moreBatchedCommands())
			releaseResponse();
		if (oError != null)
			throw oError;
	}

	/** Posts m_oParamList and reads the first command of the reply into it. */
	protected void execute(MoRequestOptions oOptions, String sObjectName, String sMethodName) throws MoException
	{
		releaseResponse();
		byte[] abRequest = MoObject.encodeRequest(oOptions, oOptions.getRequestID(), sObjectName, sMethodName, m_oParamList);
		m_oResponse = m_oConnection.send(oOptions, abRequest);
		m_oParamList.clear();
		parseStreamedResponse(oOptions);
	}

	private void releaseResponse()
	{
		MoResponse oResponse = m_oResponse;
		m_oResponse = null;
		m_oConnection.release(oResponse);
	}

	public synchronized void start() throws MoException
	{
		if (m_eState == eState.RUNNING)
			throw new MoException(MoExceptionMessages.MOCA_ALREADY_STARTED);
		m_bStopRequested = false;
		allowRequests();
		m_oWakeUpEvent.reset();
		m_eState = eState.RUNNING;
		m_oThread = new Thread(new Runnable()
		{
			public void run()
			{
				processTillStopped();
			}
		}, getClass().getSimpleName());
		m_oThread.setDaemon(true);
		m_oThread.start();
	}

	protected void initiateStop() throws MoException
	{
		if (m_eState == eState.STOPPED)
			throw new MoException(MoExceptionMessages.MOCA_NOT_STARTED);
		m_bStopRequested = true;
		m_oConnection.close();
		m_oWakeUpEvent.set();
	}

	/** Waits up to iMs milliseconds for the queue thread to end. */
	void waitForStop(int iMs)
	{
		Thread t = m_oThread;
		if (t != null && t != Thread.currentThread())
		{
			try
			{
				t.join(iMs);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
	}
}
