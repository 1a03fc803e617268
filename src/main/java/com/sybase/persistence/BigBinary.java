/*
 * Stores one binary attribute of a saved entity as a database blob and reads or writes it either
 * whole or as a stream. Writing runs openForWrite, then write calls, then close, which executes
 * the prepared write statement and saves the length; reading runs openForRead, then read or seek
 * calls, then close. Both stream fields share position, length and connection state from BigData.
 * getValue, setValue and the file-copy methods run a full cycle themselves and throw if a stream
 * is already open.
 */
package com.sybase.persistence;

import android.util.Log;

import com.sybase.afx.json.LargeBinaryObject;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.EntityMetaData;
import com.sybase.sup.client.persistence.BigData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>
 * The BigBinary class is used to support Large Binary Objects; it is bound to
 * an attribute of a specific Entity instance.
 * For example:
 * </p>
 *
 * <p>
 * if the entity "c1" has a binary attribute, then you can retrieve/write the big
 * size data from this attribute: <code>
 * BigBinary bigBin = new BigBinary(c1, "attributeName");
 * bigBin.copyFromFile("myfile.txt");
 * </code>
 * </p>
 *
 */
public class BigBinary extends BigData implements LargeBinaryObject {
    /**
     * Blob stream of the current read, or null; a non-null value here or in _out is what the
     * whole-value methods treat as an open stream.
     */
    private InputStream _in;

    /**
     * Blob stream bound to the prepared write statement; the data reaches the database only when
     * close executes that statement.
     */
    private OutputStream _out;

    /**
     * constructor for BigBinary.
     *
     * @param parent
     *            AbstractLocalEntity
     * @param attributeName
     *            associate Attribute name
     */
    public BigBinary(AbstractLocalEntity parent, String attributeName) {
        super(parent, attributeName);
    }

    /**
     * Requires a saved parent and no open stream; the whole value is read in one open, read and
     * close cycle, and a stored null returns null.
     */
    public byte[] getValue() {
        if (_parent.isNew())
            throw new ObjectNotSavedException("Instance must be saved before this method");

        if (_in != null || _out != null)
            throw new StreamNotClosedException();

        byte[] result;

        if (isNull())
            result = null;
        else {
            boolean toClose = _in == null;
            long length = getLength();

            // Java arrays are indexed by int, so a longer value is refused here and has to be read
            // in chunks through read() or copyToFile.
            if (length > Integer.MAX_VALUE)
                throw new PersistenceException("Value is too large to return as a byte array");

            openForRead();
            // One read call may return fewer bytes than asked, so keep reading until the stored
            // length is reached or the data ends.
            result = new byte[(int) length];
            int total = 0;
            byte[] chunk;
            while (total < result.length && (chunk = read(result.length - total)) != null) {
                System.arraycopy(chunk, 0, result, total, chunk.length);
                total += chunk.length;
            }
            // If the data ends early the array is trimmed, e.g. a stored length of 1000 with only
            // 600 bytes read returns a 600-byte array.
            if (total < result.length)
                result = java.util.Arrays.copyOf(result, total);
            // close it, if not opened before calling.
            if (toClose)
                close();
        }

        return result;
    }

    /**
     * A non-null array replaces the value through a full write cycle, and close runs in finally so
     * the connection is released even when the write fails.
     */
    public void setValue(byte[] buf) throws ObjectNotSavedException {
        if (_parent.isNew())
            throw new ObjectNotSavedException("Instance must be saved before this method");

        if (_out != null || _in != null)
            throw new StreamNotClosedException();

        if (buf != null) {
            try {
                openForWrite(0);
                write(buf);
            } finally {
                close();
            }
        }else{
              // A null array writes SQL null through setNull and stores -1 as both lengths instead
              // of opening a write stream.
              setNull(false);
              _length = -1;
              _writeLength = -1;
              saveLengthToDB();
        }


    }

    public void internalSetNull() {
        setNull(true);
    }

    /**
     * Runs the null-writing statement on a write connection; the statement is closed in finally
     * after the connection, and a failure there is also rethrown as PersistenceException.
     */
    private void setNull(boolean internal) {
        openConnection(true);

        // Only the public path refreshes the parent first; internalSetNull passes true to skip
        // this step, and it is also skipped when isOS() is true.
        if(!isOS() && !internal){
                _parent.updateCore();
                _parent.refresh();
        }

        StatementWrapper stmt = getWriteNullStatement();
        try {
            stmt.execute();
        } catch (Exception e) {
            throw new PersistenceException(e);
        } finally {
            closeConnection();
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    throw new PersistenceException(e);
                }
            }

        }
    }

    public void write(byte[] buff) {
        if (_parent.isNew())
            throw new ObjectNotSavedException("Instance must be saved before write");

        if (_out == null)
            throw new StreamNotOpenException("openForWrite() must be called first");

        // Writes are append-only: _writeLength and _position must agree, e.g. after 10 bytes both
        // are 10, but seek(4) on a write stream sets _position to 4 and the next write throws.
        if (_writeLength != _position)
            throw new WriteAppendOnlyException("Does not support position in write");

        try {
            _out.write(buff);
            _writeLength += buff.length;
            _position += buff.length;
        } catch (IOException e) {
            throw new PersistenceException(e);
        }
    }

    public void writeByte(byte data) throws ObjectNotSavedException {
        byte[] buf = new byte[1];
        buf[0] = data;
        write(buf);
    }

    /**
     * Returns at most length bytes, or null at end of data or when the stored value is null; each
     * call first runs isNull(), which issues its own query.
     */
    public byte[] read(int length) {
        if (_in == null)
            throw new StreamNotOpenException("openForRead() must be called first!");

        byte[] returnedBuff = null;
        if (!isNull()) {
            byte[] buff = new byte[length];

            try {
                int numOfByte = _in.read(buff, 0, length);
                if (numOfByte != -1) {
                    _position += numOfByte;
                    returnedBuff = new byte[numOfByte];
                    System.arraycopy(buff, 0, returnedBuff, 0, numOfByte);
                }
            } catch (IOException e) {
                throw new PersistenceException("Get exception when reading from database");
            }
        }

        return returnedBuff;
    }

    /**
     * Returns the byte as 0 to 255, or -1 at end of data, in which case _position does not move.
     */
    public int readByte() {
        if (_in == null)
            throw new StreamNotOpenException("openForRead() must be called first!");

        int res;

        try {

            res = _in.read();

            if (res != -1)
                _position += 1;
        } catch (IOException e) {
            throw new PersistenceException("Get exception when reading from database");
        }

        return res;
    }

    /**
     * Needs a connection from either open method. A read stream cannot move backwards, so a seek
     * from 100 to 40 closes and reopens it at 0 and then reads 40 single bytes, while 40 to 100
     * just reads 60; end of data stops early.
     */
    public void seek(long pos) {
        if (_conn == null)
            throw new StreamNotOpenException("openForRead() must be called first");

        if (_in != null) {
            // we need to reopen stream otherwise correct position cannot be
            // found
            if (pos < _position) {
                close();
                openForRead();
            }
            // now try set position
            while (_position < pos && -1 != readByte())
                ;
        } else {
            // Without a read stream only the position is recorded, which write() then checks
            // against _writeLength.
            _position = pos;
        }
    }

    public void close() {
        if (_conn == null)
            throw new StreamNotOpenException("Either openForRead() or openForWrite() must be called before close()");

        _position = 0;

        try {
            flush();

            // The output stream is closed before the write statement executes, and the length is
            // saved only after that statement has run.
            if (_out != null) {
                _out.close();
                _out = null;
                _writeStatement.execute();
                saveLengthToDB();
            }

            if (_writeStatement != null) {
                _writeStatement.close();
                _writeStatement = null;
            }

            if (_readQuery != null) {
                _readQuery.close();
                _readQuery = null;
            }

            if (_in != null) {
                _in.close();
                _in = null;
            }
        } catch (IOException e) {
            throw new PersistenceException(e);
        } finally {
            // The connection is released even if closing a stream fails; only IOException is
            // wrapped, other failures pass through unchanged.
            closeConnection();
        }
    }

    public void flush() {
        if (_conn == null)
            throw new StreamNotOpenException("openForWrite() must be called before flush()");

        try {
            if (_out != null) {
                _out.flush();
            }
        } catch (IOException e) {
            throw new PersistenceException(e);
        }
    }

    /**
     * A read stream is closed first, so this method never leaves both streams open; if a write
     * stream is already open it is kept and the counters are not reset.
     */
    public void openForWrite(long size) {
        if (_parent.isNew())
            throw new ObjectNotSavedException("Instance must be saved before this method");

        if (_in != null) {
            close();
        }

        openConnection(true);

       if(!isOS()) {
            _parent.updateCore();
            _parent.refresh();
       }

        // Both counters start at 0 so write()'s append check passes for the first buffer; the blob
        // stream is bound to parameter 1 of the write statement and the attribute's column.
        if (_out == null) {
            _writeLength = 0;
            _position = 0;
            prepareWriteStatement();
            EntityMetaData emd = (EntityMetaData)_parent.getClassMetaData();
            AttributeMetaData amd = emd.getAttribute(_attributeName);
            _out = _writeStatement.getBlobOutputStream(1, amd.getColumn());
        }
    }

    public void openForRead() {

        if (_parent.isNew())
            throw new ObjectNotSavedException("Instance must be saved before this method");

        // An open write stream is closed first, which commits what was written before reading
        // starts.
        if (_out != null)
            close();

        openConnection(false);

        if (_in == null) {
            try {

                _readQuery = constructReadQuery();

                ResultSetWrapper rs = _readQuery.execute();
                // If no row matches, _in stays null, so a later read() throws
                // StreamNotOpenException.
                if (rs.next()) {
                    _in = rs.getBlobInputStream(1);
                }

                _position = 0;
            } catch (Exception e) {
                Log.d("Failed to open", "Gets exception when open for read", e);
                close();
                throw new PersistenceException(e);
            }
        }
    }

    /**
     * Builds select of the attribute's column from the table plus the where clause from BigData,
     * binding its values from offset 0, so the blob is always column 1 of the result.
     */
    private ManagedQuery constructReadQuery() {
        // construct sql search text
        EntityMetaData emd = (EntityMetaData)_parent.getClassMetaData();
        AttributeMetaData amd = emd.getAttribute(_attributeName);
        StringBuffer sql = new StringBuffer("select ");
        sql.append(amd.getColumn());
        sql.append(" from ");
        sql.append(getTableName() + " " + getWhereClause());

        // initialize
        ManagedQuery readQuery = ManagedQuery.prepare(_conn, sql.toString());
        bindValueToStatement(readQuery.getStatement(), 0);
        return readQuery;
    }

    /**
     * Same as openForWrite except that it neither closes an open read stream nor refreshes the
     * parent.
     */
    public void internalOpenForWrite() {
        if (_parent.isNew())
            throw new ObjectNotSavedException("Instance must be saved before this method");

        openConnection(true);
        if (_out == null) {
            _writeLength = 0;
            _position = 0;
            prepareWriteStatement();

            EntityMetaData emd = (EntityMetaData)_parent.getClassMetaData();
            AttributeMetaData amd = emd.getAttribute(_attributeName);
            _out = _writeStatement.getBlobOutputStream(1, amd.getColumn());
        }
    }

    public boolean isNull() {
        if (_parent.isNew())
            throw new ObjectNotSavedException("Instance must be saved before this method");
        // open connection
        boolean toClose = openConnection(false);
        // The result of openConnection decides whether this method closes the connection at the
        // end.
        ManagedQuery mq = null;
        try {
            mq = constructReadQuery();
            ResultSetWrapper rs = mq.execute();
            // With no matching row the cached _isNull keeps its previous value.
            if (rs.next())
                _isNull = rs.isNull(1);
        } catch (Exception e) {
            throw new PersistenceException("Encounter exception when reading big binary value", e);
        } finally {
            if (mq != null)
                mq.close();

            if (toClose)
                close();
        }

        return _isNull;
    }

    public void copyFromFile(String fname) {
        if (_parent.isNew())
            throw new ObjectNotSavedException("Instance must be saved before this method");

        if (_in != null || _out != null)
            throw new StreamNotClosedException();

        File f = new File(fname);
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            openForWrite(0);
            // Each chunk is copied to an exactly sized array because write() writes and counts the
            // whole buffer; a 600-byte file becomes writes of 256, 256 and 88 bytes.
            byte[] tmp = new byte[256];
            int byte_read;

            while ((byte_read = in.read(tmp)) != -1) {
                byte[] dataToWrite = new byte[byte_read];
                System.arraycopy(tmp, 0, dataToWrite, 0, byte_read);
                write(dataToWrite);
            }
        } catch (IOException e) {
            throw new PersistenceException(e);
        } finally {
            // Closing the blob commits the written data and frees the connection; it runs only
            // when a connection is open, and the file is closed after it.
            if (_conn != null)
                close();

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    throw new PersistenceException(e);
                }
            }
        }
    }

    public void copyToFile(String fname) {

        if (_parent.isNew())
            throw new ObjectNotSavedException("Instance must be saved before this method");

        if (_in != null || _out != null)
            throw new StreamNotClosedException();

        // A null value throws before the target file is created, so no empty file is left behind.
        if (isNull())
            throw new ObjectNotFoundException("Value is null.");

        File f = new File(fname);
        OutputStream _os = null;

        try {
            _os = new FileOutputStream(f);

            openForRead();

            byte[] _buff = null;


            // read() returns null at end of data, ending the copy; chunks may be shorter than 256
            // bytes.
            while ( (_buff = read(256)) != null) {
                _os.write(_buff);
            }

            _os.flush();
            } catch (IOException e) {
                throw new PersistenceException(e);
            } finally {
                if (_conn != null)
                    close();

                if (_os != null) {
                    try {
                        _os.close();
                    } catch (IOException e) {
                        throw new PersistenceException(e);
                    }
                }
            }
    }

    /**
     * Counts the length of the stored value by reading it through.
     */
    protected long loadLengthForMBS() {
        // Reads the whole blob in 512-byte chunks and sums their sizes, e.g. 1300 bytes counts as
        // 512, 512 and 276; no matching row gives 0.
        long length = 0;
        boolean toClose = openConnection(false);
        ManagedQuery mq = null;
        try {
            mq = constructReadQuery();
            ResultSetWrapper rs = mq.execute();
            if (rs.next()) {
                InputStream in = rs.getBlobInputStream(1);
                byte[] tmp = new byte[512];
                int i = 0;
                while ((i = in.read(tmp)) != -1) {
                    length += i;
                }
                in.close();
            }
        } catch (IOException e) {
            throw new PersistenceException("Encounter exception when reading big binary value", e);
        } finally {
            if (mq != null)
                mq.close();

            if (toClose)
                close();
        }
        return length;
    }

    /**
     * Get an InputStream for this BigBinary.
     *
     * @return an InputStream suitable for reading the value for this BigBinary.
     */
    public InputStream getInputStream() {
        // The read stream is opened before the wrapper is returned, and closing the wrapper closes
        // this BigBinary and its connection.
        openForRead();
        return new BigBinaryInputStream(this);
    }

    /**
     * Get an OutputStream for this BigBinary.
     *
     * @return an OutputStream suitable for writing the value for this BigBinary.
     */
    public OutputStream getOutputStream() {
        openForWrite(0);
        return new BigBinaryOutputStream(this);
    }


    // -- internal classes for input an output stream.
    private static class BigBinaryOutputStream extends OutputStream {
        BigBinary delegate = null;

        public BigBinaryOutputStream(BigBinary aDelegate) {
            delegate = aDelegate;
        }
            @Override
		public void write(int b) throws IOException {
                delegate._out.write(b);
                delegate._writeLength++;
            }

        public void close() {
            delegate.close();
        }

    }

    private static class BigBinaryInputStream extends InputStream {
        BigBinary delegate = null;

        public BigBinaryInputStream(BigBinary aDelegate) {
            delegate= aDelegate;
        }

        public int read() throws IOException {
            return delegate._in.read();
        }

        public void close() {
            delegate.close();
        }
    }

}
