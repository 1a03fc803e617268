package com.sybase.reflection;

import com.sybase.afx.util.TimeUtil;

import java.sql.Time;

/**
 * DataValue holding a Time.
 */
public class TimeValue extends DataValue
{
	private Time __value;

	public TimeValue()
	{
	}

	public Time getValue()
	{
		return __value;
	}

	public void setValue(Time value)
	{
		__value = value;
	}

	/**
	 * The text form QueryResultSet parses when the value is read as another type.
	 */
	@Override
	public String toString()
	{
		return TimeUtil.toString(__value);
	}
}
