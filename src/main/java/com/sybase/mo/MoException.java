package com.sybase.mo;

/**
 * Error of the Moca layer. The code is one of MoExceptionMessages; the native code and detail
 * carry what the server or the transport reported.
 */
public class MoException extends Exception
{
	private int m_iErrorCode;
	private int m_iNativeError;
	private String m_sDetail;

	public MoException(int iErrorCode)
	{
		this(iErrorCode, 0, null, null);
	}

	public MoException(int iErrorCode, int iNativeError, String sMessage)
	{
		this(iErrorCode, iNativeError, sMessage, null);
	}

	public MoException(int iErrorCode, int iNativeError, String sMessage, String sDetail)
	{
		super(sMessage != null ? sMessage : "MO error " + iErrorCode);
		m_iErrorCode = iErrorCode;
		m_iNativeError = iNativeError;
		m_sDetail = sDetail;
	}

	public int getErrorCode()
	{
		return m_iErrorCode;
	}

	public int getNativeError()
	{
		return m_iNativeError;
	}

	public String getDetail()
	{
		return m_sDetail;
	}

	public String toString()
	{
		return "MoException " + m_iErrorCode + " (" + m_iNativeError + "): " + getMessage()
				+ (m_sDetail != null && m_sDetail.length() > 0 ? " " + m_sDetail : "");
	}
}
