package com.sybase.afx.util;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * java.sql.Timestamp helpers. toString writes local time as "yyyy-MM-dd HH:mm:ss.SSS" (more
 * fraction digits only when the nanoseconds need them); getDateTime reads that form back, and
 * also a 'T' separator, a missing time or seconds, up to 9 fraction digits, a trailing 'Z' or
 * +hh:mm offset (converted to local time), and all-digit text as epoch milliseconds.
 */
public abstract class DateTimeUtil
{
    private static final Pattern DATE_TIME = Pattern.compile(
        "(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[ T](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2})(?:\\.(\\d{1,9}))?)?)?\\s*(Z|[+-]\\d{2}:?\\d{2})?");

    public static Timestamp now()
    {
        return new Timestamp(System.currentTimeMillis());
    }

    /**
     * The current UTC wall-clock time, held as a local Timestamp with those field values.
     */
    public static Timestamp currentUTCTime()
    {
        long now = System.currentTimeMillis();
        return new Timestamp(now - TimeZone.getDefault().getOffset(now));
    }

    /**
     * The number written in the run of digits at offset, or 0 when there is none. Example:
     * getInt("2012-05-07", 5) is 5.
     */
    public static int getInt(String text, int offset)
    {
        int result = 0;
        for (int i = offset; i < text.length() && Character.isDigit(text.charAt(i)); i++)
        {
            result = result * 10 + (text.charAt(i) - '0');
        }
        return result;
    }

    public static Timestamp getNullableDateTime(String text)
    {
        return text == null ? null : getDateTime(text);
    }

    /**
     * Null gives null; text in no accepted form throws IllegalArgumentException.
     */
    public static Timestamp getDateTime(String text)
    {
        if (text == null)
        {
            return null;
        }
        String s = text.trim();
        if (s.matches("-?\\d+"))
        {
            return new Timestamp(Long.parseLong(s));
        }
        Matcher m = DATE_TIME.matcher(s);
        if (!m.matches())
        {
            throw new IllegalArgumentException("not a date-time: " + text);
        }
        String zone = m.group(8);
        Calendar cal = zone == null ? Calendar.getInstance()
            : Calendar.getInstance(TimeZone.getTimeZone(zone.equals("Z") ? "UTC" : "GMT" + zone));
        cal.clear();
        cal.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
            m.group(4) == null ? 0 : Integer.parseInt(m.group(4)),
            m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
            m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
        Timestamp result = new Timestamp(cal.getTimeInMillis());
        String fraction = m.group(7);
        if (fraction != null)
        {
            result.setNanos(Integer.parseInt((fraction + "00000000").substring(0, 9)));
        }
        return result;
    }

    public static String toString(Timestamp value)
    {
        if (value == null)
        {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(value.getTime());
        int nanos = value.getNanos();
        String fraction = String.format(Locale.US, "%09d", nanos);
        int end = 9;
        while (end > 3 && fraction.charAt(end - 1) == '0')
        {
            end--;
        }
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d.%s", cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY),
            cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), fraction.substring(0, end));
    }
}
