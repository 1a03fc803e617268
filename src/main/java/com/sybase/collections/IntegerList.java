package com.sybase.collections;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonValue;

import java.math.BigInteger;
import java.util.ArrayList;

/**
 * List of BigInteger items, read from a JSON array by fromJSON.
 */
public class IntegerList extends ArrayList<BigInteger>
{
    public IntegerList()
    {
        super();
    }

    public IntegerList(int capacity)
    {
        super(capacity);
    }

    /**
     * A null array gives null.
     */
    public static IntegerList fromJSON(Object array)
    {
        if (array == null)
        {
            return null;
        }
        JsonArray a = (JsonArray) array;
        IntegerList list = new IntegerList(a.size());
        for (Object o : a)
        {
            list.add(JsonValue.getInteger(o));
        }
        return list;
    }
}
