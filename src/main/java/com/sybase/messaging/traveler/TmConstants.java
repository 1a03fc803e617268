package com.sybase.messaging.traveler;

/**
 * Values of the TM protocol. The command id fills the low 5 bits of the binary header's command
 * byte, the compression type bits 5-6, the encrypted flag bit 7.
 */
public final class TmConstants
{
	public enum eCmdId
	{
		Data(1), GetKeys(2), GetKeysResp(3),
		// error commands start at 16
		NoServer(16), SessFail(17), SessionTimeout(18), BadPacket(19), EndSession(20), AuthFail(21),
		BadPublicKey(22), KillPill(23);

		private final int m_iValue;

		eCmdId(int iValue)
		{
			m_iValue = iValue;
		}

		public int toInt()
		{
			return m_iValue;
		}

		public short toShort()
		{
			return (short)m_iValue;
		}

		public boolean isError()
		{
			return m_iValue >= 16;
		}

		/** An id this client does not know is taken as a bad packet. */
		public static eCmdId fromShort(short sValue)
		{
			for (eCmdId e : values())
			{
				if (e.m_iValue == sValue)
					return e;
			}
			return BadPacket;
		}
	}

	public enum eCompressionType
	{
		None((byte)0x00), High((byte)0x20);

		private final byte m_byteValue;

		eCompressionType(byte byteValue)
		{
			m_byteValue = byteValue;
		}

		public byte toByte()
		{
			return m_byteValue;
		}

		public static eCompressionType fromByte(byte byteValue) throws TmException
		{
			for (eCompressionType e : values())
			{
				if (e.m_byteValue == byteValue)
					return e;
			}
			throw new TmException(eCmdId.BadPacket.toInt(), "Unknown compression type: " + byteValue);
		}
	}

	public enum eCredType
	{
		None((byte)0);

		private final byte m_byteValue;

		eCredType(byte byteValue)
		{
			m_byteValue = byteValue;
		}

		public byte toByte()
		{
			return m_byteValue;
		}

		public static eCredType fromByte(byte byteValue)
		{
			for (eCredType e : values())
			{
				if (e.m_byteValue == byteValue)
					return e;
			}
			return None;
		}
	}

	public enum eTmExtendedErrorCode
	{
		NoErr(0), KillPill(1), TmKillPill(2), ServerKeyVerificationFailed(3);

		private final int m_iValue;

		eTmExtendedErrorCode(int iValue)
		{
			m_iValue = iValue;
		}

		public int toInt()
		{
			return m_iValue;
		}

		/** A code this client does not know reads as NoErr. */
		public static eTmExtendedErrorCode fromInt(int iValue)
		{
			for (eTmExtendedErrorCode e : values())
			{
				if (e.m_iValue == iValue)
					return e;
			}
			return NoErr;
		}
	}

	private TmConstants()
	{
	}
}
