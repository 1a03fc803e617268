/*
 * Named int subscription states matching SubscriptionManager's literals: 0, 2, 3, 4 and 10 have
 * stored character codes, while 1 is only ever returned.
 */
package com.sybase.sup.client.mbs;

@Deprecated
public abstract class SubscriptionStatus {
	public static final int NO_SUBSCRIPTION = 0;
	public static final int SUBSCRIBE_PENDING = 1;
	public static final int SUBSCRIBE_SUCCESS = 2;
	public static final int SUBSCRIBE_FAILURE = 3;
	public static final int DOWNLOADING_DATA = 4;
	public static final int DOWNLOAD_SUCCESS = 5;
	public static final int DOWNLOAD_FAILURE = 6;
	public static final int DATA_AVAILABLE = 7;
	public static final int SUBSCRIBE_SUSPENDED = 10;
}
