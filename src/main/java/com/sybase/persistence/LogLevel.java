package com.sybase.persistence;

/**
 *	Message log monitoring level.
 */
public abstract class LogLevel {

    /**
     * Used for tracing messages 
     */
    public static final int TRACE = 1;
    /**
     * Fine-grained informational event that are most useful to debug an application
     */
    public static final int DEBUG = 2;
    /**
     * Informational message that highlights the progress of the application at a coarse-grained level.
     */
    public static final int INFO = 3;
    /**
     * Potentially harmful situations.
     */
    public static final int WARN = 4;
    /**
     * Error events.
     */
    public static final int ERROR = 5;
    /**
     * Severe events that are expected to cause the application to abort.
     */
    public static final int FATAL = 6;

    /**
     * Logging switched off
     */
    public static final int OFF = 7;

    /**
     * Given two log levels return 0 if equal, 1 if level1 is greater than
     * level2, -1 otherwise.
     * 
     * @param level1
     *            first log level
     * @param level2
     *            second log level
     * @return Whether level1 is greater than, equal to, or less than level2
     */
    public static int compareLevels(int level1, int level2) {
        // Compares plain numbers, and a higher number means more severe. For example,
        // compareLevels(WARN, INFO) is 1 and compareLevels(DEBUG, ERROR) is -1.
        return level1 == level2 ? 0 : level1 > level2 ? 1 : -1;
    }

    /**
     * Given an int log level return a new String object representing this log
     * level String value.
     * 
     * @param level
     *            log levels
     * @return log level as a string
     */
    public static String toString(int level) {
        String s;
        // Every value outside 1 to 6 falls to the default and yields "OFF", including 0 and
        // negative numbers.
        switch (level) {
        case TRACE:
            s = "TRACE";
            break;
        case DEBUG:
            s = "DEBUG";
            break;
        case INFO:
            s = "INFO";
            break;
        case WARN:
            s = "WARN";
            break;
        case ERROR:
            s = "ERROR";
            break;
        case FATAL:
            s = "FATAL";
            break;
        default:
            s = "OFF";
            break;
        }
        return s;
    }

    /**
     * Given a String log level return an int log level value.
     * 
     * @param level
     *            String log level
     * @return Integer log level for the supplied string
     */
    public static int valueOf(String level) {
        // Matching ignores case, and any unrecognized name yields OFF. A null argument throws
        // NullPointerException. valueOf(toString(n)) returns n for 1 to 7.
        String levelUpper = level.toUpperCase();
        return "TRACE".equals(levelUpper) ? TRACE : "DEBUG".equals(levelUpper) ? DEBUG : "INFO"
                .equals(levelUpper) ? INFO : "WARN".equals(levelUpper) ? WARN : "ERROR".equals(levelUpper) ? ERROR
                : "FATAL".equals(levelUpper) ? FATAL : OFF;
    }
}
