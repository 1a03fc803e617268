package com.sybase.messaging.traveler;

import com.sybase.messaging.common.Cryptographer;
import com.sybase.messaging.common.PlatCryptoException;
import com.sybase.messaging.traveler.persist.TmServerKeys;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class represents the encrypted header in a traveler packet.  It provides the methods to translate
 * between the stream format and the native representation of the encrypted header.
 *
 */
public final class TmEncryptedHeader {
    /**
     * Null means no key, and fromStream also turns a zero-length key into null.
     */
    private byte[] m_abNextPacketKey = null;  // The packet key for the next packet received by the sender
    private byte m_byteSequenceNum = 0;
    private String m_sUserId = "";            // The TM user ID
    private boolean m_bIsPasswordEncrypted = false; // indicate whether the password byte stored in the pkt is encrypted
    /**
     * Shares one byte on the wire with m_bIsPasswordEncrypted: the low 7 bits hold the type and
     * the high bit holds the flag.
     */
    private TmConstants.eCredType m_eCredType = TmConstants.eCredType.None;
    // This is password field.  If "Password" was set in the packet, it was stored here in plain text.
    // If the m_bIsPasswordEncrypted is set, anything written to the output stream will be encrypted with the
    // server key.
    private String m_sPassword = "";          // The password

    private String m_sSrcUri = "";            // The sender URI
    private String m_sDestUri = "";           // The receiver URI
    private TmServerKeys m_oServerKeys = null;  // The server keys to be used to encrypt the password
    private TmConstants.eTmExtendedErrorCode m_eExtendedErrorCode = TmConstants.eTmExtendedErrorCode.NoErr;

    /* This method returns the sequence number. */
    protected byte getSequenceNum() {
        return m_byteSequenceNum;
    }

    /* This method returns the CredType field from the encrypted header. */
    protected TmConstants.eCredType getCredType() {
        return m_eCredType;
    }

    /* This method returns the UserId field from the encrypted header. */
    protected String getUserId() {
        return m_sUserId;
    }

    /** This method returns the Password field from the encrypted header. */
    protected String getPassword() {
        return m_sPassword;
    }

    /**
     * This method returns the SrcUri field from the encrypted header.
     */
    protected String getSrcUri() {
        return m_sSrcUri;
    }

    /** This method returns the DestUri field from the encrypted header. */
    protected String getDestUri() {
        return m_sDestUri;
    }

    /**
     * This method returns the next packet key field from the encrypted header.
     */
    protected byte[] getNextPacketKey() {
        return m_abNextPacketKey;
    }

    /**
     * This method is used to indicate whether the password byte stored in the pkt is encrypted
     *
     * @return boolean
     */
    protected boolean isPasswordEncrypted() {
        return m_bIsPasswordEncrypted;
    }

    /**
     * This method returns the server keys used to encrypt the password.
     */
    protected TmServerKeys getServerKeys() {
        return m_oServerKeys;
    }

    protected void setServerKeys(TmServerKeys oKeys) {
        m_oServerKeys = oKeys;
    }

    protected void setPasswordEncrypted(boolean bIsEncrypted) {
        m_bIsPasswordEncrypted = bIsEncrypted;
    }

    /* This method is used to set the next packetkey */
    protected void setNextPacketKey(byte[] abNextPacketKey) {
        // Keeps the caller's array itself, so later changes to it appear in the written header.
        m_abNextPacketKey = abNextPacketKey;
    }

    /* This method is used to set the sequence number */
    protected void setSequenceNum(byte byteSequenceNum) {
        m_byteSequenceNum = byteSequenceNum;
    }

    /** This method is used to set the cred type */
    protected void setCredType(TmConstants.eCredType eCredType) {
        m_eCredType = eCredType;
    }

    /** This method is used to set the UserId field */
    protected void setUserId(String sUserId) {
        // Null strings become empty, so toStream and equals never see a null string.
        m_sUserId = sUserId == null ? "" : sUserId;
    }

    /** This method is used to set the Password field */
    protected void setPassword(String sPassword) {
        m_sPassword = sPassword == null ? "" : sPassword;
    }

    /** This method is used to set the SrcUri field */
    protected void setSrcUri(String sSrcUri) {
        m_sSrcUri = sSrcUri == null ? "" : sSrcUri;
    }

    /** This method is used to set the DestUri field */
    protected void setDestUri(String sDestUri) {
        m_sDestUri = sDestUri == null ? "" : sDestUri;
    }

    protected TmConstants.eTmExtendedErrorCode getExtendedErrorCode() {
        return m_eExtendedErrorCode;
    }

    protected void setExtendedErrorCode(TmConstants.eTmExtendedErrorCode eExtendedErrorCode) {
        m_eExtendedErrorCode = eExtendedErrorCode;
    }

    /**
     * Without server keys the bytes come back unchanged. Crypto and I/O failures both become
     * BadPacket.
     */
    private byte[] encryptPassword(byte[] abPlainTextPassword) throws TmException {
        byte[] abEncryptedPassword = abPlainTextPassword;

        if (m_oServerKeys != null) {
            try {
                abEncryptedPassword = Cryptographer.asymmetricEncrypt(abPlainTextPassword, new Cryptographer.MoRSAPublicKey(m_oServerKeys.m_oServerAuthKey));
            } catch (PlatCryptoException x) {
                throw new TmException(TmConstants.eCmdId.BadPacket.toInt(), "Failed to encrypt password: " + x.getMessage());
            } catch (IOException x) {
                throw new TmException(TmConstants.eCmdId.BadPacket.toInt(), "Failed to encrypt password: " + x.getMessage());
            }
        }

        return abEncryptedPassword;
    }

    /**
     * This method initializes an EncryptedHeader from the InputStream and returns the number of bytes read.
     *
     * @param isIn decrypted input stream of a packet
     * @throws TmException
     */
    protected int fromStream(InputStream isIn) throws TmException {
        // The field order here must match toStream exactly. The return value is the number of
        // bytes taken from isIn: the size prefix plus the header itself.
        int iBytesRead = 0;
        // read the header length and then the full header
        int iHeaderLen = TmUtils.mbToInt(isIn);
        // A negative size from a malformed prefix is rejected before anything is allocated.
        if (iHeaderLen < 0) {
            throw new TmException(TmConstants.eCmdId.BadPacket.toInt(), "Invalid encrypted header length");
        }
        iBytesRead += TmUtils.getMbLen(iHeaderLen);
        byte[] abEncryptedData;
        int iRead = 0;
        try {
            // Read the header in pieces so that the memory used grows only with the data actually received.
            byte[] abChunk = new byte[2048];
            ByteArrayOutputStream osEncryptedData = new ByteArrayOutputStream(Math.min(iHeaderLen, abChunk.length));
            while (iRead < iHeaderLen) {
                int iChunkRead = isIn.read(abChunk, 0, Math.min(abChunk.length, iHeaderLen - iRead));
                // An early end of stream leaves iRead short, and the check below rejects it.
                if (iChunkRead == -1) {
                    break;
                }
                osEncryptedData.write(abChunk, 0, iChunkRead);
                iRead += iChunkRead;
            }

            if (iRead != iHeaderLen) {
                throw new TmException(TmConstants.eCmdId.BadPacket.toInt(), "Failed to read full encrypted header");
            }
            abEncryptedData = osEncryptedData.toByteArray();
        } catch (IOException x) {
            throw new TmException(TmConstants.eCmdId.BadPacket.toInt(), "Failed to read full encrypted header: " + x.getMessage());
        }

        iBytesRead += iHeaderLen;

        // isIn is already decrypted, so the header bytes are parsed directly.
        byte[] abHeaderData = abEncryptedData;

        // Get an input stream over the data in the header.
        ByteArrayInputStream isData = new ByteArrayInputStream(abHeaderData);

        // next packet key
        int iNextPacketKeyLen = TmUtils.mbToInt(isData);
        if (iNextPacketKeyLen > 0) {
            checkFieldLength(iNextPacketKeyLen, isData);
            m_abNextPacketKey = new byte[iNextPacketKeyLen];
            TmUtils.copyBytes(m_abNextPacketKey, isData, iNextPacketKeyLen);
        } else {
            m_abNextPacketKey = null;
        }

        m_byteSequenceNum = TmUtils.readByte(isData);

        m_eExtendedErrorCode = TmConstants.eTmExtendedErrorCode.fromInt(TmUtils.mbToInt(isData));

        // Read the user id
        int iUserIDLen = TmUtils.mbToInt(isData);
        // Each length is checked against the bytes left in the header. A corrupt length then fails
        // instead of allocating a huge array or reading past the header.
        checkFieldLength(iUserIDLen, isData);
        byte[] baUserID = new byte[iUserIDLen];
        TmUtils.copyBytes(baUserID, isData, iUserIDLen);
        m_sUserId = TmUtils.TmBytesToString(baUserID);

        // get the cred type and whether the password is encrypted
        byte byteMaskedCredType = TmUtils.readByte(isData);
        // Example: 0x83 is cred type 0x03 with an encrypted password.
        m_eCredType = TmConstants.eCredType.fromByte((byte) (byteMaskedCredType & (byte) 0x7F));
        m_bIsPasswordEncrypted = (byteMaskedCredType & 0x80) > 0;

        // get the password
        int iPasswordLen = TmUtils.mbToInt(isData);
        checkFieldLength(iPasswordLen, isData);
        byte[] abPassword = new byte[iPasswordLen];
        TmUtils.copyBytes(abPassword, isData, iPasswordLen);
        // An encrypted password and a one-byte password field both leave m_sPassword empty. The
        // bytes are read only to step past the field.
        if (!m_bIsPasswordEncrypted && abPassword.length != 1)
            m_sPassword = TmUtils.TmBytesToString(abPassword);
        else
            m_sPassword = "";

        // Read the source uri
        int iSrcUriLen = TmUtils.mbToInt(isData);
        checkFieldLength(iSrcUriLen, isData);

        byte[] baSrcUri = new byte[iSrcUriLen];
        TmUtils.copyBytes(baSrcUri, isData, iSrcUriLen);
        m_sSrcUri = TmUtils.TmBytesToString(baSrcUri);

        // read the destination uri
        int iDestUriLen = TmUtils.mbToInt(isData);
        checkFieldLength(iDestUriLen, isData);

        byte[] baDestUri = new byte[iDestUriLen];
        TmUtils.copyBytes(baDestUri, isData, iDestUriLen);
        m_sDestUri = TmUtils.TmBytesToString(baDestUri);

        return iBytesRead;
    }

    /**
     * Checks that a field length read from the header is not negative and does not exceed the remaining header data.
     */
    private static void checkFieldLength(int iLen, ByteArrayInputStream isData) throws TmException {
        // On a ByteArrayInputStream, available() is the exact count of unread header bytes.
        if (iLen < 0 || iLen > isData.available()) {
            throw new TmException(TmConstants.eCmdId.BadPacket.toInt(), "Invalid field length in encrypted header");
        }
    }

    /**
     * This method writes the EncryptedHeader to an output stream.
     *
     * @param osOut The stream where the bytes of the header are being written to.
     * @throws TmException
     */
    protected void toStream(OutputStream osOut) throws TmException {
        // all the data to be encrypted
        ByteArrayOutputStream osHeaderData = new ByteArrayOutputStream();

        // Write the next packet key.
        TmUtils.copyBytes(osHeaderData, TmUtils.intToMb((m_abNextPacketKey == null) ? 0 : m_abNextPacketKey.length));
        // Fields are gathered in osHeaderData first because the total header length must come
        // before them on osOut. A null key is sent with length 0, which fromStream reads back as
        // null.
        TmUtils.copyBytes(osHeaderData, m_abNextPacketKey);

        // Write the sequence number
        osHeaderData.write(m_byteSequenceNum);

        // write the extended error code
        TmUtils.copyBytes(osHeaderData, TmUtils.intToMb(m_eExtendedErrorCode.toInt()));

        // Write the user ID
        byte[] abUserId = TmUtils.stringToTmBytes(m_sUserId);
        TmUtils.copyBytes(osHeaderData, TmUtils.intToMb(abUserId.length));
        TmUtils.copyBytes(osHeaderData, abUserId);

        // Write the cred type and whether the p/w bytes are encrypted
        byte byteMaskedCredType = m_eCredType.toByte();
        if (m_bIsPasswordEncrypted)
            byteMaskedCredType |= ((byte) 0x80);
        // One byte holds the cred type in the low 7 bits and the encrypted flag in the high bit,
        // as fromStream expects.
        osHeaderData.write(byteMaskedCredType);

        // Encrypt the password if asked to
        byte[] abPassword = TmUtils.stringToTmBytes(m_sPassword);
        // The length written next is that of the encrypted bytes, not of the plain password.
        if (m_bIsPasswordEncrypted)
            abPassword = encryptPassword(abPassword);

        // Write the password
        TmUtils.copyBytes(osHeaderData, TmUtils.intToMb(abPassword.length));
        TmUtils.copyBytes(osHeaderData, abPassword);

        // Write the source uri
        byte[] abSrcUri = TmUtils.stringToTmBytes(m_sSrcUri);
        TmUtils.copyBytes(osHeaderData, TmUtils.intToMb(abSrcUri.length));
        TmUtils.copyBytes(osHeaderData, abSrcUri);

        // Write the destination uri
        byte[] abDestUri = TmUtils.stringToTmBytes(m_sDestUri);
        TmUtils.copyBytes(osHeaderData, TmUtils.intToMb(abDestUri.length));
        TmUtils.copyBytes(osHeaderData, abDestUri);

        // Write out the encrypted header
        byte[] abHeaderData = osHeaderData.toByteArray();
        // Write the length of the encrypted header
        TmUtils.copyBytes(osOut, TmUtils.intToMb(abHeaderData.length));
        // Write the header
        TmUtils.copyBytes(osOut, abHeaderData);
    }

    /**
     * This overloads rather than overrides Object.equals, so equals(Object) and hash-based
     * collections do not use it. Passwords are compared only when this header's password is not
     * encrypted, since fromStream leaves an encrypted password empty. Server keys are not
     * compared.
     */
    protected boolean equals(TmEncryptedHeader oRhs) {
        return m_byteSequenceNum == oRhs.m_byteSequenceNum &&
                m_eCredType.toByte() == oRhs.m_eCredType.toByte() &&
                m_bIsPasswordEncrypted == oRhs.m_bIsPasswordEncrypted &&
                m_sUserId.equals(oRhs.m_sUserId) &&
                (m_bIsPasswordEncrypted || m_sPassword.equals(oRhs.m_sPassword)) &&
                m_sSrcUri.equals(oRhs.m_sSrcUri) &&
                m_sDestUri.equals(oRhs.m_sDestUri) &&
                m_eExtendedErrorCode == oRhs.m_eExtendedErrorCode &&
                TmUtils.compareBytes(m_abNextPacketKey, oRhs.m_abNextPacketKey);
    }

    //Useful for Debugging
    public String toString() {
        StringBuffer buf = new StringBuffer();
        if (null != m_abNextPacketKey) {
            for (int i = 0; i < m_abNextPacketKey.length; ++i) {
                buf.append(((char) m_abNextPacketKey[i]));
            }
        }
        buf.append("|");
        buf.append(m_byteSequenceNum);

        buf.append("|");
        buf.append(m_sUserId);

        buf.append("|");
        buf.append(m_bIsPasswordEncrypted);

        buf.append("|");
        buf.append(m_eCredType.toByte());

        buf.append("|");
        buf.append(m_sPassword);

        buf.append("|");
        buf.append(m_sSrcUri);

        buf.append("|");
        buf.append(m_sDestUri);

        buf.append("|");
        return buf.toString();
    }
}
