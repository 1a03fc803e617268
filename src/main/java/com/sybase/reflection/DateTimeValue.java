package com.sybase.reflection;

import com.sybase.afx.util.DateTimeUtil;

import java.sql.Timestamp;

/**
 * DataValue holding a Timestamp.
 */
public class DateTimeValue extends DataValue
{
	private Timestamp __value;

	public DateTimeValue()
	{
	}

	public Timestamp getValue()
	{
		return __value;
	}

	public void setValue(Timestamp value)
	{
		__value = value;
	}

	/**
	 * The text form QueryResultSet parses when the value is read as another type.
	 */
	@Override
	public String toString()
	{
		return DateTimeUtil.toString(__value);
	}
}
