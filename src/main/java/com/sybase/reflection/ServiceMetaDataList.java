/*
 * Growable ordered list of service metadata; the constructors only forward to ArrayList's own.
 */
package com.sybase.reflection;

import java.util.ArrayList;

/**
 * List of ServiceMetaData.
 */
public class ServiceMetaDataList extends ArrayList<ServiceMetaData>
{
	public ServiceMetaDataList()
	{
		super();
	}

	public ServiceMetaDataList(int initialCapacity)
	{
		super(initialCapacity);
	}
}
