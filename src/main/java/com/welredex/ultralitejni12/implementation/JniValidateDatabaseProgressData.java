package com.welredex.ultralitejni12.implementation;

import com.welredex.ultralitejni12.ValidateDatabaseProgressData;

/**
 * One validation progress report; the native validation fills the fields before each callback.
 */
final class JniValidateDatabaseProgressData implements ValidateDatabaseProgressData {

    public short getStatusId() {
        return _status_id;
    }

    public String[] getParms() {
        return _parms;
    }

    short _status_id;
    String[] _parms;
}
