package com.sybase.persistence;

import com.sybase.afx.util.DateTimeUtil;

/**
 * The AbstractLogger implements the Logger interface.
 * Subclasses supply the log record through {@link #createRealLogRecord()}; each logging call
 * creates, fills and saves a record when its level passes the current logger level.
 */
public abstract class AbstractLogger implements Logger {

    /**
     * This is the threshold used by isLogable. An unset field is 0.
     */
    private int __logLevel;

    /**
     * Get the current logLevel
     * @return The current logger level
     */
    public int getLogLevel() {
        return __logLevel;
    }

    /**
     * Set the logger level.
     * @param logLevel The logger level
     */
    public void setLogLevel(int logLevel) {
        __logLevel = logLevel;
    }
    /**
     * The factory method to get a new log record.
     * 
     * @param level The logger level. 
     * @param message The message.
     * @return The created log record.
     */
    public LogRecord newLogRecord(int level, String message) {
        // The record is saved here without any level check, so a direct call always persists it;
        // only the level methods below check first.
        LogRecord log = createRealLogRecord();
        log.setLevel(level);
        log.setMessage(message);
        log.setTimestamp(DateTimeUtil.now());
        log.save();
        return log;
    }
    
    /**
     * @see com.sybase.persistence.Logger#fatal(String)
     */
    public void fatal(String message) {
        // Levels run from 1 for trace to 6 for fatal. Each method passes its fixed number both to
        // the check and to the record.
        if (isLogable(LogLevel.FATAL)) {
            newLogRecord(6, message);
        }
    }
    /**
     * @see com.sybase.persistence.Logger#error(String)
     */
    public void error(String message) {
        if (isLogable(LogLevel.ERROR)) {
            newLogRecord(5, message);
        }
    }
    /**
     * @see com.sybase.persistence.Logger#warn(String)
     */
    public void warn(String message) {
        if (isLogable(LogLevel.WARN)) {
            newLogRecord(4, message);
        }
    }
    /**
     * @see com.sybase.persistence.Logger#info(String)
     */
    public void info(String message) {
        if (isLogable(LogLevel.INFO)) {
            newLogRecord(3, message);
        }
    }
    /**
     * @see com.sybase.persistence.Logger#debug(String)
     */
    public void debug(String message) {
        if (isLogable(LogLevel.DEBUG)) {
            newLogRecord(2, message);
        }
    }
    /**
     * @see com.sybase.persistence.Logger#trace(String)
     */
    public void trace(String message) {
        if (isLogable(LogLevel.TRACE)) {
            newLogRecord(1, message);
        }
    }
    /**
     * This method is used to see whether a message at the given level should be logged based on the current logger level. 
     * @param level The logger level to be checked for logging.
     * @return True if the given level compares equal to or above the current logger level.
     */
    private boolean isLogable(int level) {
        // A zero or positive comparison result means the message level is at or above the logger
        // level, so the message is recorded.
        return LogLevel.compareLevels(level, getLogLevel()) >= 0;
    }
    
    /**
     * The implementation class need to implement your own log record to control how the log data being handled.
     * @return A real log record instance 
     */
    protected abstract LogRecord createRealLogRecord();
    
}
