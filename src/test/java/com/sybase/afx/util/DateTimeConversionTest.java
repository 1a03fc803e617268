/*
 * Checks the text forms that DateUtil, TimeUtil and DateTimeUtil read and write: each value
 * written as text must parse back to an equal value, several other input forms are accepted, and
 * text in no accepted form raises IllegalArgumentException. Forms without a zone are compared with
 * java.sql values built in the default time zone, while the Z and offset forms are compared with a
 * fixed epoch millisecond count.
 */
package com.sybase.afx.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.junit.Test;

/**
 * Date, time and date-time text as the database layer (AbstractStructure, QueryResultSet,
 * DataValue) and JSON write and read it.
 */
public class DateTimeConversionTest
{
    @Test
    public void textFormsRoundTripToTheSameValue()
    {
        // Month is given as 2 for February, so months here count from 1.
        Date day = DateUtil.getDate(2012, 2, 29);
        assertEquals("2012-02-29", DateUtil.toString(day));
        assertEquals(day, DateUtil.getNullableDate("2012-02-29"));
        // getDate(String) keeps the calendar day (its time of day is the clock's)
        assertEquals("2012-02-29", DateUtil.toString(DateUtil.getDate("2012-02-29")));
        assertEquals("1900-01-01", DateUtil.toString(DateUtil.getDate("1900-01-01")));
        // Text holding epoch milliseconds is also read as a date.
        assertEquals(day, DateUtil.getDate(String.valueOf(day.getTime())));

        Time withMillis = TimeUtil.getTime("08:05:09.007");
        assertEquals("08:05:09.007", TimeUtil.toString(withMillis));
        assertEquals(withMillis, TimeUtil.getTime(TimeUtil.toString(withMillis)));
        assertEquals(Time.valueOf("23:59:59"), TimeUtil.getTime("23:59:59"));
        assertEquals("23:59:59", TimeUtil.toString(Time.valueOf("23:59:59")));
        // An hour without a leading zero and with no seconds is accepted; seconds become zero.
        assertEquals(Time.valueOf("07:30:00"), TimeUtil.getTime("7:30"));
        // From full date-time text only the time of day is kept.
        assertEquals(Time.valueOf("08:05:09"), TimeUtil.getTime("2012-02-29 08:05:09"));

        Timestamp ms = Timestamp.valueOf("2012-02-29 08:05:09.123");
        assertEquals("2012-02-29 08:05:09.123", DateTimeUtil.toString(ms));
        assertEquals(ms, DateTimeUtil.getDateTime(DateTimeUtil.toString(ms)));
        Timestamp nanos = Timestamp.valueOf("2012-12-31 23:59:59.123456789");
        // The nanosecond part survives toString and getDateTime, so for this value the text is not
        // cut to milliseconds.
        assertEquals(nanos, DateTimeUtil.getDateTime(DateTimeUtil.toString(nanos)));
        // java.sql.Timestamp's own text (what a driver hands back) and the "no value" default
        Timestamp half = Timestamp.valueOf("2012-02-29 08:05:09.5");
        assertEquals(half, DateTimeUtil.getDateTime(half.toString()));
        assertEquals(Timestamp.valueOf("1900-01-01 00:00:00"), DateTimeUtil.getDateTime("1900-01-01 00:00:00"));
        // Whole seconds are still written with three fraction digits.
        assertEquals("1900-01-01 00:00:00.000", DateTimeUtil.toString(DateTimeUtil.getDateTime("1900-01-01 00:00:00")));
        assertEquals(Timestamp.valueOf("2012-02-29 08:05:00"), DateTimeUtil.getDateTime("2012-02-29T08:05"));
        assertEquals(Timestamp.valueOf("2012-02-29 00:00:00"), DateTimeUtil.getDateTime("2012-02-29"));
        // 08:05:09 UTC on 2012-02-29 is 1330502709000 ms; 10:05:09 at +02:00 is the same instant,
        // so both give that number.
        assertEquals(1330502709000L, DateTimeUtil.getDateTime("2012-02-29T08:05:09Z").getTime());
        assertEquals(1330502709000L, DateTimeUtil.getDateTime("2012-02-29T10:05:09+02:00").getTime());
        assertEquals(ms, DateTimeUtil.getDateTime(String.valueOf(ms.getTime())));
    }

    @Test
    public void textInNoAcceptedFormIsRejected()
    {
        // The empty string is rejected too rather than turned into a default value.
        String[] times = { "8h05", "08:05:09 pm", "" };
        for (String text : times)
        {
            try
            {
                TimeUtil.getTime(text);
                fail("time accepted " + text);
            }
            catch (IllegalArgumentException expected)
            {
            }
        }
        String[] dateTimes = { "29.02.2012 08:05", "2012-02-29 08", "2012/02/29" };
        for (String text : dateTimes)
        {
            try
            {
                DateTimeUtil.getDateTime(text);
                fail("date-time accepted " + text);
            }
            catch (IllegalArgumentException expected)
            {
            }
        }
        try
        {
            DateUtil.getNullableDate("2012/02/29");
            fail("date accepted");
        }
        catch (IllegalArgumentException expected)
        {
        }
    }
}
