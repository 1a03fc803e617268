package com.sybase.collections;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonValue;

import java.util.ArrayList;

/**
 * List of Byte items, read from a JSON array by fromJSON.
 */
public class NullableByteList extends ArrayList<Byte>
{
    public NullableByteList()
    {
        super();
    }

    public NullableByteList(int capacity)
    {
        super(capacity);
    }

    /**
     * A null array gives null.
     */
    public static NullableByteList fromJSON(Object array)
    {
        if (array == null)
        {
            return null;
        }
        JsonArray a = (JsonArray) array;
        NullableByteList list = new NullableByteList(a.size());
        for (Object o : a)
        {
            list.add(JsonValue.getNullableByte(o));
        }
        return list;
    }
}
