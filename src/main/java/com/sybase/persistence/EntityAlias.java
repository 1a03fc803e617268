/*
 * Holds a pair of strings, an entity name and an alias for it, behind plain getters and setters
 * that check nothing.
 */
package com.sybase.persistence;

// ///////////////////////////////////////////////////////////////////////
//
// begin .................................... EntityAlias
//
// ///////////////////////////////////////////////////////////////////////
public class EntityAlias {

  // ///////////////////////////////////////////////////////////////////////
  // Public Interface.
  // ///////////////////////////////////////////////////////////////////////

  protected String __entity;

  public String getEntity() {
    return __entity;
  }

  public void setEntity( final String _entity ) {
    __entity = _entity;
  }

  /**
   * Both fields are protected, so subclasses can read or write them without going through the
   * setters.
   */
  protected String __alias;

  public String getAlias() {
    return __alias;
  }

  public void setAlias( final String _alias ) {
    __alias = _alias;
  }

  // -----------------------------------------------------------------------
  public EntityAlias() {
    super();

    // Both fields start as empty strings rather than null, so the getters return non-null values
    // until a setter is given null.
    __entity = "";
    __alias = "";
  }
}
// ///////////////////////////////////////////////////////////////////////
//
// end ...................................... EntityAlias
//
// ///////////////////////////////////////////////////////////////////////
