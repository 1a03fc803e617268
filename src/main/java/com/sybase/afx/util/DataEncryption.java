package com.sybase.afx.util;

import java.security.GeneralSecurityException;

import javax.crypto.KeyGenerator;

/**
 * Key generation for database encryption.
 */
public abstract class DataEncryption
{
    /**
     * A new random AES key of the given size in bits (128, 192 or 256).
     */
    public static byte[] generateKey(int bits) throws DataEncryptionException
    {
        try
        {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(bits);
            return generator.generateKey().getEncoded();
        }
        catch (GeneralSecurityException | RuntimeException e)
        {
            throw new DataEncryptionException("cannot generate a " + bits + "-bit key", e);
        }
    }
}
