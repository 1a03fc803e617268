/*
 * Hands out connections as payloads, never holding more than a fixed maximum at once.
 * acquirePayload reuses the first connection flagged available; failing that, while fewer than the
 * maximum exist, it creates one, marks it taken and owned by this provider, and attaches the lock
 * manager. releasePayload only sets the flag back and keeps the connection open, while
 * clearPayload closes and removes each connection. setLockManager has to run before connections
 * are created, because each new connection copies the manager only at creation.
 */
package com.sybase.afx.ulj;

import com.welredex.ultralitejni12.ULjException;
import com.sybase.afx.util.PayloadProvider;
import com.sybase.afx.util.ReadWriteLock;
import com.sybase.persistence.ConnectionProfile;
import com.sybase.persistence.PersistenceException;

import java.util.Vector;

public class ConnectionProvider implements PayloadProvider {
	private ReadWriteLock lockManager;
	private int maxDbConnections=2;
	private DataSourceInfo dsi;

	private Vector connectionPool;

	public ConnectionProvider(DataSourceInfo dsi,int maxDBConnections){
		this.dsi=dsi;
		this.maxDbConnections=maxDBConnections;
		// Starts with room for the maximum and grows by one element at a time.
		connectionPool=new Vector(maxDbConnections,1);
	}

	public void setLockManager(ReadWriteLock lockManager)
	{
		this.lockManager = lockManager;
	}
	
	public int getMaxNumberOfPayloads() {
		return maxDbConnections;
	}

	public Object acquirePayload() {
		ConnectionImpl con=getAvailableConnection();
		if (con==null)
		{
			// new connections are only created up to the configured maximum
			if (connectionPool.size()<maxDbConnections)
			{
				try
				{
					con=ConnectionUtil.createConnection(dsi);
					con.available=false;
                    con.allocatedFromNewPool = true;
					con.setLockManager(lockManager);
					connectionPool.addElement(con);
				}
				catch(ULjException e)
				{
					// The new exception carries the message and cause of the library exception,
					// not that exception itself.
					throw new PersistenceException(e.getMessage(),e.getCause());
				}
			}
		}
		// Reached when every connection is taken and the maximum has been reached.
		if(con==null)
		{
			throw new PersistenceException("ASSERTION FAILURE: no connection payload available");
		}
		return con;
	}

	private ConnectionImpl getAvailableConnection()
	{
		ConnectionImpl impl;
		for(int i=0;i<connectionPool.size();i++)
		{
			impl=(ConnectionImpl)connectionPool.elementAt(i);
			if (impl.isAvailable())
			{
				// Marks the connection taken before returning it; releasePayload sets it back.
				impl.available=false;
				return impl;
			}
		}
		return null;
	}
	public void releasePayload(Object payload)
	{
		ConnectionImpl c=(ConnectionImpl)payload;
		c.available=true;
	}

	public void clearPayload() {
		while(connectionPool.size()>0)
		{
			ConnectionImpl con=(ConnectionImpl)connectionPool.elementAt(0);
			con.close();
			connectionPool.removeElementAt(0);
		}
	}
	
	public ConnectionProfile getConnectionProfile() {
		return dsi.getConnectionProfile();
	}
}
