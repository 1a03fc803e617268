package com.sybase.persistence;

/**
 * Thrown when an operation requires a synchronization that has not been run
 * yet.
 */
public class SynchronizeRequiredException extends PersistenceException
{

	/**
	 * All four constructors forward to PersistenceException and add no state.
	 */
	public SynchronizeRequiredException()
	{
		super();
	}

	public SynchronizeRequiredException(String message)
	{
		super(message);
	}

	public SynchronizeRequiredException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public SynchronizeRequiredException(Throwable cause)
	{
		super(cause);
	}

}
