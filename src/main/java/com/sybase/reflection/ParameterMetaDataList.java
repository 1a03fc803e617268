/*
 * Growable ordered list of parameter metadata; ParameterMetaData keeps one zero-capacity instance
 * as its shared empty list.
 */
package com.sybase.reflection;

import java.util.ArrayList;

/**
 * List of ParameterMetaData.
 */
public class ParameterMetaDataList extends ArrayList<ParameterMetaData>
{
	public ParameterMetaDataList()
	{
		super();
	}

	public ParameterMetaDataList(int initialCapacity)
	{
		super(initialCapacity);
	}
}
