/*
 * Decodes the stream as UTF-8 whatever the platform default is. All reads, skip, mark and reset
 * share one BufferedReader, so a mark covers text later read by character or in bulk.
 */
package com.sybase.afx.json;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * JsonInputStream over UTF-8 bytes from an InputStream. read() gives '\uffff' at the end; the
 * bulk reads give -1. IOExceptions are rethrown unchecked.
 */
public class JsonStreamInputStream extends JsonInputStream
{
    /**
     * After mark, reading more than this many characters can invalidate the mark, and reset then
     * throws UncheckedIOException.
     */
    private static final int MARK_LIMIT = 64 * 1024;

    private final BufferedReader _reader;

    public JsonStreamInputStream(InputStream stream)
    {
        _reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
    }

    /**
     * Closing the reader also closes the wrapped InputStream.
     */
    public void close()
    {
        try
        {
            _reader.close();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * reset() can go back at most 64K characters.
     */
    public void mark()
    {
        try
        {
            _reader.mark(MARK_LIMIT);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    public boolean markSupported()
    {
        // True because BufferedReader supports mark.
        return true;
    }

    public char read()
    {
        try
        {
            return (char) _reader.read();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    public int read(char[] buff)
    {
        return read(buff, 0, buff.length);
    }

    /**
     * Returns the count actually read, which may be fewer than length, or -1 at the end of input.
     */
    public int read(char[] buff, int offset, int length)
    {
        try
        {
            return _reader.read(buff, offset, length);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    public void reset()
    {
        try
        {
            _reader.reset();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    public long skip(int skipLength)
    {
        try
        {
            // Returns the number of characters really skipped, which can be fewer near the end of
            // input.
            return _reader.skip(skipLength);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}
