package com.sybase.collections;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonValue;

import java.util.ArrayList;

/**
 * List of Character items, read from a JSON array by fromJSON.
 */
public class NullableCharList extends ArrayList<Character>
{
    public NullableCharList()
    {
        super();
    }

    public NullableCharList(int capacity)
    {
        super(capacity);
    }

    /**
     * A null array gives null.
     */
    public static NullableCharList fromJSON(Object array)
    {
        if (array == null)
        {
            return null;
        }
        JsonArray a = (JsonArray) array;
        NullableCharList list = new NullableCharList(a.size());
        for (Object o : a)
        {
            list.add(JsonValue.getNullableChar(o));
        }
        return list;
    }
}
