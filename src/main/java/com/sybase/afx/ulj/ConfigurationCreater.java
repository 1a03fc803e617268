package com.sybase.afx.ulj;

import android.util.Log;

import com.sybase.sup.client.mbs.RegistryUtil;
import com.welredex.ultralitejni12.Configuration;
import com.welredex.ultralitejni12.Connection;
import com.welredex.ultralitejni12.DatabaseManager;
import com.welredex.ultralitejni12.ULjException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds database configurations by store name, in the registered application context, and
 * remembers them so deleteAllDatabases can drop those databases.
 */
public abstract class ConfigurationCreater
{
    private static final Map<String, Configuration> _created = new LinkedHashMap<String, Configuration>();

    public static Configuration createConfiguration(String configStoreName) throws ULjException
    {
        Configuration config = DatabaseManager.createConfigurationFileAndroid(configStoreName,
            RegistryUtil.getRequiredApplicationContext());
        synchronized (_created)
        {
            _created.put(configStoreName, config);
        }
        return config;
    }

    /**
     * Drops every database configured here; one that is missing or cannot be dropped is logged
     * and skipped.
     */
    public static void deleteAllDatabases()
    {
        synchronized (_created)
        {
            for (Map.Entry<String, Configuration> entry : _created.entrySet())
            {
                try
                {
                    Connection conn = DatabaseManager.connect(entry.getValue());
                    try
                    {
                        conn.dropDatabase();
                    }
                    catch (ULjException e)
                    {
                        ConnectionUtil.releaseQuietly(conn);
                        throw e;
                    }
                }
                catch (Exception e)
                {
                    Log.d(ConfigurationCreater.class.getName(), "deleteAllDatabases: " + entry.getKey(), e);
                }
            }
            _created.clear();
        }
    }
}
