package com.sybase.persistence;

/**
 * Thrown when a synchronization with the server fails.
 */
public class SynchronizeException extends PersistenceException
{
    public SynchronizeException(String message)
    {
        super(message);
    }

    public SynchronizeException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public SynchronizeException(Throwable cause)
    {
        super(cause);
    }
}
