/*
 * Exception that carries the name of an attribute that could not be found. Both constructors
 * finish by calling the empty _init hook.
 */
package com.sybase.persistence;

import com.sybase.afx.ApplicationException;

public class NoSuchAttributeException
  extends ApplicationException
{
  private String __name;
  
  public NoSuchAttributeException(String _name)
  {
    setName(_name);
    // _init runs after the name is stored, so an override can already read getName().
    _init();
  }
  
  public String getName()
  {
    return this.__name;
  }
  
  public void setName(String _name)
  {
    this.__name = _name;
  }
  
  public NoSuchAttributeException()
  {
    _init();
  }
  
  protected void _init() {}
}
