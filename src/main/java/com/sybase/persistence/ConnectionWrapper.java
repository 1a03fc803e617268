/*
 * Declares the operations that a concrete connection class must provide, including transactions,
 * synchronization-delete start and stop, profile access, closing and returning to a pool, with no
 * state of its own.
 */
package com.sybase.persistence;

public abstract class ConnectionWrapper
{
	public abstract void setCurrent();

	public abstract void close();

	public abstract boolean inTransaction();

	public abstract LocalTransaction beginTransaction();

	public abstract Object getConnection();

	public abstract void startSynchronizationDelete();

	public abstract void stopSynchronizationDelete();

	public abstract ConnectionProfile getConnectionProfile();

	public abstract void releaseToPool();
	
}
