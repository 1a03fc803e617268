package com.welredex.ultralitejni12.implementation;

import com.welredex.ultralitejni12.Connection;
import com.welredex.ultralitejni12.DatabaseInfo;
import com.welredex.ultralitejni12.DecimalNumber;
import com.welredex.ultralitejni12.PreparedStatement;
import com.welredex.ultralitejni12.ResultSet;
import com.welredex.ultralitejni12.SQLInfo;
import com.welredex.ultralitejni12.SyncObserver;
import com.welredex.ultralitejni12.SyncParms;
import com.welredex.ultralitejni12.SyncResult;
import com.welredex.ultralitejni12.ULjException;
import com.welredex.ultralitejni12.UUIDValue;
import com.welredex.ultralitejni12.ValidateDatabaseProgressData;
import com.welredex.ultralitejni12.ValidateDatabaseProgressListener;
import com.welredex.ultralitejni12.SQLCode;

/**
 * Represents an open connection to an UltraLite database. You may have multiple connections to an UltraLite database simultaneously.
 *
 * <p>
 * Adding rows to the database must be done within transactions. This is discussed in more detail in {@link #commit()}.
 * </p>
 */
final class JniConnection
        extends JniBase
        implements Connection {

    /**
     * Create a Connection object
     *
     * @param native_id
     */
    JniConnection( int native_id ) {
        super( native_id );
    }

    /**
     * Execute DDL passed as SQL.
     *
     * @param sql_suffix
     * @throws ULjException
     */
    private void executeSql( String sql_suffix ) throws ULjException {
        PreparedStatement ps;

        // The statement is prepared outside the try, so a prepare failure propagates with nothing
        // to close.
        ps = prepareStatement( sql_suffix );
        try {
            ps.execute();
        }
        finally {
            ps.close(); // always release the statement
        }
    }

    /**
     * Get the last connection warning
     *
     * @param error_info
     * @param parm_info
     */
    private native void getErrorInfo( int[] error_info, String[] parm_info );

    static private native void ulcDropDatabase( String connection_str ) throws ULjException;

    private native void ulcGetLastDownloadTime( String publication_name, java.util.Calendar cal ) throws ULjException;

    private native void ulcGetSyncResult( JniSyncResult result );

    private native void ulcSetSyncObserver( SyncObserver sync_observer, JniSyncResult sync_result );

    private native void ulcSynchronize( String synch_info, SyncObserver sync_observer,
                                        JniSyncResult sync_result, byte[] trusted_certificates )
                                       throws ULjException;

    private native void ulcValidateDatabase( int validation, ValidateDatabaseProgressListener callback, ValidateDatabaseProgressData data, String parms )
                                            throws ULjException;

    /**
     * Perform a checkpoint operation, forcing a point when the database on disk is in a consistent state.
     *
     * @throws ULjException
     *             If a severe error occurred. In this case, the entire Connection is rendered useless.
     */
    public native void checkpoint() throws ULjException;

    /**
     * Commit all work since the last commit.
     *
     * <p>
     * UltraLite requires all changes to be performed within a "transaction", including single insert statements. Transactions allow sets of
     * database changes to be performed atomically. UltraLite transactions are started implicitly the first time a data change is made on a
     * connection.
     * </p>
     *
     * <p>
     * After a transaction is started, the application must explicitly finish the transaction by calling either <code>commit()</code> or {@link #rollback()}:
     * <ul>
     * <li>The <code>commit()</code> method makes all changes since the start of the transaction permanent.</li>
     * <li>The {@link #rollback()} method undoes the effects of all changes since the start of the transaction.</li>
     * </ul>
     * </p>
     *
     * <p>
     * Thereafter, any new change will start a new transaction.
     * </p>
     *
     * @throws ULjException
     *             If the commit fails.
     */
    public native void commit() throws ULjException;

    /**
     * Count the rows waiting to be uploaded.
     *
     * @return the number of rows to upload.
     */
    native long countUploadRows() throws ULjException;

    /**
     * @inheritDoc
     */
    public DecimalNumber createDecimalNumber( int precision, int scale ) throws ULjException {
        return new JniDecimalNumber( precision, scale );
    }

    /**
     * @inheritDoc
     */
    public DecimalNumber createDecimalNumber( int precision, int scale, String digits ) throws ULjException {
        JniDecimalNumber dec;

        // Digits are applied after construction; a failure in set() propagates and no number is
        // returned.
        dec = new JniDecimalNumber( precision, scale );
        dec.set( digits );
        return dec;
    }

    /**
     * @inheritDoc
     */
    public SyncParms createSyncParms( int sync_type, String authen_id, String authen_param ) throws ULjException {
        // Both identifiers are checked before the liveness check, so invalid arguments are
        // reported even on a released connection.
        JniSupport.validateIdentifier( 2, authen_id ); // identifier kind of the user name
        JniSupport.validateIdentifier( 3, authen_param ); // identifier kind of the user value
        verifyObjectAlive();
        return new JniSyncParms( sync_type, authen_id, authen_param );
    }

    /**
     * @inheritDoc
     */
    public SyncParms createSyncParms( String authen_id, String authen_param ) throws ULjException {
        // Sync type 0 is what the two-argument form passes.
        return createSyncParms( 0, authen_id, authen_param );
    }

    /**
     * @inheritDoc
     */
    public native UUIDValue createUUIDValue() throws ULjException;

    /**
     * Drop the current database. The Connection cannot be used once this method is called.
     */
    public void dropDatabase() throws ULjException {
        // The native connection is released before the drop. Only the -651 path below reconnects,
        // so after any other failure this object stays released.
        this.release();
        try {
            ulcDropDatabase( _connection_string );
        }
        catch( ULjException sqle ) {
            // the database could not be dropped: reconnect so this connection stays usable
            if( SQLCode.SQLE_DROP_DATABASE_FAILED == sqle.getErrorCode() ) {
                try {
                    // This uses the native connect, so the temporary wrapper is not added to
                    // JniDbMgr's connection list; only its native id is adopted.
                    JniConnection conn = JniDbMgr.connect( _connection_string );
                    _native_id = conn._native_id;
                }
                catch( ULjException intentionally_ignored ) {
                }
            }
            // The original error is rethrown even when reconnecting succeeded.
            throw sqle;
        }
    }

    /**
     * @inheritDoc
     */
    public DatabaseInfo getDatabaseInfo() throws ULjException {
        return new JniDatabaseInfo( this );
    }

    /**
     * @inheritDoc
     */
    public String getDatabaseProperty( String property_name ) throws ULjException {
        // The two public names are mapped to native option names. Any other name, and null, is
        // passed to getOption unchanged.
        if( property_name != null )  {
            if( property_name.equals( "page_size" ) ) {
                property_name = "PageSize";
            } else if( property_name.equals( "database_name" ) ) {
                property_name = "Name";
            }
        }
        return getOption( property_name );
    }

    /**
     * Get the page reads
     *
     * @return
     */
    native int getIncrementalReads();

    /**
     * Get the page writes
     *
     * @return
     */
    native int getIncrementalWrites();

    /**
     * @inheritDoc
     */
    public java.util.Date getLastDownloadTime( String publication_name ) throws ULjException {
        java.util.Calendar dnld_time;

        dnld_time = new java.util.GregorianCalendar();
        // clear() leaves every field unset, so fields the native call does not fill keep their
        // defaults. With none filled, the result is the epoch in the default time zone.
        dnld_time.clear();
        ulcGetLastDownloadTime( publication_name, dnld_time );
        return dnld_time.getTime();
    }

    /**
     * @inheritDoc
     */
    public native long getLastIdentity();

    public SQLInfo getLastWarning() {
        int[] last_warn_info = new int[2];
        String[] last_warn_strs = new String[]{ null, null, null };

        // Defaults are code 0 and offset -1. The three message parameters start null, so unfilled
        // ones are not substituted.
        last_warn_info[0] = 0;
        last_warn_info[1] = -1;
        getErrorInfo( last_warn_info, last_warn_strs );
        return new JniSQLInfo( last_warn_info[0], last_warn_info[1],
                        JniException.getErrorMessage( last_warn_info[0], last_warn_strs[0],
                        last_warn_strs[1], last_warn_strs[2], last_warn_info[1] ) );

    }

    /**
     * @inheritDoc
     */
    public native String getOption( String name ) throws ULjException;

    /**
     * Access the sync_observer object that was previously associated using {@link #setSyncObserver( SyncObserver )}. Returns null if no
     * sync_observer was set (or after it was cleared).
     *
     * @return The currently associated object, null if none.
     */
    public SyncObserver getSyncObserver() {
        return _sync_observer;
    }

    public SyncResult getSyncResult() {
        // A new result object is filled on every call, so earlier results are not changed.
        JniSyncResult result = new JniSyncResult();

        ulcGetSyncResult( result );
        return result;
    }

    /**
     * @inheritDoc
     */
    public native PreparedStatement prepareStatement( String sql ) throws ULjException;

    /**
     * @inheritDoc
     */
    public native void release() throws ULjException;

    /**
     * @inheritDoc
     */
    public native void resetLastDownloadTime( String publication_name ) throws ULjException;

    /**
     * Roll back all work to the last database commit. This may be called explicitly by the user, or implicitly by UltraLite upon database
     * errors.
     *
     * @throws ULjException
     *             If a severe error occurred. In this case, the entire Connection is rendered useless.
     */
    public native void rollback() throws ULjException;

    /**
     * Roll back a partial download to the last synchronization.
     *
     * <p>
     * If a synchronization is interrupted before it completes successfully, UltraLite keeps track of any downloads that occurred and postpones
     * committing them to the database until a later synchronization completes.
     * </p>
     *
     * @throws ULjException if an error occurs.
     */
    public native void rollbackPartialDownload() throws ULjException;

    /**
     * Set the internally managed connection string.
     *
     * @param str
     *            A connection string to be kept
     */
    void setConnectionString( String str ) {
        _connection_string = str;
    }

    /**
     * @inheritDoc
     */
    public void setDatabaseId( int global_database_id ) throws ULjException {
        // The id is sent as its decimal text; for example, 42 becomes '42'.
        setOption( "global_database_id", Integer.toString( global_database_id ) );
    }

    /**
     * @inheritDoc
     */
    public void setOption( String name, String value ) throws ULjException {
        String command;
        // quotes inside the value are doubled so it stays a single string literal
        String quoted_value = value == null ? null : value.replace( "'", "''" );

        // For example, name "a" with value "it's" gives SET OPTION a = 'it''s'.
        command = "SET OPTION "+name+" = '"+quoted_value+"'"; // not parameterizable
        executeSql( command );
    }

    /**
     * Associate an SyncObserver with this Connection, or remove the association if null is passed.
     *
     * @param sync_observer
     *            The SyncObserver object to associate (or remove, if null).
     */
    public void setSyncObserver( SyncObserver sync_observer ) {
        _sync_observer = sync_observer;
        // Each non-null registration gets a new result object, held in this field while the
        // observer stays set. Passing null clears both.
        if( sync_observer == null ) {
            _so_sync_result = null; // releasing implicitly
        }
        else {
            _so_sync_result = new JniSyncResult(); // allocates implicitly
        }
        this.ulcSetSyncObserver( sync_observer, _so_sync_result );
    }

    /**
     * @inheritDoc
     */
    public void synchronize( SyncParms synch_info ) throws ULjException {
        JniSyncResult exception_sync_result = null;
        // Stays null unless the HTTPS fallback below loads trust store certificates; it is passed
        // to native code as is.
        byte[] certs_from_truststore = null;
        // throwException always throws, so a null argument never reaches the dereference below.
        if( synch_info == null ) {
            JniException.throwException( SQLCode.SQLE_INVALID_PARAMETER );
        }

        // For HTTPS streams without explicitly given trusted certificates,
        // fall back to the certificates of the platform trust store, unless
        // the database holds its own set of certificates.
        if( synch_info.getStreamParms() instanceof JniStreamHTTPSParms ) {
            JniStreamHTTPSParms stream_parms = (JniStreamHTTPSParms)synch_info.getStreamParms();

            if( stream_parms.getTrustedCertificates() == null ) {

                // Check SYSULDATA for a set of certificates
                PreparedStatement ps = null;
                ResultSet rs = null;
                boolean has_certificates = false;
                try {
                    // Any query failure is ignored and treated as no stored certificates, which
                    // leads to the trust store fallback.
                    ps = this.prepareStatement( "SELECT setting FROM SYSULDATA WHERE name = 'SyncCertificates'" );
                    rs = ps.executeQuery();
                    // Only the existence of a row matters; the setting value is not read.
                    has_certificates = rs.next();
                } catch( ULjException ignored ) {
                } finally {
                    // Close errors are ignored, so cleanup never stops the synchronization.
                    if( rs != null ) {
                        try { rs.close(); } catch( ULjException ignored ) { }
                    }
                    if( ps != null ) {
                        try { ps.close(); } catch( ULjException ignored ) { }
                    }
                }

                // If there is no set of certificates, then grab the set from
                // the trust store -- but only if the certificates haven't already
                // been fetched (like if there's a reused parms object).
                if( !has_certificates ) {
                    certs_from_truststore = stream_parms.getTrustedCertificatesBuffer();
                    if( certs_from_truststore == null ) {
                        stream_parms.readCertificatesFromTrustStore();

                        certs_from_truststore = stream_parms.getTrustedCertificatesBuffer();
                    }
                }
            }
        }

        String synch_parms_as_str = synch_info.toString().trim();
        // synch_info must be a JniSyncParms; any other SyncParms implementation fails this cast
        // with a ClassCastException.
        SyncObserver temp_observer = ((JniSyncParms)synch_info)._observer;
        if( temp_observer != null ) {
            // A result object for the observer is created only when the parms carry an observer.
            exception_sync_result = new JniSyncResult();
        }
        try {
            // The finally stores a fresh sync result on the parms even when synchronize throws, so
            // callers can inspect a failed run.
            ulcSynchronize( synch_parms_as_str, temp_observer, exception_sync_result, certs_from_truststore );
        } finally {
            ((JniSyncParms)synch_info)._sync_result = (JniSyncResult)getSyncResult();
        }
    }

    /**
     * @inheritDoc
     */
    public void validateDatabase( int validationOptions, ValidateDatabaseProgressListener progressListener, String parms )
                                 throws ULjException {
        // A new progress data object is created for each validation run.
        ulcValidateDatabase( validationOptions, progressListener, new JniValidateDatabaseProgressData(), parms );
    }

    //
    // Private fields
    //

    /** The connection string used to open the database. */
    private String _connection_string;

    /** Local copy of the Sync Observer. */
    private SyncObserver _sync_observer;

    /** Result record associated with above observer instance. */
    private JniSyncResult _so_sync_result;
}
