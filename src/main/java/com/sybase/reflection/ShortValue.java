package com.sybase.reflection;

/**
 * DataValue holding a short.
 */
public class ShortValue extends DataValue
{
	private short __value;

	public ShortValue()
	{
	}

	public short getValue()
	{
		return __value;
	}

	public void setValue(short value)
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
