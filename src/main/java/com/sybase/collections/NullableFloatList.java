package com.sybase.collections;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonValue;

import java.util.ArrayList;

/**
 * List of Float items, read from a JSON array by fromJSON.
 */
public class NullableFloatList extends ArrayList<Float>
{
    public NullableFloatList()
    {
        super();
    }

    public NullableFloatList(int capacity)
    {
        super(capacity);
    }

    /**
     * A null array gives null.
     */
    public static NullableFloatList fromJSON(Object array)
    {
        if (array == null)
        {
            return null;
        }
        JsonArray a = (JsonArray) array;
        NullableFloatList list = new NullableFloatList(a.size());
        for (Object o : a)
        {
            list.add(JsonValue.getNullableFloat(o));
        }
        return list;
    }
}
