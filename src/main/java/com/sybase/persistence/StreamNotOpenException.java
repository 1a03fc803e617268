/*
 * Subclass of the client persistence StreamNotOpenException whose three constructors pass a
 * message or a cause to the parent unchanged.
 */
package com.sybase.persistence;

public class StreamNotOpenException extends com.sybase.sup.client.persistence.StreamNotOpenException
{
	private static final long serialVersionUID = -2624007122771474716L;

	public StreamNotOpenException()
	{
		super();
	}

	public StreamNotOpenException(Throwable t)
	{
		super(t);
	}

	public StreamNotOpenException(String msg)
	{
		super(msg);
	}
}
