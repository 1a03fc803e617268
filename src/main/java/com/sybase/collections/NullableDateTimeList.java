package com.sybase.collections;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonValue;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * List of Timestamp items, read from a JSON array by fromJSON.
 */
public class NullableDateTimeList extends ArrayList<Timestamp>
{
    public NullableDateTimeList()
    {
        super();
    }

    public NullableDateTimeList(int capacity)
    {
        super(capacity);
    }

    /**
     * A null array gives null.
     */
    public static NullableDateTimeList fromJSON(Object array)
    {
        if (array == null)
        {
            return null;
        }
        JsonArray a = (JsonArray) array;
        NullableDateTimeList list = new NullableDateTimeList(a.size());
        for (Object o : a)
        {
            list.add(JsonValue.getNullableDateTime(o));
        }
        return list;
    }
}
