package com.sybase.persistence;

import com.sybase.collections.GenericList;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Result of a synchronization, giving access to its operation log.
 */
public class SyncResult
{
	/* use a GenericList to preserve sequence */
	private GenericList<LogRecord> records = new GenericList<LogRecord>();

	/**
	 * The constructor that takes a list of Log Records.
	 */
	public SyncResult(GenericList<LogRecord> recordList)
	{
		// The given list is kept, not copied, and replaces the empty one from the field
		// initializer. Later changes to it show up in getOperationLog(); a null list makes that
		// method throw.
		records = recordList;
	}

	/**
	 * The number of incomplete playbacks; always 0.
	 * 
	 * @return 0
	 */
	public int getBadPlaybackCount()
	{
		// A fixed value that does not reflect the records.
		return 0;
	}

	/**
	 * The error category; always empty.
	 * 
	 * @return an empty string
	 */
	public String getErrorCategory()
	{
		return "";
	}

	/**
	 * The error message; always empty.
	 * 
	 * @return an empty string
	 */
	public String getErrorMessage()
	{
		return "";
	}

	/**
	 * The timestamp of the last good playback; always the epoch.
	 * 
	 * @return the epoch
	 */
	public Date getLastGoodPlayback()
	{
		// A new Date at the epoch on every call, so a caller that modifies it affects no one else.
		return new Date(0);
	}

	/**
	 * The timestamp of the last playback; always the epoch.
	 * 
	 * @return the epoch
	 */
	public Date getLastPlayback()
	{
		return new Date(0);
	}

	/**
	 * Returns an OperationLog for each log record, in order.
	 * 
	 * @return enumeration of OperationLog objects
	 */
	public Enumeration getOperationLog()
	{
		// Builds new OperationLog wrappers on every call. The enumeration reflects the records as
		// they were at that moment.
		Vector vector = new Vector();
		for (int i = 0; i < records.size(); i++)
		{
			vector.addElement(new OperationLog(records.get(i)));
		}

		return vector.elements();
	}
}
