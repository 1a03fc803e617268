/*
 * Builds and inspects java.sql.Date values: midnight dates from year, month and day, dates parsed
 * from either epoch-millisecond text or year-month-day text, and calendar fields read back through
 * a default-zone Calendar. Months are 1-based at this interface and are shifted to and from
 * Calendar's 0-based months. now() returns a stored fixed date when one has been set, so code that
 * reads the clock through it can be given a fixed date.
 */
package com.sybase.afx.util;

import java.sql.Date;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A class of date related utility routines
 */
public abstract class DateUtil
{
	private static final long MILLI_SECONDS_PER_DAY = 24L * 60L * 60L * 1000L;
	/**
	 * Volatile so that a fixed date set by one thread is seen by now() in every other thread; null
	 * means use the real clock.
	 */
	private static volatile Date _mockNow;
	
	public static Date getDate(int year, int month, int day) {
        //create a calendar
        Calendar cal = GregorianCalendar.getInstance();

        //set the time
        cal.set(Calendar.YEAR, year);        //set the year
        // Calendar months are 0-based, so month 1 (January) is stored as 0.
        cal.set(Calendar.MONTH, month - 1);        //set the month
        cal.set(Calendar.DAY_OF_MONTH, day);
		//set time to 0:0:0.0
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        
        //make a java sql date
        return new Date(cal.getTimeInMillis());
	}
	
	public static Date getDate(String dateString) {
		Date result;
		
		// All-digit text is taken as milliseconds since the epoch, e.g. "0" gives the epoch
		// instant itself.
		if (checkIsNumeric(dateString)) {
			result = new Date(Long.parseLong(dateString));
		} else {			
			// Reads the year, month and day at character offsets 0, 5 and 8, matching a layout
			// such as 2000-01-31.
			int year = DateTimeUtil.getInt(dateString, 0);
			int month = DateTimeUtil.getInt(dateString, 5);
			int day = DateTimeUtil.getInt(dateString, 8);
			
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, month -1);
			cal.set(Calendar.DAY_OF_MONTH, day);
			result = new Date(cal.getTimeInMillis());
		}
		 
		return result;
	}
	
	/**
	 * An empty string has no non-digit characters, so it counts as numeric here.
	 */
	protected static boolean checkIsNumeric(String dateString) {
		boolean result = true;
		
		for(int i = 0; i < dateString.length(); i++) {
			if (!Character.isDigit(dateString.charAt(i))) {
				result = false;
				break;
			}
		}
		
		return result;
	}	
	/**
	 * A method returning null only when input is a null string
	 */
	public static Date getNullableDate(String dateString) {
		return (dateString == null ? null : Date.valueOf(dateString));
	}
	
	public static void setMockNow(Date mockNow) {
		_mockNow = mockNow;
	}
	
	public static Date now() {
		Date result = _mockNow;
		
		if (result == null) {
			result = new Date(System.currentTimeMillis());
		}
		
		return result;
	}
	
	public static int year(Date now) {
		int result;
		
        //create a calendar
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTimeInMillis(now.getTime());
        
        result = cal.get(Calendar.YEAR);
        
        return result;
	}
	
	public static int month(Date now) {
		int result;
		
        //create a calendar
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTimeInMillis(now.getTime());
        
        result = cal.get(Calendar.MONTH) + 1;
        
        return result;
	}
	
	public static int day(Date now) {
		int result;
		
        //create a calendar
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTimeInMillis(now.getTime());
        
        result = cal.get(Calendar.DAY_OF_MONTH);
        
        return result;
	}

	public static int dayOfWeek(Date now) {
		int result;
		
        //create a calendar
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTimeInMillis(now.getTime());
        
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday as 1 through Saturday as 7; this maps Monday to 1 and Sunday to
        // 7, e.g. Sunday gives ((1+5)%7)+1 = 7 and Monday gives ((2+5)%7)+1 = 1.
        result = ((dayOfWeek + 5) % 7) + 1;
        
        return result;
	}
	
	public static int dayOfYear(Date now) {
		int result;
		
        //create a calendar
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTimeInMillis(now.getTime());
        
        result = cal.get(Calendar.DAY_OF_YEAR);
        
        return result;
	}
	
	/**
	 * Compares calendar day, month and year only, ignoring time of day; false when either date is
	 * null.
	 */
	public static boolean equal(Date date1, Date date2) {
		return 
			date1 != null && 
			date2 != null &&
			day(date1) == day(date2) && 
			month(date1) == month(date2) && 
			year(date1) == year(date2);
	}

	/**
	 * Also false when either date is null, so it is not simply the negation of equal.
	 */
	public static boolean notEqual(Date date1, Date date2) {
		return 
			date1 != null && 
			date2 != null &&
			(day(date1) != day(date2) || 
			month(date1) != month(date2) || 
			year(date1) != year(date2));
	}

	public static Date minusDays(Date date, int numberOfDays) {
		return DateUtil.plusDays(date, -numberOfDays);
	}

	public static Date plusDays(Date date, int numberOfDays) {
		// The product is computed as long because the constant is long; it adds fixed 24-hour
		// steps, so plusDays(d, 2) adds 172,800,000 ms.
		return new Date(date.getTime() + (numberOfDays * MILLI_SECONDS_PER_DAY));
	}
	
	public static String toString(Date x) {
		return (x == null ? null : x.toString());
	}
}
