package com.sybase.reflection;

import com.sybase.afx.util.BinaryUtil;
import com.sybase.afx.util.BooleanUtil;
import com.sybase.afx.util.DateTimeUtil;
import com.sybase.afx.util.DateUtil;
import com.sybase.afx.util.NumberUtil;
import com.sybase.afx.util.StringUtil;
import com.sybase.afx.util.TimeUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Base class for typed data values
 */
public abstract class DataValue
{
	/**
	 * Creates a DataValue for a boolean
	 * @param value The value
	 * @return The created DataValue
	 */
	public static DataValue fromBoolean(boolean value)
	{
		// This non-nullable factory always returns a new BooleanValue and never null.
		return createBooleanValue(value);
	}
	
	private static BooleanValue createBooleanValue(boolean value)
	{
		// Each call creates a new wrapper; instances are not shared or cached.
		BooleanValue result = new BooleanValue();
		result.setValue(value);
		return result;
	}

	/**
	 * Creates a DataValue for a String
	 * @param value The value
	 * @return The created DataValue
	 */
	public static DataValue fromString(String value)
	{
		// Unlike fromNullableString, a null argument is not turned into a null result here. It is
		// handed on to setValue as it is.
		return createStringValue(value);
	}
	
	private static StringValue createStringValue(String value)
	{
		StringValue result = new StringValue();
		result.setValue(value);
		return result;
	}

	/**
	 * Creates a DataValue for binary data
	 * @param value The value
	 * @return The created DataValue
	 */
	public static DataValue fromBinary(byte[] value)
	{
		// The array reference goes to setValue as it is. A null argument is not mapped to a null
		// result, as it is in fromNullableBinary.
		return createBinaryValue(value);
	}
	
	private static BinaryValue createBinaryValue(byte[] value)
	{
		BinaryValue result = new BinaryValue();
		result.setValue(value);
		return result;
	}

	/**
	 * Creates a DataValue for a character
	 * @param value The value
	 * @return The created DataValue
	 */
	public static DataValue fromChar(char value)
	{
		return createCharValue(value);
	}
	
	private static CharValue createCharValue(char value)
	{
		CharValue result = new CharValue();
		result.setValue(value);
		return result;
	}

	/**
	 * Creates a DataValue for a byte
	 * @param value The value
	 * @return The created DataValue
	 */
	public static DataValue fromByte(byte value)
	{
		return createByteValue(value);
	}
	
	private static ByteValue createByteValue(byte value)
	{
		ByteValue result = new ByteValue();
		result.setValue(value);
		return result;
	}

	/**
	 * Creates a DataValue for a short
	 * @param value The value
	 * @return The created DataValue
	 */
	public static DataValue fromShort(short value)
	{
		return createShortValue(value);
	}
	
	private static ShortValue createShortValue(short value)
	{
		ShortValue result = new ShortValue();
		result.setValue(value);
		return result;
	}

	/**
	 * Creates a DataValue for an int
	 * @param value The value
	 * @return The created DataValue
	 */
	public static DataValue fromInt(int value)
	{
		return createIntValue(value);
	}
	
	private static IntValue createIntValue(int value)
	{
		IntValue result = new IntValue();
		result.setValue(value);
		return result;
	}

	/**
	 * Creates a DataValue for a long
	 * @param value The value
	 * @return The created DataValue
	 */
	public static DataValue fromLong(long value)
	{
		return createLongValue(value);
	}
	
	private static LongValue createLongValue(long value)
	{
		LongValue result = new LongValue();
		result.setValue(value);
		return result;
	}

	/**
	 * Creates a DataValue for a BigInteger
	 * @param value The value
	 * @return The created DataValue
	 */
	public static DataValue fromInteger(BigInteger value)
	{
		return createIntegerValue(value);
	}
	
	private static IntegerValue createIntegerValue(BigInteger value)
	{
		IntegerValue result = new IntegerValue();
		result.setValue(value);
		return result;
	}

	/**
	 * Creates a DataValue for a BigDecimal
	 * @param value The value
	 * @return The created DataValue
	 */
	public static DataValue fromDecimal(BigDecimal value)
	{
		return createDecimalValue(value);
	}
	
	private static DecimalValue createDecimalValue(BigDecimal value)
	{
		DecimalValue result = new DecimalValue();
		result.setValue(value);
		return result;
	}

	/**
	 * Creates a DataValue for a float
	 * @param value The value
	 * @return The created DataValue
	 */
	public static DataValue fromFloat(float value)
	{
		return createFloatValue(value);
	}
	
	private static FloatValue createFloatValue(float value)
	{
		FloatValue result = new FloatValue();
		result.setValue(value);
		return result;
	}

	/**
	 * Creates a DataValue for a double
	 * @param value The value
	 * @return The created DataValue
	 */
	public static DataValue fromDouble(double value)
	{
		return createDoubleValue(value);
	}
	
	private static DoubleValue createDoubleValue(double value)
	{
		DoubleValue result = new DoubleValue();
		result.setValue(value);
		return result;
	}

	/**
	 * Creates a DataValue for a Date
	 * @param value The value
	 * @return The created DataValue
	 */
	public static DataValue fromDate(Date value)
	{
		return createDateValue(value);
	}
	
	private static DateValue createDateValue(Date value)
	{
		DateValue result = new DateValue();
		result.setValue(value);
		return result;
	}

	/**
	 * Creates a DataValue for a Time
	 * @param value The value
	 * @return The created DataValue
	 */
	public static DataValue fromTime(Time value)
	{
		return createTimeValue(value);
	}
	
	private static TimeValue createTimeValue(Time value)
	{
		TimeValue result = new TimeValue();
		result.setValue(value);
		return result;
	}

	/**
	 * Creates a DataValue for a Timestamp
	 * @param value The value
	 * @return The created DataValue
	 */
	public static DataValue fromDateTime(Timestamp value)
	{
		return createDateTimeValue(value);
	}
	
	private static DateTimeValue createDateTimeValue(Timestamp value)
	{
		DateTimeValue result = new DateTimeValue();
		result.setValue(value);
		return result;
	}

	/**
	 * Creates a DataValue for a Boolean
	 * @param value The value
	 * @return The created DataValue
	 */
	public static DataValue fromNullableBoolean(Boolean value)
	{
		// Nullable factories map a null argument to a null DataValue rather than to a wrapper, so
		// an absent value is represented by the absence of a DataValue. Non-null values are
		// unboxed and wrapped as in fromBoolean.
		return (value == null ? null : createBooleanValue(BooleanUtil.getBoolean(value)));
	}

	/**
	 * Creates a DataValue for a String
	 * @param value The value
	 * @return The created DataValue
	 */
	public static DataValue fromNullableString(String value)
	{
		// A non-null String passes through StringUtil.toString_nullableString before it is stored.
		return (value == null ? null : createStringValue(StringUtil.toString_nullableString(value)));
	}

	/**
	 * Creates a DataValue for binary data
	 * @param value The value
	 * @return The created DataValue
	 */
	public static DataValue fromNullableBinary(byte[] value)
	{
		// Binary, Date, Time and Timestamp have no unboxing step; the reference itself is wrapped.
		return (value == null ? null : createBinaryValue(value));
	}

	/**
	 * Creates a DataValue for a character
	 * @param value The value
	 * @return The created DataValue
	 */
	public static DataValue fromNullableChar(Character value)
	{
		// The Character is unboxed through StringUtil.getChar before wrapping.
		return (value == null ? null : createCharValue(StringUtil.getChar(value)));
	}

	/**
	 * Creates a DataValue for a byte
	 * @param value The value
	 * @return The created DataValue
	 */
	public static DataValue fromNullableByte(Byte value)
	{
		return (value == null ? null : createByteValue(NumberUtil.getByte(value)));
	}

	/**
	 * Creates a DataValue for a short
	 * @param value The value
	 * @return The created DataValue
	 */
	public static DataValue fromNullableShort(Short value)
	{
		return (value == null ? null : createShortValue(NumberUtil.getShort(value)));
	}

	/**
	 * Creates a DataValue for an int
	 * @param value The value
	 * @return The created DataValue
	 */
	public static DataValue fromNullableInt(Integer value)
	{
		return (value == null ? null : createIntValue(NumberUtil.getInt(value)));
	}

	/**
	 * Creates a DataValue for a long
	 * @param value The value
	 * @return The created DataValue
	 */
	public static DataValue fromNullableLong(Long value)
	{
		return (value == null ? null : createLongValue(NumberUtil.getLong(value)));
	}

	/**
	 * Creates a DataValue for a BigInteger
	 * @param value The value
	 * @return The created DataValue
	 */
	public static DataValue fromNullableInteger(BigInteger value)
	{
		// Nullable BigInteger and BigDecimal values go through NumberUtil before wrapping, even
		// though the wrapper takes the reference type.
		return (value == null ? null : createIntegerValue(NumberUtil.getInteger(value)));
	}

	/**
	 * Creates a DataValue for a BigDecimal
	 * @param value The value
	 * @return The created DataValue
	 */
	public static DataValue fromNullableDecimal(BigDecimal value)
	{
		return (value == null ? null : createDecimalValue(NumberUtil.getDecimal(value)));
	}

	/**
	 * Creates a DataValue for a float
	 * @param value The value
	 * @return The created DataValue
	 */
	public static DataValue fromNullableFloat(Float value)
	{
		return (value == null ? null : createFloatValue(NumberUtil.getFloat(value)));
	}

	/**
	 * Creates a DataValue for a double
	 * @param value The value
	 * @return The created DataValue
	 */
	public static DataValue fromNullableDouble(Double value)
	{
		return (value == null ? null : createDoubleValue(NumberUtil.getDouble(value)));
	}

	/**
	 * Creates a DataValue for a Date
	 * @param value The value
	 * @return The created DataValue
	 */
	public static DataValue fromNullableDate(Date value)
	{
		return (value == null ? null : createDateValue(value));
	}

	/**
	 * Creates a DataValue for a Time
	 * @param value The value
	 * @return The created DataValue
	 */
	public static DataValue fromNullableTime(Time value)
	{
		return (value == null ? null : createTimeValue(value));
	}

	/**
	 * Creates a DataValue for a Timestamp
	 * @param value The value
	 * @return The created DataValue
	 */
	public static DataValue fromNullableDateTime(Timestamp value)
	{
		return (value == null ? null : createDateTimeValue(value));
	}
		
	/**
	 * Gets a boolean from a datavalue
	 * @param value The DataValue to get the value from
	 * @return The boolean
	 * @throws NullDataValueException If the provided DataValue is null
	 * @throws WrongDataTypeException If the type of the datavalue is not boolean
	 */
	public static boolean getBoolean(Object value)
	{
		boolean result;
		// The null test has to come before the type test. Null instanceof anything is false, so
		// without this test a null argument would throw WrongDataTypeException instead of
		// NullDataValueException.
		if (value == null) 
			throw new NullDataValueException(); 
		// Only the matching wrapper class passes, and the held value is never converted. For
		// example, a StringValue holding "true" is rejected here.
		if (!(value instanceof  BooleanValue)) 
			throw new WrongDataTypeException();
		
		BooleanValue dv = (BooleanValue)value;
		result = dv.getValue();
		return result;
	}

	/**
	 * Gets a String from a datavalue
	 * @param value The DataValue to get the value from
	 * @return The String
	 * @throws NullDataValueException If the provided DataValue is null
	 * @throws WrongDataTypeException If the type of the datavalue is not String
	 */
	public static String getString(Object value)
	{
		String result;
		if (value == null) 
			throw new NullDataValueException(); 
		// A CharValue is not accepted as a String; no conversion happens between wrappers.
		if (!(value instanceof	StringValue)) 
			throw new WrongDataTypeException();
		
		StringValue dv = (StringValue)value;
		result = dv.getValue();
		return result;
	}

	/**
	 * Gets a byte[] from a datavalue
	 * @param value The DataValue to get the value from
	 * @return The byte[]
	 * @throws NullDataValueException If the provided DataValue is null
	 * @throws WrongDataTypeException If the type of the datavalue is not binary
	 */
	public static byte[] getBinary(Object value)
	{
		byte[] result;
		if (value == null) 
			throw new NullDataValueException(); 
		if (!(value instanceof BinaryValue)) 
			throw new WrongDataTypeException();
		
		BinaryValue dv = (BinaryValue)value;
		result = dv.getValue();
		return result;
	}

	/**
	 * Gets a char from a datavalue
	 * @param value The DataValue to get the value from
	 * @return The char
	 * @throws NullDataValueException If the provided DataValue is null
	 * @throws WrongDataTypeException If the type of the datavalue is not char
	 */
	public static char getChar(Object value)
	{
		char result;
		if (value == null) 
			throw new NullDataValueException(); 
		// Char values live in CharValue, so a one-character StringValue fails this check.
		if (!(value instanceof CharValue)) 
			throw new WrongDataTypeException();
		
		CharValue dv = (CharValue)value;
		result = dv.getValue();
		return result;
	}

	/**
	 * Gets a byte from a datavalue
	 * @param value The DataValue to get the value from
	 * @return The byte
	 * @throws NullDataValueException If the provided DataValue is null
	 * @throws WrongDataTypeException If the type of the datavalue is not byte
	 */
	public static byte getByte(Object value)
	{
		byte result;
		if (value == null) 
			throw new NullDataValueException(); 
		// Byte, short, int and long each have their own wrapper, and each getter accepts only its
		// own.
		if (!(value instanceof ByteValue)) 
			throw new WrongDataTypeException();
		
		ByteValue dv = (ByteValue)value;
		result = dv.getValue();
		return result;
	}

	/**
	 * Gets a short from a datavalue
	 * @param value The DataValue to get the value from
	 * @return The short
	 * @throws NullDataValueException If the provided DataValue is null
	 * @throws WrongDataTypeException If the type of the datavalue is not short
	 */
	public static short getShort(Object value)
	{
		short result;
		if (value == null) 
			throw new NullDataValueException(); 
		if (!(value instanceof ShortValue)) 
			throw new WrongDataTypeException();
		
		ShortValue dv = (ShortValue)value;
		result = dv.getValue();
		return result;
	}

	/**
	 * Gets an int from a datavalue
	 * @param value The DataValue to get the value from
	 * @return The int
	 * @throws NullDataValueException If the provided DataValue is null
	 * @throws WrongDataTypeException If the type of the datavalue is not int
	 */
	public static int getInt(Object value)
	{
		int result;
		if (value == null) 
			throw new NullDataValueException(); 
		if (!(value instanceof IntValue)) 
			throw new WrongDataTypeException();
		
		IntValue dv = (IntValue)value;
		result = dv.getValue();
		return result;
	}

	/**
	 * Gets a long from a datavalue
	 * @param value The DataValue to get the value from
	 * @return The long
	 * @throws NullDataValueException If the provided DataValue is null
	 * @throws WrongDataTypeException If the type of the datavalue is not long
	 */
	public static long getLong(Object value)
	{
		long result;
		if (value == null) 
			throw new NullDataValueException(); 
		// Only a LongValue is accepted. The check does not consider whether another numeric
		// wrapper's value would fit in a long.
		if (!(value instanceof LongValue)) 
			throw new WrongDataTypeException();
		
		LongValue dv = (LongValue)value;
		result = dv.getValue();
		return result;
	}

	/**
	 * Gets a BigInteger from a datavalue
	 * @param value The DataValue to get the value from
	 * @return The BigInteger
	 * @throws NullDataValueException If the provided DataValue is null
	 * @throws WrongDataTypeException If the type of the datavalue is not BigInteger
	 */
	public static BigInteger getInteger(Object value)
	{
		BigInteger result;
		if (value == null) 
			throw new NullDataValueException(); 
		// BigInteger values are held in IntegerValue, which is distinct from the IntValue used for
		// int.
		if (!(value instanceof IntegerValue)) 
			throw new WrongDataTypeException();
		
		IntegerValue dv = (IntegerValue)value;
		result = dv.getValue();
		return result;
	}

	/**
	 * Gets a BigDecimal from a datavalue
	 * @param value The DataValue to get the value from
	 * @return The BigDecimal
	 * @throws NullDataValueException If the provided DataValue is null
	 * @throws WrongDataTypeException If the type of the datavalue is not BigDecimal
	 */
	public static BigDecimal getDecimal(Object value)
	{
		BigDecimal result;
		if (value == null) 
			throw new NullDataValueException(); 
		// Decimal lookups require a DecimalValue; integer wrappers are not turned into BigDecimal.
		if (!(value instanceof DecimalValue)) 
			throw new WrongDataTypeException();
		
		DecimalValue dv = (DecimalValue)value;
		result = dv.getValue();
		return result;
	}

	/**
	 * Gets a float from a datavalue
	 * @param value The DataValue to get the value from
	 * @return The float
	 * @throws NullDataValueException If the provided DataValue is null
	 * @throws WrongDataTypeException If the type of the datavalue is not float
	 */
	public static float getFloat(Object value)
	{
		float result;
		if (value == null) 
			throw new NullDataValueException(); 
		// A DoubleValue is not narrowed to float here; only a FloatValue passes.
		if (!(value instanceof FloatValue)) 
			throw new WrongDataTypeException();
		
		FloatValue dv = (FloatValue)value;
		result = dv.getValue();
		return result;
	}

	/**
	 * Gets a double from a datavalue
	 * @param value The DataValue to get the value from
	 * @return The double
	 * @throws NullDataValueException If the provided DataValue is null
	 * @throws WrongDataTypeException If the type of the datavalue is not double
	 */
	public static double getDouble(Object value)
	{
		double result;
		if (value == null) 
			throw new NullDataValueException(); 
		// A FloatValue is not widened to double; only a DoubleValue passes.
		if (!(value instanceof DoubleValue)) 
			throw new WrongDataTypeException();
		
		DoubleValue dv = (DoubleValue)value;
		result = dv.getValue();
		return result;
	}

	/**
	 * Gets a Date from a datavalue
	 * @param value The DataValue to get the value from
	 * @return The Date
	 * @throws NullDataValueException If the provided DataValue is null
	 * @throws WrongDataTypeException If the type of the datavalue is not Date
	 */
	public static Date getDate(Object value)
	{
		Date result;
		if (value == null) 
			throw new NullDataValueException(); 
		// A DateTimeValue is not cut down to a Date; only a DateValue passes.
		if (!(value instanceof DateValue)) 
			throw new WrongDataTypeException();
		
		DateValue dv = (DateValue)value;
		result = dv.getValue();
		return result;
	}

	/**
	 * Gets a Time from a datavalue
	 * @param value The DataValue to get the value from
	 * @return The Time
	 * @throws NullDataValueException If the provided DataValue is null
	 * @throws WrongDataTypeException If the type of the datavalue is not Time
	 */
	public static Time getTime(Object value)
	{
		Time result;
		if (value == null) 
			throw new NullDataValueException(); 
		if (!(value instanceof TimeValue)) 
			throw new WrongDataTypeException();
		
		TimeValue dv = (TimeValue)value;
		result = dv.getValue();
		return result;
	}

	/**
	 * Gets a Timestamp from a datavalue
	 * @param value The DataValue to get the value from
	 * @return The Timestamp
	 * @throws NullDataValueException If the provided DataValue is null
	 * @throws WrongDataTypeException If the type of the datavalue is not Timestamp
	 */
	public static Timestamp getDateTime(Object value)
	{
		Timestamp result;
		if (value == null) 
			throw new NullDataValueException(); 
		// Timestamps are held by DateTimeValue, so a DateValue or TimeValue fails this check.
		if (!(value instanceof DateTimeValue)) 
			throw new WrongDataTypeException();
		
		DateTimeValue dv = (DateTimeValue)value;
		result = dv.getValue();
		return result;
	}

	/**
	 * Gets a Boolean from a datavalue
	 * @param value The DataValue to get the value from
	 * @return The Boolean
	 * @throws WrongDataTypeException If the type of the datavalue is not boolean
	 */
	public static Boolean getNullableBoolean(Object value)
	{
		Boolean result;
		// Nullable getters mirror the nullable factories. A null DataValue gives null back instead
		// of throwing NullDataValueException, while a wrong wrapper type still throws.
		if (value == null) 
			result = null; 
		else
		{
			// The type check runs only on the non-null branch, so null never reaches it.
			if (!(value instanceof BooleanValue)) 
				throw new WrongDataTypeException();
		
			BooleanValue dv = (BooleanValue)value;
			result = BooleanUtil.getNullableBoolean(dv.getValue());
		}
		return result;
	}

	/**
	 * Gets a String from a datavalue
	 * @param value The DataValue to get the value from
	 * @return The String
	 * @throws WrongDataTypeException If the type of the datavalue is not String
	 */
	public static String getNullableString(Object value)
	{
		String result;
		// Null maps to null here rather than to NullDataValueException. Non-null values are also
		// passed through StringUtil.toString_string before being returned.
		if (value == null) 
			result = null; 
		else
		{
			if (!(value instanceof StringValue)) 
				throw new WrongDataTypeException();
		
			StringValue dv = (StringValue)value;
			result = StringUtil.toString_string(dv.getValue());
		}
		return result;
	}

	/**
	 * Gets a byte[] from a datavalue
	 * @param value The DataValue to get the value from
	 * @return The byte[]
	 * @throws WrongDataTypeException If the type of the datavalue is not binary
	 */
	public static byte[] getNullableBinary(Object value)
	{
		byte[] result;
		if (value == null) 
			result = null; 
		else
		{
			if (!(value instanceof BinaryValue)) 
				throw new WrongDataTypeException();
		
			BinaryValue dv = (BinaryValue)value;
			result = dv.getValue();
		}
		return result;
	}

	/**
	 * Gets a Character from a datavalue
	 * @param value The DataValue to get the value from
	 * @return The Character
	 * @throws WrongDataTypeException If the type of the datavalue is not char
	 */
	public static Character getNullableChar(Object value)
	{
		Character result;
		if (value == null) 
			result = null; 
		else
		{
			if (!(value instanceof CharValue)) 
				throw new WrongDataTypeException();
		
			CharValue dv = (CharValue)value;
			result = StringUtil.getNullableChar(dv.getValue());
		}
		return result;
	}

	/**
	 * Gets a Byte from a datavalue
	 * @param value The DataValue to get the value from
	 * @return The Byte
	 * @throws WrongDataTypeException If the type of the datavalue is not byte
	 */
	public static Byte getNullableByte(Object value)
	{
		Byte result;
		if (value == null) 
			result = null; 
		else
		{
			if (!(value instanceof ByteValue)) 
				throw new WrongDataTypeException();
		
			ByteValue dv = (ByteValue)value;
			result = NumberUtil.getNullableByte(dv.getValue());
		}
		return result;
	}

	/**
	 * Gets a Short from a datavalue
	 * @param value The DataValue to get the value from
	 * @return The Short
	 * @throws WrongDataTypeException If the type of the datavalue is not short
	 */
	public static Short getNullableShort(Object value)
	{
		Short result;
		if (value == null) 
			result = null; 
		else
		{
			if (!(value instanceof ShortValue)) 
				throw new WrongDataTypeException();
		
			ShortValue dv = (ShortValue)value;
			result = NumberUtil.getNullableShort(dv.getValue());
		}
		return result;
	}

	/**
	 * Gets a Integer from a datavalue
	 * @param value The DataValue to get the value from
	 * @return The Integer
	 * @throws WrongDataTypeException If the type of the datavalue is not int
	 */
	public static Integer getNullableInt(Object value)
	{
		Integer result;
		if (value == null) 
			result = null; 
		else
		{
			if (!(value instanceof IntValue)) 
				throw new WrongDataTypeException();
		
			IntValue dv = (IntValue)value;
			result = NumberUtil.getNullableInt(dv.getValue());
		}
		return result;
	}

	/**
	 * Gets a Long from a datavalue
	 * @param value The DataValue to get the value from
	 * @return The Long
	 * @throws WrongDataTypeException If the type of the datavalue is not long
	 */
	public static Long getNullableLong(Object value)
	{
		Long result;
		if (value == null) 
			result = null; 
		else
		{
			if (!(value instanceof LongValue)) 
				throw new WrongDataTypeException();
		
			LongValue dv = (LongValue)value;
			result = NumberUtil.getNullableLong(dv.getValue());
		}
		return result;
	}

	/**
	 * Gets a BigInteger from a datavalue
	 * @param value The DataValue to get the value from
	 * @return The BigInteger
	 * @throws WrongDataTypeException If the type of the datavalue is not BigInteger
	 */
	public static BigInteger getNullableInteger(Object value)
	{
		BigInteger result;
		if (value == null) 
			result = null; 
		else
		{
			if (!(value instanceof IntegerValue)) 
				throw new WrongDataTypeException();
		
			IntegerValue dv = (IntegerValue)value;
			result = NumberUtil.getNullableInteger(dv.getValue());
		}
		return result;
	}

	/**
	 * Gets a BigDecimal from a datavalue
	 * @param value The DataValue to get the value from
	 * @return The BigDecimal
	 * @throws WrongDataTypeException If the type of the datavalue is not BigDecimal
	 */
	public static BigDecimal getNullableDecimal(Object value)
	{
		BigDecimal result;
		if (value == null) 
			result = null; 
		else
		{
			if (!(value instanceof DecimalValue)) 
				throw new WrongDataTypeException();
		
			DecimalValue dv = (DecimalValue)value;
			result = NumberUtil.getNullableDecimal(dv.getValue());
		}
		return result;
	}

	/**
	 * Gets a Float from a datavalue
	 * @param value The DataValue to get the value from
	 * @return The Float
	 * @throws WrongDataTypeException If the type of the datavalue is not float
	 */
	public static Float getNullableFloat(Object value)
	{
		Float result;
		if (value == null) 
			result = null; 
		else
		{
			if (!(value instanceof FloatValue)) 
				throw new WrongDataTypeException();
		
			FloatValue dv = (FloatValue)value;
			result = NumberUtil.getNullableFloat(dv.getValue());
		}
		return result;
	}

	/**
	 * Gets a Double from a datavalue
	 * @param value The DataValue to get the value from
	 * @return The Double
	 * @throws WrongDataTypeException If the type of the datavalue is not double
	 */
	public static Double getNullableDouble(Object value)
	{
		Double result;
		if (value == null) 
			result = null; 
		else
		{
			if (!(value instanceof DoubleValue)) 
				throw new WrongDataTypeException();
		
			DoubleValue dv = (DoubleValue)value;
			result = NumberUtil.getNullableDouble(dv.getValue());
		}
		return result;
	}

	/**
	 * Gets a Date from a datavalue
	 * @param value The DataValue to get the value from
	 * @return The Date
	 * @throws WrongDataTypeException If the type of the datavalue is not Date
	 */
	public static Date getNullableDate(Object value)
	{
		Date result;
		if (value == null) 
			result = null; 
		else
		{
			if (!(value instanceof DateValue)) 
				throw new WrongDataTypeException();
		
			DateValue dv = (DateValue)value;
			result = dv.getValue();
		}
		return result;
	}

	/**
	 * Gets a Time from a datavalue
	 * @param value The DataValue to get the value from
	 * @return The Time
	 * @throws WrongDataTypeException If the type of the datavalue is not Time
	 */
	public static Time getNullableTime(Object value)
	{
		Time result;
		if (value == null) 
			result = null; 
		else
		{
			if (!(value instanceof TimeValue)) 
				throw new WrongDataTypeException();
		
			TimeValue dv = (TimeValue)value;
			result = dv.getValue();
		}
		return result;
	}

	/**
	 * Gets a Timestamp from a datavalue
	 * @param value The DataValue to get the value from
	 * @return The Timestamp
	 * @throws WrongDataTypeException If the type of the datavalue is not Timestamp
	 */
	public static Timestamp getNullableDateTime(Object value)
	{
		Timestamp result;
		if (value == null) 
			result = null; 
		else
		{
			// As in getDateTime, only a DateTimeValue is accepted once the argument is non-null.
			if (!(value instanceof DateTimeValue)) 
				throw new WrongDataTypeException();
		
			DateTimeValue dv = (DateTimeValue)value;
			result = dv.getValue();
		}
		return result;
	}

	
	/**
	 * Converts a string to a datavalue
	 * @param type The type to convert the string to
	 * @param text The string to convert
	 * @return The DataValue. Can be null, if the provided string is also null
	 */
	public static DataValue parse(int type, String text)
	{
		// The result is null only for null text. Every accepted type code builds a new wrapper, so
		// the result is otherwise never null.
		DataValue value;
		// A null text returns null before the type code is examined. An unknown type code
		// therefore does not throw when the text is null.
		if (text == null) 
			value = null;
		else 
		{
			switch (type)
			{
				// Type codes 2 to 16 each select one wrapper class, in the same order as the
				// factory methods. Each case parses the text and wraps the result.
				case DataType.BOOLEAN: 
				{
					value = createBooleanValue(BooleanUtil.getBoolean(text));
					break;
				}
				case DataType.STRING: 
				{
					// Code 3 stores the text unchanged, without parsing.
					value = createStringValue(text);
					break;
				}
				case DataType.BINARY: 
				{
					// Code 4 turns the text into bytes through BinaryUtil. Which text formats are
					// accepted is decided by BinaryUtil.getBinary.
					value = createBinaryValue(BinaryUtil.getBinary(text));
					break;
				}
				case DataType.CHAR: 
				{
					// Code 5 builds a CharValue from the text through StringUtil.getChar.
					value = createCharValue(StringUtil.getChar(text));
					break;
				}
				case DataType.BYTE: 
				{
					// Codes 6 to 13 parse the text through NumberUtil into the matching numeric
					// wrapper, from byte up to double. Out-of-range or malformed text is handled
					// by NumberUtil.
					value = createByteValue(NumberUtil.getByte(text));
					break;
				}
				case DataType.SHORT: 
				{
					value = createShortValue(NumberUtil.getShort(text));
					break;
				}
				case DataType.INT: 
				{
					value = createIntValue(NumberUtil.getInt(text));
					break;
				}
				case DataType.LONG: 
				{
					value = createLongValue(NumberUtil.getLong(text));
					break;
				}
				case DataType.INTEGER: 
				{
					value = createIntegerValue(NumberUtil.getInteger(text));
					break;
				}
				case DataType.DECIMAL: 
				{
					value = createDecimalValue(NumberUtil.getDecimal(text));
					break;
				}
				case DataType.FLOAT: 
				{
					value = createFloatValue(NumberUtil.getFloat(text));
					break;
				}
				case DataType.DOUBLE: 
				{
					value = createDoubleValue(NumberUtil.getDouble(text));
					break;
				}
				case DataType.DATE: 
				{
					// Codes 14, 15 and 16 use DateUtil, TimeUtil and DateTimeUtil, giving a
					// DateValue, TimeValue and DateTimeValue.
					value = createDateValue(DateUtil.getDate(text));
					break;
				}
				case DataType.TIME: 
				{
					value = createTimeValue(TimeUtil.getTime(text));
					break;
				}
				case DataType.DATE_TIME: 
				{
					value = createDateTimeValue(DateTimeUtil.getDateTime(text));
					break;
				}
				// Any type code outside 2 to 16, including 0, 1 and negative values, throws
				// InvalidDataTypeException.
				default : 
					throw new InvalidDataTypeException();
			}
		}
		return value;
	}

}
