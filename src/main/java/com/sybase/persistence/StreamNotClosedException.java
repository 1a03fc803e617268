/*
 * Subclass of the client persistence StreamNotClosedException whose two constructors just pass
 * their argument on.
 */
package com.sybase.persistence;

public class StreamNotClosedException extends com.sybase.sup.client.persistence.StreamNotClosedException
{
	private static final long serialVersionUID = -249352272260520933L;

	public StreamNotClosedException()
	{
		super();
	}

	public StreamNotClosedException(String msg)
	{
		super(msg);
	}
}
