package com.sybase.messaging.traveler;

import com.sybase.messaging.common.ClientConfig;
import com.sybase.messaging.common.Cryptographer;
import com.sybase.messaging.common.PlatCryptoException;
import com.sybase.messaging.common.PlatformUtils;
import com.sybase.messaging.common.persist.Property;
import com.sybase.messaging.http.CompositeInputStream;
import com.sybase.messaging.http.ServerConnection;
import com.sybase.messaging.http.ServerConnectionInfo;
import com.sybase.messaging.traveler.TmConstants.eCmdId;
import com.sybase.messaging.traveler.TmConstants.eCompressionType;
import com.sybase.messaging.traveler.TmConstants.eCredType;
import com.sybase.messaging.traveler.TmConstants.eTmExtendedErrorCode;
import com.sybase.messaging.traveler.persist.TmServerKeys;
import com.sybase.mo.MocaLog;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Date;

/**
 * This class handles Traveler Client/Server sessions. One HTTP connection represents each message to/from the client
 * to server; a session consists of multiple messages. The session keeps track of sequence numbers on requests and
 * responses.
 */
public class TmSession
{
	private static String s_TmUriTemplateReverseProxy = "/tm/?cid=%cid%";
	private static String s_TmUriTemplateServerApache =
			"/cli/iarelayserver/%cid%/tm";
	private static String s_TmUriTemplateServerIis = "/ias_relay_server/client/rs_client.dll/%cid%/tm";

	private static String[] s_asTmUrlTemplates =
	{ s_TmUriTemplateReverseProxy, s_TmUriTemplateServerApache, s_TmUriTemplateServerIis };

	private static String URL_VAR_RP_TOKEN = "rptoken";

	private static int s_iTimeoutErrorThresholdMs = 30 * 1000;

	protected static class PartialResponseThread extends Thread
	{
		private TmSession m_oCurrentSession = null;
		private boolean m_bGotQuitSignal = false;
		private ServerConnectionInfo m_oServerInfo;
		private CompositeInputStream m_isStreams;
		private String m_sRPToken;
		private boolean m_bEncrypt;
		private boolean m_bCompress;
		private String m_sDestUri;

		protected PartialResponseThread(ServerConnectionInfo oServerInfo, CompositeInputStream isStreams, String sRPToken,
				String sDestUri, boolean bCompress, boolean bEncrypt)
		{
			this.m_oServerInfo = oServerInfo;
			this.m_isStreams = isStreams;
			this.m_sRPToken = sRPToken;
			this.m_bEncrypt = bEncrypt;
			this.m_bCompress = bCompress;
			this.m_sDestUri = sDestUri;
		}

		@Override
		public void run()
		{
			try
			{

				boolean bDone = false;
				while (!bDone)
				{
					ServerConnection oConn = new ServerConnection(m_oServerInfo);
					synchronized (this)
					{
						m_oCurrentSession = new TmSession(oConn);
						if (m_bGotQuitSignal)
						{
							return; // return early if canceled inside synch block
						}
					}

					m_oCurrentSession.startTmMessage("", TmConstants.eCmdId.Data, m_sDestUri + "&" + URL_VAR_RP_TOKEN
							+ "=" + m_sRPToken, m_bCompress, m_bEncrypt);
					TmPacket packRet = m_oCurrentSession.endTmMessage(true);
					TmConstants.eCmdId eCmdId = packRet.getCmdId();
					if (eCmdId.isError())
					{
						m_isStreams.setIOException(new IOException(packRet.getErrorString()));
						return; // quit. Exception on server.
					}

					m_sRPToken = packRet.getPartialResponseToken();
					if (m_sRPToken == null) // this was the last one b/c no rp token in response.
					{
						bDone = true;
					}
					m_isStreams.addStream(packRet.getIncomingBodyStream(), bDone);
				}
			}
			catch (TmException x)
			{
				m_isStreams.setIOException(new IOException(x.getMessage()));
			}
		}

		public void stopSession()
		{
			try
			{
				synchronized (this)
				{
					if (m_oCurrentSession != null)
					{
						m_oCurrentSession.stopSession();
					}
					m_bGotQuitSignal = true;
				}
			}
			catch (TmException e)
			{
			}
		}
	}

	private byte[] m_abSessionId = null;
	private byte m_byteSeqNum = 0;
	private ServerConnection m_oServerConnection = null;
	private String m_sLastResponseCmd = "";
	/**
	 * Keep the last packet around if needed
	 */
	private TmPacket m_oPackLastResponse = null;
	private TmServerKeys m_oServerKeys = null;
	private boolean m_bStopped = false;
	private Object m_csStopSession = new Object();
	/**
	 * Stuff below associated with the output part of communications
	 */
	private TmPacket m_oCurrentOutGoingPacket = null;
	/** body stream of the current outgoing message */
	private OutputStream m_oCurrentOutGoingStream = null;

	private PartialResponseThread m_oRPThread = null;

	public TmSession(ServerConnection oConnection) throws TmException
	{
		if (oConnection == null)
			throw new TmException(eCmdId.SessFail.toInt(),
					"TM Error: null ServerConnection used to initialize session");

		m_oServerConnection = oConnection;
	}

	public void setLastResponsePacket(TmPacket oPack) throws TmException
	{
		m_oPackLastResponse = oPack;
		if (oPack != null)
		{
			m_sLastResponseCmd = oPack.getCmdId().toString();
		}
	}

	public TmPacket getLastResponsePacket()
	{
		return m_oPackLastResponse;
	}

	public byte[] getSessionId()
	{
		return m_abSessionId;
	}

	public byte getSeqNum()
	{
		return m_byteSeqNum;
	}

	public String getLastResponseCmd()
	{
		return m_sLastResponseCmd;
	}

	public TmServerKeys getServerKeys()
	{
		return m_oServerKeys;
	}

	public ServerConnection getServerConnection()
	{
		return m_oServerConnection;
	}

	public void setSessionId(byte[] abSessionId)
	{
		m_abSessionId = abSessionId;
	}

	public void setSeqNum(byte byteSeqNum)
	{
		m_byteSeqNum = byteSeqNum;
	}

	public void setLastResponseCmd(String sLastResponseCmd)
	{
		m_sLastResponseCmd = sLastResponseCmd;
	}

	public void setServerKeys(TmServerKeys oServerKeys)
	{
		m_oServerKeys = oServerKeys;
	}

	/**
	 * Ask the server for keys and save them to this object and the key store.
	 */
	public void getKeysFromServer() throws TmException
	{
		try
		{
			MocaLog.getLog().logMessage("Sending getkeys request", MocaLog.eMocaLogLevel.Traveler);

			m_oServerKeys = null;
			// Request the keys unencrypted; no server key is known yet
			TmPacket packRet = sendSimpleMessage(eCmdId.GetKeys, m_oServerConnection.makeServerRoutingUri("tm"),
					new ByteArrayInputStream(new byte[0]), false, false);

			if (packRet == null)
				throw new TmException(eCmdId.SessFail.toInt(), "TM Error: No response packet received");

			if (packRet.getCmdId().isError())
				throw new TmException(eCmdId.SessFail.toInt(), "TM Error:" + packRet.getCmdId().toString());

			if (packRet.getCmdId() != eCmdId.GetKeysResp)
				throw new TmException(eCmdId.SessFail.toInt(), "TM Error: Unexpected CmdId in response:"
						+ packRet.getCmdId());

			m_oServerKeys = new TmServerKeys(packRet.getBinaryHeader().getPacketKey(), packRet.getEncryptedHeader()
					.getNextPacketKey());

			// check the server key against the one stored in the clientconfig
			ClientConfig oConfig = new ClientConfig();
			String sServerVerificationKey = null;
			Property oPropServerVerificationKey =
					oConfig.getProperty(10004, false);
			if (oPropServerVerificationKey != null)
			{
				sServerVerificationKey = (String)oPropServerVerificationKey.Value;
			}
			if (sServerVerificationKey == null || sServerVerificationKey.length() == 0)
			{
				// first time through, save the key
				sServerVerificationKey = PlatformUtils.encodeBase64String(packRet.getBinaryHeader().getPacketKey());
				oConfig.setPropertyValueByClient(10004,
						sServerVerificationKey);
				oConfig.commit();
				MocaLog.getLog().logMessage("TM getKeysFromServer stored server verification key.",
						MocaLog.eMocaLogLevel.Normal);
			} else
			{
				// we have a stored server key. Don't allow the keys to be loaded unless the server returned
				// this key
				if (!m_oServerKeys.verifyServerKey(sServerVerificationKey))
				{
					m_oServerKeys = null;
					throw new TmException(eCmdId.SessFail.toInt(),
							eTmExtendedErrorCode.ServerKeyVerificationFailed,
							"TM Error: Server key verification failed.");
				}
			}
			TmServerKeys.writeKeysToStore(m_oServerKeys);
			MocaLog.getLog().logMessage("Got keys", MocaLog.eMocaLogLevel.Traveler);
		} catch (PlatCryptoException x)
		{
			throw new TmException(eCmdId.SessFail.toInt(), "Crypto Exception: " + x.getMessage());
		} catch (TmException x)
		{
			throw x;
		} catch (Exception x)
		{
			throw new TmException(eCmdId.SessFail.toInt(), "TM Error: getKeysFromServer " + x.getMessage());
		} finally
		{
			m_oServerConnection.releaseConnectionId();
		}
	}

	public static void clearUrlTemplate() throws TmException
	{
		ClientConfig oConfig = new ClientConfig();
		oConfig.deleteProperty(1305);
		oConfig.commit();
	}

	/**
	 * Use a stored url template, or discover and save one
	 * 
	 * @param bSkipStoredTemplate
	 *            ignore the stored template and discover a new one
	 * @throws TmException
	 */
	public String getUrlTemplate(boolean bSkipStoredTemplate) throws TmException
	{
		ClientConfig oConfig = new ClientConfig();
		Property oProp = oConfig.getProperty(1305, true);
		String sProcessedTemplate;
		if (bSkipStoredTemplate || oProp == null || oProp.Value == null || ((String)oProp.Value).length() <= 0)
		{
			String sTemplate = "";
			sProcessedTemplate = "";
			boolean bFoundGoodOne = false;
			if (sTemplate.length() == 0)
			{
				try
				{
					String sServerRoutingUrl = m_oServerConnection.makeServerRoutingUri("tm");
					byte abPayload[] = new byte[0];

					MocaLog.getLog()
							.logMessage("Starting URL Template discovery", MocaLog.eMocaLogLevel.Traveler);

					for (int i = 0; i < s_asTmUrlTemplates.length; i++)
					{
						sTemplate = s_asTmUrlTemplates[i];
						sProcessedTemplate = TmUtils.replace(sTemplate, "%cid%",
								m_oServerConnection.getInfo().m_sCompanyId);
						try
						{
							MocaLog.getLog().logMessage("Testing Relay Server URL Template:" + sTemplate,
									MocaLog.eMocaLogLevel.Traveler);
							TmPacket retPack =
									sendTmMessage(sProcessedTemplate, eCmdId.GetKeys, sServerRoutingUrl,
											new ByteArrayInputStream(abPayload), false // compress
											, false); // encrypt

							if (retPack.getCmdId() != eCmdId.NoServer)
							{
								bFoundGoodOne = true;
								break;
							}
						} catch (TmException x)
						{
							if (x.getErrCode() != eCmdId.NoServer.toInt() && // no server error from
																				// tm module is OK
									x.getErrCode() != eCmdId.SessFail.toInt() && // there are many
																					// ways to fail
									x.getErrCode() != eCmdId.SessionTimeout.toInt()) // repeat
																						// failures ok
							{
								bFoundGoodOne = true;
								break;
							}
							// might not be reverse proxy. keep on trying if error thrown
						}
					}
				} finally
				{
					m_oServerConnection.releaseConnectionId();
				}

				if (!bFoundGoodOne)
				{
					MocaLog.getLog().logMessage("Did NOT find good Relay Server URL Template",
							MocaLog.eMocaLogLevel.Traveler);
					throw new TmException(eCmdId.NoServer.toInt(),
							"Could not connect to server. Verify Relay Server URL Template");
				}
				// commit the url template if good
				oConfig.setPropertyValueByClient(1305, sTemplate);
				oConfig.commit();
				MocaLog.getLog().logMessage("Found good Relay Server URL Template: " + sTemplate,
						MocaLog.eMocaLogLevel.Traveler);
			}

		} else
		{
			sProcessedTemplate = TmUtils.replace((String)oProp.Value, "%cid%", m_oServerConnection.getInfo().m_sCompanyId);
		}

		return sProcessedTemplate;
	}

	/**
	 * Try to send a simple tm message, convenience method.
	 */
	public TmPacket sendSimpleMessage(eCmdId eCmd, String sDestUrl, InputStream isData, boolean bCompress,
			boolean bEncrypt) throws TmException
	{
		return sendTmMessage("", eCmd, sDestUrl, isData, bCompress, bEncrypt);
	}

	/**
	 * Sends a whole message read from the given stream and waits for the response. An empty url template uses the
	 * stored or discovered one.
	 */
	private TmPacket sendTmMessage(String sUrlTemplate, eCmdId eCmd, String sDestUrl, InputStream isData,
			boolean bCompress, boolean bEncrypt) throws TmException
	{
		OutputStream os = startTmMessage(sUrlTemplate, eCmd, sDestUrl, bCompress, bEncrypt);

		try
		{
			byte[] buf = new byte[1024];
			int iRead = 1;
			while (iRead != -1)
			{
				iRead = isData.read(buf);
				if (iRead > 0)
				{
					os.write(buf, 0, iRead);
				}
			}

			return endTmMessage();
		} catch (IOException x)
		{
			throw new TmException(eCmdId.BadPacket.toInt(), x.getMessage());
		}
	}

	/**
	 * Start sending a message from the client to the server. Returns an output stream to send contents of message body
	 * to. Does NOT wait for response - the response is read with the endTmMessage method.
	 */
	public OutputStream startTmMessage(String sUrlTemplate, eCmdId eCmd, String sDestUrl, boolean bCompress,
			boolean bEncrypt) throws TmException
	{
		// reset these on a new outgoing message
		m_oCurrentOutGoingPacket = null;

		synchronized (m_csStopSession)
		{
			if (m_bStopped)
				throw new TmException(eCmdId.EndSession.toInt(), "TM Error: Session has been stopped.");
		}

		try
		{
			boolean bUrlTemplateDiscoveryMode = false;
			if (sUrlTemplate.length() > 0)
			{
				bUrlTemplateDiscoveryMode = true;
			}

			if (!bUrlTemplateDiscoveryMode)
			{
				sUrlTemplate = getUrlTemplate(false);
			}

			if (eCmd != eCmdId.GetKeys && (m_oServerKeys == null || m_oServerKeys.m_oServerPublicKey == null))
			{
				m_oServerKeys = new TmServerKeys();
				if (m_oServerKeys.m_oServerPublicKey == null)
				{
					getKeysFromServer();
				} else
				{
					MocaLog.getLog().logMessage("Retrieved stored keys", MocaLog.eMocaLogLevel.Traveler);
				}
			}

			// Open a connection to the server
			String sUrl =
					(m_oServerConnection.getInfo().m_bUseHttps ? "https://" : "http://")
							+ m_oServerConnection.getInfo().m_sServerName + ":"
							+ m_oServerConnection.getInfo().m_sPort + sUrlTemplate;

			if (PlatformUtils.isBlackBerry() && m_oServerConnection.getInfo().m_bUseHttps)
			{
				sUrl += ";EndToEndDesired";
			}
			m_oServerConnection.connect(sUrl);
			DataOutputStream oOutStream = m_oServerConnection.getOutputStream();

			// fill out the tmpacket with mostly defaults
			m_byteSeqNum++;
			TmPacket pack = new TmPacket();
			pack.setSessionId(m_abSessionId);
			pack.setCmdId(eCmd);
			pack.setSequenceNum(m_byteSeqNum);
			pack.setUserId(m_oServerConnection.getInfo().m_sUserId);
			pack.setPasswordEncrypted(false);
			pack.setPassword(m_oServerConnection.getInfo().m_sPassword);
			pack.setCredType(eCredType.None);
			pack.setSrcUri("tm://bb");
			pack.setDestUri(sDestUrl);
			pack.getBinaryHeader().setCompression(bCompress ? eCompressionType.High : eCompressionType.None);
			pack.getBinaryHeader().setEncrypted(bEncrypt);

			pack.setUrlTemplateDiscoveryMode(bUrlTemplateDiscoveryMode);

			// create crypto keys
			if (bEncrypt)
			{
				try
				{
					byte[] abRequestSymmetricKey = Cryptographer.generateNewSymmetricKey();
					byte[] abResponseSymmetricKey = Cryptographer.generateNewSymmetricKey();

					if (m_oServerKeys == null || m_oServerKeys.m_oServerPublicKey == null)
						throw new TmException(eCmdId.SessFail.toInt(), "TM Error: No server public key available");

					pack.setServerKeys(m_oServerKeys);
					pack.getBinaryHeader().setPacketKey(abRequestSymmetricKey);
					pack.getEncryptedHeader().setNextPacketKey(abResponseSymmetricKey);
				} catch (PlatCryptoException e)
				{
					throw new TmException(eCmdId.SessFail.toInt(), "TM Error: Unable to generate keys");
				}
			}

			// set the current outgoing packet. Methods will send it off on endTmMessage call.
			m_oCurrentOutGoingPacket = pack;
			m_oCurrentOutGoingStream = pack.startOutputStream(oOutStream);
			return m_oCurrentOutGoingStream;
		} catch (IOException x)
		{
			if (x.getClass().toString().indexOf("net.rim.device.api.io.IOCancelledException") >= 0)
			{
				// cancel request has this exception, quit. Don't set the session as stopped and allow future ones.
				throw new TmException(eCmdId.SessFail.toInt(), "Connection cancelled");
			} else if (x.getClass().toString().indexOf("java.net.UnknownHostException") >= 0)
			{
				throw new TmException(eCmdId.NoServer.toInt(), x.getMessage());
			} else
			{
				throw new TmException(eCmdId.SessFail.toInt(), x.getMessage());
			}
		}
	}

	/**
	 * Finishes sending a message, waits for the response packet, and decrypts/decompresses stuff as necessary.
	 */
	public TmPacket endTmMessage() throws TmException
	{
		return endTmMessage(false);
	}

	public TmPacket endTmMessage(boolean bIsRPRequest) throws TmException
	{
		synchronized (m_csStopSession)
		{
			if (m_bStopped)
				throw new TmException(eCmdId.EndSession.toInt(), "TM Error: Session has been stopped.");
		}

		try
		{
			if (m_oCurrentOutGoingPacket == null)
				throw new TmException(eCmdId.SessFail.toInt(),
						"TM Error: endTmMessage called with no current outgoing message");

			m_oCurrentOutGoingPacket.endOutputStream();

			synchronized (m_csStopSession)
			{
				if (m_bStopped)
					throw new TmException(eCmdId.EndSession.toInt(), "TM Error: Session has been stopped.");
			}

			long lStartMs = (new Date()).getTime();
			int iResponseCode = m_oServerConnection.getResponseCode();
			if (iResponseCode != 200)
			{
				if (m_bStopped)
					throw new TmException(eCmdId.EndSession.toInt(), "TM Error: Session has been stopped.");

				if (iResponseCode == 400)
				{
					long lEndMs = (new Date()).getTime();
					if (lEndMs - lStartMs > s_iTimeoutErrorThresholdMs)
					{
						throw new TmException(eCmdId.SessionTimeout.toInt(), "TM Session Timeout Error: HTTP Error: "
								+ iResponseCode + "");
					}

					throw new TmException(eCmdId.NoServer.toInt(), "TM Server Connection Error: HTTP Error: "
							+ iResponseCode + "");
				} else if (iResponseCode == 401)
				{
					throw new TmException(eCmdId.AuthFail.toInt(), "TM Server Connection Error: HTTP Error: "
							+ iResponseCode + "");
				} else
					throw new TmException(eCmdId.NoServer.toInt(), "HTTP Error: " + iResponseCode + "");
			}

			// Decrypt/Decompress packet and return it to the caller
			TmPacket packRet =
					new TmPacket(null, m_oServerConnection.getResponseData(), m_oCurrentOutGoingPacket
							.getEncryptedHeader().getNextPacketKey());
			// Store a copy in case needed later
			m_oPackLastResponse = packRet;

			if (packRet == null)
				throw new TmException(eCmdId.SessFail.toInt(), "TM Error: No response packet received");

			m_byteSeqNum = (byte)(packRet.getSequenceNum() + 1);

			eCmdId eCmdId = packRet.getCmdId();

			if (eCmdId == eCmdId.BadPublicKey)
			{
				// the server rejected our keys - drop the stored ones
				TmServerKeys.clearKeysFromStore();
				m_oServerKeys = null;
			}

			// check for some explicits commands from server to the bb to do special stuff
			// Kill pill
			if (eCmdId == eCmdId.KillPill
					|| packRet.getEncryptedHeader().getExtendedErrorCode() == eTmExtendedErrorCode.KillPill
					|| packRet.getEncryptedHeader().getExtendedErrorCode() == eTmExtendedErrorCode.TmKillPill)
			{
				executeKillPill();
			}

			// Handle the partial results magic.
			String sDestUri = packRet.getDestUri();
			int idx = sDestUri.indexOf(URL_VAR_RP_TOKEN);
			if (idx >= 0)
			{
				int iEnd = sDestUri.indexOf("&", idx + URL_VAR_RP_TOKEN.length() + 1);
				if (iEnd == -1)
				{
					iEnd = sDestUri.length();
				}
				String sRPToken = sDestUri.substring(idx + URL_VAR_RP_TOKEN.length() + 1, iEnd);

				MocaLog.getLog().logMessage("Got partial result with token: " + sRPToken,
						MocaLog.eMocaLogLevel.Traveler);

				packRet.setPartialResponse(true);
				packRet.setPartialResponseToken(sRPToken);

				if (!bIsRPRequest) // not in the constructed request case.
				{
					// start the partial response collection thread

					// The packet body becomes a composite stream that the thread appends the further parts to.
					CompositeInputStream isComposite = new CompositeInputStream();
					isComposite.addStream(packRet.getIncomingBodyStream(), false);
					packRet.setIncomingBodyStream(isComposite);

					m_oRPThread =
							new PartialResponseThread(
									m_oServerConnection.getInfo(),
									isComposite,
									sRPToken,
									m_oCurrentOutGoingPacket.getEncryptedHeader().getDestUri(),
									m_oCurrentOutGoingPacket.getBinaryHeader().getCompression() != eCompressionType.None,
									m_oCurrentOutGoingPacket.getBinaryHeader().getEncrypted());
					m_oRPThread.start();
				}
			} else
			{
				// Set to null if we find out this was the last in the chain
				packRet.setPartialResponseToken(null);
				packRet.setPartialResponse(false);
			}

			m_oCurrentOutGoingPacket = null;
			return packRet;
		} catch (InterruptedIOException x)
		{
			if (x.getMessage() != null && x.getMessage().equals("Request Cancelled"))
				throw new TmException(eCmdId.EndSession.toInt(), x.getMessage());
			else
				throw new TmException(eCmdId.SessionTimeout.toInt(), "TM Error: InterruptedIOException:" + x.getMessage());
		} catch (IOException x)
		{
			if (x.getClass().toString().indexOf("net.rim.device.api.io.IOCancelledException") < 0)
			{
				throw new TmException(eCmdId.SessionTimeout.toInt(), "TM Error: IOException:" + x.getMessage());
			} else
			{
				// cancel request has this exception, quit. Don't set the session as stopped and allow future ones.
				synchronized (m_csStopSession)
				{
					if (m_bStopped)
						throw new TmException(eCmdId.EndSession.toInt(), x.getMessage());
				}
				throw new TmException(eCmdId.SessFail.toInt(), "Connection cancelled");
			}
		} catch (TmException x)
		{
			if (m_oCurrentOutGoingPacket != null && !m_oCurrentOutGoingPacket.isUrlTemplateDiscoveryMode()
					&& x.getErrCode() == eCmdId.NoServer.toInt())
			{
				// we're running off the old url template, reload.
				getUrlTemplate(true);
			}
			throw x;
		}
	}

	public void reactivateSession()
	{
		synchronized (m_csStopSession)
		{
			m_bStopped = false;
		}
	}

	/**
	 * Stop this session on the client side, disconnecting any streams etc. Permanently disable this session, Call
	 * reactivateSession method to allow the session to be reused.
	 */
	public void stopSession() throws TmException
	{
		synchronized (m_csStopSession)
		{
			m_bStopped = true;
			try
			{
				m_oServerConnection.disconnect();
			} catch (IOException x)
			{
				throw new TmException(eCmdId.SessFail.toInt(), x.getMessage());
			}

			if (m_oRPThread != null)
			{
				m_oRPThread.stopSession();
			}
		}
	}

	protected void executeKillPill()
	{
		// This deletes this configuration from the platform.
		ClientConfig oConfig = new ClientConfig();
		oConfig.clearConfig();
	}

}
