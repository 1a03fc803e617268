package com.sybase.persistence;

/**
 * Indicates that an Application Exception
 * occurred because it wasn't able to save an
 * object to the database.
 */
public class ObjectNotSavedException
  extends com.sybase.sup.client.persistence.ObjectNotSavedException
{
  /**
   * Fixed serialization id; keep it unchanged so serialized instances stay compatible.
   */
  private static final long serialVersionUID = 1388351139335893317L;

  /**
   * Create an ObjectNotSavedException with the given message.
   * 
   * @param msg The message of the exception
   */
  public ObjectNotSavedException(String msg)
  {
    super(msg);
  }

}
