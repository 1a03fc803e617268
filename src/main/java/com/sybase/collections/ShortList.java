package com.sybase.collections;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonValue;

import java.util.ArrayList;

/**
 * List of Short items, read from a JSON array by fromJSON.
 */
public class ShortList extends ArrayList<Short>
{
    public ShortList()
    {
        super();
    }

    public ShortList(int capacity)
    {
        super(capacity);
    }

    /**
     * A null array gives null.
     */
    public static ShortList fromJSON(Object array)
    {
        if (array == null)
        {
            return null;
        }
        JsonArray a = (JsonArray) array;
        ShortList list = new ShortList(a.size());
        for (Object o : a)
        {
            list.add(JsonValue.getShort(o));
        }
        return list;
    }
}
