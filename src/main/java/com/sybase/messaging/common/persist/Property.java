/*
 * Holds one property entry: an integer ID, a display mode, a client-modified flag, a deleted flag
 * and a value of any type. Copying carries over the ID, mode and flag, plus a Boolean, String or
 * Integer value.
 */
package com.sybase.messaging.common.persist;

public class Property
{
  public int      ID;
  public int      DisplayMode;
  public boolean  ModifiedByClient;
  public Object   Value;

  public boolean m_bIsDeleted = false;

  //////////////////////////////////////////////////////////////////////////////////////////////////
  public Property()
  {
  }

  //////////////////////////////////////////////////////////////////////////////////////////////////
  public Property(Property oCopy)
  {
    this.ID               = oCopy.ID;
    this.DisplayMode      = oCopy.DisplayMode;
    this.ModifiedByClient = oCopy.ModifiedByClient;

    if (oCopy.Value instanceof Boolean)
    {
      this.Value = new Boolean(((Boolean)oCopy.Value).booleanValue());
    }
    else if (oCopy.Value instanceof String)
    {
      // Strings are immutable, so sharing the reference is enough.
      this.Value = oCopy.Value;
    }
    else if (oCopy.Value instanceof Integer)
    {
      this.Value = new Integer(((Integer)oCopy.Value).intValue());
    }
  }
}
