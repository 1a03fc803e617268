package com.welredex.ultralitejni12;

/**
 * <b>Android API Only: </b>Your application may provide its own listener for database validation progress. This is provided as the
 * <code>listener</code> parameter on
 * {@link Connection#validateDatabase(int, ValidateDatabaseProgressListener, String)}.
 * <p>The Android API provides a method, {@link Connection#validateDatabase(int, ValidateDatabaseProgressListener, String)}, which allows you to
 * quickly check the validity of your database.</p>
 * <p>The following example demonstrates how such a listener could be implemented:</p>
 *
 * <pre>
 * class SupportObj implements ValidateDatabaseProgressListener
 * {
 *     public boolean complete = false;
 *
 *     public boolean validateProgressed( ValidateDatabaseProgressData progressData )
 *     {
 *         switch( progressData.getStatusId() )  {
 *
 *           case ValidateDatabaseProgressData.StatusId.UL_VALID_CHECKING_TABLE:
 *                System.out.println( "Checking table "+progressData.getParms()[0] );
 *                break;
 *
 *           case ValidateDatabaseProgressData.StatusId.UL_VALID_CHECKING_PAGE:
 *                if( Integer.parseInt( progressData.getParms()[0] )%100 == 0 )  {
 *                    System.out.println( "progressing..." );
 *                }
 *                break;
 *
 *           case ValidateDatabaseProgressData.StatusId.UL_VALID_DATABASE_ERROR:
 *           case ValidateDatabaseProgressData.StatusId.UL_VALID_INTERRUPTED:
 *           case ValidateDatabaseProgressData.StatusId.UL_VALID_CORRUPT_PAGE:
 *           case ValidateDatabaseProgressData.StatusId.UL_VALID_CORRUPT_PAGE_TABLE:
 *           case ValidateDatabaseProgressData.StatusId.UL_VALID_FAILED_CHECKSUM:
 *           case ValidateDatabaseProgressData.StatusId.UL_VALID_BAD_ROWID:
 *           case ValidateDatabaseProgressData.StatusId.UL_VALID_ROWCOUNT_MISMATCH:  {
 *               System.out.println( "Validation failed" );
 *               complete = true;
 *               return false;
 *           }
 *
 *           case ValidateDatabaseProgressData.StatusId.UL_VALID_END:
 *                complete = true;
 *                break;
 *         }
 *
 *         return true;
 *     }
 * }
 * ...
 * SupportObj progressListener = new SupportObj();
 * connection.validateDatabase( Connection.VALIDATE_MODE_FULL, progressListener, "" );
 * while( !progressListener.complete )  {
 *     ...  // Wait for complete
 * }
 * </pre>
 */
public interface ValidateDatabaseProgressListener {

    /**
     * <b>Android API Only: </b>The method that gets called during database validation.
     *
     * @param progressData Instances of this class contain details about database validation events.
     * @return <code>false</code> if you want the validation to terminate.
     * @see Connection#validateDatabase(int, ValidateDatabaseProgressListener, String)
     */
    public boolean validateProgressed( ValidateDatabaseProgressData progressData );

}
