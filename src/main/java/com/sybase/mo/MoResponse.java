/*
 * Carries one server response: the TmSession it arrived on, the input stream to read it from, and
 * the decoded header fields. readFromStream has to run before the header getters return header
 * data; until then only the protocol version has a value (12), and the other fields keep Java's
 * default of zero. close ends the session and turns a TmException into an MoException.
 */
package com.sybase.mo;

import com.sybase.messaging.http.ServerConnection;
import com.sybase.messaging.traveler.TmException;
import com.sybase.messaging.traveler.TmSession;

final class MoResponse 
{
	private TmSession m_oTmSession;
	/**
	 * Stored and returned only; close does not read it.
	 */
	private boolean m_bDoNotCloseFlag = false;
	private MoDataInputStream m_ResponseDIS;

	// Inbound response header properties from response
	private short m_shortProtocolVersion;
	private short m_shortResponseFlags;
	private int m_iHeaderSize;
	private int m_iCommand;
	private short m_shortParamCount;

	MoResponse(ServerConnection connection, TmSession oSession, MoDataInputStream responseStream) 
	{
		m_oTmSession = oSession;
		m_ResponseDIS = responseStream;
		// The protocol version starts at 12 until readFromStream overwrites it with the value from
		// the stream.
		m_shortProtocolVersion = 12;
	}

	public MoDataInputStream getResponseStream() 
	{
		return m_ResponseDIS;
	}

	public void setResponseStream(MoDataInputStream isIn) 
	{
		m_ResponseDIS = isIn;
	}

	void setProtocolVersion(short protocolVersion) 
	{
		m_shortProtocolVersion = protocolVersion;
	}

	short getProtocolVersion() 
	{
		return m_shortProtocolVersion;
	}

	void setResponseFlags(short responseFlags) 
	{
		m_shortResponseFlags = responseFlags;
	}

	short getResponseFlags() 
	{
		return m_shortResponseFlags;
	}

	void setHeaderSize(int headerSize) 
	{
		m_iHeaderSize = headerSize;
	}

	int getHeaderSize() 
	{
		return m_iHeaderSize;
	}

	void setCommand(int command) 
	{
		m_iCommand = command;
	}

	int getCommand() 
	{
		return m_iCommand;
	}

	void setParamCount(short paramCount) 
	{
		m_shortParamCount = paramCount;
	}

	short getParamCount() 
	{
		return m_shortParamCount;
	}

	TmSession getTmSession() 
	{
		return m_oTmSession;
	}
	void setDoNotCloseFlag(boolean bFlag) 
	{
		m_bDoNotCloseFlag = bFlag;
	}

	boolean getDoNotCloseFlag() 
	{
		return m_bDoNotCloseFlag;
	}

	/**
	 * Reads the header fields in this fixed order: version and flags with readUnsignedByte, header
	 * size and command with readUnsignedShort, then param count with readUnsignedByte. Changing
	 * the order would misread every field after the change.
	 */
	void readFromStream() throws MoException
	{
		m_shortProtocolVersion = m_ResponseDIS.readUnsignedByte();
		m_shortResponseFlags = m_ResponseDIS.readUnsignedByte();
		m_iHeaderSize = m_ResponseDIS.readUnsignedShort();
		m_iCommand = m_ResponseDIS.readUnsignedShort();
		m_shortParamCount = m_ResponseDIS.readUnsignedByte();
		return;
	}

	public void close() 
		throws MoException
	{
		// With no session, this does nothing. Otherwise a TmException from stopSession is logged
		// at the Everything level and rethrown as an MoException carrying EM_IO_EXCEPTION_ERROR
		// and the original message, so callers only ever see MoException.
		if (m_oTmSession != null) {
			try {
				m_oTmSession.stopSession();
			} catch (TmException ex) {
				MocaLog.getLog().logMessage("MoResponse.close -- caught exception - " + ex.toString(), MocaLog.eMocaLogLevel.Everything);
				throw new MoException(MoExceptionMessages.EM_IO_EXCEPTION_ERROR, 0, ex.getMessage());
			}
		}
	}
}
