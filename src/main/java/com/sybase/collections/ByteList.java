/*
 * Stores bytes as boxed Byte items. concat packs them into a primitive byte array, and fromJSON
 * fills the list from a JSON array by converting each element with JsonValue.getByte.
 */
package com.sybase.collections;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonValue;

import java.util.ArrayList;

/**
 * Growable list of bytes.
 */
public class ByteList extends ArrayList<Byte>
{
    public ByteList()
    {
        super();
    }

    public ByteList(int capacity)
    {
        super(capacity);
    }

    /**
     * All items as one array.
     */
    public byte[] concat()
    {
        byte[] result = new byte[size()];
        for (int i = 0; i < result.length; i++)
        {
            // Unboxing a null item here throws NullPointerException.
            result[i] = get(i);
        }
        return result;
    }

    /**
     * A null array gives null.
     */
    public static ByteList fromJSON(Object array)
    {
        if (array == null)
        {
            return null;
        }
        JsonArray a = (JsonArray) array;
        // Sizing the list to the array avoids regrowth while adding.
        ByteList list = new ByteList(a.size());
        for (Object o : a)
        {
            list.add(JsonValue.getByte(o));
        }
        return list;
    }
}
