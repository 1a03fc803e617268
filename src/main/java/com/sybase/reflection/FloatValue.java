package com.sybase.reflection;

/**
 * DataValue holding a float.
 */
public class FloatValue extends DataValue
{
	private float __value;

	public FloatValue()
	{
	}

	public float getValue()
	{
		return __value;
	}

	public void setValue(float value)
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
