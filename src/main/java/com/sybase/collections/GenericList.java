package com.sybase.collections;

import java.util.ArrayList;

/**
 * General list of the runtime (finder results, pending objects, child lists).
 */
public class GenericList<T> extends ArrayList<T>
{
    public GenericList()
    {
        super();
    }

    public GenericList(int capacity)
    {
        super(capacity);
    }

    /**
     * Same as get(index).
     */
    public T item(int index)
    {
        return get(index);
    }

    /**
     * Adds the item and returns this list, so calls can be chained.
     */
    public GenericList<T> addThis(T item)
    {
        add(item);
        return this;
    }
}
