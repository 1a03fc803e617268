package com.sybase.reflection;

/**
 * DataValue holding a String.
 */
public class StringValue extends DataValue
{
	private String __value;

	public StringValue()
	{
	}

	public String getValue()
	{
		return __value;
	}

	public void setValue(String value)
	{
		__value = value;
	}

	/**
	 * The text form QueryResultSet parses when the value is read as another type.
	 */
	@Override
	public String toString()
	{
		return __value;
	}
}
