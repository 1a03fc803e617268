package com.sybase.persistence;

/**
 * Holds the list of attributes and sort orders by which a query result is
 * sorted.
 */
public class SortCriteria
{
	/**
	 * Null until set or first read. getOrderBy() creates it on demand.
	 */
	private SortOrderList __orderBy;

	public SortCriteria()
	{
		_init();
	}

	/**
	 * Simplifies initializing this instance. List of attributes and corresponding
	 * sort order in which the query result returned should be sorted.
	 * 
	 * @param _orderBy
	 */
	public SortCriteria initOrderBy(SortOrderList _orderBy)
	{
		setOrderBy(_orderBy);
		return this;
	}

	/**
	 * List of attributes and corresponding sort order in which the query result
	 * returned should be sorted. If this property is never set, an empty
	 * SortOrderList is returned.
	 * 
	 * @return order by list
	 */
	public SortOrderList getOrderBy()
	{
		// Callers never get null. After setOrderBy(null), the next read installs a fresh empty
		// list.
		if (this.__orderBy == null)
		{
			this.__orderBy = new SortOrderList();
		}

		return this.__orderBy;
	}

	/**
	 * List of attributes and corresponding sort order in which the query result
	 * returned should be sorted.
	 * 
	 * @param _orderBy
	 *          order by list
	 */
	public void setOrderBy(SortOrderList _orderBy)
	{
		this.__orderBy = _orderBy;
	}

	/**
	 * This method provides a convenience method for adding sort criteria to the
	 * collection.
	 * 
	 * @param attribute
	 */
	public void add(String attribute)
	{
		// The one-argument form always sorts ascending.
		getOrderBy().add(new SortOrder().initAttribute(attribute).initOrder(
				SortOrder.ASCENDING));
	}

	/**
	 * This method provides a convenience method for adding sort criteria to the
	 * collection.
	 * 
	 * @param attribute
	 * @param order
	 */
	public void add(String attribute, int order)
	{
		// order is stored unchecked; it is expected to be SortOrder.ASCENDING or DESCENDING.
		getOrderBy().add(new SortOrder().initAttribute(attribute).initOrder(order));
	}

	protected void _init()
	{
		// no-op
	}
}
