package com.sybase.afx.util;

/**
 * A lock request of a kind the lock manager does not support.
 */
public class UnsupportedLockTypeException extends RuntimeException
{
    public UnsupportedLockTypeException(String message)
    {
        super(message);
    }
}
