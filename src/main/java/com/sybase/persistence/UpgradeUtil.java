/*
 * Tracks the schema version stored in the local database and runs the MBS upgrade that adds length
 * columns for big binary and big string attributes. upgradeSchema gets the current version from
 * checkVersion. For MBS sync, checkVersion reads the version through retrieveSchemaVersionFromDb,
 * which caches it per package name in a static map and creates the schema_version table at version
 * 0 when the table is absent. For an MBS database below version 1, upgradeSchema builds ALTER
 * TABLE statements from the entity metadata, runs them on a write connection and then records
 * version 1 through updateSchemaVersion, between the callback handler's before and after hooks.
 * Each method that acquires a connection from the delegate releases it in a finally block.
 */
package com.sybase.persistence;

import android.util.Log;

import com.welredex.ultralitejni12.PreparedStatement;
import com.welredex.ultralitejni12.ULjException;
import com.sybase.afx.ulj.ConnectionUtil;
import com.sybase.afx.ulj.StatementUtil;
import com.sybase.collections.StringList;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.AttributeMetaDataList;
import com.sybase.reflection.DataType;
import com.sybase.reflection.DatabaseMetaData;
import com.sybase.reflection.EntityMetaData;
import com.sybase.reflection.EntityMetaDataList;
import com.sybase.reflection.NoSuchAttributeException;
import com.sybase.sup.client.persistence.ContextRepository;
import com.sybase.sup.client.persistence.DatabaseDelegate;

import java.util.HashMap;
import java.util.Map;

/*
 * Looks up and upgrades the schema version stored in the local db.
 * MBS schema: version 0, or version 1 (adds BigData length columns)
 * RBS schema: version 2
 */
public class UpgradeUtil {

    public static final int MBS_DATABASE_SCHEMA_VERSION_0 = 0;
    public static final int MBS_DATABASE_SCHEMA_VERSION_1 = 1;
    
    /**
     * Equal to version 1, so an MBS database that checkVersion finds missing is treated as already
     * upgraded.
     */
    public static final int MBS_DATABASE_SCHEMA_LATEST_VERSION = MBS_DATABASE_SCHEMA_VERSION_1;
    public static final int RBS_DATABASE_SCHEMA_LATEST_VERSION = 2;
    
    /**
     * Static and shared by every call in the process, keyed by the delegate's full package name,
     * so a version is read from the database at most once per package unless a read fails.
     */
    private static final Map<String, Integer> DATABASE_VERSION_MAP = new HashMap<String, Integer>();
    
    /**
     * For MBS sync, a missing database reports version 1 so that no ALTER statements run, while an
     * existing database reports its stored version. Any other sync type gets 2 without touching
     * the database.
     */
    private static int checkVersion(DatabaseDelegate dbDelegate) {
        ContextRepository cr = ContextRepository.getInstance();
        
        if (cr.getSyncType() == ContextRepository.SyncType.MBS) {
            if (!dbDelegate.databaseExists()) {
                return MBS_DATABASE_SCHEMA_LATEST_VERSION;
            }
            
            return retrieveSchemaVersionFromDb(dbDelegate);
        }
        
        return RBS_DATABASE_SCHEMA_LATEST_VERSION;
    }
    
    /**
     * Scans every row of systable until a table_name matches schema_version, ignoring case. The
     * result set and the query are closed in the finally block even when the scan throws.
     */
    private static boolean checkVersionTableExists(final ConnectionWrapper conn) {

        boolean found = false;
        ResultSetWrapper rs = null;
        ManagedQuery mq = null;
        try {
            String sql = "select table_name from systable";
            mq = ManagedQuery.prepare(conn, sql);
            rs = mq.execute();
            while (rs.next()) {
                if (rs.getString(1, "").equalsIgnoreCase("schema_version")) {
                    found = true;
                    break;
                }
            }
        } finally {
            if (rs != null)
                rs.close();
            if (mq != null)
                mq.close();
        }
        return found;
    }

    private static void createVersionTable(final ConnectionWrapper conn) {
        
        ManagedStatement mq = null;
        try {
            // version is the primary key, so the table can hold a given version number at most
            // once.
            String sql = "create table \"schema_version\"(\"version\" integer, primary key(\"version\"))";
            mq = ManagedStatement.prepare(conn, sql);
            mq.execute();
        } finally {
            if (mq != null)
                mq.close();
        }
    }

    /**
     * Returns the cached value when there is one. Otherwise it opens a write connection and either
     * creates the table and stores 0, or reads the stored value. The result is then cached under
     * the package name.
     */
    public static int retrieveSchemaVersionFromDb(final DatabaseDelegate dbDelegate) {
        final String packageName = dbDelegate.getFullPackageName();
        Integer iVersion = DATABASE_VERSION_MAP.get(packageName);
        int version;
        if (iVersion != null) {
            version = iVersion.intValue();
        } else {
            // This 0 is returned both for a newly created table and for an existing table with no
            // rows.
            version = MBS_DATABASE_SCHEMA_VERSION_0;
            ConnectionWrapper conn = dbDelegate.acquireDBWriteConnection();
            try {
                if (!checkVersionTableExists(conn)) {
                    createVersionTable(conn);
                    persistSchemaVersionToDb(conn, version);
                } else {
                    ResultSetWrapper rs = null;
                    ManagedQuery mq = null;
                    try {
                        final String sql = "select version from schema_version";
                        mq = ManagedQuery.prepare(conn, sql);
                        rs = mq.execute();
                        // Each row overwrites version, so with several rows the last row returned
                        // wins, and the SQL has no ORDER BY.
                        while (rs.next()) {
                            version = rs.getInt(1, "");
                        }
                    } finally {
                        if (rs != null)
                            rs.close();
                        if (mq != null)
                            mq.close();
                    }
                }
                // Reached only when the create or the read succeeded, so after an exception the
                // next call queries the database again.
                DATABASE_VERSION_MAP.put(packageName, version);
            } finally {
                if (conn != null)
                    dbDelegate.releaseDBConnection();
            }
        }
        return version;
    }
    
    /**
     * Compares newVersion with the stored or cached version. A higher stored version throws, an
     * equal one does nothing, and a lower one is replaced. For example, stored 0 and newVersion 1
     * runs the statement for 1 and caches 1.
     */
    public static void updateSchemaVersion(final DatabaseDelegate dbDelegate, final int newVersion) {
        int version = retrieveSchemaVersionFromDb(dbDelegate);
        if (version > newVersion) {
            throw new PersistenceException("Can not downgrade schema version");
        } else if (version < newVersion) {
            ConnectionWrapper conn = dbDelegate.acquireDBWriteConnection();
            try {
                persistSchemaVersionToDb(conn, newVersion);
                DATABASE_VERSION_MAP.put(dbDelegate.getFullPackageName(), newVersion);
            } finally {
                if (conn != null)
                    dbDelegate.releaseDBConnection();
            }
        }
    }

    /**
     * Runs whatever SQL DatabaseDelegate builds for the version and logs it at debug level before
     * executing it.
     */
    private static void persistSchemaVersionToDb(final ConnectionWrapper conn, final int newVersion) {
        ManagedStatement mq = null;
        try {
            final String sql = DatabaseDelegate.getInsertSchemaVersionStatement(newVersion);
            Log.d("persistSchemaVersionToDb", sql);
            mq = ManagedStatement.prepare(conn, sql);
            mq.execute();
        } finally {
            if (mq != null)
                mq.close();
        }
    }
    
    // the following code is for upgrade schema.
    public static void upgradeSchema(DatabaseDelegate dbDelegate) {
        // Start time for the duration logged at the end; other sync types log it too.
        long current = System.currentTimeMillis();
        int currentVersion = checkVersion(dbDelegate);
        ContextRepository cr = ContextRepository.getInstance();
        
        if (cr.getSyncType() == ContextRepository.SyncType.MBS) {
            // Called with the current and target versions before any change, even when nothing
            // will be altered.
            dbDelegate.getCallbackHandler().beforeSchemaUpgrade(currentVersion, MBS_DATABASE_SCHEMA_LATEST_VERSION);
    
            /*
             * need to add length column(s) to existing tables and their _os tables if needed.
             */
            
            if (currentVersion < MBS_DATABASE_SCHEMA_VERSION_1) {
                // add bigData column
                DatabaseMetaData dbMetadata = dbDelegate.getMetaData();
                EntityMetaDataList entityList = dbMetadata.getEntityList();
                ConnectionWrapper conn = dbDelegate.acquireDBWriteConnection();
                // Every statement is built before any is executed, so a missing length attribute
                // throws before any column is added.
                StringList sqls = new StringList();
                String attributeName, columnName, columnType, table, sql1, sql2;
                boolean needOsColumn;
                
                for (EntityMetaData entityMetaData : entityList) {
                    AttributeMetaDataList attrList = entityMetaData.getAttributes();
                    for (AttributeMetaData attributeMetaData : attrList) {
                        int typeCode = attributeMetaData.getDataType().getCode();
                        // Only big binary and big string attributes get a length column. Each
                        // needs a companion attribute named <name>Length, whose column and column
                        // type are added.
                        if ((typeCode == DataType.BIG_BINARY) || (typeCode == DataType.BIG_STRING)) {
                            try {
                                attributeName = attributeMetaData.getName();
                                // For an attribute named photo this looks up photoLength and uses
                                // that attribute's column name and column type.
                                AttributeMetaData lengthAtt = entityMetaData.getAttribute(attributeName + "Length");
                                columnName = lengthAtt.getColumn();
                                columnType = lengthAtt.getColumnType();
                                
                                table = entityMetaData.getTable();
                                sql1 = getAlterTableSql(table, columnName, columnType);
                                sqls.addThis(sql1);
                                
                                // Entities with a pending attribute also have an _os table, which
                                // gets the same column.
                                needOsColumn = (entityMetaData.tryGetAttribute("pending") != null);
                                if (needOsColumn) {
                                    // Inserts _os before the last character of the table name, so
                                    // "orders" in quotes becomes "orders_os" in quotes. An empty
                                    // table name would throw at charAt.
                                    table = table.substring(0, table.length() - 1) + "_os" + table.charAt(table.length() - 1);
                                    sql2 = getAlterTableSql(table, columnName, columnType);
                                    sqls.addThis(sql2);
                                }
                                
                            } catch (NoSuchAttributeException nsae) {
                                Log.d("BigData", "Exception while retrieve length column name from class metadata.", nsae);
                                throw new PersistenceException(nsae);
                            }
                        }
                    }
                }
                try {
                    // Holds the wrapper's monitor so that other code synchronizing on the same
                    // connection cannot interleave with the ALTER statements.
                    synchronized(conn) {
                        PreparedStatement ps = null;
                        for (String sql : sqls) {
                            try {
                                ps = StatementUtil.prepareStatement(conn, sql);
                                ps.execute();
                                // Commits after each statement, so columns added earlier stay in
                                // place if a later statement fails.
                                ConnectionUtil.autoCommit(conn);
                                Log.d("upgrade database schema: ", "execute : " + sql);
                            } catch (ULjException ex) {
                                // Wraps the checked ULjException in PersistenceException, keeping
                                // its message.
                                throw new PersistenceException(ex.getMessage(), ex);
                            } finally {
                                if (ps != null)
                                    try {
                                        // The statement is closed after each loop pass, and a
                                        // close failure is also wrapped in PersistenceException.
                                        ps.close();
                                    } catch (ULjException ex) {
                                        throw new PersistenceException(ex.getMessage(), ex);
                                    }
                            }
                        }
                    }
                } finally {
                    if (conn != null)
                        dbDelegate.releaseDBConnection();
                }
            }
            
            // Runs even when no ALTER was needed, and changes nothing when the stored version is
            // already 1.
            updateSchemaVersion(dbDelegate, MBS_DATABASE_SCHEMA_VERSION_1);
            dbDelegate.getCallbackHandler().afterSchemaUpgrade(currentVersion, MBS_DATABASE_SCHEMA_LATEST_VERSION);
        }
        
        Log.d("UpgradeUtil", "upgrade takes : " + (System.currentTimeMillis() - current) + "ms");
    }
    
    /**
     * Produces, for example, ALTER TABLE t ADD c integer DEFAULT '-1'. The default is always the
     * quoted literal -1, whatever the column type.
     */
    private static String getAlterTableSql(String tableName, String columnName, String columnType) {
        StringBuilder sb = new StringBuilder();
        // Names are appended verbatim, so any quoting must already be part of the metadata values.
        sb.append("ALTER TABLE ").append(tableName).append(" ADD ").append(columnName).append(" ").append(columnType).append(" DEFAULT '-1'");
        return sb.toString();
    }
    
}
