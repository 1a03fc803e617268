/*
 * Gives cursor-style, typed access to a query result that is already fully in memory. The cursor
 * moves between before-first and after-last. Every getter goes through value, which checks the
 * closed flag, the current row and the column index, and then converts the stored object: Numbers
 * pass through, text is parsed with BigDecimal by number, and byte[] is decoded as UTF-8 when text
 * is wanted. Name-based getters resolve the name with getOrdinal and delegate to the index-based
 * ones. Closing only sets a flag.
 */
package com.welredex.ultralitejni12.implementation;

import com.welredex.ultralitejni12.DecimalNumber;
import com.welredex.ultralitejni12.ResultSet;
import com.welredex.ultralitejni12.ResultSetMetadata;
import com.welredex.ultralitejni12.ULjException;
import com.welredex.ultralitejni12.UUIDValue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import com.welredex.ultralitejni12.SQLCode;

/**
 * A scrollable result set over the rows the native query returned in full: element 0 holds the
 * column names, every further element one row of stored values (Long, Double, String, byte[] or
 * null). Position 0 is before the first row, getRowCount(0)+1 after the last.
 */
final class JniResultSet implements ResultSet {

    JniResultSet( Object[][] data ) {
        // data must hold at least the names element; a one-element array gives zero rows, where
        // first and last both return false.
        _names = data[0];
        _rows = new Object[data.length - 1][];
        System.arraycopy( data, 1, _rows, 0, _rows.length );
    }

    public void close() {
        _closed = true;
    }

    /**
     * bFinal does not change the result, which is the number of rows already held.
     */
    public long getRowCount( long bFinal ) throws ULjException {
        checkOpen();
        return _rows.length;
    }

    // cursor

    public boolean next() throws ULjException {
        return moveTo( _pos + 1 );
    }

    public boolean previous() throws ULjException {
        return moveTo( _pos - 1 );
    }

    public boolean first() throws ULjException {
        return moveTo( 1 );
    }

    public boolean last() throws ULjException {
        // On an empty result this moves to position 0, before the first row, and returns false.
        return moveTo( _rows.length );
    }

    public boolean beforeFirst() throws ULjException {
        // Unlike first and last, these return true even on an empty result, since the target
        // position always exists.
        moveTo( 0 );
        return true;
    }

    public boolean afterLast() throws ULjException {
        moveTo( _rows.length + 1 );
        return true;
    }

    public boolean relative( int offset ) throws ULjException {
        return moveTo( _pos + offset );
    }

    private boolean moveTo( int pos ) throws ULjException {
        checkOpen();
        // Out-of-range targets are clamped rather than rejected. With 3 rows, relative(10) from
        // row 2 lands on 4 (after last) and returns false, and previous from 0 stays at 0.
        _pos = Math.max( 0, Math.min( pos, _rows.length + 1 ) );
        return _pos >= 1 && _pos <= _rows.length;
    }

    // values

    public boolean isNull( int columnIndex ) throws ULjException {
        return value( columnIndex ) == null;
    }

    public String getString( int columnIndex ) throws ULjException {
        Object v = value( columnIndex );
        if( v instanceof byte[] ) {
            return new String( (byte[])v, StandardCharsets.UTF_8 );
        }
        return v == null ? null : v.toString();
    }

    public int getInt( int columnIndex ) throws ULjException {
        // The narrowing cast raises no overflow error: a stored 4294967297 becomes 1.
        return (int)getLong( columnIndex );
    }

    public long getLong( int columnIndex ) throws ULjException {
        Object v = value( columnIndex );
        // SQL null reads as 0, as in getDouble; isNull tells the two apart.
        if( v == null ) {
            return 0;
        }
        if( v instanceof Number ) {
            return ( (Number)v ).longValue();
        }
        // Text such as " 42 " is trimmed and parsed, and "4.9" yields 4 because longValue drops
        // the fraction.
        return number( columnIndex, v, "bigint" ).longValue();
    }

    public boolean getBoolean( int columnIndex ) throws ULjException {
        Object v = value( columnIndex );
        // Only the words true and false, in any case, are read as text. Anything else goes through
        // getLong, so "2" is true, null is false and "yes" raises a conversion error.
        if( v instanceof String && ( "true".equalsIgnoreCase( (String)v ) || "false".equalsIgnoreCase( (String)v ) ) ) {
            return "true".equalsIgnoreCase( (String)v );
        }
        return getLong( columnIndex ) != 0;
    }

    public float getFloat( int columnIndex ) throws ULjException {
        return (float)getDouble( columnIndex );
    }

    public double getDouble( int columnIndex ) throws ULjException {
        Object v = value( columnIndex );
        if( v == null ) {
            return 0;
        }
        if( v instanceof Number ) {
            return ( (Number)v ).doubleValue();
        }
        return number( columnIndex, v, "double" ).doubleValue();
    }

    public byte[] getBytes( int columnIndex ) throws ULjException {
        Object v = value( columnIndex );
        if( v == null || v instanceof byte[] ) {
            return (byte[])v;
        }
        // Non-binary values are converted to text first, so Long 42 gives the bytes of "42".
        return getString( columnIndex ).getBytes( StandardCharsets.UTF_8 );
    }

    public Date getDate( int columnIndex ) throws ULjException {
        Object v = value( columnIndex );
        if( v == null ) {
            return null;
        }
        if( v instanceof Number ) {
            // A numeric value is taken as milliseconds since 1970-01-01 UTC.
            return new Date( ( (Number)v ).longValue() );
        }
        // Text goes to JniValues.parseDate, and a null result becomes a conversion error naming
        // timestamp.
        Date d = JniValues.parseDate( v.toString() );
        if( d == null ) {
            throw new JniException( SQLCode.SQLE_CONVERSION_ERROR, v.toString(), "timestamp", null, null, -1 );
        }
        return d;
    }

    public DecimalNumber getDecimalNumber( int columnIndex ) throws ULjException {
        Object v = value( columnIndex );
        if( v == null ) {
            return null;
        }
        BigDecimal d = number( columnIndex, v, "decimal" );
        // Precision and scale are chosen to fit d exactly. 123.45 gives scale 2 and precision
        // max(5, 3) = 5. 1.2E+3 has scale -3, so scale becomes 0 and precision 2 + 3 = 5 to hold
        // 1200. 0.05 has precision 1 but gets max(1, 3) = 3.
        int scale = Math.max( d.scale(), 0 );
        JniDecimalNumber dec = new JniDecimalNumber( Math.max( d.precision() - Math.min( d.scale(), 0 ), scale + 1 ), scale );
        dec.set( d.toPlainString() );
        return dec;
    }

    public UUIDValue getUUIDValue( int columnIndex ) throws ULjException {
        Object v = value( columnIndex );
        if( v == null ) {
            return null;
        }
        // Exactly 16 bytes are read as a binary UUID. Any other byte[] is decoded as UTF-8 text
        // and given to the String constructor of JniUUIDValue.
        if( v instanceof byte[] && ( (byte[])v ).length == 16 ) {
            return new JniUUIDValue( (byte[])v );
        }
        return new JniUUIDValue( getString( columnIndex ) );
    }

    public InputStream getBlobInputStream( int columnIndex ) throws ULjException {
        byte[] b = getBytes( columnIndex );
        return b == null ? null : new ByteArrayInputStream( b );
    }

    public Reader getClobReader( int columnIndex ) throws ULjException {
        String s = getString( columnIndex );
        return s == null ? null : new StringReader( s );
    }

    public int getSize( int columnIndex ) throws ULjException {
        Object v = value( columnIndex );
        // Binary length is counted in bytes and text length in UTF-16 chars, so a number such as
        // Long 1234 reports 4.
        if( v instanceof byte[] ) {
            return ( (byte[])v ).length;
        }
        return v == null ? 0 : getString( columnIndex ).length();
    }

    public ResultSetMetadata getResultSetMetadata() throws ULjException {
        JniException.throwException( SQLCode.SQLE_NOT_IMPLEMENTED, "ResultSetMetadata" );
        return null;
    }

    // by column name

    public int getOrdinal( String colName ) throws ULjException {
        for( int i = 0; i < _names.length; i++ ) {
            // Matching is case-insensitive, the first matching column wins when names repeat, and
            // ordinals are 1-based. A null name never matches and ends in column-not-found.
            if( colName != null && colName.equalsIgnoreCase( (String)_names[i] ) ) {
                return i + 1;
            }
        }
        JniException.throwException( SQLCode.SQLE_COLUMN_NOT_FOUND, colName );
        return 0;
    }

    public boolean getBoolean( String columnName ) throws ULjException {
        return getBoolean( getOrdinal( columnName ) );
    }

    public DecimalNumber getDecimalNumber( String columnName ) throws ULjException {
        return getDecimalNumber( getOrdinal( columnName ) );
    }

    public InputStream getBlobInputStream( String columnName ) throws ULjException {
        return getBlobInputStream( getOrdinal( columnName ) );
    }

    public Reader getClobReader( String columnName ) throws ULjException {
        return getClobReader( getOrdinal( columnName ) );
    }

    public Date getDate( String columnName ) throws ULjException {
        return getDate( getOrdinal( columnName ) );
    }

    public double getDouble( String columnName ) throws ULjException {
        return getDouble( getOrdinal( columnName ) );
    }

    public float getFloat( String columnName ) throws ULjException {
        return getFloat( getOrdinal( columnName ) );
    }

    public int getInt( String columnName ) throws ULjException {
        return getInt( getOrdinal( columnName ) );
    }

    public long getLong( String columnName ) throws ULjException {
        return getLong( getOrdinal( columnName ) );
    }

    public int getSize( String columnName ) throws ULjException {
        return getSize( getOrdinal( columnName ) );
    }

    public String getString( String columnName ) throws ULjException {
        return getString( getOrdinal( columnName ) );
    }

    public byte[] getBytes( String columnName ) throws ULjException {
        return getBytes( getOrdinal( columnName ) );
    }

    public UUIDValue getUUIDValue( String columnName ) throws ULjException {
        return getUUIDValue( getOrdinal( columnName ) );
    }

    public boolean isNull( String columnName ) throws ULjException {
        return isNull( getOrdinal( columnName ) );
    }

    private Object value( int columnIndex ) throws ULjException {
        checkOpen();
        // Positions 0 and rows.length+1 are not rows, so reading before the first next or after
        // the end fails with no-current-row.
        if( _pos < 1 || _pos > _rows.length ) {
            JniException.throwException( SQLCode.SQLE_NO_CURRENT_ROW ); // no current row
        }
        if( columnIndex < 1 || columnIndex > _names.length ) {
            JniException.throwException( SQLCode.SQLE_COLUMN_NOT_FOUND, columnIndex );
        }
        // columnIndex was checked only against the name count, so each row must hold as many
        // values as there are names.
        return _rows[_pos - 1][columnIndex - 1];
    }

    private BigDecimal number( int columnIndex, Object v, String type ) throws ULjException {
        try {
            // Trimming lets padded text parse. getDecimalNumber sends every stored type here, so
            // Double 0.1 parses from its toString "0.1".
            return new BigDecimal( v.toString().trim() );
        }
        catch( NumberFormatException e ) {
            throw new JniException( SQLCode.SQLE_CONVERSION_ERROR, v.toString(), type, null, null, -1 );
        }
    }

    private void checkOpen() throws ULjException {
        if( _closed ) {
            JniException.throwException( SQLCode.SQLE_ULTRALITE_OBJ_CLOSED );
        }
    }

    private final Object[] _names;
    private final Object[][] _rows;
    private int _pos;
    private boolean _closed;
}
