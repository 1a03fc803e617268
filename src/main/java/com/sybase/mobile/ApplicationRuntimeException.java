/*
 * Unchecked exception that carries a numeric error code, either given directly or copied, with the
 * message, from a wrapped MoException.
 */
package com.sybase.mobile;

import com.sybase.mo.MoException;

/**
 * Unchecked error of the application layer of the messaging client.
 */
public class ApplicationRuntimeException extends RuntimeException
{
	/**
	 * Stays 0 when a constructor without a code or MoException is used.
	 */
	private int m_iErrorCode;

	public ApplicationRuntimeException(String message)
	{
		super(message);
	}

	public ApplicationRuntimeException(int errorCode, String message)
	{
		super(message);
		m_iErrorCode = errorCode;
	}

	public ApplicationRuntimeException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public ApplicationRuntimeException(MoException cause)
	{
		super(cause.getMessage(), cause);
		m_iErrorCode = cause.getErrorCode();
	}

	public int getErrorCode()
	{
		return m_iErrorCode;
	}
}
