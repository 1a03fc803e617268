package com.sybase.sup.pim;

/**
 * Unchecked failure of PIM access.
 */
public class PimRuntimeException extends RuntimeException
{
    public PimRuntimeException(String message)
    {
        super(message);
    }
}
