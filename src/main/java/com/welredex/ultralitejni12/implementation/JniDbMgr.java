package com.welredex.ultralitejni12.implementation;

import android.content.Context;

import com.welredex.ultralitejni12.Configuration;
import com.welredex.ultralitejni12.Connection;
import com.welredex.ultralitejni12.FileTransfer;
import com.welredex.ultralitejni12.ReceiveDeployFile;
import com.welredex.ultralitejni12.ULjException;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import com.welredex.ultralitejni12.SQLCode;

/**
 * The UltraLite Database Manager contains the UltraLiteJ methods that are callable by applications.
 */
public final class JniDbMgr {

    /**
     * Obtain a Connection to an existing database.
     *
     * @param config
     *            The database configuration.
     *
     * @return a new database connection.
     *
     * @throws ULjException
     *             if there is an error establishing the connection.
     */
    public static Connection Connect( Configuration config ) throws ULjException {
        // throwException always throws, so a null configuration never reaches the cast.
        if( config == null ) {
            JniException.throwException( SQLCode.SQLE_INVALID_PARAMETER );
        }

        Connection conn;
        // Every configuration must be a JniConfigFile; other implementations fail with a
        // ClassCastException.
        JniConfigFile cfg = (JniConfigFile)config;

        if( cfg instanceof JniConfigFileAndroid ) {
            Context cx = ((JniConfigFileAndroid)cfg).getContext();
            if( cx != null ) {
                // Native libraries live in the application's private data directory
                // ie:   /data/data/<package>/lib
                String libdir = FILE_SEPARATOR +"data"+FILE_SEPARATOR +"data"+FILE_SEPARATOR+cx.getPackageName()+FILE_SEPARATOR+"lib";
                // The library location and package name are static, so each call with a context
                // overwrites what an earlier one set.
                setLibraryLocation( libdir );
                _app_package_name = cx.getPackageName();

                // See what the location of the external files directory is
                File android_sdcard_appdir = new File( FILE_SEPARATOR +"sdcard"+FILE_SEPARATOR +"Android"+FILE_SEPARATOR+"data"+
                        FILE_SEPARATOR+_app_package_name+FILE_SEPARATOR+"files" );
                // Only updated when the directory exists; otherwise any earlier value stays.
                if( android_sdcard_appdir.exists() ) {
                    _external_files_dir = android_sdcard_appdir.getPath();
                }
            }
            else {
                // Must have application context
                JniException.throwException( SQLCode.SQLE_INVALID_PARAMETER );
            }
        }
        // check if database needs encryption
        cfg.enableEncryption();
        String connection_string;
        connection_string = cfg.buildConnectionString();
        // This is the native connect; a null result is turned into an error below.
        conn = connect( connection_string );

        if( conn == null ) {
            JniException.throwException( SQLCode.SQLE_NOT_CONNECTED );
        }

        // Tracked so that Release() can close it later.
        _connections.add( (JniConnection)conn );
        ((JniConnection)conn).setConnectionString( connection_string );
        return conn;
    }

    /**
     * Create a database and obtain a Connection to it.
     *
     * @param config
     *            The database configuration.
     *
     * @return a new database connection.
     *
     * @throws ULjException
     *             if there is an error creating the database.
     *
     */
    public static Connection CreateDatabase( Configuration config )
                throws ULjException {

        if( config == null ) {
            JniException.throwException( SQLCode.SQLE_INVALID_PARAMETER );
        }

        JniConfigFile cfg = (JniConfigFile)config;

        // A missing context is rejected before any existing database file is deleted.
        if( cfg instanceof JniConfigFileAndroid ) {
            Context cx = ((JniConfigFileAndroid)cfg).getContext();
            if( cx == null ) {
                JniException.throwException( SQLCode.SQLE_INVALID_PARAMETER );
            }
        }

        String db_name = cfg.getDatabaseName();
        if( db_name == null ) {
            // take the database file name from the DBF parameter of the connection string
            String connStrUpr;
            String connection_string = cfg.getConnectionString();
            if( connection_string != null ) {
                // The search uses an upper-case copy so that "dbf=" also matches. The name itself
                // is cut from the original string, keeping its case.
                connStrUpr = connection_string.toUpperCase();
                int pos_of_start_file_id;

                if( connStrUpr.startsWith( "DBF=" ) ) {
                    pos_of_start_file_id = "DBF=".length();
                }
                else
                {
                    // The ';' prefix keeps a key that merely ends in DBF from matching.
                    pos_of_start_file_id = connStrUpr.indexOf( ";DBF=" );
                    if( pos_of_start_file_id != -1 ) {
                        pos_of_start_file_id += ";DBF=".length();
                    }
                }

                if( pos_of_start_file_id != -1 ) {
                    int pos_of_scolen_after_start_file_id = connStrUpr.indexOf( ";", pos_of_start_file_id );
                    int connStrUprLen = connStrUpr.length();
                    // Without a following ';' the name runs to the end. For example,
                    // "UID=a;DBF=my.udb;PWD=x" gives start 10 and end 16, so the name is "my.udb".
                    db_name = connection_string.substring( pos_of_start_file_id, pos_of_scolen_after_start_file_id == -1 ? connStrUprLen : pos_of_scolen_after_start_file_id );
                }
            }
        }

        // With no name, no existing file is removed and creation proceeds directly.
        if( db_name != null ) {
            cfg.setDatabaseName( db_name );

            File db_file;
            // The path comes from buildFilePath, so on Android a relative name refers to the
            // application's private directory.
            db_file = new File( cfg.buildFilePath() );
            if( db_file.exists() ) {
                // Delete an existing database file before creating the new one.
                try {
                    // A delete that fails does not stop creation.
                    db_file.delete();
                }
                catch( Exception e ) {
                }
            }
        }

        if( cfg instanceof JniConfigFileAndroid ) {
            Context cx = ((JniConfigFileAndroid)cfg).getContext();
            // The context was already checked above, so this branch always runs for Android
            // configurations.
            if( cx != null ) {
                // Native libraries live in the application's private data directory
                // ie:   /data/data/<package>/lib
                String libdir = FILE_SEPARATOR +"data"+FILE_SEPARATOR +"data"+FILE_SEPARATOR+cx.getPackageName()+FILE_SEPARATOR+"lib";
                setLibraryLocation( libdir );
                _app_package_name = cx.getPackageName();

                // See what the location of the external files directory is
                File android_sdcard_appdir = new File( FILE_SEPARATOR +"sdcard"+FILE_SEPARATOR +"Android"+FILE_SEPARATOR+"data"+
                        FILE_SEPARATOR+_app_package_name+FILE_SEPARATOR+"files" );
                if( android_sdcard_appdir.exists() ) {
                    _external_files_dir = android_sdcard_appdir.getPath();
                }
            }
        }
        // check if database needs encryption
        cfg.enableEncryption();
        String connection_string = cfg.buildConnectionString();
        String creation_string = cfg.buildCreationString();
        // Native creation; a null result is turned into an error below.
        JniConnection new_conn = createDatabase( connection_string, creation_string );

        if( new_conn == null ) {
            JniException.throwException( SQLCode.SQLE_NOT_CONNECTED );
        }
        // Tracked like connections from Connect, so Release() closes it.
        _connections.add( new_conn );
        new_conn.setConnectionString( connection_string );
        return new_conn;
    }

    /**
     * Create the JNI layer exception.
     *
     * @param err_code
     *            A valid, defined exception code.
     * @param extended_error
     *            Native error code
     * @return
     */
    static JniException JniCreateException( int err_code, int extended_error ) {
        return new JniException( err_code, extended_error );
    }

    /**
     * Disconnects from the UltraLite database Cannot be accessed through Connection objects.
     */
    public static void Release() throws ULjException {
        // Errors from each connection are swallowed so one failure does not stop the rest. A
        // connection whose verifyObjectAlive throws is skipped.
        for( Iterator<JniConnection> iter = _connections.iterator(); iter.hasNext(); ) {
            JniConnection conn = iter.next();
            if( conn != null ) {
                try {
                    conn.verifyObjectAlive();
                    conn.release();
                }
                catch( ULjException eaten ) {
                }
            }
        }
        // The list is cleared before the native release, so it is empty even if that call throws.
        _connections.clear();
        release();
    }

    /**
     * Connect to an existing database.
     *
     * @param connection_str
     * @return
     * @throws ULjException
     */
    static native JniConnection connect( String connection_str ) throws ULjException;

    /**
     * Create a new UltraLite database.
     *
     * @param connection_str
     *            Database connection parameters.
     * @param creation_str
     *            Database creation parameters.
     *
     * @return A newly created connection object.
     *
     * @throws ULjException
     */
    static native JniConnection createDatabase( String connection_str, String creation_str ) throws ULjException;

    /**
     * <b>Android API Only: </b> Create a new UltraLite database from an UltraLite deployment file.
     *
     * <p>
     * Please see: {@link #createReceiveDeployFile} for receiving a deployment file.
     * </p>
     *
     * @param create_database_file_name
     *            specifies the target database to receive the new file
     * @param connection_str
     *            Database connection parameters
     * @param create_string
     *            Database creation parameters
     * @param logging_parms
     *            logging parameters
     *
     */
    public static native void createDatabaseFromDeployFile( java.lang.String create_database_file_name,
                                                        java.lang.String connection_str,
                                                        java.lang.String create_string,
                                                        java.lang.String logging_parms )
        throws com.welredex.ultralitejni12.ULjException;

    /**
     * Create a file transfer object for transferring files with MobiLink.
     *
     * @param url
     *            MobiLink server URL
     * @param port
     *            MobiLink server port
     * @param uid
     *            MobiLink user id
     * @param pwd
     *            MobiLink user password.
     *
     * @return FileTransfer object
     *
     * @throws ULjException
     */
    public static FileTransfer createFileTransfer( String url, int port, String uid, String pwd )
                throws ULjException {
        return new JniFileTransfer( url, port, uid, pwd );
    }

    /**
     * <b>Android API Only: </b> Create a file transfer object for transferring files with MobiLink in Android systems.
     *
     * @param cx
     *            The application context
     * @param url
     *            MobiLink server URL
     * @param port
     *            MobiLink server port
     * @param uid
     *            MobiLink user id
     * @param pwd
     *            MobiLink user password.
     *
     */
    public static FileTransfer createFileTransferAndroid( android.content.Context cx, java.lang.String url, int port, java.lang.String uid, java.lang.String pwd ) throws com.welredex.ultralitejni12.ULjException {
        // Same setup as Connect; a null context is rejected before any file transfer object is
        // built.
        if( cx != null ) {
            // Native libraries live in the application's private data directory
            // ie: /data/data/<package>/lib
            String libdir = FILE_SEPARATOR+"data"+FILE_SEPARATOR+"data"+FILE_SEPARATOR+cx.getPackageName()+
                          FILE_SEPARATOR+"lib";
            setLibraryLocation( libdir );
            _app_package_name = cx.getPackageName();

            // See what the location of the external files directory is
            File android_sdcard_appdir = new File( FILE_SEPARATOR+"sdcard"+FILE_SEPARATOR+"Android"+
                                                   FILE_SEPARATOR+"data"+FILE_SEPARATOR+_app_package_name+FILE_SEPARATOR+"files" );
            if( android_sdcard_appdir.exists() ) {
                _external_files_dir = android_sdcard_appdir.getPath();
            }
        }
        else {
            // Must have application context
            JniException.throwException( SQLCode.SQLE_INVALID_PARAMETER );
        }

        // Built with the same arguments as createFileTransfer.
        return new JniFileTransfer( url, port, uid, pwd );
    }

    /**
     * <b>Android API Only: </b>Create an object for receiving an application deployment file.
     *
     * @param online_file
     *            file stored on a remote server.
     * @param local_file
     *            the local file name (or path name).
     * @param overwrite
     *            true if an existing local file is to be replaced.
     * @return ReceiveDeployFile object.
     * @see #createDatabaseFromDeployFile
     */
    public static ReceiveDeployFile createReceiveDeployFile( String online_file, String local_file, boolean overwrite ) throws com.welredex.ultralitejni12.ULjException {
        return new JniReceiveDeployFile( online_file, local_file, overwrite );
    }

    static native void enableAesDb() throws com.welredex.ultralitejni12.ULjException;

    static String getApplicationPackageName() {
        return _app_package_name;
    }

    /**
     * Return in the runtime state the location known for the external files, or null if not available.
     *
     * @return The location of Android's external files directory, or null.
     */
    static String getExternalFilesDir() {
        return _external_files_dir;
    }

    public native static void release() throws com.welredex.ultralitejni12.ULjException;

    static {

        // An OutOfMemoryError here is swallowed, so these fields can stay null. The exceptions are
        // built in advance so they exist when later allocation may fail.
        try {
            _connections = new ArrayList<JniConnection>();
            _out_of_memory = new JniException( SQLCode.SQLE_CLIENT_OUT_OF_MEMORY );
            _critical_error = new JniException( SQLCode.SQLE_ERROR,
                                                "fatal",
                                                null,
                                                null,
                                                null,
                                                -1 );
        }
        catch( OutOfMemoryError eaten ) {
            // allocation failures during class initialization are ignored
        }

        // The native library loads last, even if the allocations above failed.
        System.loadLibrary( "ultralitej12" );
    }

    /**
     * Static state shared by every connection. Each Connect, CreateDatabase or
     * createFileTransferAndroid call with a context rewrites it.
     */
    private static String _app_package_name = null;

    private static String _external_files_dir = null;

    private native static void setLibraryLocation( String dir_location );

    public static String FILE_SEPARATOR = System.getProperty( "file.separator" );

    static ArrayList<JniConnection> _connections;
    static JniException _out_of_memory;
    static JniException _critical_error;

}
