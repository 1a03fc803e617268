package com.sybase.mo;

/**
 * Binary parameter value. It either holds its bytes (materialized) or refers to data the server
 * keeps under a cookie; such data is fetched in chunks through MOInternalMO.GetStreamData and
 * freed on the server by releaseCookie.
 */
public class MoBinary
{
	private static final int CHUNK_SIZE = 64 * 1024;

	private byte[] m_abData;
	private String m_sCookie;
	private int m_iSize;
	private int m_iReadPos = 0;
	private MoConnection m_oConnection;

	public MoBinary(byte[] abData)
	{
		m_abData = (abData != null) ? abData : new byte[0];
		m_iSize = m_abData.length;
	}

	/** Server-side data of iSize bytes under sCookie, fetched through oConnection. */
	MoBinary(String sCookie, int iSize, MoConnection oConnection)
	{
		m_sCookie = sCookie;
		m_iSize = iSize;
		m_oConnection = oConnection;
	}

	String getCookie()
	{
		return m_sCookie;
	}

	/** Binaries are held in memory, so no files of earlier runs are left to remove. */
	public void cleanOldFiles()
	{
	}

	public int getSize()
	{
		return m_iSize;
	}

	public synchronized boolean isMaterialized()
	{
		return m_abData != null;
	}

	/** Fetches all server-side data; the cookie stays valid until releaseCookie. */
	public synchronized void materialize() throws MoException
	{
		if (m_abData != null)
			return;
		byte[] ab = new byte[m_iSize];
		int iPos = 0;
		while (iPos < m_iSize)
		{
			byte[] abChunk = fetch(iPos, Math.min(CHUNK_SIZE, m_iSize - iPos));
			if (abChunk.length == 0)
				throw new MoException(MoExceptionMessages.EM_INSUFFICIENT_READ_DATA_ERROR, 0,
						"Stream data ended at " + iPos + " of " + m_iSize);
			System.arraycopy(abChunk, 0, ab, iPos, abChunk.length);
			iPos += abChunk.length;
		}
		m_abData = ab;
	}

	public synchronized byte[] getBytes() throws MoException
	{
		materialize();
		return m_abData;
	}

	/** Reads the next bytes into abBuf; 0 at the end of the data. */
	public synchronized int readStream(byte[] abBuf, int iMax) throws MoException
	{
		int iWant = Math.min(Math.min(iMax, abBuf.length), m_iSize - m_iReadPos);
		if (iWant <= 0)
			return 0;
		if (m_abData != null)
		{
			System.arraycopy(m_abData, m_iReadPos, abBuf, 0, iWant);
			m_iReadPos += iWant;
			return iWant;
		}
		byte[] abChunk = fetch(m_iReadPos, iWant);
		System.arraycopy(abChunk, 0, abBuf, 0, abChunk.length);
		m_iReadPos += abChunk.length;
		return abChunk.length;
	}

	public synchronized void releaseCookie() throws MoException
	{
		if (m_sCookie == null)
			return;
		MoInternalCalls oCalls = new MoInternalCalls(connection());
		oCalls.releaseCookie(m_sCookie);
		m_sCookie = null;
	}

	private byte[] fetch(int iStart, int iCount) throws MoException
	{
		if (m_sCookie == null)
			throw new MoException(MoExceptionMessages.EM_ASSERTION_FAILURE, 0, "Binary data was released");
		MoInternalCalls oCalls = new MoInternalCalls(connection());
		int iGot = oCalls.getStreamData(m_sCookie, iStart, iCount);
		if (iGot <= 0)
			return new byte[0];
		byte[] ab = oCalls.getParam(MoInternalCalls.MO_INTERNAL_FIELD_BINARY_STREAM_RETURN_DATA).getBinary().getBytes();
		if (ab.length > iCount)
		{
			byte[] abCut = new byte[iCount];
			System.arraycopy(ab, 0, abCut, 0, iCount);
			ab = abCut;
		}
		return ab;
	}

	private MoConnection connection()
	{
		if (m_oConnection == null)
			m_oConnection = new MoConnection();
		return m_oConnection;
	}
}
