/*
 * Reference-counted local transaction over a ConnectionImpl. Nested users raise the count, and
 * only the commit or rollback that brings it to zero clears the connection's current transaction
 * and ends the database transaction. Every commit or rollback call, whether or not it is the final
 * one, releases the connection in its finally block.
 */
package com.sybase.afx.ulj;

import com.welredex.ultralitejni12.ULjException;
import com.sybase.persistence.ConnectionProfile;
import com.sybase.persistence.LocalTransaction;
import com.sybase.persistence.PersistenceException;

public class TransactionImpl extends LocalTransaction {
	/**
	 * Starts at 1 for the creator; incrementRefCount adds one for each nested participant.
	 */
	private int refCount = 1;
	private ConnectionImpl _cw;
	
	public TransactionImpl(ConnectionImpl dbConn){
		super();
		_cw = dbConn;
	}

	public void commit() {
		try {
		    if(SqlTrace.getEnabled(getConnectionProfile())) {            
		        SqlTrace.log(getConnectionProfile(), "commit transaction");
		    }
		    
			// An early return still runs the finally block, so the connection is released on every
			// call.
			if(!decRefCount()) return;
			_cw.myTran = null;
			_cw.dbConn.commit();
		} catch (ULjException ex) {
			// On a database failure, the cached connection for this data source is cleared before
			// the error is rethrown.
			ConnectionUtil.setConnection(_cw.dsInfo, (ConnectionImpl) null);
			throw new PersistenceException(ex.getMessage(), ex);
		}finally{
			if(_cw != null) {
				_cw.releaseConnection();
			}
		}
		
	}

	public void rollback() {
		try {
			if(SqlTrace.getEnabled(getConnectionProfile())) {            
            SqlTrace.log(getConnectionProfile(), "rollback transaction");
		    }
			if(!decRefCount()) return;
			_cw.myTran = null;
			_cw.dbConn.rollback();
		} catch (ULjException ex) {
			ConnectionUtil.setConnection(_cw.dsInfo, (ConnectionImpl) null);
			throw new PersistenceException(ex.getMessage(), ex);			
		}finally{
			if(_cw != null) {
				_cw.releaseConnection();
			}
		}		
	}
	
	public void endTransaction(boolean bCommit) {
		if (bCommit) {
			commit();
		} else {
			rollback();
		}		
	}
	
	private boolean decRefCount(){
		--refCount;
		if(refCount > 0) return false;
		// A count below zero means more ends than begins. This is not a ULjException, so it
		// bypasses the catch but still passes through finally.
		if(refCount < 0) throw new PersistenceException("transaction already committed or rollbacked");
		return true;
	}
	
	protected void incrementRefCount(){
		++refCount;
	}
	
	protected int getRefCount(){
		return refCount;
	}

	public ConnectionProfile getConnectionProfile() {
		if( _cw != null)
			return _cw.getConnectionProfile();
		return null;
	}

}
