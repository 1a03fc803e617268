package com.sybase.persistence;

/**
 * Failure while reading or parsing a certificate in SSOCertManager.
 */
public class SSOCertManagerException extends Exception
{
    public SSOCertManagerException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
