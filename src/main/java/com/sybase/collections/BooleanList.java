package com.sybase.collections;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonValue;

import java.util.ArrayList;

/**
 * List of Boolean items, read from a JSON array by fromJSON.
 */
public class BooleanList extends ArrayList<Boolean>
{
    public BooleanList()
    {
        super();
    }

    public BooleanList(int capacity)
    {
        super(capacity);
    }

    /**
     * A null array gives null.
     */
    public static BooleanList fromJSON(Object array)
    {
        if (array == null)
        {
            return null;
        }
        JsonArray a = (JsonArray) array;
        BooleanList list = new BooleanList(a.size());
        for (Object o : a)
        {
            list.add(JsonValue.getBoolean(o));
        }
        return list;
    }
}
