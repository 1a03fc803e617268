/*
 * Holds the settings of one database file and turns them into two semicolon-separated key=value
 * strings for the native side: buildConnectionString for opening and buildCreationString for
 * creating. The constructor fixes the target as either a plain file name or a ready connection
 * string. The setters only store values, so each string reflects whatever was set before it is
 * built. Subclasses can change the DBF value by overriding buildFilePath. enableEncryption
 * switches on AES through JniDbMgr only when enableAesDBEncryption was called earlier.
 */
package com.welredex.ultralitejni12.implementation;

import com.welredex.ultralitejni12.ConfigFile;
import com.welredex.ultralitejni12.ULjException;
import com.welredex.ultralitejni12.SQLCode;

/**
 * Configuration of a database file. It builds the connection string ("DBF=path;KEY=value;...")
 * and the creation string handed to the native connect and create calls.
 */
abstract class JniConfigFile implements ConfigFile {

    /**
     * @param db_name
     *            the database file name, or a connection string ("DBF=...;...") when it holds '='.
     */
    JniConfigFile( String db_name ) throws ULjException {
        if( db_name == null ) {
            JniException.throwException( SQLCode.SQLE_INVALID_PARAMETER );
        }
        // Any '=' marks a connection string: "DBF=a.udb;PWD=x" goes to _connection_string and
        // leaves _db_name null, while "a.udb" goes to _db_name.
        if( db_name.indexOf( '=' ) >= 0 ) {
            _connection_string = db_name;
        } else {
            _db_name = db_name;
        }
    }

    /**
     * Supplies the value placed after DBF= in buildConnectionString; subclasses may override it to
     * build a fuller path from _db_name.
     */
    protected String buildFilePath() {
        return _db_name;
    }

    String getDatabaseName() {
        return _db_name;
    }

    void setDatabaseName( String db_name ) {
        _db_name = db_name;
    }

    String getConnectionString() {
        return _connection_string;
    }

    String buildConnectionString() {
        StringBuffer sb = new StringBuffer();
        // A file name wins over a connection string, so after setDatabaseName both may be set and
        // the connection string is then ignored. Example: name "a.udb", password "x" and cache 0
        // give "DBF=a.udb;PWD=x".
        if( _db_name != null ) {
            sb.append( "DBF=" ).append( buildFilePath() );
        } else if( _connection_string != null ) {
            sb.append( _connection_string );
        }
        appendParm( sb, "PWD", _password );
        appendParm( sb, "DBKEY", _database_key );
        // Zero or negative cache sizes add nothing to the string.
        if( _cache_size > 0 ) {
            appendParm( sb, "CACHE_SIZE", Integer.toString( _cache_size ) );
        }
        if( _lazy_load_indexes ) {
            appendParm( sb, "LAZY_LOAD_INDEXES", "1" );
        }
        return sb.toString();
    }

    String buildCreationString() {
        StringBuffer sb = new StringBuffer();
        if( _page_size > 0 ) {
            appendParm( sb, "page_size", Integer.toString( _page_size ) );
        }
        if( _aes_encryption ) {
            appendParm( sb, "obfuscate", "0" );
        }
        // The caller's own creation text goes last, preceded by ';' only if generated keys came
        // before it. For example, page size 4096 with creation text "x=1" gives
        // "page_size=4096;x=1".
        if( _creation_string != null && _creation_string.length() > 0 ) {
            if( sb.length() > 0 ) {
                sb.append( ';' );
            }
            sb.append( _creation_string );
        }
        return sb.toString();
    }

    void enableEncryption() throws ULjException {
        if( _aes_encryption ) {
            JniDbMgr.enableAesDb();
        }
    }

    /**
     * Null values are skipped, and ';' is added only when something precedes the entry, so the
     * first entry gets no leading separator.
     */
    private static void appendParm( StringBuffer sb, String key, String value ) {
        if( value == null ) {
            return;
        }
        if( sb.length() > 0 ) {
            sb.append( ';' );
        }
        sb.append( key ).append( '=' ).append( value );
    }

    public void setPassword( String password ) {
        _password = password;
    }

    public void setPageSize( int size ) {
        _page_size = size;
    }

    public void setCacheSize( int size ) {
        _cache_size = size;
    }

    public void setLazyLoadIndexes( boolean lazy ) {
        _lazy_load_indexes = lazy;
    }

    public void setDatabaseKey( String key ) {
        _database_key = key;
    }

    public void enableAesDBEncryption() {
        _aes_encryption = true;
    }

    public String getCreationString() {
        return _creation_string;
    }

    public void setCreationString( String creation ) {
        _creation_string = creation;
    }

    protected String _db_name;
    private String _connection_string;
    private String _password;
    private String _database_key;
    private String _creation_string;
    private int _page_size;
    private int _cache_size;
    private boolean _lazy_load_indexes;
    private boolean _aes_encryption;
}
