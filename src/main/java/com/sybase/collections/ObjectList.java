/*
 * An ArrayList of Object whose constructors pass straight to ArrayList's, either empty or
 * presized.
 */
package com.sybase.collections;

import java.util.ArrayList;

/**
 * Untyped list of values.
 */
public class ObjectList extends ArrayList<Object>
{
    public ObjectList()
    {
        super();
    }

    public ObjectList(int capacity)
    {
        super(capacity);
    }
}
