package com.sybase.afx.ulj;

import com.welredex.ultralitejni12.DecimalNumber;
import com.welredex.ultralitejni12.ResultSet;
import com.welredex.ultralitejni12.ULjException;
import com.sybase.afx.util.BinaryUtil;
import com.sybase.persistence.ConnectionProfile;
import com.sybase.persistence.PersistenceException;
import com.sybase.persistence.ResultSetWrapper;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Static methods for handling ResultSet and ResultSetWrapper objects.
 * These actually provide methods for reading things from either, despite the class name.
 */
public abstract class ResultUtil
{
	/**
	 * Write a "result row" entry to the SQL trace, if tracing is enabled
	 * for the given connection profile.
	 */
	public static void traceResult(ConnectionProfile connectionProfile)
	{
		// The ResultSetWrapper next uses this, so both next variants write the same "result row"
		// text.
		if (SqlTrace.getEnabled(connectionProfile))
			SqlTrace.log(connectionProfile, "result row");
	}
	
	/**
	 * Move to the next row of a result set, tracing the row if tracing is enabled.
	 *
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @return true if a row is loaded, otherwise return false
	 */
	public static boolean next(ConnectionProfile connectionProfile, ResultSet resultSet)
		throws ULjException
	{
		// A row is traced only after one was actually loaded. The number of "result row" lines
		// therefore equals the number of rows read.
		boolean rc = resultSet.next();
		if ( rc
			&& SqlTrace.getEnabled(connectionProfile))
		{
			SqlTrace.log(connectionProfile, "result row");
		}
		return rc;
	}

	/**
	 * Close a result set, tracing the number of selected rows if tracing is enabled.
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @param rowCount
	 *            The number of rows.
	 */
	public static void close(ConnectionProfile connectionProfile, ResultSet resultSet, int rowCount)
		throws ULjException
	{
		if (SqlTrace.getEnabled(connectionProfile))
		{
			// The count is logged before close, so it appears even if close throws. The plural
			// follows rowCount: 1 gives "--- 1 row selected", while 0 or 2 give "rows".
			SqlTrace.log(connectionProfile, "--- " + rowCount + " row" +
				(rowCount == 1 ? "" : "s") + " selected");
		}
		// The result set is closed whether or not tracing is enabled.
		resultSet.close();
	}
	
	/**
	 * Get a string value (non-null!) from a model in a result set.  Use this
	 * when a model variable of type String must have a valid value.  If you desire
	 * a nullable String, use {@link #getNullableString}.
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @param modelVariable
	 *            Name of model variable
	 * @param position
	 *            Position of model variable
	 * @return the string with length zero if a null value was encountered.
	 */
	public static String getString(ConnectionProfile connectionProfile,
		ResultSet resultSet, String modelVariable, int position)
		throws ULjException
	{
		// The trace line is written inside getNullableString, before the "" default is applied.
		// For a stored null the trace shows "null" even though "" is returned.
		String value = getNullableString(connectionProfile, resultSet, modelVariable, position);
		if (value == null)
			value = "";
		return value;
	}
	
	/**
	 * Get a binary value from a model in a result set.  This behaves like
	 * {@link #getNullableBinary}.
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @param modelVariable
	 *            Name of model variable
	 * @param position
	 *            Position of model variable
	 * @return the binary data, or null if a null value was encountered.
	 */
	public static byte[] getBinary(ConnectionProfile connectionProfile,
		ResultSet resultSet, String modelVariable, int position)
		throws ULjException
	{
		// Unlike the other non-null getters, no default is substituted here. A stored null is
		// returned as null, not as an empty array.
		return getNullableBinary(connectionProfile, resultSet, modelVariable, position);
	}
	
	/**
	 * Get a boolean (non-null!) from a model in a result set.  Use this
	 * when a model variable of type boolean must have a valid value.  If you desire
	 * a nullable boolean, use {@link #getNullableBoolean}.
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @param modelVariable
	 *            Name of model variable
	 * @param position
	 *            Position of model variable
	 */
	public static boolean getBoolean(ConnectionProfile connectionProfile,
		ResultSet resultSet, String modelVariable, int position)
		throws ULjException
	{
		// Unlike getNullableBoolean, no comparison with 1 happens here. The mapping is whatever
		// resultSet.getBoolean does, and there is no isNull check.
		boolean value = resultSet.getBoolean(position);
		if (SqlTrace.getEnabled(connectionProfile))
		{
			SqlTrace.logIndent(connectionProfile, modelVariable + " = " + value);
		}
		return value;
	}
	
	/**
	 * Get a char (non-null!) from a model in a result set.  Use this
	 * when a model variable of type char must have a valid value.  If you desire
	 * a nullable char, use {@link #getNullableChar}.
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @param modelVariable
	 *            Name of model variable
	 * @param position
	 *            Position of model variable
	 */
	public static char getChar(ConnectionProfile connectionProfile,
		ResultSet resultSet, String modelVariable, int position)
		throws ULjException
	{
		char value = 0;
		String strValue = resultSet.getString(position);
		if (SqlTrace.getEnabled(connectionProfile))
		{
			// The trace shows the raw string, not the character returned. For "abc" it logs "abc"
			// while 'a' is returned.
			SqlTrace.logIndent(connectionProfile, modelVariable + " = " + strValue);
		}
		// A null and an empty string both leave value at 0, so the caller gets '\0' for both and
		// cannot tell them apart.
		if (strValue != null)
		{
			if (strValue.length() != 0)
				value = strValue.charAt(0);
		}
		return value;
	}
	
	/**
	 * Get a byte (non-null!) from a model in a result set.  Use this
	 * when a model variable of type byte must have a valid value.  If you desire
	 * a nullable value, use {@link #getNullableByte}.
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @param modelVariable
	 *            Name of model variable
	 * @param position
	 *            Position of model variable
	 */
	public static byte getByte(ConnectionProfile connectionProfile,
		ResultSet resultSet, String modelVariable, int position)
		throws ULjException
	{
		// The non-null getters make no isNull check. For a null column the result is whatever
		// resultSet.getInt returns.
		int intValue = resultSet.getInt(position);
		// The cast keeps only the low 8 bits, so values outside -128..127 wrap: 200 becomes -56
		// and 300 becomes 44. The trace shows the wrapped value, not the stored one.
		byte value = (byte)intValue;
		if (SqlTrace.getEnabled(connectionProfile))
		{
			SqlTrace.logIndent(connectionProfile, modelVariable + " = " + value);
		}
		return value;
	}
	
	/**
	 * Get a short (non-null!) from a model in a result set.  Use this
	 * when a model variable of type short must have a valid value.  If you desire
	 * a nullable value, use {@link #getNullableShort}.
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @param modelVariable
	 *            Name of model variable
	 * @param position
	 *            Position of model variable
	 */
	public static short getShort(ConnectionProfile connectionProfile,
		ResultSet resultSet, String modelVariable, int position)
		throws ULjException
	{
		int intValue = resultSet.getInt(position);
		// The cast keeps only the low 16 bits, so 40000 becomes -25536 and 70000 becomes 4464. The
		// trace shows the narrowed value.
		short value = (short)intValue;
		if (SqlTrace.getEnabled(connectionProfile))
		{
			SqlTrace.logIndent(connectionProfile, modelVariable + " = " + value);
		}
		return value;
	}
	
	/**
	 * Get an int (non-null!) from a model in a result set.  Use this
	 * when a model variable of type int must have a valid value.  If you desire
	 * a nullable value, use {@link #getNullableInt}.
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @param modelVariable
	 *            Name of model variable
	 * @param position
	 *            Position of model variable
	 */
	public static int getInt(ConnectionProfile connectionProfile,
		ResultSet resultSet, String modelVariable, int position)
		throws ULjException
	{
		int intValue = resultSet.getInt(position);
		int value = intValue;
		if (SqlTrace.getEnabled(connectionProfile))
		{
			SqlTrace.logIndent(connectionProfile, modelVariable + " = " + value);
		}
		return value;
	}
	
	/**
	 * Get a long (non-null!) from a model in a result set.  Use this
	 * when a model variable of type long must have a valid value.  If you desire
	 * a nullable value, use {@link #getNullableLong}.
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @param modelVariable
	 *            Name of model variable
	 * @param position
	 *            Position of model variable
	 */
	public static long getLong(ConnectionProfile connectionProfile,
		ResultSet resultSet, String modelVariable, int position)
		throws ULjException
	{
		long longValue = resultSet.getLong(position);
		long value = longValue;
		if (SqlTrace.getEnabled(connectionProfile))
		{
			SqlTrace.logIndent(connectionProfile, modelVariable + " = " + value);
		}
		return value;
	}
	
	/**
	 * Get a float (non-null!) from a model in a result set.  Use this
	 * when a model variable of type float must have a valid value.  If you desire
	 * a nullable value, use {@link #getNullableFloat}.
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @param modelVariable
	 *            Name of model variable
	 * @param position
	 *            Position of model variable
	 */
	public static float getFloat(ConnectionProfile connectionProfile,
		ResultSet resultSet, String modelVariable, int position)
		throws ULjException
	{
		float floatValue = resultSet.getFloat(position);
		float value = floatValue;
		if (SqlTrace.getEnabled(connectionProfile))
		{
			SqlTrace.logIndent(connectionProfile, modelVariable + " = " + value);
		}
		return value;
	}

	/**
	 * Get a double (non-null!) from a model in a result set.  Use this
	 * when a model variable of type double must have a valid value.  If you desire
	 * a nullable value, use {@link #getNullableDouble}.
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @param modelVariable
	 *            Name of model variable
	 * @param position
	 *            Position of model variable
	 */
	public static double getDouble(ConnectionProfile connectionProfile,
		ResultSet resultSet, String modelVariable, int position)
		throws ULjException
	{
		double doubleValue = resultSet.getDouble(position);
		double value = doubleValue;
		if (SqlTrace.getEnabled(connectionProfile))
		{
			SqlTrace.logIndent(connectionProfile, modelVariable + " = " + value);
		}
		return value;
	}
	
	/**
	 * Get a Decimal (non-null!) from a model in a result set.  Use this
	 * when a model variable of type Decimal must have a valid value.  If you desire
	 * a nullable value, use {@link #getNullableDecimal}.
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @param modelVariable
	 *            Name of model variable
	 * @param position
	 *            Position of model variable
	 */
	public static java.math.BigDecimal getDecimal(ConnectionProfile connectionProfile,
		ResultSet resultSet, String modelVariable, int position)
		throws ULjException
	{
		java.math.BigDecimal value = 
			getNullableDecimal(connectionProfile, resultSet, modelVariable, position);
		if (value == null)
			value = new java.math.BigDecimal("0");
		return value;
	}
	
	/**
	 * Get an Integer (non-null!) from a model in a result set.  Use this
	 * when a model variable of type Integer must have a valid value.  If you desire
	 * a nullable value, use {@link #getNullableInteger}.
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @param modelVariable
	 *            Name of model variable
	 * @param position
	 *            Position of model variable
	 */
	public static java.math.BigInteger getInteger(ConnectionProfile connectionProfile,
		ResultSet resultSet, String modelVariable, int position)
		throws ULjException
	{
		java.math.BigInteger value =
			getNullableInteger(connectionProfile, resultSet, modelVariable, position);
		if (value == null)
			value = new java.math.BigInteger("0");
		return value;
	}

	/**
	 * Get a Date (non-null!) from a model in a result set.  Use this
	 * when a model variable of type Date must have a valid value.  If you desire
	 * a nullable value, use {@link #getNullableDate}.
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @param modelVariable
	 *            Name of model variable
	 * @param position
	 *            Position of model variable
	 */
	public static java.sql.Date getDate(ConnectionProfile connectionProfile,
		ResultSet resultSet, String modelVariable, int position)
		throws ULjException
	{
		java.sql.Date value =
			getNullableDate(connectionProfile, resultSet, modelVariable, position);
		if (value == null)
			value = java.sql.Date.valueOf("1900-01-01");
		return value;
	}
	
	/**
	 * Get a Time (non-null!) from a model in a result set.  Use this
	 * when a model variable of type Time must have a valid value.  If you desire
	 * a nullable value, use {@link #getNullableTime}.
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @param modelVariable
	 *            Name of model variable
	 * @param position
	 *            Position of model variable
	 */
	public static java.sql.Time getTime(ConnectionProfile connectionProfile,
		ResultSet resultSet, String modelVariable, int position)
		throws ULjException
	{
		java.sql.Time value =
			getNullableTime(connectionProfile, resultSet, modelVariable, position);
		if (value == null)
			value = java.sql.Time.valueOf("00:00:00");
		return value;
	}

	/**
	 * Get a Date/Time (non-null!) from a model in a result set.  Use this
	 * when a model variable of type Date/Time must have a valid value.  If you desire
	 * a nullable value, use {@link #getNullableDateTime}.
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @param modelVariable
	 *            Name of model variable
	 * @param position
	 *            Position of model variable
	 */
	public static java.sql.Timestamp getDateTime(ConnectionProfile connectionProfile,
		ResultSet resultSet, String modelVariable, int position)
		throws ULjException
	{
		java.sql.Timestamp value =
			getNullableDateTime(connectionProfile, resultSet, modelVariable, position);
		if (value == null)
			value = java.sql.Timestamp.valueOf("1900-01-01 00:00:00");
		return value;

	}
	
	/**
	 * Get a nullable String value from a result set.  A nullable value means that the
	 * return value could be null, so it is advised that the customization check if the
	 * return value is null.
	 * <p>
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @param modelVariable
	 *            Name of model variable
	 * @param position
	 *            Position of model variable
	 * @return the String, or null if a null value was encountered.
	 */
	public static String getNullableString(ConnectionProfile connectionProfile,
		ResultSet resultSet, String modelVariable, int position)
		throws ULjException
	{
		String value;
		// isNull is checked before reading so that a stored null is returned as null instead of
		// going through getString.
		if (resultSet.isNull(position))
		{
			value = null;
		}
		else
		{
			value = resultSet.getString(position);
		}
		if (SqlTrace.getEnabled(connectionProfile))
		{
			SqlTrace.logIndent(connectionProfile, modelVariable + " = " + value);
		}
		return value;
	}
	
	/**
	 * Get a nullable Binary value from a result set.  A nullable value means that the
	 * return value could be null, so it is advised that the customization check if the
	 * return value is null.
	 * <p>
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @param modelVariable
	 *            Name of model variable
	 * @param position
	 *            Position of model variable
	 * @return the Binary data, or null if null was encountered.  
	 */
	public static byte[] getNullableBinary(ConnectionProfile connectionProfile,
		ResultSet resultSet, String modelVariable, int position)
		throws ULjException
	{
		byte[] value;
		// isNull is checked first, so a null column never reaches getBytes and the trace below can
		// print "null".
		if (resultSet.isNull(position))
		{
			value = null;
		}
		else
		{
			value = resultSet.getBytes(position);
		}
		if (SqlTrace.getEnabled(connectionProfile))
		{
			// Binary data is traced as base-16 text. null is written out literally because
			// toStringBase16 is only called on a non-null array.
			SqlTrace.logIndent(connectionProfile, modelVariable + " = " + (value==null ? "null" : 
				BinaryUtil.toStringBase16(value)));
		}
		return value;
	}
	
	/**
	 * Get a nullable Boolean value from a result set.  A nullable value means that the
	 * return value could be null, so it is advised that the customization check if the
	 * return value is null.
	 * <p>
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @param modelVariable
	 *            Name of model variable
	 * @param position
	 *            Position of model variable
	 * @return the Boolean instance, or null, if a null was encountered
	 */
	public static Boolean getNullableBoolean(ConnectionProfile connectionProfile,
		ResultSet resultSet, String modelVariable, int position)
		throws ULjException
	{
		// A stored value of 1 is true, any other non-null value is false.
		Boolean value;
		if (resultSet.isNull(position))
		{
			value = null;
		}
		else
		{
			// The column is read with getInt and compared with 1, so a stored 2 or -1 gives FALSE
			// rather than TRUE.
			if (resultSet.getInt(position) == 1)
				value = Boolean.TRUE;
			else
				value = Boolean.FALSE;
		}
		if (SqlTrace.getEnabled(connectionProfile))
		{
			SqlTrace.logIndent(connectionProfile, modelVariable + " = " + value);
		}
		return value;
	}

	/**
	 * Get a nullable Character value from a result set.  A nullable value means that the
	 * return value could be null, so it is advised that the customization check if the
	 * return value is null.
	 * <p>
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @param modelVariable
	 *            Name of model variable
	 * @param position
	 *            Position of model variable
	 * @return the first Character of the value ('\0' for an empty value), or null if a null value was encountered.
	 */
	public static Character getNullableChar(ConnectionProfile connectionProfile,
		ResultSet resultSet, String modelVariable, int position)
		throws ULjException
	{
		Character value;
		if (resultSet.isNull(position))
		{
			value = null;
		}
		else
		{
			String str = resultSet.getString(position);
			if (str != null)
			{
				// An empty, non-null value is mapped to '\0' so that charAt(0) below has a
				// character to read. "x" gives 'x', and "" gives '\0'.
				if (str.length() == 0)
					str = "\0";
			}
			// Only the first character is kept, so "abc" gives 'a'. A stored null never reaches
			// this line because isNull is checked first.
			value = Character.valueOf(str.charAt(0));
		}
		if (SqlTrace.getEnabled(connectionProfile))
		{
			SqlTrace.logIndent(connectionProfile, modelVariable + " = " + value);
		}
		return value;
	}
	
	/**
	 * Get a nullable Byte value from a result set.  A nullable value means that the
	 * return value could be null, so it is advised that the customization check if the
	 * return value is null.
	 * <p>
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @param modelVariable
	 *            Name of model variable
	 * @param position
	 *            Position of model variable
	 * @return the Byte instance, or null if a null value was encountered
	 */
	public static Byte getNullableByte(ConnectionProfile connectionProfile,
		ResultSet resultSet, String modelVariable, int position)
		throws ULjException
	{
		Byte value;
		if (resultSet.isNull(position))
		{
			value = null;
		}
		else
		{
			int intValue = resultSet.getInt(position);
			// This uses the same 8-bit narrowing as getByte, so a stored 200 gives Byte -56.
			value = Byte.valueOf((byte)intValue);
		}
		if (SqlTrace.getEnabled(connectionProfile))
		{
			SqlTrace.logIndent(connectionProfile, modelVariable + " = " + value);
		}
		return value;
	}

	/**
	 * Get a nullable Short value from a result set.  A nullable value means that the
	 * return value could be null, so it is advised that the customization check if the
	 * return value is null.
	 * <p>
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @param modelVariable
	 *            Name of model variable
	 * @param position
	 *            Position of model variable
	 * @return the Short instance, or null if a null value was encountered
	 */
	public static Short getNullableShort(ConnectionProfile connectionProfile,
		ResultSet resultSet, String modelVariable, int position)
		throws ULjException
	{
		Short value;
		if (resultSet.isNull(position))
		{
			value = null;
		}
		else
		{
			int intValue = resultSet.getInt(position);
			// This uses the same 16-bit narrowing as getShort, so a stored 40000 gives Short
			// -25536.
			value = Short.valueOf((short)intValue);
		}
		if (SqlTrace.getEnabled(connectionProfile))
		{
			SqlTrace.logIndent(connectionProfile, modelVariable + " = " + value);
		}
		return value;
	}

	/**
	 * Get a nullable Integer value from a result set.  A nullable value means that the
	 * return value could be null, so it is advised that the customization check if the
	 * return value is null.
	 * <p>
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @param modelVariable
	 *            Name of model variable
	 * @param position
	 *            Position of model variable
	 * @return the Integer instance, or null if a null value was encountered
	 */
	public static Integer getNullableInt(ConnectionProfile connectionProfile,
		ResultSet resultSet, String modelVariable, int position)
		throws ULjException
	{
		Integer value;
		if (resultSet.isNull(position))
		{
			value = null;
		}
		else
		{
			int intValue = resultSet.getInt(position);
			value = Integer.valueOf(intValue);
		}
		if (SqlTrace.getEnabled(connectionProfile))
		{
			SqlTrace.logIndent(connectionProfile, modelVariable + " = " + value);
		}
		return value;
	}
	
	/**
	 * Get a nullable Long value from a result set.  A nullable value means that the
	 * return value could be null, so it is advised that the customization check if the
	 * return value is null.
	 * <p>
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @param modelVariable
	 *            Name of model variable
	 * @param position
	 *            Position of model variable
	 * @return the Long instance, or null if a null value was encountered
	 */
	public static Long getNullableLong(ConnectionProfile connectionProfile,
		ResultSet resultSet, String modelVariable, int position)
		throws ULjException
	{
		Long value;
		if (resultSet.isNull(position))
		{
			value = null;
		}
		else
		{
			long longValue = resultSet.getLong(position);
			value = Long.valueOf(longValue);
		}
		if (SqlTrace.getEnabled(connectionProfile))
		{
			SqlTrace.logIndent(connectionProfile, modelVariable + " = " + value);
		}
		return value;
	}

	/**
	 * Get a nullable Float value from a result set.  A nullable value means that the
	 * return value could be null, so it is advised that the customization check if the
	 * return value is null.
	 * <p>
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @param modelVariable
	 *            Name of model variable
	 * @param position
	 *            Position of model variable
	 * @return the Float instance, or null if a null value was encountered
	 */
	public static Float getNullableFloat(ConnectionProfile connectionProfile,
		ResultSet resultSet, String modelVariable, int position)
		throws ULjException
	{
		Float value;
		if (resultSet.isNull(position))
		{
			value = null;
		}
		else
		{
			float floatValue = resultSet.getFloat(position);
			value = new Float(floatValue);
		}
		if (SqlTrace.getEnabled(connectionProfile))
		{
			SqlTrace.logIndent(connectionProfile, modelVariable + " = " + value);
		}
		return value;
	}

	/**
	 * Get a nullable Double value from a result set.  A nullable value means that the
	 * return value could be null, so it is advised that the customization check if the
	 * return value is null.
	 * <p>
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @param modelVariable
	 *            Name of model variable
	 * @param position
	 *            Position of model variable
	 * @return the Double instance, or null if a null value was encountered
	 */
	public static Double getNullableDouble(ConnectionProfile connectionProfile,
		ResultSet resultSet, String modelVariable, int position)
		throws ULjException
	{
		Double value;
		if (resultSet.isNull(position))
		{
			value = null;
		}
		else
		{
			double doubleValue = resultSet.getDouble(position);
			value = new Double(doubleValue);
		}
		if (SqlTrace.getEnabled(connectionProfile))
		{
			SqlTrace.logIndent(connectionProfile, modelVariable + " = " + value);
		}
		return value;
	}

	/**
	 * Get a nullable Decimal value from a result set.  A nullable value means that the
	 * return value could be null, so it is advised that the customization check if the
	 * return value is null.
	 * <p>
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @param modelVariable
	 *            Name of model variable
	 * @param position
	 *            Position of model variable
	 * @return the Decimal instance, or null if a null value was encountered
	 */
	public static java.math.BigDecimal getNullableDecimal(ConnectionProfile connectionProfile,
		ResultSet resultSet, String modelVariable, int position)
		throws ULjException
	{
		java.math.BigDecimal value;
		// The DecimalNumber is used without a null check, so a stored null has to be caught here
		// by isNull first.
		if (resultSet.isNull(position))
		{
			value = null;
		}
		else
		{
			DecimalNumber decimalValue = resultSet.getDecimalNumber(position); 
			// The value goes through its decimal string, so the BigDecimal keeps that string's
			// digits and scale. "12.50" gives unscaled 1250 with scale 2. That compares equal to
			// 12.5 with compareTo, but equals() returns false.
			value = new java.math.BigDecimal(decimalValue.getString());
		}
		if (SqlTrace.getEnabled(connectionProfile))
		{
			// toPlainString keeps exponent notation out of the trace. Unscaled 1 with scale -3 is
			// logged as "1000" rather than "1E+3".
			SqlTrace.logIndent(connectionProfile, modelVariable + " = " + (value==null ? "null" : value.toPlainString()));
		}
		return value;
	}

	/**
	 * Get a nullable Integer value from a result set.  A nullable value means that the
	 * return value could be null, so it is advised that the customization check if the
	 * return value is null.
	 * <p>
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @param modelVariable
	 *            Name of model variable
	 * @param position
	 *            Position of model variable
	 * @return the Integer instance, or null if a null value was encountered
	 */
	public static java.math.BigInteger getNullableInteger(ConnectionProfile connectionProfile,
		ResultSet resultSet, String modelVariable, int position)
		throws ULjException
	{
		java.math.BigInteger value;
		if (resultSet.isNull(position))
		{
			value = null;
		}
		else
		{
			DecimalNumber decimalValue = resultSet.getDecimalNumber(position); 
			// toBigInteger drops any fraction toward zero: "12.9" gives 12 and "-12.9" gives -12.
			// There is no rounding.
			value = new java.math.BigDecimal(decimalValue.getString()).toBigInteger();
		}
		if (SqlTrace.getEnabled(connectionProfile))
		{
			SqlTrace.logIndent(connectionProfile, modelVariable + " = " + value);
		}
		return value;
	}

	/**
	 * Get a nullable java.sql.Date value from a result set.  A nullable value means that the
	 * return value could be null, so it is advised that the customization check if the
	 * return value is null.
	 * <p>
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @param modelVariable
	 *            Name of model variable
	 * @param position
	 *            Position of model variable
	 * @return the java.sql.Date instance, or null if a null value was encountered
	 */
	public static java.sql.Date getNullableDate(ConnectionProfile connectionProfile,
		ResultSet resultSet, String modelVariable, int position)
		throws ULjException
	{
		java.sql.Date value;
		// tempDate is dereferenced without a check, so a stored null must be caught by isNull
		// before getDate is called.
		if (resultSet.isNull(position))
		{
			value = null;
		}
		else
		{
			// Date, time and timestamp columns are all read through getDate. Its millisecond value
			// is rewrapped as java.sql.Date.
			java.util.Date tempDate = resultSet.getDate(position); 
			value = new java.sql.Date(tempDate.getTime());
		}
		if (SqlTrace.getEnabled(connectionProfile))
		{
			SqlTrace.logIndent(connectionProfile, modelVariable + " = " + value);
		}
		return value;
	}

	/**
	 * Get a nullable java.sql.Time value from a result set.  A nullable value means that the
	 * return value could be null, so it is advised that the customization check if the
	 * return value is null.
	 * <p>
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @param modelVariable
	 *            Name of model variable
	 * @param position
	 *            Position of model variable
	 * @return the java.sql.Time instance, or null if a null value was encountered
	 */
	public static java.sql.Time getNullableTime(ConnectionProfile connectionProfile,
		ResultSet resultSet, String modelVariable, int position)
		throws ULjException
	{
		java.sql.Time value;
		if (resultSet.isNull(position))
		{
			value = null;
		}
		else
		{
			java.util.Date tempDate = resultSet.getDate(position); 
			// The Time is built from the full millisecond value returned by getDate, so the object
			// still carries a date part. Only Time.toString limits the trace to hh:mm:ss.
			value = new java.sql.Time(tempDate.getTime());
		}
		if (SqlTrace.getEnabled(connectionProfile))
		{
			SqlTrace.logIndent(connectionProfile, modelVariable + " = " + value);
		}
		return value;
	}

	/**
	 * Get a nullable java.sql.Timestamp value from a result set.  A nullable value means that the
	 * return value could be null, so it is advised that the customization check if the
	 * return value is null.
	 * <p>
	 * @param connectionProfile
	 *            The Instance this is for
	 *            
	 * @param resultSet
	 *            The Result set.
	 * @param modelVariable
	 *            Name of model variable
	 * @param position
	 *            Position of model variable
	 * @return the java.sql.Timestamp instance, or null if a null value was encountered
	 */
	public static java.sql.Timestamp getNullableDateTime(ConnectionProfile connectionProfile,
		ResultSet resultSet, String modelVariable, int position)
		throws ULjException
	{
		java.sql.Timestamp value;
		if (resultSet.isNull(position))
		{
			value = null;
		}
		else
		{
			java.util.Date tempDate = resultSet.getDate(position); 
			// The Timestamp gets its nanoseconds only from the milliseconds of getDate, so 123 ms
			// gives 123000000 ns and no finer precision.
			value = new java.sql.Timestamp(tempDate.getTime());
		}
		if (SqlTrace.getEnabled(connectionProfile))
		{
			SqlTrace.logIndent(connectionProfile, modelVariable + " = " + value);
		}
		return value;
	}

	//----------   ResultSetWrapper-based methods ----------///
	
	public static boolean next(ResultSetWrapper resultSetWrapper)
	{
		// Only a loaded row is traced, matching next(ConnectionProfile, ResultSet).
		boolean rc = resultSetWrapper.next();
		if (rc)	
			traceResult(resultSetWrapper.getConnectionProfile());
		return rc;
	}

	/**
	 * Get a string value (non-null!) from a model in a result set.  Use this
	 * when a model variable of type String must have a valid value.  If you desire
	 * a nullable String, use {@link #getNullableString}.
	 * @param modelVariable
	 *            Name of model variable
	 * @return the string with length zero if a null value was encountered.
	 */
	public static String getString(ResultSetWrapper resultSetWrapper, String modelVariable, int position)
	{
		// The "" default is applied after getNullableString has traced, so for a stored null the
		// trace shows "null".
		String value = getNullableString(resultSetWrapper, modelVariable, position);
		if (value == null)
			value = "";
		return value;
	}
	
	/**
	 * Get a binary value from a model in a result set.  This behaves like
	 * {@link #getNullableBinary}.
	 * @param modelVariable
	 *            Name of model variable
	 * @return the binary data, or null if a null value was encountered.
	 */
	public static byte[] getBinary(ResultSetWrapper resultSetWrapper, String modelVariable, int position)
	{
		// Here too a stored null comes back as null, not as an empty array.
		return getNullableBinary(resultSetWrapper, modelVariable, position);
	}
	
	/**
	 * Get a boolean (non-null!) from a model in a result set.  Use this
	 * when a model variable of type boolean must have a valid value.  If you desire
	 * a nullable boolean, use {@link #getNullableBoolean}.
	 * @param modelVariable
	 *            Name of model variable
	 */
	public static boolean getBoolean(ResultSetWrapper resultSetWrapper, String modelVariable, int position)
	{
		// The wrapper receives modelVariable as well as position. In the ResultSet-based getters
		// the name is used only for the trace.
		boolean value = resultSetWrapper.getBoolean(position, modelVariable);
		if (SqlTrace.getEnabled(resultSetWrapper.getConnectionProfile()))
		{
			SqlTrace.logIndent(resultSetWrapper.getConnectionProfile(), modelVariable + " = " + value);
		}
		return value;
	}
	
	/**
	 * Get a char (non-null!) from a model in a result set.  Use this
	 * when a model variable of type char must have a valid value.  If you desire
	 * a nullable char, use {@link #getNullableChar}.
	 * @param modelVariable
	 *            Name of model variable
	 */
	public static char getChar(ResultSetWrapper resultSetWrapper, String modelVariable, int position)
	{
		// Whatever the wrapper returns for a null or empty column is passed on as is. No '\0'
		// substitution is made here, unlike getChar for a ResultSet.
		char value = resultSetWrapper.getChar(position, modelVariable);
		if (SqlTrace.getEnabled(resultSetWrapper.getConnectionProfile()))
		{
			SqlTrace.logIndent(resultSetWrapper.getConnectionProfile(), modelVariable + " = " + value);
		}
		return value;
	}
	
	/**
	 * Get a byte (non-null!) from a model in a result set.  Use this
	 * when a model variable of type byte must have a valid value.  If you desire
	 * a nullable value, use {@link #getNullableByte}.
	 * @param modelVariable
	 *            Name of model variable
	 */
	public static byte getByte(ResultSetWrapper resultSetWrapper, String modelVariable, int position)
	{
		int integerValue = resultSetWrapper.getInt(position, modelVariable);
		// Narrowing keeps the low 8 bits, so 200 from the wrapper becomes -56.
		byte byteValue = (byte)integerValue;
		if (SqlTrace.getEnabled(resultSetWrapper.getConnectionProfile()))
		{
			SqlTrace.logIndent(resultSetWrapper.getConnectionProfile(), modelVariable + " = " + byteValue);
		}
		return byteValue;
	}
	
	/**
	 * Get a short (non-null!) from a model in a result set.  Use this
	 * when a model variable of type short must have a valid value.  If you desire
	 * a nullable value, use {@link #getNullableShort}.
	 * @param modelVariable
	 *            Name of model variable
	 */
	public static short getShort(ResultSetWrapper resultSetWrapper, String modelVariable, int position)
	{
		int integerValue = resultSetWrapper.getInt(position, modelVariable);
		// Narrowing keeps the low 16 bits, so 70000 from the wrapper becomes 4464.
		short shortValue = (short)integerValue;
		if (SqlTrace.getEnabled(resultSetWrapper.getConnectionProfile()))
		{
			SqlTrace.logIndent(resultSetWrapper.getConnectionProfile(), modelVariable + " = " + shortValue);
		}
		return shortValue;
	}
	
	/**
	 * Get an int (non-null!) from a model in a result set.  Use this
	 * when a model variable of type int must have a valid value.  If you desire
	 * a nullable value, use {@link #getNullableInt}.
	 * @param modelVariable
	 *            Name of model variable
	 */
	public static int getInt(ResultSetWrapper resultSetWrapper, String modelVariable, int position)
	{
		int value = resultSetWrapper.getInt(position, modelVariable);
		if (SqlTrace.getEnabled(resultSetWrapper.getConnectionProfile()))
		{
			SqlTrace.logIndent(resultSetWrapper.getConnectionProfile(), modelVariable + " = " + value);
		}
		return value;
	}
	
	/**
	 * Get a long (non-null!) from a model in a result set.  Use this
	 * when a model variable of type long must have a valid value.  If you desire
	 * a nullable value, use {@link #getNullableLong}.
	 * @param modelVariable
	 *            Name of model variable
	 */
	public static long getLong(ResultSetWrapper resultSetWrapper, String modelVariable, int position)
	{
		long value = resultSetWrapper.getLong(position, modelVariable);
		if (SqlTrace.getEnabled(resultSetWrapper.getConnectionProfile()))
		{
			SqlTrace.logIndent(resultSetWrapper.getConnectionProfile(), modelVariable + " = " + value);
		}
		return value;
	}
	
	/**
	 * Get a float (non-null!) from a model in a result set.  Use this
	 * when a model variable of type float must have a valid value.  If you desire
	 * a nullable value, use {@link #getNullableFloat}.
	 * @param modelVariable
	 *            Name of model variable
	 */
	public static float getFloat(ResultSetWrapper resultSetWrapper, String modelVariable, int position)
	{
		float value = resultSetWrapper.getFloat(position, modelVariable);
		if (SqlTrace.getEnabled(resultSetWrapper.getConnectionProfile()))
		{
			SqlTrace.logIndent(resultSetWrapper.getConnectionProfile(), modelVariable + " = " + value);
		}
		return value;
	}

	/**
	 * Get a double (non-null!) from a model in a result set.  Use this
	 * when a model variable of type double must have a valid value.  If you desire
	 * a nullable value, use {@link #getNullableDouble}.
	 * @param modelVariable
	 *            Name of model variable
	 */
	public static double getDouble(ResultSetWrapper resultSetWrapper , String modelVariable, int position)
	{
		double value = resultSetWrapper.getDouble(position, modelVariable);
		if (SqlTrace.getEnabled(resultSetWrapper.getConnectionProfile()))
		{
			SqlTrace.logIndent(resultSetWrapper.getConnectionProfile(), modelVariable + " = " + value);
		}
		return value;
	}
	
	/**
	 * Get a Decimal (non-null!) from a model in a result set.  Use this
	 * when a model variable of type Decimal must have a valid value.  If you desire
	 * a nullable value, use {@link #getNullableDecimal}.
	 * @param modelVariable
	 *            Name of model variable
	 */
	public static java.math.BigDecimal getDecimal(ResultSetWrapper resultSetWrapper, String modelVariable, int position)
	{
		// The non-null guarantee comes from the wrapper. This method substitutes no default,
		// unlike getDecimal for a ResultSet, which returns 0.
		java.math.BigDecimal value = resultSetWrapper.getDecimal(position, modelVariable);
		if (SqlTrace.getEnabled(resultSetWrapper.getConnectionProfile()))
		{
			// Plain concatenation uses BigDecimal.toString, so unlike getNullableDecimal this
			// trace may show exponent form such as "1E+3".
			SqlTrace.logIndent(resultSetWrapper.getConnectionProfile(), modelVariable + " = " + value);
		}
		return value;
	}
	
	/**
	 * Get an Integer (non-null!) from a model in a result set.  Use this
	 * when a model variable of type Integer must have a valid value.  If you desire
	 * a nullable value, use {@link #getNullableInteger}.
	 * @param modelVariable
	 *            Name of model variable
	 */
	public static java.math.BigInteger getInteger(ResultSetWrapper resultSetWrapper, String modelVariable, int position)
	{
		// No zero default is applied here; any value for a null column comes from
		// resultSetWrapper.getInteger.
		java.math.BigInteger value = resultSetWrapper.getInteger(position, modelVariable);
		if (SqlTrace.getEnabled(resultSetWrapper.getConnectionProfile()))
		{
			SqlTrace.logIndent(resultSetWrapper.getConnectionProfile(), modelVariable + " = " + value);
		}
		return value;
	}

	/**
	 * Get a Date (non-null!) from a model in a result set.  Use this
	 * when a model variable of type Date must have a valid value.  If you desire
	 * a nullable value, use {@link #getNullableDate}.
	 * @param modelVariable
	 *            Name of model variable
	 */
	public static java.sql.Date getDate(ResultSetWrapper resultSetWrapper, String modelVariable, int position)
	{
		// No 1900-01-01 default is applied here; any value for a null column comes from
		// resultSetWrapper.getDate.
		java.sql.Date value = resultSetWrapper.getDate(position, modelVariable);
		if (SqlTrace.getEnabled(resultSetWrapper.getConnectionProfile()))
		{
			SqlTrace.logIndent(resultSetWrapper.getConnectionProfile(), modelVariable + " = " + value);
		}
		return value;
	}
	
	/**
	 * Get a Time (non-null!) from a model in a result set.  Use this
	 * when a model variable of type Time must have a valid value.  If you desire
	 * a nullable value, use {@link #getNullableTime}.
	 * @param modelVariable
	 *            Name of model variable
	 */
	public static java.sql.Time getTime(ResultSetWrapper resultSetWrapper, String modelVariable, int position)
	{
		// No midnight default is applied here; what a null column yields is decided by
		// resultSetWrapper.getTime.
		java.sql.Time value = resultSetWrapper.getTime(position, modelVariable);
		if (SqlTrace.getEnabled(resultSetWrapper.getConnectionProfile()))
		{
			SqlTrace.logIndent(resultSetWrapper.getConnectionProfile(), modelVariable + " = " + value);
		}
		return value;
	}

	/**
	 * Get a Date/Time (non-null!) from a model in a result set.  Use this
	 * when a model variable of type Date/Time must have a valid value.  If you desire
	 * a nullable value, use {@link #getNullableDateTime}.
	 * @param modelVariable
	 *            Name of model variable
	 */
	public static java.sql.Timestamp getDateTime(ResultSetWrapper resultSetWrapper, String modelVariable, int position)
	{
		// No 1900-01-01 00:00:00 default is applied here; what a null column yields is decided by
		// resultSetWrapper.getDateTime.
		java.sql.Timestamp value = resultSetWrapper.getDateTime(position, modelVariable);
		if (SqlTrace.getEnabled(resultSetWrapper.getConnectionProfile()))
		{
			SqlTrace.logIndent(resultSetWrapper.getConnectionProfile(), modelVariable + " = " + value);
		}
		return value;
	}
	
	/**
	 * Get a nullable String value from a result set.  A nullable value means that the
	 * return value could be null, so it is advised that the customization check if the
	 * return value is null.
	 * <p>
	 * @param modelVariable
	 *            Name of model variable
	 * @return the String, or null if a null value was encountered.
	 */
	public static String getNullableString(ResultSetWrapper resultSetWrapper, String modelVariable, int position)
	{
		// Null handling is left to the wrapper, and this layer only adds the trace line. The same
		// holds for the other wrapper-based nullable getters below.
		String value = resultSetWrapper.getNullableString(position, modelVariable);
		if (SqlTrace.getEnabled(resultSetWrapper.getConnectionProfile()))
		{
			SqlTrace.logIndent(resultSetWrapper.getConnectionProfile(), modelVariable + " = " + value);
		}
		return value;
	}
	
	/**
	 * Read a CLOB value from a result set into a String.
	 * <p>
	 * @param modelVariable
	 *            Name of model variable
	 * @return the String, or null if the CLOB was empty.
	 */
	public static String getNullableClob(ResultSetWrapper resultSetWrapper, String modelVariable, int position)
	{
		final String VALUE_NULL = null;
		String value = VALUE_NULL;
		// This method owns the reader. The finally block below closes it after both successful and
		// failed reads.
		Reader clobReader = resultSetWrapper.getClobReader(position);
		// Characters are read in 32768-char chunks. A 70000-char value takes three reads with data
		// (32768, 32768, 4464) and a fourth read returning -1.
		int bufLength = 32768;
		char[] buf = new char[bufLength];
		int numread;
		// All chunks are collected here, so the whole value is held in memory and then copied into
		// one String.
		StringBuffer container = new StringBuffer();

		try
		{
			// The loop ends only at -1 (end of stream). A short read just continues the loop.
			numread = clobReader.read(buf, 0, bufLength);
			while (numread != -1) {
				// read may fill fewer than bufLength characters, so only the first numread
				// characters of buf are appended.
				container.append(String.valueOf(buf, 0, numread));
				numread = clobReader.read(buf, 0, bufLength);
			}	
		}
		catch (IOException e)
		{
			// The IOException is replaced by a PersistenceException with a fixed message, and the
			// original exception is not attached to it.
			throw new PersistenceException("Get exception when reading from database");
		}
		finally
		{
			try
			{
				// An IOException from close also becomes a PersistenceException. Because it is
				// thrown from finally, it replaces any exception already leaving the try block.
				clobReader.close();
			}
			catch (IOException e)
			{
				throw new PersistenceException(e);
			}
		}
		// Empty content returns null, so an empty CLOB and a null column look the same to the
		// caller.
		if (container.length() != 0)
			value = container.toString();
		if (SqlTrace.getEnabled(resultSetWrapper.getConnectionProfile()))
		{
			// The trace uses the buffer text, so a null result is logged with nothing after "= ".
			SqlTrace.logIndent(resultSetWrapper.getConnectionProfile(), modelVariable + " = " + container.toString());
		}
		return value;
	}
	
	/**
	 * Get a nullable Binary value from a result set.  A nullable value means that the
	 * return value could be null, so it is advised that the customization check if the
	 * return value is null.
	 * <p>
	 * @param modelVariable
	 *            Name of model variable
	 * @return the Binary data, or null if null was returned. 
	 */
	public static byte[] getNullableBinary(ResultSetWrapper resultSetWrapper, String modelVariable, int position)
	{
		byte[] value = resultSetWrapper.getNullableBinary(position, modelVariable);
		if (SqlTrace.getEnabled(resultSetWrapper.getConnectionProfile()))
		{
			// This uses the same trace form as the ResultSet variant: base-16 text, or "null" when
			// the wrapper returned no array.
			SqlTrace.logIndent(resultSetWrapper.getConnectionProfile(), modelVariable + " = " + (value==null ? "null" : 
				BinaryUtil.toStringBase16(value)));
		}
		return value;
	}
	
	/**
	 * Get a nullable Boolean value from a result set.  A nullable value means that the
	 * return value could be null, so it is advised that the customization check if the
	 * return value is null.
	 * <p>
	 * @param modelVariable
	 *            Name of model variable
	 * @return the Boolean instance, or null, if a null was encountered
	 */
	public static Boolean getNullableBoolean(ResultSetWrapper resultSetWrapper, String modelVariable, int position)
	{
		Boolean value = resultSetWrapper.getNullableBoolean(position, modelVariable);
		if (SqlTrace.getEnabled(resultSetWrapper.getConnectionProfile()))
		{
			SqlTrace.logIndent(resultSetWrapper.getConnectionProfile(), modelVariable + " = " + value);
		}
		return value;
	}

	/**
	 * Get a nullable Character value from a result set.  A nullable value means that the
	 * return value could be null, so it is advised that the customization check if the
	 * return value is null.
	 * <p>
	 * @param modelVariable
	 *            Name of model variable
	 * @return the Character instance, or null if a null value was encountered.
	 */
	public static Character getNullableChar(ResultSetWrapper resultSetWrapper, String modelVariable, int position)
	{
		Character value = resultSetWrapper.getNullableChar(position, modelVariable);
		if (SqlTrace.getEnabled(resultSetWrapper.getConnectionProfile()))
		{
			SqlTrace.logIndent(resultSetWrapper.getConnectionProfile(), modelVariable + " = " + value);
		}
		return value;
	}
	
	/**
	 * Get a nullable Byte value from a result set.  A nullable value means that the
	 * return value could be null, so it is advised that the customization check if the
	 * return value is null.
	 * <p>
	 * @param modelVariable
	 *            Name of model variable
	 * @return the Byte instance, or null if a null value was encountered
	 */
	public static Byte getNullableByte(ResultSetWrapper resultSetWrapper, String modelVariable, int position)
	{
		Byte value = resultSetWrapper.getNullableByte(position, modelVariable);
		if (SqlTrace.getEnabled(resultSetWrapper.getConnectionProfile()))
		{
			SqlTrace.logIndent(resultSetWrapper.getConnectionProfile(), modelVariable + " = " + value);
		}
		return value;
	}

	/**
	 * Get a nullable Short value from a result set.  A nullable value means that the
	 * return value could be null, so it is advised that the customization check if the
	 * return value is null.
	 * <p>
	 * @param modelVariable
	 *            Name of model variable
	 * @return the Short instance, or null if a null value was encountered
	 */
	public static Short getNullableShort(ResultSetWrapper resultSetWrapper, String modelVariable, int position)
	{
		Short value = resultSetWrapper.getNullableShort(position, modelVariable);
		if (SqlTrace.getEnabled(resultSetWrapper.getConnectionProfile()))
		{
			SqlTrace.logIndent(resultSetWrapper.getConnectionProfile(), modelVariable + " = " + value);
		}
		return value;
	}

	/**
	 * Get a nullable Integer value from a result set.  A nullable value means that the
	 * return value could be null, so it is advised that the customization check if the
	 * return value is null.
	 * <p>
	 * @param modelVariable
	 *            Name of model variable
	 * @return the Integer instance, or null if a null value was encountered
	 */
	public static Integer getNullableInt(ResultSetWrapper resultSetWrapper, String modelVariable, int position)
	{
		Integer value = resultSetWrapper.getNullableInt(position, modelVariable);
		if (SqlTrace.getEnabled(resultSetWrapper.getConnectionProfile()))
		{
			SqlTrace.logIndent(resultSetWrapper.getConnectionProfile(), modelVariable + " = " + value);
		}
		return value;
	}
	
	/**
	 * Get a nullable Long value from a result set.  A nullable value means that the
	 * return value could be null, so it is advised that the customization check if the
	 * return value is null.
	 * <p>
	 * @param modelVariable
	 *            Name of model variable
	 * @return the Long instance, or null if a null value was encountered
	 */
	public static Long getNullableLong(ResultSetWrapper resultSetWrapper, String modelVariable, int position)
	{
		Long value = resultSetWrapper.getNullableLong(position, modelVariable);
		if (SqlTrace.getEnabled(resultSetWrapper.getConnectionProfile()))
		{
			SqlTrace.logIndent(resultSetWrapper.getConnectionProfile(), modelVariable + " = " + value);
		}
		return value;
	}

	/**
	 * Get a nullable Float value from a result set.  A nullable value means that the
	 * return value could be null, so it is advised that the customization check if the
	 * return value is null.
	 * <p>
	 * @param modelVariable
	 *            Name of model variable
	 * @return the Float instance, or null if a null value was encountered
	 */
	public static Float getNullableFloat(ResultSetWrapper resultSetWrapper, String modelVariable, int position)
	{
		Float value = resultSetWrapper.getNullableFloat(position, modelVariable);
		if (SqlTrace.getEnabled(resultSetWrapper.getConnectionProfile()))
		{
			SqlTrace.logIndent(resultSetWrapper.getConnectionProfile(), modelVariable + " = " + value);
		}
		return value;
	}

	/**
	 * Get a nullable Double value from a result set.  A nullable value means that the
	 * return value could be null, so it is advised that the customization check if the
	 * return value is null.
	 * <p>
	 * @param modelVariable
	 *            Name of model variable
	 * @return the Double instance, or null if a null value was encountered
	 */
	public static Double getNullableDouble(ResultSetWrapper resultSetWrapper, String modelVariable, int position)
	{
		Double value = resultSetWrapper.getNullableDouble(position, modelVariable);
		if (SqlTrace.getEnabled(resultSetWrapper.getConnectionProfile()))
		{
			SqlTrace.logIndent(resultSetWrapper.getConnectionProfile(), modelVariable + " = " + value);
		}
		return value;
	}

	/**
	 * Get a nullable Decimal value from a result set.  A nullable value means that the
	 * return value could be null, so it is advised that the customization check if the
	 * return value is null.
	 * <p>
	 * @param modelVariable
	 *            Name of model variable
	 * @return the Decimal instance, or null if a null value was encountered
	 */
	public static java.math.BigDecimal getNullableDecimal(ResultSetWrapper resultSetWrapper, String modelVariable, int position)
	{
		java.math.BigDecimal value = resultSetWrapper.getNullableDecimal(position, modelVariable);
		if (SqlTrace.getEnabled(resultSetWrapper.getConnectionProfile()))
		{
			// Like the ResultSet variant, this uses toPlainString so the trace never shows
			// exponent form.
			SqlTrace.logIndent(resultSetWrapper.getConnectionProfile(), modelVariable + " = " + (value==null ? "null" : value.toPlainString()));
		}
		return value;
	}

	/**
	 * Get a nullable Integer value from a result set.  A nullable value means that the
	 * return value could be null, so it is advised that the customization check if the
	 * return value is null.
	 * <p>
	 * @param modelVariable
	 *            Name of model variable
	 * @return the Integer instance, or null if a null value was encountered
	 */
	public static java.math.BigInteger getNullableInteger(ResultSetWrapper resultSetWrapper, String modelVariable, int position)
	{
		java.math.BigInteger value = resultSetWrapper.getNullableInteger(position, modelVariable);
		if (SqlTrace.getEnabled(resultSetWrapper.getConnectionProfile()))
		{
			SqlTrace.logIndent(resultSetWrapper.getConnectionProfile(), modelVariable + " = " + value);
		}
		return value;
	}

	/**
	 * Get a nullable java.sql.Date value from a result set.  A nullable value means that the
	 * return value could be null, so it is advised that the customization check if the
	 * return value is null.
	 * <p>
	 * @param modelVariable
	 *            Name of model variable
	 * @return the java.sql.Date instance, or null if a null value was encountered
	 */
	public static java.sql.Date getNullableDate(ResultSetWrapper resultSetWrapper, String modelVariable, int position)
	{
		java.sql.Date value = resultSetWrapper.getNullableDate(position, modelVariable);
		if (SqlTrace.getEnabled(resultSetWrapper.getConnectionProfile()))
		{
			SqlTrace.logIndent(resultSetWrapper.getConnectionProfile(), modelVariable + " = " + value);
		}
		return value;
	}

	/**
	 * Get a nullable java.sql.Time value from a result set.  A nullable value means that the
	 * return value could be null, so it is advised that the customization check if the
	 * return value is null.
	 * <p>
	 * @param modelVariable
	 *            Name of model variable
	 * @return the java.sql.Time instance, or null if a null value was encountered
	 */
	public static java.sql.Time getNullableTime(ResultSetWrapper resultSetWrapper, String modelVariable, int position)
	{
		java.sql.Time value = resultSetWrapper.getNullableTime(position, modelVariable);
		if (SqlTrace.getEnabled(resultSetWrapper.getConnectionProfile()))
		{
			SqlTrace.logIndent(resultSetWrapper.getConnectionProfile(), modelVariable + " = " + value);
		}
		return value;
	}

	/**
	 * Get a nullable java.sql.Timestamp value from a result set.  A nullable value means that the
	 * return value could be null, so it is advised that the customization check if the
	 * return value is null.
	 * <p>
	 * @param modelVariable
	 *            Name of model variable
	 * @return the java.sql.Timestamp instance, or null if a null value was returned.
	 */
	public static java.sql.Timestamp getNullableDateTime(ResultSetWrapper resultSetWrapper, String modelVariable, int position)
	{
		java.sql.Timestamp value = resultSetWrapper.getNullableDateTime(position, modelVariable);

		if (SqlTrace.getEnabled(resultSetWrapper.getConnectionProfile()))
		{
			SqlTrace.logIndent(resultSetWrapper.getConnectionProfile(), modelVariable + " = " + value);
		}
		return value;
	}
}
