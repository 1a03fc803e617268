package com.sybase.persistence;

/**
 * Enumeration literal for subscription status.
 */
public class SubscriptionStatus extends com.sybase.sup.client.mbs.SubscriptionStatus
{
	/**
	 * The set of status values for subscriptions. The status values are used to
	 * track the progress of subscription downloads.
	 */
	public static final int NO_SUBSCRIPTION = 0;
	public static final int SUBSCRIBE_PENDING = 1;
	public static final int SUBSCRIBE_SUCCESS = 2;
	public static final int SUBSCRIBE_FAILURE = 3;
	public static final int DOWNLOADING_DATA = 4;
	public static final int DOWNLOAD_SUCCESS = 5;
	public static final int DOWNLOAD_FAILURE = 6;
	public static final int DATA_AVAILABLE = 7;
	/**
	 * No constant here takes 8 or 9. Code that treats the values as a contiguous range must allow
	 * for that gap.
	 */
	public static final int SUBSCRIBE_SUSPENDED = 10;
}
