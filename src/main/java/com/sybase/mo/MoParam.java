/*
 * Holds one named, typed value with its pass type and converts it to and from a big-endian stream.
 * setValue and the constructor check the value against the type and normalize it before storing
 * both fields: non-strings become strings for TYPE_STRING, and byte arrays become MoBinary for
 * binary and stream. The typed getters then cast, and getString and getInt also convert between
 * text and int. write emits name, type byte, pass-type byte and a type-specific body. read builds
 * a param from the same layout, handing the connection to cookie-form binaries.
 */
package com.sybase.mo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Typed, named parameter of a Moca call.
 *
 * Wire form (big-endian): string name, u8 type, u8 pass type, value. Strings are an i32 byte
 * length (-1 = null) plus UTF-8. Values: TYPE_STRING string; TYPE_INT i32; TYPE_DATETIME i64
 * milliseconds since 1970 UTC (Long.MIN_VALUE = null); TYPE_BINARY and TYPE_STREAM u8 form, then
 * form 0: i32 length + bytes, form 1: string cookie + i32 size (data kept by the server, fetched
 * through MOInternalMO); TYPE_RECORDSET see MoRecordset.
 */
public class MoParam
{
	public static final int TYPE_STRING = 0;
	public static final int TYPE_BINARY = 6;
	public static final int TYPE_INT = 7;
	public static final int TYPE_DATETIME = 8;
	public static final int TYPE_RECORDSET = 9;
	public static final int TYPE_STREAM = 25;

	public static final short PASS_IN = 0;
	public static final short PASS_OUT = 1;
	public static final short PASS_OBJECT_NAME = 3;
	public static final short PASS_METHOD_NAME = 4;
	public static final short PASS_REQUEST_ID = 5;
	public static final short PASS_ERROR = 6;

	private static final int BINARY_INLINE = 0;
	private static final int BINARY_COOKIE = 1;

	private String m_sName = "";
	private int m_iType = TYPE_STRING;
	private short m_shortPassType = PASS_IN;
	/**
	 * Holds a String, Integer, Calendar, MoRecordset or MoBinary, or an InputStream for
	 * TYPE_STREAM until getBinary replaces it.
	 */
	private Object m_oValue;

	public MoParam()
	{
	}

	/** oValue: String, Integer, byte[] or MoBinary, InputStream, Calendar or MoRecordset by type. */
	public MoParam(String sName, int iType, short shortPassType, Object oValue) throws MoException
	{
		// A null name becomes "", so the equals lookups in MoParamList and typeError never see
		// null.
		m_sName = (sName != null) ? sName : "";
		m_shortPassType = shortPassType;
		setValue(iType, oValue);
	}

	public String getName()
	{
		return m_sName;
	}

	public int getType()
	{
		return m_iType;
	}

	public short getPassType()
	{
		return m_shortPassType;
	}

	public void setPassType(short shortPassType)
	{
		m_shortPassType = shortPassType;
	}

	public void setInt(int iValue)
	{
		m_iType = TYPE_INT;
		m_oValue = Integer.valueOf(iValue);
	}

	/**
	 * Type and value are stored only after the check passes, so a rejected call leaves the
	 * previous type and value in place.
	 */
	void setValue(int iType, Object oValue) throws MoException
	{
		switch (iType)
		{
		case TYPE_STRING:
			// Any non-String object is stored as its toString text, e.g. Integer 42 becomes "42";
			// null stays null.
			if (oValue != null && !(oValue instanceof String))
				oValue = oValue.toString();
			break;
		case TYPE_INT:
			// Unlike the other types, null is rejected here because the instanceof test fails on
			// null.
			if (!(oValue instanceof Integer))
				throw typeError(iType, oValue);
			break;
		case TYPE_BINARY:
			if (oValue instanceof byte[])
				oValue = new MoBinary((byte[])oValue);
			else if (oValue != null && !(oValue instanceof MoBinary))
				throw typeError(iType, oValue);
			break;
		case TYPE_STREAM:
			// byte arrays are wrapped here too; an InputStream is kept as is and drained later by
			// getBinary.
			if (oValue instanceof byte[])
				oValue = new MoBinary((byte[])oValue);
			else if (oValue != null && !(oValue instanceof InputStream) && !(oValue instanceof MoBinary))
				throw typeError(iType, oValue);
			break;
		case TYPE_DATETIME:
			if (oValue != null && !(oValue instanceof Calendar))
				throw typeError(iType, oValue);
			break;
		case TYPE_RECORDSET:
			if (oValue != null && !(oValue instanceof MoRecordset))
				throw typeError(iType, oValue);
			break;
		default:
			throw new MoParamException(MoExceptionMessages.EM_INVALID_PARAM_DATATYPE_ERROR, "Unknown param type " + iType);
		}
		m_iType = iType;
		m_oValue = oValue;
	}

	public String getString() throws MoException
	{
		if (m_iType == TYPE_STRING)
			return (String)m_oValue;
		// An int param reads as its decimal text, e.g. 42 gives "42".
		if (m_iType == TYPE_INT)
			return m_oValue.toString();
		throw typeError(TYPE_STRING, m_oValue);
	}

	public int getInt() throws MoException
	{
		if (m_iType == TYPE_INT)
			return (Integer)m_oValue;
		if (m_iType == TYPE_STRING && m_oValue != null)
		{
			try
			{
				// Whitespace is trimmed first, so " 17 " gives 17; non-numeric text falls through
				// to the type error.
				return Integer.parseInt(((String)m_oValue).trim());
			}
			catch (NumberFormatException e)
			{
			}
		}
		throw typeError(TYPE_INT, m_oValue);
	}

	public MoBinary getBinary() throws MoException
	{
		if (m_iType == TYPE_BINARY || m_iType == TYPE_STREAM)
		{
			// The stream is drained once and replaced by a MoBinary, so later calls return the
			// same buffered bytes.
			if (m_oValue instanceof InputStream)
				m_oValue = new MoBinary(readAll((InputStream)m_oValue));
			return (MoBinary)m_oValue;
		}
		throw typeError(TYPE_BINARY, m_oValue);
	}

	public Calendar getDateTime() throws MoException
	{
		if (m_iType == TYPE_DATETIME)
			return (Calendar)m_oValue;
		throw typeError(TYPE_DATETIME, m_oValue);
	}

	public MoRecordset getDataSet() throws MoException
	{
		if (m_iType == TYPE_RECORDSET)
			return (MoRecordset)m_oValue;
		throw typeError(TYPE_RECORDSET, m_oValue);
	}

	void write(DataOutputStream os) throws IOException, MoException
	{
		writeString(os, m_sName);
		os.writeByte(m_iType);
		os.writeByte(m_shortPassType);
		switch (m_iType)
		{
		case TYPE_STRING:
			writeString(os, (String)m_oValue);
			break;
		case TYPE_INT:
			os.writeInt((Integer)m_oValue);
			break;
		case TYPE_DATETIME:
			// A null date is sent as the Long.MIN_VALUE sentinel, which read maps back to null.
			os.writeLong(m_oValue == null ? Long.MIN_VALUE : ((Calendar)m_oValue).getTimeInMillis());
			break;
		case TYPE_RECORDSET:
			(m_oValue == null ? new MoRecordset() : (MoRecordset)m_oValue).write(os);
			break;
		// Only TYPE_BINARY and TYPE_STREAM reach here, since setValue and read accept no other
		// codes.
		default: // binary and stream
			MoBinary oBin = getBinary();
			// A binary still held by the server, not materialized and with a cookie, is sent by
			// reference as cookie plus size, so its bytes are not transferred.
			if (oBin != null && !oBin.isMaterialized() && oBin.getCookie() != null)
			{
				os.writeByte(BINARY_COOKIE);
				writeString(os, oBin.getCookie());
				os.writeInt(oBin.getSize());
			}
			else
			{
				// A null binary is sent inline with length 0.
				byte[] ab = (oBin == null) ? new byte[0] : oBin.getBytes();
				os.writeByte(BINARY_INLINE);
				os.writeInt(ab.length);
				os.write(ab);
			}
			break;
		}
	}

	static MoParam read(MoDataInputStream is, MoConnection oConnection) throws MoException
	{
		MoParam p = new MoParam();
		String sName = is.readString();
		p.m_sName = (sName != null) ? sName : "";
		int iType = is.readUnsignedByte();
		// Read unsigned, so any value from 0 to 255 can arrive, not only the PASS constants.
		p.m_shortPassType = is.readUnsignedByte();
		Object oValue;
		switch (iType)
		{
		case TYPE_STRING:
			oValue = is.readString();
			break;
		case TYPE_INT:
			oValue = Integer.valueOf(is.readInt());
			break;
		case TYPE_DATETIME:
			long l = is.readLong();
			if (l == Long.MIN_VALUE)
				oValue = null;
			else
			{
				// The instant matches the sent millis, but the calendar's zone is always UTC.
				Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
				c.setTimeInMillis(l);
				oValue = c;
			}
			break;
		case TYPE_RECORDSET:
			oValue = MoRecordset.read(is);
			break;
		case TYPE_BINARY:
		case TYPE_STREAM:
			int iForm = is.readUnsignedByte();
			if (iForm == BINARY_INLINE)
				oValue = new MoBinary(is.readBytes(is.readInt()));
			else if (iForm == BINARY_COOKIE)
			{
				String sCookie = is.readString();
				oValue = new MoBinary(sCookie, is.readInt(), oConnection);
			}
			else
				throw new MoParamException(MoExceptionMessages.EM_INVALID_PARAM_ERROR, "Binary form " + iForm);
			break;
		default:
			throw new MoParamException(MoExceptionMessages.EM_INVALID_PARAM_DATATYPE_ERROR, "Unknown param type " + iType);
		}
		// Type and value are set only after the whole body has parsed.
		p.m_iType = iType;
		p.m_oValue = oValue;
		return p;
	}

	static void writeString(DataOutputStream os, String s) throws IOException
	{
		if (s == null)
		{
			// -1 marks null, distinct from "", which writes length 0.
			os.writeInt(-1);
			return;
		}
		// The length counts UTF-8 bytes, not chars, e.g. "é" writes length 2 and then two bytes.
		byte[] ab = s.getBytes("UTF-8");
		os.writeInt(ab.length);
		os.write(ab);
	}

	private static byte[] readAll(InputStream is) throws MoException
	{
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] ab = new byte[8192];
			int n;
			while ((n = is.read(ab, 0, ab.length)) != -1)
				bos.write(ab, 0, n);
			// The stream is closed on both the success and the error path.
			is.close();
			return bos.toByteArray();
		}
		catch (IOException e)
		{
			try
			{
				is.close();
			}
			catch (IOException e2)
			{
			}
			throw new MoParamException(MoExceptionMessages.PARAM_ERR_PARAM_STREAMING_FAILURE, e.getMessage());
		}
	}

	private MoParamException typeError(int iWanted, Object oValue)
	{
		// e.g. an int param "qty" asked for a date gives "Param 'qty' of type 7 cannot be used as
		// type 8 (Integer)".
		return new MoParamException(MoExceptionMessages.EM_INVALID_PARAM_DATATYPE_ERROR, "Param '" + m_sName
				+ "' of type " + m_iType + " cannot be used as type " + iWanted
				+ (oValue != null ? " (" + oValue.getClass().getSimpleName() + ")" : ""));
	}

	public String toString()
	{
		return m_sName + "(" + m_iType + "/" + m_shortPassType + ")";
	}
}
