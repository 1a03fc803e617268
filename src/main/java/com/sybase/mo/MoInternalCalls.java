/*
 * Wraps calls to the internal object named by MO_INTERNAL_CALL_OBJECT, sending them through the
 * execute, createParam and getParam members inherited from MoObject over the connection given at
 * construction. Binary stream data moves in three steps keyed by a cookie string: createStreamData
 * uploads bytes and returns the cookie, getStreamData reads a range back by that cookie, and
 * releaseCookie asks for it to be removed. Each stream call clears the inherited parameter set
 * first, so only its own parameters are built for that request.
 */
package com.sybase.mo;

class MoInternalCalls extends MoObject 
{
	static String MO_INTERNAL_CALL_OBJECT                  = "MOInternalMO";
	static String MO_INTERNAL_CALL_ECHO                    = "Echo";
	static String MO_INTERNAL_CALL_GET_STREAM_DATA         = "GetStreamData";
    static String MO_INTERNAL_CALL_REMOVE_STREAM_DATA      = "RemoveStreamData";
    static String MO_INTERNAL_CALL_CREATE_STREAM_DATA      = "CreateStreamData";
    static String MO_INTERNAL_CALL_SAVE_D2S_STREAM_DATA    = "SaveD2sData";

	static String MO_INTERNAL_FIELD_MOCA_RETRY_COUNT       = "MIF^MRC";
	static String MO_INTERNAL_FIELD_BINARY_STREAM_COOKIE       = "Cookie";
	static String MO_INTERNAL_FIELD_BINARY_STREAM_START_IDX    = "StartIdx";
	static String MO_INTERNAL_FIELD_BINARY_STREAM_BYTE_COUNT   = "ByteCount";
	static String MO_INTERNAL_FIELD_BINARY_STREAM_RETURN_DATA  = "ReturnData";

    MoInternalCalls(MoConnection conn) { super(conn); }

	/**
	 * A round-trip check with a client timeout of 40 on fresh options. It reads nothing back, so
	 * success simply means execute returned without throwing.
	 */
	void echo() 
		throws MoException
	{
		MoRequestOptions oRO = new MoRequestOptions();
		oRO.setClientTimeout(40);
		execute(oRO, MO_INTERNAL_CALL_OBJECT, MO_INTERNAL_CALL_ECHO);
	}

	MoDataInputStream getResponseStream() 
	{
		return m_oResponse.getResponseStream();
	}

	/**
	 * The param whose value comes back is created with the flag set to true, here only
	 * RETURN_DATA. After execute, the returned bytes stay on that param and this method only
	 * counts them. If the binary that comes back holds 300 bytes, the result is 300 whatever
	 * iBytesRequested was; with no RETURN_DATA param present the result is 0.
	 */
	int getStreamData(String sCookie, int iStartIdx, int iBytesRequested) 
		throws MoException 
	{
		MoRequestOptions oRO = new MoRequestOptions();
		int iByteCount = 0;
		clearParams();
		createParam(MO_INTERNAL_FIELD_BINARY_STREAM_COOKIE,      0, false, sCookie);
		createParam(MO_INTERNAL_FIELD_BINARY_STREAM_START_IDX,     7, false, iStartIdx);
		createParam(MO_INTERNAL_FIELD_BINARY_STREAM_BYTE_COUNT, 7, false, iBytesRequested);
		createParam(MO_INTERNAL_FIELD_BINARY_STREAM_RETURN_DATA, 6, true, new byte[0]);
		execute(oRO, MO_INTERNAL_CALL_OBJECT, MO_INTERNAL_CALL_GET_STREAM_DATA);
		MoParam oParam = getParam(MO_INTERNAL_FIELD_BINARY_STREAM_RETURN_DATA);
		if (oParam != null) {
			iByteCount = oParam.getBinary().getSize();
		}
		return iByteCount;
	}

	void releaseCookie(String sCookie) 
		throws MoException 
	{
		MoRequestOptions oRO = new MoRequestOptions();
		clearParams();
		createParam(MO_INTERNAL_FIELD_BINARY_STREAM_COOKIE, 0, false, sCookie);
		execute(oRO, MO_INTERNAL_CALL_OBJECT, MO_INTERNAL_CALL_REMOVE_STREAM_DATA);
	}

	String createStreamData(byte[] abData, int iLen) 
		throws MoException 
	{
		MoRequestOptions oRO = new MoRequestOptions();
		clearParams();
		byte[] abValid = abData;
		// Only the first iLen bytes are sent. A 100-byte buffer with iLen 40 is copied into a new
		// 40-byte array, while an iLen equal to or above the length sends the whole array
		// unchanged. A negative iLen makes new byte[iLen] throw NegativeArraySizeException.
		if (iLen < abData.length) {
			abValid = new byte[iLen];
			System.arraycopy(abData, 0, abValid, 0, iLen);
		}
		MoBinary oData = new MoBinary(abValid);
		createParam(MO_INTERNAL_FIELD_BINARY_STREAM_RETURN_DATA, 6, false, oData);
		// The COOKIE param is flagged true so the cookie produced by CreateStreamData can be read
		// back from it. If the param is absent after execute, the method returns an empty string
		// rather than null.
		createParam(MO_INTERNAL_FIELD_BINARY_STREAM_COOKIE, 0, true, "");
		execute(oRO, MO_INTERNAL_CALL_OBJECT, MO_INTERNAL_CALL_CREATE_STREAM_DATA);
		MoParam oParam = getParam(MO_INTERNAL_FIELD_BINARY_STREAM_COOKIE);
		return (oParam != null) ? oParam.getString() : "";
	}
}
