package com.sybase.persistence;

/**
 * This interface enables applications to retrieve large byte and character data as streams. 
 * Some types of server-data, notably Binary Large Objects (BLOBs) and Character Large Objects
 * (CLOBs) may contain more data than can fit in an application's available memory. This
 * interface solves the problem, allowing applications to
 * <em>stream</em> the large data from the server.
 *
 */
public interface ResultSetWrapper
{
  /**
   * Get the current row.
   */
	public int getRow();

  /**
   * Moves the cursor to the given row number in this result set object. 
   * 
   * <p>
   * If the row number is
   * positive, the cursor moves to the given row number with respect to the beginning of the result set.
   * The first row is row 1, the second is row 2, and so on. If the given row number is negative, the 
   * cursor moves to an absolute row position with respect to the end of the result set. For example,
   * calling the method <code>absolute(-1)</code> positions the cursor on the last row; calling the method 
   * <code>absolute(-2)</code> moves the cursor to the next-to-last row, and so on. An attempt to position 
   * the cursor beyond the first/last row in the result set leaves the cursor before/after the first/last 
   * row, respectively.
   * </p>
   * 
   * <p>
   * Note: Calling the method <code>absolute(1)</code> is the same as calling the method 
   * <code>first()</code>. Calling <code>absolute(-1)</code> is the same as calling the method 
   * <code>last()</code>.
   * </p>
   * 
   * @param row - the absolute position in the result set
   * @return <code>true</code> if the cursor is on the result set; 
   *         <code>false</code> otherwise
   */
  public boolean absolute( int row );

  /**
   * Positions the cursor after the last record in the result set.
   * 
   * @return <code>true</code> if the cursor is on a valid row; 
   *         <code>false</code> otherwise
   */
  public boolean afterLast();

  /**
   * Positions the cursor before the first record in the result set.
   * 
   * @return <code>true</code> if the cursor is on a valid row; 
   *         <code>false</code> otherwise.
   */
  public boolean beforeFirst();

  /**
   * Release this <code>ResultSetWrapper</code> immediately.
   */
  public void close();

  /**
   * Gets the total number of rows this <code>ResultSetWrapper</code> contains.
   * 
   * @return The total number of rows this <code>ResultSetWrapper</code> contains.
   */
  public int count();
  
  /**
   * Positions the cursor on the first record in the result set.
   * 
   * @return <code>true</code> if the cursor is on a valid row; 
   *         <code>false</code> otherwise
   */
  public boolean first();

  /**
   * Gets the byte array representing the data of the field.
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @param message - the runtime error message if the index is invalid
   * @return the byte array representing the data of the field
   */
  public byte[] getBinary( int index, String message );

  /**
   * Gets an <code>InputStream</code> object of a BLOB object in the data source.
   * 
   * <p>
   * <strong>Warning:</strong>  all the methods on an 
   * <code>InputStream</code> must be fully executed
   * before calling <code>next()</code> on the
   * <code>ResultSetWrapper</code> or closing its parent
   * <code>Statement</code> object. 
   * </p>
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @return an input stream that contains all the data resulting in a 
   *         BLOB object
   */
  public java.io.InputStream getBlobInputStream( int index );

  /**
   * Gets the <code>boolean</code> value of the cursor position of the column whose name 
   * is passed as a parameter.
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @param message - the runtime error message if the index is invalid
   * @return the <code>boolean</code> value; <code>false</code> if the value is null or 0
   */
  public boolean getBoolean( int index, String message );

  /**
   * Return the byte value of the cursor position of the column whose name 
   * is passed as a parameter.
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @param message - the runtime error message if the index is invalid
   * @return the byte value; 0 if the value is null
   */
  public byte getByte( int index, String message );

  /**
   * Gets the <code>char</code> value from the cursor position of the column whose name is passed 
   * as a parameter.
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @param message - the runtime error message if the index is invalid
   * @return the <code>char</code> value; <code>\u0000</code> if the value is null
   */
  public char getChar( int index, String message );

  /**
   * Gets a <code>Reader</code> of a CLOB object in the data source.
   * 
   * <p>
   * Warning: all the methods on a 
   * <code>Reader</code> must be fully executed before calling <code>next()</code> or <code>first()</code> 
   * on the <code>ResultSet</code>.
   * </p>
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @return a character stream that contains all the data resulting 
   *         in a CLOB object; if the value is null, then <code>null</code> is returned
   */
  public java.io.Reader getClobReader( int index );

  /**
   * Gets a connection profile that represents the default Database configuration of the
   * <code>ResultSetWrapper</code>.
   * 
   * @return the connection profile
   */
  public ConnectionProfile getConnectionProfile();

  /**
   * Gets the date value from the cursor position of the column whose name is passed 
   * as a parameter.
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @param message - the runtime error message if the index is invalid
   * @return the <code>Date</code> value; <code>null</code> if the value is null
   */
  public java.sql.Date getDate( int index, String message );

  /**
   * Gets the dateTime value from the cursor position of the column whose name is 
   * passed as a parameter.
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @param message - the runtime error message if the index is invalid
   * @return the <code>Timestamp</code> value; <code>null</code> if the value is null
   */
  public java.sql.Timestamp getDateTime( int index, String message );

  /**
   * Gets the decimal value from the cursor position of the column whose name is 
   * passed as a parameter.
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @param message - the runtime error message if the index is invalid
   * @return the <code>BigDecimal</code> value; <code>null</code> if the value is null  
   */
  public java.math.BigDecimal getDecimal(int index, String message);

  /**
   * Gets the double value from the cursor position of the column whose name is passed 
   * as a parameter.
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @param message - the runtime error message if the index is invalid
   * @return the double value; 0 if the value is null  
   */
  public double getDouble( int index, String message );

  /**
   * Gets the float value from the cursor position of the column whose name is passed 
   * as a parameter.
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @param message - the runtime error message if the index is invalid
   * @return the float value, 0 if the value is null  
   */
  public float getFloat( int index, String message );

  /**
   * Gets the integer value from the cursor position of the column whose name is passed 
   * as a parameter.
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @param message - the runtime error message if the index is invalid
   * @return the integer value, 0 if the value is null  
   */
  public int getInt( int index, String message );

  /**
   * Gets the large integer value from the cursor position of the column whose name 
   * is passed as a parameter.
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @param message - the runtime error message if the index is invalid
   * @return the BigInteger value, <code>null</code> if the value is null  
   */
  public java.math.BigInteger getInteger( int index, String message );

  /**
   * Gets the long integer value from the cursor position of the column whose name 
   * is passed as a parameter.
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @param message - the runtime error message if the index is invalid
   * @return the large integer value, 0 if the value is null 
   */
  public long getLong( int index, String message );

  /**
   * Gets the nullable binary value of the cursor position of the column whose name 
   * is passed as a parameter.
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @param message - the runtime error message if the index is invalid
   * @return the binary value; <code>null</code> if the value is null 
   */
  public byte[] getNullableBinary( int index, String message );

  /**
   * Gets the nullable <code>boolean</code> value from the cursor position of the column whose name 
   * is passed as a parameter.
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @param message - the runtime error message if the index is invalid
   * @return the nullable <code>boolean</code> value, <code>null</code>, if the value is null 
   */
  public Boolean getNullableBoolean( int index, String message );

  /**
   * Gets the nullable byte value from the cursor position of the column whose name 
   * is passed as a parameter. 
   * @param index - the ordinal position of the field; the first field has number 1
   * @param message - the runtime error message if the index is invalid
   * @return the nullable byte value, <code>null</code> if the value is null 
   */
  public Byte getNullableByte( int index, String message );

  /**
   * Gets the nullable <code>char</code> value from the cursor position of the column whose name 
   * is passed as a parameter.
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @param message - the runtime error message if the index is invalid
   * @return the nullable character value, <code>null</code> if the value is null 
   */
  public Character getNullableChar( int index, String message );

  /**
   * Gets the nullable <code>date</code> value from the cursor position of the column whose name 
   * is passed as a parameter.
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @param message - the runtime error message if the index is invalid
   * @return the nullable <code>date</code> value, <code>null</code> if the value is null 
   */
  public java.sql.Date getNullableDate( int index, String message );

  /**
   * Gets the nullable <code>datetime</code> value from the cursor position of the column 
   * whose name is passed as a parameter.
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @param message - the runtime error message if the index is invalid
   * @return the nullable <code>datetime</code> value, 
   *         <code>null</code> if the value is null 
   */
  public java.sql.Timestamp getNullableDateTime( int index, String message );

  /**
   * Gets the nullable <code>decimal</code> value from the cursor position of the column 
   * whose name is passed as a parameter.
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @param message - the runtime error message if the index is invalid
   * @return the nullable <code>decimal</code> value, 
   *         <code>null</code> if the value is null 
   */
  public java.math.BigDecimal getNullableDecimal( int index, String message ); 

  /**
   * Gets the nullable <code>double</code> value from the cursor position of the column 
   * whose name is passed as a parameter.
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @param message - the runtime error message if the index is invalid
   * @return the nullable <code>double</code> value, 
   *         <code>null</code> if the value is null 
   */
  public Double getNullableDouble( int index, String message );

  /**
   * Gets the nullable <code>float</code> value from the cursor position of the column 
   * whose name is passed as a parameter.
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @param message - the runtime error message if the index is invalid
   * @return the nullable <code>float</code> value, 
   *         <code>null</code> if the value is null 
   */
  public Float getNullableFloat( int index, String message );
  
  /**
   * Gets the nullable <code>int</code> value from the cursor position of the column 
   * whose name is passed as a parameter.
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @param message - the runtime error message if the index is invalid
   * @return the nullable <code>int</code> value, 
   *         <code>null</code> if the value is null  
   */
  public Integer getNullableInt( int index, String message );

  /**
   * Gets the nullable large <code>int</code> value from the cursor position of the column 
   * whose name is passed as a parameter.
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @param message - the runtime error message if the index is invalid
   * @return the nullable large <code>int</code> value, 
   *         <code>null</code> if the value is null  
   */
  public java.math.BigInteger getNullableInteger( int index, String message );

  /**
   * Gets the nullable long <code>integer</code> value from the cursor position of the column 
   * whose name is passed as a parameter.
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @param message - the runtime error message if the index is invalid
   * @return the long nullable <code>integer</code> value, 
   *         <code>null</code> if the value is null  
   */
  public Long getNullableLong( int index, String message );

  /**
   * Gets the nullable <code>short</code> value from the cursor position of the column 
   * whose name is passed as a parameter.
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @param message - the runtime error message if the index is invalid
   * @return the nullable <code>short</code> value, 
   *         <code>null</code> if the value is null   
   */
  public Short getNullableShort( int index, String message );

  /**
   * Gets the nullable <code>string</code> value from the cursor position of the column 
   * whose name is passed as a parameter.
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @param message - the runtime error message if the index is invalid
   * @return the nullable <code>string</code> value, 
   *         <code>null</code> if the value is null
   */
  public String getNullableString( int index, String message );

  /**
   * Gets the nullable <code>time</code> value from the cursor position of the column 
   * whose name is passed as a parameter.
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @param message - the runtime error message if the index is invalid
   * @return the nullable <code>time</code> value, 
   *         <code>null</code> if the value is null
   */
  public java.sql.Time getNullableTime( int index, String message );

  /**
   * Gets the <code>short</code> value from the cursor position of the column 
   * whose name is passed as a parameter.
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @param message - the runtime error message if the index is invalid
   * @return the short value, 
   *         0 if the value is null
   */
  public short getShort( int index, String message );

  /**
   * Gets the string value from the cursor position of the column 
   * whose name is passed as a parameter.
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @param message - the runtime error message if the index is invalid
   * @return the string value, <code>null</code> if the value is null
   */
  public String getString( int index, String message );

  /**
   * Gets the time value from the cursor position of the column 
   * whose name is passed as a parameter.
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @param message - the runtime error message if the index is invalid
   * @return the time value, <code>null</code> if the value is null
   */
  public java.sql.Time getTime( int index, String message );
  
  /**
   * Gets a value indicating whether the field at the cursor position is null.
   * 
   * @param index - the ordinal position of the field; the first field has number 1
   * @return <code>true</code> if the field contains a null value at the cursor position; 
   *         <code>false</code> otherwise
   */
  public boolean isNull(int index);
  
  /**
   * Moves the cursor to the last row in this result set object.
   * 
   * @return <code>true</code> if the cursor is on a valid row; 
   *         <code>false</code> if there are no rows in the result set
   */
  public boolean last();
  
  /**
   * Moves the cursor to the next row in this result set object. 
   * 
   * @return <code>true</code> if the cursor is on a valid row; 
   *         <code>false</code> if there are no rows left in the result set
   */
  public boolean next();
  
  /**
   * Moves the cursor to the previous row in this result set object. An attempt to position 
   * the cursor before the first row in the result set leaves the cursor before the first row.
   * 
   * @return <code>true</code> if the cursor is on a valid row; 
   *         <code>false</code> if there are no rows left in the result set
   */
  public boolean previous();

  /**
   * Moves the cursor a relative number of rows either positive or negative. Attempting to move 
   * beyond the first/last row in the result set, positions the cursor beyond the first/last row, 
   * respectively. Calling the method <code>relative(0)</code> does not move the cursor. 
   * 
   * <p>
   * Note: Calling the method <code>relative(1)</code> is the same as calling the method 
   * <code>next()</code> and calling the method <code>relative(-1)</code> is the same as calling 
   * the method <code>previous()</code>.
   * </p>
   * 
   * @param rows - the number of rows to move the cursor
   * @return <code>true</code> if the cursor is on a row; 
   *         <code>false</code> otherwise
   */
  public boolean relative( int rows );
  
  /**
   * Reports whether the last column read in this result set had a value of <code>null</code>.
   * 
   * @return <code>true</code> if the last column value read had a value of <code>null</code>; 
   *         <code>false</code> otherwise
   */
  public boolean wasNull();
  
}
