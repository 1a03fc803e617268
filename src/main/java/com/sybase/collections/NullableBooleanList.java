package com.sybase.collections;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonValue;

import java.util.ArrayList;

/**
 * List of Boolean items, read from a JSON array by fromJSON.
 */
public class NullableBooleanList extends ArrayList<Boolean>
{
    public NullableBooleanList()
    {
        super();
    }

    public NullableBooleanList(int capacity)
    {
        super(capacity);
    }

    /**
     * A null array gives null.
     */
    public static NullableBooleanList fromJSON(Object array)
    {
        if (array == null)
        {
            return null;
        }
        JsonArray a = (JsonArray) array;
        NullableBooleanList list = new NullableBooleanList(a.size());
        for (Object o : a)
        {
            list.add(JsonValue.getNullableBoolean(o));
        }
        return list;
    }
}
