/*
 * Subclass of the client persistence WriteAppendOnlyException that only passes a cause or a
 * message to its parent.
 */
package com.sybase.persistence;

public class WriteAppendOnlyException extends
        com.sybase.sup.client.persistence.WriteAppendOnlyException {
    private static final long serialVersionUID = -8438674656519208799L;

    public WriteAppendOnlyException(Throwable t) {
        super(t);
    }

    public WriteAppendOnlyException(String msg) {
        super(msg);
    }
}
