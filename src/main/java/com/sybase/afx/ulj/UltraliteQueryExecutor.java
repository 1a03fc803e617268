/*
 * Runs persistence queries against an UltraLite database through an IDynamicQueryBuilder and wraps
 * the rows in a QueryResultSet. Each execute method follows the same order: initQuery fills in a
 * default select list, the builder is reset with initialize, prepareStatement produces the SQL,
 * and the parameters the builder collected are then bound by position. executeQuery and
 * executeAsBufferedMode copy all rows and close their statement before returning.
 * executeAsConnectedMode instead hands the open cursor to the result set. The builder field is
 * shared by every call and stays null under the no-arg constructor until setDynamicQueryBuilder is
 * called.
 */
package com.sybase.afx.ulj;

import com.welredex.ultralitejni12.PreparedStatement;
import com.welredex.ultralitejni12.ResultSet;
import com.welredex.ultralitejni12.ULjException;
import com.sybase.collections.GenericList;
import com.sybase.persistence.ConnectionWrapper;
import com.sybase.persistence.IDynamicQueryBuilder;
import com.sybase.persistence.IQueryExecutor;
import com.sybase.persistence.ManagedQuery;
import com.sybase.persistence.PersistenceException;
import com.sybase.persistence.Query;
import com.sybase.persistence.QueryResultSet;
import com.sybase.persistence.SelectItem;
import com.sybase.persistence.StatementWrapper;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.ClassMetaData;
import com.sybase.reflection.DatabaseMetaData;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

public class UltraliteQueryExecutor implements IQueryExecutor{
  /**
   * Holds per-query state: initialize clears it, prepareStatement fills it, and
   * getPreparedStatementParameters reads it back, so these calls must stay in that order within
   * one execute.
   */
  private IDynamicQueryBuilder mQueryBuilder;
  
  public UltraliteQueryExecutor(IDynamicQueryBuilder dynamicQueryBuilder){
    mQueryBuilder = dynamicQueryBuilder;
  }
  
  public UltraliteQueryExecutor() {
  }
  
  @Override
  public QueryResultSet executeQuery(ConnectionWrapper connection, DatabaseMetaData modelMetaData, Query query)
      throws PersistenceException {
    QueryResultSet rs = new QueryResultSet();
    PreparedStatement ps = null;

    // This must run before prepareStatement so that a query with no select items already selects
    // every entity attribute when the SQL is built.
    initQuery(query);
    mQueryBuilder.initialize();
    String sql = mQueryBuilder.prepareStatement(modelMetaData, query, rs);
    try{
      ps = StatementUtil.prepareStatement(connection, sql);
      // The list comes from the prepareStatement call just above, so it matches the placeholders
      // in sql.
      List<Object> params = mQueryBuilder.getPreparedStatementParameters();
      setPreparedStatementParameters(ps, params);
      ResultSet ultraliteRs = ps.executeQuery();
      // The rows are copied while ps is still open, because the finally block closes it before rs
      // is returned.
      rs.populate(connection.getConnectionProfile(), ultraliteRs);
    }catch(ULjException e){
      throw new PersistenceException(e);
    }finally{
      if(ps != null){
        try{
          ps.close();
        }catch(ULjException e){
          throw new PersistenceException(e);
        }
      }
    }
    return rs;
  }

  @Override
  public QueryResultSet executeAsBufferedMode(ConnectionWrapper connection, DatabaseMetaData modelMetaData, Query query)
      throws PersistenceException {
    QueryResultSet rs = new QueryResultSet();

    // Only the buffered path attaches the model metadata to the query itself.
    query.setDatabaseMetaData(modelMetaData);
    initQuery(query);
    mQueryBuilder.initialize();
    // The builder adds no size limit here; skip and take are handed to ManagedQuery.prepare
    // instead.
    mQueryBuilder.setAddSizeLimit(false);
    String sql = mQueryBuilder.prepareStatement(modelMetaData, query, rs);
    ManagedQuery mq = ManagedQuery.prepare(connection, sql, query.getSkip(), query.getTake());
    try {
      StatementWrapper statement = mq.getStatement();
      // Parameters are bound only when the wrapper is a StatementWrapperImpl; any other wrapper
      // runs without them.
      if (statement instanceof StatementWrapperImpl) {
        PreparedStatement ps = ((StatementWrapperImpl)statement).getPreparedStatement();
        setPreparedStatementParameters(ps, mQueryBuilder.getPreparedStatementParameters());
      }
      rs.populate(mq.execute());
    } catch (ULjException e) {
      throw new PersistenceException(e);
    } finally {
      // Closing here is possible because populate has already read every row.
      mq.close();
    }
    return rs;
  }
  
  @Override
  public QueryResultSet executeAsConnectedMode(ConnectionWrapper connection, DatabaseMetaData modelMetaData,
      Query query) throws PersistenceException {
    QueryResultSet rs = new QueryResultSet();
    initQuery(query);
    mQueryBuilder.initialize();
    mQueryBuilder.setAddSizeLimit(false);
    String sql = mQueryBuilder.prepareStatement(modelMetaData, query, rs);
    ManagedQuery mq = ManagedQuery.prepare(connection, sql, query.getSkip(), query.getTake());
    // mq is left open: the returned result set keeps its cursor; on failure it is closed
    try {
      StatementWrapper statement = mq.getStatement();
      if (statement instanceof StatementWrapperImpl) {
        PreparedStatement ps = ((StatementWrapperImpl)statement).getPreparedStatement();
        setPreparedStatementParameters(ps, mQueryBuilder.getPreparedStatementParameters());
      }
      rs.setCursor(mq.execute());
    } catch (ULjException e) {
      mq.close();
      throw new PersistenceException(e);
    } catch (RuntimeException e) {
      mq.close();
      throw e;
    }
    return rs;
  }
  
  /**
   * Binds each value at its 1-based index in list order; for example, [true, "x"] becomes set(1,
   * true) and set(2, "x"). Time and Timestamp are tested before Date because both extend
   * java.util.Date. A null or any other type, such as an Integer, matches no branch, so that
   * position is left unbound.
   */
  private void setPreparedStatementParameters(PreparedStatement ps, List<Object> params) throws ULjException{
    for(int i = 0; i < params.size(); i++){
      Object paramValue = params.get(i); 
      if(paramValue instanceof Boolean){
        ps.set(i+1, ((Boolean)paramValue).booleanValue());
      }else if(paramValue instanceof byte[]){
        ps.set(i+1, (byte[])paramValue);
      }else if(paramValue instanceof Time){
        ps.set(i+1, (Time)paramValue);
      }else if(paramValue instanceof Timestamp){
        ps.set(i+1, (Timestamp)paramValue);
      }else if(paramValue instanceof String){
        ps.set(i+1, paramValue.toString());
      }else if(paramValue instanceof Date){
        ps.set(i+1, (Date)paramValue);
      }
    }
    
  }

  @Override
  public IDynamicQueryBuilder getDynamicQueryBuilder() {
    return mQueryBuilder;
  }
  
  @Override
  public void setPreparedStatementParameters(PreparedStatement ps) {
    try{
      setPreparedStatementParameters(ps, mQueryBuilder.getPreparedStatementParameters());
    }catch(ULjException e){
      throw new PersistenceException(e);
    }
  }
  
  @Override
  public void initQuery(Query query){
    GenericList<SelectItem> list = query.getSelectItems();
    if(list == null || list.isEmpty()){
      ClassMetaData classMetaData = query.getEntity();
      StringBuilder builder = new StringBuilder();
      for (AttributeMetaData attrInfo : classMetaData.getAttributes()) {
        // A comma goes before every name except the first.
        if(builder.length() > 0){
          builder.append(",");
        }
        if(query.getEntityAlias()!= null)
        {
          builder.append(query.getEntityAlias().getAlias());
          builder.append(".");
        }
        builder.append(attrInfo.getName());
      }
      query.select(builder.toString());
    }
  }

  @Override
  public void setDynamicQueryBuilder(IDynamicQueryBuilder builder) {
    mQueryBuilder = builder;
    
  }

}
