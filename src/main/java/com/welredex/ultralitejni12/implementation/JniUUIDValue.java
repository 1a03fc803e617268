/*
 * Keeps a UUID as the text java.util.UUID prints, lower case with hyphens. It is built either from
 * a string, which set validates and normalizes, or from 16 raw bytes.
 */
package com.welredex.ultralitejni12.implementation;

import com.welredex.ultralitejni12.ULjException;
import com.welredex.ultralitejni12.UUIDValue;
import com.welredex.ultralitejni12.SQLCode;

/**
 * A UUID held as its canonical lower-case text (8-4-4-4-12).
 */
final class JniUUIDValue implements UUIDValue {

    JniUUIDValue( String value ) throws ULjException {
        set( value );
    }

    /**
     * Bytes 0 to 7 form the high half and bytes 8 to 15 the low half, most significant byte first.
     * An array shorter than 16 bytes throws ArrayIndexOutOfBoundsException.
     */
    JniUUIDValue( byte[] bytes ) {
        long hi = 0;
        long lo = 0;
        for( int i = 0; i < 8; i++ ) {
            hi = ( hi << 8 ) | ( bytes[i] & 0xff );
            lo = ( lo << 8 ) | ( bytes[i + 8] & 0xff );
        }
        _value = new java.util.UUID( hi, lo ).toString();
    }

    public void set( String value ) throws ULjException {
        if( value == null ) {
            JniException.throwException( SQLCode.SQLE_INVALID_PARAMETER );
        }
        String v = value.trim();
        // the hyphen-less 32-digit form is accepted too
        if( v.length() == 32 && v.indexOf( '-' ) < 0 ) {
            v = v.substring( 0, 8 ) + "-" + v.substring( 8, 12 ) + "-" + v.substring( 12, 16 ) + "-"
                + v.substring( 16, 20 ) + "-" + v.substring( 20 );
        }
        try {
            // UUID.fromString accepts short groups such as 1-2-3-4-5, and this length check
            // rejects them.
            if( v.length() != 36 ) {
                throw new IllegalArgumentException( v );
            }
            // Passing the text through UUID lower-cases it, so upper-case input is stored in lower
            // case.
            _value = java.util.UUID.fromString( v ).toString();
        }
        catch( IllegalArgumentException e ) {
            // The message carries the caller's original, untrimmed value.
            throw new JniException( SQLCode.SQLE_CONVERSION_ERROR, value, "uniqueidentifier", null, null, -1 );
        }
    }

    public String getString() {
        return _value;
    }

    public String toString() {
        return _value;
    }

    private String _value;
}
