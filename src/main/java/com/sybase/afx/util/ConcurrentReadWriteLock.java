package com.sybase.afx.util;

import android.util.Log;

import com.sybase.persistence.ConnectionProfile;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * A concurrent read/write lock.
 * There can be multiple readers but only one writer at a time with this lock. 
 * 
 */
public class ConcurrentReadWriteLock implements ReadWriteLock
{	
	/* Payload provider that provides the objects that are being locked */  
	private PayloadProvider mPayloadProvider = null;
	
	/* Max number of payloads */
	private int mMaxPayloads = 0;
	
	/* The only currently granted writer */
	private LockThreadInfo mWriteThread = null;
	
	/* The map of all the readers */
	private HashMap<Thread, LockThreadInfo> mReaderMap;
	
	/* The wait queue */  
	private ArrayList<LockThreadInfo> mWaitQueue;
	
	
	/**
	 * Reads the payload limit once. That limit caps the writer plus all readers, and the reader
	 * map is sized to it.
	 */
	public ConcurrentReadWriteLock(PayloadProvider payloadProvider)
	{
		mPayloadProvider = payloadProvider;
		mMaxPayloads = payloadProvider.getMaxNumberOfPayloads();
		mWaitQueue = new ArrayList<LockThreadInfo>(5);
		
		// Init the reader map for fastest performance
		mReaderMap = new HashMap<Thread, LockThreadInfo>(mMaxPayloads);		
	}
	
	
	@Override
	public Object acquireReadLock()
	{				
		LockThreadInfo lti;
		
		synchronized (this) {
			Thread th = Thread.currentThread();			
			
			// if the current thread is a writer, just duplicate the reference of the existing writer LTI object
			if (mWriteThread != null && th == mWriteThread.associatedThread) {
				// A writer re-entering as a reader shares its own payload and count. Every acquire
				// by the same thread needs one matching releaseLock.
				mWriteThread.usageCount++;
				return mWriteThread.payload;
			}
			
			// If this thread is already granted a read lock, just return the payload  
			LockThreadInfo readingThread = mReaderMap.get(th);
			if (readingThread != null) {
				readingThread.usageCount++;
				return readingThread.payload;
			}
			
			// If there is a slot open, just grant the lock to this new reader (lock type 1 = read)
			lti = LockThreadInfo.allocate(1);
			
			// Readers and the writer draw from the same payload budget, so a reader queues when
			// payloads run out even if no thread is writing.
			if (hasPayloadAvailable()) {			
				lti.payload = mPayloadProvider.acquirePayload();
				if (lti.payload == null)
					throw new RuntimeException("ReadWriteLock: payload provider failed to provide payload");
				
				mReaderMap.put(th, lti);					
				return lti.payload;
			}
			
			// No payload is available, we'll have to wait
			mWaitQueue.add(lti);				
		}
		
		// This wait operates outside of the synchronization of "this" object
		wait(lti);		
		
		// checkWaitQueue assigned the payload, under this lock's monitor, before it released the
		// waiter.
		return lti.payload;
	}

	
	@Override
	public Object acquireWriteLock()
	{
		LockThreadInfo lti;
		
		synchronized (this) {
			Thread th = Thread.currentThread();
			
			// If the current thread is the writer, just return the payload
			if (mWriteThread != null) {
				if (th == mWriteThread.associatedThread) {
					mWriteThread.usageCount++;
					return mWriteThread.payload;
				}
				
				// mWriteThread is taken by another thread (lock type 2 = write)
				lti = LockThreadInfo.allocate(2);				
				// A second writer always queues, even when payloads remain.
				mWaitQueue.add(lti);
			} else {
				// mWriteThread is available
				
				// We can't upgrade a read lock into a write lock             				
				if (mReaderMap.get(th) != null)
					throw new UnsupportedLockTypeException("Upgrading lock is not supported.");

				lti = LockThreadInfo.allocate(2);
				if (hasPayloadAvailable()) {
					lti.payload = mPayloadProvider.acquirePayload();					
					if (lti.payload == null)
						throw new RuntimeException("ReadWriteLock: payload provider failed to provide payload");
					
					mWriteThread = lti;
					return lti.payload;
				}

				mWaitQueue.add(lti);
			}
		}

		// Waits outside this object's monitor so releasing threads can enter and grant the
		// request.
		wait(lti);
		
		return lti.payload;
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
			
			// The writer check comes first, so a writer that re-entered as a reader decrements the
			// single writer count.
			if (mWriteThread != null && th == mWriteThread.associatedThread) {
				// Current thread is a writer, just decrease usage counter. 				
				mWriteThread.usageCount--;
				if (mWriteThread.usageCount == 0) {
					// Its a complete release
					// free payload, free lti and clear flag
					mPayloadProvider.releasePayload(mWriteThread.payload);
					LockThreadInfo.free(mWriteThread);
					
					mWriteThread = null;
					
					// Freeing the writer slot may let queued writers and readers through.
					checkWaitQueue();
				}
			} else {
				// Current thread is a reader, decrease usage counter
				LockThreadInfo lti = mReaderMap.get(th);							

				if (lti == null)
					throw new RuntimeException("ReadWriteLock: releasing lock on the thread that has not been granted a lock.");

				lti.usageCount--;

				// if it is zero, remove the entry, free lti and check wait queue
				if (lti.usageCount == 0) {
					// release payload, free its lti
					mPayloadProvider.releasePayload(lti.payload);						
					LockThreadInfo.free(lti);
					mReaderMap.remove(th);

					checkWaitQueue();
				}

			}
		}
	}
	
	/**
	 * Called with this lock's monitor held. Queued writers are skipped while a writer holds the
	 * lock, so readers behind them can pass. Granting stops once payloads run out.
	 */
	private void checkWaitQueue() 
	{
		int index = 0;
		
		while (mWaitQueue.size() > index && hasPayloadAvailable()) {
			LockThreadInfo nextRequest = mWaitQueue.get(index);
			
			if (nextRequest.lockType == 2) {
				// A writer can only be granted when no other writer holds the lock
				if (mWriteThread != null) {
					// The index advances only on a skip, because remove shifts the next entry into
					// the current index.
					index++;
					continue;						
				}
				
				mWaitQueue.remove(index);

				nextRequest.payload	= mPayloadProvider.acquirePayload();
				mWriteThread = nextRequest;

				// The flag is set under the request's monitor so a thread that has not reached
				// wait() yet still sees the grant.
				synchronized (nextRequest) {
					nextRequest.alreadyNotified = true;
					nextRequest.notify();
				}
			} else {
				mWaitQueue.remove(index);

				nextRequest.payload	= mPayloadProvider.acquirePayload();
				mReaderMap.put(nextRequest.associatedThread, nextRequest);

				synchronized (nextRequest) {
					nextRequest.alreadyNotified = true;
					nextRequest.notify();
				}
			}				
		}
			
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
		// Interrupts are logged and the thread keeps waiting until it is granted; the interrupt
		// status is restored once the wait ends.
		boolean interrupted = false;
		synchronized (lti) {
			// The alreadyNotified flag must be checked, rather than 
			// simply waiting, because the thread may already have been
			// notified before it started waiting
			while (lti.alreadyNotified == false) {
				try {
					lti.wait();
				} catch (InterruptedException ignore) {
					Log.d("ConcurrentReadWriteLock", "wait", ignore);
					interrupted = true;
				}
			}
		}
		if (interrupted)
			Thread.currentThread().interrupt();
	}
  
	private boolean hasPayloadAvailable() 
	{
		int numWriters = (mWriteThread == null ? 0 : 1);
		// For example, with a limit of 3, one writer and two readers leave nothing free.
		return (mMaxPayloads <= (numWriters + mReaderMap.size()) ? false : true);
	}
	
	
	@Override
	public ConnectionProfile getConnectionProfile() {
		return mPayloadProvider.getConnectionProfile();
	}
}
