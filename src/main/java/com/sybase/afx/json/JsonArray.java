package com.sybase.afx.json;

import java.util.ArrayList;

/**
 * Raw list of parsed values, in the same forms as JsonObject holds them.
 */
public class JsonArray extends ArrayList
{
    public JsonArray()
    {
        super();
    }

    public JsonArray(int capacity)
    {
        super(capacity);
    }

    public String toString()
    {
        return JsonWriter.format(this);
    }
}
