package com.sybase.reflection;

/**
 * DataValue holding a boolean.
 */
public class BooleanValue extends DataValue
{
	private boolean __value;

	public BooleanValue()
	{
	}

	public boolean getValue()
	{
		return __value;
	}

	public void setValue(boolean value)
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
