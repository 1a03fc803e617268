package com.sybase.afx.util;

import java.sql.Time;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * java.sql.Time helpers. A Time here is a local time of day on 1970-01-01. toString writes
 * "HH:mm:ss", with ".SSS" added when the milliseconds are not 0; getTime reads that form back,
 * "HH:mm" too, and the time part of date-time text.
 */
public abstract class TimeUtil
{
    private static final Pattern TIME = Pattern.compile(
        "(?:\\d{4}-\\d{1,2}-\\d{1,2}[ T])?(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2})(?:\\.(\\d{1,9}))?)?");

    private static Time timeOfDay(int hour, int minute, int second, int millis)
    {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(1970, Calendar.JANUARY, 1, hour, minute, second);
        cal.set(Calendar.MILLISECOND, millis);
        return new Time(cal.getTimeInMillis());
    }

    public static Time now()
    {
        Calendar cal = Calendar.getInstance();
        return timeOfDay(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND),
            cal.get(Calendar.MILLISECOND));
    }

    public static Time getNullableTime(String text)
    {
        return text == null ? null : getTime(text);
    }

    /**
     * Null gives null; text in no accepted form throws IllegalArgumentException.
     */
    public static Time getTime(String text)
    {
        if (text == null)
        {
            return null;
        }
        Matcher m = TIME.matcher(text.trim());
        if (!m.matches())
        {
            throw new IllegalArgumentException("not a time: " + text);
        }
        String fraction = m.group(4);
        return timeOfDay(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
            m.group(3) == null ? 0 : Integer.parseInt(m.group(3)),
            fraction == null ? 0 : Integer.parseInt((fraction + "00").substring(0, 3)));
    }

    public static String toString(Time value)
    {
        if (value == null)
        {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(value.getTime());
        String result = String.format(Locale.US, "%02d:%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
            cal.get(Calendar.SECOND));
        int millis = cal.get(Calendar.MILLISECOND);
        return millis == 0 ? result : result + String.format(Locale.US, ".%03d", millis);
    }
}
