package com.sybase.persistence;

/**
 * Contains the constants indicating the state of the managed object in the client database.
 */
public interface ObjectState
{
  int NONE = 0;
  int DOWNLOADED = 1;
  int NEW = 2;
  /**
   * INSERTED shares the value 2 with NEW, so a state of 2 matches either name.
   */
  int INSERTED = 2;
  int UPDATED = 4;
  int DELETED = 8;
  /**
   * Bit mask of every state: 1 | 2 | 4 | 8 = 15.
   */
  int ALL = DOWNLOADED | UPDATED | DELETED | INSERTED;
}
