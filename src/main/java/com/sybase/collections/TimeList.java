package com.sybase.collections;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonValue;

import java.sql.Time;
import java.util.ArrayList;

/**
 * List of Time items, read from a JSON array by fromJSON.
 */
public class TimeList extends ArrayList<Time>
{
    public TimeList()
    {
        super();
    }

    public TimeList(int capacity)
    {
        super(capacity);
    }

    /**
     * A null array gives null.
     */
    public static TimeList fromJSON(Object array)
    {
        if (array == null)
        {
            return null;
        }
        JsonArray a = (JsonArray) array;
        TimeList list = new TimeList(a.size());
        for (Object o : a)
        {
            list.add(JsonValue.getTime(o));
        }
        return list;
    }
}
