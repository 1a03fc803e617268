package com.sybase.collections;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonValue;

import java.util.ArrayList;

/**
 * List of Long items, read from a JSON array by fromJSON.
 */
public class NullableLongList extends ArrayList<Long>
{
    public NullableLongList()
    {
        super();
    }

    public NullableLongList(int capacity)
    {
        super(capacity);
    }

    /**
     * A null array gives null.
     */
    public static NullableLongList fromJSON(Object array)
    {
        if (array == null)
        {
            return null;
        }
        JsonArray a = (JsonArray) array;
        NullableLongList list = new NullableLongList(a.size());
        for (Object o : a)
        {
            list.add(JsonValue.getNullableLong(o));
        }
        return list;
    }
}
