// Stand-in for the native database engine behind the com.welredex.ultralitejni12 JNI wrapper:
// the JSON text of the synchronization exchange (/work/sync-protocol.md). Objects are read as
// LinkedHashMap, arrays as ArrayList, numbers as Long or BigDecimal.
package com.welredex.ultralitejni12.engine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SyncJson {

    private SyncJson( String text ) {
        _s = text;
    }

    static Object parse( String text ) {
        SyncJson p = new SyncJson( text );
        Object v = p.value();
        p.space();
        if( p._i != text.length() ) {
            throw p.error( "end of text" );
        }
        return v;
    }

    static String write( Object v ) {
        StringBuilder b = new StringBuilder();
        write( b, v );
        return b.toString();
    }

    private Object value() {
        space();
        if( _i >= _s.length() ) {
            throw error( "a value" );
        }
        char c = _s.charAt( _i );
        if( c == '{' ) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            _i++;
            space();
            if( peek() == '}' ) {
                _i++;
                return m;
            }
            while( true ) {
                space();
                if( peek() != '"' ) {
                    throw error( "a name" );
                }
                String key = string();
                space();
                if( next() != ':' ) {
                    throw error( "':'" );
                }
                m.put( key, value() );
                space();
                char d = next();
                if( d == '}' ) {
                    return m;
                }
                if( d != ',' ) {
                    throw error( "',' or '}'" );
                }
            }
        }
        if( c == '[' ) {
            List<Object> l = new ArrayList<Object>();
            _i++;
            space();
            if( peek() == ']' ) {
                _i++;
                return l;
            }
            while( true ) {
                l.add( value() );
                space();
                char d = next();
                if( d == ']' ) {
                    return l;
                }
                if( d != ',' ) {
                    throw error( "',' or ']'" );
                }
            }
        }
        if( c == '"' ) {
            return string();
        }
        int start = _i;
        while( _i < _s.length() && "+-.eE0123456789truefalsn".indexOf( _s.charAt( _i ) ) >= 0 ) {
            _i++;
        }
        String t = _s.substring( start, _i );
        if( t.equals( "null" ) ) {
            return null;
        }
        if( t.equals( "true" ) || t.equals( "false" ) ) {
            return Boolean.valueOf( t );
        }
        try {
            return t.matches( "-?\\d{1,18}" ) ? (Object)Long.valueOf( t ) : new BigDecimal( t );
        }
        catch( NumberFormatException e ) {
            throw error( "a value" );
        }
    }

    private String string() {
        StringBuilder b = new StringBuilder();
        _i++;
        while( true ) {
            char c = next();
            if( c == '"' ) {
                return b.toString();
            }
            if( c != '\\' ) {
                b.append( c );
                continue;
            }
            char e = next();
            switch( e ) {
                case 'b': b.append( '\b' ); break;
                case 'f': b.append( '\f' ); break;
                case 'n': b.append( '\n' ); break;
                case 'r': b.append( '\r' ); break;
                case 't': b.append( '\t' ); break;
                case 'u':
                    if( _i + 4 > _s.length() ) {
                        throw error( "four hex digits" );
                    }
                    b.append( (char)Integer.parseInt( _s.substring( _i, _i + 4 ), 16 ) );
                    _i += 4;
                    break;
                default: b.append( e );
            }
        }
    }

    private void space() {
        while( _i < _s.length() && Character.isWhitespace( _s.charAt( _i ) ) ) {
            _i++;
        }
    }

    private char peek() {
        if( _i >= _s.length() ) {
            throw error( "more text" );
        }
        return _s.charAt( _i );
    }

    private char next() {
        char c = peek();
        _i++;
        return c;
    }

    private IllegalArgumentException error( String expected ) {
        return new IllegalArgumentException( "JSON: expected " + expected + " at " + _i );
    }

    private static void write( StringBuilder b, Object v ) {
        if( v == null || v instanceof Boolean || v instanceof Long || v instanceof Integer ) {
            b.append( String.valueOf( v ) );
        } else if( v instanceof Number ) {
            b.append( new BigDecimal( v.toString() ).toPlainString() );
        } else if( v instanceof Map ) {
            b.append( '{' );
            String sep = "";
            for( Map.Entry<?, ?> e : ( (Map<?, ?>)v ).entrySet() ) {
                b.append( sep );
                sep = ",";
                write( b, String.valueOf( e.getKey() ) );
                b.append( ':' );
                write( b, e.getValue() );
            }
            b.append( '}' );
        } else if( v instanceof List ) {
            b.append( '[' );
            String sep = "";
            for( Object o : (List<?>)v ) {
                b.append( sep );
                sep = ",";
                write( b, o );
            }
            b.append( ']' );
        } else {
            String t = v.toString();
            b.append( '"' );
            for( int k = 0; k < t.length(); k++ ) {
                char c = t.charAt( k );
                if( c == '"' || c == '\\' ) {
                    b.append( '\\' ).append( c );
                } else if( c == '\n' ) {
                    b.append( "\\n" );
                } else if( c == '\r' ) {
                    b.append( "\\r" );
                } else if( c == '\t' ) {
                    b.append( "\\t" );
                } else if( c < 0x20 ) {
                    b.append( String.format( "\\u%04x", (int)c ) );
                } else {
                    b.append( c );
                }
            }
            b.append( '"' );
        }
    }

    private final String _s;
    private int _i;
}
