package com.sybase.afx.util;

import com.sybase.persistence.ConnectionProfile;

/**
 * Hands out pooled payloads (database connections) under read or write locks.
 */
public interface ReadWriteLock
{
    /**
     * Blocks until a read lock is granted; returns the payload to use under it.
     */
    Object acquireReadLock();

    /**
     * Blocks until the write lock is granted; returns the payload to use under it.
     */
    Object acquireWriteLock();

    /**
     * Releases the calling thread's lock.
     */
    void releaseLock();

    void clearPayload();

    ConnectionProfile getConnectionProfile();
}
