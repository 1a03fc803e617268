/*
 * Base delegate for persistent entities that adds original-state (_os table) lookups,
 * pending-change tracking and replay handling on top of LocalEntityDelegate. findEntities builds a
 * select from getFindAllQuery and adds a key clause plus a filter chosen by EntityState; it then
 * binds values and hands the prepared query to read_rs, which turns rows into entities. Replay
 * outcomes are applied to the local row by finishRbsReplayInternal inside one write transaction.
 * submitPending pushes changes either to the cascade parent or to the submitPendingImpl hook. Pull
 * subscriptions work only on entities whose name ends in _pq. The callback handler and message
 * listener are created lazily on first use.
 */
package com.sybase.sup.client.persistence;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonObject;
import com.sybase.afx.json.JsonReader;
import com.sybase.afx.json.JsonStreamParser;
import com.sybase.afx.ulj.SqlTrace;
import com.sybase.collections.GenericList;
import com.sybase.persistence.AbstractEntity;
import com.sybase.persistence.AbstractLocalEntity;
import com.sybase.persistence.CallbackHandler;
import com.sybase.persistence.ConnectionWrapper;
import com.sybase.persistence.DefaultCallbackHandler;
import com.sybase.persistence.LocalTransaction;
import com.sybase.persistence.ManagedQuery;
import com.sybase.persistence.ObjectNotFoundException;
import com.sybase.persistence.OperationReplay;
import com.sybase.persistence.PersistenceException;
import com.sybase.persistence.ResultSetWrapper;
import com.sybase.persistence.StatementWrapper;
import com.sybase.reflection.AssociationMetaData;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.AttributeMetaDataList;
import com.sybase.reflection.DataType;
import com.sybase.reflection.EntityMetaData;
import com.sybase.reflection.EntityMetaDataEx;
import com.sybase.reflection.NoSuchAttributeException;
import com.sybase.sup.client.mbs.MBOMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Subclasses must implement streamImportHandler; submitPendingImpl and submitSyncParameter are
 * empty hooks here, and the replay, import and search message handlers are no-ops or throw.
 */
public abstract class EntityDelegate extends LocalEntityDelegate implements IMessageHandler
{
  /**
   * Stays null until registerCallbackHandler is called or getCallbackHandler installs a default.
   */
  protected CallbackHandler callbackHandler;
  
  /**
   * Set only by the five-argument constructor, so it is null when the four-argument one is used.
   */
  private String sourceName;

  public EntityDelegate(String entityName, Class entityClass, EntityMetaDataEx classMetaData, DatabaseDelegate dbDelegate)
  {
    super(entityName, entityClass, classMetaData, dbDelegate);
  }
  
  public EntityDelegate(String entityName, Class entityClass, String sourceName, EntityMetaDataEx classMetaData, DatabaseDelegate dbDelegate)
  {
    super(entityName, entityClass, classMetaData, dbDelegate);
    this.sourceName = sourceName;
  }
  
  protected String getSourceName()
  {
    return sourceName;
  }
  
  /**
   * Installs a DefaultCallbackHandler whenever the field is null, so this never returns null, even
   * after registerCallbackHandler(null).
   */
  public CallbackHandler getCallbackHandler()
  {
    if (callbackHandler == null)
    {
      registerCallbackHandler(new DefaultCallbackHandler());
    }
    return callbackHandler;
  }
  
  public void registerCallbackHandler(CallbackHandler handler)
  {
    callbackHandler = handler;
  }

  /**
   * Looks up one row in the original-state table by a single-column key: it returns null when no
   * row matches, throws when several match, and throws for entities with composite keys.
   */
  public AbstractEntity findOs(java.lang.Object key)
  {
    AbstractEntity entity = null;
    GenericList list;

    String keys[] = new String[((EntityMetaDataEx)getClassMetaData()).getKeyAttributes().size()];
    if (keys.length == 1)
    {
        for (int i = 0; i < keys.length; i++)
        {
          keys[i] = ((EntityMetaDataEx)getClassMetaData()).getKeyAttributes().get(i).getName();
        }

      list = findEntities(keys, new Object[] {key}, EntityState.ORIGINAL);

      if (list.size() == 1)
      {
        entity = (AbstractEntity) list.item(0);
      }
      else if (list.size() == 0)
      {
        // not found: default value
      }
      else
      {
        // found more than one
        throw new PersistenceException("Duplicate primary key in findOs: " + key);
      }

    }
    else
    {
      throw new PersistenceException("EntityDelegate.findEntityOs(java.lang.Object) only applicable for single-key Entity!");
    }
    return entity;
  }


  /**
   * Builds a SQL condition that keeps rows flagged pending, or rows with no copy in the _os table.
   * With column C, table "t" and keys k1,k2 it yields (x.C = 1 or not exists (select * from "t_os"
   * x_os where x.k1 = x_os.k1 and x.k2 = x_os.k2)). It returns the empty string when the entity
   * has no pending attribute.
   */
  private String getPendingFilter(String entity)
  {
    String pendingFilter = "";
    AttributeMetaData pfAttr = ((EntityMetaDataEx)getClassMetaData()).getAttributeEx("pending");
    if (pfAttr != null)
    {
      StringBuffer sbFilter = new StringBuffer();
      sbFilter.append("(");
      sbFilter.append(entity);
      sbFilter.append(".");
      sbFilter.append(pfAttr.getColumn());
      sbFilter.append(" = 1 or not exists (select * from ");

      String table = ((EntityMetaDataEx)getClassMetaData()).getTable();
      // Inserts _os before the table name's last character, so a quoted name "t" becomes "t_os".
      table = table.substring(0, table.length() - 1) + "_os" + table.charAt(table.length() - 1);
      sbFilter.append(table);
      sbFilter.append(" ");
      sbFilter.append(entity);
      sbFilter.append("_os");
      sbFilter.append(" where ");
      AttributeMetaDataList aml = getClassMetaData().getAttributes();
      boolean firstKey = true;
      for (int i = 0; i < aml.size(); i++)
      {
        AttributeMetaData amd = aml.get(i);
        if (amd.getIsKey())
        {
          if (!firstKey)
          {
            sbFilter.append(" and ");
          }
          firstKey = false;
          sbFilter.append(entity);
          sbFilter.append(".");
          sbFilter.append(amd.getColumn());
          sbFilter.append(" = ");
          sbFilter.append(entity);
          sbFilter.append("_os.");
          sbFilter.append(amd.getColumn());
        }
      }
      sbFilter.append("))");

      pendingFilter = sbFilter.toString();
    }
    return pendingFilter;
  }

  /**
   * Points a query at the original-state table by swapping every literal occurrence of the table
   * name; \Q..\E keeps characters in the name from acting as regex syntax. The replacement drops
   * the last character and appends _os", so "t" becomes "t_os".
   */
  public String replaceOSIfNeeded(String sql, boolean isOriginalState)
  {
    if (isOriginalState)
    {
      String table = ((EntityMetaData)getClassMetaData()).getTable();
      String originalTable = table.substring(0, table.length() - 1) + "_os\"";
      sql = sql.replaceAll(String.format("\\Q%s\\E", table), originalTable);
    }
    return sql;
  }

  @Override
  public GenericList findEntities(String[] paramNames, Object[] values)
  {
    return findEntities(paramNames, values, EntityState.NORMAL);
  }

  /**
   * NORMAL applies the pending filter, ORIGINAL reads the _os table and marks entities as
   * original, and DOWNLOAD keeps rows whose pending column is 0.
   */
  public enum EntityState {NORMAL, ORIGINAL, DOWNLOAD}

  
  /**
   * Attribute names are checked before any connection is taken. A null paramNames means no key
   * clause; a values array that is null or of a different length throws; an unknown name throws
   * NoSuchAttributeException.
   */
  public GenericList findEntities(String[] paramNames, Object[] values, EntityState entityState)
  {
    int nParams = 0;
    AttributeMetaData[] paramAttrs = null;
    if (paramNames != null)
    {
      nParams = paramNames.length;
      if((values == null) || (nParams != values.length))
      {
        throw new PersistenceException("missing values in finder method", null);
      }
      if(nParams > 0)
      {
        paramAttrs = new AttributeMetaData[nParams];
        for(int i = 0; i < nParams; i++)
        {
          AttributeMetaData amd = getClassMetaData().getAttribute(paramNames[i]);
          if(amd == null)
          {
            throw new NoSuchAttributeException();
          }
          paramAttrs[i] = amd;
        }
      }
    }
    ConnectionWrapper conn = null;
    try
    {
      // The connection is released in the finally only if this acquisition succeeded.
      conn = dbDelegate.acquireDBReadConnection();
      List<AttributeMetaData> attrList = getFindAllAttrList();
      
      String pendingFilter = "";
      if (entityState == EntityState.NORMAL)
      {
        // The alias x must match the alias used in getFindAllQuery, because every appended clause
        // is prefixed with x.
        pendingFilter = getPendingFilter("x");
      }
      else if (entityState == EntityState.DOWNLOAD)
      {
        AttributeMetaData pfAttr = ((EntityMetaDataEx)getClassMetaData()).getAttributeEx("pending");
        if (pfAttr != null)
        {
          pendingFilter = String.format("(x.%s = 0)", pfAttr.getColumn());
        }
      }
      
      String qText = getFindAllQuery();
      // ORIGINAL gets no pending filter; only the table name is redirected.
      qText = replaceOSIfNeeded(qText,  EntityState.ORIGINAL == entityState);
      if (nParams > 0)
      {
        // Example: names a,b mapping to columns ca,cb in NORMAL state give ... where (x.ca=? and
        // x.cb=?) and (pending filter).
        StringBuffer sb = new StringBuffer(qText);
        sb.append(" where (x.");
        for(int i = 0; i < nParams; i++)
        {
          if (i != 0)
          {
            sb.append(" and x.");
          }
          sb.append(paramAttrs[i].getColumn() + "=?");
        }
        sb.append(")");
        if (pendingFilter.length() > 0)
        {
          sb.append(" and ");
          sb.append(pendingFilter);
        }
        qText = sb.toString();
      }
      else
      {
        if (pendingFilter.length() > 0)
        {
          // Without parameters the filter becomes the whole where clause; with an empty filter the
          // query stays unrestricted.
          qText += " where " + pendingFilter; 
        }
      }

      if (SqlTrace.getEnabled(getConnectionProfile()))
      {
        SqlTrace.log(getConnectionProfile(), "findEntities: " + qText);
      }
      ManagedQuery mq = ManagedQuery.prepare(conn, qText);
      
      // If binding throws, the query is closed here. Once bound is true, read_rs owns the query
      // and closes it.
      boolean bound = false;
      try
      {
        if(nParams > 0)
        {
          StatementWrapper ps = mq.getStatement();
          for(int i = 0; i < nParams; i++)
          {
            AttributeMetaData amd = paramAttrs[i];
            // JDBC-style parameter indexes start at 1, hence i + 1.
            bindParameterInStmtWrapper(ps, i + 1, amd.getDataType(), values[i]);
          }
        }
        bound = true;
      }
      finally
      {
        if (!bound)
          mq.close();
      }
      // Rows are read while the read connection is still held; it is released only after read_rs
      // returns.
      return read_rs(mq, attrList, entityState);
    }
    finally
    {
      if(conn != null)
        dbDelegate.releaseDBConnection();
    }
  }

  /**
   * Executes the prepared query and builds one new entity per row. The query is closed in every
   * case, including when execute or bind throws.
   */
  protected GenericList read_rs(ManagedQuery mq, List<AttributeMetaData> attrList, EntityState entityState)
  {
    GenericList result = new GenericList();
    try
    {
      ResultSetWrapper resultSet = mq.execute();
      while(resultSet.next())
      {
        AbstractLocalEntity entity = newEntity();
        // Original-state marking happens before bind, so each entity knows it came from the _os
        // table while its attributes are filled.
        if ((entityState == EntityState.ORIGINAL) && (entity instanceof AbstractEntity))
        {
          ((AbstractEntity)entity).setOriginalState(true);
        }
        entity.bind(attrList, resultSet, true);
        result.add(entity);
      }
    }
    finally
    {
      if(mq != null)
        mq.close();
    }
    return result;
  }

  /**
   * Only valid for persistent-query entities (name ending _pq); anything else throws. It deletes
   * every stored query row, and under MBS sync also submits each deletion at once.
   */
  public void unsubscribe_all_pull()
  {
    String name = getClassMetaData().getName();
    if(name.endsWith("_pq"))
    {
      GenericList entities = findEntities((String[]) null, (Object[]) null);
      for(int i = 0; i < entities.size(); i++)
      {
        ((AbstractLocalEntity)entities.get(i)).delete();
        if (ContextRepository.getInstance().getSyncType() == ContextRepository.SyncType.MBS)
        {
          MbsAbstractPersistentQuery pq = (MbsAbstractPersistentQuery) entities.get(i);
          pq.submitPending();
        }
      }
    }
    else
    {
      throw new PersistenceException();
    }
  }
  
  /**
   * Writes only when the found or created query is new or changed, so subscribing again with the
   * same parameters does not save.
   */
  public void subscribe_pull(String syncUser, List parametersVector)
  {
    AbstractLocalEntity pq = findPersistentQueryToSubscribe(syncUser, parametersVector);

    if(pq.isDirty() || pq.isNew())
    {
      pq.save();
    }
  }
  

  /**
   * Finds the stored pull query matching the user and the synchronization parameters, or a new
   * one. Values must be in the same order as the sync-parameter attributes in metadata. Example:
   * sync attributes p1,p2 with values [v1,v2] search on names [username,p1,p2] with values
   * [user,v1,v2].
   */
  protected AbstractLocalEntity findPersistentQueryToSubscribe(String syncUser, List parametersVector)
  {
    int i;

    String name = getClassMetaData().getName();
    if(!name.endsWith("_pq"))
    {
      throw new PersistenceException("this method can only be called for pull_pq");
    }
    Vector<String> paramNamesVector = new Vector<String>();

    AttributeMetaDataList attrList =  getClassMetaData().getAttributes();
    int sz = attrList.size();
    for (i = 0; i < sz; i++)
    {
        AttributeMetaData amd = attrList.get(i);
      if (amd.isSynchronizationParameters())
      {
        paramNamesVector.addElement(amd.getName());
      }
    }

    AbstractLocalEntity pq = null;
    // This inserts into the caller's list, so reusing the same list for a second call would
    // prepend the user again.
    parametersVector.add(0, syncUser);
    paramNamesVector.add(0, "username");
    GenericList entities = findEntities(paramNamesVector, parametersVector);

    if(entities.size() > 0)
    {
      pq = (AbstractLocalEntity)entities.get(0);

    }

    // A deleted match is treated like no match and replaced by a fresh entity.
    if(pq == null || pq.isDeleted())
    {
      pq = newEntity();
    }
    
    
    // Index 0 holds the user, so the sync-parameter values start at 1.
    int paramsIndex = 1;
    for (i = 0; i < sz; i++)
    {
        AttributeMetaData amd = attrList.get(i);
      if (amd.isSynchronizationParameters())
      {
        Object value = parametersVector.get(paramsIndex++);
  
        pq.setAttributeValue(amd, value);

      }
    }
    return pq;
  }
  
  
  /**
   * Applies the result of one replayed operation to the local row. A non-null exception string
   * means failure. All database work runs in one write transaction; any exception rolls it back
   * and is rethrown wrapped, and the call record is removed only on the commit path.
   */
  public void finishRbsReplayInternal(OperationReplay call)
  {
    DatabaseDelegate db = getDatabaseDelegate();
    JsonObject parameters = (JsonObject) JsonReader.parse(call.getParameters());
    String exception = call.getException();
    if(exception != null)
    {
      JsonObject failureJsonObject = (JsonObject) JsonReader.parse(exception);
    }
    
    AbstractEntity entity = (AbstractEntity) fromJsonObject((JsonObject) parameters.get("entity"));
    LocalTransaction tran = null;
    try
    {
      tran = db.acquireDBWriteConnection().beginTransaction();
      
      // client is the current local row with the same key; it is null when no such row exists.
      AbstractEntity client = (AbstractEntity) findEntityWithKey(entity.i_pk());
      
      // download (_os) state of the local entity, restored on replay failure
      AbstractEntity downloadState = null;
      if ( client != null )
      {
        // The download state is captured before any change so it can be written back if the replay
        // fails.
        downloadState = client.i_getDownloadState();
      }
      
      if (exception == null)
      {
        // Callbacks receive the local row when there is one, else the replayed entity; the
        // database-level handler runs before this delegate's handler.
        db.getCallbackHandler().onReplaySuccess( client == null? entity: client );
        getCallbackHandler().onReplaySuccess( client == null? entity: client );
        
        if (client != null && client.isPending())
        {
          // Pending is cleared only when this replay carries the counter that was submitted.
          // Example: client rp=5, rc=5 and entity counter 5 call cancelPending(false). With rp=5
          // and rc=9 a newer local change exists, so only the replay markers are reset. A stale
          // entity counter 3 changes nothing.
          if (client.getReplayPending() == entity.getReplayCounter())
          {
            if ( client.getReplayPending() == client.getReplayCounter() )
            {
              client.cancelPending(false);
            }
            else
            {
              client.setReplayPending(0);
              client.setReplayFailure(0);
              client.update(true);
            }
          }
        }
        else if (entity.getPendingChange() == 'P')
        {
          // When there is no pending local row, an entity sent with pending change 'P' is handled
          // through _cascade(7, false).
          entity._cascade(7, false); 
        }
      }
      else
      {
        if (client != null)
        {
          // On failure the submitted counter is recorded as the failure marker before cascading.
          client.setReplayFailure(client.getReplayPending());
          client._cascade(8, null);
        }
        // When nothing changed locally since submission, pending is reset and given a new counter
        // that doubles as the failure marker (rp=rc=5 becomes rp=0, rc=rf=N), and the saved
        // download state is written back through _update_os.
        if (client != null && client.getReplayPending() == client.getReplayCounter())
        {
          client.setReplayPending(0);
          client.setReplayCounter(db.generateLocalId());
          client.setReplayFailure(client.getReplayCounter());
          client.update(true);
          
          if ( downloadState != null )
          {
            downloadState._update_os();
          }
        }
        // On failure the callbacks receive client, which may be null.
        db.getCallbackHandler().onReplayFailure(client);
        getCallbackHandler().onReplayFailure(client);
      }
      // The call record is deleted inside the transaction, so it disappears only if the commit
      // succeeds.
      call.delete();
      tran.commit();
    }
    catch(Exception e)
    {
      if (tran != null)
        tran.rollback();
      throw new PersistenceException(e);
    }
  }

  /**
   * Returns every row whose _pc column is not 'N', with no paging.
   */
  public GenericList getPendingObjects()
  {
    String findAllQuery = this.getPendingObjectsSQL();
    return (GenericList<AbstractEntity>) this.findWithSQL(0, Integer.MAX_VALUE, findAllQuery, this.clazz);
  }

  public GenericList getPendingObjects(int skip, int take)
  {
    String findAllQuery = getPendingObjectsSQL();
    return (GenericList<AbstractEntity>) this.findWithSQL(skip, take, findAllQuery, this.clazz);
  }

  private String getPendingObjectsSQL()
  {
    String findAllQuery = getFindAllQuery();
    findAllQuery += " WHERE x.\"_pc\" <> 'N'";
    return findAllQuery;
  }
  
  /**
   * Rows with a non-zero _rp have been submitted and still wait for a replay result.
   */
  protected GenericList<AbstractEntity> getReplayPendingObjects()
  {
    String findAllQuery = getFindAllQuery();
    findAllQuery += " WHERE x.\"_rp\" != 0 ";
    return (GenericList<AbstractEntity>) this.findWithSQL(0, Integer.MAX_VALUE, findAllQuery, this.clazz);
  }

  /**
   * Collects this entity's pending rows and then those of each cascade child delegate, and submits
   * the collected list in reverse order.
   */
  public void submitPendingOperations()
  {
    EntityMetaData emd = (EntityMetaData) getClassMetaData();
    List<AssociationMetaData> attrList = emd.getAssociations();
    int sz = attrList.size();
    List<AbstractEntity> reverseObjects = new ArrayList<AbstractEntity>();
    //collect pending objects
    DatabaseDelegate.fillAndCheckPendingObjects(reverseObjects, getPendingObjects());
    
    for (int i = 0; i < sz; i++)
    {
        AssociationMetaData association = attrList.get(i);
      if (association.getIsCascade())
      { 
        String childEntity = association.getInverseEntity();
        EntityDelegate childDelegate = getDatabaseDelegate().getEntityDelegate(childEntity);
        DatabaseDelegate.fillAndCheckPendingObjects(reverseObjects, childDelegate.getPendingObjects());
      }
    }
    Collections.reverse(reverseObjects);
    for (AbstractEntity entity : reverseObjects)
    {
      entity.submitPending();
    }
  }
  
  /**
   * Cancels each pending row of this entity only; cascade children are not visited here.
   */
  public void cancelPendingOperations()
  {
    for (AbstractEntity entity : (GenericList<AbstractEntity>) this.getPendingObjects())
    {
      entity.cancelPending();
    }
  }
  
  /**
   * Replay results are not handled by this message callback at this level.
   */
  @Override
  public void replayAccepted(JsonObject header, JsonObject content)
  {
    // nothing here
  }

  @Override
  public void replayRejected(JsonObject header, JsonObject content)
  {
    // nothing here
  }

  /**
   * Created on first request and reused afterwards, bound to this delegate and its database
   * delegate.
   */
  private MBOMessageListener mMBOMessageListener;
  public MBOMessageListener getMessageListener()
  {
    if (mMBOMessageListener == null)
    {
      mMBOMessageListener = new MBOMessageListener(getDatabaseDelegate(), this);
    }
    return mMBOMessageListener;
  }

  @Override
  public void importHandler(JsonArray log_arr)
  {
    // do nothing
  }
  
  /**
   * Handles only single-column keys and returns null otherwise. It reads the key's short name and
   * falls back to an "id" field when that name is absent, so content {"id":7} still yields 7.
   */
  protected Object retrieveKeyFromContent(JsonObject content)
  {
    Object id = null;
    List<AttributeMetaData> keyAttributes = ((EntityMetaDataEx)getClassMetaData()).getKeyAttributes();
    if (keyAttributes.size() == 1)
    {
      AttributeMetaData amd = keyAttributes.get(0);
      String keyName = amd.getShortName();
      if (content.get(keyName) != null)
        id  = getValueFromJson(content, amd.getDataType(), amd.getShortName(), amd.isNullable());
      else
        id  = getValueFromJson(content, amd.getDataType(), "id", amd.isNullable()); 
    }
    return id;
  }

/**
 * Submits one entity's pending change. A bound cascade child on which a non-default operation was
 * invoked refuses composite submission (immediate false) but may submit itself when immediate. The
 * write connection is held for the whole call and released in the finally, including on early
 * returns.
 */
public void submitPending(AbstractEntity entity, boolean immediate)
  {
    DatabaseDelegate db = getDatabaseDelegate();
    EntityMetaDataEx emd = (EntityMetaDataEx)getClassMetaData();
    boolean hasNonDefaultCUDOperationsCalled = false;
    if (emd.getCascadeParent() != null && emd.isBoundEntity())
    {
      hasNonDefaultCUDOperationsCalled = hasNonDefaultCUDOperationsCalled(entity);
      if (!immediate && hasNonDefaultCUDOperationsCalled)
      {
        throw new PersistenceException(String.format("The %s [%s] can not submitPending as composite operation from its "
          + "parent entity, because non-default operation has been invoked on it.",
          emd.getName(), entity.i_pk().toString()));
      }
    }
    ConnectionWrapper conn = null;
    try
    {
      conn = db.acquireDBWriteConnection();
      
      // A disabled entity returns quietly; the finally still releases the connection.
      if (entity.getDisableSubmit()) 
      {
        return;
      }
      /**
       * The entity may already have been deleted from the database;
       * in that case the ObjectNotFoundException is ignored and nothing is submitted.
       */ 
      try
      {
        if (immediate)
        {
          // Immediate submission reloads the row first so the counters compared below are current.
          entity.refresh();
        }
        if (!emd.isBoundEntity() || !hasNonDefaultCUDOperationsCalled)
        {
          if (entity._cascade(4, null))
          {
            entity.refresh();
          }
          
          if (entity._cascadeUpdateReplayCounter())
          {
            entity.refresh();
          }
        }
      }
      catch (ObjectNotFoundException ex)
      {
        // A row that vanished is ignored only when the entity itself is marked deleted; otherwise
        // the exception propagates.
        if (entity._isDeleted == true)
        {
          return;
        } 
        else
        {
          throw ex;
        }
      }
      
      // Proceeds only when there is an unsubmitted change: rc=7 with rp=5 is submitted, while
      // rc=rp=5 is already in flight and skipped.
      if(entity.isPending() && entity.getReplayCounter() != entity.getReplayPending())
      {
        // A cascade child does not submit itself: it marks the parent pending ('P') with a new
        // counter, creating the parent's pending row if needed, and submits the parent when
        // immediate. A parent that is pending but not yet submitted is left alone, since its own
        // submission will carry the child.
        if(emd.getCascadeParent() != null && (!emd.isBoundEntity() || !hasNonDefaultCUDOperationsCalled))
        {
          AbstractEntity parent = (AbstractEntity) entity.getAttributeObject(emd.getCascadeParent().getId());
          if (parent == null)
          {
            throw new PersistenceException(entity.getEntityDelegate().name + " object has no cascade parent.");
          }
          if (!parent.isPending())
          {
            parent.setPendingChange('P');
            parent.setReplayCounter(db.generateLocalId());
            parent.create(true);
            if (immediate)
            {
              parent.submitPending();
            }
            return;
          }
          else
          {
            if (parent.getReplayPending() == parent.getReplayCounter())
            {
              parent.setPendingChange('P');
              parent.setReplayCounter(db.generateLocalId());
              parent.update(true);
              if (immediate)
              {
                parent.submitPending();
              }
            }
          }
          return;
        }
        else
        {
          // Top-level entities, and bound children on which non-default operations were invoked,
          // go through the submitPendingImpl hook, which does nothing here.
          submitPendingImpl(entity);
        }
      }
    }
    finally
    {
      if(conn != null)
        db.releaseDBConnection();
    }
  }

  /**
   * True as soon as any non-default-operation flag attribute on the entity is true; false when no
   * flag is set or none exist.
   */
  protected boolean hasNonDefaultCUDOperationsCalled(AbstractEntity entity)
  {
    EntityMetaDataEx emd = (EntityMetaDataEx)getClassMetaData();
    for (AttributeMetaData amd : emd.getNonDefaultOperationCalledFlags())
    {
      Boolean calledValue = (Boolean)entity.getAttributeValue(amd);
      if (calledValue)
      {
        return true;
      }
    }
    return false;
  }

  protected void submitPendingImpl(AbstractEntity entity)
  {
    // override in derived class
  }

  /**
   * Reads one attribute from JSON using the getter for its type code; nullable picks the
   * getNullable variant. OBJECT and LIST return the raw value, STRING uses getNullableString in
   * both branches, and any other code throws.
   */
  protected static Object getValueFromJson(JsonObject obj, DataType datatype, String attributeShortName, 
      boolean nullable)
  {
    Object ret;
    // switch on the DataType code of the attribute
    switch (datatype.getCode())
    {
    case DataType.OBJECT:
    case DataType.LIST:
      ret = obj.get(attributeShortName);
      break;
    case DataType.BYTE:
      if (nullable)
        ret = obj.getNullableByte(attributeShortName);
      else
        ret = obj.getByte(attributeShortName);
      break;
    case DataType.SHORT:
      if (nullable)
        ret = obj.getNullableShort(attributeShortName);
      else
        ret = obj.getShort(attributeShortName);
      break;
    case DataType.INT:
      if (nullable)
        ret = obj.getNullableInt(attributeShortName);
      else
        ret = obj.getInt(attributeShortName);
      break;
    case DataType.LONG:
      if (nullable)
        ret = obj.getNullableLong(attributeShortName);
      else
        ret = obj.getLong(attributeShortName);
      break;
    case DataType.DECIMAL:
      if (nullable)
        ret = obj.getNullableDecimal(attributeShortName);
      else
        ret = obj.getDecimal(attributeShortName);
      break;
    case DataType.INTEGER:
      if (nullable)
        ret = obj.getNullableInteger(attributeShortName);
      else
        ret = obj.getInteger(attributeShortName);
      break;
    case DataType.STRING:
      if (nullable)
        ret = obj.getNullableString(attributeShortName);
      else
        ret = obj.getNullableString(attributeShortName);
      break;
    case DataType.BOOLEAN:
      if (nullable)
        ret = obj.getNullableBoolean(attributeShortName);
      else
        ret = obj.getBoolean(attributeShortName);
      break;
    case DataType.BINARY:
      if (nullable)
        ret = obj.getNullableBinary(attributeShortName);
      else
        ret = obj.getBinary(attributeShortName);
      break;
    case DataType.FLOAT:
      if (nullable)
        ret = obj.getNullableFloat(attributeShortName);
      else
        ret = obj.getFloat(attributeShortName);
      break;
    case DataType.DOUBLE:
      if (nullable)
        ret = obj.getNullableDouble(attributeShortName);
      else
        ret = obj.getDouble(attributeShortName);
      break;
    case DataType.DATE_TIME:
      if (nullable)
        ret = obj.getNullableDateTime(attributeShortName);
      else
        ret = obj.getDateTime(attributeShortName);
      break;
    case DataType.DATE:
      if (nullable)
        ret = obj.getNullableDate(attributeShortName);
      else
        ret = obj.getDate(attributeShortName);
      break;
    case DataType.TIME:
      if (nullable)
        ret = obj.getNullableTime(attributeShortName);
      else
        ret = obj.getTime(attributeShortName);
      break;
    case DataType.CHAR:
      if (nullable)
        ret = obj.getNullableChar(attributeShortName);
      else
        ret = obj.getChar(attributeShortName);
      break;
    default:
      throw new PersistenceException("Unsupported type to read JSON."); 
    }
    return ret;
  }

  protected void submitSyncParameter(AbstractSynchronizationParameters syncParameter)
  {
    //nothing here
  }
  /**
   * Subclasses must supply streaming import.
   */
  @Override
  public abstract void streamImportHandler(JsonStreamParser parser);
  
  /**
   * This delegate always throws here.
   */
  public GenericList<AbstractLocalEntity> searchResults(Object search)
  {
    throw new UnsupportedOperationException("This operation is only support doe backend search.");
  }

  /**
   * Search results are not handled here; both search callbacks always throw.
   */
  @Override
  public void searchAccepted(JsonObject header, JsonObject content)
  {
    throw new UnsupportedOperationException("This operation is only support MBS model.");
  }

  @Override
  public void searchRejected(JsonObject header, JsonObject content)
  {
    throw new UnsupportedOperationException("This operation is only support MBS model.");
  }
}
