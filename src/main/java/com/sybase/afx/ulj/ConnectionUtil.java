/*
 * Keeps a static registry of connections for each DataSourceInfo in three maps: the current
 * connection, held per thread or shared according to getThreadLocal, an idle pool, and a cache of
 * wrappers that have been set current. getConnection looks for the current connection, then a
 * pooled one, then creates one, and makes whatever it found current. releaseToPool removes the
 * current mapping and pushes the wrapper onto the pool. closeAll closes the wrappers in the cache.
 * Each map is locked on its own, so no method holds two locks at once.
 */
package com.sybase.afx.ulj;

import com.welredex.ultralitejni12.Configuration;
import com.welredex.ultralitejni12.Connection;
import com.welredex.ultralitejni12.DatabaseManager;
import com.sybase.persistence.ConnectionWrapper;
import com.sybase.persistence.PersistenceException;

import java.io.File;
import java.util.Vector;

public abstract class ConnectionUtil
{
    /**
     * Idle pools, one for each data source, created lazily by getPool.
     */
    private static final java.util.Map<DataSourceInfo, ConnectionPool> _poolMap =
    new java.util.HashMap<DataSourceInfo, ConnectionPool>();
    
    /**
     * Current connections of data sources that are not thread-local, shared by all threads and
     * read or written under its own lock.
     */
    private static final java.util.Map<DataSourceInfo, ConnectionImpl> _globalMap =
    new java.util.HashMap<DataSourceInfo, ConnectionImpl>();
    
    /**
     * Each wrapper passed to setConnection, kept once, so closeAll can also close wrappers that
     * have since moved to a pool.
     */
    private static final java.util.Map<DataSourceInfo, Vector> _connCache =
    new java.util.HashMap<DataSourceInfo, Vector>();
    
    /**
     * Each thread's own map of current connections for thread-local data sources.
     */
    private static final ThreadLocal<java.util.Map<DataSourceInfo, ConnectionImpl>> _localMap =
    new ThreadLocal<java.util.Map<DataSourceInfo, ConnectionImpl>>();
    
	/**
	 * Static form of ConnectionImpl.autoCommit; any wrapper that is not a ConnectionImpl fails the
	 * cast.
	 */
	public static void autoCommit(ConnectionWrapper _cw)
    {
        ConnectionImpl cw = (ConnectionImpl)_cw;
        
		if(cw.myTran == null)
        {
            try
            {
				cw.dbConn.commit();
			}
            catch(com.welredex.ultralitejni12.ULjException ex)
            {
				throw new PersistenceException(ex);
			}
		}
	}
    
	public static void autoRollback(ConnectionWrapper _cw)
    {
        ConnectionImpl cw = (ConnectionImpl)_cw;
		if(cw.myTran == null)
        {
            try
            {
				cw.dbConn.rollback();
			}
            catch(com.welredex.ultralitejni12.ULjException ex)
            {
				throw new PersistenceException(ex);
			}
		}
	}
    
    /**
     * Closes every cached connection for dsi and drops its pool and current mapping. Other threads'
     * current-connection maps may still hold those wrappers, and their dbConn is now null.
     */
    public static void closeAll(DataSourceInfo dsi)
    {
        synchronized(_connCache)
        {
            Vector v = _connCache.get(dsi);
            if(v != null)
            {
                for(int i = 0; i < v.size(); i++)
                {
                    ConnectionWrapper connWrapper =
                    (ConnectionWrapper)v.elementAt(i);
                    if(connWrapper != null)
                        connWrapper.close();
                }
                
                // Empties the vector as well as unmapping it, so any other reference to it sees no
                // entries.
                v.removeAllElements();
                _connCache.remove(dsi);
            }
        }
        synchronized(_poolMap)
        {
            _poolMap.remove(dsi);
        }
        // For a thread-local source this clears only the calling thread's mapping.
        clearConnection(dsi);
    }
    
    public static ConnectionWrapper createDatabase(DataSourceInfo dsi)
    {
        String logInfo = dsi.getDatabaseFile();
        try
        {
            File dbFile = new File(dsi.getDatabaseFile());
            // An existing file makes this return null without connecting, so the caller has to
            // connect separately.
            if(!dbFile.exists())
            {
                // create the directories to house the db file
                File parentDir = dbFile.getParentFile();
                // getParentFile gives null for a bare file name, which then needs no directories.
                if(parentDir != null)
                    parentDir.mkdirs();
                
                Configuration config = dsi.getConfiguration();
                if(SqlTrace.getEnabled(dsi.getConnectionProfile()))
                    SqlTrace.log(dsi.getConnectionProfile(), "creating database: " + logInfo);
                
                Connection dbConn = DatabaseManager.createDatabase(config);
                ConnectionImpl cw = new ConnectionImpl(dsi, dbConn);
                
                // The new connection becomes current and is added to the cache, so closeAll will
                // close it.
                setConnection(dsi, cw);
                
                return cw;
            }
            else
                return null;
        }
        catch(com.welredex.ultralitejni12.ULjException ex)
        {
            throw new PersistenceException(logInfo, ex);
        }
    }
    
    public static void dropDatabase(DataSourceInfo dsi)
	{
		Configuration config = dsi.getConfiguration();
		com.welredex.ultralitejni12.Connection conn = null;
		try
        {
            // Tries to connect and drop first; on any failure the database is created and then
            // dropped.
            conn =
            DatabaseManager.connect(config);
			conn.dropDatabase();
		}
        catch(Throwable t)
        {
            releaseQuietly(conn);
            conn = null;
            try
            {
				conn =
                DatabaseManager.createDatabase(config);
				conn.dropDatabase();
			}
            catch(Throwable tt)
            {
                releaseQuietly(conn);
				// throw the original exception, or this one if there is no original
				Throwable ex = tt;
				// Inside this catch t is never null, so the first failure is what gets reported.
				if(t != null)
					ex = t;
				throw new PersistenceException(ex.getMessage(), ex);
			}
		}
	}
    
    /**
     * Release failures are ignored so that cleanup cannot hide the exception being handled.
     */
    static void releaseQuietly(Connection c)
    {
        if(c != null)
        {
            try
            {
                c.release();
            }
            catch(Throwable ignored)
            {
            }
        }
    }
    
    public static void clearConnection(DataSourceInfo dsi)
    {
        java.util.Map<DataSourceInfo, ConnectionImpl> map = getMap(dsi);
        
        synchronized(map)
        {
            map.remove(dsi);
        }
	}
    
    public static ConnectionWrapper getConnection(DataSourceInfo dsi)
    throws com.welredex.ultralitejni12.ULjException
    {
        java.util.Map<DataSourceInfo, ConnectionImpl> map = getMap(dsi);        
        ConnectionImpl cw;
        
        // A thread-local map is used by only its own thread, so it is read without a lock.
        if(dsi.getThreadLocal())
            cw = map.get(dsi);
        else
        {
            synchronized(map)
            {
                cw = map.get(dsi);
            }
        }
        // A wrapper closed elsewhere, for instance by closeAll while still mapped in another
        // thread, is treated as absent.
        if(cw != null && cw.dbConn == null)
            cw = null;
        
        // if no connection exists in the connection map, we get one from the
        // pool and add it to the connection map
        if(cw == null)
        {
            // Takes the most recently pooled connection.
            cw = getPool(dsi).getPooled();
            if(cw != null)
                setConnection(dsi, cw);
        }
        
        // if no connection exists in the connection pool, we create a new one and add it
        // to the connection map
        if(cw == null)
        {
            // A connect failure propagates as the library exception, and nothing is mapped.
            cw = createConnection(dsi);
            setConnection(dsi, cw);
        }
        
        return cw;
    }
    
    public static ConnectionImpl createConnection(DataSourceInfo dsi)
    throws com.welredex.ultralitejni12.ULjException
    {
        String logInfo = dsi.getDatabaseFile();
        Configuration config = dsi.getConfiguration();
        
        if(SqlTrace.getEnabled(dsi.getConnectionProfile()))
            SqlTrace.log(dsi.getConnectionProfile(), "connecting to database: " + logInfo);
        
        Connection dbConn = DatabaseManager.connect(config);
        return new ConnectionImpl(dsi, dbConn);
    }
    
    public static void setConnection(DataSourceInfo dsi, com.welredex.ultralitejni12.Connection conn)
    {
        // Wraps a raw connection in a new ConnectionImpl before registering it.
        setConnection(dsi, new ConnectionImpl(dsi, conn));
    }
    
    public static void setConnection(DataSourceInfo dsi, ConnectionImpl cw)
    {
        java.util.Map<DataSourceInfo, ConnectionImpl>map = getMap(dsi);
        
        synchronized(map)
        {
            // Replaces any earlier current connection without closing it; the old wrapper stays in
            // the cache.
            map.put(dsi, cw);
        }
        
        synchronized(_connCache)
        {
            Vector v = _connCache.get(dsi);
            if(v == null)
            {
                v = new Vector();
                _connCache.put(dsi, v);
            }
            
            // A wrapper that is set current again, for example after leaving the pool, is not
            // cached twice.
            if(!v.contains(cw))
                v.addElement(cw);
        }
    }
    
    public static void releaseToPool(DataSourceInfo dsi, ConnectionImpl cw)
    {
        // The current mapping is removed before the wrapper goes back to the pool.
        clearConnection(dsi);
        getPool(dsi).addPooled(cw);
    }
    
    private static final java.util.Map<DataSourceInfo, ConnectionImpl> getMap(DataSourceInfo dsi)
    {
        java.util.Map<DataSourceInfo, ConnectionImpl> map;
        
        // The data source's flag chooses between the calling thread's map, created on first use,
        // and the shared map.
        if(dsi.getThreadLocal())
        {
            map = _localMap.get();
            
            if(map == null)
            {
                map = new java.util.HashMap<DataSourceInfo, ConnectionImpl>();
                _localMap.set(map);
            }
        }
        else
        {
            map = _globalMap;
        }
        return map;
    }
    
    private static ConnectionPool getPool(DataSourceInfo dsi)
    {
        // Looking up and creating under one lock makes concurrent callers get the same pool.
        synchronized(_poolMap)
        {
            ConnectionPool pool = _poolMap.get(dsi);
            
            if(pool == null)
            {
                pool = new ConnectionPool();
                _poolMap.put(dsi,  pool);
            }
            
            return pool;
        }
    }
}
