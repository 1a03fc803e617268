/*
 * Pairs a subquery with the alias it is referenced by. Query.from(Query, String) sets both fields.
 */
package com.sybase.persistence;

public class QueryAlias
{
  protected Query __query;
  protected String __alias = "";
  
  public Query getQuery()
  {
    return this.__query;
  }
  
  public void setQuery( Query query )
  {
    this.__query = query;
  }
  
  public String getAlias()
  {
    return this.__alias;
  }
  
  public void setAlias( String alias )
  {
    this.__alias = alias;
  }
  
  public static QueryAlias newInstance()
  {
    return new QueryAlias();
  }
  
  /**
   * Does nothing except return this, so a call can be chained after newInstance.
   */
  public QueryAlias finishInit()
  {
    return this;
  }
}
