package com.sybase.afx.util;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import com.sybase.collections.StringList;

/**
 * String helpers; comparisons are null-safe.
 */
public abstract class StringUtil
{
    public static boolean equal(String a, String b)
    {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean notEqual(String a, String b)
    {
        return !equal(a, b);
    }

    public static boolean endsWith(String s, String suffix)
    {
        return s != null && suffix != null && s.endsWith(suffix);
    }

    /**
     * -1 when not found or when either string is null.
     */
    public static int indexOf(String s, String part)
    {
        return s == null || part == null ? -1 : s.indexOf(part);
    }

    public static String substring(String s, int start)
    {
        return s.substring(start);
    }

    public static String substring2(String s, int start, int end)
    {
        return s.substring(start, end);
    }

    public static String trim(String s)
    {
        return s == null ? null : s.trim();
    }

    /**
     * The first character; '\0' for null or empty text.
     */
    public static char getChar(String s)
    {
        return s == null || s.length() == 0 ? '\0' : s.charAt(0);
    }

    public static char getChar(Character c)
    {
        return c == null ? '\0' : c.charValue();
    }

    /**
     * The first character; null for null or empty text.
     */
    public static Character getNullableChar(String s)
    {
        return s == null || s.length() == 0 ? null : Character.valueOf(s.charAt(0));
    }

    public static Character getNullableChar(char c)
    {
        return Character.valueOf(c);
    }

    public static char intToChar(int code)
    {
        return (char) code;
    }

    public static String toString_char(char c)
    {
        return String.valueOf(c);
    }

    public static String toString_string(String s)
    {
        return s;
    }

    public static String toString_nullableString(String s)
    {
        return s;
    }

    public static byte[] toUTF8(String s)
    {
        return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A new random id as 32 lower-case hex digits.
     */
    public static String guid32()
    {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Items between commas, trimmed, empty ones dropped; null gives an empty list.
     */
    public static List<String> getCommaSeparatedList(String s)
    {
        return StringList.getCommaSeparatedList(s);
    }

    /**
     * Reversible encoding of a stored value: Base64 of its UTF-8 bytes. Null stays null.
     */
    public static String encode(String s)
    {
        return s == null ? null : Base64Encoding.encode(toUTF8(s));
    }

    /**
     * Inverse of encode.
     */
    public static String decode(String s)
    {
        return s == null ? null : new String(Base64Encoding.decode(s), StandardCharsets.UTF_8);
    }
}
