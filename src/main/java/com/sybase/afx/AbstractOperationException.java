package com.sybase.afx;

/**
 * Thrown by an operation that the concrete subclass does not implement.
 */
public class AbstractOperationException extends RuntimeException
{
    public AbstractOperationException()
    {
        super("operation not implemented");
    }
}
