// Stand-in for the native database engine behind the com.welredex.ultralitejni12 JNI wrapper:
// a prepared statement. The SQL is translated and compiled at once, so errors such as a missing
// table (-141) surface at prepare time. Query results are read in full.
package com.welredex.ultralitejni12.engine;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

final class EngineStatement {

    private static final int QUERY = 0;
    private static final int CHANGE = 1;
    private static final int DDL = 2;

    EngineStatement( EngineConnection conn, String sql ) throws EngineException {
        _conn = conn;
        _translated = SqlTranslator.translate( sql );
        if( _translated.sql == null ) {
            return; // a publication, kept by the engine itself
        }
        String first = SqlTranslator.mask( _translated.sql ).trim().toLowerCase();
        if( first.startsWith( "select" ) || first.startsWith( "with" ) || first.startsWith( "values" ) ) {
            _kind = QUERY;
        } else if( first.startsWith( "create" ) || first.startsWith( "drop" ) || first.startsWith( "alter" ) ) {
            _kind = DDL;
        } else {
            _kind = CHANGE;
        }
        try {
            _ps = conn.jdbc().prepareStatement( _translated.sql );
        }
        catch( SQLException e ) {
            throw Engine.error( e );
        }
    }

    EngineConnection connection() {
        return _conn;
    }

    long execute( Object[] parms ) throws EngineException {
        if( _ps == null ) {
            _conn.createPublication( _translated.publication, _translated.publicationTables );
            return 0;
        }
        if( _kind == QUERY ) {
            return executeQuery( parms ).length - 1;
        }
        synchronized( _conn ) {
            try {
                if( _kind == DDL ) {
                    _conn.beginDdl();
                } else {
                    _conn.beginChange();
                }
                bind( parms );
                long count = _ps.executeUpdate();
                if( _translated.syncTable != null ) {
                    _conn.recordSyncTable( _translated.syncTable, _translated.syncMode );
                }
                return count;
            }
            catch( SQLException e ) {
                throw Engine.error( e );
            }
        }
    }

    Object[][] executeQuery( Object[] parms ) throws EngineException {
        if( _ps == null || _kind != QUERY ) {
            throw new EngineException( -300, "not a query" );
        }
        synchronized( _conn ) {
            try {
                bind( parms );
                ResultSet rs = _ps.executeQuery();
                try {
                    ResultSetMetaData md = rs.getMetaData();
                    int n = md.getColumnCount();
                    List<Object[]> rows = new ArrayList<Object[]>();
                    Object[] names = new Object[n];
                    for( int i = 0; i < n; i++ ) {
                        names[i] = md.getColumnLabel( i + 1 );
                    }
                    rows.add( names );
                    while( rs.next() ) {
                        Object[] row = new Object[n];
                        for( int i = 0; i < n; i++ ) {
                            row[i] = value( rs, i + 1 );
                        }
                        rows.add( row );
                    }
                    return rows.toArray( new Object[rows.size()][] );
                }
                finally {
                    rs.close();
                }
            }
            catch( SQLException e ) {
                throw Engine.error( e );
            }
        }
    }

    void close() {
        try {
            if( _ps != null ) {
                _ps.close();
            }
        }
        catch( SQLException ignored ) {
        }
    }

    /** A stored value as Long, Double, String, byte[] or null. */
    private static Object value( ResultSet rs, int col ) throws SQLException {
        Object v = rs.getObject( col );
        if( v instanceof Integer || v instanceof Short || v instanceof Byte ) {
            return Long.valueOf( ( (Number)v ).longValue() );
        }
        if( v instanceof Float ) {
            return Double.valueOf( ( (Float)v ).doubleValue() );
        }
        if( v == null || v instanceof Long || v instanceof Double || v instanceof String || v instanceof byte[] ) {
            return v;
        }
        return rs.getString( col );
    }

    private void bind( Object[] parms ) throws SQLException {
        _ps.clearParameters();
        int count = _ps.getParameterMetaData().getParameterCount();
        for( int i = 0; parms != null && i < parms.length && i < count; i++ ) {
            _ps.setObject( i + 1, parms[i] );
        }
    }

    private final EngineConnection _conn;
    private final SqlTranslator.Result _translated;
    private PreparedStatement _ps;
    private int _kind;
}
