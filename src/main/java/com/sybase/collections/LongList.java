package com.sybase.collections;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonValue;

import java.util.ArrayList;

/**
 * List of Long items, read from a JSON array by fromJSON.
 */
public class LongList extends ArrayList<Long>
{
    public LongList()
    {
        super();
    }

    public LongList(int capacity)
    {
        super(capacity);
    }

    /**
     * A null array gives null.
     */
    public static LongList fromJSON(Object array)
    {
        if (array == null)
        {
            return null;
        }
        JsonArray a = (JsonArray) array;
        LongList list = new LongList(a.size());
        for (Object o : a)
        {
            list.add(JsonValue.getLong(o));
        }
        return list;
    }
}
