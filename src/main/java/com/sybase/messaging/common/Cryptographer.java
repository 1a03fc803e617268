/*
 * Builds the cipher objects for TM packets. Random packet keys come from one shared SecureRandom,
 * and symmetricCipher checks the key and sets up a fresh Cipher for each stream wrapper.
 * asymmetricEncrypt wraps short data under a MoRSAPublicKey. JCE failures are rethrown as
 * PlatCryptoException, while MoRSAPublicKey reports bad input as IOException.
 */
package com.sybase.messaging.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * TM packet crypto. Each packet has its own 128-bit AES key, used as a stream cipher
 * (AES/CTR/NoPadding, all-zero IV: a key serves one packet only), so header and chunked body
 * run through one cipher stream. Packet keys and passwords are sent encrypted with the server's
 * RSA public key (X.509 SubjectPublicKeyInfo DER) using RSA/ECB/PKCS1Padding.
 */
public final class Cryptographer
{
	private static final String SYMMETRIC_ALGORITHM = "AES";
	private static final String SYMMETRIC_TRANSFORMATION = "AES/CTR/NoPadding";
	private static final String ASYMMETRIC_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
	private static final int SYMMETRIC_KEY_BYTES = 16;

	/**
	 * Shared by key generation and RSA padding; the nextBytes calls synchronize on it.
	 */
	private static final SecureRandom s_oRandom = new SecureRandom();

	private Cryptographer()
	{
	}

	/** RSA public key of the server, from its X.509 encoding. */
	public static class MoRSAPublicKey
	{
		private final RSAPublicKey m_oKey;

		public MoRSAPublicKey(byte[] abEncodedKey) throws IOException
		{
			if (abEncodedKey == null || abEncodedKey.length == 0)
				throw new IOException("No RSA public key");
			try
			{
				PublicKey oKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(abEncodedKey));
				// A failed cast and key-spec errors both surface as IOException, the only checked
				// type this constructor throws.
				m_oKey = (RSAPublicKey)oKey;
			} catch (GeneralSecurityException x)
			{
				throw new IOException("Invalid RSA public key: " + x.getMessage());
			} catch (ClassCastException x)
			{
				throw new IOException("Not an RSA public key");
			}
		}

		RSAPublicKey getKey()
		{
			return m_oKey;
		}
	}

	public static byte[] generateNewSymmetricKey() throws PlatCryptoException
	{
		byte[] abKey = new byte[SYMMETRIC_KEY_BYTES];
		synchronized (s_oRandom)
		{
			s_oRandom.nextBytes(abKey);
		}
		return abKey;
	}

	public static InputStream getSymmetricDecryptor(InputStream isIn, byte[] abKey) throws PlatCryptoException
	{
		// The key is checked in symmetricCipher, so a wrong-length key fails when the stream is
		// created, not at the first read.
		return new CipherInputStream(isIn, symmetricCipher(Cipher.DECRYPT_MODE, abKey));
	}

	public static OutputStream getSymmetricEncryptor(OutputStream osOut, byte[] abKey) throws PlatCryptoException
	{
		return new CipherOutputStream(osOut, symmetricCipher(Cipher.ENCRYPT_MODE, abKey));
	}

	public static byte[] asymmetricEncrypt(byte[] abData, MoRSAPublicKey oKey) throws PlatCryptoException
	{
		if (oKey == null)
			throw new PlatCryptoException("No public key");
		try
		{
			Cipher oCipher = Cipher.getInstance(ASYMMETRIC_TRANSFORMATION);
			// PKCS#1 v1.5 padding limits abData to the modulus length minus 11 bytes, for example
			// 245 bytes for a 2048-bit key. Longer input makes doFinal fail, and that failure ends
			// up as PlatCryptoException.
			oCipher.init(Cipher.ENCRYPT_MODE, oKey.getKey(), s_oRandom);
			return oCipher.doFinal(abData);
		} catch (GeneralSecurityException x)
		{
			throw new PlatCryptoException("RSA encryption failed: " + x.getMessage(), x);
		}
	}

	private static Cipher symmetricCipher(int iMode, byte[] abKey) throws PlatCryptoException
	{
		// Only 16-byte keys pass, so a null or 24-byte key is rejected before any JCE call.
		if (abKey == null || abKey.length != SYMMETRIC_KEY_BYTES)
			throw new PlatCryptoException("Invalid packet key");
		try
		{
			// A new Cipher per stream keeps the CTR counters separate. With the same key and IV,
			// decryption reproduces the encryption keystream byte for byte.
			Cipher oCipher = Cipher.getInstance(SYMMETRIC_TRANSFORMATION);
			oCipher.init(iMode, new SecretKeySpec(abKey, SYMMETRIC_ALGORITHM), new IvParameterSpec(new byte[16]));
			return oCipher;
		} catch (GeneralSecurityException x)
		{
			throw new PlatCryptoException("Cipher setup failed: " + x.getMessage(), x);
		}
	}
}
