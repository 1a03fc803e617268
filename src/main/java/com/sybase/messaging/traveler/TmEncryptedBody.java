package com.sybase.messaging.traveler;

import com.sybase.messaging.common.PlatformUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class represents the encrypted body of a traveler packet.  It provides the methods to access application
 * data in a chunked layout.
 * <p/>
 * getIncomingUnchunkedData() returns a stream that presents the chunked incoming data as unchunked data.
 * setOutgoingBodyStream() is used to set the data to be sent.
 */
public final class TmEncryptedBody {
    /**
     * Largest chunk the writer emits. It also sizes the writer's pending-chunk buffer, so at most
     * 127 bytes wait between flushes.
     */
    protected static final int MAX_CHUNK_SIZE = 127;
    /**
     * ChunkingOutputStream encodes this once and reuses the first byte as the prefix of every full
     * chunk. It must stay equal to MAX_CHUNK_SIZE for those prefixes to match the chunk lengths.
     */
    protected static final int DEFAULT_CHUNK_SIZE = 127;

    // The stream the body is to be read from.
    private InputStream m_isBodyIn = new ByteArrayInputStream(new byte[0]);
    // The stream of unencrypted data to be sent
    private InputStream m_isBodyOut = new ByteArrayInputStream(new byte[0]);

    /**
     * Both streams start empty, so toOutgoingBytes writes nothing until setOutgoingBodyStream is
     * called.
     */
    public TmEncryptedBody() {
    }

    /**
     * The chunked stream is only held here; nothing is read until the stream from
     * getIncomingUnchunkedData is consumed.
     */
    public TmEncryptedBody(InputStream isIn) {
        setIncomingBodyStream(isIn);
    }

    /**
     * This method is used to set the the data that is to be consumed through
     * getIncomingUnchunkedData.
     *
     * @param isIn The stream to read the chunked data from.
     */
    protected void setIncomingBodyStream(InputStream isIn) {
        m_isBodyIn = isIn;
    }

    /**
     * This method is used to set the the data that is to be sent to the server.
     *
     * @param isOut The stream to read the outgoing stream from.
     */
    protected void setOutgoingBodyStream(InputStream isOut) {
        m_isBodyOut = isOut;
    }

    /**
     * This method returns a new stream that reads the incoming chunked data
     * and presents it without the chunking.
     *
     * @return The stream of unchunked data.
     */
    protected InputStream getIncomingUnchunkedData() throws TmException {
        // Each call wraps the same underlying stream in a new reader with its own buffer. Bytes
        // already pulled into an earlier reader's buffer are not seen by a later one.
        return new ChunkingInputStream(m_isBodyIn);
    }

    /**
     * Write the outgoing body stream to the output stream, e.g. server
     *
     * @param os The stream the bytes are to be written to.
     * @throws com.sybase.messaging.traveler.TmException
     */
    protected void toOutgoingBytes(OutputStream os) throws TmException {
        try {
            // Copies the outgoing body as is, without chunk prefixes, and reads m_isBodyOut to its
            // end. Neither stream is closed or flushed here.
            byte[] buf = new byte[2048];
            int iRead = -1;
            while ((iRead = m_isBodyOut.read(buf)) != -1) {
                os.write(buf, 0, iRead);
            }
        } catch (IOException x) {
            // Read and write failures both surface as a BadPacket TmException that carries only
            // the message.
            throw new TmException(TmConstants.eCmdId.BadPacket.toInt(), x.getMessage());
        }
    }

    /**
     * This ChunkingInputStream class is a wrapper over an InputStream
     * which contains chunked data.
     * It reads the chunks and presents the data
     * as if there was no chunking.
     */
    static class ChunkingInputStream extends InputStream {

        /**
         * Wire format: each chunk is a multibyte size followed by that many bytes, and a size of
         * zero or less ends the body. One fill gathers several chunks into this buffer.
         */
        private final int BUFSIZE = 2048;
        private InputStream m_isIn = null; // the data stream
        byte[] m_abBuffer = new byte[BUFSIZE];
        int m_iBytesInBuffer = 0;
        int m_iCurIdx = 0;
        /**
         * Once set this is never cleared, so every later read returns -1.
         */
        boolean m_bEOF = false;
        /**
         * Set when the terminating chunk is seen. Bytes already buffered are still returned before
         * EOF is reported.
         */
        boolean m_bNoMoreChunks = false;

        ChunkingInputStream(InputStream isIn) {
            m_isIn = isIn;
        }

        /**
         * This method is used to read a single byte.
         *
         * @return returns the byte cast as an int.
         * @throws IOException
         */
        public int read() throws IOException {
            try {
                int iRet = -1;
                if (!m_bEOF) {
                    // if the buffer is empty
                    if (m_iBytesInBuffer == 0 || m_iCurIdx == m_iBytesInBuffer) {
                        // try to copy another chunk into the buffer
                        fillBuffer();
                    }

                    // if the buffer is still empty EOF
                    if (m_iBytesInBuffer == 0) {
                        m_bEOF = true;
                    } else {
                        // Masking maps bytes 0x80..0xFF to 128..255 so they cannot be mistaken for
                        // the -1 EOF value.
                        iRet = (m_abBuffer[m_iCurIdx++]) & 0xff;
                    }
                }
                return iRet;
            } catch (RuntimeException x) {
                // If some runtime exception occurs, mark the stream as EOF.
                // Clean up and set all indices such that future read
                // calls also result in a EOF indication.
                m_iBytesInBuffer = 0;
                m_bEOF = true;
                m_iCurIdx = 0;
                throw new IOException("Unexpected RuntimeException caught in read(): " + x.toString());
            }
        }

        /**
         * This method is used to read count bytes of the stream into a buffer.
         * It returns -1 when EOF has been reached.
         *
         * @param abBuf     the output buffer.
         * @param iOffset   the index in the buffer to start copying bytes into
         * @param iBufSize  the number of bytes in the buffer.
         * @return The number of bytes copied or -1 for EOF
         * @throws IOException
         */
        public int read(byte[] abBuf, int iOffset, int iBufSize) throws IOException {
            // Returns at most what is left in the current buffer, so a call can return fewer than
            // iBufSize bytes even when more chunks follow.
            try {
                int iCount = -1;

                if (!m_bEOF) {
                    // if the buffer is empty
                    if (m_iBytesInBuffer == 0 || m_iCurIdx == m_iBytesInBuffer) {
                        // try to copy another chunk into the buffer
                        fillBuffer();
                    }

                    // if the buffer is still empty EOF
                    if (m_iBytesInBuffer == 0) {
                        m_bEOF = true;
                    } else {
                        // Copy the min(count, m_iBytesInBuffer)
                        iCount = Math.min(m_iBytesInBuffer - m_iCurIdx, iBufSize);
                        // Example: with 300 bytes buffered, 100 already returned and iBufSize 500,
                        // 200 bytes are copied.
                        System.arraycopy(m_abBuffer, m_iCurIdx, abBuf, iOffset, iCount);
                        m_iCurIdx += iCount;
                    }
                }
                return iCount;
            } catch (RuntimeException x) {
                // If some runtime exception occurs, mark the stream as EOF.
                // Clean up and set all indices such that future read
                // calls also result in a EOF indication.
                m_iBytesInBuffer = 0;
                m_bEOF = true;
                m_iCurIdx = 0;
                throw new IOException("Unexpected RuntimeException caught in read(): " + x.toString());
            }
        }

        /**
         * This method fills the buffer with the next chunks from the stream.
         * It throws IOException on errors from the read,
         */
        private void fillBuffer() throws IOException {
            // Always discards the old buffer contents first. It must only be called after every
            // buffered byte has been returned.
            boolean keepTrying = true;

            m_iBytesInBuffer = 0;
            m_iCurIdx = 0;
            // After the terminating chunk no further size prefix is read, so the underlying stream
            // is not read past the end of the body.
            if (m_bNoMoreChunks) {
                m_bEOF = true;
            } else {
                while (keepTrying) {
                    // Get the size of the next chunk to read
                    int iChunkCount;
                    try {
                        // A malformed size prefix is rethrown as IOException, which InputStream
                        // callers expect.
                        iChunkCount = TmUtils.mbToInt(m_isIn);
                    } catch (TmException x) {
                        throw new IOException(x.getMessage());
                    }
                    if (iChunkCount > 0) {
                        // copy the chunk into the buffer
                        while (iChunkCount > 0) {
                            // A chunk that would overflow the 2048-byte buffer is treated as
                            // corrupt data rather than split across fills.
                            if (m_iBytesInBuffer + iChunkCount > m_abBuffer.length) {
                                throw new IOException("Data corruption: ChunkCount(" + iChunkCount + ") + BytesInBuffer(" +
                                                       m_iBytesInBuffer + " ) > buffer length (" + m_abBuffer.length + " )");
                            }
                            // InputStream.read may return fewer bytes than asked, so one chunk can
                            // take several passes of this loop.
                            int iRead = m_isIn.read(m_abBuffer, m_iBytesInBuffer, iChunkCount);
                            if (iRead == -1) {
                                throw new IOException("Unexpected end of stream");
                            } else {
                                m_iBytesInBuffer += iRead;
                            }

                            iChunkCount -= iRead;
                        }
                    } else {
                        // A size of zero or less marks the end of the body.
                        m_bNoMoreChunks = true;
                        keepTrying = false;
                    }

                    // Keep going until the buffer is nearly full.
                    if (m_iBytesInBuffer >= 1921) {
                        // Stopping at 1921 leaves 127 free bytes, room for one more full
                        // MAX_CHUNK_SIZE chunk. A larger chunk that arrives earlier fails the
                        // overflow check above.
                        keepTrying = false;
                    }
                }
            }
        }
    }

    /**
     * This ChunkingOutputStream class is a wrapper over an OutputStream
     * which writes the data as length-prefixed chunks.
     */
    static class ChunkingOutputStream extends OutputStream {
        /**
         * Writes data as chunks of at most 127 bytes, each preceded by its size. end() must be
         * called to write the terminating zero size.
         */
        private OutputStream m_osOut = null; // the data stream
        private byte[] m_abyteBuffer = new byte[MAX_CHUNK_SIZE];
        private int m_iCurByteCount = 0;
        /**
         * Reused for writes whose chunked form fits in 5 KB, which avoids an allocation per call.
         */
        private byte[] m_abDefaultBlockWriteBuffer = new byte[5 * 1024];
        /**
         * Written alone as the size prefix of every full chunk built in write(byte[], int, int).
         */
        private byte m_byteIntToMbChunkSize = 0;

        ChunkingOutputStream(OutputStream osOut) throws IOException {
            m_osOut = osOut;
            try {
                m_byteIntToMbChunkSize = TmUtils.intToMb(DEFAULT_CHUNK_SIZE)[0];
            } catch (TmException x) {
                throw new IOException(x.getMessage());
            }
        }

        /**
         * @param iByte The byte (as an int) to be written to the output stream
         * @throws IOException
         */
        public void write(int iByte) throws IOException {
            try {
                // A full buffer is written only when the next byte arrives, so up to 127 bytes can
                // stay pending until a later write, flushChunk or end.
                if (m_iCurByteCount == MAX_CHUNK_SIZE) {
                    flushChunk();
                }
                m_abyteBuffer[m_iCurByteCount++] = (byte) iByte;
            } catch (RuntimeException x) {
                // Reset the buffered count
                m_iCurByteCount = 0;
                throw new IOException("Unexpected RuntimeException caught in write(): " + x.toString());
            }
        }

        /**
         * @param abBytes The array that has the bytes to be written
         * @param iOffset the start idx to copy from
         * @param iLen    the number of bytes to be copied
         * @throws IOException
         */
        public void write(byte[] abBytes, int iOffset, int iLen) throws IOException {
            try {
                // If this is a long buffer, chop off half.
                if (iLen > 100 * 1024) {
                    // Splitting keeps each temporary buffer to about 100 KB or less. Leftovers of
                    // the first half stay pending and are completed by the second half, so the
                    // output matches a single write.
                    int iHalf = iLen / 2;
                    write(abBytes, iOffset, iHalf);
                    write(abBytes, iOffset + iHalf, iLen - iHalf);
                } else {
                    // Buffered with content already buffered
                    int iTmpBufSize = m_iCurByteCount + iLen + iLen / 127 + 1;

                    // Room is one prefix byte per 127 data bytes, plus the pending bytes. Example:
                    // 10 pending and iLen 300 give 10 + 300 + 2 + 1 = 313. The output is two full
                    // chunks of 128 bytes (256 bytes), and 56 bytes stay pending.
                    byte[] abTmp;
                    if (iTmpBufSize > m_abDefaultBlockWriteBuffer.length) {
                        abTmp = new byte[iTmpBufSize];
                    } else {
                        abTmp = m_abDefaultBlockWriteBuffer;
                    }
                    int iCountRemaining = iLen;
                    int iTmpIdx = 0;

                    // How many bytes do we need to copy to complete the chunk?
                    int iChunkCompletionSize = MAX_CHUNK_SIZE - m_iCurByteCount;
                    // Each pass either appends one full chunk to abTmp, or moves a remainder under
                    // 127 bytes into m_abyteBuffer and ends the loop.
                    while (iCountRemaining > 0) {
                        // When 127 bytes are already pending, the completion size is 0 and this
                        // branch emits them as a chunk that takes no new bytes.
                        if (iCountRemaining >= iChunkCompletionSize) {
                            // Get the current idx pointed to iTmp
                            int iCurIdxAsIdxToTmp = iTmpIdx;

                            // Put the chunk size into Tmp
                            abTmp[iCurIdxAsIdxToTmp++] = m_byteIntToMbChunkSize;
                            // We may have had bytes buffered.  Copy the contents copied from
                            // buffer so far
                            if (iChunkCompletionSize != MAX_CHUNK_SIZE) {
                                System.arraycopy(m_abyteBuffer, 0, abTmp, iCurIdxAsIdxToTmp,
                                                  MAX_CHUNK_SIZE - iChunkCompletionSize);
                                iCurIdxAsIdxToTmp += MAX_CHUNK_SIZE - iChunkCompletionSize;
                                m_iCurByteCount = 0;
                            }
                            // Copy the remaining bytes up until we put in iChunkCompletionSize bytes
                            System.arraycopy(abBytes, iOffset, abTmp, iCurIdxAsIdxToTmp, iChunkCompletionSize);
                            iOffset += iChunkCompletionSize;
                            iCurIdxAsIdxToTmp += iChunkCompletionSize;
                            // Remember our current idx to Tmp
                            iTmpIdx = iCurIdxAsIdxToTmp;
                            iCountRemaining -= iChunkCompletionSize;
                        } else {
                            // Not enough left for a full chunk
                            // First dump out the temp buffer if we have anything
                            if (iTmpIdx > 0) {
                                m_osOut.write(abTmp, 0, iTmpIdx);
                                iTmpIdx = 0;
                            }

                            // We have leftovers. Copy what is left into the buffer.
                            if (iCountRemaining > 0) {
                                System.arraycopy(abBytes, iOffset, m_abyteBuffer, m_iCurByteCount, iCountRemaining);
                                // Update our m_iCurByteCount
                                m_iCurByteCount += iCountRemaining;
                                iCountRemaining = 0;
                            }
                            // Exit the loop now
                        }
                        // After the first pass nothing is pending, so every later chunk needs a
                        // full 127 bytes.
                        iChunkCompletionSize = MAX_CHUNK_SIZE;
                    }

                    // Clean up
                    if (iTmpIdx > 0) {
                        // Reached with data when the input ends exactly on a chunk boundary,
                        // because the branch that writes abTmp never ran.
                        m_osOut.write(abTmp, 0, iTmpIdx);
                    }
                }
            } catch (RuntimeException x) {
                // Reset the buffered count
                m_iCurByteCount = 0;
                throw new IOException("Unexpected RuntimeException caught in write(): " + x.toString());
            }
        }

        /**
         * This method writes any buffered bytes followed by the terminating zero-size chunk.
         *
         * @throws IOException
         * @throws com.sybase.messaging.traveler.TmException
         */
        public void end() throws IOException, TmException {
            // Writes the pending partial chunk, then a zero size that the reader takes as the end
            // of the body. m_osOut is not closed.
            try {
                // If there are anything in the buffer, dump it out
                flushChunk();

                // Write the ending chunk size of 0
                TmUtils.intToMb(0, m_osOut);
                // flush
                if (PlatformUtils.isAndroid()) {
                    // The underlying stream is flushed here only on Android.
                    m_osOut.flush();
                }
            } catch (RuntimeException x) {
                // Reset the buffered count
                m_iCurByteCount = 0;
                throw new IOException("Unexpected RuntimeException caught in end(): " + x.toString());
            }
        }

        /**
         * This method writes the buffered bytes as one chunk.
         *
         * @throws IOException
         */
        private void flushChunk() throws IOException {
            // Partial chunks get their own size encoded here, unlike full chunks, which reuse the
            // precomputed prefix byte. With nothing pending no size is written, so a zero size can
            // only come from end().
            if (m_iCurByteCount >= 1) {
                try {
                    // Write the chunk size as a multibyte int and then the bytes
                    TmUtils.intToMb(m_iCurByteCount, m_osOut);
                } catch (TmException x) {
                    throw new IOException(x.getMessage());
                }
                m_osOut.write(m_abyteBuffer, 0, m_iCurByteCount);

                // Reset
                m_iCurByteCount = 0;
            }
        }

        /**
         * Pending bytes are not written as a chunk here. They wait for a later write or end();
         * only on Android is m_osOut flushed.
         */
        public void flush() throws IOException {
            if (PlatformUtils.isAndroid()) {
                m_osOut.flush();
            }
        }
    }
}
