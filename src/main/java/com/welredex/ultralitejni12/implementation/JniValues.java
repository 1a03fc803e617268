package com.welredex.ultralitejni12.implementation;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Stored forms of date values: local time as sortable text, "yyyy-MM-dd HH:mm:ss.SSS" for a
 * timestamp (java.util.Date, java.sql.Timestamp), "yyyy-MM-dd" for a java.sql.Date and
 * "HH:mm:ss.SSS" for a java.sql.Time.
 */
final class JniValues {

    static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    static final String DATE_FORMAT = "yyyy-MM-dd";
    static final String TIME_FORMAT = "HH:mm:ss.SSS";

    static String formatDate( java.util.Date value ) {
        if( value == null ) {
            return null;
        }
        String pattern;
        if( value instanceof java.sql.Date ) {
            pattern = DATE_FORMAT;
        } else if( value instanceof java.sql.Time ) {
            pattern = TIME_FORMAT;
        } else {
            pattern = TIMESTAMP_FORMAT;
        }
        return new SimpleDateFormat( pattern ).format( value );
    }

    /** Parses any stored form (also without milliseconds or seconds); null if none fits. */
    static java.util.Date parseDate( String text ) {
        String t = text.trim().replace( 'T', ' ' );
        String[] patterns = { TIMESTAMP_FORMAT, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", DATE_FORMAT,
                              TIME_FORMAT, "HH:mm:ss", "HH:mm" };
        for( String pattern : patterns ) {
            SimpleDateFormat f = new SimpleDateFormat( pattern );
            f.setLenient( false );
            ParsePosition pos = new ParsePosition( 0 );
            java.util.Date d = f.parse( t, pos );
            if( d != null && pos.getIndex() == t.length() ) {
                return d;
            }
        }
        return null;
    }
}
