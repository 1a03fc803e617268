package com.sybase.persistence;

import com.sybase.collections.GenericList;

/**
 * Synchronization Request class
 */
public class SynchronizationRequest
{
	/**
	 * Status values for syncReqStatus.
	 */
	public static final int INACTIVE		= 0;
	public static final int QUEUED		  = 1;
	public static final int CANCELLED	  = 2;
	public static final int ACTIVE	    	= 3;
	/**
	 * Mode values for syncReqMode. They reuse 0 to 2, so a status and a mode cannot be told apart
	 * by value alone.
	 */
	public static final int UPLOADONLYSYNC = 0;
	public static final int FULLSYNC = 1;
	public static final int ASYNCLASTDOWNLOAD = 2;
	
	private GenericList<SynchronizationGroup> syncGroups;
	private Object userContext;
	private int syncReqStatus;
	private int syncReqMode;
	
	/**
	 * Leaves the groups and context null, the status 0 (INACTIVE) and the mode 0 (UPLOADONLYSYNC).
	 */
	public SynchronizationRequest(){}
	
	public SynchronizationRequest(GenericList<SynchronizationGroup> sgs, Object context, int syncMode)
	{
		syncGroups    = sgs;
		userContext   = context;
		// A new request always starts INACTIVE, whatever its mode.
		syncReqStatus = INACTIVE;
		syncReqMode   = syncMode;
	}

	/**
	 * Return the SyncGroups of this request.
	 * 
	 * @return syncGroups
	 */
	public GenericList<SynchronizationGroup> getSyncReqGroups()
	{
		return syncGroups;
	}

	/**
	 * Sets the SyncGroups of this request
	 * 
	 * @param sgs
	 */
	public void setSyncReqGroups(GenericList<SynchronizationGroup> sgs)
	{
		syncGroups = sgs;
	}

	/**
	 * Returns the status of this sync request
	 * 
	 * @return syncReqStatus
	 */
	public int getSyncReqStatus()
	{
		return syncReqStatus;
	}

	/**
	 * Sets the status of this sync request
	 * 
	 * @param status
	 */
	public void setSyncReqStatus(int status)
	{
		syncReqStatus = status;
	}
	
	/**
	 * Returns the context of this sync request
	 * 
	 * @return userContext
	 */
	public Object getContext()
	{
		return userContext;
	}
	
	/**
	 * Sets the context of this sync request
	 * 
	 * @param context
	 */
	public void setContext(Object context)
	{
		userContext = context;
	}
	
	/**
	 * Returns the sync mode of this sync request
	 * 
	 * @return syncReqMode
	 */
	public int getSyncReqMode()
	{
		return syncReqMode;
	}
	
	/**
	 * Set the sync mode of this sync request
	 * 
	 * @param syncMode
	 */
	public void setSyncReqMode(int syncMode)
	{
		syncReqMode = syncMode;
	}
}
