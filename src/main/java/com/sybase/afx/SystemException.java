/*
 * Unchecked exception carrying only a message, with no cause.
 */
package com.sybase.afx;

/**
 * Unchecked system error.
 */
public class SystemException extends RuntimeException
{
    public SystemException(String message)
    {
        super(message);
    }
}
