package com.sybase.persistence;

import java.io.OutputStream;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Wrapper for Java PreparedStatement.
 * 
 */
public interface StatementWrapper
{

	/** Closes the statement. */
	void close();

	/**
	 * Execute the statement without returning the result set
	 */
	void execute();

	/**
	 * Executes the statement and returns its result set.
	 * 
	 * @return the result set
	 */
	ResultSetWrapper executeQuery();

	/** Retrieve the BLOB output stream for storing binary data. */
	OutputStream getBlobOutputStream(int index, String blobType);

	/**
	 * Every setter below takes a parameter index and dbType, the database type name of the target
	 * column. The setNullable forms take object types so a null can be passed; the primitive forms
	 * cannot carry null.
	 */
	ConnectionProfile getConnectionProfile();

	/**
	 * Retrieve the CLOB writer for writing character data.
	 * 
	 * @param index
	 *          index is the index the value is to be set at
	 * @param clobType
	 *          the CLOB type of the underlying database
	 */
	Writer getClobWriter(int index, String clobType);

	/**
	 * Sets the specified byte array at the specified index.
	 * 
	 * @param index
	 * @param dbType
	 * @param value
	 */
	void setBinary(int index, String dbType, byte[] value);

	/** Sets the specified boolean value at the specified index. */
	void setBoolean(int index, String dbType, boolean value);

	/** Sets the specified byte value at the specified index. */
	void setByte(int index, String dbType, byte value);

	/** Sets the specified char value at the specified index. */
	void setChar(int index, String dbType, char value);

	/** Sets the specified Date value at the specified index. */
	void setDate(int index, String dbType, Date value);

	/** Sets the specified DateTime value at the specified index. */
	void setDateTime(int index, String dbType, Timestamp value);

	/** Sets the specified decimal value at the specified index. */
	void setDecimal(int index, String dbType, BigDecimal value);

	/** Sets the specified double value at the specified index. */
	void setDouble(int index, String dbType, double value);

	/** Sets the specified float value at the specified index. */
	void setFloat(int index, String dbType, float value);

	/** Sets the specified integer value at the specified index. */
	void setInt(int index, String dbType, int value);

	/** Sets the specified integer value at the specified index. */
	void setInteger(int index, String dbType, BigInteger value);

	/** Sets the specified long value at the specified index. */
	void setLong(int index, String dbType, long value);

	/** Sets the specified array of bytes value at the specified index. */
	void setNullableBinary(int index, String dbType, byte[] value);

	/** Sets the specified Boolean value at the specified index. */
	void setNullableBoolean(int index, String dbType, Boolean value);

	/** Sets the specified Byte value at the specified index. */
	void setNullableByte(int index, String dbType, Byte value);

	/** Sets the specified Character value at the specified index. */
	void setNullableChar(int index, String dbType, Character value);

	/** Sets the specified Date value at the specified index. */
	void setNullableDate(int index, String dbType, Date value);

	/** Sets the specified DateTime value at the specified index. */
	void setNullableDateTime(int index, String dbType,
			Timestamp value);

	/** Sets the specified Decimal value at the specified index. */
	void setNullableDecimal(int index, String dbType,
			BigDecimal value);

	/** Sets the specified Double value at the specified index. */
	void setNullableDouble(int index, String dbType, Double value);

	/** Sets the specified Float value at the specified index. */
	void setNullableFloat(int index, String dbType, Float value);

	/** Sets the specified Integer value at the specified index. */
	void setNullableInt(int index, String dbType, Integer value);

	/** Sets the specified Integer value at the specified index. */
	void setNullableInteger(int index, String dbType,
			BigInteger value);

	/** Sets the specified Long value at the specified index. */
	void setNullableLong(int index, String dbType, Long value);

	/** Sets the specified Short value at the specified index. */
	void setNullableShort(int index, String dbType, Short value);

	/** Sets the specified String value at the specified index. */
	void setNullableString(int index, String dbType, String value);

	/** Sets the specified Time value at the specified index. */
	void setNullableTime(int index, String dbType, Time value);

	/** Sets the specified short value at the specified index. */
	void setShort(int index, String dbType, short value);

	/** Sets the specified String value at the specified index. */
	void setString(int index, String dbType, String value);

	/** Sets the specified Time value at the specified index. */
	void setTime(int index, String dbType, Time value);
}
