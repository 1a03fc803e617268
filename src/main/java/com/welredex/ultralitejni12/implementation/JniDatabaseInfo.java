/*
 * Reports statistics for the database behind one JniConnection. Upload row count, page size and
 * page I/O come from the connection. Commit count, database size and log size are always 0, and
 * format is always 1. Page read and write counts accumulate in this instance across calls.
 */
package com.welredex.ultralitejni12.implementation;

import com.welredex.ultralitejni12.DatabaseInfo;
import com.welredex.ultralitejni12.ULjException;

final class JniDatabaseInfo
        implements DatabaseInfo {

    JniDatabaseInfo( JniConnection conn ) {
        _conn = conn;
    }

    public int getCommitCount() {
        return 0;
    }

    public int getDbFormat() {
        return 1;
    }

    public int getDbSize() {
        return 0;
    }

    public int getLogSize() {
        return 0;
    }

    public int getNumberRowsToUpload() {
        long result;

        try {
            result = _conn.countUploadRows();
            // Clamps the count to the int range, so 3,000,000,000 pending rows reports
            // Integer.MAX_VALUE; a failed count reports -1.
            if( result > Integer.MAX_VALUE ) {
                result = Integer.MAX_VALUE;
            }
        }
        catch( ULjException eaten ) {
            result = -1;
        }
        return (int )result;
    }

    public int getPageReads() {
        // Adds the reads since the last query to a running total, so increments of 5 then 3 return
        // 5 then 8.
        _total_reads += _conn.getIncrementalReads();
        return _total_reads;
    }

    public int getPageSize() {
        String result;
        int int_result;

        result = null;
        // Stays -1 when the option is null, is not numeric, or the query fails.
        int_result = -1;
        try {
            result = _conn.getOption( "PageSize" );
            if( result != null ) {
                int_result = Integer.parseInt( result );
            }
        }
        catch( ULjException eaten ) {
        }
        catch( NumberFormatException eaten ) {
        }
        return int_result;
    }

    public int getPageWrites() {
        _total_writes += _conn.getIncrementalWrites();
        return _total_writes;
    }

    public String getRelease() {
        return VersionNumber.getVersionNumber();
    }

    private int _total_reads;
    private int _total_writes;
    private JniConnection _conn;

}
