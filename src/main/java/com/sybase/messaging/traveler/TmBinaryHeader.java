/*
 * Holds the binary packet header: a version byte, one byte that packs the encryption flag,
 * compression type and command id, and an optional session id and packet key. fromStream reads
 * these fields in wire order and reports how many bytes it consumed. toStream writes the same
 * order but needs setEncryptedHeaderLen first, because the total length it writes also covers the
 * encrypted header that follows. When server keys are set, toStream asymmetrically encrypts the
 * packet key with the server public key, so a reader gets those encrypted bytes back, not the raw
 * key.
 */
package com.sybase.messaging.traveler;

import com.sybase.messaging.common.Cryptographer;
import com.sybase.messaging.common.PlatCryptoException;
import com.sybase.messaging.traveler.TmConstants.eCmdId;
import com.sybase.messaging.traveler.TmConstants.eCompressionType;
import com.sybase.messaging.traveler.persist.TmServerKeys;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class
TmBinaryHeader {
	//--------------------------------------------------------------------
	// Setter methods
	//
	protected void
	setVersion(byte p_byteVersion) {
		m_byteVersion = p_byteVersion;
	}

	protected void
	setServerKeys(TmServerKeys p_oServerKeys) {
		m_oServerKeys = p_oServerKeys;
	}

	protected void
	setEncryptedHeaderLen(int p_iEncryptedHeaderLen) {
		m_iEncryptedHeaderLen = p_iEncryptedHeaderLen;
	}

	protected void
	setPacketKey(byte[] p_abPacketKey) {
		m_abPacketKey = p_abPacketKey;
	}

	protected void
	setEncrypted(boolean p_bIsEncrypted) {
		if(p_bIsEncrypted) {
            		// Bit 0x80 is the encryption flag; the other bits keep the compression type
            		// and command id.
            		m_byteCommandCompressEncrypt |= (byte)0x80;
		} else {
           		m_byteCommandCompressEncrypt &= (byte)0x7f;
		}
	}

	protected void
	setSessionId(byte[] p_abSessionId) {
		m_abSessionId = p_abSessionId;
	}

	protected void
	setCompression(
		eCompressionType p_eCompression) throws TmException {
		// Clears bits 0x60 and then ORs in the new type, so any bits of its byte outside 0x60 are
		// dropped.
		m_byteCommandCompressEncrypt &= (byte)~0x60;
		m_byteCommandCompressEncrypt |= (p_eCompression.toByte()&0x60);
	}

	protected void
	setCmdId(eCmdId p_eCmdId) throws TmException {
		// Only five bits hold the command id, so for example an id of 33 would be stored as 33 &
		// 0x1F = 1.
		m_byteCommandCompressEncrypt &= (byte)~0x1F;
		m_byteCommandCompressEncrypt |= (p_eCmdId.toShort()&0x1F);
	}

	//--------------------------------------------------------------------
	// Getter methods
	//
	protected byte[]
	getPacketKey() {
		return m_abPacketKey;
	}

	protected boolean
	getEncrypted() {
		// The byte is sign-extended to an int, but masking with 0x80 leaves 0x80 or 0, so the test
		// still works when the high bit is set.
		return ((m_byteCommandCompressEncrypt&0x80)>0);
	}

	protected TmServerKeys
	getServerKeys() {
		return m_oServerKeys;
	}

	protected int
	getEncryptedHeaderLen() {
		return m_iEncryptedHeaderLen;
	}

	protected eCompressionType
	getCompression() throws TmException {
		return eCompressionType.fromByte((byte)(m_byteCommandCompressEncrypt&0x60));
	}

	protected byte
	getVersion() {
		return m_byteVersion;
	}

	protected eCmdId
	getCmdId() {
		return eCmdId.fromShort((short)(m_byteCommandCompressEncrypt&0x1F));
	}

	protected byte[]
	getSessionId() {
		return m_abSessionId;
	}


	//--------------------------------------------------------------------
	// Serialization
	//
	protected int //<Consumed Length>
	fromStream(InputStream p_isIn) throws TmException {
		int iCurIdx = 0;

		m_byteVersion = TmUtils.readByte(p_isIn);
		++iCurIdx;
		// The total header length is read only to move the stream past it and to count its encoded
		// size; the value is not kept.
		int iHeaderLen = TmUtils.mbToInt(p_isIn);
		iCurIdx += TmUtils.getMbLen(iHeaderLen);

		m_byteCommandCompressEncrypt = TmUtils.readByte(p_isIn);
		++iCurIdx;

		int iSessionIdLen = TmUtils.mbToInt(p_isIn);
		iCurIdx += TmUtils.getMbLen(iSessionIdLen);
		// A zero length stores null, so an empty array written by toStream comes back as null.
		if(iSessionIdLen>0) {
			m_abSessionId = new byte[iSessionIdLen];
			TmUtils.copyBytes(m_abSessionId, p_isIn, iSessionIdLen);
			iCurIdx += iSessionIdLen;
		} else {
			m_abSessionId = null;
		}

		int iPacketKeyLen = TmUtils.mbToInt(p_isIn);
		iCurIdx += TmUtils.getMbLen(iPacketKeyLen);
		if(iPacketKeyLen>0) {
			m_abPacketKey = new byte[iPacketKeyLen];
			TmUtils.copyBytes(m_abPacketKey, p_isIn, iPacketKeyLen);
			iCurIdx += iPacketKeyLen;
		} else {
			m_abPacketKey = null;
		}

		// The count is bytes consumed, covering each length field and its data.
		return iCurIdx;
	} //fromStream

	protected void
	toStream(OutputStream p_osOut) throws TmException {
		// Zero means the length was never set; without it the written total would leave out the
		// encrypted header.
		if(m_iEncryptedHeaderLen==0) {
			throw new TmException(
				eCmdId.BadPacket.toInt(),
				"Must set encrypted header length before converting " +
				"binary header to byte array");
		}
		try {
			//
			// Calculate the length of the binary header
			//
			int iBinaryHeaderLen = 0;
			iBinaryHeaderLen += 1; // version
			iBinaryHeaderLen += 1; // command+compression

			int iLen = m_abSessionId==null? 0: m_abSessionId.length;
			byte[] abSessionIdLen = TmUtils.intToMb(iLen);
			iBinaryHeaderLen += abSessionIdLen.length;
			iBinaryHeaderLen += iLen;

			// The packet key is encrypted with the server's public key when available
			byte[] abFinalPacketKey = m_abPacketKey;
			// The key is encrypted only when both the key and the server keys are present;
			// otherwise the raw key is written.
			if(m_abPacketKey!=null && m_oServerKeys != null) {
				try {
					abFinalPacketKey = Cryptographer.asymmetricEncrypt(
						m_abPacketKey,
						new Cryptographer.MoRSAPublicKey(
							m_oServerKeys.m_oServerPublicKey));
				} catch(PlatCryptoException x) {
					throw new TmException(
						eCmdId.BadPacket.toInt(),
						"Failed to encrypt packet key: " +
						x.getMessage());
				}
			}

			// The length comes from the final key, whose size can differ from the raw key once it
			// is encrypted.
			iLen = (abFinalPacketKey==null? 0: abFinalPacketKey.length);
				byte[] abPacketKeyLen = TmUtils.intToMb(iLen);
			iBinaryHeaderLen += abPacketKeyLen.length;
			iBinaryHeaderLen += iLen;

			// The total covers its own length field, whose size depends on the total. If an
			// encoding took one byte below 128 and two from 128 up, a total of 127 plus a one-byte
			// field gives 128, which needs two bytes, so the total becomes 129.
			int iPrelimHeaderLen = m_iEncryptedHeaderLen + iBinaryHeaderLen;
			int iLenLen = TmUtils.getMbLen(iPrelimHeaderLen);
			int iFinalHeaderLen = iPrelimHeaderLen + iLenLen;
			int iFinalLenLen = TmUtils.getMbLen(iFinalHeaderLen);

			if(iFinalLenLen > iLenLen) {
				iFinalHeaderLen += (iFinalLenLen - iLenLen);
			}
			// Now counts the length field too, so the check below can compare it with the bytes
			// actually written.
			iBinaryHeaderLen += iFinalLenLen;


				byte[] abHeaderLen = TmUtils.intToMb(iFinalHeaderLen);

			int iCurIdx = 0;

			p_osOut.write(m_byteVersion);
			++iCurIdx;

			iCurIdx += TmUtils.copyBytes(p_osOut, abHeaderLen);

			p_osOut.write(m_byteCommandCompressEncrypt);
			++iCurIdx;

			iCurIdx += TmUtils.copyBytes(p_osOut, abSessionIdLen);
			iCurIdx += TmUtils.copyBytes(p_osOut, m_abSessionId);
			iCurIdx += TmUtils.copyBytes(p_osOut, abPacketKeyLen);
			iCurIdx += TmUtils.copyBytes(p_osOut, abFinalPacketKey);

			// Catches any mismatch between the computed header size and the bytes written.
			if(iCurIdx!=iBinaryHeaderLen) {
				throw new TmException(
					eCmdId.BadPacket.toInt(),
					"Internal error: iCurIdx != iBinaryHeaderLen");
			}
		} catch(IOException x) {
			throw new TmException(
				eCmdId.BadPacket.toInt(),
				x.getMessage());
		}
	} //toStream

	protected boolean
	equals(TmBinaryHeader p_oRhs) {
		// Takes a TmBinaryHeader parameter, so Object.equals is unchanged; the encrypted header
		// length and server keys are not compared.
		return(
			m_byteVersion == p_oRhs.m_byteVersion &&
			m_byteCommandCompressEncrypt == p_oRhs.m_byteCommandCompressEncrypt &&
			TmUtils.compareBytes(m_abSessionId,p_oRhs.m_abSessionId) &&
			TmUtils.compareBytes(m_abPacketKey,p_oRhs.m_abPacketKey));
	} //equals

	public String
	toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(m_byteVersion);
		sb.append("|");
		sb.append(m_byteCommandCompressEncrypt);
		sb.append("|");
		if(m_abSessionId!=null) {
			for(int i=0; i<m_abSessionId.length; ++i) {
				// Each byte becomes one char, so negative bytes turn into high char values, not
				// readable text.
				sb.append((char)m_abSessionId[i]);
			}
		}
		sb.append("|");
		if(m_abPacketKey!=null) {
			for(int i=0; i<m_abPacketKey.length; ++i) {
				sb.append((char)m_abPacketKey[i]);
			}
		}
		return sb.toString();
	}
	//--------------------------------------------------------------------
	// Private
	//
	private byte      m_byteVersion = 0x03;
	/**
	 * Must be set to a nonzero value before toStream, which throws otherwise.
	 */
	private int       m_iEncryptedHeaderLen = 0;
	private byte[]    m_abSessionId         = null;
	private byte[]    m_abPacketKey         = null;
	private byte      m_byteCommandCompressEncrypt =
		(byte)(eCompressionType.None.toByte() | eCmdId.Data.toInt());
	/**
	 * When null, toStream writes the packet key unencrypted.
	 */
	private TmServerKeys m_oServerKeys = null;
} //TmBinaryHeader
