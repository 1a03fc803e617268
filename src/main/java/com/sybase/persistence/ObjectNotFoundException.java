package com.sybase.persistence;

/**
 * Thrown when a row, entity, certificate or profile looked up by key does not exist.
 */
public class ObjectNotFoundException extends PersistenceException
{
    public ObjectNotFoundException()
    {
        super();
    }

    public ObjectNotFoundException(String message)
    {
        super(message);
    }
}
