package com.sybase.collections;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonValue;

import java.util.ArrayList;

/**
 * List of byte[] items, read from a JSON array by fromJSON.
 */
public class NullableBinaryList extends ArrayList<byte[]>
{
    public NullableBinaryList()
    {
        super();
    }

    public NullableBinaryList(int capacity)
    {
        super(capacity);
    }

    /**
     * A null array gives null.
     */
    public static NullableBinaryList fromJSON(Object array)
    {
        if (array == null)
        {
            return null;
        }
        JsonArray a = (JsonArray) array;
        NullableBinaryList list = new NullableBinaryList(a.size());
        for (Object o : a)
        {
            list.add(JsonValue.getNullableBinary(o));
        }
        return list;
    }
}
