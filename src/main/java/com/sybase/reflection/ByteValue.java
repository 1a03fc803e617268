package com.sybase.reflection;

/**
 * DataValue holding a byte.
 */
public class ByteValue extends DataValue
{
	private byte __value;

	public ByteValue()
	{
	}

	public byte getValue()
	{
		return __value;
	}

	public void setValue(byte value)
	{
		__value = value;
	}

	/**
	 * The text form QueryResultSet parses when the value is read as another type.
	 */
	@Override
	public String toString()
	{
		return String.valueOf(__value);
	}
}
