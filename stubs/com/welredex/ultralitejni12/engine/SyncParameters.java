// Stand-in for the native database engine behind the com.welredex.ultralitejni12 JNI wrapper:
// reads the synchronization parameters the wrapper passes (one "key=value" per line, '\', line
// feed and carriage return escaped as "\\", "\n", "\r").
package com.welredex.ultralitejni12.engine;

import java.util.HashMap;
import java.util.Map;

final class SyncParameters {

    static Map<String, String> parse( String text ) {
        Map<String, String> parms = new HashMap<String, String>();
        for( String line : text.split( "\n" ) ) {
            int eq = line.indexOf( '=' );
            if( eq > 0 ) {
                parms.put( line.substring( 0, eq ), unescape( line.substring( eq + 1 ) ) );
            }
        }
        return parms;
    }

    private static String unescape( String v ) {
        StringBuilder b = new StringBuilder();
        for( int i = 0; i < v.length(); i++ ) {
            char c = v.charAt( i );
            if( c == '\\' && i + 1 < v.length() ) {
                char n = v.charAt( ++i );
                b.append( n == 'n' ? '\n' : n == 'r' ? '\r' : n );
            } else {
                b.append( c );
            }
        }
        return b.toString();
    }
}
