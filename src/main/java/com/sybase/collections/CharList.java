package com.sybase.collections;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonValue;

import java.util.ArrayList;

/**
 * List of Character items, read from a JSON array by fromJSON.
 */
public class CharList extends ArrayList<Character>
{
    public CharList()
    {
        super();
    }

    public CharList(int capacity)
    {
        super(capacity);
    }

    /**
     * A null array gives null.
     */
    public static CharList fromJSON(Object array)
    {
        if (array == null)
        {
            return null;
        }
        JsonArray a = (JsonArray) array;
        CharList list = new CharList(a.size());
        for (Object o : a)
        {
            list.add(JsonValue.getChar(o));
        }
        return list;
    }
}
