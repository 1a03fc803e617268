package com.sybase.collections;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonValue;

import java.util.ArrayList;

/**
 * List of String items, read from a JSON array by fromJSON.
 */
public class NullableStringList extends ArrayList<String>
{
    public NullableStringList()
    {
        super();
    }

    public NullableStringList(int capacity)
    {
        super(capacity);
    }

    /**
     * A null array gives null.
     */
    public static NullableStringList fromJSON(Object array)
    {
        if (array == null)
        {
            return null;
        }
        JsonArray a = (JsonArray) array;
        NullableStringList list = new NullableStringList(a.size());
        for (Object o : a)
        {
            list.add(JsonValue.getNullableString(o));
        }
        return list;
    }
}
