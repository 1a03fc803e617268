package com.sybase.persistence;

/**
 * Interface defining flags used to filter entities.
 */
public interface EntityFilter {
    /**
     * No filtering
     */
    public static final int NONE = 0x00;
    /**
     * Pending due to create, update, or delete
     */
    public static final int PENDING = 0x01;
    /**
     * Not pending due to create, update, or delete
     */
    public static final int NOT_PENDING = 0x02;
    /**
     * Pending due to create
     */
    public static final int CREATED = 0x04;
    /**
     * Not pending due to create
     */
    public static final int NOT_CREATED = 0x08;
    /**
     * Pending due to update
     */
    public static final int UPDATED = 0x10;
    /**
     * Not pending due to update
     */
    public static final int NOT_UPDATED = 0x20;
    /**
     * Pending due to delete
     */
    public static final int DELETED = 0x40;
    /**
     * Not pending due to delete
     */
    public static final int NOT_DELETED = 0x80;
    /**
     * All filter types
     */
    public static final int ALL = 0xff;
}
