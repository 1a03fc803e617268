package com.sybase.collections;

import java.util.LinkedHashMap;

/**
 * Map from String key to String value, kept in insertion order.
 */
public class StringProperties extends LinkedHashMap<String, String>
{
    public StringProperties()
    {
        super();
    }

    /**
     * The value for the key, or null.
     */
    public String item(String key)
    {
        return get(key);
    }

    public StringList keys()
    {
        StringList list = new StringList(size());
        list.addAll(keySet());
        return list;
    }
}
