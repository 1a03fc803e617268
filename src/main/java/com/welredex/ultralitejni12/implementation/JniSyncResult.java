/*
 * Holds the figures of one synchronization as plain fields. fill copies them out of a
 * fourteen-slot Object array, and the getters only return them. Until fill runs, each getter
 * returns the field's default of zero, null or false. Each later fill assigns every field again,
 * in slot order.
 */
package com.welredex.ultralitejni12.implementation;

import com.welredex.ultralitejni12.SyncResult;

/**
 * Outcome of the last synchronization, filled by the native side through fill().
 */
final class JniSyncResult extends SyncResult {

    /**
     * Order of the values: auth status, auth value, current table name, received rows, received
     * bytes, sent rows, sent bytes, synced tables, total tables, stream error code, stream error
     * message, upload ok, ignored rows, partial download retained.
     */
    void fill( Object[] v ) {
        // Numeric slots are cast to Number, so an Integer, a Long or any other Number is accepted
        // and narrowed with intValue. A null slot or a value of another type throws at that slot,
        // and the fields assigned before it keep their new values.
        _auth_status = ( (Number)v[0] ).intValue();
        _auth_value = ( (Number)v[1] ).intValue();
        // String slots are plain casts, so a null slot is stored as null and returned as such by
        // the getter.
        _current_table_name = (String)v[2];
        _received_row_count = ( (Number)v[3] ).intValue();
        // Byte counts use longValue, so totals beyond the int range are kept. Row and table counts
        // use intValue, which keeps only the low 32 bits of a larger Long.
        _received_byte_count = ( (Number)v[4] ).longValue();
        _sent_row_count = ( (Number)v[5] ).intValue();
        _sent_byte_count = ( (Number)v[6] ).longValue();
        _synced_table_count = ( (Number)v[7] ).intValue();
        _total_table_count = ( (Number)v[8] ).intValue();
        _stream_error_code = ( (Number)v[9] ).intValue();
        _stream_error_message = (String)v[10];
        // Boolean slots must hold Boolean objects. A null slot throws NullPointerException on
        // unboxing, and an Integer throws ClassCastException.
        _upload_ok = ( (Boolean)v[11] ).booleanValue();
        _ignored_rows = ( (Boolean)v[12] ).booleanValue();
        _partial_download_retained = ( (Boolean)v[13] ).booleanValue();
    }

    public int getAuthStatus() {
        return _auth_status;
    }

    public int getAuthValue() {
        return _auth_value;
    }

    public String getCurrentTableName() {
        return _current_table_name;
    }

    public int getReceivedRowCount() {
        return _received_row_count;
    }

    public long getReceivedByteCount() {
        return _received_byte_count;
    }

    public int getSentRowCount() {
        return _sent_row_count;
    }

    public long getSentByteCount() {
        return _sent_byte_count;
    }

    public int getSyncedTableCount() {
        return _synced_table_count;
    }

    public int getTotalTableCount() {
        return _total_table_count;
    }

    public int getStreamErrorCode() {
        return _stream_error_code;
    }

    public String getStreamErrorMessage() {
        return _stream_error_message;
    }

    public boolean isUploadOK() {
        return _upload_ok;
    }

    public boolean getIgnoredRows() {
        return _ignored_rows;
    }

    public boolean getPartialDownloadRetained() {
        return _partial_download_retained;
    }

    private int _auth_status;
    private int _auth_value;
    private String _current_table_name;
    private int _received_row_count;
    private long _received_byte_count;
    private int _sent_row_count;
    private long _sent_byte_count;
    private int _synced_table_count;
    private int _total_table_count;
    private int _stream_error_code;
    private String _stream_error_message;
    private boolean _upload_ok;
    private boolean _ignored_rows;
    private boolean _partial_download_retained;
}
