package com.sybase.persistence;

/**
 * Represents a local transaction.
 */
public abstract class LocalTransaction {

    /**
     * Ends the local transaction by either committing or rolling back
     * all changes that are done within the transaction.
     * 
     * @param commit
     *            True if commit. False to rollback
     */
    public abstract void endTransaction(boolean commit);

    /**
     * Commit changes that are done in the transaction.
     */
    public abstract void commit();

    /**
     * Rollback changes that are done in the transaction.
     */
    public abstract void rollback();

}
