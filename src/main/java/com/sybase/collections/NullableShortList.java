package com.sybase.collections;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonValue;

import java.util.ArrayList;

/**
 * List of Short items, read from a JSON array by fromJSON.
 */
public class NullableShortList extends ArrayList<Short>
{
    public NullableShortList()
    {
        super();
    }

    public NullableShortList(int capacity)
    {
        super(capacity);
    }

    /**
     * A null array gives null.
     */
    public static NullableShortList fromJSON(Object array)
    {
        if (array == null)
        {
            return null;
        }
        JsonArray a = (JsonArray) array;
        NullableShortList list = new NullableShortList(a.size());
        for (Object o : a)
        {
            list.add(JsonValue.getNullableShort(o));
        }
        return list;
    }
}
