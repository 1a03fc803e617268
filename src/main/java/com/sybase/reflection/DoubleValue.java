package com.sybase.reflection;

/**
 * DataValue holding a double.
 */
public class DoubleValue extends DataValue
{
	private double __value;

	public DoubleValue()
	{
	}

	public double getValue()
	{
		return __value;
	}

	public void setValue(double value)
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
