package com.sybase.persistence;

/**
 * Logger used to write log messages.
 * 
 * @see LogRecord
 */
public interface Logger {
    /**
     * Set specific logging level.
     * 
     * @param level
     *            The level to set. The level should be one of trace, debug,
     *            info, warn, error, fatal, off.
     */
    public void setLogLevel(int level);

    /**
     * Get current logger level.
     * 
     * @return The log level being used.
     */
    public int getLogLevel();

    /**
     * Creates a new instance of the LogRecord class and returns it to the
     * caller.
     * 
     * @param logLevel
     *            The level of the log record.
     * @param message
     *            The message of the log record.
     * @return The log record that is created.
     */
    public LogRecord newLogRecord(int logLevel, String message);

    /**
     * Logs a message with level 'TRACE'.
     * 
     * @param message
     *            The message to trace.
     */
    public void trace(String message);

    /**
     * Logs a message with level 'DEBUG'.
     * 
     * @param message
     *            The message to debug.
     */
    public void debug(String message);

    /**
     * Logs a message with level 'INFO'.
     * 
     * @param message
     *            The message to print.
     */
    public void info(String message);

    /**
     * Logs a message with level 'WARN'.
     * 
     * @param message
     *            The message to print.
     */
    public void warn(String message);

    /**
     * Logs a message with level 'ERROR'.
     * 
     * @param message
     *            The message to print.
     */
    public void error(String message);

    /**
     * Logs a message with level 'FATAL'.
     * 
     * @param message
     *            The message to print.
     */
    public void fatal(String message);

}
