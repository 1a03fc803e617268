package com.sybase.collections;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonValue;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * List of BigDecimal items, read from a JSON array by fromJSON.
 */
public class NullableDecimalList extends ArrayList<BigDecimal>
{
    public NullableDecimalList()
    {
        super();
    }

    public NullableDecimalList(int capacity)
    {
        super(capacity);
    }

    /**
     * A null array gives null.
     */
    public static NullableDecimalList fromJSON(Object array)
    {
        if (array == null)
        {
            return null;
        }
        JsonArray a = (JsonArray) array;
        NullableDecimalList list = new NullableDecimalList(a.size());
        for (Object o : a)
        {
            list.add(JsonValue.getNullableDecimal(o));
        }
        return list;
    }
}
