/*
 * Encrypts strings to bytes and back for storage with AES in CBC mode and PKCS5 padding, each
 * result being a fresh 16-byte IV followed by the cipher text. Both directions take the 16-byte
 * key from key(). key() loads the key once from a file in the app's files directory, or creates
 * the key and writes it there, and caches it in a static field for the rest of the process. The
 * application context must be available before the first call, or key() fails.
 */
package com.sybase.mo;

import android.content.Context;

import com.sybase.messaging.common.AndroidContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * At-rest encryption of configuration values: AES/CBC/PKCS5 with a random IV in front of the
 * cipher text, under a random key created once in the app's private files directory.
 */
public final class DataEncryption
{
	private static final String KEY_FILE = "mo_config.key";
	private static final int KEY_BYTES = 16;
	private static byte[] s_abKey;

	private DataEncryption()
	{
	}

	public static class DataEncryptionException extends Exception
	{
		public DataEncryptionException(String sMessage)
		{
			super(sMessage);
		}
	}

	public static byte[] encryptString(String sValue) throws DataEncryptionException
	{
		try
		{
			// A new random IV on each call means the same value encrypts to different bytes every
			// time; decryptString reads the IV back from the first 16 bytes.
			byte[] abIv = new byte[16];
			new SecureRandom().nextBytes(abIv);
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(), "AES"), new IvParameterSpec(abIv));
			// A null value is encrypted as the empty string. PKCS5 always adds 1 to 16 padding
			// bytes, so "" gives one 16-byte block and 32 bytes in all, and a 20-byte UTF-8 value
			// gives 32 cipher bytes and 48 in all.
			byte[] abCipher = c.doFinal((sValue == null ? "" : sValue).getBytes("UTF-8"));
			byte[] abOut = new byte[abIv.length + abCipher.length];
			System.arraycopy(abIv, 0, abOut, 0, abIv.length);
			System.arraycopy(abCipher, 0, abOut, abIv.length, abCipher.length);
			return abOut;
		}
		catch (GeneralSecurityException e)
		{
			throw new DataEncryptionException(e.toString());
		}
		catch (IOException e)
		{
			throw new DataEncryptionException(e.toString());
		}
	}

	/** A null or empty value decrypts to "". */
	public static String decryptString(byte[] abData) throws DataEncryptionException
	{
		if (abData == null || abData.length == 0)
			return "";
		// 32 is the smallest valid input: 16 IV bytes plus at least one padded block. A wrong key
		// or corrupted data fails in doFinal and comes out as a DataEncryptionException.
		if (abData.length < 32)
			throw new DataEncryptionException("Encrypted value too short");
		try
		{
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(), "AES"), new IvParameterSpec(abData, 0, 16));
			return new String(c.doFinal(abData, 16, abData.length - 16), "UTF-8");
		}
		catch (GeneralSecurityException e)
		{
			throw new DataEncryptionException(e.toString());
		}
		catch (IOException e)
		{
			throw new DataEncryptionException(e.toString());
		}
	}

	/**
	 * Synchronized so that concurrent first calls create and write a single key.
	 */
	private static synchronized byte[] key() throws DataEncryptionException, IOException
	{
		if (s_abKey != null)
			return s_abKey;
		Context c = AndroidContext.getContext();
		if (c == null)
			throw new DataEncryptionException("No application context for the key store");
		File f = new File(c.getFilesDir(), KEY_FILE);
		byte[] ab = new byte[KEY_BYTES];
		// Only a file of exactly 16 bytes is read. A missing file (length 0) or a file of any
		// other length is replaced by a new random key, and values encrypted under the earlier key
		// then no longer decrypt.
		if (f.length() == KEY_BYTES)
		{
			FileInputStream is = new FileInputStream(f);
			try
			{
				int iPos = 0;
				// read may return fewer bytes than asked for, so the loop runs until all 16 are
				// in.
				while (iPos < KEY_BYTES)
				{
					int n = is.read(ab, iPos, KEY_BYTES - iPos);
					if (n < 0)
						throw new IOException("Key file truncated");
					iPos += n;
				}
			}
			finally
			{
				is.close();
			}
		}
		else
		{
			new SecureRandom().nextBytes(ab);
			f.getParentFile().mkdirs();
			FileOutputStream os = new FileOutputStream(f);
			try
			{
				os.write(ab);
			}
			finally
			{
				os.close();
			}
		}
		s_abKey = ab;
		return ab;
	}
}
