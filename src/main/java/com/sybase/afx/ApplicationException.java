package com.sybase.afx;

/**
 * Root of the runtime's own unchecked exceptions.
 */
public class ApplicationException extends RuntimeException
{
    public ApplicationException()
    {
        super();
    }

    public ApplicationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
