/*
 * Growable ordered list of operation metadata; initialCapacity only presizes storage, and the list
 * starts empty.
 */
package com.sybase.reflection;

import java.util.ArrayList;

/**
 * List of OperationMetaData.
 */
public class OperationMetaDataList extends ArrayList<OperationMetaData>
{
	public OperationMetaDataList()
	{
		super();
	}

	public OperationMetaDataList(int initialCapacity)
	{
		super(initialCapacity);
	}
}
