package com.sybase.collections;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonValue;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * List of BigDecimal items, read from a JSON array by fromJSON.
 */
public class DecimalList extends ArrayList<BigDecimal>
{
    public DecimalList()
    {
        super();
    }

    public DecimalList(int capacity)
    {
        super(capacity);
    }

    /**
     * A null array gives null.
     */
    public static DecimalList fromJSON(Object array)
    {
        if (array == null)
        {
            return null;
        }
        JsonArray a = (JsonArray) array;
        DecimalList list = new DecimalList(a.size());
        for (Object o : a)
        {
            list.add(JsonValue.getDecimal(o));
        }
        return list;
    }
}
