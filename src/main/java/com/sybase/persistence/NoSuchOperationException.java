package com.sybase.persistence;

import com.sybase.afx.ApplicationException;

/**
 * An Exception that extends {@link com.sybase.afx.ApplicationException}
 * that is thrown when an operation on an object cannot be found.
 * 
 */
public class NoSuchOperationException
  extends ApplicationException
{
  private String __name;
  
  /**
   * NoSuchOperationException constructor
   * 
   * @param _name The name of the operation
   */
  public NoSuchOperationException(String _name)
  {
    // The name is stored before _init runs, so an override of _init can read it.
    setName(_name);
    _init();
  }
  
  /**
   * Get the name of the operation
   * 
   * @return The name of the operation
   */
  public String getName()
  {
    return this.__name;
  }
  
  /**
   * Set the name of the operation
   * 
   * @param _name The name of the operation
   */
  public void setName(String _name)
  {
    this.__name = _name;
  }
  
  /**
   * NoSuchOperationException constructor without parameters
   */
  public NoSuchOperationException()
  {
    // Without a name, getName returns null until setName is called.
    _init();
  }
  
  /**
   * No-op, since there is nothing else to init.
   */
  protected void _init() {}
}
