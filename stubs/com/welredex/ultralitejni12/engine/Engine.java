// Stand-in for the native database engine behind the com.welredex.ultralitejni12 JNI wrapper
// (the library ultralitej12, which cannot be had). The stand-in library stubs/native/ultralitej12.c
// hands each native method on to the static methods of this class, which run the SQL on SQLite
// through sqlite-jdbc. Handles are int ids into the tables below.
package com.welredex.ultralitejni12.engine;

import java.io.File;
import java.sql.SQLException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class Engine {

    /** Tables the engine keeps for itself (publications, synchronize clauses, download times, upload copies). */
    static final String SIDE_TABLE_PREFIX = "__ul_";

    private static final AtomicInteger _next_id = new AtomicInteger( 1 );
    private static final Map<Integer, EngineConnection> _connections = new ConcurrentHashMap<Integer, EngineConnection>();
    private static final Map<Integer, EngineStatement> _statements = new ConcurrentHashMap<Integer, EngineStatement>();

    private Engine() {
    }

    // database

    /** Opens an existing database; -954 when the file is missing. */
    public static int connect( String connection_string ) throws EngineException {
        String path = databaseFile( connection_string );
        if( !new File( path ).isFile() ) {
            throw new EngineException( -954, path );
        }
        return register( new EngineConnection( path ) );
    }

    public static int createDatabase( String connection_string, String creation_string ) throws EngineException {
        String path = databaseFile( connection_string );
        File parent = new File( path ).getAbsoluteFile().getParentFile();
        if( parent != null ) {
            parent.mkdirs();
        }
        return register( new EngineConnection( path ) );
    }

    /** Deletes the database file; -651 if it cannot be deleted. */
    public static void dropDatabase( String connection_string ) throws EngineException {
        String path = databaseFile( connection_string );
        File db = new File( path );
        if( !db.isFile() ) {
            throw new EngineException( -954, path );
        }
        if( !db.delete() ) {
            throw new EngineException( -651, path );
        }
        for( String suffix : new String[]{ "-wal", "-shm", "-journal" } ) {
            new File( path + suffix ).delete();
        }
    }

    // connection

    public static void release( int conn ) throws EngineException {
        EngineConnection c = _connections.remove( conn );
        if( c == null ) {
            throw new EngineException( -908, null );
        }
        for( Map.Entry<Integer, EngineStatement> e : _statements.entrySet() ) {
            if( e.getValue().connection() == c ) {
                _statements.remove( e.getKey() );
                e.getValue().close();
            }
        }
        c.close();
    }

    public static void commit( int conn ) throws EngineException {
        connection( conn ).commit();
    }

    public static void rollback( int conn ) throws EngineException {
        connection( conn ).rollback();
    }

    /** Prepares a statement; a missing table is reported here (-141). */
    public static int prepare( int conn, String sql ) throws EngineException {
        if( sql == null ) {
            throw new EngineException( -735, null );
        }
        EngineStatement s = new EngineStatement( connection( conn ), sql );
        int id = _next_id.getAndIncrement();
        _statements.put( id, s );
        return id;
    }

    public static String newUuid() {
        return UUID.randomUUID().toString();
    }

    /** Milliseconds of the last download of the publication, 0 for never. */
    public static long lastDownloadTime( int conn, String publication ) throws EngineException {
        return connection( conn ).lastDownloadTime( publication );
    }

    /**
     * Synchronizes with the server named in the parameters (JniSyncParms form: key=value lines),
     * reporting progress to the observer with its result object (both may be null).
     */
    public static void synchronize( int conn, String parms, Object observer, Object observerResult, byte[] certificates )
                                   throws EngineException {
        new EngineSync( connection( conn ), parms, observer, observerResult ).run();
    }

    /** Values of the last synchronization in the order JniSyncResult.fill reads them. */
    public static Object[] syncResult( int conn ) throws EngineException {
        return connection( conn ).syncResult;
    }

    // statement

    public static long execute( int stmt, Object[] parms ) throws EngineException {
        return statement( stmt ).execute( parms );
    }

    /** Element 0: column names; then one array of values per row. */
    public static Object[][] executeQuery( int stmt, Object[] parms ) throws EngineException {
        return statement( stmt ).executeQuery( parms );
    }

    public static void closeStatement( int stmt ) {
        EngineStatement s = _statements.remove( stmt );
        if( s != null ) {
            s.close();
        }
    }

    // support

    private static int register( EngineConnection c ) {
        int id = _next_id.getAndIncrement();
        _connections.put( id, c );
        return id;
    }

    private static EngineConnection connection( int id ) throws EngineException {
        EngineConnection c = _connections.get( id );
        if( c == null ) {
            throw new EngineException( -908, null );
        }
        return c;
    }

    private static EngineStatement statement( int id ) throws EngineException {
        EngineStatement s = _statements.get( id );
        if( s == null ) {
            throw new EngineException( -908, null );
        }
        return s;
    }

    /** The DBF value of a "KEY=value;..." connection string. */
    static String databaseFile( String connection_string ) throws EngineException {
        if( connection_string != null ) {
            for( String part : connection_string.split( ";" ) ) {
                int eq = part.indexOf( '=' );
                if( eq > 0 && part.substring( 0, eq ).trim().equalsIgnoreCase( "DBF" ) ) {
                    return part.substring( eq + 1 ).trim();
                }
            }
        }
        throw new EngineException( -954, connection_string );
    }

    /** Maps an SQLite error to the SQLCODE and message parameters callers expect. */
    static EngineException error( SQLException e ) {
        String msg = e.getMessage() == null ? "" : e.getMessage();
        String detail = msg;
        int open = msg.indexOf( '(' );
        if( msg.startsWith( "[" ) && open >= 0 && msg.endsWith( ")" ) ) {
            detail = msg.substring( open + 1, msg.length() - 1 );
        }
        String after = detail.indexOf( ": " ) >= 0 ? detail.substring( detail.indexOf( ": " ) + 2 ) : detail;
        if( detail.startsWith( "no such table" ) ) {
            return new EngineException( -141, unqualified( after ) );
        }
        if( detail.startsWith( "no such column" ) ) {
            return new EngineException( -143, after );
        }
        if( detail.startsWith( "UNIQUE constraint failed" ) || detail.startsWith( "PRIMARY KEY must be unique" ) ) {
            String table = after.indexOf( '.' ) > 0 ? after.substring( 0, after.indexOf( '.' ) ) : after;
            boolean primary = msg.contains( "SQLITE_CONSTRAINT_PRIMARYKEY" );
            return primary ? new EngineException( -193, table, after, null ) : new EngineException( -196, after, table, null );
        }
        if( detail.startsWith( "NOT NULL constraint failed" ) ) {
            int dot = after.indexOf( '.' );
            return new EngineException( -195, after.substring( dot + 1 ), dot > 0 ? after.substring( 0, dot ) : null, null );
        }
        if( detail.contains( "syntax error" ) ) {
            int near = detail.indexOf( "near \"" );
            return new EngineException( -131, near >= 0 ? detail.substring( near + 6, detail.indexOf( '"', near + 6 ) ) : detail );
        }
        if( detail.contains( "already exists" ) ) {
            return new EngineException( -110, detail );
        }
        return new EngineException( -300, detail );
    }

    private static String unqualified( String name ) {
        return name.startsWith( "main." ) ? name.substring( 5 ) : name;
    }
}
