package com.sybase.afx.json;

/**
 * A binary value read in pieces (JsonWriter streams it as Base64).
 */
public interface LargeBinaryObject
{
    boolean isNull();

    void openForRead();

    /**
     * Up to length bytes, or null at the end.
     */
    byte[] read(int length);

    void close();
}
