/*
 * Defines the exceptions raised by this layer, each carrying an error code, an SQL offset and an
 * optional nested exception. getErrorMessage looks the message up by error code and fills its %1,
 * %2 and %3 placeholders from up to three string parameters, using getOffset and
 * substituteFragment. The throwException helpers build and throw in one call. outOfMemory throws a
 * shared instance that JniDbMgr creates in advance.
 */
package com.welredex.ultralitejni12.implementation;

import com.welredex.ultralitejni12.ULjException;
import com.welredex.ultralitejni12.SQLCode;

final class JniException
        extends ULjException {

    JniException( int error_code ) {
        this( error_code, null, null, null, null, -1 );
    }

    JniException( int error_code, int sql_offset ) {
        this( error_code, null, null, null, null, sql_offset );
    }

    JniException( int error_code,
                  String parm1,
                  String parm2,
                  String parm3,
                  ULjException excep,
                  int sql_offset ) {
        // The message is computed inside the super call because the superclass constructor must
        // run first.
        super( getErrorMessage( error_code, parm1, parm2, parm3, sql_offset ) );
        _code = error_code;
        // The cast requires excep to be null or a JniException; any other ULjException raises
        // ClassCastException.
        _nested_exception = (JniException )excep;
        _sql_offset = sql_offset;
    }

    static String getErrorMessage( int error_code,
                                   String parm1,
                                   String parm2,
                                   String parm3,
                                   int sql_offset ) {
        String errmsg = null;
        StringBuffer message = new StringBuffer();

        try {
            final String DATA_OFFSET = "%2";
            final String NO_OFFSET = "";

            message.append( JrMsgs.getText( error_code ) );

            // Syntax errors fill %2 with the offset, so offset 17 gives "at offset 17". A negative
            // offset or a null parm1 replaces its placeholder with an empty string rather than
            // leaving it in the message.
            if( SQLCode.SQLE_SYNTAX_ERROR == error_code ) {
                substituteFragment( message, "%1", parm1 == null ? NO_OFFSET
                                : parm1 );
                // this error may carry an offset into the SQL statement
                substituteFragment( message, DATA_OFFSET,
                         sql_offset >= 0 ? "at offset " + sql_offset
                                 : NO_OFFSET );
            }
            else {
                substituteFragment( message, "%1", parm1 );
                substituteFragment( message, "%2", parm2 );
                substituteFragment( message, "%3", parm3 );
            }
        }
        catch( JniException eaten ) {
            // A JniException thrown while building the text discards any partial message.
            message.setLength( 0 );
            message.append( "<SQLCODE UNDEFINED>" );
        }
        errmsg = message.toString();
        return errmsg;
    }

    static int getOffset( StringBuffer message, String offset_id ) {
        int offset_where = -1;
        // Stops one short of the end so that charAt(i + 1) stays in range; a message under two
        // characters yields -1.
        int len = message.length() - 1;
        char beg_char = offset_id.charAt( 0 );

        for( int i = 0; i < len; i++ ) {
            // Compares only the first two characters of offset_id and takes the first match, e.g.
            // "%1" in "Table %1 missing" is found at 6.
            if( message.charAt( i ) == beg_char
                && message.charAt( i + 1 ) == offset_id.charAt( 1 ) ) {
                offset_where = i;
                break;
            }
        }
        return offset_where;
    }

    /**
     * Always throws the preallocated out-of-memory exception.
     */
    static void outOfMemory() throws JniException {
        // the exception is allocated in advance, since allocating a new one
        // may fail when memory is exhausted.
        throw( JniDbMgr._out_of_memory );
    }

    private static void substituteFragment( StringBuffer message, String frag_place_id, String frag_value ) {
        // nothing to substitute
        if( frag_value == null ) {
            // A null value leaves the placeholder in the message untouched.
            return;
        }

        int offset_where = getOffset( message, frag_place_id );

        // found: replace placeholder with given fragment
        if( offset_where >= 0 ) {
            message.delete( offset_where, offset_where + 2 );
            message.insert( offset_where, frag_value );
        }
        // not found: append fragment to sentence - not idiomatically correct but safe
        else {
            message.append( ' ' );
            message.append( frag_value );
        }
    }

    static void throwException( int error_code ) throws JniException {
        throw new JniException( error_code );
    }

    static void throwException( int error_code, int parm1 ) throws JniException {
        // The int is passed as its decimal text, which fills %1.
        throwException( error_code, Integer.toString( parm1 ) );
    }

    static void throwException( int error_code, String parm1 ) throws JniException {
        throw new JniException( error_code, parm1, null, null, null, -1 );
    }

    public ULjException getCausingException() {
        return _nested_exception;
    }

    public int getErrorCode() {
        return _code;
    }

    public int getSqlOffset() {
        return _sql_offset;
    }

    void setnestedException( JniException exception ) {
        _nested_exception = exception;
    }

    int _code;
    JniException _nested_exception;
    int _sql_offset;
}
