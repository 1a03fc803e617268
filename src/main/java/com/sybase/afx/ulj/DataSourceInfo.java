/*
 * Builds and caches an UltraLite configuration for Android from a connection profile's properties.
 * getConfiguration creates it once, using double-checked locking on the volatile field. It draws
 * on the databaseFile, page size, cache size, lazy-index, encryption-key and collation settings.
 * setConfiguration can supply or replace the configuration directly. The connection profile and
 * Android context must be set before the first getConfiguration call.
 */
package com.sybase.afx.ulj;

import android.content.Context;

import com.welredex.ultralitejni12.ConfigFile;
import com.welredex.ultralitejni12.Configuration;
import com.welredex.ultralitejni12.DatabaseManager;
import com.sybase.persistence.ConnectionProfile;
import com.sybase.persistence.PersistenceException;

public class DataSourceInfo {

    /**
     * Any failure while building is rethrown as PersistenceException and leaves the cached value
     * null, so the next call tries again.
     */
    public Configuration getConfiguration() {
        if (_configuration != null) {
            return _configuration;
        }

        synchronized (this) {
            if (_configuration == null) {
                try {
                    // Overwrites any file set through setDatabaseFile with the profile's
                    // databaseFile property.
                    _databaseFile = _connectionProfile.getProperty("databaseFile");

                    Configuration config;
                    ConfigFile configFile;
                    configFile = DatabaseManager.createConfigurationFileAndroid(getDatabaseFile(), _context);
                    configFile.setPageSize(_connectionProfile.getPageSize());
                    if (_connectionProfile.getProperty("cacheSize") != null) {
                        configFile.setCacheSize(_connectionProfile.getCacheSize());
                    }

                    if (_connectionProfile.getProperty("lazyLoadIndexes") != null) {
                        configFile.setLazyLoadIndexes(_connectionProfile.getBoolean("lazyLoadIndexes"));
                    }

                    // Encryption is enabled only when the profile has an encryptionKey property;
                    // without it, the file is configured with no key.
                    if (_connectionProfile.getProperty("encryptionKey") != null) {
                        configFile.setDatabaseKey(_connectionProfile.getProperty("encryptionKey"));
                        configFile.enableAesDBEncryption();
                    }

                    String collation = _connectionProfile.getProperty("collation");

                    // Collation is appended to any existing creation string with a semicolon: a=1
                    // with collation c gives a=1;collation=c. With no creation string it becomes
                    // collation=c.
                    if (collation != null) {
                        String creationString = configFile.getCreationString();
                        if (creationString == null) {
                            creationString = "collation=" + collation;
                        } else {
                            creationString += ";collation=" + collation;
                        }
                        configFile.setCreationString(creationString);
                    }
                    config = configFile;
                    setConfiguration(config);
                } catch (Exception ex) {
                    throw new PersistenceException(ex.toString(), ex);
                }
            }
        }
        return _configuration;
    }

    public String getDatabaseFile() {
        return _databaseFile;
    }

    public void setConfiguration(Configuration configuration) {
        _configuration = configuration;
    }

    public void setDatabaseFile(String file) {
        _databaseFile = file;
    }

    public void setThreadLocal(boolean threadLocal) {
        _threadLocal = threadLocal;
    }

    public boolean getThreadLocal() {
        return _threadLocal;
    }

    public void setConnectionProfile(ConnectionProfile connectionProfile) {
        _connectionProfile = connectionProfile;
    }

    public ConnectionProfile getConnectionProfile() {
        return _connectionProfile;
    }

    public void setContext(Context context) {
        _context = context;
    }

    /**
     * Volatile so the unsynchronized first check in getConfiguration sees a fully built
     * configuration.
     */
    private volatile Configuration _configuration;
    private String _databaseFile;
    private boolean _threadLocal;
    private ConnectionProfile _connectionProfile;
    private Context _context;

}
