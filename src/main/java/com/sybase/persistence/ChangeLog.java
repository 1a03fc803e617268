package com.sybase.persistence;

/**
 * This interface identifies a change notification object.
 */
public interface ChangeLog {
    /**
     * Returns a change notification type.
     * @return the change notification type
     */
    public char getOperationType();

    /**
     * Key and type of the changed entity; the root getters give the same pair for its root entity.
     */
    public long getSurrogateKey();

    public int getEntityType();

    /**
     * Returns the root entity type identifier for the given change notification.
     * @return the root entity type identifier
     */
    public int getRootEntityType();

    /**
     * Returns the root surrogate key for the given change notification.
     * @return the root surrogate key
     */
    public long getRootSurrogateKey();
}
