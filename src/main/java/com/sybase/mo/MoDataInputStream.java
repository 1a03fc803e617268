/*
 * Wraps an InputStream in a DataInputStream and reads Moca response fields from it, mapping each
 * read failure to a MoException. End of data becomes EM_INSUFFICIENT_READ_DATA_ERROR, and any
 * other I/O error becomes EM_IO_EXCEPTION_ERROR.
 */
package com.sybase.mo;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the big-endian Moca wire format (see MoParam) and turns stream errors into MoException.
 */
public class MoDataInputStream
{
	private final DataInputStream m_oIn;

	public MoDataInputStream(InputStream isIn)
	{
		m_oIn = new DataInputStream(isIn);
	}

	public short readUnsignedByte() throws MoException
	{
		try
		{
			// Returned as a short because the value ranges from 0 to 255.
			return (short)m_oIn.readUnsignedByte();
		}
		catch (IOException e)
		{
			throw readError(e);
		}
	}

	public int readUnsignedShort() throws MoException
	{
		try
		{
			return m_oIn.readUnsignedShort();
		}
		catch (IOException e)
		{
			throw readError(e);
		}
	}

	public int readInt() throws MoException
	{
		try
		{
			return m_oIn.readInt();
		}
		catch (IOException e)
		{
			throw readError(e);
		}
	}

	public long readLong() throws MoException
	{
		try
		{
			return m_oIn.readLong();
		}
		catch (IOException e)
		{
			throw readError(e);
		}
	}

	public byte[] readBytes(int iCount) throws MoException
	{
		// A negative length is refused before allocation. Otherwise readFully blocks until all
		// iCount bytes arrive or the stream ends, and 0 gives an empty array.
		if (iCount < 0)
			throw new MoException(MoExceptionMessages.EM_INVALID_PARAM_ERROR, 0, "negative length " + iCount);
		byte[] ab = new byte[iCount];
		try
		{
			m_oIn.readFully(ab);
		}
		catch (IOException e)
		{
			throw readError(e);
		}
		return ab;
	}

	/** i32 byte length (-1 = null) followed by UTF-8. */
	public String readString() throws MoException
	{
		int iLen = readInt();
		// Any negative length, not only -1, reads as null. Example: 00 00 00 03 61 62 63 reads as
		// "abc".
		if (iLen < 0)
			return null;
		try
		{
			return new String(readBytes(iLen), "UTF-8");
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			throw new MoException(MoExceptionMessages.EM_IO_EXCEPTION_ERROR, 0, e.getMessage());
		}
	}

	public void close()
	{
		try
		{
			// Errors on close are ignored.
			m_oIn.close();
		}
		catch (IOException e)
		{
		}
	}

	private static MoException readError(IOException e)
	{
		if (e instanceof EOFException)
			return new MoException(MoExceptionMessages.EM_INSUFFICIENT_READ_DATA_ERROR, 0, "Unexpected end of Moca data");
		return new MoException(MoExceptionMessages.EM_IO_EXCEPTION_ERROR, 0, e.getMessage());
	}
}
