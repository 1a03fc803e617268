package com.welredex.ultralitejni12;

/**
 * Base of every error raised by the database layer. The error code is a signed SQLCODE (see
 * {@link SQLCode}).
 */
public abstract class ULjException extends Exception {

    protected ULjException( String message ) {
        super( message );
    }

    public abstract int getErrorCode();

    public abstract int getSqlOffset();

    public abstract ULjException getCausingException();
}
