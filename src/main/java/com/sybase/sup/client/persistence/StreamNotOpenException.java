/*
 * Deprecated persistence error for a stream that is not open, built with no details, with a cause,
 * or with a message.
 */
package com.sybase.sup.client.persistence;

import com.sybase.persistence.PersistenceException;

@Deprecated
public class StreamNotOpenException extends PersistenceException {
	private static final long serialVersionUID = -1539404827296244228L;
	
	public StreamNotOpenException() { 
		super();
	}
	
	public StreamNotOpenException(Throwable t) {
		super(t);
	}
	
	public StreamNotOpenException(String msg) {
		super(msg);
	}
}
