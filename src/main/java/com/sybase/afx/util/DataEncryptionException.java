/*
 * Checked exception holding a message and its cause, thrown by DataEncryption.generateKey.
 */
package com.sybase.afx.util;

/**
 * Failure of DataEncryption.
 */
public class DataEncryptionException extends Exception
{
    public DataEncryptionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
