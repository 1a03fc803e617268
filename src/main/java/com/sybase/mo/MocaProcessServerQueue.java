/*
 * Runs the client's server-queue loop, which keeps a link to the server and executes requests that
 * the server sends to the client. processTillStopped drives processTillStoppedGuts. That loop
 * waits out retry delays from the connection conditions and probes the link with an echo call. It
 * then goes through processServerRequestOfClient, awaitServerRequest and invokeObject to run each
 * request on the MocaObject registered under the request's object name. The resulting parameters
 * are stored in m_oResponses and sent with the next batch. m_oWakeUpEvent cuts waits short,
 * s_oCanCallServerEvent is set after a successful echo, and m_bStopRequested is checked between
 * steps so a stop ends the loop promptly.
 */
package com.sybase.mo;

import com.sybase.messaging.common.PlatformUtils;
import com.sybase.mo.persist.MocaProcessServerQueueStore;

import java.util.Vector;

public final class MocaProcessServerQueue extends MocaProcessQueue implements MocaConnectionConditions.ConnectionConditionChangeListener
{
	// Constructor
	public MocaProcessServerQueue(MocaClient oMocaClient, MoConnection oConn)
	{
		super(oMocaClient, oConn);
		
		// The client timeout is 600 on Android and 180 elsewhere. Command 134 is set once here
		// because awaitServerRequest reuses these options for both execute and
		// parseStreamedResponse.
		if (PlatformUtils.isAndroid())
		{
			m_oRequestOptions.setClientTimeout(600);
		}
		else
			m_oRequestOptions.setClientTimeout(180);
		m_oRequestOptions.setCommand(134);
		
		// Passes this queue as the listener, so the conditions object calls onChange when the
		// connect status changes.
		m_oConnectionConditions = new MocaConnectionConditions(this);
	}

	// Public methods
	
	public void register(MocaObject oObject)
	{
		synchronized (m_oRegistrations)
		{
			// invokeObject later finds the object by the object name carried in the server
			// request, so the name given here must match what the server sends.
			m_oRegistrations.put(oObject.getName(), oObject);
		}
	}

	// Called to indicate that queue processing should attempt to connect to server now,
	//   ignoring what the retry timers are indicating
	public void connectNow()
	{
		// Setting the event ends the timed retry wait or the indefinite push-mode wait in
		// processTillStoppedGuts early.
		m_oWakeUpEvent.set();
	}
	
	public void onChange(MocaConnectionConditions.eConnectStatus eConnStatus)
	{
		log("MocaProcessServerQueue.onChange: " + eConnStatus.toString());
		// ReadyToConnect only wakes the loop. Any other status also aborts the outstanding request
		// and resets the backoff timer before waking it.
		if (eConnStatus == MocaConnectionConditions.eConnectStatus.ReadyToConnect)
			connectNow();
		else
		{
			// stop the connection (if any) and reset retry timers
			// then force a retry
			stopOutstandingRequest();
			m_oConnectionConditions.resetBackoffTimer();
			connectNow();
		}
	}

	// Package scope: runs the queue until a stop is requested
	void processTillStopped()
	{
		// Error and Exception are both caught so that any failure is logged, and finally marks the
		// queue STOPPED either way. DISCONNECTED is reported only when the loop returns normally.
		try
		{
			log("MocaProcessServerQueue.ProcessTillStopped started.");
			processTillStoppedGuts();
			log("MocaProcessServerQueue.ProcessTillStopped stopped");
			m_oMocaClient.setConnectStatus(eConnectionStatus.DISCONNECTED, 0, null);
		}
		catch (Error e)
		{
			log("A catastrophic error occurred and MOCA server queue processing is shutting down.  Exception: " + e.toString());
		}
		catch (Exception e)
		{
			log("A catastrophic error occurred and MOCA server queue processing is shutting down.  Exception: " + e.toString());
		}
		finally
        {
			m_eState = eState.STOPPED;
        }
	}
	
	protected MocaConnectionConditions m_oConnectionConditions;
	
	private void processTillStoppedGuts()
	{
		m_oConnectionConditions.lastConnectAttemptSucceeded(); // initialize this way

		// Set only by a session timeout while push mode is on. The next pass then blocks without
		// limit until woken, instead of polling again. It is cleared only when that wait returns
		// Ok.
		boolean bGotTimeout = false;
		while (true)
		{
			if (m_oMocaClient.isBlackBerryPushModeEnabled())
			{
				if (bGotTimeout)
				{
					log("waiting forever due to BlackBerryPushMode for a BES push");
					
					m_oMocaClient.setConnectStatus(eConnectionStatus.WAITING_FOR_NOTIFICATION, 0, null);
					
					// a single indefinite wait
					if (MoEvent.eWaitResults.Ok == m_oWakeUpEvent.waitInfinite())
					{
						bGotTimeout = false;
						if (!m_bStopRequested)
							log("woke while in infinite wait due to BlackBerryPushMode");
						// The event is reset so that the next wait blocks again instead of
						// returning at once.
						m_oWakeUpEvent.reset();
					}
				}
			}

			if (m_bStopRequested)
				return;
			
			// Refresh the low storage status
			m_oConnectionConditions.checkLowStorageStatus();
			
			// When already connected, the loop goes straight to awaiting a server request.
			// Otherwise it runs the reconnect steps below.
			if (m_oMocaClient.getConnectStatus() == eConnectionStatus.CONNECTED)
				;
			else // we are currently not connected
			{
				// Callers waiting on the can-call event are held back until the echo succeeds, and
				// a fresh response batch is started.
				s_oCanCallServerEvent.reset();
				m_oResponses.startNewBatch();

				MocaConnectionConditions.DelayAndReason oDelayReason = m_oConnectionConditions.getRetryConnectionDelay();
				
				MoException oErrorInfo = oDelayReason.getErrorInfo();
				if (oDelayReason.m_iDelay > 0)
					m_oMocaClient.setConnectStatus(oDelayReason.m_eReason, oDelayReason.m_iDelay, oErrorInfo);
				
				// Example: a delay of 30 with reason R first reports R, then reports
				// WAITING_TO_CONNECT, then waits 30000 ms. A delay of 15 reports only R and waits
				// 15000 ms. A delay of 0 skips both the reports and the wait.
				if (oDelayReason.m_iDelay > 20 && oDelayReason.m_eReason != eConnectionStatus.WAITING_TO_CONNECT)
					m_oMocaClient.setConnectStatus(eConnectionStatus.WAITING_TO_CONNECT, oDelayReason.m_iDelay, oErrorInfo);
				
				if (oDelayReason.m_iDelay > 0)
				{
					log("ProcessTillStopped: About to wait for " + oDelayReason.m_iDelay + " seconds");
					// The event is reset only when no stop is pending, so a stop request leaves it
					// set.
					if (MoEvent.eWaitResults.Ok == m_oWakeUpEvent.waitForEvent(oDelayReason.m_iDelay * 1000))
					{
						if (!m_bStopRequested)
							m_oWakeUpEvent.reset();
					}
				}
				
				if (m_bStopRequested)
					return;
				
				// Now is good time to initiate attempt to connect
				if (!m_oConnectionConditions.attemptConnect()) // not authorized to connect right now
					continue; // direct to top of main loop
				
				// If we're at this point we are authorized to connect
				// Check that connection really exists by doing a low-cost function call
				MoInternalCalls oIC = new MoInternalCalls(m_oConnection);
				try
				{
					log("Attempting Connect.");
					// The echo is the connectivity probe. Status becomes CONNECTED and the
					// can-call event is set only after it returns without throwing.
					oIC.echo();
					m_oMocaClient.setConnectStatus(eConnectionStatus.CONNECTED, 0, null);
					m_oConnectionConditions.lastConnectAttemptSucceeded();
					log("Connected.");
					s_oCanCallServerEvent.set();
				}
				catch (MoException moEx)
				{
					log("Connect failed: " + moEx.toString());
					m_oMocaClient.onConnectError(moEx);
					m_oConnectionConditions.lastConnectAttemptFailed();
					m_oMocaClient.setConnectStatus(eConnectionStatus.DISCONNECTED, 0, moEx);
					// The kill-pill error tells the client and ends the loop for good. Any other
					// failure is recorded with lastConnectAttemptFailed, and the loop starts over.
					if (moEx.getErrorCode() == MoExceptionMessages.COMMERR_TMERR_KILL_PILL)
					{
						m_oMocaClient.killPillReceived();
						return;
					}
					continue; // direct to top of main loop
				}
            } // not connected
			
			if (m_bStopRequested)
				return;
			
			try
			{
				// Wait for and process server message
				processServerRequestOfClient();
			}
			catch (MoException moEx)
			{
                // A session timeout ends a long wait for a server message. A new batch is started
                // so stored responses do not pile into one batch. In push mode, bGotTimeout makes
                // the next pass wait to be woken.
                if (moEx.getErrorCode() == MoExceptionMessages.COMMERR_TMERR_SESS_TIMEOUT)
                {
                	log("processTillStoppedGuts -- Post to server timed out (this is normal)");
                	m_oResponses.startNewBatch(); // prevent this batch from accumulating
                   	if (m_oMocaClient.isBlackBerryPushModeEnabled())
                   	{
                   		log("connection timed out and in BlackBerryPushMode.  Wait for a BES push");
                   		bGotTimeout = true;
                   	}
                	
                	continue; // direct to top of main loop
                }
                
                log("processTillStoppedGuts caught exception: " + moEx.toString());
                
                // While stopping, send failures and user cancels are reported as a plain
                // DISCONNECTED with no error attached.
                if (m_bStopRequested && (moEx.getErrorCode() == MoExceptionMessages.COMMERR_SEND_REQUEST_FAILED || moEx.getErrorCode() == MoExceptionMessages.MO_USER_CANCELLED))
                {
					// errors while stopping are not reported
					log("Previous " + moEx.getErrorCode() + " error has been ignored due to stopping");
					m_oMocaClient.setConnectStatus(eConnectionStatus.DISCONNECTED, 0, null);

                }
				else
					m_oMocaClient.setConnectStatus(eConnectionStatus.DISCONNECTED, 0, moEx);
				s_oCanCallServerEvent.reset();

				if (m_bStopRequested)
				{
					return;
				}
				else
				{
					int iErr = moEx.getErrorCode();
					
					// Error 6600 re-enables requests and clears the wake-up event instead of
					// calling onConnectError. In every case the status is now DISCONNECTED, so the
					// next pass reconnects.
					if (iErr == 6600)
					{
						allowRequests();
						m_oWakeUpEvent.reset();
					}
					else
						m_oMocaClient.onConnectError(moEx);
					log("Connection failed: " + moEx.toString());
				}
				
			} // catch

		} // BegLoop
						
	} // procTillStp

	private void processServerRequestOfClient() throws MoException
	{
		ServerRequest sr = awaitServerRequest();
		log("Got request from server - RequestID = " + sr.m_iRequestID);
		
		// A request ID that already has a stored response is not invoked again. Its stored result
		// goes out with a later batch instead.
		if (!m_oResponses.findMocaResponse(sr.m_iRequestID))
		{
			invokeObject(sr.m_iRequestID, sr.m_sObjectName, sr.m_sMethodName);
		}
		else
		{
			log("Found results from previous MOCA request for RequestID =  " + sr.m_iRequestID);
		}

	}
	
	/**
	 * Reuses the request-ID parameter if the list has one, or creates a new one if the lookup
	 * throws. It is removed and added back with pass type 5 and the given ID.
	 */
	private void prepareResponse(int iRequestID) throws MoParamException
	{
		// Get or create a request ID parameter
		MoParam oRequestID;
		try
		{
			oRequestID = m_oParamList.getRequestIDParam();
			m_oParamList.removeParam(oRequestID);
		}
		catch (MoParamException e)
		{
			// create one
			oRequestID = new MoParam();
		}
		
		// Set the request id to what it should be
		oRequestID.setPassType((short)5);
		oRequestID.setInt(iRequestID);
		
		m_oParamList.addParam(oRequestID);
		
	}		
	
	/**
	 * An unregistered name and any exception from run are both turned into an error placed in the
	 * parameters rather than thrown. This way a response is still prepared and stored. Only a
	 * MoParamException from prepareResponse or a storage failure escapes.
	 */
	void invokeObject(int iRequestID, String sObjectName, String sMethodName) throws MoException
	{ 
		log("Invoking ReqID: " + iRequestID + "  Obj: " + sObjectName + "  Meth:" + sMethodName);

		MocaObject oObject;
		// our hashtable 'might' be concurrently updated
		synchronized(m_oRegistrations)
		{
			oObject = (MocaObject) m_oRegistrations.get(sObjectName);
		}
		if (oObject == null)
		{
			MoException ex = new MoException(MoExceptionMessages.MOCA_OBJECT_NOT_REGISTERED, 0,
			"Object Name: '" + sObjectName + "'." +
			" This may not be an error since all clients do not register all objects", "");
			log(ex.toString());
			putExceptionInParams(ex);
		}
		else
		{
			try
			{
				oObject.run(sMethodName, m_oParamList);
			}
	       	catch (MoException ex)
	       	{
	       		putExceptionInParams(ex);
	       		log("Unhandled MocaObject exception.  After running Obj: " + sObjectName + "  Meth: " + sMethodName + " Exception: " + ex.toString()); 
	       	}
			catch (Exception exRun)
			{
				// generate an error message
				MoException ex = new MoException(MoExceptionMessages.MOCA_UNEXPECTED_EXCEPTION_CAUGHT, 0,
					"Unhandled Application Exception: " + exRun.toString());
				putExceptionInParams(ex);
	       		log("Unhandled MocaObject exception.  After running Obj: " + sObjectName + "  Meth: " + sMethodName + " Exception: " + ex.toString()); 
			}
		}
		
		prepareResponse(iRequestID);
		
		// Store results in case post fails
		if (!m_bTestMocaInvokeFailureHook)
		{
			// Skipped when the test flag is set, so the response is prepared but not stored.
			m_oResponses.storeMocaResponse(iRequestID);
			log("Done processing and storing results for RequestID = " + iRequestID);
		}
	}
	
	// Server request encapsulated in ServerRequest
	private static class ServerRequest
	{
		public int m_iRequestID;
		public String m_sMethodName;
		public String m_sObjectName;		
	}

	// request id, method and object name required
	private ServerRequest awaitServerRequest() throws MoException
	{
		// Tells whether this request came from a fresh execute or was parsed from content already
		// received.
		boolean bRanExecute = false;

		ServerRequest oSR = new ServerRequest();
		
		try
		{
			// Clear all parameters since we are starting a new request transaction
			m_oParamList.clear();

			// Retrieve batched calls until none found
			if (moreBatchedCommands())
			{
				// load up the command parameters from the content
				parseStreamedResponse(m_oRequestOptions);
			}
			else
			{
				// Hook for GD test
				if (m_oTestGuaranteedDeliveryHook != null)
					m_oTestGuaranteedDeliveryHook.doTestStuff();
				
    			// Records the count of batched parameters before the next stored response is
    			// loaded for sending.
    			m_iParamCountForAwaitRequest =
    				m_oResponses.countBatchedParameters();

				// The returned flag is ignored. execute posts whatever was loaded, and the
				// server's reply fills m_oParamList.
				loadUpNextBatchedCommand();
				
				execute(m_oRequestOptions, "", "");
				bRanExecute = true;
			}
			
			MoParam oParam = m_oParamList.getRequestIDParam();
			if (oParam == null)
			{
            	MoException ex = new MoException(MoExceptionMessages.MOCA_MESSAGE_INVALID_NO_REQUESTID);
            	log("Invalid request received from the server. " + ex.toString());
            	throw ex;
			}
			else
			{
				oSR.m_iRequestID = oParam.getInt();
				if (bRanExecute)
				{
					// After a fresh execute, all stored responses are deleted unless the new
					// request's ID already has one stored.
					if (!m_oResponses.findMocaResponse(oSR.m_iRequestID))
					{
						m_oResponses.deleteAllMocaResponses();
					}
				}
			}									

			oParam = m_oParamList.getObjectNameParam();
			if (oParam == null)
			{
            	MoException ex = new MoException(MoExceptionMessages.MOCA_MESSAGE_INVALID_NO_OBJECTNAME);
            	log("Invalid request received from the server. " + ex.toString());
            	throw ex;
			}
			oSR.m_sObjectName = oParam.getString();
			
			oParam = m_oParamList.getMethodNameParam();	
			if (oParam == null)
			{
            	MoException ex = new MoException(MoExceptionMessages.MOCA_MESSAGE_INVALID_NO_METHODNAME);
            	log("Invalid request received from the server. " + ex.toString());
            	throw ex;
			}
			oSR.m_sMethodName = oParam.getString();
			// A new batch is started only after a fresh execute, not for commands parsed from the
			// same streamed reply.
			if (bRanExecute)
				m_oResponses.startNewBatch();

			return oSR;
		}
		catch (MoException ex)
		{
			// Session timeouts are not logged here because the caller treats them as normal. All
			// errors are rethrown.
			if (ex.getErrorCode() != MoExceptionMessages.COMMERR_TMERR_SESS_TIMEOUT)
				log("Caught Exception in AwaitingServerRequest.  Error: " + ex.toString());
			
			throw ex;
		}
	}

	// returns flag from fetching the next MOCA response to send
	protected boolean loadUpNextBatchedCommand()
	{
		boolean bRet;
		
		try
		{
			// Any exception is logged as data loss and reported as false.
			bRet = m_oResponses.getNextMocaResponseToSend();
		}
		catch (Exception ex)
		{
			log("loadUpNextBatchedCommand problem.  Data loss occurred due to invalid MocaResponse object: " + ex.toString());
			bRet = false;
		}
		
		return bRet;
	}

	public boolean isLowStorage()
	{
		// Refreshes the low-storage status before reading it.
		return m_oConnectionConditions.checkLowStorageStatus().isInLowStorage();
	}
	
	public void start() throws MoException
	{
		// The connection conditions are started and the can-call event is reset before the base
		// queue starts processing.
		m_oConnectionConditions.start();
		s_oCanCallServerEvent.reset();
		super.start();
	}
	
	protected void initiateStop() throws MoException
	{
		super.initiateStop();
		// The base stop runs first, then the quit event is set on the connection conditions.
		m_oConnectionConditions.setQuitEvent();
	}

	void deleteAllQueuedItems()
	{
		m_oResponses.deleteAllMocaResponses();
	}

	void encodeAllQueuedItems()
	{
		m_oResponses.encodeAll();
	}
	
	// Member data

	MocaResponses m_oResponses = new MocaResponses(this);
	
    /**
     * Non-null only in tests. awaitServerRequest calls doTestStuff before each execute.
     */
    TestGuaranteedDeliveryHook m_oTestGuaranteedDeliveryHook; // for testing

    boolean m_bTestMocaInvokeFailureHook = false; // for testing

	/**
	 * On the second call, takes the first five request IDs out of the batch and subtracts their
	 * parameter counts. On the third call, checks that the batch now starts with those five in the
	 * same order, giving code 1 on a match and 2 otherwise. Any later call gives code 3.
	 */
	class TestGuaranteedDeliveryHook
	{		
		// test results
		int m_iTestState;
		int m_iTestPassedCode;
		
		// generic test state data
		int m_iCallCount;
		
		// specific test data
		Vector m_oRequestsNotDelivered;
		
		void doTestStuff()
		{
			m_iCallCount++;
			if (m_iCallCount == 1)
			{
				// nothing to do on the first call
			}
			else if (m_iCallCount == 2)
			{
				m_oRequestsNotDelivered =
					new Vector(5);
				for (int i = 0; i < 5; i++)
				{
					// Needs at least five IDs in the batch; otherwise Vector.elementAt throws
					// ArrayIndexOutOfBoundsException.
					Object o = m_oResponses.m_oRequestIDsInBatch.elementAt(0);
					m_oResponses.m_oRequestIDsInBatch.removeElement(o);
					m_oRequestsNotDelivered.addElement(o);
					try
					{
						MocaProcessServerQueueStore.MocaResponse mr =
							m_oResponses.m_oMocaQueueStore.get((Integer)o);
						m_oResponses.m_iCountInBatch -= mr.getParamCount();
					}
					catch (MoException e)
					{
						log("test failed due to exception");
						m_oRequestsNotDelivered.removeAllElements();
					}
					log("element removed from batch as part of test: " + o);
				}
			}
			else if (m_iCallCount == 3)
			{
				// check the requests next, and match this list
				boolean bTestPassed = true;
				for (int i = 0; i < 5; i++)
				{
					Integer iFirst = (Integer)
						m_oResponses.m_oRequestIDsInBatch.elementAt(i);
					Integer iSecond = (Integer)
						m_oRequestsNotDelivered.elementAt(i);
					if (iFirst.intValue() != iSecond.intValue())
						bTestPassed = false;
				}
				
				if (bTestPassed)
					m_iTestPassedCode = 1;
				else
					m_iTestPassedCode = 2;
			}
			else
			{
				m_iTestPassedCode = 3;
			}
		}
	}
}
