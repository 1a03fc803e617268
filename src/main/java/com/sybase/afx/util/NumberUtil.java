/*
 * Parses and converts numeric values: clean trims text and turns blank into null, parseLong reads
 * integral text with a BigDecimal fallback, and the byte, short and int getters narrow that long
 * with a cast. Float, double, BigInteger and BigDecimal getters parse their own types, and the
 * overloads taking a primitive just box it.
 */
package com.sybase.afx.util;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Number conversions. Text is trimmed; null or blank text gives 0 from the plain getters and null
 * from the nullable ones, and a null wrapper gives 0. Integral getters also take decimal text
 * ("2.0") and keep the integral part; values out of range wrap as a cast does, so a byte stored
 * unsigned ("200") reads back as the same byte.
 */
public abstract class NumberUtil
{
    /**
     * Returns null for null or all-whitespace text, so callers treat "  " the same as null.
     */
    private static String clean(String text)
    {
        if (text == null)
        {
            return null;
        }
        String t = text.trim();
        return t.length() == 0 ? null : t;
    }

    private static long parseLong(String text)
    {
        try
        {
            // Fast path for plain integers such as "42" or "-7".
            return Long.parseLong(text);
        }
        catch (NumberFormatException e)
        {
            // Fallback for decimal or exponent text: longValue drops the fraction toward zero, so
            // "2.9" gives 2 and "-2.9" gives -2; text that neither parser accepts throws
            // NumberFormatException.
            return new BigDecimal(text).longValue();
        }
    }

    public static int getUnsignedByte(byte value)
    {
        // The mask undoes sign extension: byte -56 gives 200.
        return value & 0xFF;
    }

    public static byte getByte(String text)
    {
        String t = clean(text);
        // Example: "200" parses to 200L, and the cast keeps the low 8 bits, giving byte -56.
        return t == null ? 0 : (byte) parseLong(t);
    }

    public static byte getByte(long value)
    {
        return (byte) value;
    }

    public static byte getByte(Byte value)
    {
        return value == null ? 0 : value.byteValue();
    }

    public static Byte getNullableByte(String text)
    {
        String t = clean(text);
        return t == null ? null : Byte.valueOf((byte) parseLong(t));
    }

    public static Byte getNullableByte(byte value)
    {
        return Byte.valueOf(value);
    }

    public static short getShort(String text)
    {
        String t = clean(text);
        // Example: "70000" casts to 70000 - 65536 = 4464.
        return t == null ? 0 : (short) parseLong(t);
    }

    public static short getShort(long value)
    {
        return (short) value;
    }

    public static short getShort(Short value)
    {
        return value == null ? 0 : value.shortValue();
    }

    public static Short getNullableShort(String text)
    {
        String t = clean(text);
        return t == null ? null : Short.valueOf((short) parseLong(t));
    }

    public static Short getNullableShort(short value)
    {
        return Short.valueOf(value);
    }

    public static int getInt(String text)
    {
        String t = clean(text);
        // Example: "3000000000" wraps to -1294967296.
        return t == null ? 0 : (int) parseLong(t);
    }

    public static int getInt(Integer value)
    {
        return value == null ? 0 : value.intValue();
    }

    public static Integer getNullableInt(String text)
    {
        String t = clean(text);
        return t == null ? null : Integer.valueOf((int) parseLong(t));
    }

    public static Integer getNullableInt(int value)
    {
        return Integer.valueOf(value);
    }

    public static long getLong(String text)
    {
        String t = clean(text);
        return t == null ? 0L : parseLong(t);
    }

    public static long getLong(Long value)
    {
        return value == null ? 0L : value.longValue();
    }

    public static Long getNullableLong(String text)
    {
        String t = clean(text);
        return t == null ? null : Long.valueOf(parseLong(t));
    }

    public static Long getNullableLong(long value)
    {
        return Long.valueOf(value);
    }

    public static float getFloat(String text)
    {
        String t = clean(text);
        // Float.parseFloat takes its own forms, e.g. "1e3" or "NaN"; invalid text throws
        // NumberFormatException.
        return t == null ? 0.0f : Float.parseFloat(t);
    }

    public static float getFloat(Float value)
    {
        return value == null ? 0.0f : value.floatValue();
    }

    public static Float getNullableFloat(String text)
    {
        String t = clean(text);
        return t == null ? null : Float.valueOf(t);
    }

    public static Float getNullableFloat(float value)
    {
        return Float.valueOf(value);
    }

    public static double getDouble(String text)
    {
        String t = clean(text);
        return t == null ? 0.0 : Double.parseDouble(t);
    }

    public static double getDouble(Double value)
    {
        return value == null ? 0.0 : value.doubleValue();
    }

    public static Double getNullableDouble(String text)
    {
        String t = clean(text);
        return t == null ? null : Double.valueOf(t);
    }

    public static Double getNullableDouble(double value)
    {
        return Double.valueOf(value);
    }

    public static BigInteger getInteger(String text)
    {
        // Null or blank text gives BigInteger.ZERO rather than null.
        BigInteger result = getNullableInteger(text);
        return result == null ? BigInteger.ZERO : result;
    }

    public static BigInteger getInteger(BigInteger value)
    {
        return value == null ? BigInteger.ZERO : value;
    }

    public static BigInteger getNullableInteger(String text)
    {
        String t = clean(text);
        if (t == null)
        {
            return null;
        }
        try
        {
            // Integral text keeps full precision, with no wrapping.
            return new BigInteger(t);
        }
        catch (NumberFormatException e)
        {
            // Decimal or exponent text is truncated toward zero: "2.7" gives 2, and "1e3" gives
            // 1000.
            return new BigDecimal(t).toBigInteger();
        }
    }

    public static BigInteger getNullableInteger(BigInteger value)
    {
        return value;
    }

    public static BigDecimal getDecimal(String text)
    {
        BigDecimal result = getNullableDecimal(text);
        return result == null ? BigDecimal.ZERO : result;
    }

    public static BigDecimal getDecimal(BigDecimal value)
    {
        return value == null ? BigDecimal.ZERO : value;
    }

    public static BigDecimal getNullableDecimal(String text)
    {
        String t = clean(text);
        // The BigDecimal keeps the written scale, so "2.50" stays 2.50 and is not equal to 2.5
        // under equals.
        return t == null ? null : new BigDecimal(t);
    }

    public static BigDecimal getNullableDecimal(BigDecimal value)
    {
        return value;
    }
}
