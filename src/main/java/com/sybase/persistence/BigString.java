/*
 * Stores one large character attribute of a saved parent entity in the database and moves it
 * through streams opened on a connection held by the base class. Reads select the attribute's
 * column using the parent's where clause and wrap the first row's clob reader. Writes get a clob
 * writer from a prepared write statement that runs, and records the length, only when close() is
 * called. _in and _out are the shared state, and openForRead or openForWrite closes the other
 * stream first. _position counts characters read or written so seek() can skip forward or reopen
 * the read stream.
 */
package com.sybase.persistence;

import android.util.Log;

import com.sybase.afx.json.LargeStringObject;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.EntityMetaData;
import com.sybase.sup.client.persistence.BigData;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * The <i>BigString</i> is used by Entity class as a big string value holder.
 */
public class BigString extends BigData implements LargeStringObject {

	/**
	 * Character stream from the current read query; set by openForRead() when a row is found and
	 * cleared by close().
	 */
	private Reader _in;
	/**
	 * Clob writer bound to _writeStatement; its content reaches the database only when close()
	 * closes it and executes the statement.
	 */
	private Writer _out;

	public BigString(AbstractLocalEntity parent, String attrName) {
		super(parent, attrName);
	}

	/**
	 * Opens a fresh read stream, collects the value in 200-character chunks, then closes it;
	 * returns null when the column is null. For example, 450 stored characters are read as 200,
	 * 200 and 50, then read() returns null and the loop ends. Throws StreamNotClosedException if a
	 * stream is already open.
	 */
	public String getValue() {
		if (_parent.isNew()) {
			throw new ObjectNotSavedException("Instance must be saved before this method");
		}
		if (_in == null && _out == null) {
			String value = null;
			if (!isNull()) {
				boolean needToClose = true;
				if (this._in != null) {
					needToClose = false;
				}
				this.openForRead();
				String tmp_buf = null;
				StringBuilder builder = new StringBuilder();
				try {
					while (true) {
						tmp_buf = read(200);
						if (tmp_buf != null)
							builder.append(tmp_buf);
						else
							break;
					}
				} finally {
					if (needToClose)
						close();
				}
				value = builder.toString();
			}
			return value;
		}
		throw new StreamNotClosedException();
	}

	/**
	 * Close the big data stream associated with this object, if any. This should be called by
	 * clients to release the stream if operations to read or write are aborted for some reason.
	 * @throws PersistenceException
	 *             If the stream could not be closed
	 */
	@Override
	public void close() {
		// Every step below needs a connection opened by openForRead or openForWrite, so closing
		// without one throws instead of doing nothing.
		if (this._conn != null) {
			try {
				_position = 0;
				if (this._out != null) {
					// close the output stream before executing the write statement
					try {
						// Closing the writer first pushes pending characters into the statement
						// parameter before execute. The length saved afterwards is _writeLength.
						_out.close();
						_writeStatement.execute();
						saveLengthToDB();
					} catch (IOException e) {
						throw new PersistenceException(e);
					} finally {
						// Cleared even on failure, so a later close() does not execute the write
						// again.
						_out = null;
					}
				}

				if (this._writeStatement != null) {
					_writeStatement.close();
					_writeStatement = null;
				}
				if (this._readQuery != null) {
					_readQuery.close();
					_readQuery = null;
				}
				if (this._in != null) {
					_in.close();
					_in = null;
				}
			} catch (IOException e) {
				throw new PersistenceException(e);
			} finally {
				// The connection is released even when closing a statement or reader throws.
				closeConnection();
			}
		} else {
			throw new StreamNotOpenException("Either openForRead() or openForWrite() must be called before close()");
		}
	}

	/**
	 * Only checks that a connection is open; buffered characters stay in _out until close().
	 */
	public void flush() {
		if (this._conn == null) {
			throw new StreamNotOpenException("openForWrite() must be called before flush()");
		}
	}

	/**
	 * An open write stream is closed, and so committed, before reading. If _in is already open it
	 * is kept at its current position. If the query finds no row, _in stays null and later reads
	 * throw StreamNotOpenException. On failure everything is closed and the error is wrapped in
	 * PersistenceException.
	 */
	@Override
	public void openForRead() {
		if (_parent.isNew()) {
			throw new ObjectNotSavedException("Instance must be saved before this method");
		}
		if (_out != null) {
			close();
		}
		openConnection(false);
		if (_in == null) {
			EntityMetaData emd = (EntityMetaData) _parent.getClassMetaData();
			AttributeMetaData amd = emd.getAttribute(_attributeName);
			StringBuffer sql = new StringBuffer("select ");
			sql.append(amd.getColumn()).append(" from ").append(getTableName() + " " + getWhereClause());
			try {
				_readQuery = constructReadQuery();
				ResultSetWrapper rs = _readQuery.execute();
				if (rs.next()) {
					this._in = rs.getClobReader(1);
				}
				_position = 0;
			} catch (Exception e) {
				Log.d(BigString.class.getName(), "openForRead", e);
				close();
				throw new PersistenceException(e);
			}
		}
	}

	/**
	 * Selects this attribute's column from the parent's table with getWhereClause(), binding
	 * parameters from index 0 via bindValueToStatement. The caller owns the returned query and
	 * must close it.
	 */
	private ManagedQuery constructReadQuery() {
		EntityMetaData emd = (EntityMetaData) _parent.getClassMetaData();
		AttributeMetaData amd = emd.getAttribute(_attributeName);
		StringBuffer sql = new StringBuffer("select ");
		sql.append(amd.getColumn()).append(" from ").append(getTableName() + " " + getWhereClause());
		ManagedQuery readQuery = ManagedQuery.prepare(_conn, sql.toString());
		bindValueToStatement(readQuery.getStatement(), 0);
		return readQuery;
	}

	/**
	 * Returns up to len characters, or null at end of stream or when the column is null. isNull()
	 * runs its own query on every call.
	 */
	@Override
	public String read(int len) {
		String data = null;
		if (this._in == null) {
			throw new StreamNotOpenException("openForRead() must be called first!");
		} else if (!this.isNull()) {
			char[] tmp_buf = new char[len];
			try {
				int readed_bytes = this._in.read(tmp_buf, 0, len);
				if (readed_bytes != -1) {
					// Advances by the characters actually read: a 200-character request that
					// returns 50 adds 50.
					_position += readed_bytes;
					data = String.valueOf(tmp_buf, 0, readed_bytes);
				}
			} catch (IOException e) {
				throw new PersistenceException("Get exception when reading from database");
			}
		}
		return data;
	}

	/**
	 * Returns one character or -1 at end; seek() calls it to skip forward one character at a time.
	 */
	public int readChar() {
		if (_in == null) {
			throw new StreamNotOpenException("openForRead() must be called first!");
		}
		try {
			int next_char = _in.read();
			if (next_char != -1) {
				++_position;
			}
			return next_char;
		} catch (IOException e) {
			throw new PersistenceException("Get exception when reading from database");
		}
	}

	/**
	 * A non-null value is written through a new write stream that is always closed, which executes
	 * the write and saves its length. For null the column is cleared and a length of -1 is saved.
	 */
	public void setValue(String value) throws ObjectNotSavedException {
		if (_parent.isNew()) {
			throw new ObjectNotSavedException("Instance must be saved before this method");
		}
		if (_out != null || _in != null) {
			throw new StreamNotClosedException();
		}
		if (value != null) {
			this.openForWrite(0);
			try {
				this.write(value);
			} finally {
				this.close();
			}
		} else {
			setNull(false);
			_writeLength = -1;
			saveLengthToDB(); // Change length to -1 if it's null
		}
	}
	
	/**
	 * Clears the column without first updating and refreshing the parent.
	 */
	public void internalSetNull() {
		setNull(true);
	}

	/**
	 * Runs the null-write statement on a write connection. When the call is not internal and
	 * isOS() is false, the parent is updated and refreshed first. Both the connection and the
	 * statement are closed in every outcome.
	 */
	private void setNull(boolean isInternal) {
		openConnection(true);
		if (!isOS() && !isInternal) {
			_parent.updateCore();
			_parent.refresh();
		}
		StatementWrapper statement = getWriteNullStatement();
		try {
			statement.execute();
		} catch (Exception e) {
			throw new PersistenceException(e);
		} finally {
			closeConnection();			
			if (statement != null) {
				try {
					statement.close();
				} catch (Exception e) {
					throw new PersistenceException(e);
				}
			}
		}
	}

	/**
	 * Opens an append-only write stream at offset 0, closing an open read stream first. When
	 * isOS() is false the parent row is updated and refreshed before the statement is prepared. An
	 * already open writer is kept along with its counters.
	 */
	public void openForWrite(long size) {
		if (_parent.isNew()) {
			throw new ObjectNotSavedException("Instance must be saved before this method");
		}
		if (this._in != null) {
			// if read stream is open, close it first
			close();
		}
		openConnection(true);
		if (!isOS()) {
			_parent.updateCore();
			_parent.refresh();
		}
		if (_out == null) {
			_writeLength = 0;
			_position = 0;
			prepareWriteStatement();
			EntityMetaData emd = (EntityMetaData) _parent.getClassMetaData();
			AttributeMetaData amd = emd.getAttribute(_attributeName);
			_out = _writeStatement.getClobWriter(1, amd.getColumn());
		}
	}

	/**
	 * Appends value and advances _writeLength and _position by its length. Writing is allowed only
	 * while the two are equal, that is, at the end: after seek(5) on a writer holding 10
	 * characters, _position is 5 and the next write throws WriteAppendOnlyException.
	 */
	public void write(String value) {
		if (_parent.isNew()) {
			throw new ObjectNotSavedException("Instance must be saved before write");
		}
		if (_out == null) {
			throw new StreamNotOpenException("openForWrite() must be called first");
		} else if (_writeLength != _position) {
			throw new WriteAppendOnlyException("Does not support position in write");
		} else {
			try {
				_out.write(value);
				_writeLength += value.length();
				_position += value.length();
			} catch (IOException e) {
				throw new PersistenceException(e);
			}
		}
	}

	/**
	 * Goes through write(), so the same append-only rule applies.
	 */
	public void writeChar(char value) throws ObjectNotSavedException {
		write(String.valueOf(value));
	}

	/**
	 * Opens the write stream without updating and refreshing the parent entity.
	 */
	public void internalOpenForWrite() {
		if (_parent.isNew()) {
			throw new ObjectNotSavedException("Instance must be saved before this method");
		}
		// Unlike openForWrite, this does not close an open read stream first.
		this.openConnection(true);
		if (_out == null) {
			_writeLength = 0;
			_position = 0;
			prepareWriteStatement();
			EntityMetaData emd = (EntityMetaData) _parent.getClassMetaData();
			AttributeMetaData amd = emd.getAttribute(_attributeName);
			_out = _writeStatement.getClobWriter(1, amd.getColumn());
		}
	}

	/**
	 * Queries the column on each call and caches the answer in _isNull; if no row comes back, the
	 * previously cached value is returned. The connection is closed afterwards only when
	 * openConnection returned true.
	 */
	@Override
	public boolean isNull() {
		if (_parent.isNew()) {
			throw new ObjectNotSavedException("Instance must be saved before this method");
		}
		boolean needToClose = false;
		needToClose = this.openConnection(false);
		ManagedQuery mq = null;
		try {
			mq = constructReadQuery();

			ResultSetWrapper rs = mq.execute();
			if (rs.next()) {
				_isNull = rs.isNull(1);
			}

		} catch (Exception e) {
			throw new PersistenceException("Encounter exception when reading big string value", e);
		} finally {
			if (mq != null)
				mq.close();
			if (needToClose)
				this.close();
		}
		return _isNull;
	}

	/**
	 * Copies the file in 256-character chunks through openForWrite and write. The close() in the
	 * finally block executes the statement, so if reading the file fails midway, the characters
	 * already written are still executed.
	 */
	public void copyFromFile(String fileName) {
		if (_parent.isNew()) {
			throw new ObjectNotSavedException("Instance must be saved before this method");
		}
		if (_in != null || _out != null) {
			throw new StreamNotClosedException();
		}
		File f = new File(fileName);
		Reader fileStream = null;
		try {
			fileStream = new FileReader(f);
			openForWrite(0);
			char[] tmp = new char[256];
			int char_read = 0;
			while ((char_read = fileStream.read(tmp)) != -1) {
				String buf = new String(tmp, 0, char_read);
				write(buf);
			}
		} catch (IOException e) {
			throw new PersistenceException(e);
		} finally {
			// _conn is checked because FileReader can fail before a connection is opened, and
			// close() throws when there is none.
			if (_conn != null)
				close();
			if (fileStream != null) {
				try {
					fileStream.close();
				} catch (IOException e) {
					throw new PersistenceException(e);
				}
			}
		}
	}

	/**
	 * Writes the value to the file in 256-character chunks; a null column is rejected before the
	 * file is created.
	 */
	public void copyToFile(String fileName) {
		if (_parent.isNew()) {
			throw new ObjectNotSavedException("Instance must be saved before this method");
		}
		if (_in != null || _out != null) {
			throw new StreamNotClosedException();
		}
		if (isNull()) {
			throw new ObjectNotFoundException("Value is null.");
		}
		File f = new File(fileName);
		Writer fileStream = null;
		try {
			fileStream = new FileWriter(f);
			openForRead();
			String buf = null;
			while ((buf = read(256)) != null) {
				fileStream.write(buf);
			}
			fileStream.flush();
		} catch (IOException e) {
			throw new PersistenceException(e);
		} finally {
			if (_conn != null)
				close();
			if (fileStream != null) {
				try {
					fileStream.close();
				} catch (IOException e) {
					throw new PersistenceException(e);
				}
			}
		}
	}

	/**
	 * Counts characters by reading the clob in 512-character blocks; for example, 1,100 characters
	 * are read as 512, 512 and 76. A missing row gives 0.
	 */
	@Override
	protected long loadLengthForMBS() {
		long length = 0;
		boolean needToClose = this.openConnection(false);
		ManagedQuery mq = null;
		try {
			mq = constructReadQuery();			
			ResultSetWrapper rs = mq.execute();
			if (rs.next()) {
				Reader stream = rs.getClobReader(1);
				char[] tmp = new char[512];
				for (int actRead = 0; (actRead = stream.read(tmp)) != -1; length += actRead) {			
				}
				stream.close();
			}
		} catch (IOException e) {
			throw new PersistenceException("Encounter exception when reading big string value", e);
		} finally {
			if (mq != null) {
				mq.close();				
			}
			if (needToClose) {
				this.close();				
			}
		}
		// return the count of the stored characters
		return length;
	}
	
	/**
	 * With a read stream, moves to pos by reading forward. For a target behind the current
	 * position, the stream is first reopened at offset 0; for example, from 100 to 40 it reopens
	 * and reads 40 characters. Reaching the end stops early. Without a read stream only _position
	 * is set.
	 */
	public void seek(long pos) {
		if (this._conn == null) {
			throw new StreamNotOpenException("openForRead() must be called first");
		}
		if (_in != null) {
			if (pos < _position) {
				close();
				openForRead();
			}
			while (_position < pos) {
				if (-1 == this.readChar()) {
					break;
				}
			}
		} else {
			_position = pos;
		}
	}
	
	/**
	 * Opens the read stream and returns a Reader whose reads go straight to _in; closing that
	 * Reader closes this object.
	 */
	public Reader getReader() {
		this.openForRead();
		return new BigStringReader(this);
	}

	/**
	 * Opens a write stream at offset 0; the returned Writer writes into _out and adds to
	 * _writeLength, and closing it commits through close().
	 */
	public Writer getWriter() {
		this.openForWrite(0);
		return new BigStringWriter(this);
	}
	
	/**
	 * Adapter that exposes the open read stream as a java.io.Reader.
	 */
	private static class BigStringReader extends Reader {

		BigString delegate = null;

		public BigStringReader(BigString delegate) {
			this.delegate = delegate;
		}

		@Override
		public void close() {
			delegate.close();
		}

		@Override
		public int read(char[] cbuf, int off, int len) throws IOException {
			return delegate._in.read(cbuf, off, len);
		}

	}

	/**
	 * Adapter that exposes the open write stream as a java.io.Writer.
	 */
	private static class BigStringWriter extends Writer {

		BigString delegate = null;

		public BigStringWriter(BigString delegate) {
			this.delegate = delegate;
		}

		@Override
		public void close() {
			delegate.close();
		}

		@Override
		public void write(char[] cbuf, int off, int len) throws IOException {
			delegate._out.write(cbuf, off, len);
			delegate._writeLength += len;
		}

		@Override
		public void flush() throws IOException {
			// Only checks the connection; the data is stored at close.
			delegate.flush();
		}

	}

}
