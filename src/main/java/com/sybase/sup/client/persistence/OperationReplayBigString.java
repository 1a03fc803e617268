package com.sybase.sup.client.persistence;

import com.sybase.persistence.AbstractReadOnlyEntity;
import com.sybase.persistence.BigString;

/** This class is used to store the OperationReplay result string from server
 * 
 */
class OperationReplayBigString extends BigString {
    public OperationReplayBigString(final AbstractReadOnlyEntity parent, final String pAttributeName) {
        super(parent, pAttributeName);
    }
    /**
     * Returns the length of the string.
     * 
     * @return the stored length
     */
    @Override
    public long getLength() {
        // The length comes from the in-memory field, since saveLengthToDB stores nothing.
        return _length;
    }

    @Override
    public String getValue(){
        // The content is never read back through this class; only its length is available.
        throw new RuntimeException("operation not supported");
    }

    @Override
    protected void saveLengthToDB() {
        // the length is not persisted
    }
}
