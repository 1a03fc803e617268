/*
 * Deprecated persistence error for append-only writes, built either from a causing throwable or
 * from a message.
 */
package com.sybase.sup.client.persistence;

import com.sybase.persistence.PersistenceException;

@Deprecated
public class WriteAppendOnlyException extends PersistenceException {
	private static final long serialVersionUID = -2689919059786946690L;
	
	public WriteAppendOnlyException(Throwable t) {
		super(t);
	}
	
	public WriteAppendOnlyException(String msg) {
		super(msg);
	}
	
}
