/*
 * Builds and parses a protocol packet made of a plain binary header, an optionally encrypted
 * header and a chunked, optionally compressed body. Reading runs through fromStream: the binary
 * header is read in clear, and its encryption flag decides whether a symmetric decryptor wraps the
 * rest. The encrypted header is then read from that stream and the remainder is handed to the
 * body, which getIncomingBodyStream later unchunks and decompresses on first use. Writing happens
 * either in one call to toStream, which takes the body from setOutgoingBody, or by calling
 * startOutputStream and then endOutputStream, with the stream chain kept in fields between the two
 * calls. Both headers share the server keys given to setServerKeys.
 */
package com.sybase.messaging.traveler;

import com.sybase.messaging.common.Compressor;
import com.sybase.messaging.common.Cryptographer;
import com.sybase.messaging.common.PlatCryptoException;
import com.sybase.messaging.common.PlatformUtils;
import com.sybase.messaging.traveler.TmConstants.eCmdId;
import com.sybase.messaging.traveler.TmConstants.eCompressionType;
import com.sybase.messaging.traveler.TmConstants.eCredType;
import com.sybase.messaging.traveler.TmConstants.eTmExtendedErrorCode;
import com.sybase.messaging.traveler.TmEncryptedBody.ChunkingOutputStream;
import com.sybase.messaging.traveler.persist.TmServerKeys;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Overall representation of a communications protocol packet.
 */
public final class TmPacket
{
  /**
   * Fields 25 to 27 hold the stream chain built by startOutputStream so endOutputStream can finish
   * it; they are null outside that pair of calls.
   */
  private OutputStream m_osCompressedOutputStream = null;
  private ChunkingOutputStream m_osChunkedOutputStream = null;
  private OutputStream m_osCrypt = null;
  private InputStream m_isIn = null;
  /**
   * Cached body stream; once set, getIncomingBodyStream returns it without rebuilding, and
   * setIncomingBodyStream can replace it.
   */
  private InputStream m_isIncomingBody = null;
  /**
   * These three values are only stored and returned here; toStream writes neither them nor
   * anything derived from them.
   */
  private boolean     m_bUrlTemplateDiscoveryMode = false;
  private boolean     m_bIsPartialResponse = false;
  private String      m_sPartialResponseToken = null;
  private TmBinaryHeader m_oBinaryHeader = new TmBinaryHeader();
  private TmEncryptedHeader m_oEncryptedHeader = new TmEncryptedHeader();
  private TmEncryptedBody m_oEncryptedBody = new TmEncryptedBody();
  
  public TmBinaryHeader getBinaryHeader() {return m_oBinaryHeader;}
  public TmEncryptedHeader getEncryptedHeader() {return m_oEncryptedHeader;}

  public byte getVersion() {return m_oBinaryHeader.getVersion();}
  public eCmdId getCmdId() {return m_oBinaryHeader.getCmdId();}
  public byte[] getSessionId() {return m_oBinaryHeader.getSessionId();}
  public byte getSequenceNum() {return m_oEncryptedHeader.getSequenceNum();}
  public eCredType getCredType() {return m_oEncryptedHeader.getCredType();}
  public String getUserId() {return m_oEncryptedHeader.getUserId();}
  public String getPassword() {return m_oEncryptedHeader.getPassword();}
  public String getSrcUri() {return m_oEncryptedHeader.getSrcUri();}
  public String getDestUri() {return m_oEncryptedHeader.getDestUri();}
  public boolean getPasswordEncrypted() {return m_oEncryptedHeader.isPasswordEncrypted();}
  public boolean isUrlTemplateDiscoveryMode() {return m_bUrlTemplateDiscoveryMode;}
  public boolean isPartialResponse() {return m_bIsPartialResponse;}
  public String  getPartialResponseToken() {return m_sPartialResponseToken;}

  public eTmExtendedErrorCode getExtendedErrorCode() {return m_oEncryptedHeader.getExtendedErrorCode();}
  
  public void setVersion(byte byteVersion) {m_oBinaryHeader.setVersion(byteVersion);}
  public void setCmdId(eCmdId eCmdId) throws TmException {m_oBinaryHeader.setCmdId(eCmdId);}
  public void setSessionId(byte [] abSessionId) {m_oBinaryHeader.setSessionId(abSessionId);}
  public void setSequenceNum(byte byteSequenceNum) {m_oEncryptedHeader.setSequenceNum(byteSequenceNum);}
  public void setCredType(eCredType eCredType) {m_oEncryptedHeader.setCredType(eCredType);}
  public void setUserId(String sUserId) {m_oEncryptedHeader.setUserId(sUserId);}
  public void setPassword(String sPassword) {m_oEncryptedHeader.setPassword(sPassword);}
  public void setPasswordEncrypted(boolean bIsEncrypted) {m_oEncryptedHeader.setPasswordEncrypted(bIsEncrypted);}
  public void setUrlTemplateDiscoveryMode(boolean bUrlTemplateDiscoveryMode) {m_bUrlTemplateDiscoveryMode = bUrlTemplateDiscoveryMode;}
  public void setPartialResponse(boolean bIsPartialResponse) {m_bIsPartialResponse = bIsPartialResponse;}
  public void setPartialResponseToken(String sPartialResponseToken) {m_sPartialResponseToken = sPartialResponseToken;}
  
  public void setSrcUri(String sSrcUri) {m_oEncryptedHeader.setSrcUri(sSrcUri);}
  public void setDestUri(String sDestUri) {m_oEncryptedHeader.setDestUri(sDestUri);}
  public void setServerKeys(TmServerKeys oServerKeys)
  {
    // Both headers get the same keys; toStream later asks the binary header for the packet key
    // used to encrypt.
    m_oBinaryHeader.setServerKeys(oServerKeys);
    m_oEncryptedHeader.setServerKeys(oServerKeys);
  }
  
  /**
   * Class constructor.
   */
  public TmPacket(TmServerKeys oKeys)
  {
    this.setServerKeys(oKeys);
  }

  /**
   * Class constructor.
   */
  public TmPacket()
  {
    // Both headers receive null keys.
    this.setServerKeys(null);
  }

  /**
   * Class constructor. Constructs the class and reads in the provided stream.
   * @param isIn The stream to read.
   * @throws TmException Fails on errors reading data from the stream.
   */
  public TmPacket(TmServerKeys oKeys, InputStream isIn, byte[] abSymmetricKey) throws TmException
  {
    // Keys are set before reading, so both headers already hold them when fromStream runs.
    this(oKeys);
    
    m_isIn = isIn;
    fromStream(m_isIn, abSymmetricKey);
  }

  /**
   * Initializes an instance from an input stream.
   * @param isIn The input stream to read.
   * @throws TmException Normal.
   */
  public int fromStream(InputStream isIn, byte[] abSymmetricKey) throws TmException
  {
    int iBytesUsed = 0;
    // The binary header is always read unencrypted; its return value starts the byte count.
    iBytesUsed = m_oBinaryHeader.fromStream(isIn);

	InputStream isDecrypted = isIn;
	// The received header's encryption flag decides whether the remaining bytes pass through a
	// decryptor built from the caller's key.
	if (m_oBinaryHeader.getEncrypted())
    {
    	try
    	{
    		isDecrypted = Cryptographer.getSymmetricDecryptor(isIn, abSymmetricKey);
    	}
    	catch (PlatCryptoException x)
    	{
    		throw new TmException(TmConstants.eCmdId.BadPacket.toInt(),
                     "Encryption error streaming packet: " + x.getMessage());
    	}        
    }
	
    // The returned count covers the two headers only; body bytes stay in the stream for
    // getIncomingBodyStream.
    iBytesUsed += m_oEncryptedHeader.fromStream(isDecrypted);
    // The body shares the same possibly decrypting stream, so it can only be read after the
    // encrypted header, which this order ensures.
    m_oEncryptedBody.setIncomingBodyStream(isDecrypted);

    return iBytesUsed;
  }

  /**
   * Sends the object to an output stream. Encrypts the encrypted header and encrypted body.
   * @param osOut The output stream to send the object to.
   * @throws TmException Normal.
   */
  public void toStream(OutputStream osOut) throws TmException
  {
    boolean bCompressed = false;
    boolean bEncrypt = m_oBinaryHeader.getEncrypted();
    ByteArrayOutputStream osEncHeader = new ByteArrayOutputStream();
    // The encrypted header is serialized to memory first so its length is known before the binary
    // header is written.
    m_oEncryptedHeader.toStream(osEncHeader);
    byte[] abEncHeader = osEncHeader.toByteArray();

    eCompressionType eCompress = m_oBinaryHeader.getCompression();
    if (eCompress != eCompressionType.None)
    	bCompressed = true;

    // create compressor
    Compressor oCompressor = null;
    if (bCompressed)
    {
    	// Any compression type other than None is rewritten to High, so the written header says
    	// High whatever non-None value was set.
    	m_oBinaryHeader.setCompression(eCompressionType.High);
    	oCompressor = new Compressor();
    }
    // This must come before the binary header is written at 161, since the length is part of that
    // header.
    m_oBinaryHeader.setEncryptedHeaderLen(abEncHeader.length);
    
    m_oBinaryHeader.toStream(osOut);
    try
    {
    	// write the encrypted header, then the body through a chunking stream
	    OutputStream osCrypt = null;
	    // The encryptor wraps osOut, so the binary header already written stays plain while the
	    // encrypted header and body that follow are encrypted.
	    if (bEncrypt)
	    	osCrypt = Cryptographer.getSymmetricEncryptor(osOut, m_oBinaryHeader.getPacketKey());
	    else
	    	osCrypt = osOut;

	    osCrypt.write(abEncHeader, 0, abEncHeader.length);

	    // Body bytes flow through compression, then chunking, then encryption, so compressed data
	    // is what gets chunked.
	    ChunkingOutputStream osOutChunked = new ChunkingOutputStream(osCrypt);

	    if (bCompressed)
	    {
		    OutputStream osOutCompressed = oCompressor.getCompressionStream(osOutChunked);
		    m_oEncryptedBody.toOutgoingBytes(osOutCompressed);
		    osOutCompressed.flush();
		    // Closing the compression stream pushes its remaining data into the chunked stream,
		    // which is why this happens before end() is called.
		    osOutCompressed.close();
	    }
	    else
	    	m_oEncryptedBody.toOutgoingBytes(osOutChunked);
	    
	    // Finishes the chunked body; it must follow all body writes.
	    osOutChunked.end();

	    // close the cipher stream on Android
	    if (PlatformUtils.isAndroid())
	    	osCrypt.close();
    }
    catch (PlatCryptoException x)
    {
      throw new TmException(TmConstants.eCmdId.BadPacket.toInt(),
                     "Encryption error streaming body data: " + x.getMessage());
    }
    catch (IOException x)
    {
      throw new TmException(TmConstants.eCmdId.BadPacket.toInt(),
                            "Error streaming body data: " + x.getMessage());
    }
  }  
  
  /**
   * Writes the same headers as toStream but returns the stream for the caller to write the body;
   * endOutputStream must follow. When compressed, any body set by setOutgoingBody is written first
   * and the caller's writes follow it; uncompressed, the returned stream is the chunking stream
   * itself.
   */
  public OutputStream startOutputStream(OutputStream osOut)  throws TmException
  {
    // Clearing these first keeps streams left over from an earlier unfinished call from being
    // reused.
    m_osCompressedOutputStream = null;
    m_osChunkedOutputStream = null;
    m_osCrypt = null;
    
    boolean bCompressed = false;
    boolean bEncrypt = m_oBinaryHeader.getEncrypted();
    ByteArrayOutputStream osEncHeader = new ByteArrayOutputStream();
    m_oEncryptedHeader.toStream(osEncHeader);
    byte[] abEncHeader = osEncHeader.toByteArray();

    eCompressionType eCompress = m_oBinaryHeader.getCompression();
    if (eCompress != eCompressionType.None)
      bCompressed = true;

    // get compressor
    Compressor oCompressor = null;
    if (bCompressed)
    {
      m_oBinaryHeader.setCompression(eCompressionType.High);
      oCompressor = new Compressor();
    }
    m_oBinaryHeader.setEncryptedHeaderLen(abEncHeader.length);
    
    m_oBinaryHeader.toStream(osOut);
    try
    {
      // construct crypted and chunking stream 
      m_osCrypt = bEncrypt ? Cryptographer.getSymmetricEncryptor(osOut, m_oBinaryHeader.getPacketKey()) : osOut;
      m_osCrypt.write(abEncHeader, 0, abEncHeader.length);
      ChunkingOutputStream osOutChunked = new ChunkingOutputStream(m_osCrypt);
      m_osChunkedOutputStream = osOutChunked;
      
      OutputStream retVal = osOutChunked;

      if (bCompressed)
      {
        retVal =  oCompressor.getCompressionStream(osOutChunked);
        m_oEncryptedBody.toOutgoingBytes(retVal);
        m_osCompressedOutputStream = retVal;
      }

      return retVal;

    }
    catch (PlatCryptoException x)
    {
      throw new TmException(TmConstants.eCmdId.BadPacket.toInt(),
                     "Encryption error streaming body data: " + x.getMessage());
    }
    catch (IOException x)
    {
      throw new TmException(TmConstants.eCmdId.BadPacket.toInt(),
                            "Error streaming body data: " + x.getMessage());
    }
  }
 
  public void endOutputStream() throws TmException
  {
    try
    {
      // This uses the header's current compression, which startOutputStream set to High when
      // compression was on.
      boolean bCompressed = (m_oBinaryHeader.getCompression() != eCompressionType.None);
      if (bCompressed && m_osCompressedOutputStream != null)
      {
        m_osCompressedOutputStream.flush();
        m_osCompressedOutputStream.close();
      }

      // This requires a successful startOutputStream, since the field is only set there.
      m_osChunkedOutputStream.end();

      // close the cipher stream on Android
      if (m_osCrypt != null && PlatformUtils.isAndroid())
            m_osCrypt.close();
    }
    catch (IOException x)
    {
      throw new TmException(TmConstants.eCmdId.BadPacket.toInt(),
                            "Error streaming body data: " + x.getMessage());
    }
    finally
    {
      // The finally block clears the chain even on failure, so the next startOutputStream starts
      // clean.
      m_osCrypt = null;
      m_osChunkedOutputStream = null;
      m_osCompressedOutputStream = null;
    }
  }

  public void setOutgoingBody(InputStream isBody) throws TmException
  {
    // The body stream is read later by toStream, or by startOutputStream when compression is on.
    m_oEncryptedBody.setOutgoingBodyStream(isBody);
  }
  
  public InputStream getIncomingBodyStream() throws TmException
  {
    // The stream is built once and reused by later calls, so the body can be consumed only once
    // across them.
    if (m_isIncomingBody == null)
    {
      // The unchunked data comes from the stream that fromStream attached to the body.
      InputStream is = m_oEncryptedBody.getIncomingUnchunkedData();
      // Every non-None compression type from the received header uses the same Compressor
      // decompression.
      eCompressionType eCompress = m_oBinaryHeader.getCompression();
      if (eCompress != eCompressionType.None)
      {
    	  Compressor oCompressor = new Compressor();
    	  m_isIncomingBody = oCompressor.getDecompressionStream(is);
      }
      else
	  m_isIncomingBody = is;
    }
    return m_isIncomingBody;
  }
  
  public void setIncomingBodyStream(InputStream is)
  {
	  m_isIncomingBody = is;
  }
  
  /**
   * Reads the incoming (decompressed and decrypted) body data 
   * @param osOut outputstream for the data
   * @return the number of bytes streamed
   * @throws TmException
   */
  public int getIncomingBody(OutputStream osOut) throws TmException
  {
    int iCount = 0;
    // The body is copied in 1024-byte blocks, and the count adds the bytes each read returned; a
    // 2500-byte body read in full blocks gives 1024, 1024 and 452, returning 2500.
    byte [] abBuf = new byte[1024];
    
    InputStream is = getIncomingBodyStream();
    int iRead = 0;
    try
    {
      while (true)
      {
        iRead = is.read(abBuf, 0, abBuf.length);
        // A value of -1 marks the end of the body stream.
        if (iRead == -1)
          break;
        
        iCount += iRead;
        osOut.write(abBuf, 0, iRead);
      }
    }
    catch (IOException x)
    {
      // IOExceptions from both reading and writing are reported with the BadPacket code.
      throw new TmException(TmConstants.eCmdId.BadPacket.toInt(), 
                            "Error decompressing body data: " + x.getMessage());
    }
      
    return iCount;
  }
  
  /**
   * Implements the base conversion to text.
   * @return A string representation of the object.
   */
  @Override
  public String toString()
  {
    // Only the headers are printed; the body stream is untouched, so calling this does not consume
    // it.
    StringBuffer buf = new StringBuffer();
    buf.append("Binary Header:");
    buf.append(this.m_oBinaryHeader.toString());
    buf.append("\n");
    buf.append("Encrypted Header:");
    buf.append(this.m_oEncryptedHeader.toString());
    buf.append("\n");

    return buf.toString();
  }

  public String getErrorString()
  {
    String s = "";
    // For a command id that is not an error, the result is the empty string.
    if (this.getCmdId().isError())
    {
      eTmExtendedErrorCode eExtendedError = getExtendedErrorCode();
      // NoErr means the command id itself names the error; any other extended code supplies the
      // text instead.
      if (eExtendedError == eTmExtendedErrorCode.NoErr)
        // standard error
        s = getCmdId().toString();
      else
        // extended error
        s = eExtendedError.toString();
    }
    return s;
  }
}
