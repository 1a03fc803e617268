package com.sybase.collections;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonValue;

import java.util.ArrayList;

/**
 * List of Float items, read from a JSON array by fromJSON.
 */
public class FloatList extends ArrayList<Float>
{
    public FloatList()
    {
        super();
    }

    public FloatList(int capacity)
    {
        super(capacity);
    }

    /**
     * A null array gives null.
     */
    public static FloatList fromJSON(Object array)
    {
        if (array == null)
        {
            return null;
        }
        JsonArray a = (JsonArray) array;
        FloatList list = new FloatList(a.size());
        for (Object o : a)
        {
            list.add(JsonValue.getFloat(o));
        }
        return list;
    }
}
