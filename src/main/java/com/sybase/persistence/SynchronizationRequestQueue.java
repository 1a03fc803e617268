package com.sybase.persistence;

import android.util.Log;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * This class is an implementation of a queue that is used to hold
 * SynchronizationRequests.
 * 
 */
public class SynchronizationRequestQueue
{
	/**
	 * Kept in FIFO order. Requests are added at the tail and removed from the head.
	 */
	private List<SynchronizationRequest> reqQueue;

	public SynchronizationRequestQueue()
	{
		reqQueue = new LinkedList<SynchronizationRequest>();
	}

	/**
	 * Put an element onto the queue.
	 * 
	 * @param request
	 *          element to put onto the queue.
	 */
	public synchronized void enqueue(SynchronizationRequest request)
	{
		reqQueue.add(request);
		// peek() blocks only while the queue is empty, so waiters can exist only on the 0 to 1
		// transition. Notifying then is enough. The method must stay synchronized for notifyAll()
		// to be legal.
		if (reqQueue.size() == 1)
		{
			notifyAll();
		}
	}

	/**
	 * Get (and remove) an element from the queue.
	 * 
	 * @return Takes an element from the front of queue, and returns it while
	 *         removing it from queue.
	 */
	public synchronized SynchronizationRequest dequeue()
	{
		// Never blocks. Returns null on an empty queue; callers wait with peek() first.
		return reqQueue.size() != 0 ? reqQueue.remove(0) : null;
	}

	/**
	 * Waits until the queue contains at least one element.
	 * 
	 * @return true once the queue contains an element, false if the wait was
	 *         interrupted.
	 */
	public synchronized boolean peek()
	{
		boolean result;

		try
		{
			// A loop rather than an if, so the wait resumes after a spurious wakeup or when
			// another thread has already taken the element.
			while (reqQueue.size() == 0)
				wait();
			result = true;
		}
		catch (InterruptedException ie)
		{
			// wait() clears the thread's interrupt flag when it throws. The caller learns of the
			// interruption only through the false result.
			Log.d(SynchronizationRequestQueue.class.getName(), "peek", ie);
			result = false;
		}

		return result;
	}

	/**
	 * Get the number of elements in the queue.
	 * 
	 * @return the number of elements in the queue.
	 */
	public int size()
	{
		return reqQueue.size();
	}

	/**
	 * @return A ListIterator over the queue
	 */
	public ListIterator<SynchronizationRequest> getRequestIterator()
	{
		return reqQueue.listIterator();
	}

	/**
	 * Removes all elements from the queue
	 */
	public synchronized void clear()
	{
		reqQueue.clear();
	}

	/**
	 * Copies all SynchronizationRequests onto the target collection.
	 * 
	 * @param collection
	 *          the target collection.
	 */
	public synchronized void copyRequestsTo(Collection<SynchronizationRequest> collection)
	{
		collection.addAll(reqQueue);
	}
}
