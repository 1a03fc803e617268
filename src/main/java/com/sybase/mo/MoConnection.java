/*
 * Sends each Moca request over its own TM session and returns the reply as a MoResponse whose
 * header has already been read. Settings come from the fields fixed at construction or, when no
 * server name was given, from the client configuration. After a successful send the session stays
 * open because the response still reads from it, and the caller must pass that response to
 * release, which closes it and ends the session. Sessions in flight are tracked in m_lstActive so
 * that cancelRequests and close can stop them from another thread. close also blocks further sends
 * until allowRequests is called.
 */
package com.sybase.mo;

import com.sybase.messaging.http.ServerConnection;
import com.sybase.messaging.http.ServerConnectionInfo;
import com.sybase.messaging.traveler.TmConstants.eCmdId;
import com.sybase.messaging.traveler.TmConstants.eTmExtendedErrorCode;
import com.sybase.messaging.traveler.TmException;
import com.sybase.messaging.traveler.TmPacket;
import com.sybase.messaging.traveler.TmSession;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Carries Moca requests over the TM transport. Each request is one encrypted, compressed TM Data
 * packet to routing module "moca" (tm://moca?cid=..&devid=..&devtype=..&connid=..&valcode=..);
 * the reply packet's body is the Moca response. Transport errors become MoExceptions.
 */
public class MoConnection
{
	static final String MOCA_MODULE = "moca";

	private String m_sServerName;
	private int m_iPort;
	private String m_sCompanyId;
	private String m_sUserId;
	private String m_sValCode;
	private String m_sConnectionId = "";
	/**
	 * Volatile because close and allowRequests may run on a different thread from send.
	 */
	private volatile boolean m_bClosed = false;
	/**
	 * Holds sessions from creation until finish. send adds them, finish removes them, and
	 * cancelRequests stops them without removing them.
	 */
	private final Vector<TmSession> m_lstActive = new Vector<TmSession>();

	/** Server, user and activation code are read from the client configuration for each request. */
	public MoConnection()
	{
	}

	/** A connection with fixed settings and a fixed connid (S2D, D2S). */
	MoConnection(String sServerName, int iPort, String sCompanyId, String sUserId, String sValCode,
			String sConnectionId)
	{
		m_sServerName = sServerName;
		m_iPort = iPort;
		m_sCompanyId = sCompanyId;
		m_sUserId = sUserId;
		m_sValCode = sValCode;
		m_sConnectionId = (sConnectionId != null) ? sConnectionId : "";
	}

	/** Sends one request and returns the response with its header read. */
	MoResponse send(MoRequestOptions oOptions, byte[] abRequest) throws MoException
	{
		if (m_bClosed)
			throw new MoException(MoExceptionMessages.MO_USER_CANCELLED, 0, "Connection is stopped");

		// A null server name, as the public constructor leaves it, selects the
		// configuration-backed ServerConnectionInfo.
		ServerConnectionInfo oInfo = (m_sServerName != null)
				? new ServerConnectionInfo(m_sServerName, m_iPort, m_sCompanyId, m_sUserId, m_sValCode)
				: new ServerConnectionInfo();
		// An empty id means no connid is set on the routing info.
		if (m_sConnectionId.length() > 0)
			oInfo.setMocaConnectionId(m_sConnectionId);
		// The transport timeout is the client timeout plus 30 seconds, e.g. 60 gives 90; a value
		// of 0 or less keeps the default.
		if (oOptions.getClientTimeout() > 0)
			oInfo.m_iConnTimeoutSecs = oOptions.getClientTimeout() + 30;

		ServerConnection oConn = new ServerConnection(oInfo);
		TmSession oSession;
		try
		{
			oSession = new TmSession(oConn);
		}
		catch (TmException e)
		{
			throw toMoException(e.getErrCode(), null, e.getMessage());
		}
		// Added before the try so that the finally block removes it on every failure path.
		m_lstActive.addElement(oSession);
		boolean bOk = false;
		try
		{
			String sDest = oConn.makeServerRoutingUri(MOCA_MODULE, oOptions.isNoAuthRequest(), oOptions.getSupRequestId());
			OutputStream os = oSession.startTmMessage("", eCmdId.Data, sDest, true, true);
			os.write(abRequest);
			TmPacket oPacket = oSession.endTmMessage();

			eTmExtendedErrorCode eExt = oPacket.getExtendedErrorCode();
			// A kill pill, whether flagged in the extended code or as the command, is checked
			// first and thrown with native error 0 and a fixed message instead of going through
			// toMoException.
			if (eExt == eTmExtendedErrorCode.KillPill || eExt == eTmExtendedErrorCode.TmKillPill
					|| oPacket.getCmdId() == eCmdId.KillPill)
				throw new MoException(MoExceptionMessages.COMMERR_TMERR_KILL_PILL, 0, "Kill pill received");
			if (oPacket.getCmdId().isError())
				throw toMoException(oPacket.getCmdId().toInt(), eExt, oPacket.getErrorString());

			MoResponse oResponse = new MoResponse(oConn, oSession, new MoDataInputStream(oPacket.getIncomingBodyStream()));
			oResponse.readFromStream();
			// Set only once the header has been parsed. On any exception the finally block ends
			// the session here, because no response exists for release to take.
			bOk = true;
			return oResponse;
		}
		catch (TmException e)
		{
			throw toMoException(e.getErrCode(), e.getExtendedErrorCode(), e.getMessage());
		}
		catch (IOException e)
		{
			throw new MoException(MoExceptionMessages.COMMERR_SEND_REQUEST_FAILED, 0, e.getMessage());
		}
		finally
		{
			if (!bOk)
				finish(oSession);
		}
	}

	/** Closes the response's session once its data has been read. */
	void release(MoResponse oResponse)
	{
		if (oResponse == null)
			return;
		try
		{
			oResponse.close();
		}
		catch (MoException e)
		{
			MocaLog.getLog().logMessage("MoConnection.release: " + e, MocaLog.eMocaLogLevel.Everything);
		}
		// Runs even if close failed, so the session and its connection id are given up in every
		// case.
		finish(oResponse.getTmSession());
	}

	/** Aborts requests in progress; they fail with MO_USER_CANCELLED. */
	void cancelRequests()
	{
		TmSession[] aoActive;
		synchronized (m_lstActive)
		{
			// Copied under the lock and stopped outside it, so a slow stopSession does not hold up
			// send or finish; errors from stopping are ignored.
			aoActive = m_lstActive.toArray(new TmSession[0]);
		}
		for (TmSession s : aoActive)
		{
			try
			{
				s.stopSession();
			}
			catch (TmException e)
			{
			}
		}
	}

	/** Cancels what runs and refuses new requests until allowRequests. */
	void close()
	{
		m_bClosed = true;
		cancelRequests();
	}

	void allowRequests()
	{
		m_bClosed = false;
	}

	private void finish(TmSession oSession)
	{
		if (oSession == null)
			return;
		m_lstActive.removeElement(oSession);
		try
		{
			oSession.stopSession();
		}
		catch (TmException e)
		{
		}
		// Runs after stopSession whether or not stopSession threw.
		oSession.getServerConnection().releaseConnectionId();
	}

	private static MoException toMoException(int iCmdErr, eTmExtendedErrorCode eExt, String sMessage)
	{
		int iCode;
		// The extended code is checked first; otherwise the command error number picks the code,
		// and any unlisted number becomes COMMERR_SEND_REQUEST_FAILED. The raw command error is
		// kept as the native error, e.g. a SessionTimeout reply gives COMMERR_TMERR_SESS_TIMEOUT
		// with the SessionTimeout number as its native error.
		if (eExt == eTmExtendedErrorCode.ServerKeyVerificationFailed)
			iCode = MoExceptionMessages.COMMERR_TMERR_SERVER_KEY_VALIDATION_FAILED;
		else if (eExt == eTmExtendedErrorCode.KillPill || eExt == eTmExtendedErrorCode.TmKillPill
				|| iCmdErr == eCmdId.KillPill.toInt())
			iCode = MoExceptionMessages.COMMERR_TMERR_KILL_PILL;
		else if (iCmdErr == eCmdId.SessionTimeout.toInt())
			iCode = MoExceptionMessages.COMMERR_TMERR_SESS_TIMEOUT;
		else if (iCmdErr == eCmdId.AuthFail.toInt())
			iCode = MoExceptionMessages.COMMERR_TMERR_AUTH_FAIL;
		else if (iCmdErr == eCmdId.NoServer.toInt())
			iCode = MoExceptionMessages.COMMERR_TMERR_NO_SERVER;
		else if (iCmdErr == eCmdId.SessFail.toInt())
			iCode = MoExceptionMessages.COMMERR_TMERR_SESSION_FAIL;
		else if (iCmdErr == eCmdId.BadPacket.toInt())
			iCode = MoExceptionMessages.COMMERR_TMERR_BAD_PACKET;
		else if (iCmdErr == eCmdId.BadPublicKey.toInt())
			iCode = MoExceptionMessages.COMMERR_TMERR_BAD_PUBLIC_KEY;
		else if (iCmdErr == eCmdId.EndSession.toInt())
			iCode = MoExceptionMessages.MO_USER_CANCELLED;
		else
			iCode = MoExceptionMessages.COMMERR_SEND_REQUEST_FAILED;
		return new MoException(iCode, iCmdErr, sMessage);
	}
}
