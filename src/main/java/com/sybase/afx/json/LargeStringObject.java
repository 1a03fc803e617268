package com.sybase.afx.json;

/**
 * A string value read in pieces (JsonWriter streams it).
 */
public interface LargeStringObject
{
    boolean isNull();

    void openForRead();

    /**
     * Up to len characters, or null at the end.
     */
    String read(int len);

    void close();
}
