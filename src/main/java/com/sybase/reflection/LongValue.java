package com.sybase.reflection;

/**
 * DataValue holding a long.
 */
public class LongValue extends DataValue
{
	private long __value;

	public LongValue()
	{
	}

	public long getValue()
	{
		return __value;
	}

	public void setValue(long value)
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
