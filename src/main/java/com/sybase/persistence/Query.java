package com.sybase.persistence;

import com.sybase.afx.util.StringUtil;
import com.sybase.collections.GenericList;
import com.sybase.collections.StringList;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.DataType;
import com.sybase.reflection.DatabaseMetaData;
import com.sybase.reflection.EntityMetaData;

/**
 * Tells the object persistence manager what types of objects to retrieve
 * from the source or local database.
 * <p>
 * Constructs queries using the application's business objects. For example, you 
 * might retrieve customer objects with a last name starting with the letter 'K'. 
 * <p>This class offers several properties that control the different aspects of a query:
 * <ul>
 * <li>Use the sortCriteria property to specify the sorting attributes;</li>
 * <li>Use the testCriteria property to specify the filter for the "WHERE" clause;</li>
 * <li>Use the skip and take properties to limit the number of retrieved objects. </li>
 * </ul>
 * 
 */
public class Query
{
  /**
   * Represents the max value of the number of objects that can be retrieved. 
   */
  public static final int MAX_LIMIT_SIZE = 999999;
  
  private EntityMetaData __entity;
  private TestCriteria __testCriteria;
  private SortCriteria __sortCriteria;
  private int __skip = 0;
  /**
   * A new query starts at row 0 and returns at most MAX_LIMIT_SIZE (999999) rows until setSkip or
   * setTake changes this.
   */
  private int __take = MAX_LIMIT_SIZE;
  /**
   * Defaults to every state (15), so no state filtering applies unless changed.
   */
  private int objectState = ObjectState.ALL;
  private boolean includeStyles;
  private DatabaseMetaData __dbMetaData;
  private boolean __queryAsConnectedMode;
  protected int __entityFilter = 0;

  /**
   * Initializes a new instance of the {@link Query} class without any
   * parameters.
   */
  public Query()
  {
    _init();
  }
  
  /**
   * Initializes a new instance of the {@link Query} class with the
   * specified parameters.
   * 
   * @param _skip Specifies the number of records to skip before returning
   * the requested objects.
   * @param _take Specifies the number of records to return.
   * @param _testCriteria Specifies an expression to determine which subset
   * of records to return.
   * @param _sortCriteria Specifies a set of sort criteria with the direction
   * in which the objects are returned.
   */
  public Query(int _skip, int _take, TestCriteria _testCriteria, 
    SortCriteria _sortCriteria)
  {
    // Unlike the no-argument constructor, this one does not call _init.
    setSkip(_skip);
    setTake(_take);
    setTestCriteria(_testCriteria);
    setSortCriteria(_sortCriteria);
  }
  
  /**
   * Initializes a new instance of the {@link Query} class with the
   * specified parameters.
   * @deprecated Use {@link #Query(int, int, TestCriteria, SortCriteria)} instead.
   * @param skip Specifies the number of records to skip before returning
   * the requested objects.
   * @param take Specifies the number of records to return.
   * @param filter Specifies an expression to determine which subset
   * of records to return.
   * @param sortOrderCollection Specifies a set of sort criteria with the direction
   * in which the objects are returned.
   * @param objectState Specifies the object state in which the objects returned as query result are. 
   * @param includeStyles Specifies whether the style data of the objects returned as query result should be also read.   
   */
  @Deprecated 
  public Query(int skip, int take, Filter filter, 
      SortOrderCollection sortOrderCollection, int objectState, boolean includeStyles)
  {
    setSkip( skip );
    setTake( take );
    // The filter must be a TestCriteria at runtime; any other Filter throws ClassCastException
    // here.
    setTestCriteria((TestCriteria) filter);
    // A null or empty collection leaves the sort criteria unchanged.
    setSortOrder( sortOrderCollection );
    setStateCriteria( objectState );
    setIncludeStyles( includeStyles );
  }

  /**
   * Sets the target entity of this {@link Query} and returns it.
   * 
   * @param _entity Represents the target entity for this Query.
   * @return This {@link Query} instance.
   */
  public Query initEntity(EntityMetaData _entity)
  {
    setEntity(_entity);
    return this;
  }
  
  /**
   * Gets the target entity in this Query.
   * 
   * @return The {@link EntityMetaData} object that corresponds 
   * to the target entity.
   */
  public EntityMetaData getEntity()
  {
    // The entity is resolved lazily and cached. A composite query takes the first subquery that
    // yields an entity, after handing each one the database metadata so it can resolve its own
    // alias.
    if( this.__entity == null && this instanceof CompositeQuery )
    {
      CompositeQuery cq = (CompositeQuery) this;
      GenericList<Query> queries = cq.getQueries();
      for( Query q : queries )
      {
        q.setDatabaseMetaData( __dbMetaData );
        if( q.getEntity() != null )
        {
          this.__entity = q.getEntity();
          break;
        }
      }
    }
    else if( this.__entity == null && this.__entityAlias != null )
    {
      // Alias lookup needs setDatabaseMetaData to have been called first; with no metadata this
      // throws NullPointerException.
      this.__entity = (EntityMetaData)this.__dbMetaData.getClass( this.__entityAlias.getEntity() );
    }
    return this.__entity;
  }

  /**
   * Sets the target entity in this query.
   * 
   * @param _entity A {@link EntityMetaData} object that represents
   * the target entity.
   */
  public void setEntity(EntityMetaData _entity)
  {
    this.__entity = _entity;
    
    // Subqueries receive the metadata before their entity is checked, so one that can resolve its
    // own alias keeps it and only the others take _entity.
    if( this instanceof CompositeQuery )
    {
      for( Query query : ((CompositeQuery)this).getQueries() )
      {
        query.setDatabaseMetaData( this.getDatabaseMetaData() );
        if( query.getEntity() == null )
        {
          query.setEntity( _entity );
        }
      }
    }
  }

  /**
   * Sets the test criteria of this {@link Query} and returns it.
   * 
   * @param _testCriteria Specifies an expression to determine which
   * subset of records to return.
   * @return This {@link Query} instance.
   */
  public Query initTestCriteria(TestCriteria _testCriteria)
  {
    setTestCriteria(_testCriteria);
    return this;
  }
  
  /* Represents an entity filter. */
  public int getEntityFilter()
  {
    return this.__entityFilter;
  }
  public void setEntityFilter( int _entityFilter )
  {
    this.__entityFilter = _entityFilter;
  }

  /**
   * Gets the test criteria to apply.
   * 
   * @return The test criteria to apply.
   */
  public TestCriteria getTestCriteria()
  {
    return this.__testCriteria;
  }

  /**
   * Sets the criteria that limit the set of objects to retrieve from the
   * client database.
   * 
   * @param _testCriteria Set of criteria that limit the set of objects 
   * to retrieve from the client database.
   */
  public void setTestCriteria(TestCriteria _testCriteria)
  {
    this.__testCriteria = _testCriteria;
  }
  
  /**
   * Sets the sort criteria of this {@link Query} and returns it.
   * 
   * @param _sortCriteria Sets the sort criteria by which to order
   * the objects.
   * @return This {@link Query} instance.
   */
  public Query initSortCriteria(SortCriteria _sortCriteria)
  {
    setSortCriteria(_sortCriteria);
    return this;
  }
  
  /**
   * Gets the sort criteria to apply.
   * 
   * @return The sort criteria to apply.
   */
  public SortCriteria getSortCriteria()
  {
    return this.__sortCriteria;
  }

  /**
   * Sets the sort criteria by which to order the objects.
   * 
   * @param _sortCriteria Sets the sort criteria by which to order
   * the objects.
   */
  public void setSortCriteria(SortCriteria _sortCriteria)
  {
    this.__sortCriteria = _sortCriteria;
  }

  /**
   * Gets the sort ordered list to apply.
   * 
   * @deprecated Use {@link #getSortCriteria()} instead.
   * @return The sort ordered list to apply.
   */
  @Deprecated
  public SortOrderCollection getSortOrder()
  {
    return getSortOrderCollection();
  }

  /**
   * Sets the sort ordered list by which to order the entities.
   * 
   * @deprecated Use {@link #setSortCriteria(SortCriteria)} instead.
   * @param sortOrderCollection Collection of sort orders.
   */
  @Deprecated
  public void setSortOrder(SortOrderCollection sortOrderCollection)
  {
    // Copies the entries into a new list and keeps any existing SortCriteria object, replacing
    // only its order-by list.
    if (sortOrderCollection != null && sortOrderCollection.count() > 0)
    {
      SortOrderList list = new SortOrderList();
      for (int i = 0; i < sortOrderCollection.count(); i++)
      {
        list._add( sortOrderCollection.getByIndex( i ) );
      }
      if( this.__sortCriteria == null )
      {
        this.__sortCriteria = new SortCriteria();
      }
      this.__sortCriteria.setOrderBy( list );
    }
  }

  /**
   * 
   * Gets sort order collection corresponding to the sort criteria for this query.
   * @return The collection of <code>SortOrder</code> objects included in the sort criteria; 
   * null if this query has no sort criteria
   * 
   * @deprecated Use {@link #getSortCriteria()} instead.
   */
  @Deprecated
  private SortOrderCollection getSortOrderCollection()
  {
    SortOrderCollection collection;
    // Returns null when there are no sort criteria, and an empty collection when the criteria hold
    // no order entries.
    if( this.__sortCriteria != null )
    {
      SortOrderList sol = this.__sortCriteria.getOrderBy();
      collection = new SortOrderCollection();
      if( sol.size() > 0 )
      {
        for( int i = 0; i < sol.size(); i++ )
        {
          collection.add( sol.get( i ) );
        }
      }
    }
    else
    {
      collection = null;
    }
    return collection;
  }
  
  /**
   * Sets the number of records to skip from the beginning
   * of the returned set and returns this {@link Query}.
   * 
   * @param _skip The number of records to skip.
   * @return This {@link Query} instance.
   */
  public Query initSkip(int _skip)
  {
    setSkip(_skip);
    return this;
  }

  /**
   * Gets the number of records to skip before returning the first
   * record of the result set.
   * 
   * @return Returns the number of records to skip from the
   * beginning of returned the set.
   */
  public int getSkip()
  {
    return __skip;
  }

  /**
   * Sets the number of records to skip from the beginning of the returned
   * set.
   * 
   * @param _skip The number of records to skip from the beginning of the
   * returned set.
   */
  public void setSkip(int _skip)
  {
    this.__skip = _skip;
  }

  /**
   * Sets the number of records to return and returns this {@link Query}.
   * 
   * @param _take The number of records to return.
   * @return This {@link Query} instance.
   */
  public Query initTake(int _take)
  {
    setTake(_take);
    return this;
  }

  /**
   * Gets the number of records to return.
   * @return Returns the number of records to return.
   */
  public int getTake()
  {
    return this.__take;
  }

  /**
   * Sets the number of records to take from the beginning of the returned
   * set.
   * 
   * @param _take Used to set the maximum number of records to return.
   */
  public void setTake(int _take)
  {
    this.__take = _take;
  }
  
  /**
   * Query results may include children. Gets whether a deep fetch should be
   * performed or not.
   * <br>
   * Note: this property is not relevant for fault-tolerant applications
   * 
   * @deprecated No longer used.
   * @return If true, children of the results will be fetched when a deep
   * query is performed.
   */
  @Deprecated
  public boolean getIncludeStyles()
  {
    return this.includeStyles;
  }

  /**
   * Query results may include children. Sets whether a deep fetch should be
   * performed or not.
   * <br>
   * Note: this property is not relevant for fault-tolerant applications
   * 
   * @deprecated No longer used.
   * @param _includeStyles If true, children of the results will be fetched
   * when a deep query is performed.
   */
  @Deprecated
  public void setIncludeStyles(boolean _includeStyles)
  {
    this.includeStyles = _includeStyles;
  }

  /**
   * Gets the object state criteria.
   * <br>
   * Note: this property is not relevant for fault-tolerant applications
   * 
   * @deprecated No longer used.
   * @return the {@link ObjectState} to which the criteria
   * are set; {@link ObjectState#ALL} by default.
   */
  @Deprecated
  public int getStateCriteria()
  {
    return this.objectState;
  }

  /**
   * Sets the object state criteria.
   * <br>
   * Note: this property is not relevant for fault-tolerant applications
   * 
   * @deprecated No longer used.
   * @param _state The object state(<code>ObjectState.DOWNLOADED</code> or 
   * <code>ObjectState.INSERTED</code> or <code>ObjectState.UPDATED</code> or
   * <code>ObjectState.DELETED</code>) or value <code>ObjectState.ALL</code> for 
   * retrieving objects in all possible states or <code>ObjectState.NONE</code>.
   */
  @Deprecated
  public void setStateCriteria(int _state)
  {
    this.objectState = _state;
  }
  
  protected void _init() {}
  
  public static void main( String[] args )
  {
    new Query().select( ",b," );
  }

  protected EntityAlias __entityAlias;
  protected JoinCriteria __joinCriteria;
  protected GenericList<SelectItem> __selectItems;
  protected QueryAlias __subQueryAlias;
  private boolean __hasSubQuery = false;
  private boolean __distinct = false;
  private GenericList<SelectItem> __groupByAttributes;
  private TestCriteria __havingTestCriteria;
  
  /**
   * Splits on every comma, with no handling of nesting or quotes, and replaces any earlier select
   * list. For example "a, b" gives "a" and "b" after trimming, and ",b," gives only "b".
   */
  public Query select(String items)
  {
    int fromIndex = 0;
  
    StringList tokens = new StringList(8);
    while( true )
    {
      int index = items.indexOf( ',', fromIndex );
      if( index == -1 )
      {
        break;
      }
      // Adjacent or leading commas produce no empty token.
      if( fromIndex != index )
      {
        tokens.add( items.substring( fromIndex, index ) );
      }
      fromIndex = index + 1;
    }
    // Picks up the text after the last comma, if any.
    if( fromIndex < items.length() )
    {
      tokens.add( items.substring( fromIndex ) );
    }
    this.__selectItems = new GenericList<SelectItem>( tokens.size() );
    for( int i = 0; i < tokens.size(); i++ )
    {
      String token = tokens.get( i );
      String tt = StringUtil.trim( token );
      SelectItem si = SelectItem.get( tt );
      this.__selectItems.add( si );
    }
    return this;
  }
  
  /**
   * Resets the join criteria, so join calls must come after from.
   */
  public Query from(String entity, String alias)
  {
    EntityAlias entityAlias = new EntityAlias();
    entityAlias.setEntity( entity );
    entityAlias.setAlias( alias );
    this.__entityAlias = entityAlias;
    this.__joinCriteria = null;
    return this;
  }
  
  /**
   * Leaves any entity alias and joins set earlier in place; only the subquery source is recorded.
   */
  public Query from(Query query, String alias)
  {
    this.__hasSubQuery = true;
    QueryAlias queryAlias = new QueryAlias();
    queryAlias.setAlias( alias );
    queryAlias.setQuery( query );
    this.__subQueryAlias = queryAlias;
    return this;
  }

  public GenericList<SelectItem> getGroupByAttributes()
  {
    return __groupByAttributes;
  }  
  
  public TestCriteria getHavingTestCriteria()
  {
    return __havingTestCriteria;
  }
  
  public Query groupBy(String groupByAttributes)
  {
    StringList tokens = StringList.getCommaSeparatedList(groupByAttributes);
    this.__groupByAttributes = new GenericList<SelectItem>( tokens.size() );
    for( String token : tokens )
    {
      String tt = StringUtil.trim( token );
      SelectItem si = SelectItem.get( tt );
      // When the query reads from an entity, each GROUP BY item without an alias prefix must match
      // the AS alias of a select item, so select must be called before groupBy.
      if((__entityAlias != null && (si.getAlias() == null) ) && !checkGroupByAlias( tt))
        throw new PersistenceException("the attribute after GROUP BY must have alias :" + token);
      this.__groupByAttributes.add( si );
    }
    return this;
  }
  
  private boolean checkGroupByAlias( String token )
  {
    boolean isAlias = false;
    for( SelectItem si : __selectItems )
    {
      // The first select item whose AS alias equals the trimmed token counts as a match.
      if( si.getAsAlias() != null && si.getAsAlias().equals( StringUtil.trim( token ) ) )
      {
        isAlias = true;
        break;
      }
    }
    return isAlias;
  }

  public Query having(TestCriteria test)
  {
    this.__havingTestCriteria = test;
    return this;
  }

  public DatabaseMetaData getDatabaseMetaData()
  {
    return this.__dbMetaData;
  }

  public void setDatabaseMetaData( DatabaseMetaData value  )
  {
    this.__dbMetaData = value;
  }

  public CompositeQuery union(Query that)
  {
    GenericList<Query> queries = new GenericList<Query>();
    queries.add( this );
    queries.add( that );
    // Operator codes used here: 0 union, 1 union all, 2 except, 3 intersect. This query is always
    // listed first, which matters for except.
    return new CompositeQuery().initOperator( 0 ).initQueries( queries );
  }

  public CompositeQuery unionAll(Query that)
  {
    GenericList<Query> queries = new GenericList<Query>();
    queries.add( this );
    queries.add( that );
    return new CompositeQuery().initOperator( 1 ).initQueries( queries );
  }

  public CompositeQuery except(Query that)
  {
    GenericList<Query> queries = new GenericList<Query>();
    queries.add( this );
    queries.add( that );
    return new CompositeQuery().initOperator( 2 ).initQueries( queries );
  }

  public CompositeQuery intersect(Query that)
  {
    GenericList<Query> queries = new GenericList<Query>();
    queries.add( this );
    queries.add( that );
    return new CompositeQuery().initOperator( 3 ).initQueries( queries );
  }
 
  public Query join( String entity, String entityAlias, String leftItem, String rightItem )
  {
    // Created on first use; joins accumulate in call order until the next from(entity, alias).
    if( this.__joinCriteria == null )
    {
      this.__joinCriteria = new JoinCriteria();
    }
    JoinCondition item = new JoinCondition();
    item.setEntity( entity );
    item.setAlias( entityAlias );
    item.setLeftItem( leftItem );
    item.setRightItem( rightItem );
    this.__joinCriteria.add( item );
    return this;
  }

  public Query where( TestCriteria test )
  {
    setTestCriteria( test );
    return this;
  }

  public Query orderBy(String attribute, int order)
  {
    // Replaces any existing sort criteria, so chained orderBy calls keep only the last attribute;
    // add more through getSortCriteria().add.
    setSortCriteria( new SortCriteria() );
    getSortCriteria().add( attribute, order );
    return this;
  }

  public EntityAlias getEntityAlias()
  {
    return __entityAlias;
  }

  public JoinCriteria getJoinCriteria()
  {
    return __joinCriteria;
  }

  public GenericList<SelectItem> getSelectItems()
  {
    return __selectItems;
  }
  
  public void setSelectItems( GenericList<SelectItem> selectItems )
  {
    this.__selectItems = selectItems;
    // Items without a subquery get the full name "alias.attribute", for example alias o and
    // attribute id give "o.id".
    for( SelectItem si : this.__selectItems )
    {
      if( si.getQuery() == null )
        si.setFullName(si.getAlias() + "." +si.getAttribute());
    }
  }
  
  public boolean hasSubQuery()
  {
    return this.__hasSubQuery;
  }

  public QueryAlias getSubQueryAlias()
  {
    return this.__subQueryAlias;
  }
    
  public boolean getDistinct()
  {
    return this.__distinct;
  }

  public void setDistinct( boolean value )
  {
    this.__distinct = value;
  }

  public void setConnectedResultSetEnabled(boolean value)
  {
    this.__queryAsConnectedMode = value;
  }

  public boolean getConnectedResultSetEnabled()
  {
    return this.__queryAsConnectedMode;
  }

  public DataType getAttributeDataType( DatabaseMetaData dbMetaData, String attr )
  {
    DataType type = null;
    
    // For a composite query the type comes from the first subquery only.
    if( this instanceof CompositeQuery )
    {
      CompositeQuery cq = (CompositeQuery) this;
      for( Query query : cq.getQueries() )
      {
        type = query.getAttributeDataType( dbMetaData, attr );
        break;
      }
    }
    else if( this.__selectItems != null )
    {
      for( SelectItem si : this.__selectItems )
      {
        // an item without attribute name also matches
        if( si.getAttribute() == null || si.getAttribute().equals( attr ) || ( si.getAsAlias() != null && si.getAsAlias().equals( attr ) ) )
        {
          if( si.getQuery() != null )
          {
            type = si.getQuery().getFirstAttributeDataType( dbMetaData );
          }
          else if( !this.__hasSubQuery )
          {
            String aggregate = si.getAggregate();
            // The aggregate name is matched case-insensitively: count gives int and avg gives
            // nullable double. Other aggregates take the attribute's declared type.
            if( aggregate != null && aggregate.toLowerCase().equals( "count" ) )
            {
              type = DataType.forName( "int" );
            }
            else if( aggregate != null && aggregate.toLowerCase().equals( "avg" ) )
            {
              type = DataType.forName( "double?" );
            }
            else
            {
              // Requires from(entity, alias) to have been called and the entity to exist in the
              // given metadata.
              String entityName = this.__entityAlias.getEntity();
              AttributeMetaData amd = dbMetaData.getClass( entityName ).getAttribute( si.getAttribute() );
              type = amd.getDataType();
            }
          }
          else
          {
            // With a subquery as source, the attribute is resolved by name inside that subquery.
            type = this.__subQueryAlias.getQuery().getAttributeDataType( dbMetaData, si.getAttribute() );
          }
          break;
        }
      }
    }
    
    // Null when no select item matches or the query has no select list.
    return type;
  }

  public DataType getFirstAttributeDataType( DatabaseMetaData dbMetaData )
  {
    DataType type = null;
    
    // Only the first select item is examined; the loop always stops after it. The select list must
    // not be null.
    for( SelectItem si : this.__selectItems )
    {
      if( si.getQuery() != null )
      {
        type = si.getQuery().getFirstAttributeDataType( dbMetaData );
      }
      else
      {
        String aggregate = si.getAggregate();
        if( aggregate != null && aggregate.toLowerCase().equals( "count" ) )
        {
          type = DataType.forName( "int" );
        }
        else if( aggregate != null && aggregate.toLowerCase().equals( "avg" ) )
        {
          type = DataType.forName( "double?" );
        }
        else
        {
          // A plain attribute is resolved by name through the select list of this query.
          type = getAttributeDataType( dbMetaData, si.getAttribute() );
        }
      }
      break;
    }
    
    return type;
  }

}
