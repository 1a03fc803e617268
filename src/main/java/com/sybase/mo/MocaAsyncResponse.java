package com.sybase.mo;

/**
 * Receives the results of asynchronous (command 135) calls made with its name as async object
 * name. After an error, a retry delay set in response() makes the D2S queue send the request again
 * after that many seconds; without one the request is dropped.
 */
public class MocaAsyncResponse
{
	private final String m_sName;
	private int m_iRetryRequestDelay = 0;

	public MocaAsyncResponse(String sName)
	{
		m_sName = sName;
	}

	public String getName()
	{
		return m_sName;
	}

	public void response(int iRequestID, MoException oError, String sMethodName, MoParamList oParams)
	{
		if (oError != null)
			MocaLog.getLog().logMessage(m_sName + ": request " + iRequestID + " (" + sMethodName + ") failed: " + oError,
					MocaLog.eMocaLogLevel.Normal);
	}

	public void setRetryRequestDelay(int iSeconds)
	{
		m_iRetryRequestDelay = iSeconds;
	}

	int getRetryRequestDelay()
	{
		return m_iRetryRequestDelay;
	}
}
