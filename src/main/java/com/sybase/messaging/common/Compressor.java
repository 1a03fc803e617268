/*
 * Wraps streams for zlib compression and decompression of TM bodies. Callers must close the
 * compression stream to flush the final deflate block and free the Deflater.
 */
package com.sybase.messaging.common;

import com.sybase.messaging.traveler.TmConstants;
import com.sybase.messaging.traveler.TmException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * TM body compression: zlib (RFC 1950) at the best compression level.
 */
public class Compressor
{
	public Compressor()
	{
	}

	public OutputStream getCompressionStream(OutputStream osOut) throws IOException
	{
		if (osOut == null)
			throw new IOException("No output stream to compress into");
		final Deflater oDeflater = new Deflater(Deflater.BEST_COMPRESSION);
		return new DeflaterOutputStream(osOut, oDeflater)
		{
			private boolean m_bClosed = false;

			@Override
			public void close() throws IOException
			{
				// close may be called more than once, and the flag makes later calls no-ops.
				// DeflaterOutputStream does not end a Deflater passed in to it, so the finally
				// block releases it even when flushing fails.
				if (m_bClosed)
					return;
				m_bClosed = true;
				try
				{
					super.close();
				} finally
				{
					oDeflater.end();
				}
			}
		};
	}

	public InputStream getDecompressionStream(InputStream isIn) throws TmException
	{
		if (isIn == null)
			throw new TmException(TmConstants.eCmdId.BadPacket.toInt(), "No input stream to decompress");
		return new InflaterInputStream(isIn);
	}
}
