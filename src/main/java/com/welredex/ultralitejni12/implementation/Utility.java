/*
 * Holds compile-time logging switches, static message strings that start as null, logging methods,
 * and a binary search over sorted int arrays.
 */
package com.welredex.ultralitejni12.implementation;

class Utility
{
static final boolean LOG_ON = false;
static final boolean LOG_SYNC_ON = false;
final static boolean LOG_DOWNLOAD = false;
 
static String ABOUT_TO_COMPLETE_DOWNLOAD = null;
static String DOWNLOAD_COMPLETED = null;
static String COL_  = null;
static String _IN_NULL  = null;
static String BLOB_ID_  = null;
static String _V__  = null;
static String _V_BINARY  = null;
static String SQ  = null;
static String UPSERT = null;
static String APPLYING_UPSERT_NEW = null;
static String UPSERT_NO_OLD_ROW = null;
static String UPSERT_OLD_ROW = null;

// Logging is switched off; these calls do nothing.
static void log(String text) 
{
	if (!LOG_ON)
		return;
}
static void log(String mesg, int intNum, byte[] bytes, short shortNum, int intMsg)
{
	if (!LOG_ON)
		return;
}

// Returns the index of searchValue in the sorted array, or -1 - insertion point if absent.
static int binarySearch(final int[] array, final int searchValue)
{
	// The array must be sorted ascending; an empty array makes high -1, so the loop is skipped and
	// the result is -1.
	int low = 0;
	int high = array.length - 1;
	int mid = 0;
	while(low <= high){
		mid = (low + high)>>1; 
		final int midValue = array[mid];
		if(searchValue < midValue) {
			high = mid - 1;
		} else if (searchValue > midValue) {
			low = mid + 1;
		} else {
			return mid;
		}
	}
	// For {2,5,9} and 6, low ends at 2, giving -3; a caller recovers the insertion point as -1 -
	// result.
	return -1 - low;
};
}
