package com.sybase.reflection;

/**
 * DataValue holding a char.
 */
public class CharValue extends DataValue
{
	private char __value;

	public CharValue()
	{
	}

	public char getValue()
	{
		return __value;
	}

	public void setValue(char value)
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
