/*
 * Two static helpers: one reads a whole file as UTF-8 text, and one splits a string on a literal
 * delimiter.
 */
package com.sybase.mo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Small text helpers.
 */
public final class MoUtil
{
	private MoUtil()
	{
	}

	/** Reads a UTF-8 text file. */
	public static String readTextFile(String sPath) throws IOException
	{
		// The stream is closed in finally, also when reading or decoding throws.
		FileInputStream is = new FileInputStream(sPath);
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] ab = new byte[4096];
			int n;
			while ((n = is.read(ab)) != -1)
				bos.write(ab, 0, n);
			return new String(bos.toByteArray(), "UTF-8");
		}
		finally
		{
			is.close();
		}
	}

	/** Splits at each occurrence of sDelimiter (literal); empty pieces are kept. */
	public static String[] split(String s, String sDelimiter)
	{
		if (s == null)
			return null;
		Vector<String> lst = new Vector<String>();
		int iStart = 0;
		int i;
		// An empty delimiter skips the loop and returns the whole string as one piece. For
		// example, split("a,,b", ",") gives "a", "", "b", and split("a,", ",") gives "a", "".
		while (sDelimiter.length() > 0 && (i = s.indexOf(sDelimiter, iStart)) >= 0)
		{
			lst.addElement(s.substring(iStart, i));
			iStart = i + sDelimiter.length();
		}
		lst.addElement(s.substring(iStart));
		return lst.toArray(new String[lst.size()]);
	}
}
