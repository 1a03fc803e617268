/*
 * Contract of a prepared SQL statement. Values are bound to 1-based parameter positions with the
 * set overloads, setNull, or the blob and clob streams. The statement then runs with execute or
 * executeQuery and is released with close.
 */
package com.welredex.ultralitejni12;

import java.io.OutputStream;
import java.io.Writer;

/**
 * A prepared SQL statement. Parameter indexes are 1-based.
 */
public interface PreparedStatement {
    public boolean execute() throws ULjException;

    public ResultSet executeQuery() throws ULjException;

    public void close() throws ULjException;

    public void set( int index, boolean value ) throws ULjException;

    public void set( int index, short value ) throws ULjException;

    public void set( int index, int value ) throws ULjException;

    public void set( int index, long value ) throws ULjException;

    public void set( int index, float value ) throws ULjException;

    public void set( int index, double value ) throws ULjException;

    public void set( int index, String value ) throws ULjException;

    public void set( int index, byte[] value ) throws ULjException;

    /** Takes java.util.Date and its java.sql Date, Time and Timestamp subclasses. */
    public void set( int index, java.util.Date value ) throws ULjException;

    public void set( int index, DecimalNumber value ) throws ULjException;

    public void set( int index, UUIDValue value ) throws ULjException;

    /**
     * A bare null literal passed to set would be ambiguous among the reference-type overloads, so
     * SQL NULL is bound here instead.
     */
    public void setNull( int index ) throws ULjException;

    /**
     * Streams the parameter's value instead of binding a whole byte array or string in one call.
     */
    public OutputStream getBlobOutputStream( int index ) throws ULjException;

    public Writer getClobWriter( int index ) throws ULjException;
}
