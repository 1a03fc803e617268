package com.welredex.ultralitejni12.implementation;

import com.welredex.ultralitejni12.ULjException;
import com.welredex.ultralitejni12.SQLCode;

/**
 * Base of the objects backed by a native handle. The handle is an id into the native side's
 * object table; 0 means released.
 */
abstract class JniBase {

    JniBase( int native_id ) {
        _native_id = native_id;
    }

    void verifyObjectAlive() throws ULjException {
        if( _native_id == 0 ) {
            JniException.throwException( SQLCode.SQLE_ULTRALITE_OBJ_CLOSED ); // object closed
        }
    }

    int _native_id;
}
