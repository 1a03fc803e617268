package com.welredex.ultralitejni12.implementation;

import com.welredex.ultralitejni12.DecimalNumber;
import com.welredex.ultralitejni12.ULjException;

import java.math.BigDecimal;
import java.math.RoundingMode;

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
            v = new BigDecimal( digits.trim() ).setScale( _scale, RoundingMode.HALF_UP );
        }
        catch( NumberFormatException e ) {
            throw new JniException( -157, digits, "decimal", null, null, -1 ); // conversion error
        }
        if( v.precision() > _precision && v.signum() != 0 ) {
            JniException.throwException( -158, digits ); // overflow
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
