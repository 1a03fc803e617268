package com.sybase.messaging.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads several streams one after the other while another thread is still adding them (the parts
 * of a partial response). A reader waits for the next part until the last one was added; an
 * error set by the adding thread is thrown once the parts received so far are used up.
 */
public class CompositeInputStream extends InputStream
{
	private final Vector<InputStream> m_lstStreams = new Vector<InputStream>();
	private boolean m_bLastAdded = false;
	private IOException m_oError = null;

	public CompositeInputStream()
	{
	}

	public synchronized void addStream(InputStream isPart, boolean bLast)
	{
		if (isPart != null)
			m_lstStreams.addElement(isPart);
		if (bLast)
			m_bLastAdded = true;
		notifyAll();
	}

	public synchronized void setIOException(IOException oError)
	{
		m_oError = oError;
		notifyAll();
	}

	/** The stream to read now, or null at the end of all parts. */
	private synchronized InputStream currentStream() throws IOException
	{
		while (m_lstStreams.isEmpty())
		{
			if (m_oError != null)
				throw m_oError;
			if (m_bLastAdded)
				return null;
			try
			{
				wait();
			} catch (InterruptedException x)
			{
				Thread.currentThread().interrupt();
				throw new java.io.InterruptedIOException("Interrupted waiting for partial response");
			}
		}
		return m_lstStreams.firstElement();
	}

	private synchronized void dropStream(InputStream isPart)
	{
		m_lstStreams.removeElement(isPart);
	}

	@Override
	public int read() throws IOException
	{
		InputStream is;
		while ((is = currentStream()) != null)
		{
			int b = is.read();
			if (b != -1)
				return b;
			dropStream(is);
		}
		return -1;
	}

	@Override
	public int read(byte[] abBuf, int iOffset, int iLen) throws IOException
	{
		if (iLen == 0)
			return 0;
		InputStream is;
		while ((is = currentStream()) != null)
		{
			int i = is.read(abBuf, iOffset, iLen);
			if (i > 0)
				return i;
			if (i == -1)
				dropStream(is);
		}
		return -1;
	}
}
