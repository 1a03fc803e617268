package com.sybase.messaging.common;

/**
 * Values that stand for "not set".
 */
public final class PropertyDefaultValue
{
	public static final String EMPTY_STRING = "";
	public static final Integer ZERO = Integer.valueOf(0);

	private PropertyDefaultValue()
	{
	}
}
