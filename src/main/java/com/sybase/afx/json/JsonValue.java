/*
 * Each getter checks the value's Java type first: a value already of the target type passes
 * through, and related types are converted directly. Only then does it fall back to the value's
 * text, parsed by NumberUtil, BinaryUtil, TimeUtil or DateTimeUtil. Plain getters wrap their
 * nullable twins or share one conversion. getNullableBoolean relies on getDecimal, and the date
 * and time getters rely on getLong.
 */
package com.sybase.afx.json;

import com.sybase.afx.util.BinaryUtil;
import com.sybase.afx.util.DateTimeUtil;
import com.sybase.afx.util.NumberUtil;
import com.sybase.afx.util.TimeUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Converts a parsed JSON value (String, NumberValue, Boolean, BooleanValue, null, or a Java value
 * put into a JsonObject directly) to a Java type. Text takes the forms JsonWriter writes: binary as
 * Base64, dates as yyyy-MM-dd, times as HH:mm:ss[.SSS], date-times as yyyy-MM-dd HH:mm:ss.SSS.
 * The plain getters give 0, false, '\0', an empty array or zero for null; the nullable ones null.
 */
public abstract class JsonValue
{
    /**
     * Text of a scalar value; null stays null.
     */
    private static String text(Object value)
    {
        if (value == null)
        {
            return null;
        }
        // Dates, times and byte arrays are formatted by JsonWriter so their text matches what the
        // writer emits, such as Base64 for binary; every other value uses its toString.
        if (value instanceof Date || value instanceof Time || value instanceof Timestamp
            || value instanceof byte[])
        {
            return JsonWriter.scalarText(value);
        }
        return value.toString();
    }

    public static String getString(Object value)
    {
        return text(value);
    }

    public static String getNullableString(Object value)
    {
        return text(value);
    }

    public static byte[] getBinary(Object value)
    {
        byte[] result = getNullableBinary(value);
        // An absent value gives a new empty array on each call, never a shared one.
        return result == null ? new byte[0] : result;
    }

    public static byte[] getNullableBinary(Object value)
    {
        // A byte array is returned as the same object; anything else is decoded from Base64 text.
        if (value == null || value instanceof byte[])
        {
            return (byte[]) value;
        }
        return BinaryUtil.getNullableBinaryBase64(value.toString());
    }

    public static boolean getBoolean(Object value)
    {
        Boolean result = getNullableBoolean(value);
        return result != null && result.booleanValue();
    }

    /**
     * Text is true only for "true" in any letter case; a number is true when it is not zero.
     */
    public static Boolean getNullableBoolean(Object value)
    {
        if (value == null)
        {
            return null;
        }
        if (value instanceof Boolean)
        {
            return (Boolean) value;
        }
        if (value instanceof BooleanValue)
        {
            return Boolean.valueOf(((BooleanValue) value).getValue());
        }
        // Numbers go through getDecimal, so the text 0.0 and the value 0 both give false, and -2
        // gives true.
        if (value instanceof NumberValue || value instanceof Number)
        {
            return Boolean.valueOf(getDecimal(value).signum() != 0);
        }
        // The text is trimmed first: " TRUE " gives true, while "yes" or the string "1" gives
        // false.
        return Boolean.valueOf("true".equalsIgnoreCase(value.toString().trim()));
    }

    public static char getChar(Object value)
    {
        Character result = getNullableChar(value);
        // null and empty text both give '\0'.
        return result == null ? '\0' : result.charValue();
    }

    /**
     * The first character of the text; empty text gives null.
     */
    public static Character getNullableChar(Object value)
    {
        if (value == null || value instanceof Character)
        {
            return (Character) value;
        }
        // Any other value uses the first character of its text; for example, the Integer 42 gives
        // '4'.
        String s = value.toString();
        return s.length() == 0 ? null : Character.valueOf(s.charAt(0));
    }

    public static byte getByte(Object value)
    {
        // A Number is narrowed by Java's primitive conversion, so Integer 300 gives 44; other
        // values are parsed from their text by NumberUtil.
        return value instanceof Number ? ((Number) value).byteValue() : NumberUtil.getByte(text(value));
    }

    public static Byte getNullableByte(Object value)
    {
        // Non-null values go through getByte; the other nullable numeric getters below follow the
        // same pattern.
        return value == null ? null : Byte.valueOf(getByte(value));
    }

    public static short getShort(Object value)
    {
        return value instanceof Number ? ((Number) value).shortValue() : NumberUtil.getShort(text(value));
    }

    public static Short getNullableShort(Object value)
    {
        return value == null ? null : Short.valueOf(getShort(value));
    }

    public static int getInt(Object value)
    {
        // Double 2.9 gives 2 here, since intValue truncates toward zero.
        return value instanceof Number ? ((Number) value).intValue() : NumberUtil.getInt(text(value));
    }

    public static Integer getNullableInt(Object value)
    {
        return value == null ? null : Integer.valueOf(getInt(value));
    }

    public static long getLong(Object value)
    {
        return value instanceof Number ? ((Number) value).longValue() : NumberUtil.getLong(text(value));
    }

    public static Long getNullableLong(Object value)
    {
        return value == null ? null : Long.valueOf(getLong(value));
    }

    public static float getFloat(Object value)
    {
        return value instanceof Number ? ((Number) value).floatValue() : NumberUtil.getFloat(text(value));
    }

    public static Float getNullableFloat(Object value)
    {
        return value == null ? null : Float.valueOf(getFloat(value));
    }

    public static double getDouble(Object value)
    {
        return value instanceof Number ? ((Number) value).doubleValue() : NumberUtil.getDouble(text(value));
    }

    public static Double getNullableDouble(Object value)
    {
        return value == null ? null : Double.valueOf(getDouble(value));
    }

    public static BigInteger getInteger(Object value)
    {
        BigInteger result = getNullableInteger(value);
        return result == null ? BigInteger.ZERO : result;
    }

    public static BigInteger getNullableInteger(Object value)
    {
        // A BigInteger passes through; anything else, numbers included, is parsed from its text.
        if (value == null || value instanceof BigInteger)
        {
            return (BigInteger) value;
        }
        return NumberUtil.getNullableInteger(text(value));
    }

    public static BigDecimal getDecimal(Object value)
    {
        BigDecimal result = getNullableDecimal(value);
        return result == null ? BigDecimal.ZERO : result;
    }

    public static BigDecimal getNullableDecimal(Object value)
    {
        // A BigDecimal passes through; anything else is parsed from its text, so a Double goes
        // through its toString form.
        if (value == null || value instanceof BigDecimal)
        {
            return (BigDecimal) value;
        }
        return NumberUtil.getNullableDecimal(text(value));
    }

    /**
     * A number is read as epoch milliseconds; text of a date-time keeps only its date.
     */
    public static Date getDate(Object value)
    {
        return getNullableDate(value);
    }

    public static Date getNullableDate(Object value)
    {
        // java.sql.Date is tested before java.util.Date because it is a subclass. Any other
        // java.util.Date, such as a Timestamp, keeps only its milliseconds.
        if (value == null || value instanceof Date)
        {
            return (Date) value;
        }
        if (value instanceof java.util.Date)
        {
            return new Date(((java.util.Date) value).getTime());
        }
        if (value instanceof NumberValue || value instanceof Number)
        {
            return new Date(getLong(value));
        }
        String s = value.toString().trim();
        if (s.length() == 0)
        {
            return null;
        }
        // A bare integer string counts as epoch milliseconds: "86400000" is one day after the
        // epoch.
        if (s.matches("-?[0-9]+"))
        {
            return new Date(Long.parseLong(s));
        }
        // Longer text is cut to its first ten characters, the yyyy-MM-dd part of a date-time;
        // Date.valueOf throws IllegalArgumentException for any other form.
        if (s.length() > 10)
        {
            s = s.substring(0, 10);
        }
        return Date.valueOf(s);
    }

    public static Time getTime(Object value)
    {
        return getNullableTime(value);
    }

    public static Time getNullableTime(Object value)
    {
        // Time is checked before java.util.Date because it is a subclass of it.
        if (value == null || value instanceof Time)
        {
            return (Time) value;
        }
        if (value instanceof java.util.Date)
        {
            return new Time(((java.util.Date) value).getTime());
        }
        if (value instanceof NumberValue || value instanceof Number)
        {
            return new Time(getLong(value));
        }
        String s = value.toString();
        // Blank text gives null; other text goes to TimeUtil untrimmed.
        if (s.trim().length() == 0)
        {
            return null;
        }
        return TimeUtil.getNullableTime(s);
    }

    public static Timestamp getDateTime(Object value)
    {
        return getNullableDateTime(value);
    }

    public static Timestamp getNullableDateTime(Object value)
    {
        // Timestamp comes first for the same subclass reason; numbers are read as epoch
        // milliseconds.
        if (value == null || value instanceof Timestamp)
        {
            return (Timestamp) value;
        }
        if (value instanceof java.util.Date)
        {
            return new Timestamp(((java.util.Date) value).getTime());
        }
        if (value instanceof NumberValue || value instanceof Number)
        {
            return new Timestamp(getLong(value));
        }
        String s = value.toString();
        if (s.trim().length() == 0)
        {
            return null;
        }
        // Non-blank text is handed to DateTimeUtil as is, without trimming.
        return DateTimeUtil.getNullableDateTime(s);
    }
}
