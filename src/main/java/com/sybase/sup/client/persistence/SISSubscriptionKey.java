/*
 * Holds the four strings that together identify one subscription row, namely domain, package,
 * syncGroup and clientId, and converts them to and from a JSON object using those same property
 * names.
 */
package com.sybase.sup.client.persistence;

import com.sybase.afx.json.JsonObject;

@SuppressWarnings("unused")
public class SISSubscriptionKey {

    public SISSubscriptionKey() {
        _init();
    }

    protected void _init() {
    }

    public String getDomain() {
        return __domain;
    }

    public void setDomain(final String value) {
        this.__domain = value;
    }

    public String getPackage() {
        return __package;
    }

    public void setPackage(final String value) {
        this.__package = value;
    }

    public String getSyncGroup() {
        return __syncGroup;
    }

    public void setSyncGroup(final String value) {
        this.__syncGroup = value;
    }

    public String getClientId() {
        return __clientId;
    }

    public void setClientId(final String value) {
        this.__clientId = value;
    }


    /**
     * A null JSON object yields a null key. Otherwise the four properties are read directly into
     * the fields.
     */
    static SISSubscriptionKey fromJSON(JsonObject _json) {
        SISSubscriptionKey _obj;
        if (_json == null) {
            _obj = null;
        } else {
            _obj = new SISSubscriptionKey();
            _obj.__domain = _json.getString("domain");
            _obj.__package = _json.getString("package");
            _obj.__syncGroup = _json.getString("syncGroup");
            _obj.__clientId = _json.getString("clientId");
        }
        return _obj;
    }

    /**
     * A null key yields null. Otherwise the four parts are written under the property names
     * fromJSON reads, so the two methods round-trip.
     */
    static JsonObject toJSON(SISSubscriptionKey _object) {
        JsonObject _json;
        if (_object == null) {
            _json = null;
        } else {
            _json = new JsonObject();
            _json.put("domain", _object.getDomain());
            _json.put("package", _object.getPackage());
            _json.put("syncGroup", _object.getSyncGroup());
            _json.put("clientId", _object.getClientId());
        }
        return _json;
    }

    private String __domain; //domain: notNull, references=; 
    private String __package; //pkg: notNull, references=; 
    private String __syncGroup; //sync_group: notNull, references=; 
    private String __clientId; //cid: notNull, references=; 
}
