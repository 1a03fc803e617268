/*
 * Wraps a native prepared statement. Each set method converts its argument to a stored form and
 * records it in a growable parameter array, and execute or executeQuery pass a snapshot of that
 * array to the native call. Blob and clob parameters are buffered in memory streams that the
 * caller fills before executing; collectParms turns them into byte[] or String at that point.
 * Every call except close first checks that the native id is not 0, and close sets it to 0 even if
 * the native close fails.
 */
package com.welredex.ultralitejni12.implementation;

import com.welredex.ultralitejni12.DecimalNumber;
import com.welredex.ultralitejni12.PreparedStatement;
import com.welredex.ultralitejni12.ResultSet;
import com.welredex.ultralitejni12.ULjException;
import com.welredex.ultralitejni12.UUIDValue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;
import com.welredex.ultralitejni12.SQLCode;

/**
 * A statement prepared by the native JniConnection.prepareStatement. Parameters are collected
 * here and handed to the native side on execution, in their stored form: integers (booleans as
 * 1/0) as Long, reals as Double, text, binary, and null. Dates, UUIDs and decimals are stored as
 * text, see JniValues.
 */
final class JniPreparedStatement extends JniBase implements PreparedStatement {

    JniPreparedStatement( int native_id ) {
        super( native_id );
    }

    private native long ulcExecute( Object[] parms ) throws ULjException;

    private native Object[][] ulcExecuteQuery( Object[] parms ) throws ULjException;

    private native void ulcClose() throws ULjException;

    public boolean execute() throws ULjException {
        verifyObjectAlive();
        // The count returned by ulcExecute is discarded, and execute reports true whenever the
        // call returns.
        ulcExecute( collectParms() );
        return true;
    }

    public ResultSet executeQuery() throws ULjException {
        verifyObjectAlive();
        // The native query returns all rows at once, and the JniResultSet keeps no reference to
        // this statement.
        return new JniResultSet( ulcExecuteQuery( collectParms() ) );
    }

    public void close() throws ULjException {
        if( _native_id != 0 ) {
            try {
                ulcClose();
            }
            finally {
                _native_id = 0;
            }
        }
    }

    public void set( int index, boolean value ) throws ULjException {
        // Booleans are stored as Long 1 or 0, the same form every integer width travels in.
        setParm( index, Long.valueOf( value ? 1 : 0 ) );
    }

    public void set( int index, short value ) throws ULjException {
        setParm( index, Long.valueOf( value ) );
    }

    public void set( int index, int value ) throws ULjException {
        setParm( index, Long.valueOf( value ) );
    }

    public void set( int index, long value ) throws ULjException {
        setParm( index, Long.valueOf( value ) );
    }

    public void set( int index, float value ) throws ULjException {
        // Floats widen to Double, keeping the float's binary value, so 0.1f arrives as
        // 0.10000000149011612.
        setParm( index, Double.valueOf( value ) );
    }

    public void set( int index, double value ) throws ULjException {
        setParm( index, Double.valueOf( value ) );
    }

    public void set( int index, String value ) throws ULjException {
        setParm( index, value );
    }

    public void set( int index, byte[] value ) throws ULjException {
        setParm( index, value );
    }

    public void set( int index, java.util.Date value ) throws ULjException {
        setParm( index, JniValues.formatDate( value ) );
    }

    public void set( int index, DecimalNumber value ) throws ULjException {
        setParm( index, value == null ? null : value.getString() );
    }

    public void set( int index, UUIDValue value ) throws ULjException {
        setParm( index, value == null ? null : value.getString() );
    }

    public void setNull( int index ) throws ULjException {
        setParm( index, null );
    }

    public OutputStream getBlobOutputStream( int index ) throws ULjException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream itself is stored and its bytes are read only at execution, so each later
        // execute sends its current content.
        setParm( index, out );
        return out;
    }

    public Writer getClobWriter( int index ) throws ULjException {
        StringWriter out = new StringWriter();
        setParm( index, out );
        return out;
    }

    private void setParm( int index, Object value ) throws ULjException {
        verifyObjectAlive();
        // Indexes are 1-based, and the array grows to exactly the highest index set. Setting index
        // 3 first yields {null, null, value}, and unset gaps go to the native side as null.
        if( index < 1 ) {
            JniException.throwException( SQLCode.SQLE_BAD_PARAM_INDEX, index ); // invalid parameter index
        }
        if( index > _parms.length ) {
            Object[] grown = new Object[index];
            System.arraycopy( _parms, 0, grown, 0, _parms.length );
            _parms = grown;
        }
        _parms[index - 1] = value;
    }

    /** Streams written through getBlobOutputStream / getClobWriter are read at execution. */
    private Object[] collectParms() {
        // Works on a clone so the stream objects remain in _parms and a later execute rereads
        // them.
        Object[] parms = _parms.clone();
        for( int i = 0; i < parms.length; i++ ) {
            if( parms[i] instanceof ByteArrayOutputStream ) {
                parms[i] = ( (ByteArrayOutputStream)parms[i] ).toByteArray();
            } else if( parms[i] instanceof StringWriter ) {
                parms[i] = parms[i].toString();
            }
        }
        return parms;
    }

    private Object[] _parms = new Object[0];
}
