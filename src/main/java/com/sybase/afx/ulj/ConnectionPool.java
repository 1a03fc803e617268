/*
 * Holds the idle connections of one data source as a synchronized last-in, first-out stack;
 * getPooled returns the most recently added connection, or null when the stack is empty.
 */
package com.sybase.afx.ulj;

public class ConnectionPool extends java.util.ArrayList<ConnectionImpl>
{
    synchronized public ConnectionImpl getPooled()
    {
        int n = size();
        if (n == 0) return null;
        ConnectionImpl ci = get(n - 1);
        if(SqlTrace.getEnabled(ci.getConnectionProfile()))
            SqlTrace.log(ci.getConnectionProfile(), "acquired connection from pool");
        return remove(n - 1);
    }
    
    synchronized public void addPooled(ConnectionImpl cw)
    {
        if(SqlTrace.getEnabled(cw.getConnectionProfile()))
            SqlTrace.log(cw.getConnectionProfile(), "released connection to pool");
        
        add(cw);
    }
}
