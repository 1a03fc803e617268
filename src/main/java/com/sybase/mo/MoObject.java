package com.sybase.mo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Client side of a call to a server object. Params are created on the object, execute sends them;
 * command 101 waits for the reply and merges the returned params into the list, command 135 hands
 * the call to the D2S queue and its result goes to the MocaAsyncResponse named in the options.
 *
 * Request wire form (big-endian): u8 version 12, u8 flags (bit0 no-auth), u16 command, i32 request
 * id (0 unless queued), i32 client timeout seconds, string object, string method, string async
 * response object (null if none), u16 param count, params (see MoParam).
 * Response: u8 version, u8 flags (bit0 error, bit1 another command follows), u16 header size (7),
 * u16 command, u8 param count, params; an error reply carries the PASS_ERROR params ErrorCode,
 * ErrorNative, ErrorMessage, ErrorDetail.
 */
public class MoObject
{
	static final int PROTOCOL_VERSION = 12;
	static final int RESPONSE_FLAG_ERROR = 0x01;
	static final int RESPONSE_FLAG_MORE = 0x02;

	static final String ERROR_CODE = "ErrorCode";
	static final String ERROR_NATIVE = "ErrorNative";
	static final String ERROR_MESSAGE = "ErrorMessage";
	static final String ERROR_DETAIL = "ErrorDetail";

	protected MoResponse m_oResponse;
	protected MoParamList m_oParamList = new MoParamList();
	protected MoConnection m_oConnection;

	/** A null connection uses one built from the client configuration. */
	public MoObject(MoConnection oConnection)
	{
		m_oConnection = oConnection;
	}

	public void clearParams()
	{
		m_oParamList.clear();
	}

	public void createParam(String sName, int iType, boolean bOutput, Object oValue) throws MoException
	{
		if (sName == null || sName.length() == 0)
			throw new MoParamException(MoExceptionMessages.PARAM_ERR_PARAM_NAME_EMPTY, "Param name is empty");
		m_oParamList.putParam(new MoParam(sName, iType, bOutput ? MoParam.PASS_OUT : MoParam.PASS_IN, oValue));
	}

	public MoParam getParam(String sName)
	{
		return m_oParamList.getParamByName(sName);
	}

	public void execute(MoRequestOptions oOptions, String sObjectName, String sMethodName) throws MoException
	{
		if (oOptions.getCommand() == 135)
		{
			MocaProcessClientQueue oQueue = MocaProcessClientQueue.getCurrent();
			if (oQueue == null)
				throw new MoException(MoExceptionMessages.MOCA_CLIENT_NOT_INITIALIZED, 0,
						"No client queue for asynchronous call " + sObjectName + "." + sMethodName);
			oQueue.enqueue(oOptions, sObjectName, sMethodName, m_oParamList);
			return;
		}

		if (m_oConnection == null)
			m_oConnection = new MoConnection();
		byte[] abRequest = encodeRequest(oOptions, oOptions.getRequestID(), sObjectName, sMethodName, m_oParamList);
		m_oResponse = m_oConnection.send(oOptions, abRequest);
		try
		{
			MoParamList oOut = new MoParamList();
			MoException oError = readCommand(m_oResponse, oOut, m_oConnection);
			if (oError != null)
				throw oError;
			for (int i = 0; i < oOut.size(); i++)
				m_oParamList.putParam(oOut.getParam(i));
		}
		finally
		{
			m_oConnection.release(m_oResponse);
		}
	}

	static byte[] encodeRequest(MoRequestOptions oOptions, int iRequestId, String sObjectName, String sMethodName,
			MoParamList oParams) throws MoException
	{
		if (oParams.size() > 0xFFFF)
			throw new MoParamException(MoExceptionMessages.PARAM_ERR_PARAM_DATA_SIZE, "Too many params");
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream os = new DataOutputStream(bos);
			os.writeByte(PROTOCOL_VERSION);
			os.writeByte(oOptions.isNoAuthRequest() ? 1 : 0);
			os.writeShort(oOptions.getCommand());
			os.writeInt(iRequestId);
			os.writeInt(oOptions.getClientTimeout());
			MoParam.writeString(os, sObjectName);
			MoParam.writeString(os, sMethodName);
			MoParam.writeString(os, oOptions.getAsyncObjectName());
			os.writeShort(oParams.size());
			oParams.write(os);
			os.flush();
			return bos.toByteArray();
		}
		catch (IOException e)
		{
			throw new MoException(MoExceptionMessages.EM_IO_EXCEPTION_ERROR, 0, e.getMessage());
		}
	}

	/**
	 * Reads the params of the command whose header was just read into oInto, then the next header
	 * if one follows. Returns the error the server reported, or null.
	 */
	static MoException readCommand(MoResponse oResponse, MoParamList oInto, MoConnection oConnection) throws MoException
	{
		MoDataInputStream is = oResponse.getResponseStream();
		for (int i = 7; i < oResponse.getHeaderSize(); i++)
			is.readUnsignedByte();
		int iCount = oResponse.getParamCount();
		for (int i = 0; i < iCount; i++)
			oInto.addParam(MoParam.read(is, oConnection));
		MoException oError = null;
		if ((oResponse.getResponseFlags() & RESPONSE_FLAG_ERROR) != 0)
			oError = errorFromParams(oInto);
		if ((oResponse.getResponseFlags() & RESPONSE_FLAG_MORE) != 0)
			oResponse.readFromStream();
		else
			oResponse.setResponseFlags((short)-1);
		return oError;
	}

	/** True while the response holds another command to read. */
	static boolean hasMoreCommands(MoResponse oResponse)
	{
		return oResponse != null && oResponse.getResponseFlags() != -1;
	}

	static void addErrorParams(MoParamList oParams, MoException e) throws MoException
	{
		oParams.putParam(new MoParam(ERROR_CODE, MoParam.TYPE_INT, MoParam.PASS_ERROR, Integer.valueOf(e.getErrorCode())));
		oParams.putParam(new MoParam(ERROR_NATIVE, MoParam.TYPE_INT, MoParam.PASS_ERROR, Integer.valueOf(e.getNativeError())));
		oParams.putParam(new MoParam(ERROR_MESSAGE, MoParam.TYPE_STRING, MoParam.PASS_ERROR, e.getMessage()));
		oParams.putParam(new MoParam(ERROR_DETAIL, MoParam.TYPE_STRING, MoParam.PASS_ERROR, e.getDetail()));
	}

	static MoException errorFromParams(MoParamList oParams) throws MoException
	{
		MoParam p = oParams.getParamByName(ERROR_CODE);
		int iCode = (p != null) ? p.getInt() : MoExceptionMessages.EM_UNKNOWN_SERVER_RESPONSE;
		p = oParams.getParamByName(ERROR_NATIVE);
		int iNative = (p != null) ? p.getInt() : 0;
		p = oParams.getParamByName(ERROR_MESSAGE);
		String sMessage = (p != null) ? p.getString() : null;
		p = oParams.getParamByName(ERROR_DETAIL);
		String sDetail = (p != null) ? p.getString() : null;
		return new MoException(iCode, iNative, sMessage, sDetail);
	}
}
