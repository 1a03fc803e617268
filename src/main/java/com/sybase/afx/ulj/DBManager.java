/*
 * Keeps profile records and name/value properties in a local UltraLite database, and opens
 * per-profile replica databases. A lazily created singleton owns one connection to the local
 * database. getLocalConnection opens that connection on first use and, when the file is missing,
 * creates the database along with its profile and property tables. Profile methods read, insert,
 * update, delete and mark rows active through that connection, committing each change. getDBName
 * derives a file name per profile, and getConnection caches one connection per such name. Most
 * database errors are rethrown as RuntimeException carrying the UltraliteJ message.
 */
package com.sybase.afx.ulj;

import android.util.Log;

import com.welredex.ultralitejni12.Configuration;
import com.welredex.ultralitejni12.Connection;
import com.welredex.ultralitejni12.DatabaseManager;
import com.welredex.ultralitejni12.PreparedStatement;
import com.welredex.ultralitejni12.ResultSet;
import com.welredex.ultralitejni12.ULjException;
import com.welredex.ultralitejni12.UUIDValue;
import com.sybase.collections.StringList;
import com.sybase.persistence.PersistenceException;

import java.util.Hashtable;
import java.util.Vector;
import com.welredex.ultralitejni12.SQLCode;

public class DBManager {

    private static DBManager dbm;

    /**
     * Lazily creates the single instance under the class lock. If construction throws, the error
     * is only logged and null is returned; dbm stays null, so the next call tries again.
     */
    static synchronized DBManager getInstance() {
        if (dbm == null) {
            try {
                dbm = new DBManager();
            } catch (Exception e) {
                Log.e("create database manage fail", "create database manage fail", e);
            }
        }
        return dbm;
    }

    /**
     * Connection to the local profile database, opened by the first getLocalConnection call and
     * reused by every later one.
     */
    private Connection localdbconn = null;
    /**
     * Cleared after each committed saveProfile or saveActiveProfile.
     */
    private Hashtable mAppsCache = new Hashtable();
    /**
     * Replica connections keyed by the file name from getDBName, so profiles that map to the same
     * name share one connection.
     */
    private Hashtable connCache = new Hashtable();

    /**
     * Reads every profile row into Profile objects and hands them to the manager as an array. Any
     * row with active set is passed to setLastActiveProfile, so if several rows are active the
     * last one read wins. On any error the statement is closed, the exception is rethrown as
     * RuntimeException, and setProfiles is not called.
     */
    void loadProfileManager(ProfileManager profileManager) {
        Profile[] profiles;
        PreparedStatement ps = null;
        Vector profilesVector = new Vector();
        try {
            try {
                Connection conn = getLocalConnection();

                ps = conn.prepareStatement("SELECT uagid, pname, mlserver, mlport, "
                    + "mlstreamtype, mlstreamparams, rid, ridName, username, password, uahost, active, "
                    + "mlstreamtype, encryptionkey FROM profile");

                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    UUIDValue uagid = rs.getUUIDValue(1);
                    String pname = rs.getString(2);
                    String mlserver = rs.getString(3);
                    int mlport = rs.getInt(4);
                    // Columns 5, 6 and 11 are read and discarded. mlstreamtype is selected twice,
                    // and only its second copy, column 13, feeds the sync protocol.
                    rs.getString(5);
                    rs.getString(6);
                    int rid = rs.getInt(7);
                    // The ridName column holds the profile's package name, matching what
                    // saveProfile writes to it.
                    String packageName = rs.getString(8);
                    String username = rs.getString(9);
                    String password = rs.getString(10);
                    rs.getString(11);
                    boolean active = rs.getBoolean(12);
                    String syncProtocol = rs.getString(13);
                    String encryptionkey = rs.getString(14);

                    Profile p = new Profile();
                    p.setName(pname);
                    p.setServerName(mlserver);
                    p.setServerPort(mlport);
                    p.setUnwiredAcceleratorResourceId(rid);
                    p.setPackage(packageName);
                    p.setUnwiredAcceleratorUserName(username);
                    p.setUnwiredAcceleratorPassword(password);
                    p.setSyncProtocol(syncProtocol);
                    p.setDatabaseEncryptionKey(encryptionkey);
                    // Wraps the stored uniqueidentifier so the profile keeps the key that
                    // deleteProfile and saveProfile match on.
                    p.setId(new UUID(uagid));

                    if (active) {
                        profileManager.setLastActiveProfile(p);
                    }

                    profilesVector.addElement(p);
                }
            } finally {
                if (ps != null) {
                    ps.close();
                }
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
            throw new RuntimeException("UltraliteJ Exception: " + e.getMessage());
        }

        profiles = new Profile[profilesVector.size()];
        profilesVector.copyInto(profiles);
        profileManager.setProfiles(profiles);
    }

    /**
     * Opens the local database on first use. It creates the database when connect fails with one
     * of the listed codes or with any non-UltraliteJ exception. The file is named localdb.rep,
     * prefixed by the application name when one is set; for example, application Sales gives
     * Sales_localdb.rep. The password is applied only when non-empty, and the page size always
     * comes from DatabaseConfig.
     */
    protected Connection getLocalConnection () throws ULjException {
        if (localdbconn == null) {
            String dbName = "localdb.rep";
            String applicationName = DatabaseConfig.getApplicationName();
            if (applicationName != null && !applicationName.equals("")) {
                dbName = applicationName + "_" + dbName;
            }
            Configuration config = createConfiguration(dbName);
            String dbPassword = DatabaseConfig.getPassword();
            if (dbPassword != null && !dbPassword.equals("")) {
                config.setPassword(dbPassword);
            }
            config.setPageSize(DatabaseConfig.getPageSize());
            try {
                localdbconn = DatabaseManager.connect(config);
            } catch (ULjException e) {
                // These error codes mean the local database has to be created
                if (e.getErrorCode() == SQLCode.SQLE_ULTRALITE_DATABASE_NOT_FOUND ||
                e.getErrorCode() == SQLCode.SQLE_DEVICE_IO_FAILED ||
                e.getErrorCode() == -34) {
                    Log.e("No locale DB","local database does not exist");
                    localdbconn = DatabaseManager.createDatabase(config);
                    // A fresh database has no tables, so the profile and property tables are
                    // created before the connection is kept and returned.
                    createLocalDatabase(localdbconn);
                } else {
                    // Other UltraliteJ error codes are not treated as a missing file and leave
                    // localdbconn null, so a later call retries the connect.
                    throw new RuntimeException("UltraliteJ encountered error : " + e);
                }
            } catch (Exception e) {
                Log.e("No locale DB","local database does not exist");
                localdbconn = DatabaseManager.createDatabase(config);
                createLocalDatabase(localdbconn);
            }
        }
        return localdbconn;
    }

    /**
     * Builds the replica file name as server.port.package.rep, replacing ? : / \ * " < > | and
     * space in the package with underscores. Example: server host1, port 2480 and package
     * crm:1/app give host1.2480.crm_1_app.rep, or Sales_host1.2480.crm_1_app.rep when the
     * application name is Sales. The package name must be non-null, since replace is called on it.
     */
    public String getDBName(Profile profile) {
        String server = profile.getServerName();
        int port = profile.getServerPort();
        String pname = profile.getPackage();
        String cname = pname.replace('?', '_').replace(':', '_').replace('/', '_')
                                 .replace('\\', '_').replace('*', '_').replace('"', '_')
                                 .replace('<', '_').replace('>', '_').replace('|', '_')
                                 .replace(' ', '_');
        String dbfile = server + "." + port + "." + cname + ".rep";
        // Prefix with the application name when one is set
        String applicationName = DatabaseConfig.getApplicationName();
        if (applicationName != null && !applicationName.equals("")) {
            dbfile = applicationName + "_" + dbfile;
        }
        return (dbfile);
    }

    /**
     * Returns the cached connection for the profile's file name, opening it with the same password
     * and page-size rules as the local database. Unlike getLocalConnection, any connect failure
     * creates an empty database without creating tables. The new connection is then cached under
     * the file name.
     */
    private Connection getConnection(Profile profile) throws ULjException {
        String dbfile = getDBName(profile);
        Connection connection = (Connection)connCache.get(dbfile);
        if (connection == null) {
            Configuration config = createConfiguration(dbfile);
            String dbPassword = DatabaseConfig.getPassword();
            if (dbPassword != null && !dbPassword.equals("")) {
                config.setPassword(dbPassword);
            }
            config.setPageSize(DatabaseConfig.getPageSize());
            try {
                connection = DatabaseManager.connect(config);
            } catch (Exception e) {
                Log.e("No locale DB","local database does not exist");
                connection = DatabaseManager.createDatabase(config);
            }
            connCache.put(dbfile, connection);
        }
        return connection;
    }

    /**
     * Delegates to ConfigurationCreater, so local and replica databases build their configuration
     * through the same call.
     */
    private Configuration createConfiguration(String configStoreName) throws ULjException {
        return ConfigurationCreater.createConfiguration(configStoreName);
    }

    /**
     * Creates the profile and property tables, committing after each statement so the first table
     * stays even if the second fails. pname and the property name are unique, and uagid defaults
     * to newid(). An UltraliteJ failure is rethrown as PersistenceException; the same connection
     * is returned.
     */
    protected static Connection createLocalDatabase (Connection conn) throws ULjException  {
        StringList sqls = new StringList();
        sqls.add("create table  \"profile\" ( \"uagid\" uniqueidentifier not null default newid() , \"pname\" varchar(50) not null unique, \"mlserver\" varchar(256) , \"mlport\" integer , \"mlstreamtype\" varchar(10), \"mlstreamparams\" varchar(256), \"rid\" integer , \"username\"  varchar(128) ,"
+ "\"password\" varchar(128) , \"uahost\" varchar(256) , \"active\" bit , \"ridName\" varchar(256) not null, \"uaauthprotocol\" varchar(10), \"encryptionkey\" varchar(128),primary key(\"uagid\"))");

        sqls.add("create table  \"property\" ( \"uagid\" uniqueidentifier not null default newid() , \"name\" varchar(256) not null unique , \"value\" varchar(256) ,primary key(\"uagid\"))");
        try {
            PreparedStatement ps = null;
            for (String sql : sqls) {

                try {
                    ps = conn.prepareStatement(sql);
                    ps.execute();
                    conn.commit();
                } finally {
                    ps.close();
                }

            }
        } catch (ULjException ex) {
            throw new PersistenceException(ex.getMessage(), ex);
        }
        return conn;
    }

    /**
     * Deletes the row whose uagid matches the profile's id and commits; an id with no row deletes
     * nothing. Any failure is rethrown as RuntimeException.
     */
    public synchronized void deleteProfile(Profile profile) {
        PreparedStatement ps = null;
        try {
            try {
                Connection conn = getLocalConnection();

                ps = conn.prepareStatement("DELETE FROM profile WHERE uagid = ?");
                ps.set(1, (UUIDValue) profile.getId().getObject());
                ps.execute();
                conn.commit();
            } finally {
                if (ps != null) {
                    ps.close();
                }
            }
        } catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            throw new RuntimeException("UltraliteJ Exception: " + e.getMessage());
        }
    }

    /**
     * Marks this profile as the only active one. The first update clears every active flag, the
     * second sets the flag on this profile's row, and one commit covers both. If no row has this
     * id, no profile is left active.
     */
    public synchronized void saveActiveProfile(Profile profile) {
        PreparedStatement ps = null;
        try {
            try {
                Connection conn = getLocalConnection();
                ps = conn.prepareStatement("UPDATE profile SET  active = ? WHERE active = ?");
                ps.set(1, false);
                ps.set(2, true);
                ps.execute();
                // Closed here because ps is reassigned next and the finally block closes only the
                // last statement.
                ps.close();
                ps = conn.prepareStatement("UPDATE profile SET  active = ? WHERE uagid = ?");
                ps.set(1, true);
                ps.set(2, (UUIDValue) profile.getId().getObject());
                ps.execute();
                conn.commit();
                mAppsCache.clear();
            } finally {
                if (ps != null) {
                    ps.close();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("UltraliteJ Exception: " + e.getMessage());
        }
    }

    /**
     * Updates the row whose uagid matches the profile's id, or inserts a new row when none
     * matches, then commits. An existing row's encryption key cannot change: a null key on the
     * profile skips the check, an equal key passes, and a different key throws. Example: with
     * stored key k1, profile key k2 throws, while profile key null updates the other columns and
     * leaves k1 in place.
     */
    public synchronized void saveProfile(Profile profile) throws Exception {
        PreparedStatement pst = null;
        PreparedStatement ps = null;
        Connection conn = getLocalConnection();
        pst = conn.prepareStatement("SELECT uagid, encryptionkey FROM profile WHERE uagid = ?");
        pst.set(1, (UUIDValue)profile.getId().getObject());
        try {
        ResultSet rs = pst.executeQuery();

        if (rs.next()) {
            if (profile.getDatabaseEncryptionKey() == null || profile.getDatabaseEncryptionKey().equals(rs.getString(2))) {
            // The update leaves encryptionkey and active untouched. The sync protocol goes into
            // mlstreamtype and the package into ridName.
            ps = conn.prepareStatement("UPDATE profile SET pname = ?, " +
                   "mlserver = ?, mlport = ?, uaauthprotocol = ?, " +
                   "mlstreamparams = ?, rid = ?, " +
                   "username = ?, password = ?, uahost = ?, ridName = ?, mlstreamtype = ? WHERE uagid = ?");

            ps.set(1, profile.getName());
            ps.set(2, profile.getServerName());
            ps.set(3, profile.getServerPort());
            // Placeholders 4, 5 and 9 (uaauthprotocol, mlstreamparams, uahost) are written as empty
            // strings.
            ps.set(4, "");
            ps.set(5, "");
            ps.set(6, profile.getUnwiredAcceleratorResourceId());
            ps.set(7, profile.getUnwiredAcceleratorUserName());
            ps.set(8, profile.getUnwiredAcceleratorPassword());
            ps.set(9, "");
            ps.set(10, profile.getPackage());
            ps.set(11, profile.getSyncProtocol());

            ps.set(12, (UUIDValue)profile.getId().getObject());

            ps.execute();
            } else {
                throw new RuntimeException("Encryption Key should not be changed:");
            }
        } else {
            ps = conn.prepareStatement("INSERT INTO profile (uagid, pname, mlserver, mlport, uaauthprotocol, " +
                                       "mlstreamparams, rid, username, password, uahost, "
                + "active, ridName, mlstreamtype, encryptionkey) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            // A new id is generated and stored on the profile before binding. An inserted profile
            // therefore gets a fresh key whatever its id held before, including the default empty
            // UUID.
            UUID profileId = UUID.generateUUID();
            profile.setId(profileId);
            ps.set(1, (UUIDValue)profileId.getObject());
            ps.set(2, profile.getName());
            ps.set(3, profile.getServerName());
            ps.set(4, profile.getServerPort());
            // Positions 5, 6 and 10 are the same three columns the update writes as empty strings.
            ps.set(5, "");
            ps.set(6, "");
            ps.set(7, profile.getUnwiredAcceleratorResourceId());
            ps.set(8, profile.getUnwiredAcceleratorUserName());
            ps.set(9, profile.getUnwiredAcceleratorPassword());
            ps.set(10, "");
            // New profiles start inactive; saveActiveProfile sets the flag.
            ps.set(11, false);
            ps.set(12, profile.getPackage());
            ps.set(13, profile.getSyncProtocol());
            ps.set(14, profile.getDatabaseEncryptionKey());

            ps.execute();
        }

        conn.commit();
        mAppsCache.clear();
        } finally {
            if (pst != null) {
                pst.close();
            }
            if (ps != null) {
                ps.close();
            }
        }
    }

    /**
     * Inserts or updates the value stored under name, then commits. Rows are keyed by name alone,
     * so one name holds one value across all profiles; the unique constraint on name would reject
     * a second row.
     */
    public void setProperty(Profile profile, String name, String value) {
        PreparedStatement ps = null;
        PreparedStatement psSelect = null;
        try {
            try {
                Connection conn = getLocalConnection();
                boolean exists = false;
                psSelect = conn.prepareStatement("SELECT name FROM property WHERE name = ?");
                psSelect.set(1, name);
                ResultSet rs = psSelect.executeQuery();
                if (rs.next()) {
                    exists = true;
                }
                if (exists) {
                    ps = conn.prepareStatement("UPDATE property SET value = ? WHERE name = ?");
                    ps.set(1, value);
                    ps.set(2, name);
                    ps.execute();
                } else {
                    // The positional insert relies on the column order uagid, name, value from
                    // createLocalDatabase.
                    ps = conn.prepareStatement("INSERT INTO property VALUES (?, ?, ?)");
                    ps.set(1, (UUIDValue) UUID.generateUUID().getObject());
                    ps.set(2, name);
                    ps.set(3, value);
                    ps.execute();
                }
                conn.commit();
            } finally {
                if (ps != null) {
                    ps.close();
                }
                if (psSelect != null) {
                    psSelect.close();
                }
            }
        } catch (ULjException e) {
            throw new RuntimeException("UltraliteJ Exception: " + e.getMessage());
        }
    }

    /**
     * Returns the value stored under name, or null when no row exists or the stored value is null.
     * UltraliteJ errors are rethrown as RuntimeException.
     */
    public String getProperty(Profile profile, String name) {
        try {
            Connection conn = getLocalConnection();
            PreparedStatement ps = conn.prepareStatement("SELECT value FROM property WHERE name = ?");
            String value = null;
            try {
                ps.set(1, name);
                ResultSet rs = ps.executeQuery();
                if (rs.next()) {
                    value = rs.getString(1);
                }
            } finally {
                if (ps != null) {
                    ps.close();
                }
            }
            return value;
        } catch (ULjException e) {
            throw new RuntimeException("UltraliteJ Exception: " + e.getMessage());
        }
    }
}
