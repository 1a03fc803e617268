package com.welredex.ultralitejni12;

/**
 * <b>Android API Only: </b>An instance of a class implementing this interface is passed to the user-defined progress listener specified on
 * {@link Connection#validateDatabase(int, ValidateDatabaseProgressListener, String)} for status updates
 * while validating the database.
 * <p>Example code is provided in {@link ValidateDatabaseProgressListener}.</p>
 */
public interface ValidateDatabaseProgressData {

    /**
     * <b>Android API Only: </b>Interface specifying status ids returned in
     * {@link ValidateDatabaseProgressData#getStatusId()}.
     */
    public interface StatusId {

        /** Status id for a database validation job being started. */
        public static final short UL_VALID_START            =  1;

        /** Status id for a database validation job being ended. */
        public static final short UL_VALID_END              =  2;

        /** Status id for a database page being checked. */
        public static final short UL_VALID_CHECKING_PAGE    = 10;

        /** Status id for table checks being started. */
        public static final short UL_VALID_CHECKING_TABLE   = 20;

        /** Status id for index checks being started. */
        public static final short UL_VALID_CHECKING_INDEX   = 21;

        /** Status id for a database error occurring. */
        public static final short UL_VALID_DATABASE_ERROR   = 100;

        /** Status id for an error occurring when starting up. */
        public static final short UL_VALID_STARTUP_ERROR    = 101;

        /** Status id for a connection error occurring. */
        public static final short UL_VALID_CONNECT_ERROR    = 102;

        /** Status id for the progress being interrupted. */
        public static final short UL_VALID_INTERRUPTED      = 103;

        /** Status id for no error occurring during a validation. */
        public static final short UL_VALID_NO_ERROR         = 0;

        /** Status id for a table or index failing its checksum. */
        public static final short UL_VALID_FAILED_CHECKSUM  = 111;

        /** Status id for a corrupted page being found. */
        public static final short UL_VALID_CORRUPT_PAGE     = 112;

        /** Status id for corruption being found in a page from a table or an index. */
        public static final short UL_VALID_CORRUPT_PAGE_TABLE = 110;

        /** Status id for a row count mismatch occurring during a validation. */
        public static final short UL_VALID_ROWCOUNT_MISMATCH = 120;

        /** Status id for a bad Row ID being found. */
        public static final short UL_VALID_BAD_ROWID         = 121;
    }

    /**
     * Returns the status id of this instance. The table below shows the status ids which may be returned.
     * <table summary="Validate database status ids">
     * <thead>
     * <tr valign="top">
     * <th align="left">Status Id</th>
     * <th align="left">Meaning</th>
     * <th align="left">getParms() Description</th>
     * </tr>
     * </thead>
     * <tbody>
     *
     * <tr valign="top">
     * <td valign="top" align="left">UL_VALID_START</td>
     * <td valign="top" align="left">A database validation is being <br>started.</td>
     * <td valign="top" align="left">none.</td>
     * </tr>
     *
     * <tr valign="top">
     * <td valign="top" align="left">UL_VALID_END</td>
     * <td valign="top" align="left">A database validation is being <br>ended.</td>
     * <td valign="top" align="left">none.</td>
     * </tr>
     *
     * <tr valign="top">
     * <td valign="top" align="left">UL_VALID_CHECKING_PAGE</td>
     * <td valign="top" align="left">A database page is being checked.</td>
     * <td valign="top" align="left">none.</td>
     * </tr>
     *
     * <tr valign="top">
     * <td valign="top" align="left">UL_VALID_CHECKING_TABLE</td>
     * <td valign="top" align="left">A table is being checked</td>
     * <td valign="top" align="left">Table name.</td>
     * </tr>
     *
     * <tr valign="top">
     * <td valign="top" align="left">UL_VALID_CHECKING_INDEX</td>
     * <td valign="top" align="left">An index is being checked.</td>
     * <td valign="top" align="left">Index name.</td>
     * </tr>
     *
     * <tr valign="top">
     * <td valign="top" align="left">UL_VALID_DATABASE_ERROR</td>
     * <td valign="top" align="left">A database error has occurred.</td>
     * <td valign="top" align="left">none.</td>
     * </tr>
     *
     * <tr valign="top">
     * <td valign="top" align="left">UL_VALID_STARTUP_ERROR</td>
     * <td valign="top" align="left">An error occurred at the start<br> of database validation.</td>
     * <td valign="top" align="left">none.</td>
     * </tr>
     *
     * <tr valign="top">
     * <td valign="top" align="left">UL_VALID_CONNECT_ERROR</td>
     * <td valign="top" align="left">A connection error has occurred.</td>
     * <td valign="top" align="left">Connection Id.</td>
     * </tr>
     *
     * <tr valign="top">
     * <td valign="top" align="left">UL_VALID_INTERRUPTED</td>
     * <td valign="top" align="left">The validation was interrupted.</td>
     * <td valign="top" align="left">none.</td>
     * </tr>
     *
     * <tr valign="top">
     * <td valign="top" align="left">UL_VALID_NO_ERROR</td>
     * <td valign="top" align="left">No error has occurred.</td>
     * <td valign="top" align="left">none.</td>
     * </tr>
     *
     * <tr valign="top">
     * <td valign="top" align="left">UL_VALID_FAILED_CHECKSUM</td>
     * <td valign="top" align="left">A checksum failure occurred in <br>a table or an index.</td>
     * <td valign="top" align="left">Table or index name.</td>
     * </tr>
     *
     * <tr valign="top">
     * <td valign="top" align="left">UL_VALID_CORRUPT_PAGE</td>
     * <td valign="top" align="left">Page does not belong to <br>any table or index.</td>
     * <td valign="top" align="left">Page number of the corrupt page.</td>
     * </tr>
     *
     * <tr valign="top">
     * <td valign="top" align="left">UL_VALID_CORRUPT_PAGE_TABLE</td>
     * <td valign="top" align="left">Corruption in a table or index <br>page was found.</td>
     * <td valign="top" align="left">table or index name.</td>
     * </tr>
     *
     * <tr valign="top">
     * <td valign="top" align="left">UL_VALID_ROWCOUNT_MISMATCH</td>
     * <td valign="top" align="left">A table or index row count <br>does not match the database.</td>
     * <td valign="top" align="left">Table or index name.</td>
     * </tr>
     *
     * <tr valign="top">
     * <td valign="top" align="left">UL_VALID_BAD_ROWID</td>
     * <td valign="top" align="left">A row contains a bad Row ID.</td>
     * <td valign="top" align="left">none.</td>
     * </tr>
     *
     * </tbody>
     * </table>
     *
     * @return The status id of this instance.  The value is as described in the table above.
     */
    short getStatusId();

    /**
     * Returns the parameter values about this particular instance. The contents of this array is dependant on the status id, as described by the
     * table in {@link #getStatusId()}.
     *
     * <p>The values returned may be table or index names, or indicate which page of a table or index extract was involved. Values are only
     * provided where indicated in the table in {@link #getStatusId()}.</p>
     *
     * @return The parameter values associated with the status id.
     * @see #getStatusId()
     */
    String[] getParms();
}
