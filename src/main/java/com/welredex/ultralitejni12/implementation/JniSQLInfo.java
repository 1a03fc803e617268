/*
 * Immutable record of a SQL code, a count and a message, filled once by the constructor and then
 * only read through the getters.
 */
package com.welredex.ultralitejni12.implementation;

import com.welredex.ultralitejni12.SQLInfo;

final class JniSQLInfo implements SQLInfo {

    JniSQLInfo( int sqlcode, int count, String message ) {
        _sqlcode = sqlcode;
        _count = count;
        _message = message;
    }

    public String getMessage() {
        return _message;
    }

    public int getSQLCode() {
        return _sqlcode;
    }

    public int getSQLCount() {
        return _count;
    }

    private final int _sqlcode;
    private final int _count;
    private final String _message;
}
