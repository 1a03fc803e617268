package com.sybase.collections;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonValue;

import java.util.ArrayList;

/**
 * List of Integer items, read from a JSON array by fromJSON.
 */
public class NullableIntList extends ArrayList<Integer>
{
    public NullableIntList()
    {
        super();
    }

    public NullableIntList(int capacity)
    {
        super(capacity);
    }

    /**
     * A null array gives null.
     */
    public static NullableIntList fromJSON(Object array)
    {
        if (array == null)
        {
            return null;
        }
        JsonArray a = (JsonArray) array;
        NullableIntList list = new NullableIntList(a.size());
        for (Object o : a)
        {
            list.add(JsonValue.getNullableInt(o));
        }
        return list;
    }
}
