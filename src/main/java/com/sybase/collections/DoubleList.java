package com.sybase.collections;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonValue;

import java.util.ArrayList;

/**
 * List of Double items, read from a JSON array by fromJSON.
 */
public class DoubleList extends ArrayList<Double>
{
    public DoubleList()
    {
        super();
    }

    public DoubleList(int capacity)
    {
        super(capacity);
    }

    /**
     * A null array gives null.
     */
    public static DoubleList fromJSON(Object array)
    {
        if (array == null)
        {
            return null;
        }
        JsonArray a = (JsonArray) array;
        DoubleList list = new DoubleList(a.size());
        for (Object o : a)
        {
            list.add(JsonValue.getDouble(o));
        }
        return list;
    }
}
