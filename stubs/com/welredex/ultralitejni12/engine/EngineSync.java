// Stand-in for the native database engine behind the com.welredex.ultralitejni12 JNI wrapper:
// one synchronization with the mobile server's sync port, in the JSON exchange of
// stubs/sync-protocol.md. Changes since the last upload are found by comparing each uploaded
// table with a copy taken at the end of the previous synchronization ("__ul_up_<table>", hidden
// from SYSTABLE like the engine's other side tables). Upload, download and the new copies are
// one transaction.
package com.welredex.ultralitejni12.engine;

import com.sybase.afx.json.JsonObject;
import com.sybase.afx.json.JsonReader;
import com.sybase.afx.json.JsonWriter;
import com.sybase.afx.json.NumberValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

final class EngineSync {

    static final String UPLOAD_COPY_PREFIX = Engine.SIDE_TABLE_PREFIX + "up_";

    // observer states, numbered as the wrapper's callers map them
    private static final int STARTING = 0;
    private static final int CONNECTING = 1;
    private static final int SENDING_HEADER = 2;
    private static final int SENDING_TABLE = 3;
    private static final int FINISHING_UPLOAD = 5;
    private static final int RECEIVING_UPLOAD_ACK = 6;
    private static final int RECEIVING_TABLE = 7;
    private static final int COMMITTING_DOWNLOAD = 9;
    private static final int SENDING_DOWNLOAD_ACK = 11;
    private static final int DISCONNECTING = 12;
    private static final int DONE = 13;
    private static final int ERROR = 14;

    /** Stream error code when the server cannot be reached. */
    private static final int STREAM_ERROR_CONNECT = 1;

    EngineSync( EngineConnection conn, String parms, Object observer, Object observerResult ) {
        _conn = conn;
        _parms = SyncParameters.parse( parms );
        _observer = observer;
        _observer_result = observerResult;
    }

    /** Runs the synchronization; the outcome is left in the connection's syncResult. */
    void run() throws EngineException {
        synchronized( _conn ) {
            try {
                _conn.commit();
                progress( STARTING );
                List<String> publications = publications();
                List<String> tables = _conn.publicationTables( publications );
                _total_tables = tables.size();
                boolean done = false;
                try {
                    _conn.beginChange();
                    progress( CONNECTING );
                    progress( SENDING_HEADER );
                    List<Object> upload = new ArrayList<Object>();
                    List<String> uploaded = new ArrayList<String>();
                    for( String table : tables ) {
                        if( _conn.uploads( table ) ) {
                            upload.add( changes( table ) );
                            uploaded.add( table );
                        }
                    }
                    Map<String, Object> response = exchange( publications, upload );
                    progress( RECEIVING_UPLOAD_ACK );
                    authenticate( response );
                    for( Object t : list( response.get( "download" ) ) ) {
                        apply( map( t ) );
                    }
                    progress( COMMITTING_DOWNLOAD );
                    for( String table : uploaded ) {
                        copyForUpload( table );
                    }
                    if( !upload_only() ) {
                        _conn.recordDownloadTime( publications, System.currentTimeMillis() );
                    }
                    _conn.commit();
                    done = true;
                }
                catch( SQLException e ) {
                    throw Engine.error( e );
                }
                finally {
                    if( !done ) {
                        _conn.rollback();
                    }
                }
                _upload_ok = true;
                progress( SENDING_DOWNLOAD_ACK );
                progress( DISCONNECTING );
                progress( DONE );
                store();
            }
            catch( EngineException e ) {
                store();
                if( e.code != -299 ) {
                    try {
                        progress( ERROR );
                    }
                    catch( EngineException ignored ) {
                    }
                }
                throw e;
            }
            catch( RuntimeException e ) {
                store();
                throw e;
            }
        }
    }

    /** The requested publications as declared (names compare case-insensitively); -280 for an unknown one. */
    private List<String> publications() throws EngineException {
        List<String> names = new ArrayList<String>();
        String given = _parms.get( "publications" );
        List<String> declared = _conn.publicationNames();
        if( given == null || given.trim().isEmpty() ) {
            return declared;
        }
        for( String p : given.split( "," ) ) {
            String name = null;
            for( String d : declared ) {
                if( d.equalsIgnoreCase( p.trim() ) ) {
                    name = d;
                }
            }
            if( name == null ) {
                throw new EngineException( -280, p.trim() );
            }
            if( !names.contains( name ) ) {
                names.add( name );
            }
        }
        return names;
    }

    /** Rows inserted or updated and keys of rows deleted since the last copy of the table. */
    private Map<String, Object> changes( String table ) throws SQLException, EngineException {
        _current_table = table;
        progress( SENDING_TABLE );
        String copy = UPLOAD_COPY_PREFIX + table;
        boolean copied = _conn.hasTable( copy );
        List<Object> rows = query( "select * from " + quote( table )
                                   + ( copied ? " except select * from " + quote( copy ) : "" ) );
        List<Object> deletes = new ArrayList<Object>();
        if( copied ) {
            String keys = keyList( _conn.primaryKey( table ), table );
            deletes = query( "select " + keys + " from " + quote( copy ) + " except select " + keys + " from " + quote( table ) );
        }
        Map<String, Object> t = new LinkedHashMap<String, Object>();
        t.put( "table", table );
        t.put( "rows", rows );
        t.put( "deletes", deletes );
        _sent_rows += rows.size() + deletes.size();
        _synced_tables++;
        return t;
    }

    private String keyList( List<String> pk, String table ) throws SQLException {
        List<String> cols = pk.isEmpty() ? _conn.columns( table ) : pk;
        StringBuilder b = new StringBuilder();
        for( String c : cols ) {
            b.append( b.length() == 0 ? "" : "," ).append( quote( c ) );
        }
        return b.toString();
    }

    private List<Object> query( String sql ) throws SQLException {
        List<Object> rows = new ArrayList<Object>();
        Statement st = _conn.jdbc().createStatement();
        try {
            ResultSet rs = st.executeQuery( sql );
            ResultSetMetaData md = rs.getMetaData();
            while( rs.next() ) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                for( int i = 1; i <= md.getColumnCount(); i++ ) {
                    Object v = rs.getObject( i );
                    if( v instanceof Integer || v instanceof Short || v instanceof Byte ) {
                        v = Long.valueOf( ( (Number)v ).longValue() );
                    } else if( v instanceof Double ) {
                        v = new BigDecimal( v.toString() ); // sent in plain notation
                    } else if( v instanceof byte[] ) {
                        v = Base64.getEncoder().encodeToString( (byte[])v );
                    }
                    row.put( md.getColumnName( i ), v );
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

    /** Posts the request; any HTTP status but 200 or no answer fails with -1305. */
    @SuppressWarnings( "unchecked" )
    private Map<String, Object> exchange( List<String> publications, List<Object> upload ) throws EngineException {
        JsonObject request = new JsonObject();
        request.put( "user", _parms.get( "user_name" ) );
        request.put( "password", _parms.get( "password" ) );
        request.put( "version", _parms.get( "version" ) );
        request.put( "publications", publications );
        String auth = _parms.get( "authentication_parms" );
        request.put( "authParms", auth == null ? new ArrayList<String>() : Arrays.asList( auth.split( ",", -1 ) ) );
        request.put( "uploadOnly", Boolean.valueOf( upload_only() ) );
        request.put( "upload", upload );
        byte[] body = JsonWriter.format( request ).getBytes( StandardCharsets.UTF_8 );

        String host = _parms.get( "host" );
        String port = _parms.get( "port" );
        String suffix = _parms.get( "url_suffix" ) == null ? "" : _parms.get( "url_suffix" );
        String stream = "https".equalsIgnoreCase( _parms.get( "stream" ) ) ? "https" : "http";
        _current_table = null;
        HttpURLConnection http = null;
        try {
            http = (HttpURLConnection)new URL( stream + "://" + host + ":" + port
                                               + ( suffix.startsWith( "/" ) ? "" : "/" ) + suffix ).openConnection();
            int timeout = Integer.parseInt( value( "liveness_timeout", "240" ) ) * 1000;
            http.setConnectTimeout( timeout );
            http.setReadTimeout( timeout );
            http.setRequestMethod( "POST" );
            http.setDoOutput( true );
            http.setRequestProperty( "Content-Type", "application/json; charset=utf-8" );
            http.setFixedLengthStreamingMode( body.length );
            OutputStream out = http.getOutputStream();
            out.write( body );
            out.close();
            _sent_bytes = body.length;
            progress( FINISHING_UPLOAD );
            int status = http.getResponseCode();
            if( status != HttpURLConnection.HTTP_OK ) {
                _stream_error_code = status;
                _stream_error_message = Integer.toString( status );
                throw new EngineException( -1305, Integer.toString( status ), _stream_error_message, "0" );
            }
            byte[] answer = readAll( http.getInputStream() );
            _received_bytes = answer.length;
            Object parsed;
            try {
                parsed = JsonReader.parse( new String( answer, StandardCharsets.UTF_8 ) );
            }
            catch( RuntimeException e ) {
                throw new IllegalArgumentException( e.getMessage() );
            }
            return map( numbers( parsed ) );
        }
        catch( IOException e ) {
            _stream_error_code = STREAM_ERROR_CONNECT;
            _stream_error_message = host + ":" + port + ": " + e;
            throw new EngineException( -1305, Integer.toString( STREAM_ERROR_CONNECT ), host + ":" + port, "0" );
        }
        catch( IllegalArgumentException e ) {
            throw new EngineException( -857, "invalid answer: " + e.getMessage() );
        }
        finally {
            if( http != null ) {
                http.disconnect();
            }
        }
    }

    /** 1000..2000 accepts the login; any other value fails with -1497 and nothing is applied. */
    private void authenticate( Map<String, Object> response ) throws EngineException {
        Object v = response.get( "authValue" );
        _auth_value = v instanceof Number ? ( (Number)v ).intValue() : 0;
        _auth_status = _auth_value >= 1000 && _auth_value < 6000 ? _auth_value / 1000 : 0;
        if( _auth_value < 1000 || _auth_value > 2000 ) {
            throw new EngineException( -1497, Integer.toString( _auth_status ), Integer.toString( _auth_value ), null );
        }
    }

    /** Truncate if asked, then deletes by key, then upserts by primary key. */
    private void apply( Map<String, Object> download ) throws SQLException, EngineException {
        String table = _conn.tableNamed( String.valueOf( download.get( "table" ) ) );
        if( table == null ) {
            throw new EngineException( -857, "download for unknown table " + download.get( "table" ) );
        }
        _current_table = table;
        progress( RECEIVING_TABLE );
        List<String> columns = _conn.columns( table );
        if( Boolean.TRUE.equals( download.get( "truncate" ) ) ) {
            _conn.execute( "delete from " + quote( table ), new ArrayList<Object>() );
        }
        for( Object d : list( download.get( "deletes" ) ) ) {
            Map<String, Object> key = row( map( d ), columns, table );
            if( !key.isEmpty() ) {
                List<Object> args = new ArrayList<Object>();
                _conn.execute( "delete from " + quote( table ) + " where " + conditions( key, args ), args );
                _received_rows++;
            }
        }
        List<String> pk = _conn.primaryKey( table );
        for( Object r : list( download.get( "rows" ) ) ) {
            upsert( table, pk, row( map( r ), columns, table ) );
            _received_rows++;
        }
        _synced_tables++;
    }

    private void upsert( String table, List<String> pk, Map<String, Object> row ) throws SQLException {
        Map<String, Object> key = new LinkedHashMap<String, Object>();
        StringBuilder set = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for( Map.Entry<String, Object> e : row.entrySet() ) {
            if( pk.contains( e.getKey() ) ) {
                key.put( e.getKey(), e.getValue() );
            } else {
                set.append( set.length() == 0 ? "" : "," ).append( quote( e.getKey() ) ).append( "=?" );
                args.add( e.getValue() );
            }
        }
        if( !key.isEmpty() ) {
            String where = conditions( key, args );
            String sql = set.length() == 0 ? "select count(*) from " + quote( table ) + " where " + where
                : "update " + quote( table ) + " set " + set + " where " + where;
            if( set.length() == 0 ? _conn.queryLong( sql, args ) > 0 : _conn.execute( sql, args ) > 0 ) {
                return;
            }
        }
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        args.clear();
        for( Map.Entry<String, Object> e : row.entrySet() ) {
            cols.append( cols.length() == 0 ? "" : "," ).append( quote( e.getKey() ) );
            marks.append( marks.length() == 0 ? "?" : ",?" );
            args.add( e.getValue() );
        }
        _conn.execute( "insert into " + quote( table ) + " (" + cols + ") values (" + marks + ")", args );
    }

    /** The row with column names as created and values in stored form; -857 for an unknown column. */
    private static Map<String, Object> row( Map<String, Object> given, List<String> columns, String table ) throws EngineException {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        for( Map.Entry<String, Object> e : given.entrySet() ) {
            String name = null;
            for( String c : columns ) {
                if( c.equalsIgnoreCase( e.getKey() ) ) {
                    name = c;
                }
            }
            if( name == null ) {
                throw new EngineException( -857, "download for unknown column " + table + "." + e.getKey() );
            }
            Object v = e.getValue();
            if( v instanceof Boolean ) {
                v = Long.valueOf( ( (Boolean)v ).booleanValue() ? 1 : 0 );
            } else if( v instanceof BigDecimal ) {
                v = ( (BigDecimal)v ).toPlainString();
            } else if( v != null && !( v instanceof Long ) && !( v instanceof String ) ) {
                throw new EngineException( -857, "download value of " + table + "." + name + " is not a single value" );
            }
            row.put( name, v );
        }
        return row;
    }

    private static String conditions( Map<String, Object> key, List<Object> args ) {
        StringBuilder b = new StringBuilder();
        for( Map.Entry<String, Object> e : key.entrySet() ) {
            b.append( b.length() == 0 ? "" : " and " ).append( quote( e.getKey() ) ).append( " is ?" );
            args.add( e.getValue() );
        }
        return b.toString();
    }

    /** Replaces the table's upload copy with its present rows: they count as uploaded. */
    private void copyForUpload( String table ) throws SQLException {
        String copy = quote( UPLOAD_COPY_PREFIX + table );
        _conn.run( "drop table if exists " + copy );
        _conn.run( "create table " + copy + " as select * from " + quote( table ) );
    }

    /** Values in the order JniSyncResult.fill reads them. */
    private Object[] values() {
        return new Object[]{ _auth_status, _auth_value, _current_table == null ? null : quote( _current_table ),
                             _received_rows, _received_bytes, _sent_rows, _sent_bytes, _synced_tables, _total_tables,
                             _stream_error_code, _stream_error_message, _upload_ok, Boolean.FALSE, Boolean.FALSE };
    }

    private void store() {
        _conn.syncResult = values();
    }

    /** Tells the observer (if any) the state; until the download is committed it may stop the synchronization by answering false (-299). */
    private void progress( int state ) throws EngineException {
        if( _observer == null ) {
            return;
        }
        boolean go;
        try {
            if( _observer_result != null ) {
                Method fill = _observer_result.getClass().getDeclaredMethod( "fill", Object[].class );
                fill.setAccessible( true );
                fill.invoke( _observer_result, (Object)values() );
            }
            Method report = null;
            for( Method m : _observer.getClass().getMethods() ) {
                if( m.getName().equals( "syncProgress" ) && m.getParameterTypes().length == 2 ) {
                    report = m;
                }
            }
            report.setAccessible( true );
            go = !Boolean.FALSE.equals( report.invoke( _observer, state, _observer_result ) );
        }
        catch( ReflectiveOperationException e ) {
            throw new EngineException( -300, "sync observer: " + e );
        }
        if( !go && state < SENDING_DOWNLOAD_ACK ) {
            throw new EngineException( -299, null );
        }
    }

    private boolean upload_only() {
        return "true".equals( _parms.get( "upload_only" ) );
    }

    private String value( String key, String otherwise ) {
        String v = _parms.get( key );
        return v == null ? otherwise : v;
    }

    private static byte[] readAll( InputStream in ) throws IOException {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while( ( n = in.read( buf ) ) > 0 ) {
                b.write( buf, 0, n );
            }
            return b.toByteArray();
        }
        finally {
            in.close();
        }
    }

    static String quote( String name ) {
        return "\"" + name.replace( "\"", "\"\"" ) + "\"";
    }

    /** The parsed answer with its numbers as Long (integers of up to 18 digits) or BigDecimal. */
    @SuppressWarnings( { "unchecked", "rawtypes" } )
    private static Object numbers( Object v ) {
        if( v instanceof NumberValue ) {
            String t = v.toString();
            return t.matches( "-?\\d{1,18}" ) ? (Object)Long.valueOf( t ) : new BigDecimal( t );
        }
        if( v instanceof Map ) {
            for( Object e : ( (Map)v ).entrySet() ) {
                ( (Map.Entry)e ).setValue( numbers( ( (Map.Entry)e ).getValue() ) );
            }
        } else if( v instanceof List ) {
            for( ListIterator it = ( (List)v ).listIterator(); it.hasNext(); ) {
                it.set( numbers( it.next() ) );
            }
        }
        return v;
    }

    @SuppressWarnings( "unchecked" )
    private static Map<String, Object> map( Object v ) throws EngineException {
        if( v instanceof Map ) {
            return (Map<String, Object>)v;
        }
        throw new EngineException( -857, "invalid answer: object expected" );
    }

    private static List<?> list( Object v ) {
        return v instanceof List ? (List<?>)v : new ArrayList<Object>();
    }

    private final EngineConnection _conn;
    private final Map<String, String> _parms;
    private final Object _observer;
    private final Object _observer_result;
    private int _auth_status;
    private int _auth_value;
    private String _current_table;
    private int _received_rows;
    private long _received_bytes;
    private int _sent_rows;
    private long _sent_bytes;
    private int _synced_tables;
    private int _total_tables;
    private int _stream_error_code;
    private String _stream_error_message;
    private boolean _upload_ok;
}
