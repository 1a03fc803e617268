package com.sybase.sup.client.persistence;

import com.sybase.afx.json.JsonObject;

/**
 * Key of a local key generator row: remoteId plus batchId. Equal keys hold equal values, so
 * LocalKeyGenerator's equals and hashCode can rest on it.
 */
public class LocalKeyGeneratorPK {

    public LocalKeyGeneratorPK() {
    }

    private String __remoteId;
    public String getRemoteId() {
        return __remoteId;
    }

    public void setRemoteId(String value) {
        __remoteId = value;
    }

    private long __batchId;
    public long getBatchId() {
        return __batchId;
    }

    public void setBatchId(long value) {
        __batchId = value;
    }

    /**
     * Null gives null; the key names are those of KeyGeneratorPK.
     */
    static JsonObject toJSON(LocalKeyGeneratorPK _object) {
        if (_object == null) {
            return null;
        }
        JsonObject _json = new JsonObject();
        _json.put("remoteId", _object.getRemoteId());
        _json.put("batchId", Long.valueOf(_object.getBatchId()));
        return _json;
    }

    @Override
    public boolean equals(Object that) {
        if (!(that instanceof LocalKeyGeneratorPK)) {
            return false;
        }
        LocalKeyGeneratorPK other = (LocalKeyGeneratorPK) that;
        return __batchId == other.__batchId
            && (__remoteId == null ? other.__remoteId == null : __remoteId.equals(other.__remoteId));
    }

    @Override
    public int hashCode() {
        return 31 * (__remoteId == null ? 0 : __remoteId.hashCode()) + (int) (__batchId ^ (__batchId >>> 32));
    }
}
