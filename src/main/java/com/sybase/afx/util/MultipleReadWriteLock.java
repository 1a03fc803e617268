package com.sybase.afx.util;

import android.util.Log;

import com.sybase.persistence.ConnectionProfile;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * Multiple read/write locks which allow multiple threads to read and write at the same time,
 * limited only by the number of available payloads. 
 * 
 *    			read	write
 * 	   	read	yes		yes
 * 		write	yes		yes 
 * 
 */
public class MultipleReadWriteLock implements ReadWriteLock
{	
	/* Payload provider that provides the objects that are being locked */  
	private PayloadProvider mPayloadProvider = null;
	
	/* Max number of payloads */
	private int mMaxPayloads = 0;
	
	/* The map of all the granted threads that have been granted locks */
	private HashMap<Thread, LockThreadInfo> mGrantedMap;
	
	/* The waiting queue if there is no more available payload object */  
	private ArrayList<LockThreadInfo> mWaitQueue;
	
	
	/**
	 * The payload limit, read once, is the only bound on how many threads hold the lock.
	 */
	public MultipleReadWriteLock(PayloadProvider payloadProvider) 
	{
		mPayloadProvider = payloadProvider;
		mMaxPayloads = payloadProvider.getMaxNumberOfPayloads();
		mWaitQueue = new ArrayList<LockThreadInfo>(5);
		
		mGrantedMap = new HashMap<Thread, LockThreadInfo>(mMaxPayloads);		
	}
	
	
	@Override
	public Object acquireReadLock()
	{		
		// Reads and writes are handled the same way; nothing excludes one from the other.
		return acquireLock();
	}

	
	@Override
	public Object acquireWriteLock()
	{
		return acquireLock();
	}
	
	
	@Override
	public void clearPayload() 
	{
		synchronized (this) {
			mPayloadProvider.clearPayload();
		}
	}	
	
	
	@Override
	public void releaseLock()
	{
		synchronized (this) {
			Thread th = Thread.currentThread();
			LockThreadInfo lti = mGrantedMap.get(th);							

			if (lti == null) {
				throw new RuntimeException("ReadWriteLock: releasing lock on the thread that has not been granted a lock.");
			}

			// Counts are re-entrant: each acquire by the same thread needs one matching release.
			lti.usageCount--;

			// if it is zero, remove the entry, free lti and check wait queue
			if (lti.usageCount == 0) {
				// release payload, free its lti
				mPayloadProvider.releasePayload(lti.payload);						
				LockThreadInfo.free(lti);
				mGrantedMap.remove(th);

				checkWaitQueue();
			}

		}
	}
	

	private void checkWaitQueue()
	{
		// Strict FIFO: grants from the head of the queue while payloads remain.
		while(mWaitQueue.size() > 0 && hasPayloadAvailable()) {			
			//Grant the next runnable 
			LockThreadInfo nextRequest = mWaitQueue.get(0);			
			mWaitQueue.remove(0);

			nextRequest.payload = mPayloadProvider.acquirePayload();
			mGrantedMap.put(nextRequest.associatedThread, nextRequest);

			synchronized (nextRequest) {
				// The flag is set under the request's monitor so a thread not yet in wait() still
				// sees the grant.
				nextRequest.alreadyNotified = true;
				nextRequest.notify();
			}
		}
		
	}	
	
	private Object acquireLock()
	{
		LockThreadInfo lti;
		
		synchronized (this) {
			Thread th = Thread.currentThread();
			LockThreadInfo grantedThreadInfo = mGrantedMap.get(th);
			// A thread that already holds the lock reuses its payload and never blocks, even when
			// all payloads are taken.
			if (grantedThreadInfo != null) {
				grantedThreadInfo.usageCount++;
				return grantedThreadInfo.payload;
			}
			
			// No existing lock is found, get a new one (lock type 1 = read)
			lti = LockThreadInfo.allocate(1);
			
			// If a payload object is available, just give it
			if (hasPayloadAvailable()) {			
				lti.payload = mPayloadProvider.acquirePayload();
				if (lti.payload == null)
					throw new RuntimeException("ReadWriteLock: payload provider failed to provide payload");

				mGrantedMap.put(th, lti);					
				return lti.payload;
			}
			
			// No payload is available, we'll have to wait
			mWaitQueue.add(lti);
		}		

		// This wait operates outside of the synchronization of "this" object
		wait(lti);
		
		// checkWaitQueue assigned the payload before it released this thread.
		return lti.payload;
	}

		
	/*
	 * 
	 * Suspends the LockThreadInfo-s associated thread. It 
	 * is expected to be woken up by this lock 
	 * once it's its (thread's) turn to  
	 * break out of the wait state.
	 * 
	 */
	private void wait(LockThreadInfo lti)
	{			
		// Interrupts are logged and ignored; the thread waits until it is granted.
		synchronized (lti) {
			// The alreadyNotified flag must be checked, rather than 
			// simply waiting, because the thread may already have been
			// notified before it started waiting
			while (lti.alreadyNotified == false) {
				try {
					lti.wait();
				} catch (InterruptedException ignore) {
					Log.d(MultipleReadWriteLock.class.getName(), "wait", ignore);
				}
			}
		}
	}
  
	private boolean hasPayloadAvailable() 
	{
		// For example, a limit of 2 with two holders returns false.
		return (mMaxPayloads <= mGrantedMap.size() ? false : true);
	}

	
	
	@Override
	public ConnectionProfile getConnectionProfile() {
		return mPayloadProvider.getConnectionProfile();
	}
	
}
