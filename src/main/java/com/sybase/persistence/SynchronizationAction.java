package com.sybase.persistence;

/**
 * Constants for synchronization actions.
 */
public interface SynchronizationAction
{
	/**
	 * Constant definition for CANCEL.
	 */
	public final static int CANCEL = 0;

	/**
	 * Constant definition for Continue.
	 */
	public final static int CONTINUE = 1;
}
