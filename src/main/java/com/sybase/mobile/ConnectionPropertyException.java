package com.sybase.mobile;

/**
 * A connection property was given an invalid value.
 */
public class ConnectionPropertyException extends RuntimeException
{
	private final int m_iErrorCode;

	public ConnectionPropertyException(int errorCode, String message)
	{
		super(message);
		m_iErrorCode = errorCode;
	}

	public int getErrorCode()
	{
		return m_iErrorCode;
	}
}
