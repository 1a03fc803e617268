package com.sybase.persistence;

/**
 * SynchronizationContext class.
 */
public class SynchronizationContext
{
	/**
	 * Every field keeps its Java default: status, counters and error code are 0, and context,
	 * exception and message are null.
	 */
	public SynchronizationContext()
	{
	}

	/**
	 * The byte and row counters, error code and message are not taken here. They stay 0 or null
	 * until set separately.
	 */
	public SynchronizationContext(int syncStatus, Object context, Exception exception)
	{
		_syncStatus = syncStatus;
		_context = context;
		_exception = exception;
	}

	/**
	 * Property of current synchronization status.
	 * 
	 * @return synchronization status
	 */
	public int getStatus()
	{
		return this._syncStatus;
	}

	/**
	 * Property of current synchronization status.
	 * 
	 * @param syncStatus
	 */
	public void setStatus(int syncStatus)
	{
		this._syncStatus = syncStatus;
	}

	/**
	 * User-defined object that identifies the synchronization or the operation.
	 * 
	 * @return userData
	 */
	public Object getUserContext()
	{
		return this._context;
	}

	/**
	 * User-defined object that identifies the synchronization or the operation.
	 * 
	 * @param context
	 */
	public void setUserContext(Object context)
	{
		this._context = context;
	}

	/**
	 * Property of Exception that occurs.
	 * 
	 * @return Exception
	 */
	public Exception getException()
	{
		return this._exception;
	}

	/**
	 * Property of Exception that occurs.
	 * 
	 * @param exception
	 */
	public void setException(Exception exception)
	{
		this._exception = exception;
	}

	/**
	 * Number of bytes that were sent in the current operation.
	 * 
	 * @return sentBytes
	 */
	public long getSentBytes()
	{
		// Counters are stored as given. Nothing here accumulates them, so each setter replaces the
		// previous value.
		return this._sentBytes;
	}

	/**
	 * Number of bytes that were sent in the current operation.
	 * 
	 * @param sentBytes
	 */
	public void setSentBytes(long sentBytes)
	{
		this._sentBytes = sentBytes;
	}

	/**
	 * Number of rows that were sent in the current operation.
	 * 
	 * @return sentRows
	 */
	public long getSentRows()
	{
		return this._sentRows;
	}

	/**
	 * Number of rows that were sent in the current operation.
	 * 
	 * @param sentRows
	 */
	public void setSentRows(long sentRows)
	{
		this._sentRows = sentRows;
	}

	/**
	 * Number of bytes that were received in the current operation.
	 * 
	 * @return receivedBytes
	 */
	public long getReceivedBytes()
	{
		return this._receivedBytes;
	}

	/**
	 * Number of bytes that were received in the current operation.
	 * 
	 * @param receivedBytes
	 */
	public void setReceivedBytes(long receivedBytes)
	{
		this._receivedBytes = receivedBytes;
	}

	/**
	 * Number of rows that were received in the current operation.
	 * 
	 * @return receivedRows
	 */
	public long getReceivedRows()
	{
		return this._receivedRows;
	}

	/**
	 * Number of rows that were received in the current operation.
	 * 
	 * @param receivedRows
	 */
	public void setReceivedRows(long receivedRows)
	{
		this._receivedRows = receivedRows;
	}

	/**
	 * Error code set when a failure occurs.
	 * 
	 * @return errorCode
	 */
	public int getErrorCode()
	{
		// 0 until set. The error code is independent of getException(); either may be set without
		// the other.
		return this._errorCode;
	}

	/**
	 * Error code set when a failure occurs.
	 * 
	 * @param errorCode
	 */
	public void setErrorCode(int errorCode)
	{
		this._errorCode = errorCode;
	}

	/**
	 * Error message set when a failure occurs.
	 * 
	 * @return errorMessage
	 */
	public String getErrorMessage()
	{
		return this._errorMessage;
	}

	/**
	 * Error message set when a failure occurs.
	 * 
	 * @param errorMessage
	 */
	public void setErrorMessage(String errorMessage)
	{
		this._errorMessage = errorMessage;
	}

	private int _syncStatus;
	private Object _context;
	private Exception _exception;
	private long _sentBytes;
	private long _sentRows;
	private long _receivedBytes;
	private long _receivedRows;
	private int _errorCode;
	private String _errorMessage;
}
