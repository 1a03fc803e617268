package com.sybase.persistence;

import java.sql.Timestamp;

/**
 * Represents a log record.
 * 
 * @see Logger
 */
public interface LogRecord {
    /**
     * Gets the message identifier.
     */
    public long getMessageId();

    /**
     * Sets the message identifier.
     */
    public void setMessageId(long value);

    /**
     * Gets the request identifier.
     */
    public String getRequestId();

    /**
     * Sets the request identifier.
     */
    public void setRequestId(String value);

    /**
     * Gets the name of the component that is issuing the log message.
     */
    public String getComponent();

    /**
     * Sets the name of the component that is issuing the log message.
     */
    public void setComponent(String value);

    /**
     * The string data for this log record.
     */
    public String getMessage();

    /**
     * The string data for this log record
     */
    public void setMessage(String value);

    /**
     * Gets the log record's log level.
     */
    public int getLevel();

    /**
     * Sets the log record's log level.
     */
    public void setLevel(int value);

    /**
     * Gets the time when the log record was generated.
     */
    public Timestamp getTimestamp();

    /**
     * Sets the time when the log record was generated.
     */
    public void setTimestamp(Timestamp value);

    /**
     * Gets the code of the log record.
     */
    public int getCode();

    /**
     * Sets the code of the log record.
     */
    public void setCode(int value);

    /**
     * Gets the EIS code of the log record.
     */
    public String getEisCode();

    /**
     * Sets the EIS code of the log record.
     */
    public void setEisCode(String value);

    /**
     * Gets the key of the entity for which this log message was created.
     */
    public String getEntityKey();

    /**
     * Sets the key of the entity for which this log message was created.
     */
    public void setEntityKey(String value);

    /**
     * Gets the name of the operation (for example,'save') that was called
     * when this log message was created.
     */
    public String getOperation();

    /**
     * Sets the name of the operation (for example,'save') that was called
     * when this log message was created.
     */
    public void setOperation(String value);

    /**
     * Specifies whether an operation for this LogRecord is pending.
     */
    public boolean isPending();

    /**
     * Creates a new log record.
     */
    public void create();

    /**
     * Saves the log record.
     */
    public void save();

    /**
     * Updates an existing log record.
     */
    public void update();

    /**
     * Deletes a log record.
     */
    public void delete();

    /**
     * Cancels pending changes for this object.
     */
    public void cancelPending();

    /**
     * Submits pending changes for this object.
     */
    public void submitPending();

}
