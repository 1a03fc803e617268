// Stand-in for the native database engine behind the com.welredex.ultralitejni12 JNI wrapper:
// an error of the engine, carrying the SQLCODE the wrapper reports and up to three message
// parameters.
package com.welredex.ultralitejni12.engine;

public class EngineException extends Exception {

    public EngineException( int code, String parm1 ) {
        this( code, parm1, null, null );
    }

    public EngineException( int code, String parm1, String parm2, String parm3 ) {
        super( code + ( parm1 == null ? "" : " " + parm1 ) );
        this.code = code;
        this.parm1 = parm1;
        this.parm2 = parm2;
        this.parm3 = parm3;
    }

    /** Read by the JNI library, which turns this into the wrapper's exception. */
    public final int code;
    public final String parm1;
    public final String parm2;
    public final String parm3;
}
