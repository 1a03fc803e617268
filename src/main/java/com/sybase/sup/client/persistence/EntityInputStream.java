package com.sybase.sup.client.persistence;

import android.util.Log;

import com.sybase.afx.json.JsonObject;
import com.sybase.afx.json.JsonWriter;
import com.sybase.persistence.AbstractEntity;
import com.sybase.persistence.PersistenceException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Input stream fed by a background thread that writes the content as UTF-8 JSON into one shared
 * buffer; reader and writer take turns on this object's monitor, each notifying the other when the
 * buffer is full or drained.
 */
public class EntityInputStream extends InputStream {

	private AbstractEntity _entity;
	private final int INITIAL_BUFF_SIZE = 8192;

	private ByteBuffer _buffer = null;
	private JsonObject _content = null;
	private boolean _isEndReach = false;
	private boolean _isClosed = false;
	
	// Serializes the content into the shared buffer, handing it over to the reader each time it fills up
	private Thread fillBufferThread = new Thread(new Runnable() {

		     public void run() {
		    	 try {
				        synchronized (EntityInputStream.this) {
				            if (_buffer == null) {
				                // Allocated under the lock, while read() waits at most one second
				                // for it to exist.
				                _buffer = ByteBuffer.allocate(INITIAL_BUFF_SIZE);
				            }
				           JsonWriter.write(new ByteBufferWriter(), _content);
				           // Set before the final flip, so the reader marks end of stream after
				           // draining this last batch instead of waiting for more.
				           _isEndReach = true;
				           ((Buffer) _buffer).flip();
				           EntityInputStream.this.notify();
				           
				        }
		    	 } catch (IOException e) {
		    		 throw new PersistenceException(e);
		    	 }
		     }
		});

	public EntityInputStream(JsonObject content) {
		this._content = content;
		fillBufferThread.start();
	}
	
	public EntityInputStream(AbstractEntity entity) {
		_content = new JsonObject();

		entity.writeJson(_content);

		fillBufferThread.start();
	}

	@Override
	public int read() throws IOException {
		// Only the bulk read methods are supported.
		throw new RuntimeException("Not support");
	}

	@Override
	public synchronized int read(byte[] b, int offset, int length)
			throws IOException {

		if (offset > b.length || offset < 0)
			throw new ArrayIndexOutOfBoundsException();

		if (length < 0 || length > (b.length - offset))
			throw new ArrayIndexOutOfBoundsException();

		if (_buffer == null) {

			try {
				wait(1000);
			} catch (InterruptedException e) {
				Log.d(EntityInputStream.class.getName(), "read", e);
			}

		}

		int totalByteRead;

		// A zero limit is set once the last batch has been drained, so every later read returns
		// -1.
		if (_buffer.limit() == 0) {// data eof, no more content
			totalByteRead = -1;
		} else {// has data

			if (_buffer.remaining() >= length) {

				_buffer.get(b, offset, length);
				totalByteRead = length;
			} else {
				totalByteRead = _buffer.remaining();
				_buffer.get(b, offset, totalByteRead);

				if (_isEndReach) {
					((Buffer) _buffer).limit(0);
				} else {
					// Hand the emptied buffer back to the writer, wait for the next batch, then
					// recurse to fill the rest of the caller's range.
					int nextOffset = offset + totalByteRead;
					int nextlength = length - totalByteRead;

					((Buffer) _buffer).clear();
					notify();

					try {
						wait();

						int byteRead = read(b, nextOffset, nextlength);
						if (byteRead != -1)
							totalByteRead += byteRead;

					} catch (InterruptedException e) {
						Log.d(EntityInputStream.class.getName(), "read", e);
					}

				}
			}

		}

		return totalByteRead;
	}

	@Override
	public synchronized int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	/**
	 * Closing before the end wakes the writer thread and lets it finish without the reader, so it
	 * ends and lets go of the content.
	 */
	@Override
	public synchronized void close() throws IOException {
		_isClosed = true;
		notify();
	}

	class ByteBufferWriter extends Writer {

		private String _highSurrogate = "";

		@Override
		public void close() throws IOException {
		}

		@Override
		public void flush() throws IOException {
			// nothing needs to be done here
		}

		@Override
		public void write(char[] buf, int offset, int count) throws IOException {
			// Each chunk is encoded on its own before the lock is taken. A high surrogate at the
			// end waits for the next chunk, so a pair split between two chunks is encoded whole.
			String text = _highSurrogate + new String(buf, offset, count);
			_highSurrogate = "";
			if (text.length() > 0 && Character.isHighSurrogate(text.charAt(text.length() - 1))) {
				_highSurrogate = text.substring(text.length() - 1);
				text = text.substring(0, text.length() - 1);
			}
			byte[] byteToWrite = text.getBytes("UTF-8");

			synchronized (EntityInputStream.this) {
				// Fill the buffer, flip so the reader sees what was written, then block until it
				// clears the buffer. A chunk larger than the buffer is handed over in turns.
				int written = 0;
				while (!_isClosed && _buffer.remaining() < byteToWrite.length - written) {
					int part = _buffer.remaining();
					_buffer.put(byteToWrite, written, part);
					written += part;
					((Buffer) _buffer).flip();

					try {
						EntityInputStream.this.notify();
						EntityInputStream.this.wait();

					} catch (InterruptedException e) {
						Log.d(EntityInputStream.class.getName(), "write", e);
						return;
					}
				}

				// Once the reader has closed the stream the rest of the content is dropped.
				if (!_isClosed)
					_buffer.put(byteToWrite, written, byteToWrite.length - written);

			}

		}

	}

}
