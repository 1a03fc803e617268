// Stand-in for the native database engine behind the com.welredex.ultralitejni12 JNI wrapper:
// one connection to a database file, kept in SQLite's autocommit mode. A transaction is begun
// (BEGIN IMMEDIATE) before the first change and lasts until commit or rollback; reads outside it
// hold no transaction open; DDL commits the open transaction and itself.
package com.welredex.ultralitejni12.engine;

import org.sqlite.Function;
import org.sqlite.SQLiteConfig;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

final class EngineConnection {

    static final String PUBLICATION_TABLE = Engine.SIDE_TABLE_PREFIX + "publication";
    static final String SYNC_TABLE = Engine.SIDE_TABLE_PREFIX + "sync_table";
    static final String DOWNLOAD_TIME_TABLE = Engine.SIDE_TABLE_PREFIX + "download_time";

    EngineConnection( String path ) throws EngineException {
        try {
            SQLiteConfig config = new SQLiteConfig();
            config.setBusyTimeout( 10000 );
            config.setJournalMode( SQLiteConfig.JournalMode.WAL );
            _conn = DriverManager.getConnection( "jdbc:sqlite:" + path, config.toProperties() );
            Function.create( _conn, "newid", new Function() {
                protected void xFunc() throws SQLException {
                    result( UUID.randomUUID().toString() );
                }
            } );
        }
        catch( SQLException e ) {
            throw new EngineException( -974, path );
        }
    }

    Connection jdbc() {
        return _conn;
    }

    /** Called before a statement that changes data. */
    synchronized void beginChange() throws SQLException {
        if( !_in_transaction ) {
            run( "BEGIN IMMEDIATE" );
            _in_transaction = true;
        }
    }

    /** Called before DDL, which commits the work done so far. */
    synchronized void beginDdl() throws SQLException {
        if( _in_transaction ) {
            run( "COMMIT" );
            _in_transaction = false;
        }
    }

    synchronized void commit() throws EngineException {
        if( _in_transaction ) {
            try {
                run( "COMMIT" );
            }
            catch( SQLException e ) {
                throw Engine.error( e );
            }
            _in_transaction = false;
        }
    }

    synchronized void rollback() throws EngineException {
        if( _in_transaction ) {
            _in_transaction = false;
            try {
                run( "ROLLBACK" );
            }
            catch( SQLException e ) {
                throw Engine.error( e );
            }
        }
    }

    /** Rolls back uncommitted work and closes the database. */
    synchronized void close() {
        try {
            rollback();
        }
        catch( EngineException ignored ) {
        }
        try {
            _conn.close();
        }
        catch( SQLException ignored ) {
        }
    }

    /** Keeps what CREATE PUBLICATION declares, for synchronization. */
    synchronized void createPublication( String name, List<String> tables ) throws EngineException {
        try {
            beginDdl();
            run( "create table if not exists \"" + PUBLICATION_TABLE + "\"(\"publication\" text not null,"
                 + " \"table_name\" text not null, primary key(\"publication\", \"table_name\"))" );
            for( String table : tables ) {
                putRow( PUBLICATION_TABLE, name, table );
            }
        }
        catch( SQLException e ) {
            throw Engine.error( e );
        }
    }

    /** Keeps the synchronize clause of CREATE TABLE (download, off, ...). */
    synchronized void recordSyncTable( String table, String mode ) throws SQLException {
        run( "create table if not exists \"" + SYNC_TABLE + "\"(\"table_name\" text primary key, \"mode\" text not null)" );
        putRow( SYNC_TABLE, table, mode );
    }

    synchronized long lastDownloadTime( String publication ) throws EngineException {
        try {
            if( !hasTable( DOWNLOAD_TIME_TABLE ) ) {
                return 0;
            }
            return queryLong( "select \"time\" from \"" + DOWNLOAD_TIME_TABLE + "\" where \"publication\" = ?",
                              Arrays.<Object>asList( publication == null ? "" : publication ) );
        }
        catch( SQLException e ) {
            throw Engine.error( e );
        }
    }

    /** Names of the declared publications. */
    List<String> publicationNames() throws EngineException {
        List<String> names = new ArrayList<String>();
        try {
            if( hasTable( PUBLICATION_TABLE ) ) {
                for( String[] row : rows( "select \"publication\" from \"" + PUBLICATION_TABLE + "\" order by rowid" ) ) {
                    if( !names.contains( row[0] ) ) {
                        names.add( row[0] );
                    }
                }
            }
            return names;
        }
        catch( SQLException e ) {
            throw Engine.error( e );
        }
    }

    /** The existing tables of the publications, each once, in the order declared. */
    List<String> publicationTables( List<String> publications ) throws EngineException {
        List<String> tables = new ArrayList<String>();
        try {
            if( hasTable( PUBLICATION_TABLE ) ) {
                for( String[] row : rows( "select \"publication\", \"table_name\" from \"" + PUBLICATION_TABLE + "\" order by rowid" ) ) {
                    String table = publications.contains( row[0] ) ? tableNamed( row[1] ) : null;
                    if( table != null && !tables.contains( table ) ) {
                        tables.add( table );
                    }
                }
            }
            return tables;
        }
        catch( SQLException e ) {
            throw Engine.error( e );
        }
    }

    /** False for tables created "synchronize download" or "synchronize off". */
    boolean uploads( String table ) throws SQLException {
        if( hasTable( SYNC_TABLE ) ) {
            for( String[] row : rows( "select \"table_name\", \"mode\" from \"" + SYNC_TABLE + "\"" ) ) {
                if( row[0].equalsIgnoreCase( table ) ) {
                    return !row[1].equals( "download" ) && !row[1].equals( "off" );
                }
            }
        }
        return true;
    }

    /** The table's name as created (compared case-insensitively), null if there is none; side tables are not found. */
    String tableNamed( String name ) throws SQLException {
        for( String[] row : rows( "select name from sqlite_master where type = 'table'" ) ) {
            if( row[0].equalsIgnoreCase( name ) && !row[0].startsWith( Engine.SIDE_TABLE_PREFIX ) && !row[0].startsWith( "sqlite_" ) ) {
                return row[0];
            }
        }
        return null;
    }

    List<String> columns( String table ) throws SQLException {
        List<String> names = new ArrayList<String>();
        for( String[] row : rows( "select name from pragma_table_info(" + literal( table ) + ") order by cid" ) ) {
            names.add( row[0] );
        }
        return names;
    }

    List<String> primaryKey( String table ) throws SQLException {
        List<String> names = new ArrayList<String>();
        for( String[] row : rows( "select name from pragma_table_info(" + literal( table ) + ") where pk > 0 order by pk" ) ) {
            names.add( row[0] );
        }
        return names;
    }

    void recordDownloadTime( List<String> publications, long time ) throws SQLException {
        run( "create table if not exists \"" + DOWNLOAD_TIME_TABLE + "\"(\"publication\" text primary key, \"time\" integer not null)" );
        for( String p : publications ) {
            putRow( DOWNLOAD_TIME_TABLE, p, time );
        }
    }

    /** Writes a row of a two-column side table, replacing the row with the same key. */
    private void putRow( String sideTable, Object first, Object second ) throws SQLException {
        execute( "insert or replace into \"" + sideTable + "\" values (?, ?)", Arrays.asList( first, second ) );
    }

    /** Runs the statement with the arguments bound in order; returns the rows changed. */
    int execute( String sql, List<Object> args ) throws SQLException {
        PreparedStatement ps = _conn.prepareStatement( sql );
        try {
            for( int i = 0; i < args.size(); i++ ) {
                ps.setObject( i + 1, args.get( i ) );
            }
            return ps.executeUpdate();
        }
        finally {
            ps.close();
        }
    }

    /** The first column of the query's first row as a long, 0 if there is no row. */
    long queryLong( String sql, List<Object> args ) throws SQLException {
        PreparedStatement ps = _conn.prepareStatement( sql );
        try {
            for( int i = 0; i < args.size(); i++ ) {
                ps.setObject( i + 1, args.get( i ) );
            }
            ResultSet rs = ps.executeQuery();
            long n = rs.next() ? rs.getLong( 1 ) : 0;
            rs.close();
            return n;
        }
        finally {
            ps.close();
        }
    }

    private List<String[]> rows( String sql ) throws SQLException {
        List<String[]> rows = new ArrayList<String[]>();
        Statement st = _conn.createStatement();
        try {
            ResultSet rs = st.executeQuery( sql );
            int n = rs.getMetaData().getColumnCount();
            while( rs.next() ) {
                String[] row = new String[n];
                for( int i = 0; i < n; i++ ) {
                    row[i] = rs.getString( i + 1 );
                }
                rows.add( row );
            }
            rs.close();
        }
        finally {
            st.close();
        }
        return rows;
    }

    private static String literal( String text ) {
        return "'" + text.replace( "'", "''" ) + "'";
    }

    boolean hasTable( String name ) throws SQLException {
        PreparedStatement ps = _conn.prepareStatement( "select 1 from sqlite_master where type = 'table' and name = ?" );
        try {
            ps.setString( 1, name );
            ResultSet rs = ps.executeQuery();
            boolean found = rs.next();
            rs.close();
            return found;
        }
        finally {
            ps.close();
        }
    }

    void run( String sql ) throws SQLException {
        Statement st = _conn.createStatement();
        try {
            st.execute( sql );
        }
        finally {
            st.close();
        }
    }

    /** Values of the last synchronization, see Engine.syncResult. */
    Object[] syncResult = { 0, 0, null, 0, 0L, 0, 0L, 0, 0, 0, null, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE };

    private final Connection _conn;
    private boolean _in_transaction;
}
