package com.welredex.ultralitejni12;

import java.util.Date;

/**
 * Every constant here is public, static and final, including those written without modifiers. The
 * OPTION_ names are the option strings for getOption and setOption. The PROPERTY_ names are for
 * getDatabaseProperty.
 */
public interface Connection {
    // This option specifies the maximum hash size.
    public static final String OPTION_MAX_HASH_SIZE = "MaxHashSize";

    // This option specifies the date format used when converting DATE values
    // to and from CHAR or VARCHAR values.
    public static final String OPTION_DATE_FORMAT = "date_format";

    // This option specifies how ambiguous DATE values (such as 02-03-04)
    // are interpreted with respect to the month, day and year fields.
    public static final String OPTION_DATE_ORDER = "date_order";

    // This option specifies the 100-year period used to interpret a 2
    // character date year.
    public static final String OPTION_NEAREST_CENTURY = "nearest_century";

    // This option specifies the maximum precision taken by numeric or
    // decimal column data types.
    public static final String OPTION_PRECISION = "precision";

    // This option specifies the maximum number of places to the right
    // of the decimal point when performing arithmetic or conversions.
    public static final String OPTION_SCALE = "scale";

    // This option specifies the format used to convert TIME values to
    // and from CHAR values.
    public static final String OPTION_TIME_FORMAT = "time_format";

    // This option specifies the format used to convert TIMESTAMP values
    // to and from strings.
    public static final String OPTION_TIMESTAMP_FORMAT = "timestamp_format";

    // This option specifies the format used to convert TIMESTAMPTZ values
    // to and from strings.
    public static final String OPTION_TIMESTAMP_WITH_TIME_ZONE_FORMAT
                = "timestamp_with_time_zone_format";

    // This option specifies the timestamp increment.
    public static final String OPTION_TIMESTAMP_INCREMENT = "timestamp_increment";

    // This option specifies the global database identifier.
    public static final String OPTION_DATABASE_ID = "global_database_id";

    // This option specifies the MobiLink remote identifier.
    public static final String OPTION_ML_REMOTE_ID = "ml_remote_id";

    /**
     * These have no access modifier, but interface fields are always public, so every caller can
     * see them. They hold the byte values 1 and 0.
     */
    final static byte CONNECTED = 0x01;
    final static byte NOT_CONNECTED = 0x00;

    // Synchronization constants
    public static final String SYNC_ALL_PUBS = "*";
    /**
     * This is distinct from both SYNC_ALL_PUBS ("*") and SYNC_ALL (null). The three never compare
     * equal, so a test for one of them will not match the other two.
     */
    public static final String SYNC_ALL_DB_PUB_NAME = "ul_default_pub";

    /**
     * Null publication name, standing for a full synchronization.
     */
    public static final String SYNC_ALL = null;

    public static final String PROPERTY_DATABASE_NAME = "database_name";
    public static final String PROPERTY_PAGE_SIZE = "page_size";

    /**
     * When validating database, perform verification of tables.
     */
    public static final int ULVF_TABLE = 1;
    /**
     * When validating database, perform verification of indexes.
     */
    public static final int ULVF_INDEX = 2;
    /**
     * When validating database, perform verification of the database.
     */
    public static final int ULVF_DATABASE = 4;
    /**
     * Validate tables, indexes and the database.
     */
    public static final int ULVF_FULL_VALIDATE = ULVF_TABLE|ULVF_INDEX|ULVF_DATABASE;
    /**
     * Bit 0x8000 lies well above the 1, 2 and 4 bits, so it combines with them by OR. For example,
     * ULVF_FULL_VALIDATE | ULVF_EXPRESS is 7 | 0x8000 = 0x8007.
     */
    public static final int ULVF_EXPRESS = 0x8000;

    /**
     * This method validates the database according to the options and
     * indicates the progress in the progress listener.
     *
     * @param options Flags indicating how much and what type of validation to perform
     * @param listener Progress callback object
     * @param key The key to decrypt the database, if encrypted
     * @throws ULjException General exception class
     */
    public void validateDatabase(int options, ValidateDatabaseProgressListener listener, String key)
            throws ULjException;

    /**
     * This method creates a prepared statement.
     *
     * @param sql SQL statement
     * @return PreparedStatement interface
     * @throws ULjException General exception class
     */
    public PreparedStatement prepareStatement(String sql) throws ULjException;

    public void commit() throws ULjException;
    public void rollback() throws ULjException;
    public void checkpoint() throws ULjException;

    /**
     * This method disconnects from the database.
     *
     * @throws ULjException General exception class
     */
    public void release() throws ULjException;

    /**
     * This method synchronizes the database with a MobiLink Synchronization
     * server.
     *
     * @param parameters SyncParms object
     * @throws ULjException General exception class
     */
    public void synchronize(SyncParms parameters) throws ULjException;


    public void rollbackPartialDownload() throws ULjException;
    public Date getLastDownloadTime(String publication) throws ULjException;
    public void resetLastDownloadTime(String publication) throws ULjException;
    public String getOption(String option) throws ULjException;
    public void setOption(String option, String value) throws ULjException;
    /**
     * Unlike its neighbours, this declares no ULjException. It returns a primitive long, so there
     * is no null result to check.
     */
    public long getLastIdentity();
    // Life Cycle
    public void dropDatabase() throws ULjException;

    /**
     * This method sets the database identifier.
     *
     * @param id Database identifier value
     * @throws ULjException General exception class
     */
    public void setDatabaseId(int id) throws ULjException;


    public DatabaseInfo getDatabaseInfo() throws ULjException;

    public String getDatabaseProperty(String property) throws ULjException;

    /**
     * This method sets the Synchronization observer. You can detect that
     * synchronization has started/stopped and tables has synced.
     *
     * @param observer SyncObserver object
     */
    public void setSyncObserver(SyncObserver observer);
    /**
     * getSyncObserver, getSyncResult and getLastWarning declare no checked exception, unlike most
     * methods in this interface.
     */
    public SyncObserver getSyncObserver();
    public SyncResult getSyncResult();
    /**
     * There are two factories. This one takes a user name and a stream-parameter string; the next
     * takes an int type plus a host and a URL suffix.
     */
    public SyncParms createSyncParms(String userName, String streamParms) throws ULjException;
    /**
     * SyncParms declares its int stream constants as HTTP_STREAM = 0 and HTTPS_STREAM = 1.
     */
    public SyncParms createSyncParms(int type, String host, String urlSuffix) throws ULjException;
    public SQLInfo getLastWarning();

    /**
     * This method returns a decimal number object specified by the
     * passed precision, scale and decimal string representation parameters.
     *
     * @param precision Precision value
     * @param scale Scale value
     * @param decimalString Decimal string representation value
     * @return DecimalNumber interface
     * @throws ULjException General exception class
     */
    public DecimalNumber createDecimalNumber(int precision, int scale, String decimalString) throws ULjException;

    /**
     * This method returns a decimal number object specified by the
     * passed precision and scale parameters.
     *
     * @param precision Precision value
     * @param scale Scale value
     * @return DecimalNumber interface
     * @throws ULjException General exception class
     */
    public DecimalNumber createDecimalNumber(int precision, int scale) throws ULjException;
    public UUIDValue createUUIDValue() throws ULjException;
}
