/*
 * Mutable boolean that JsonValue.getNullableBoolean reads through getValue.
 */
package com.sybase.afx.json;

/**
 * A JSON boolean holder; starts as false.
 */
public class BooleanValue
{
    private boolean _value;

    public BooleanValue()
    {
    }

    public boolean getValue()
    {
        return _value;
    }

    public void setValue(boolean value)
    {
        _value = value;
    }

    /**
     * Gives the text true or false.
     */
    public String toString()
    {
        return String.valueOf(_value);
    }
}
