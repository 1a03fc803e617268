/*
 * Growable ordered list of class metadata; both constructors only pass on to ArrayList.
 */
package com.sybase.reflection;

import java.util.ArrayList;

/**
 * List of ClassMetaData.
 */
public class ClassMetaDataList extends ArrayList<ClassMetaData>
{
	public ClassMetaDataList()
	{
		super();
	}

	public ClassMetaDataList(int initialCapacity)
	{
		super(initialCapacity);
	}
}
