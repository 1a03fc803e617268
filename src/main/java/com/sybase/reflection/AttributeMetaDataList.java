/*
 * Growable ordered list of attribute metadata, with an item accessor that reads by position.
 */
package com.sybase.reflection;

import java.util.ArrayList;

/**
 * List of AttributeMetaData.
 */
public class AttributeMetaDataList extends ArrayList<AttributeMetaData>
{
	public AttributeMetaDataList()
	{
		super();
	}

	public AttributeMetaDataList(int initialCapacity)
	{
		super(initialCapacity);
	}

	/**
	 * Same as get: an index outside 0 to size()-1 throws IndexOutOfBoundsException.
	 */
	public AttributeMetaData item(int index)
	{
		return get(index);
	}
}
