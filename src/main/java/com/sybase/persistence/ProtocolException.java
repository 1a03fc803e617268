package com.sybase.persistence;

/**
 * Thrown when the device and the server speak incompatible protocol versions.
 */
public class ProtocolException extends PersistenceException
{
    public ProtocolException(String message)
    {
        super(message);
    }
}
