package com.sybase.collections;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonValue;

import java.util.ArrayList;

/**
 * List of Strings.
 */
public class StringList extends ArrayList<String>
{
    public StringList()
    {
        super();
    }

    public StringList(int capacity)
    {
        super(capacity);
    }

    public String item(int index)
    {
        return get(index);
    }

    /**
     * Adds the item and returns this list, so calls can be chained.
     */
    public StringList addThis(String item)
    {
        add(item);
        return this;
    }

    /**
     * Joins all items into one String, with no separator. A null item adds "null".
     */
    public String concat()
    {
        StringBuilder sb = new StringBuilder();
        for (String s : this)
        {
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Splits at each ','; items are trimmed and empty items dropped. A null text gives an empty
     * list.
     */
    public static StringList getCommaSeparatedList(String text)
    {
        StringList list = new StringList();
        if (text != null)
        {
            for (String part : text.split(","))
            {
                String t = part.trim();
                if (t.length() != 0)
                {
                    list.add(t);
                }
            }
        }
        return list;
    }

    /**
     * A null array gives null.
     */
    public static StringList fromJSON(Object array)
    {
        if (array == null)
        {
            return null;
        }
        JsonArray a = (JsonArray) array;
        StringList list = new StringList(a.size());
        for (Object o : a)
        {
            list.add(JsonValue.getString(o));
        }
        return list;
    }
}
