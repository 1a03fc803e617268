package com.sybase.reflection;

import com.sybase.afx.util.BinaryUtil;

/**
 * DataValue holding a byte[].
 */
public class BinaryValue extends DataValue
{
	private byte[] __value;

	public BinaryValue()
	{
	}

	public byte[] getValue()
	{
		return __value;
	}

	public void setValue(byte[] value)
	{
		__value = value;
	}

	/**
	 * The text form QueryResultSet parses when the value is read as another type.
	 */
	@Override
	public String toString()
	{
		return (__value == null ? null : BinaryUtil.toStringBase16(__value));
	}
}
