package com.sybase.mo;

/**
 * Public error of the messaging client library (codes 148xx / 149xx), or a wrapped MoException.
 */
public class MessagingClientException extends Exception
{
	private int m_iErrorCode;

	public MessagingClientException(int iErrorCode, String sMessage)
	{
		super(sMessage);
		m_iErrorCode = iErrorCode;
	}

	public MessagingClientException(MoException oCause)
	{
		super(oCause.getMessage(), oCause);
		m_iErrorCode = oCause.getErrorCode();
	}

	public int getErrorCode()
	{
		return m_iErrorCode;
	}

	public String toString()
	{
		return "MessagingClientException " + m_iErrorCode + ": " + getMessage();
	}
}
