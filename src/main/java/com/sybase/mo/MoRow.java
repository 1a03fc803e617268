/*
 * Wraps one row's value array and reads values by position, converting to int or string on demand;
 * an out-of-range index raises MoException instead of an array error.
 */
package com.sybase.mo;

/**
 * One row of a MoRecordset; values are read by field index.
 */
public class MoRow
{
	private final Object[] m_aoValues;

	MoRow(Object[] aoValues)
	{
		m_aoValues = aoValues;
	}

	Object getValue(int iIndex)
	{
		return m_aoValues[iIndex];
	}

	public int getInt(int iIndex) throws MoException
	{
		Object o = value(iIndex);
		if (o instanceof Integer)
			return (Integer)o;
		try
		{
			// Non-Integer values are parsed from trimmed text. A null value makes toString throw,
			// and the RuntimeException catch turns that into the same type error as bad text.
			return Integer.parseInt(o.toString().trim());
		}
		catch (RuntimeException e)
		{
			throw new MoException(MoExceptionMessages.EM_INVALID_TYPE_ERROR, 0, "Field " + iIndex + " is not an int: " + o);
		}
	}

	/** A null string reads as "". */
	public String getString(int iIndex) throws MoException
	{
		Object o = value(iIndex);
		return (o == null) ? "" : o.toString();
	}

	private Object value(int iIndex) throws MoException
	{
		if (iIndex < 0 || iIndex >= m_aoValues.length)
			throw new MoException(MoExceptionMessages.EM_INVALID_PARAM_ERROR, 0, "No field " + iIndex);
		return m_aoValues[iIndex];
	}
}
