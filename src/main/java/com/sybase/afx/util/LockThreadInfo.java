package com.sybase.afx.util;

import java.util.ArrayList;

/**
 * Implement a basic pool of LockThreadInfo 
 */
class LockThreadInfo 
{
	/**
	 * A pre-allocated initial size of the pool.
	 */
	private static final int POOL_INITCAP = 10;

	/**
	 * The pool return and free LockThreadInfo 
	 */
	private static ArrayList<LockThreadInfo> pool = new ArrayList<LockThreadInfo>(POOL_INITCAP);
    	
	/*
	 * Initially populate the pool with POOL_INITCAP instance of LTI
	 */
	static{
		for( int i=0; i<POOL_INITCAP; i++ )
			pool.add(new LockThreadInfo());
	}

	
	/*
	 * Thread holding the lock
	 */    
	protected Thread associatedThread;
	
	/*
	 * The payload object that is granted by the owner
	 */
	protected Object payload;
	
	/*
	 * Type of lock associated to this instance
	 */
	protected int lockType;
	
	/*
	 * Number of lock acquired by the same thread on this lock
	 */
	protected int usageCount = 1;  

    
	/*
	 * Whether the waiting thread has been signaled or not
	 */
	protected boolean alreadyNotified;
	
	
	/**
	 * Allocate a LockThreadInfo object from the pool
	 */
	protected static LockThreadInfo allocate(int type)
	{
		// Reuses a pooled instance or creates one, then resets every field and binds it to the
		// calling thread.
		synchronized(pool){
			LockThreadInfo lti = null;
			
			if( pool.size() > 0 )
				lti = pool.remove(0);
			else 
				lti = new LockThreadInfo();
			
			lti.lockType = type;
			lti.associatedThread = Thread.currentThread();
			lti.payload = null;
			lti.usageCount = 1; 
			lti.alreadyNotified = false;  
			
			return lti;
		}
	}
	
	/**
	 * Free the LockThreadInfo in the pool for reuse
	 */
	protected static void free(LockThreadInfo lti)
	{
		// Callers must not use lti after this, because the next allocate may hand it to another
		// thread.
		synchronized(pool){
			pool.add(lti);
		}
	}
	
}
