/*
 * Application exception with a fixed message and no cause.
 */
package com.sybase.afx.util;

import com.sybase.afx.ApplicationException;

/**
 * Malformed Base64 text.
 */
public class Base64EncodingException extends ApplicationException
{
    public Base64EncodingException()
    {
        super("malformed Base64 text", null);
    }

    /**
     * Returns this unchanged, so it can be used inside a throw expression.
     */
    public Base64EncodingException finishInit()
    {
        return this;
    }
}
