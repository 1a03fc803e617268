package com.sybase.persistence;

/**
 * Base class for working with database transactions.
 *
 */
public abstract class DatabaseTransaction {

  /**
   * Commits current transaction.
   */
  public abstract void commit ();
  
  /**
   * Rolls back current transaction.
   */
  public abstract void rollback ();
  
}
