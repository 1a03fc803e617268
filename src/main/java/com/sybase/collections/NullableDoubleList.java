package com.sybase.collections;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonValue;

import java.util.ArrayList;

/**
 * List of Double items, read from a JSON array by fromJSON.
 */
public class NullableDoubleList extends ArrayList<Double>
{
    public NullableDoubleList()
    {
        super();
    }

    public NullableDoubleList(int capacity)
    {
        super(capacity);
    }

    /**
     * A null array gives null.
     */
    public static NullableDoubleList fromJSON(Object array)
    {
        if (array == null)
        {
            return null;
        }
        JsonArray a = (JsonArray) array;
        NullableDoubleList list = new NullableDoubleList(a.size());
        for (Object o : a)
        {
            list.add(JsonValue.getNullableDouble(o));
        }
        return list;
    }
}
