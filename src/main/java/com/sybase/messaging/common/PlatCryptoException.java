/*
 * The two-argument form keeps the JCE exception as its cause, so the stack trace shows the
 * original failure.
 */
package com.sybase.messaging.common;

/**
 * Failure of a Cryptographer operation.
 */
public class PlatCryptoException extends Exception
{
	public PlatCryptoException(String sMessage)
	{
		super(sMessage);
	}

	public PlatCryptoException(String sMessage, Throwable oCause)
	{
		super(sMessage, oCause);
	}
}
