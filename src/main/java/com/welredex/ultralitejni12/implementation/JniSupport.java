package com.welredex.ultralitejni12.implementation;

import com.welredex.ultralitejni12.ULjException;
import com.welredex.ultralitejni12.SQLCode;

/**
 * Checks shared by the implementation classes.
 */
final class JniSupport {

    static final int MAX_IDENTIFIER_LENGTH = 128;

    /**
     * @param kind
     *            what the value names (2 user name, 3 user value); not used in the checks.
     */
    static void validateIdentifier( int kind, String value ) throws ULjException {
        if( value == null ) {
            JniException.throwException( SQLCode.SQLE_INVALID_PARAMETER );
        }
        if( value.length() == 0 ) {
            JniException.throwException( SQLCode.SQLE_INVALID_SQL_IDENTIFIER );
        }
        if( value.length() > MAX_IDENTIFIER_LENGTH ) {
            JniException.throwException( SQLCode.SQLE_IDENTIFIER_TOO_LONG, value );
        }
    }
}
