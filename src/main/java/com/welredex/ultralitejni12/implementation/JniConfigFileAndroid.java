package com.welredex.ultralitejni12.implementation;

import android.content.Context;

import com.welredex.ultralitejni12.ConfigFileAndroid;
import com.welredex.ultralitejni12.ULjException;

/**
 * <b>Android API Only: </b>An <code>Android Application context</code> is mandatory for Android systems to be used by UltraLiteJ.
 * <p>
 * An <code>Android Application context</code> specifies the context of an application on the Android system and provides access to Android
 * system resources within the current application context. Typically the <code>Application context</code> for an Activity is the Activity
 * itself.
 * </p>
 */

final public class JniConfigFileAndroid extends JniConfigFile implements ConfigFileAndroid {

    /**
     * Constructor for a database configuration.
     *
     * @param db_name
     *            The database file name, or possibly a database connection string.
     * @param cx
     *            The Application context for the environment.
     *
     * @throws ULjException
     *             error in building connection string.
     *
     */
    public JniConfigFileAndroid( String db_name, Context cx ) throws ULjException {
        super( db_name );
        // Kept for the package name used in relative file paths, and read by JniDbMgr to find the
        // library and external files directories.
        _context = cx;
    }

    protected String buildFilePath() {
        final String sep = System.getProperty("file.separator");

        // If the name passed to us starts with a pathname separator then we have
        // been supplied an absolute path name, otherwise we should prepend this
        // name with an application-specific path name in which to store the files.
        if( _db_name.startsWith( sep ) )  {
            return _db_name;
        }
        else  {
            // A relative name lands in the application's private directory. For example, name
            // "app.udb" with package "p.q" gives "/data/data/p.q/app.udb". This needs a non-null
            // context.
            return sep+"data"+sep+"data"+sep+_context.getPackageName() + sep + _db_name;
        }
    }

    protected Context getContext ()
    {
        return _context;
    }

    private  Context _context;

}
