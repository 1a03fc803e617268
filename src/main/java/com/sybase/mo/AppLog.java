package com.sybase.mo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sybase.messaging.common.AppLogDatabase;
import com.sybase.messaging.common.ClientConfig;
import com.sybase.messaging.common.PlatformUtils;
import com.sybase.messaging.common.persist.Property;

import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Vector;

/**
 * Process-wide singleton that keeps the log in memory and mirrors it to the APP_LOG table. The
 * table is rewritten only in close(), so entries added after open() are not stored until close()
 * runs.
 */
public final class AppLog {
	// Private variables
	private static AppLog s_oLog;

	protected boolean m_bInitialized;
	protected Vector<String> m_oLogEntries = null;
	protected int m_iMaxLogEntries = 0;

	protected Vector<AppLogChangeListener> m_lstChangeListeners = new Vector<AppLogChangeListener>();

	// Enumerations
	public static class eLogType {
		/**
		 * Typed constants in place of an enum. No value 1 is defined.
		 */
		private int m_iVal;

		public static final eLogType None = new eLogType(0);
		public static final eLogType Status = new eLogType(2);
		public static final eLogType Error = new eLogType(3);

		private eLogType(int iVal) {
			m_iVal = iVal;
		}

		public final int toInt() {
			return m_iVal;
		}

		public static final eLogType fromInt(int iVal) {
			switch (iVal) {
			case 0:
				return None;
			case 2:
				return Status;
			case 3:
				return Error;
			// Unknown codes, including 1, map to None rather than throwing.
			default:
				return None;
			}
		}

		public String toString() {
			return "" + m_iVal;
		}
	}

	/**
	 * The instance is created lazily under the class lock, so concurrent first calls share one
	 * object.
	 */
	public synchronized static AppLog getAppLog() {
		if (s_oLog == null)
			s_oLog = new AppLog();
		return s_oLog;
	}

	private AppLog() {
	}

	public synchronized void open() {
		ClientConfig config = new ClientConfig();
		// 1301: maximum number of log entries
		Property oProp = config.getProperty(1301, true);
		// Unboxing throws if the property value is null or not an Integer.
		int iNumLogEntries = (Integer) oProp.Value;
		open(iNumLogEntries);
	}

	// =====================================================================
	// open
	//
	// Open an existing application log with the indicated maximum log size.
	//
	// Exceptions
	// IllegalStateException -- Invalid maximum log entries (Zero)
	//
	public synchronized void open(int iMaxLogEntries)
			throws IllegalStateException {
		Cursor oCurs = null;

		// Close out an open connection, db, and log if necessary
		if (m_bInitialized)
			close();

		// Save the new max log size
		m_iMaxLogEntries = iMaxLogEntries;

		// Only zero is rejected. The size has already been saved and any open log closed, so after
		// this throw the log stays closed with a maximum of 0.
		if (m_iMaxLogEntries == 0)
			throw new IllegalStateException("Invalid log size");

		// The vector is null after reset(), so it is recreated here.
		if (m_oLogEntries != null)
			m_oLogEntries.clear();
		else
			m_oLogEntries = new Vector<String>();

		// Open db and load the log entries.
		SQLiteDatabase oDb = AppLogDatabase.getInstance().getDb();
		try {
			// Ascending seq_num loads the oldest entry first, the same order internalLogMsg
			// appends in.
			oCurs = oDb.query("APP_LOG", // The table to query
					new String[] { "LOG_ENTRY" }, // The columns to return
					null, // The columns for the where clause
					null, // The values for the where clause
					null, // don't group the rows
					null, // don't filter by row groups
					"seq_num ASC"); // The sort order

			// Walk the cursor and load the log table into a Vector
			boolean bMore = oCurs.moveToFirst();
			while (bMore) {
				String sLogEntry = PlatformUtils.getTrimmedDBString(oCurs, 0);
				m_oLogEntries.add(sLogEntry);

				bMore = oCurs.moveToNext();
			}

			// Close the cursor
			oCurs.close();
			oCurs = null;

			// If the maximum log size is less than the number of entries,
			// clear the table and the in-memory log.
			if (m_iMaxLogEntries < m_oLogEntries.size()) {
				oDb.beginTransaction();
				try {
					m_oLogEntries.clear();
					oDb.execSQL("delete from APP_LOG");
					oDb.setTransactionSuccessful();
				} finally {
					oDb.endTransaction();
				}
			}

		} finally {
			if (oCurs != null)
				oCurs.close();
		}

		// Set our state so we can accept log entries and notify
		// listeners of the change in the log.
		m_bInitialized = true;
		notifyListeners();
	}

	// =====================================================================
	// close
	//
	// Update the database with the entries in the log, and close out any
	// in use variables.
	//
	public synchronized void close() {
		// The delete and all inserts share one transaction. If an insert throws, the old table
		// contents are kept and reset() is skipped, so the log stays open.
		if (m_bInitialized) {
			// Clear the db table
			SQLiteDatabase oDb = AppLogDatabase.getInstance().getDb();
			oDb.beginTransaction();
			try {
				oDb.execSQL("delete from APP_LOG");
				int iSize = m_oLogEntries.size();
				for (int i = 0; i < iSize; i++) {

					String strLogEntry = m_oLogEntries.elementAt(i);

					ContentValues oVals = new ContentValues();
					oVals.put("LOG_ENTRY", strLogEntry);

					oDb.insertOrThrow("APP_LOG", "", oVals);
				}
				oDb.setTransactionSuccessful();
			} finally {
				oDb.endTransaction();
			}

			// m_iMaxLogEntries survives reset(), which matters for resize().
			reset();
		}
	}

	// =====================================================================
	// resize
	//
	// Resize the application log, automatically closing an existing log if
	// open.
	//
	// parameters:
	// iMaxLogEntries- The maximum number of log entries allowed in memory
	// and the database.
	//
	// Exceptions
	// IllegalStateException -- Invalid maximum log entries (Zero)
	//
	public synchronized void resize(int iMaxLogEntries)
			throws IllegalStateException {
		// A matching size is a no-op even when the log is closed, so resize() does not reopen a
		// closed log of the same size. On a new instance, resize(0) does not throw.
		if (m_iMaxLogEntries != iMaxLogEntries) {
			if (m_bInitialized) {
				close();
			}
			open(iMaxLogEntries);
		}
	}

	// =====================================================================
	// logError
	//
	// Add a new Error entry to the applog
	//
	// parameters:
	// iErrorCode -- Code of the error
	// sErrMsg -- Text message to include in the applog
	//
	public synchronized void logError(int iErrorCode, String sErrMsg) {
		// Calls made while the log is closed are discarded silently.
		if (m_bInitialized)
			internalLogMsg(eLogType.Error, iErrorCode, sErrMsg);
	}

	// =====================================================================
	// logStatus
	//
	// Add a new message to the applog
	//
	// parameters:
	// iStatusCode -- Code of the status item
	// sStatusMsgToAppend -- data text to append to the status item
	//
	public synchronized void logStatus(int iStatusCode,
			String sStatusMsgToAppend) {
		if (m_bInitialized)
			internalLogMsg(eLogType.Status, iStatusCode, sStatusMsgToAppend);
	}

	// =====================================================================
	// logStatus
	//
	// Add a new status entry for a connection transition to the applog.
	//
	// parameters:
	// eStatus -- New status of the connection
	// sStatusMsgToAppend -- data text to append to the status item
	//
	public synchronized void logStatus(eConnectionStatus eStatus,
			String sStatusMsgToAppend) {
		// Any status not listed below is logged with code 0.
		if (eStatus == eConnectionStatus.CONNECTED)
			logStatus(3, sStatusMsgToAppend);
		else if (eStatus == eConnectionStatus.DISCONNECTED)
			logStatus(8, sStatusMsgToAppend);
		else if (eStatus == eConnectionStatus.DEVICE_IN_FLIGHT_MODE)
			logStatus(9, sStatusMsgToAppend);
		else if (eStatus == eConnectionStatus.DEVICE_OUT_OF_NETWORK_COVERAGE)
			logStatus(10, sStatusMsgToAppend);
		else if (eStatus == eConnectionStatus.WAITING_TO_CONNECT)
			logStatus(11, sStatusMsgToAppend);
		else if (eStatus == eConnectionStatus.DEVICE_ROAMING)
			logStatus(20, sStatusMsgToAppend);
		else if (eStatus == eConnectionStatus.DEVICE_LOW_STORAGE)
			logStatus(33, sStatusMsgToAppend);
		else if (eStatus == eConnectionStatus.WAITING_FOR_NOTIFICATION)
			logStatus(34, sStatusMsgToAppend);
		else
			logStatus(0, sStatusMsgToAppend);
	}

	// =====================================================================
	// getEntries
	//
	// Return an array of the entries in the log. The most recent events
	// are first in the array.
	//
	// Return
	// String[] -- An array of the log entry Strings.
	//
	public synchronized String[] getEntries() {
		// A closed log returns null, not an empty array.
		String[] asEntries = null;

		if (m_bInitialized) {
			int iSize = m_oLogEntries.size();
			asEntries = new String[iSize];

			int i2 = 0;
			// Stored order is oldest first, so it is reversed here. For example, [a, b, c] is
			// returned as [c, b, a].
			for (int i = (iSize - 1); i >= 0; i--) {
				// Get the log entry at this index from the list
				asEntries[i2] = m_oLogEntries.elementAt(i);
				i2++;
			}
		}

		return asEntries;
	}

	// =====================================================================
	// getCount
	//
	// Return the number of log entries in the applog
	//
	public synchronized int getCount() {
		int iCount = 0;
		if (m_bInitialized) {
			iCount = m_oLogEntries.size();
		}
		return iCount;
	}

	// =====================================================================
	// internalLogMsg
	//
	// Append a log entry to the m_oLogEntries list
	//
	protected synchronized void internalLogMsg(eLogType enumLogType,
			int iCode, String sExtra) {
		// Set up the String
		long lNow = GregorianCalendar.getInstance().getTimeInMillis();
		// Format is millis:type:code[:extra], for example "1000:3:42:disk full" for an Error. A
		// null extra omits the last field. An empty extra leaves a trailing colon.
		String strLogData = "" + lNow + ":" + enumLogType.toInt() + ":"
				+ iCode;
		if (sExtra != null) {
			strLogData += ":" + sExtra;
		}

		if (enumLogType == eLogType.Error) {
			MocaLog.getLog().logMessage("Applog Error - " + strLogData,
					MocaLog.eMocaLogLevel.Normal);
		} else if (enumLogType == eLogType.Status) {
			MocaLog.getLog().logMessage("Applog Status - " + strLogData,
					MocaLog.eMocaLogLevel.Normal);
		}

		// If we are already at the max number of log entries, create room for
		// more log entries using the 50% rule.
		if (m_oLogEntries.size() == m_iMaxLogEntries) {
			int iHalfWay = m_iMaxLogEntries / 2;
			while (m_oLogEntries.size() > iHalfWay) {
				// Index 0 is always the oldest entry.
				m_oLogEntries.remove(0);
			}
		}

		m_oLogEntries.add(strLogData);
		// Listeners run while this lock is held. An exception from a listener reaches the caller
		// after the entry has been added.
		notifyListeners();
	}

	// =====================================================================
	// reset
	//
	// Reset the internal variables for the application log.
	//
	private synchronized void reset() {
		m_bInitialized = false;
		m_oLogEntries = null;
	}

	// =====================================================================
	// clearAndReset
	//
	// Clear the database table and reset the in memory application log.
	//
	public synchronized void clearAndReset() {
		// Clear the db table
		SQLiteDatabase oDb = AppLogDatabase.getInstance().getDb();
		// This works whether or not the log is open. Because reset() is called directly rather
		// than close(), in-memory entries are discarded, not written. No listeners are notified.
		oDb.beginTransaction();

		try {
			oDb.execSQL("delete from APP_LOG");
			oDb.setTransactionSuccessful();
		} finally {
			oDb.endTransaction();
		}

		reset();
	}

	// =====================================================================
	// getEntriesForTest
	//
	// DO NOT USE EXCEPT IN TEST WHERE YOU ARE FORCE CLOSING THE DB INSTANCE.
	// Return an array of the entries in the log. The most recent events
	// are last in the array.
	//
	// Return
	// String[] -- An array of the log entry Strings.
	protected synchronized String[] getEntriesForTest() {

		// get a string array the size of the log
		String[] oEntries = new String[m_iMaxLogEntries];

		// fill the string array
		return m_oLogEntries.toArray(oEntries);
	}

	// =====================================================================
	// addChangeListener
	//
	// Register a new AppLogChangeListener with the applog object
	//
	// parameters:
	// oListener -- Listener class
	//
	public synchronized void addChangeListener(AppLogChangeListener oListener) {
		// Duplicates are allowed, and a listener added twice is notified twice.
		m_lstChangeListeners.add(oListener);
	}

	// =====================================================================
	// removeChangeListener
	//
	// Remove a previously registered AppLogChangeListener from the applog
	// object.
	//
	// parameters:
	// oListener -- Listener class
	//
	public synchronized void removeChangeListener(
			AppLogChangeListener oListener) {
		// Removes only the first occurrence of the listener.
		m_lstChangeListeners.remove(oListener);
	}

	// =====================================================================
	// notifyListeners
	//
	// Notify all registered listeners that the appLog has been changed.
	protected synchronized void notifyListeners() {
		// A listener that adds or removes listeners during this loop makes the iterator throw
		// ConcurrentModificationException.
		Iterator<AppLogChangeListener> oListeners = m_lstChangeListeners
				.iterator();
		while (oListeners.hasNext()) {
			AppLogChangeListener oListener = oListeners.next();
			oListener.onAppLogChange();
		}
	}

	// =====================================================================
	// AppLogChangeListener Interface
	//
	// Implement this interfact in orde to listen for changes to the applog.
	//
	public interface AppLogChangeListener {
		public void onAppLogChange();
	}
}
