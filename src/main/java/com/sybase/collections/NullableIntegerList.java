package com.sybase.collections;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonValue;

import java.math.BigInteger;
import java.util.ArrayList;

/**
 * List of BigInteger items, read from a JSON array by fromJSON.
 */
public class NullableIntegerList extends ArrayList<BigInteger>
{
    public NullableIntegerList()
    {
        super();
    }

    public NullableIntegerList(int capacity)
    {
        super(capacity);
    }

    /**
     * A null array gives null.
     */
    public static NullableIntegerList fromJSON(Object array)
    {
        if (array == null)
        {
            return null;
        }
        JsonArray a = (JsonArray) array;
        NullableIntegerList list = new NullableIntegerList(a.size());
        for (Object o : a)
        {
            list.add(JsonValue.getNullableInteger(o));
        }
        return list;
    }
}
