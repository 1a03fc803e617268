package com.sybase.persistence;

/**
 * Underlying implementation of how data returned from a Query is sorted.
 */
public class SortOrder
{
	/**
	 * Constant value type for Sort Order Type Ascending
	 */
	public static final int ASCENDING = 1;
	/**
	 * Constant value type for sort order type descending
	 */
	public static final int DESCENDING = 2;

	/**
	 * The no-argument constructor sets "" and ASCENDING; the deprecated one takes both values as
	 * given.
	 */
	private String __attribute;
	private int __order;

	public SortOrder()
	{
		this.__attribute = "";
		// _init() runs inside the constructor, before any subclass field initializers. An override
		// can change the default order but must not rely on subclass fields.
		_init();
	}

	/**
	 * Constructor that supports setting the column name and sort order.
	 * 
	 * @param columnName
	 * @param sortOrderType
	 * 
	 * @deprecated Use the {@link #SortOrder()} constructor and appropriate set
	 *             methods.
	 */
	@Deprecated
	public SortOrder(String columnName, int sortOrderType)
	{
		// This constructor skips _init(). The order comes only from sortOrderType, and the
		// attribute is columnName exactly, null included.
		setAttribute(columnName);
		setOrder(sortOrderType);
	}

	/**
	 * Simplifies initializing this instance.
	 * 
	 * @param _attribute
	 */
	public SortOrder initAttribute(String _attribute)
	{
		setAttribute(_attribute);
		return this;
	}

	/**
	 * Name of the attribute to be used as the sort criterion.
	 * 
	 * @return attribute
	 */
	public String getAttribute()
	{
		return this.__attribute;
	}

	/**
	 * Name of the attribute to be used as the sort criterion.
	 * 
	 * @param _attribute
	 */
	public void setAttribute(String _attribute)
	{
		this.__attribute = _attribute;
	}

	/**
	 * Simplifies initializing this instance.
	 * 
	 * @param _order
	 */
	public SortOrder initOrder(int _order)
	{
		setOrder(_order);
		return this;
	}

	/**
	 * Attribute sort order Ascending(default) or Descending Defaults to
	 * Ascending.
	 * 
	 * @return order
	 */
	public int getOrder()
	{
		return this.__order;
	}

	/**
	 * Attribute sort order Ascending(default) or Descending Defaults to
	 * Ascending.
	 * 
	 * @param _order
	 *          order
	 */
	public void setOrder(int _order)
	{
		// No range check. Values other than ASCENDING (1) and DESCENDING (2) are kept as given.
		this.__order = _order;
	}

	/**
	 * Get the column name which should be a property in the instance value.
	 * 
	 * @return column name
	 * 
	 * @deprecated Use {@link #getAttribute()}.
	 */
	@Deprecated
	public String getColumnName()
	{
		return getAttribute();
	}

	/**
	 * Set the column name which should be a property in the instance value.
	 * 
	 * @param columnName
	 *          the name of the column.
	 * 
	 * @deprecated Use {@link #setAttribute(String)}.
	 */
	@Deprecated
	public void setColumnName(String columnName)
	{
		setAttribute(columnName);
	}

	/**
	 * Get the sort order.
	 * 
	 * @return sort order
	 * 
	 * @deprecated Use {@link #getOrder()}.
	 */
	@Deprecated
	public int getSortOrderType()
	{
		return getOrder();
	}

	/**
	 * Set the sort order.
	 * 
	 * @param sortOrderType
	 *          the sort order.
	 * 
	 * @deprecated Use {@link #setOrder(int)}.
	 */
	@Deprecated
	public void setSortOrderType(int sortOrderType)
	{
		setOrder(sortOrderType);
	}

	protected void _init()
	{
		// SortOrderType.ASCENDING and SortOrder.ASCENDING are both 1, so either constant compares
		// equal.
		this.__order = SortOrderType.ASCENDING;
	}
}
