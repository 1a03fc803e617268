/*
 * Carries a persistence-runtime failure through ApplicationException with an optional message and
 * cause; ObjectNotFoundException and ProtocolException extend it for specific cases.
 */
package com.sybase.persistence;

import com.sybase.afx.ApplicationException;

/**
 * Unchecked failure of the persistence runtime.
 */
public class PersistenceException extends ApplicationException
{
    public PersistenceException()
    {
        super();
    }

    public PersistenceException(String message)
    {
        super(message, null);
    }

    public PersistenceException(Throwable cause)
    {
        // A null cause gives a null message rather than the text "null".
        super(cause == null ? null : cause.toString(), cause);
    }

    public PersistenceException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
