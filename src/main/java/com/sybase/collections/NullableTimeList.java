package com.sybase.collections;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonValue;

import java.sql.Time;
import java.util.ArrayList;

/**
 * List of Time items, read from a JSON array by fromJSON.
 */
public class NullableTimeList extends ArrayList<Time>
{
    public NullableTimeList()
    {
        super();
    }

    public NullableTimeList(int capacity)
    {
        super(capacity);
    }

    /**
     * A null array gives null.
     */
    public static NullableTimeList fromJSON(Object array)
    {
        if (array == null)
        {
            return null;
        }
        JsonArray a = (JsonArray) array;
        NullableTimeList list = new NullableTimeList(a.size());
        for (Object o : a)
        {
            list.add(JsonValue.getNullableTime(o));
        }
        return list;
    }
}
