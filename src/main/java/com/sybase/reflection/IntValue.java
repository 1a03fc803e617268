package com.sybase.reflection;

/**
 * DataValue holding an int.
 */
public class IntValue extends DataValue
{
	private int __value;

	public IntValue()
	{
	}

	public int getValue()
	{
		return __value;
	}

	public void setValue(int value)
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
