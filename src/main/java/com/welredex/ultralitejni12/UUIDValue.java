package com.welredex.ultralitejni12;

/**
 * A UUID value; its text form is hyphenated 8-4-4-4-12 hex digits.
 */
public interface UUIDValue {
    public void set( String value ) throws ULjException;

    public String getString() throws ULjException;
}
