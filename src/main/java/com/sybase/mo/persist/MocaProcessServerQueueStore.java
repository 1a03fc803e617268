/*
 * Keeps encoded responses in a hashtable keyed by request id, plus a vector of ids in storing
 * order because the hashtable keeps no order. The constructor loads the file, each put rewrites it
 * in full, and clear deletes it. Without an Android context no file is read or written, and the
 * store lives in memory only. Every public method locks the store.
 */
package com.sybase.mo.persist;

import android.content.Context;

import com.sybase.messaging.common.AndroidContext;
import com.sybase.mo.MoException;
import com.sybase.mo.MoExceptionMessages;
import com.sybase.mo.MocaLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Responses to server requests, kept by request id until the server has them. The store is
 * written to the app's files directory, so responses survive a restart of the process.
 * File form: i32 count, then per response i32 request id, i32 param count, i32 length, bytes.
 */
public class MocaProcessServerQueueStore
{
	private static final String FILE_NAME = "MocaServerQueue.dat";

	public static class MocaResponse
	{
		/**
		 * MocaResponses reads exactly this many params back from the bytes.
		 */
		private final int m_iParamCount;
		private final byte[] m_abParams;

		public MocaResponse(int iParamCount, byte[] abParams)
		{
			m_iParamCount = iParamCount;
			m_abParams = abParams;
		}

		public int getParamCount()
		{
			return m_iParamCount;
		}

		/** The encoded params, as MoParam writes them. */
		public byte[] getParams()
		{
			return m_abParams;
		}
	}

	private final Hashtable<Integer, MocaResponse> m_oResponses = new Hashtable<Integer, MocaResponse>();
	/**
	 * Holds the same ids as m_oResponses in insertion order; save and getRequestIds follow this
	 * order.
	 */
	private final Vector<Integer> m_lstOrder = new Vector<Integer>();

	public MocaProcessServerQueueStore()
	{
		load();
	}

	public synchronized MocaResponse get(Integer iRequestId) throws MoException
	{
		MocaResponse r = m_oResponses.get(iRequestId);
		// A missing id is reported as an exception, not as null.
		if (r == null)
			throw new MoException(MoExceptionMessages.MOCA_DEVICE_DATA_STORED_RESULTS_NOT_FOUND, 0,
					"No stored response for request " + iRequestId);
		return r;
	}

	public synchronized boolean contains(int iRequestId)
	{
		return m_oResponses.containsKey(iRequestId);
	}

	/** Request ids in the order their responses were stored. */
	public synchronized Vector<Integer> getRequestIds()
	{
		// Returns a copy, so callers can iterate while responses are added or cleared.
		return new Vector<Integer>(m_lstOrder);
	}

	public synchronized void put(int iRequestId, MocaResponse oResponse) throws MoException
	{
		// A replaced id keeps its first position; the whole store is saved on each put, so a
		// failed write comes back from put as a MoException.
		if (m_oResponses.put(iRequestId, oResponse) == null)
			m_lstOrder.addElement(iRequestId);
		save();
	}

	public synchronized void clear()
	{
		m_oResponses.clear();
		m_lstOrder.removeAllElements();
		File f = file();
		if (f != null)
			f.delete();
	}

	public synchronized void save() throws MoException
	{
		File f = file();
		if (f == null)
			return;
		DataOutputStream os = null;
		try
		{
			os = new DataOutputStream(new FileOutputStream(f));
			// Example: one response with id 7, 3 params and 40 bytes makes a 56-byte file (four
			// ints plus 40 bytes), written big-endian by DataOutputStream.
			os.writeInt(m_lstOrder.size());
			for (Integer id : m_lstOrder)
			{
				MocaResponse r = m_oResponses.get(id);
				os.writeInt(id);
				os.writeInt(r.getParamCount());
				os.writeInt(r.getParams().length);
				os.write(r.getParams());
			}
		}
		catch (IOException e)
		{
			throw new MoException(MoExceptionMessages.MOCA_DEVICE_DATA_STORED_RESULTS_FAILURE, 0, e.getMessage());
		}
		finally
		{
			if (os != null)
				try
				{
					os.close();
				}
				catch (IOException e)
				{
				}
		}
	}

	private void load()
	{
		File f = file();
		if (f == null || !f.exists())
			return;
		DataInputStream is = null;
		try
		{
			is = new DataInputStream(new FileInputStream(f));
			int n = is.readInt();
			for (int i = 0; i < n; i++)
			{
				int id = is.readInt();
				int iCount = is.readInt();
				// The stored length sizes the buffer, and readFully fails on a short file instead
				// of keeping a partial response.
				byte[] ab = new byte[is.readInt()];
				is.readFully(ab);
				m_oResponses.put(id, new MocaResponse(iCount, ab));
				m_lstOrder.addElement(id);
			}
		}
		catch (IOException e)
		{
			MocaLog.getLog().logMessage("MocaProcessServerQueueStore: dropping unreadable store: " + e,
					MocaLog.eMocaLogLevel.Normal);
			// Any read error, such as a file that is cut short, drops the responses already read,
			// so the store starts empty rather than half loaded.
			m_oResponses.clear();
			m_lstOrder.removeAllElements();
		}
		finally
		{
			if (is != null)
				try
				{
					is.close();
				}
				catch (IOException e)
				{
				}
		}
	}

	private static File file()
	{
		Context c = AndroidContext.getContext();
		// Null when no context is set; callers then skip all file work.
		return (c != null) ? new File(c.getFilesDir(), FILE_NAME) : null;
	}
}
