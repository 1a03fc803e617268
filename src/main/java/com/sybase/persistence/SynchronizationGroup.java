package com.sybase.persistence;

/**
 * Interface for SynchronizationGroup class
 */
public interface SynchronizationGroup
{

	/**
	 * Property to see if the administrator has controlled this Synchronization
	 * group.
	 * 
	 * @return true if locked by administrator
	 */
	public boolean getAdminLock();

	/**
	 * Property to see whether SIS is enabled on this synchronization group or not.
	 * 
	 * @return true if SIS enabled
	 */
	public boolean getEnableSIS();

	/**
	 * Property to set whether SIS is enabled on this synchronization group or not.
	 * 
	 * @param enableSIS
	 */
	public void setEnableSIS(boolean enableSIS);

	/**
	 * SIS interval for the synchronization group
	 * 
	 * @return interval
	 */
	public int getInterval();

	/**
	 * SIS interval for the synchronization group
	 * 
	 * @param interval
	 */
	public void setInterval(int interval);

	/**
	 * The name of the synchronization group.
	 * 
	 * @return synchronization group name
	 */
	public String getName();

	/**
	 * Saves the settings of this synchronization group.
	 */
	public void save();
}
