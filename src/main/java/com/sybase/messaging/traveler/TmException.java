/*
 * Carries an integer code, usually an eCmdId such as BadPacket taken through toInt(), plus an
 * extended code. The two-argument constructor sets the extended code to NoErr, so exceptions built
 * that way never report a null extended code.
 */
package com.sybase.messaging.traveler;

/**
 * TM error; the error code is an eCmdId value.
 */
public class TmException extends Exception
{
	private final int m_iErrCode;
	private final TmConstants.eTmExtendedErrorCode m_eExtendedErrCode;

	public TmException(int iErrCode, String sMessage)
	{
		this(iErrCode, TmConstants.eTmExtendedErrorCode.NoErr, sMessage);
	}

	public TmException(int iErrCode, TmConstants.eTmExtendedErrorCode eExtendedErrCode, String sMessage)
	{
		super(sMessage);
		m_iErrCode = iErrCode;
		m_eExtendedErrCode = eExtendedErrCode;
	}

	public int getErrCode()
	{
		return m_iErrCode;
	}

	public TmConstants.eTmExtendedErrorCode getExtendedErrorCode()
	{
		return m_eExtendedErrCode;
	}
}
