package com.sybase.collections;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonValue;

import java.util.ArrayList;

/**
 * List of Integer items, read from a JSON array by fromJSON.
 */
public class IntList extends ArrayList<Integer>
{
    public IntList()
    {
        super();
    }

    public IntList(int capacity)
    {
        super(capacity);
    }

    /**
     * A null array gives null.
     */
    public static IntList fromJSON(Object array)
    {
        if (array == null)
        {
            return null;
        }
        JsonArray a = (JsonArray) array;
        IntList list = new IntList(a.size());
        for (Object o : a)
        {
            list.add(JsonValue.getInt(o));
        }
        return list;
    }
}
