package com.sybase.mo;

/**
 * Parameter error: a missing, mistyped or unreadable parameter.
 */
public class MoParamException extends MoException
{
	public MoParamException(int iErrorCode)
	{
		super(iErrorCode);
	}

	public MoParamException(int iErrorCode, String sMessage)
	{
		super(iErrorCode, 0, sMessage);
	}
}
