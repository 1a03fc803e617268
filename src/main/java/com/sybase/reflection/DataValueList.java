package com.sybase.reflection;

import java.util.ArrayList;

/**
 * One row of a dynamic query result, one DataValue per selected column (null for a null column).
 */
public class DataValueList extends ArrayList<DataValue>
{
	public DataValueList()
	{
		super();
	}

	public DataValueList finishInit()
	{
		return this;
	}

	public DataValue item(int index)
	{
		return get(index);
	}
}
