package com.sybase.afx.util;

import com.sybase.persistence.ConnectionProfile;

/**
 * Supplies and takes back the payloads a ReadWriteLock hands out.
 */
public interface PayloadProvider
{
    int getMaxNumberOfPayloads();

    /**
     * A payload, or null when none can be had.
     */
    Object acquirePayload();

    void releasePayload(Object payload);

    /**
     * Drops all payloads.
     */
    void clearPayload();

    ConnectionProfile getConnectionProfile();
}
