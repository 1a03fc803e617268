/*
 * Thrown with a message as a deprecated PersistenceException subtype for unsaved objects.
 */
package com.sybase.sup.client.persistence;

@Deprecated
public class ObjectNotSavedException extends com.sybase.persistence.PersistenceException {

	private static final long serialVersionUID = 2272674335520549275L;

	public ObjectNotSavedException(final String msg) {
		super(msg);
	}
}
