package com.sybase.mo;

/**
 * Version of this messaging client, stored in config property 1401.
 */
public final class VersionInfo
{
	private VersionInfo()
	{
	}

	public static String PRODUCT_VERSION = "1.0";
}
