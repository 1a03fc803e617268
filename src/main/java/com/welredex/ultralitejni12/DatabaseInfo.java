/*
 * Read-only figures about an open database, covering counters, sizes and format; each is an int
 * except the release string.
 */
package com.welredex.ultralitejni12;

/**
 * Statistics of an open database.
 */
public interface DatabaseInfo {
    public int getCommitCount();

    public int getDbFormat();

    public int getDbSize();

    public int getLogSize();

    public int getNumberRowsToUpload();

    public int getPageReads();

    public int getPageSize();

    public int getPageWrites();

    public String getRelease();
}
