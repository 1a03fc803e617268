package com.sybase.persistence;

public class SynchronizationParameters
{
	/**
	 * Everything is null or false until set, except doPlayback, which defaults to true.
	 */
	private Connection connection = null;
	private String[] mboNames = null;
	private PushConfiguration pushConfiguration = null;
	private boolean doPlayback = true;
	private SyncStatusListener syncStatusListener = null;
	private boolean uploadOnly = false;
	private boolean downloadOnly = false;

	/**
	 * @return the connection
	 */
	public Connection getConnection()
	{
		return this.connection;
	}

	/**
	 * @param _connection
	 *          the connection to set
	 */
	public void setConnection(Connection _connection)
	{
		this.connection = _connection;
	}

	/**
	 * @return the MBO names
	 */
	public String[] getMBONames()
	{
		// Returns the stored array itself, so changes made by the caller affect these parameters.
		return this.mboNames;
	}

	/**
	 * @param names
	 *          the MBO names to set
	 */
	public void setMBONames(String[] names)
	{
		this.mboNames = names;
	}

	/**
	 * @return the push configuration
	 */
	public PushConfiguration getPushConfiguration()
	{
		return this.pushConfiguration;
	}

	/**
	 * @param _pushConfig
	 *          the push configuration to set
	 */
	public void setPushConfiguration(PushConfiguration _pushConfig)
	{
		this.pushConfiguration = _pushConfig;
	}

	/**
	 * @return the doPlayback flag
	 */
	public boolean getDoPlayback()
	{
		return this.doPlayback;
	}

	/**
	 * @param _doPlayback
	 *          the doPlayback flag to set
	 */
	public void setDoPlayback(boolean _doPlayback)
	{
		this.doPlayback = _doPlayback;
	}

	/**
	 * @return the sync status listener
	 */
	public SyncStatusListener getSyncStatusListener()
	{
		return this.syncStatusListener;
	}

	/**
	 * @param _syncStatusListener
	 *          the sync status listener to set
	 */
	public void setSyncStatusListener(SyncStatusListener _syncStatusListener)
	{
		this.syncStatusListener = _syncStatusListener;
	}

	/**
	 * @return the uploadOnly flag
	 */
	public boolean getUploadOnly()
	{
		return this.uploadOnly;
	}

	/**
	 * @param _uploadOnly
	 *          the uploadOnly flag to set; setting it clears downloadOnly
	 */
	public void setUploadOnly(boolean _uploadOnly)
	{
		// uploadOnly and downloadOnly are never both true. Setting one to true clears the other;
		// setting it to false leaves the other alone, so both may be false.
		this.uploadOnly = _uploadOnly;
		if(_uploadOnly)
			this.downloadOnly = false;
	}

	/**
	 * @return the downloadOnly flag
	 */
	public boolean getDownloadOnly()
	{
		return this.downloadOnly;
	}

	/**
	 * @param downloadOnly
	 *          the downloadOnly flag to set; setting it clears uploadOnly
	 */
	public void setDownloadOnly(boolean downloadOnly)
	{
		this.downloadOnly = downloadOnly;
		if(downloadOnly)
			this.uploadOnly = false;
	}
}
