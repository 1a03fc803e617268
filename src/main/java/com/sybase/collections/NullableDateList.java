package com.sybase.collections;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonValue;

import java.sql.Date;
import java.util.ArrayList;

/**
 * List of Date items, read from a JSON array by fromJSON.
 */
public class NullableDateList extends ArrayList<Date>
{
    public NullableDateList()
    {
        super();
    }

    public NullableDateList(int capacity)
    {
        super(capacity);
    }

    /**
     * A null array gives null.
     */
    public static NullableDateList fromJSON(Object array)
    {
        if (array == null)
        {
            return null;
        }
        JsonArray a = (JsonArray) array;
        NullableDateList list = new NullableDateList(a.size());
        for (Object o : a)
        {
            list.add(JsonValue.getNullableDate(o));
        }
        return list;
    }
}
