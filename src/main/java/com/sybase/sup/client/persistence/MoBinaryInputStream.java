package com.sybase.sup.client.persistence;

import com.sybase.mo.MoBinary;
import com.sybase.mo.MoException;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class implements MoBinary stream handling for input
 *
 */
public class MoBinaryInputStream extends InputStream {
    private int _buffsize = 8192;
    private byte[] _buff = null;
    private int _pos = 0;
    /**
     * -1 marks the end of the stream; once it is set, no further reads reach the MoBinary.
     */
    private int _byteCount = 0;
    private MoBinary _moBin;

    /**
     * Constructs input stream from a MoBinary object
     * @param moBin the MoBinary object to read data from.
     */
    public MoBinaryInputStream(MoBinary moBin){
        _moBin = moBin;
    }
    
    /**
     * Constructs input stream from a MoBinary object
     * @param moBin the MoBinary object to read data from.
     * @param bufferSize the buffer size allocated
     */
    public MoBinaryInputStream(MoBinary moBin, int bufferSize){
        _moBin = moBin;
        _buffsize = bufferSize;
    }
    
    /**
     * Reads the stream from MoBinary object. The buffer size defaults to 8192 bytes
     */
    @Override
    public int read() throws IOException {
        refreshBufferIfNeeded();
        // Masking keeps bytes 0x80 to 0xFF positive, so only -1 signals the end.
        return (_byteCount != -1) ? (_buff[_pos++] & 0xFF) : -1;
    }
    
    private void refreshBufferIfNeeded() throws IOException{
        // The buffer is allocated on first use and refilled only after it has been fully consumed.
        if ((_buff == null || _pos >= _byteCount) && (_byteCount > -1)) {
            if (_buff == null) {
                _buff = new byte[_buffsize];
            }
            _pos = 0;
            try {
                _byteCount = _moBin.readStream(_buff, _buff.length);
                // A count of zero is also taken as end of stream, and the buffer is released.
                if (_byteCount <= 0) {
                    _byteCount = -1;
                    _buff = null;
                }
            } catch (MoException e) {
                throw new IOException(e.getMessage());
            }
        }
    }

    @Override
    public int read(byte[] b, int offset, int length) throws IOException {
        if (offset > b.length || offset < 0) {
            throw new ArrayIndexOutOfBoundsException();
        }

        if (length < 0 || length > b.length - offset) {
            throw new ArrayIndexOutOfBoundsException();
        }
        
        refreshBufferIfNeeded();
        int result;
        if (_byteCount == -1) {
            result = -1;
        } else {
            // Returns at most the bytes left in the buffer, which may be fewer than requested;
            // callers must loop until -1.
            if (length >= _byteCount - _pos) {
                System.arraycopy(_buff, _pos, b, offset, _byteCount - _pos);
                result = _byteCount - _pos;
                _pos = _byteCount;
                
            } else { // length < _byteCount - _pos
                System.arraycopy(_buff, _pos, b, offset, length);
                result = length;
                _pos += length;
            }

        }
        return result;
    }

}
