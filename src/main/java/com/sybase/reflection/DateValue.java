package com.sybase.reflection;

import com.sybase.afx.util.DateUtil;

import java.sql.Date;

/**
 * DataValue holding a Date.
 */
public class DateValue extends DataValue
{
	private Date __value;

	public DateValue()
	{
	}

	public Date getValue()
	{
		return __value;
	}

	public void setValue(Date value)
	{
		__value = value;
	}

	/**
	 * The text form QueryResultSet parses when the value is read as another type.
	 */
	@Override
	public String toString()
	{
		return DateUtil.toString(__value);
	}
}
