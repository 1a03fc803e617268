package com.sybase.messaging.common;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.util.Base64;

import com.sybase.mo.Brand;

import java.io.File;

/**
 * Platform checks and small helpers. This build of the client runs on Android only.
 */
public final class PlatformUtils
{
	private PlatformUtils()
	{
	}

	public static boolean isAndroid()
	{
		return true;
	}

	public static boolean isBlackBerry()
	{
		return false;
	}

	public static boolean isBlackBerry5()
	{
		return false;
	}

	public static String encodeBase64String(byte[] abData)
	{
		if (abData == null)
			return "";
		return Base64.encodeToString(abData, Base64.NO_WRAP);
	}

	public static boolean fileExists(String sPath)
	{
		if (sPath == null || sPath.length() == 0)
			return false;
		return new File(sPath).isFile();
	}

	/** The application's files directory, with a trailing separator. */
	public static String getProvisioningDir()
	{
		Context oContext = AndroidContext.getContext();
		String sDir = (oContext != null && oContext.getFilesDir() != null)
				? oContext.getFilesDir().getAbsolutePath() : Brand.OEM_FILE_ROOT;
		return sDir.endsWith(File.separator) ? sDir : sDir + File.separator;
	}

	/** Root of the external storage, with a trailing separator. */
	public static String getSDPathRoot()
	{
		String sDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		return sDir.endsWith(File.separator) ? sDir : sDir + File.separator;
	}

	public static boolean isSDCardPresent()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The column as trimmed text; "" for NULL. */
	public static String getTrimmedDBString(Cursor oCursor, int iColumn)
	{
		String s = oCursor.isNull(iColumn) ? null : oCursor.getString(iColumn);
		return s == null ? "" : s.trim();
	}
}
