package com.sybase.persistence;

import com.sybase.collections.GenericList;

/**
 * Defines functionality that must be implemented by all Mobile Business Objects.
 */
public interface MobileBusinessObject extends BusinessObject {

	/**
	 * Indicates that there are changes to the current object that are pending.
	 *
	 * @return True if changes to the current object are pending.
	 *
	 * @see #cancelPending()
	 * @see #submitPending()
	 */
	boolean isPending();
	
	/**
	 * Indicates that this business object has been newly created and the
	 * changes are pending.
	 *
	 * @return True if the current business object was created and is pending.
	 *
	 * @see #cancelPending()
	 * @see #submitPending()
	 */
	boolean isCreated();

	/**
	 * Indicates that this business object has been updated and the changes
	 * are pending.
	 *
	 * @return True if the current business object was updated and is pending.
	 *
	 * @see #cancelPending()
	 * @see #submitPending()
	 */
	boolean isUpdated();
	
	/**
	 * Cancel pending changes of this business object.
	 * @see #submitPending()
	 * @see #isPending()
	 */
	void cancelPending();
	
	/**
	 * Submits pending changes of this business object.
	 * @see #cancelPending()
	 * @see #isPending()
	 */
	void submitPending();
	
	/**
	 * Log records attached to this business object. Each LogRecord carries its entity key and
	 * operation name.
	 */
	GenericList<LogRecord> getLogRecords();

}
