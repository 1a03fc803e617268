/*
 * Holds one decimal value rounded to a fixed scale and checked against a fixed precision, and
 * gives it back as plain text without an exponent.
 */
package com.welredex.ultralitejni12.implementation;

import com.welredex.ultralitejni12.DecimalNumber;
import com.welredex.ultralitejni12.ULjException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import com.welredex.ultralitejni12.SQLCode;

/**
 * A decimal of fixed precision and scale. A null value reads back as null text.
 */
final class JniDecimalNumber implements DecimalNumber {

    JniDecimalNumber( int precision, int scale ) {
        _precision = precision;
        _scale = scale;
    }

    void set( String digits ) throws ULjException {
        if( digits == null ) {
            _value = null;
            return;
        }
        BigDecimal v;
        try {
            // Rounding half up to the scale comes first. With precision 5 and scale 2, "123.456"
            // becomes 123.46 (precision 5, accepted), while "1234.5" becomes 1234.50 (precision 6,
            // overflow).
            v = new BigDecimal( digits.trim() ).setScale( _scale, RoundingMode.HALF_UP );
        }
        catch( NumberFormatException e ) {
            throw new JniException( SQLCode.SQLE_CONVERSION_ERROR, digits, "decimal", null, null, -1 ); // conversion error
        }
        // A zero value is never reported as overflow, whatever its precision.
        if( v.precision() > _precision && v.signum() != 0 ) {
            JniException.throwException( SQLCode.SQLE_OVERFLOW_ERROR, digits ); // overflow
        }
        _value = v;
    }

    public String getString() {
        return _value == null ? null : _value.toPlainString();
    }

    private final int _precision;
    private final int _scale;
    private BigDecimal _value;
}
