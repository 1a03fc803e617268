/*
 * Keeps an ordered list of SortOrder objects in a Vector, addressed by position, with add, insert,
 * remove, lookup and count operations.
 */
package com.sybase.persistence;

import java.util.Vector;

/**
 * A collection of {@link SortOrder} objects backed by a Vector.
 */
public final class SortOrderCollection
{
	private Vector sortOrders = new Vector();

	public SortOrder getByIndex(int index)
	{
		// elementAt throws ArrayIndexOutOfBoundsException when index is outside 0 to count() - 1.
		return (SortOrder) this.sortOrders.elementAt(index);
	}

	public void add(SortOrder sortOrder)
	{
		this.sortOrders.addElement(sortOrder);
	}

	public void insert(int index, SortOrder sortOrder)
	{
		// Later elements shift up one place; an index equal to count() appends.
		this.sortOrders.insertElementAt(sortOrder, index);
	}

	public void remove(SortOrder sortOrder)
	{
		// Only the first equal element is removed; an absent one leaves the list unchanged.
		this.sortOrders.removeElement(sortOrder);
	}

	public boolean contains(SortOrder sortOrder)
	{
		return this.sortOrders.contains(sortOrder);
	}

	public int indexOf(SortOrder sortOrder)
	{
		return this.sortOrders.indexOf(sortOrder);
	}

	public int count()
	{
		return this.sortOrders.size();
	}
}
