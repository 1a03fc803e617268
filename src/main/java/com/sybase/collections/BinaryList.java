package com.sybase.collections;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonValue;

import java.util.ArrayList;

/**
 * List of byte[] items, read from a JSON array by fromJSON.
 */
public class BinaryList extends ArrayList<byte[]>
{
    public BinaryList()
    {
        super();
    }

    public BinaryList(int capacity)
    {
        super(capacity);
    }

    /**
     * A null array gives null.
     */
    public static BinaryList fromJSON(Object array)
    {
        if (array == null)
        {
            return null;
        }
        JsonArray a = (JsonArray) array;
        BinaryList list = new BinaryList(a.size());
        for (Object o : a)
        {
            list.add(JsonValue.getBinary(o));
        }
        return list;
    }
}
