package com.sybase.persistence;

import com.sybase.afx.util.ListUtil;

import java.util.ArrayList;

/**
 * A list of {@link SortOrder} objects.
 */
public class SortOrderList extends ArrayList<SortOrder>
{
	public SortOrderList()
	{
		super();
	}

	/**
	 * Creates a list with a capacity initially set to the passed value
	 * 
	 * @param capacity
	 */
	public SortOrderList(int capacity){
		// capacity only presizes storage; the list starts empty. A negative capacity throws
		// IllegalArgumentException.
		super(capacity);
	}

	/**
	 * This method does not follow our naming conventions as the add() method in
	 * java.util.ArrayList does not support chained calls.
	 */
	public SortOrderList _add(SortOrder item)
	{
		this.add(item);
		return this;
	}

	/**
	 * Returns the item at the requested index
	 * 
	 * @param index
	 * @return item at the index value
	 */
	public SortOrder item(int index)
	{
		// Same as get(index). Throws IndexOutOfBoundsException outside 0..size()-1.
		return super.get(index);
	}

	/**
	 * Returns a list of items starting at the skip index
	 * 
	 * @param skip -
	 *          Number of elements to skip before copying
	 * @param take -
	 *          Number of elements to copy from source list
	 * @return list of items at the index value
	 */
	public SortOrderList items(int skip, int take){
		// take only presizes the result, so a negative take throws here. ListUtil.addAll decides
		// how many items are actually copied.
		SortOrderList result = new SortOrderList(take);
		ListUtil.addAll(result, this, skip, take);
		return result;
	}
}
