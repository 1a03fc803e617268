/*
 * Deprecated persistence error for a stream that must be closed first; the no-argument constructor
 * supplies that message.
 */
package com.sybase.sup.client.persistence;

import com.sybase.persistence.PersistenceException;

@Deprecated
public class StreamNotClosedException extends PersistenceException {
    private static final long serialVersionUID = 8767028242981986886L;
    public StreamNotClosedException() { 
        super("Stream must be closed first"); 
    }
    public StreamNotClosedException(String msg) {
        super(msg);
    }
}
