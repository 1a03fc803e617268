package com.sybase.reflection;

import java.math.BigDecimal;

/**
 * DataValue holding a BigDecimal.
 */
public class DecimalValue extends DataValue
{
	private BigDecimal __value;

	public DecimalValue()
	{
	}

	public BigDecimal getValue()
	{
		return __value;
	}

	public void setValue(BigDecimal value)
	{
		__value = value;
	}

	/**
	 * The text form QueryResultSet parses when the value is read as another type.
	 */
	@Override
	public String toString()
	{
		return (__value == null ? null : __value.toPlainString());
	}
}
