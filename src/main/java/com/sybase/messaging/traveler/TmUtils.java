/*
 * Converts TM packet fields between bytes and Java values: UTF-8 strings, exact-length block
 * copies, single bytes and multibyte ints. Read and write failures, including an early end of
 * stream, become a TmException with the BadPacket code, so callers handle one error type for a
 * broken packet.
 */
package com.sybase.messaging.traveler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Byte helpers of the TM protocol. A multibyte int (mb) is written most significant 7-bit group
 * first; every byte but the last has bit 7 set (0..127 take one byte, 128 is 0x81 0x00).
 */
public final class TmUtils
{
	private static final int MAX_MB_LEN = 5;

	private TmUtils()
	{
	}

	/**
	 * Falls back to the platform's default charset only if UTF-8 is unsupported; null gives an
	 * empty string.
	 */
	public static String TmBytesToString(byte[] abBytes)
	{
		if (abBytes == null)
			return "";
		try
		{
			return new String(abBytes, "UTF-8");
		} catch (UnsupportedEncodingException x)
		{
			return new String(abBytes);
		}
	}

	public static byte[] stringToTmBytes(String s)
	{
		if (s == null)
			return new byte[0];
		try
		{
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException x)
		{
			return s.getBytes();
		}
	}

	/** null and an empty array are equal, as a zero-length field reads back as null. */
	public static boolean compareBytes(byte[] ab1, byte[] ab2)
	{
		int iLen1 = ab1 == null ? 0 : ab1.length;
		int iLen2 = ab2 == null ? 0 : ab2.length;
		if (iLen1 != iLen2)
			return false;
		for (int i = 0; i < iLen1; i++)
		{
			if (ab1[i] != ab2[i])
				return false;
		}
		return true;
	}

	/** Reads exactly iLen bytes into abDest; returns iLen. */
	public static int copyBytes(byte[] abDest, InputStream isIn, int iLen) throws TmException
	{
		int iRead = 0;
		try
		{
			// read may return fewer bytes than asked for, so the loop repeats until iLen bytes
			// have arrived. An iLen of 0 or less reads nothing and returns 0.
			while (iRead < iLen)
			{
				int i = isIn.read(abDest, iRead, iLen - iRead);
				if (i == -1)
					throw new TmException(TmConstants.eCmdId.BadPacket.toInt(), "Unexpected end of packet");
				iRead += i;
			}
		} catch (IOException x)
		{
			throw new TmException(TmConstants.eCmdId.BadPacket.toInt(), "Error reading packet: " + x.getMessage());
		}
		return iRead;
	}

	/** Writes all of abSrc (nothing for null); returns the count written. */
	public static int copyBytes(OutputStream osOut, byte[] abSrc) throws TmException
	{
		if (abSrc == null)
			return 0;
		try
		{
			osOut.write(abSrc, 0, abSrc.length);
		} catch (IOException x)
		{
			throw new TmException(TmConstants.eCmdId.BadPacket.toInt(), "Error writing packet: " + x.getMessage());
		}
		return abSrc.length;
	}

	public static int getMbLen(int iValue) throws TmException
	{
		if (iValue < 0)
			throw new TmException(TmConstants.eCmdId.BadPacket.toInt(), "Negative multibyte int: " + iValue);
		int iLen = 1;
		// Counts 7-bit groups. 127 needs 1 byte, while 128 shifts to 1 and then to 0, giving 2.
		// Integer.MAX_VALUE has 31 bits and needs 5.
		while ((iValue >>>= 7) != 0)
			iLen++;
		return iLen;
	}

	public static byte[] intToMb(int iValue) throws TmException
	{
		int iLen = getMbLen(iValue);
		byte[] ab = new byte[iLen];
		for (int i = iLen - 1; i >= 0; i--)
		{
			// Fills from the last byte backwards, so only the last byte lacks the 0x80 flag; for
			// example, 300 gives 0x82 0x2C.
			ab[i] = (byte)((iValue & 0x7F) | (i == iLen - 1 ? 0 : 0x80));
			iValue >>>= 7;
		}
		return ab;
	}

	public static void intToMb(int iValue, OutputStream osOut) throws TmException, IOException
	{
		osOut.write(intToMb(iValue));
	}

	public static int mbToInt(InputStream isIn) throws TmException
	{
		int iValue = 0;
		for (int i = 0; i < MAX_MB_LEN; i++)
		{
			int b = readByte(isIn) & 0xFF;
			// Stops before a shift would pass 31 bits; the byte has already been consumed. For
			// 0x81 0x00, the first byte sets iValue to 1 and continues, and the second gives 128.
			if (iValue > (Integer.MAX_VALUE >> 7))
				break;
			iValue = (iValue << 7) | (b & 0x7F);
			if ((b & 0x80) == 0)
				return iValue;
		}
		// Reached when all five bytes had bit 7 set or when the value would overflow.
		throw new TmException(TmConstants.eCmdId.BadPacket.toInt(), "Invalid multibyte int");
	}

	public static byte readByte(InputStream isIn) throws TmException
	{
		int b;
		try
		{
			b = isIn.read();
		} catch (IOException x)
		{
			throw new TmException(TmConstants.eCmdId.BadPacket.toInt(), "Error reading packet: " + x.getMessage());
		}
		if (b == -1)
			throw new TmException(TmConstants.eCmdId.BadPacket.toInt(), "Unexpected end of packet");
		return (byte)b;
	}

	/** Replaces every occurrence of sFind in s. */
	public static String replace(String s, String sFind, String sReplacement)
	{
		// An empty sFind would match at every index, so s is returned unchanged. Matches are
		// replaced left to right without overlap, so replace("aaa","aa","b") gives "ba".
		if (s == null || sFind == null || sFind.length() == 0)
			return s;
		if (sReplacement == null)
			sReplacement = "";
		StringBuffer sb = new StringBuffer();
		int iStart = 0;
		int iIdx;
		while ((iIdx = s.indexOf(sFind, iStart)) >= 0)
		{
			sb.append(s, iStart, iIdx).append(sReplacement);
			iStart = iIdx + sFind.length();
		}
		sb.append(s.substring(iStart));
		return sb.toString();
	}
}
