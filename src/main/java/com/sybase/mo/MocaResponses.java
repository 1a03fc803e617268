package com.sybase.mo;

import com.sybase.mo.persist.MocaProcessServerQueueStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Guaranteed delivery of responses to server requests. Each response (its output and error params
 * followed by its request-id param) is stored until a server request with an unknown id shows the
 * server has it; until then every poll carries all stored responses as one batch.
 */
class MocaResponses
{
	Vector m_oRequestIDsInBatch = new Vector();
	int m_iCountInBatch = 0;
	MocaProcessServerQueueStore m_oMocaQueueStore = new MocaProcessServerQueueStore();

	private final MocaProcessServerQueue m_oQueue;

	MocaResponses(MocaProcessServerQueue oQueue)
	{
		m_oQueue = oQueue;
	}

	void startNewBatch()
	{
		m_oRequestIDsInBatch.removeAllElements();
		m_iCountInBatch = 0;
	}

	int countBatchedParameters()
	{
		return m_iCountInBatch;
	}

	boolean findMocaResponse(int iRequestID)
	{
		return m_oMocaQueueStore.contains(iRequestID);
	}

	void deleteAllMocaResponses()
	{
		m_oMocaQueueStore.clear();
		startNewBatch();
	}

	void encodeAll()
	{
		try
		{
			m_oMocaQueueStore.save();
		}
		catch (MoException e)
		{
			MocaLog.getLog().logMessage("MocaResponses.encodeAll: " + e, MocaLog.eMocaLogLevel.Normal);
		}
	}

	/** Stores the response now in the queue's param list under iRequestID. */
	void storeMocaResponse(int iRequestID) throws MoException
	{
		MoParamList oResponse = new MoParamList();
		MoParam oRequestId = null;
		MoParamList oAll = m_oQueue.m_oParamList;
		for (int i = 0; i < oAll.size(); i++)
		{
			MoParam p = oAll.getParam(i);
			if (p.getPassType() == MoParam.PASS_REQUEST_ID)
				oRequestId = p;
			else if (p.getPassType() == MoParam.PASS_OUT || p.getPassType() == MoParam.PASS_ERROR)
				oResponse.addParam(p);
		}
		if (oRequestId == null)
			throw new MoException(MoExceptionMessages.MOCA_MISSING_REQUEST_ID);
		oResponse.addParam(oRequestId);
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream os = new DataOutputStream(bos);
			oResponse.write(os);
			os.flush();
			m_oMocaQueueStore.put(iRequestID, new MocaProcessServerQueueStore.MocaResponse(oResponse.size(), bos.toByteArray()));
		}
		catch (IOException e)
		{
			throw new MoException(MoExceptionMessages.MOCA_DEVICE_DATA_STORED_RESULTS_FAILURE, 0, e.getMessage());
		}
	}

	/** Adds every stored response not yet in the batch to the queue's param list. */
	boolean getNextMocaResponseToSend() throws Exception
	{
		boolean bAdded = false;
		for (Integer id : m_oMocaQueueStore.getRequestIds())
		{
			if (m_oRequestIDsInBatch.contains(id))
				continue;
			MocaProcessServerQueueStore.MocaResponse r = m_oMocaQueueStore.get(id);
			MoDataInputStream is = new MoDataInputStream(new ByteArrayInputStream(r.getParams()));
			for (int i = 0; i < r.getParamCount(); i++)
				m_oQueue.m_oParamList.addParam(MoParam.read(is, null));
			m_oRequestIDsInBatch.addElement(id);
			m_iCountInBatch += r.getParamCount();
			bAdded = true;
		}
		return bAdded;
	}
}
