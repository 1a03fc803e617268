/*
 * Integer codes for synchronization states, all distinct from 0 to 28. Codes 1 to 10 cover an
 * application sync and 11 to 20 a metadata sync. Within each group the phases run starting,
 * connecting, uploading, uploading done, downloading, downloading done, disconnecting, done, error
 * and cancelled.
 */
package com.sybase.persistence;

/**
 * The current synchronization state constants. 
 * 
 */
public interface SyncStatusState
{ 
    public final static int SYNC_STARTING = 0;
    public final static int APPLICATION_SYNC_STARTING = 1;
    public final static int APPLICATION_SYNC_CONNECTING = 2;
    public final static int APPLICATION_DATA_UPLOADING = 3;
    public final static int APPLICATION_DATA_UPLOADING_DONE = 4;
    public final static int APPLICATION_DATA_DOWNLOADING = 5;
    public final static int APPLICATION_DATA_DOWNLOADING_DONE = 6;
    public final static int APPLICATION_SYNC_DISCONNECTING = 7;
    public final static int APPLICATION_SYNC_DONE = 8;
    public final static int APPLICATION_SYNC_ERROR = 9;
    public final static int APPLICATION_SYNC_CANCELLED = 10;
    /**
     * Each META code is its APPLICATION counterpart plus 10, so APPLICATION_SYNC_ERROR 9 pairs
     * with META_SYNC_ERROR 19.
     */
    public final static int META_SYNC_STARTING = 11;
    public final static int META_SYNC_CONNECTING = 12;
    public final static int META_DATA_UPLOADING = 13;
    public final static int META_DATA_UPLOADING_DONE = 14;
    public final static int META_DATA_DOWNLOADING = 15;
    public final static int META_DATA_DOWNLOADING_DONE = 16;
    public final static int META_SYNC_DISCONNECTING = 17;
    public final static int META_SYNC_DONE = 18;
    public final static int META_SYNC_ERROR = 19;
    public final static int META_SYNC_CANCELLED = 20;

    /**
     * Codes 21 to 28 are appended after both groups, so numeric order does not follow phase order:
     * SYNC_CONNECTING 22 is higher than SYNC_DONE 21.
     */
    public final static int SYNC_DONE = 21;
    public final static int SYNC_CONNECTING = 22;
    public final static int APPLICATION_SYNC_SENDING_HEADER = 23;
    public final static int APPLICATION_SYNC_RECEIVING_UPLOAD_ACK = 24;
    public final static int APPLICATION_SYNC_COMMITTING_DOWNLOAD = 25;
    public final static int APPLICATION_SYNC_SENDING_SCHEMA = 26;
    public final static int APPLICATION_SENDING_DATA = 27;
    public final static int APPLICATION_RECEIVING_DATA = 28;
}
