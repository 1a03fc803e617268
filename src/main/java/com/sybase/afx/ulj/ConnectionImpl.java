/*
 * Wraps one database connection for a data source and logs SQL through SqlTrace whenever the
 * source's profile turns tracing on. Nested beginTransaction calls share one TransactionImpl by
 * raising its reference count, and autoCommit and autoRollback act only while no transaction
 * object exists. prepareQuery pages results by rewriting a select to hold a "top N start at M"
 * clause. Reuse runs through ConnectionUtil: setCurrent maps this wrapper as the current
 * connection and releaseToPool moves it to that source's idle pool. Connections handed out by
 * ConnectionProvider instead use the available flag and the lock manager.
 */
package com.sybase.afx.ulj;

import com.welredex.ultralitejni12.PreparedStatement;
import com.welredex.ultralitejni12.ULjException;
import com.sybase.afx.util.ReadWriteLock;
import com.sybase.persistence.ConnectionProfile;
import com.sybase.persistence.ConnectionWrapper;
import com.sybase.persistence.LocalTransaction;
import com.sybase.persistence.PersistenceException;
import com.sybase.persistence.Query;
import com.sybase.persistence.StatementWrapper;

public class ConnectionImpl extends ConnectionWrapper
{
    /**
     * Set by ConnectionProvider on the connections it creates; releaseToPool refuses such
     * connections with an exception.
     */
    boolean allocatedFromNewPool;
    /**
     * Cleared when ConnectionProvider hands this connection out and set again by its
     * releasePayload.
     */
    boolean available;
    
    /**
     * Released by releaseConnection; stays null unless a ConnectionProvider supplies one, and
     * releaseConnection then does nothing.
     */
    private ReadWriteLock lockManager;
    
    DataSourceInfo dsInfo;
    com.welredex.ultralitejni12.Connection dbConn;
    /**
     * Created by the first beginTransaction and reused by later ones; inTransaction reads its
     * reference count.
     */
    TransactionImpl myTran;
    
    public ConnectionImpl(DataSourceInfo dsInfo, com.welredex.ultralitejni12.Connection dbConn)
    {
        super();
        this.dsInfo = dsInfo;
        this.dbConn = dbConn;
    }
    
    void setLockManager(ReadWriteLock lockManager)
    {
        this.lockManager = lockManager;
    }
    
    void releaseConnection()
    {
      if (lockManager !=  null)
        lockManager.releaseLock();
    }
    
    // override ConnectionWrapper.close
    public void close()
    {
        // Nulling dbConn after release makes a second close do nothing, and
        // ConnectionUtil.getConnection treats a wrapper with a null dbConn as absent.
        if(dbConn != null)
        {
            try
            {
                dbConn.release();
                dbConn = null;
            }
            catch(ULjException ex)
            {
                throw new PersistenceException(ex);
            }
        }
    }
    
    public LocalTransaction beginTransaction()
    {
        if(SqlTrace.getEnabled(getConnectionProfile()))
            SqlTrace.log(getConnectionProfile(), "begin transaction");
        
        // A nested begin returns the same object with its count raised rather than opening a
        // second transaction.
        if(myTran != null)
            myTran.incrementRefCount();
        else
            myTran = new TransactionImpl(this);
        
        return myTran;
    }
    
    public boolean inTransaction()
    {
        // A transaction object whose count has dropped to zero counts as no open transaction.
        return (myTran != null) && (myTran.getRefCount() != 0);
    }
    
    public boolean isAvailable()
    {
        return this.available;
    }
    
    public Object getConnection()
    {
        return dbConn;
    }
    
    public void setCurrent()
    {
        ConnectionUtil.setConnection(dsInfo, this);
    }
    
    // override ConnectionWrapper.releaseToPool
    public void releaseToPool()
    {
      if (this.allocatedFromNewPool)
      {
        throw new PersistenceException(
          "Runtime Error: Incompatible generated codes. "
          + "Please regenerate your code with updated tool.");
      }
        ConnectionUtil.releaseToPool(dsInfo, this);
    }
    
    // override ConnectionWrapper.stopSynchronizationDelete
    public void stopSynchronizationDelete()
    {
    }
    
    // override ConnectionWrapper.startSynchronizationDelete
    public void startSynchronizationDelete()
    {
    }
    
    /**
     * Upper bound for skip and take; skip is clamped below it, and a take at or above it means no
     * limit.
     */
    public static final int MAX_LIMIT_SIZE = 999999;
    
    public StatementWrapper prepareQuery(Query query, boolean dynamic)
    {
        // The query text has to be built before the statement can be prepared, and parameter
        // values can only be bound once that statement exists.
        DynamicQuery dynamicQuery = new DynamicQuery();
        String queryText = dynamicQuery.getDynamicQueryText(query);
        StatementWrapper ps = prepareQuery(queryText, query.getSkip(), query.getTake(), dynamic);
        dynamicQuery.setStatementValue(ps);
        return ps;
    }
    
    public StatementWrapper prepareQuery(String sql, int skip, int take, boolean dynamic)
    {
        if(SqlTrace.getEnabled(getConnectionProfile()))
            SqlTrace.log(getConnectionProfile(), sql);
        
        // Clamps skip to the range 0 to 999998.
        if(skip < 0)
            skip = 0;
        else if(skip >= MAX_LIMIT_SIZE)
            skip = MAX_LIMIT_SIZE - 1;
        
        // An out-of-range take means no limit: with skip 0 it becomes 0 so no paging clause is
        // added, otherwise it becomes 999999 so rows still start after the skip; skip 10 with take
        // 0 gives "top 999999 start at 11".
        if((take <= 0) || (take >= MAX_LIMIT_SIZE))
        {
            if(skip == 0)
                take = 0;
            else
                take = MAX_LIMIT_SIZE;
        }
        
        StatementWrapperImpl ps;
        // Only this branch looks at the dynamic flag; paged statements always go through
        // dynamicStatement.
        if((skip <= 0) && (take <= 0))
        {
            if(dynamic)
                ps = (StatementWrapperImpl)dynamicStatement(sql);
            else
                ps = (StatementWrapperImpl)prepareStatement(sql);
        }
        else
        {
            // "start at" counts from 1, so skip 20 with take 10 gives "top 10 start at 21 ".
            String skipTake = "top " + take + " start at " +
                (skip + 1) + " ";
            
            String s = sql.trim();
            String ls = s.toLowerCase();
            
            // The two-space form is tested first because it also starts with "select ";
            // substring(17) drops that 17-character prefix, so distinct stays in front of the
            // paging clause.
            if(ls.startsWith("select  distinct "))
            {
                // select statement with an extra space before distinct
                ps = (StatementWrapperImpl)dynamicStatement("select distinct " + skipTake + s.substring(17));
            }
            else if(ls.startsWith("select "))
            {
                // substring(7) drops "select ", and the clause goes right after the keyword.
                ps = (StatementWrapperImpl)dynamicStatement("select " + skipTake + s.substring(7));
            }
            else
            {
                // Only statements that start with select can be paged.
                throw new PersistenceException("cannot add skip/take clause (" + skipTake + ") " +
                    "to statement: " + s);
            }
        }
        
        return ps;
    }
    
    public void autoCommit()
    {
        // Commits at once only when beginTransaction has never run on this wrapper; otherwise the
        // call does nothing.
        if(myTran == null)
        {
            try
            {
                dbConn.commit();
            }
            catch(ULjException ex)
            {
                throw new PersistenceException(ex);
            }
        }
    }
    
    public void autoRollback()
    {
        // Like autoCommit, rolls back only when no transaction object exists.
        if(myTran == null)
        {
            try
            {
                dbConn.rollback();
            }
            catch(ULjException ex)
            {
                throw new PersistenceException(ex);
            }
        }
    }
    
    private StatementWrapper dynamicStatement(String sql)
    {
        // Logs the final text, which for a paged query includes the top/start at clause that
        // prepareQuery added.
        if(SqlTrace.getEnabled(getConnectionProfile()))
            SqlTrace.log(getConnectionProfile(), sql);
        
        PreparedStatement ps;
        try
        {
            ps = dbConn.prepareStatement(sql);
            // A null statement is turned into an exception, so callers never receive a wrapper
            // around null.
            if (ps == null) {
                throw new PersistenceException(
                    "UltraLiteJ BUG: Connection.prepareStatement returned null"
                    );
            }
        }
        catch(ULjException ex)
        {
            throw new PersistenceException(ex);
        }
        
        return new StatementWrapperImpl(this, ps);
    }
    
    public StatementWrapper prepareStatement(String sql)
    {
        if(SqlTrace.getEnabled(getConnectionProfile()))
            SqlTrace.log(getConnectionProfile(), sql);
        
        PreparedStatement ps;
        try
        {
            ps = dbConn.prepareStatement(sql);
            // Same null check as dynamicStatement, so both paths fail the same way.
            if (ps == null) {
                throw new PersistenceException(
                    "UltraLiteJ BUG: Connection.prepareStatement returned null"
                    );
            }
        }
        catch(ULjException ex)
        {
            throw new PersistenceException(ex);
        }
        
        return new StatementWrapperImpl(this, ps);
    }
    
    /**
     * This profile decides whether every SqlTrace call in this class logs.
     */
    public ConnectionProfile getConnectionProfile()
    {
        return dsInfo.getConnectionProfile();
    }
}
