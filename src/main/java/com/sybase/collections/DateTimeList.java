package com.sybase.collections;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonValue;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * List of Timestamp items, read from a JSON array by fromJSON.
 */
public class DateTimeList extends ArrayList<Timestamp>
{
    public DateTimeList()
    {
        super();
    }

    public DateTimeList(int capacity)
    {
        super(capacity);
    }

    /**
     * A null array gives null.
     */
    public static DateTimeList fromJSON(Object array)
    {
        if (array == null)
        {
            return null;
        }
        JsonArray a = (JsonArray) array;
        DateTimeList list = new DateTimeList(a.size());
        for (Object o : a)
        {
            list.add(JsonValue.getDateTime(o));
        }
        return list;
    }
}
