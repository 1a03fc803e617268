package com.welredex.ultralitejni12;

import android.content.Context;

import com.welredex.ultralitejni12.implementation.JniConfigFileAndroid;
import com.welredex.ultralitejni12.implementation.JniDbMgr;

/**
 * This is a static entry point with no fields. Every method except setErrorLanguage passes its
 * arguments unchanged to JniDbMgr or JniConfigFileAndroid.
 */
public class DatabaseManager {
    /**
     * Accepts an error language value. This method has no effect.
     *
     * @param errorLanguage The error language value
     */
    public static void	setErrorLanguage(String errorLanguage)
    {}
    /**
     * This method creates a connection object and opens a connection to
     * the database specified in the configuration object.
     *
     * @param config Configuration object
     * @return A Connection instance
     * @throws ULjException An Ultra Light exception class
     */
    public static Connection connect(Configuration config) throws ULjException {
        return JniDbMgr.Connect(config);
    }

    /**
     * This method creates a database as specified in the configuration
     * object, then connects to the database.
     *
     * @param config Configuration object
     * @return A Connection instance
     * @throws ULjException An Ultra Light exception class
     */
    public static Connection createDatabase(Configuration config) throws ULjException {
        return JniDbMgr.CreateDatabase(config);
    }

    /**
     * This returns void, unlike createDatabase, so no Connection is handed back. Call connect with
     * a Configuration afterwards to use the new database.
     */
    public static void createDatabaseFromDeployFile(String fileName, String databaseName, String encryptionKey, String deployFilePassword) throws ULjException
    {
        JniDbMgr.createDatabaseFromDeployFile(fileName, databaseName, encryptionKey, deployFilePassword);
    }

    /**
     * This method creates a new Android configuration file object.
     *
     * @param database Database file to store data in
     * @param context Android context
     * @return A configuration file
     * @throws ULjException An Ultra Light exception class
     */
    public static ConfigFileAndroid createConfigurationFileAndroid(String database, Context context) throws ULjException {
        // A new object is built on every call, and nothing is cached here.
        return new JniConfigFileAndroid(database, context);
    }

    public static FileTransfer createFileTransfer(String databaseURL, int maxConcurrent, String userName, String password) throws ULjException
    {
        return JniDbMgr.createFileTransfer(databaseURL,maxConcurrent, userName, password);
    }
    /**
     * This takes the same arguments as createFileTransfer, with the Android Context added in
     * front.
     */
    public static FileTransfer createFileTransferAndroid(Context context, String databaseURL, int maxConcurrent, String userName, String password) throws ULjException
    {
        return JniDbMgr.createFileTransferAndroid(context, databaseURL,maxConcurrent, userName, password);
    }
    public static ReceiveDeployFile createReceiveDeployFile(String deployFile, String deployFilePassword, boolean zipWrite) throws ULjException
    {
        return JniDbMgr.createReceiveDeployFile(deployFile,deployFilePassword,zipWrite);
    }

    /**
     * This method releases global resources.
     *
     * @throws ULjException Base exception class
     */
    public static void release() throws ULjException {
        JniDbMgr.Release();
    }

}
