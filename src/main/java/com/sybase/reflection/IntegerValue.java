package com.sybase.reflection;

import java.math.BigInteger;

/**
 * DataValue holding a BigInteger.
 */
public class IntegerValue extends DataValue
{
	private BigInteger __value;

	public IntegerValue()
	{
	}

	public BigInteger getValue()
	{
		return __value;
	}

	public void setValue(BigInteger value)
	{
		__value = value;
	}

	/**
	 * The text form QueryResultSet parses when the value is read as another type.
	 */
	@Override
	public String toString()
	{
		return (__value == null ? null : __value.toString());
	}
}
