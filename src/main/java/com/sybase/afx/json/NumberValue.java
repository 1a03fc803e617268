/*
 * Holds a number as its literal text, so it is written back exactly as given.
 */
package com.sybase.afx.json;

/**
 * A JSON number kept as its text.
 */
public class NumberValue
{
    private final String _text;

    public NumberValue(String text)
    {
        _text = text;
    }

    public String toString()
    {
        return _text;
    }

    public boolean equals(Object other)
    {
        // Null text compares and hashes as the string null.
        return other instanceof NumberValue && String.valueOf(_text).equals(String.valueOf(((NumberValue) other)._text));
    }

    public int hashCode()
    {
        return String.valueOf(_text).hashCode();
    }
}
