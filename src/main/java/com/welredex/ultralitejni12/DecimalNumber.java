package com.welredex.ultralitejni12;

/**
 * An exact decimal value of a given precision and scale.
 */
public interface DecimalNumber {
    /** Plain decimal text, e.g. "-12.50". */
    public String getString() throws ULjException;
}
