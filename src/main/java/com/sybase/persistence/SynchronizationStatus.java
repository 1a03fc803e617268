package com.sybase.persistence;

/**
 * Synchronization status constants.
 */
public interface SynchronizationStatus
{
	/**
	 * Constant definition for STARTING.
	 */
	public final static int STARTING = 1;

	/**
	 * Constant definition for UPLOADING.
	 */
	public final static int UPLOADING = 2;

	/**
	 * Constant definition for DOWNLOADING.
	 */
	public final static int DOWNLOADING = 3;

	/**
	 * Constant definition for FINISHING.
	 */
	public final static int FINISHING = 4;

	/**
	 * Constant definition for ERROR.
	 */
	public final static int ERROR = 5;

	/**
	 * Constant definition for ASYNC_REPLAY_UPLOADED.
	 */
	public final static int ASYNC_REPLAY_UPLOADED = 6;

	/**
	 * Constant definition for ASYNC_REPLAY_COMPLETED.
	 */
	public final static int ASYNC_REPLAY_COMPLETED = 7;
	
	/**
	* Constant definition for STARTING_ON_NOTIFICATION.
	*/
	public final static int STARTING_ON_NOTIFICATION = 8;
}
