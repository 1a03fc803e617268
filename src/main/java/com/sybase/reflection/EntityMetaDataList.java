/*
 * Growable ordered list of entity metadata, a plain ArrayList with typed elements.
 */
package com.sybase.reflection;

import java.util.ArrayList;

/**
 * List of EntityMetaData.
 */
public class EntityMetaDataList extends ArrayList<EntityMetaData>
{
	public EntityMetaDataList()
	{
		super();
	}

	public EntityMetaDataList(int initialCapacity)
	{
		super(initialCapacity);
	}
}
