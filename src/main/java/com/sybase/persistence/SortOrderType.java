package com.sybase.persistence;

/**
 * Enumeration of sort order values.
 */
public interface SortOrderType
{
	/**
	 * Constant value type for Sort Order Type Ascending
	 */
	int ASCENDING = 1;
	/**
	 * Constant value type for sort order type descending
	 */
	int DESCENDING = 2;
}
