package com.welredex.ultralitejni12;

import java.io.InputStream;
import java.io.Reader;
import java.util.Date;

/**
 * Each column getter has two overloads, one by index and one by name, and getOrdinal turns a name
 * into the index. getBoolean, getInt, getLong, getFloat and getDouble return primitives, which
 * cannot hold SQL NULL, so check isNull before relying on their value. The cursor moves signal a
 * missing row by returning false rather than by throwing.
 */
public interface ResultSet {
    /**
     * This method closes the result set.
     *
     * @throws ULjException General exception class
     */
    public void close() throws ULjException;

    /**
     * This method returns the number of rows.
     *
     * @param bFinal Row count parameter
     * @return The number of rows
     * @throws ULjException General exception class
     */
    public long getRowCount(long bFinal) throws ULjException;

    /**
     * This method retrieves the value from the corresponding
     * column in the current row, as a boolean value.
     *
     * @param columnIndex Column index within the table
     * @return The boolean value
     * @throws ULjException General exception class
     */
    public boolean getBoolean(int columnIndex) throws ULjException;

    /**
     * This method performs the getBoolean based on the column name rather
     * than column index.
     *
     * @param columnName Column name
     * @return The boolean value
     * @throws ULjException General exception class
     */
    public boolean getBoolean(String columnName) throws ULjException;

    /**
     * This method retrieves the value from the corresponding column in the
     * current row as a DecimalNumber.
     *
     * @param columnIndex Column index within the table
     * @return Interface to DecimalNumber object
     * @throws ULjException General exception class
     */
    public DecimalNumber getDecimalNumber(int columnIndex) throws ULjException;

    /**
     * This is the name-based form of getDecimalNumber(int) and returns the same DecimalNumber
     * type.
     */
    public DecimalNumber getDecimalNumber(String columnName) throws ULjException;

    /**
     * This method returns an input stream which contains the data from the
     * corresponding column.
     *
     * @param columnIndex Column index within the table
     * @return An input stream
     * @throws ULjException General exception class
     */
    public InputStream getBlobInputStream(int columnIndex) throws ULjException;

    /**
     * This method returns an input stream which contains the data from the
     * corresponding column.
     *
     * @param columnName Column name
     * @return An input stream
     * @throws ULjException General exception class
     */
    public InputStream getBlobInputStream(String columnName) throws ULjException;

    /**
     * This method returns the value corresponding to the given column in a Reader
     * object.
     *
     * @param columnIndex Column index within the table
     * @return A reader
     * @throws ULjException General exception class
     */
    public Reader getClobReader(int columnIndex) throws ULjException;

    /**
     * This method returns the value corresponding to the given column in a Reader
     * object.
     *
     * @param columnName Column name
     * @return A reader
     * @throws ULjException General exception class
     */
    public Reader getClobReader(String columnName) throws ULjException;

    /**
     * This method returns the Date value corresponding to the given column of the current row.
     *
     * @return the Date value
     * @throws ULjException General exception class
     */
    public Date getDate(int columnIndex) throws ULjException;

    /**
     * This method returns the Date value corresponding to the given column of the current row.
     *
     * @return the Date value
     * @throws ULjException General exception class
     */
    public Date getDate(String columnName) throws ULjException;

    /**
     * This method returns the double-precision float value corresponding
     * to the given column of the current row.
     *
     * @param columnIndex Column index within the table
     * @return The double value
     * @throws ULjException General exception class
     */
    public double getDouble(int columnIndex) throws ULjException;

    /**
     * This method returns the double-precision float value corresponding
     * to the given column of the current row.
     *
     * @param columnName Column name
     * @return The double value
     * @throws ULjException General exception class
     */
    public double getDouble(String columnName) throws ULjException;

    /**
     * Returns the single-precision float value corresponding to the given column of the current row.
     *
     * @param columnIndex The index of the column
     * @throws ULjException General exception class
     * @return The float value
     */
    public float getFloat(int columnIndex) throws ULjException;
    /**
     * This is the name-based form of getFloat(int). As with the index form, a float cannot signal
     * NULL, so check isNull(columnName) first.
     */
    public float getFloat(String columnName) throws ULjException;

    /**
     * This method fetches a 32 bit integer value for the current row of
     * the result table.
     *
     * @param columnIndex Column index within the table
     * @return The integer value
     * @throws ULjException General exception class
     */
    public int getInt(int columnIndex) throws ULjException;

    /**
     * This method performs a getInt based on the column name rather than
     * column index.
     *
     * @param columnName Column name
     * @return The 32-bit integer value
     * @throws ULjException General exception class
     */
    public int getInt(String columnName) throws ULjException;

    /**
     * This method fetches a 64 bit integer value for the current row of
     * the result table.
     *
     * @param columnIndex Column index within the table
     * @return The long value
     * @throws ULjException General exception class
     */
    public long getLong(int columnIndex) throws ULjException;

    /**
     * This method returns the long value corresponding to the given column of the current row.
     *
     * @param columnName Column name
     * @return The long value
     * @throws ULjException General exception class
     */
    public long getLong(String columnName) throws ULjException;

    /**
     * This method finds the column ordinal position for the named column.
     *
     * @param colName Column name
     * @return The ordinal position of the named column
     * @throws ULjException General exception class
     */
    public int getOrdinal(String colName) throws ULjException;

    /**
     * This method returns a resultsetMetaData object that can be queried for
     * information about the result set.
     *
     * @return A ResultSetMetaData object
     * @throws ULjException General exception class
     */
    public ResultSetMetadata getResultSetMetadata() throws ULjException;

    /**
     * This method returns the size of the data in the given column.
     *
     * @param columnIndex Column index within the table
     * @return Size of the data
     * @throws ULjException General exception class
     */
    public int getSize(int columnIndex) throws ULjException;

    /**
     * This method performs a getSize based on the column
     * name rather than column index.
     *
     * @param columnName Column name
     * @return Size of the data
     * @throws ULjException General exception class
     */
    public int getSize(String columnName) throws ULjException;

    /**
     * This method retrieves the value of the designated column
     * as a string.
     *
     * @param columnIndex Column index within the table
     * @return The column value
     * @throws ULjException General exception class
     */
    public String getString(int columnIndex) throws ULjException;

    /**
     * This method retrieves the value of the designated column
     * as a string.
     *
     * @param columnName Column name
     * @return The column value
     * @throws ULjException General exception class
     */
    public String getString(String columnName) throws ULjException;

    /**
     * This method retrieves the value of the designated column
     * as a byte array.
     *
     * @param columnIndex Column index within the table
     * @return the bytes
     * @throws ULjException General exception class
     */
    public byte[] getBytes(int columnIndex) throws ULjException;

    /**
     * This method performs a getBytes based on the column
     * name rather than column index.
     *
     * @param columnName Column name
     * @return the bytes
     * @throws ULjException General exception class
     */
    public byte[] getBytes(String columnName) throws ULjException;

    /**
     * This method fetches a UUIDValue for the current row of the result
     * set at the given column number.
     */
    public UUIDValue getUUIDValue(int columnIndex) throws ULjException;

    /**
     * This method returns a UUIDValue for the current row of the
     * result set at the given column name.
     */
    public UUIDValue getUUIDValue(String columnName) throws ULjException;

    /**
     * Returns true if the value for the designated column is null;
     * otherwise, returns false.
      *
     * @param columnIndex Column index within the table
     * @return true if the column value is null, false otherwise
     * @throws ULjException General exception class
     */
    public boolean isNull(int columnIndex) throws ULjException;


    /**
     * This method returns true if the value for the designated column is null;
     * otherwise, returns false.
     *
     * @param columnName Column name
     * @return true if column value is null, false otherwise
     * @throws ULjException General exception class
     */
    public boolean isNull(String columnName) throws ULjException;

    /**
     * This method moves the cursor after the last row of the result set.
     *
     * @return true if successful, false otherwise
     * @throws ULjException General exception class
     */
    public boolean afterLast() throws ULjException;

    /**
     * This method moves the cursor to the front of the result set, just before
     * the first row.
     *
     * @return true if successful, false otherwise
     * @throws ULjException General exception class
     */
    public boolean beforeFirst() throws ULjException;

    /**
     * This method moves the cursor to the first row in the result set.
     *
     * @return true if successful, false otherwise
     * @throws ULjException General exception class
     */
    public boolean first() throws ULjException;

    /**
     * This method moves the cursor to the last row in the result set.
     *
     * @return true if successful, false otherwise
     * @throws ULjException General exception class
     */
    public boolean last() throws ULjException;

    /**
     * This method moves the cursor forward or backward a relative number
     * of rows from the current row.
     *
     * @param offset Number of rows to Jump
     * @return true if the result is a valid row, false otherwise
     * @throws ULjException General exception class
     */
    public boolean relative(int offset) throws ULjException;

    /**
     * This method moves the cursor forward one row from the current row.
     *
     * @return true if position is a valid row
     * @throws ULjException General exception class
     */
    public boolean next() throws ULjException;

    /**
     * This method moves the cursor to the previous row in the result set.
     *
     * @return true if position is a valid row
     * @throws ULjException General exception class
     */
    public boolean previous() throws ULjException;

}
