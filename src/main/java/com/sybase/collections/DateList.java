package com.sybase.collections;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonValue;

import java.sql.Date;
import java.util.ArrayList;

/**
 * List of Date items, read from a JSON array by fromJSON.
 */
public class DateList extends ArrayList<Date>
{
    public DateList()
    {
        super();
    }

    public DateList(int capacity)
    {
        super(capacity);
    }

    /**
     * A null array gives null.
     */
    public static DateList fromJSON(Object array)
    {
        if (array == null)
        {
            return null;
        }
        JsonArray a = (JsonArray) array;
        DateList list = new DateList(a.size());
        for (Object o : a)
        {
            list.add(JsonValue.getDate(o));
        }
        return list;
    }
}
