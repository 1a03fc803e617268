/*
 * Holds the two-part key, remoteId and batchId, that KeyGenerator uses to find, update and delete
 * rows, and converts it to and from JSON one at a time or in lists. The setters only assign,
 * without validation or change tracking.
 */
package com.sybase.sup.client.persistence;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonObject;
import com.sybase.collections.GenericList;

import java.util.Iterator;

public class KeyGeneratorPK {
    
	public KeyGeneratorPK() {
		_init();
	}
	 
    protected void _init() {
		// do not implement anything here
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


    public static KeyGeneratorPK __fromJSON(Object _json) {
        return KeyGeneratorPK.fromJSON(_json);
    }

    static KeyGeneratorPK fromJSON(Object _json) {
        KeyGeneratorPK _obj;
        if (_json == null) {
            _obj = null;
        } else {
            _obj = new KeyGeneratorPK();
            _obj._fromJSON((JsonObject)_json);
        }
        return _obj;
    }

    /**
     * Reads both parts from the keys that _toJSON writes, so the two must keep the same names.
     */
    void _fromJSON(JsonObject _json) {
        __remoteId = _json.getString("remoteId");
        __batchId = _json.getLong("batchId");
    }

    public static JsonObject __toJSON(KeyGeneratorPK _object) {
        return KeyGeneratorPK.toJSON(_object);
    }

    static JsonObject toJSON(KeyGeneratorPK _object) {
        return KeyGeneratorPK.toJSON(_object, false);
    }

    static JsonObject toJSON(KeyGeneratorPK _object, boolean __buildGraph) {
        // A null key passes through as null rather than as an empty object.
        return _object == null ? null : _object._toJSON(__buildGraph);
    }

    JsonObject _toJSON() {
        return _toJSON(false);
    }

    JsonObject _toJSON(boolean __buildGraph) {
        JsonObject _json = new JsonObject();
        _json.put("remoteId", getRemoteId());
        _json.put("batchId", new Long(getBatchId()));

        return _json;
    }

    public static GenericList<KeyGeneratorPK> __fromJSONList(Object __array) {
        return KeyGeneratorPK.fromJSONList(__array);
    }

    public static JsonArray __toJSONList(GenericList<KeyGeneratorPK> __array) {
        return KeyGeneratorPK.toJSONList(__array);
    }

    /**
     * A null array gives a null list; each element is cast to JsonObject, and null elements become
     * null entries.
     */
    static GenericList<KeyGeneratorPK> fromJSONList(Object __array) {
        GenericList<KeyGeneratorPK> _list;

        JsonArray _array = (JsonArray)__array;

        if (_array == null) {
            _list = null;
        } else {
            int _size = _array.size();

            _list = new GenericList<KeyGeneratorPK>(_size);

            for (Object element : _array) {
                _list.add(KeyGeneratorPK.fromJSON((JsonObject)element));
            }
        }

        return _list;
    }

    static JsonArray toJSONList(GenericList<KeyGeneratorPK> _list) {
        return KeyGeneratorPK.toJSONList(_list, false);
    }

    /**
     * Keeps the input order; a null list gives null, and null elements stay null in the array.
     */
    static JsonArray toJSONList(GenericList<KeyGeneratorPK> _list, boolean __buildGraph) {
        JsonArray array = null;

        if ( _list == null ) {
            array = null;
        } else {
            array = new JsonArray(_list.size());

            Iterator<KeyGeneratorPK> it = _list.iterator();

            while ( it.hasNext() ) {
                KeyGeneratorPK element = it.next();
                array.add( KeyGeneratorPK.toJSON(element, __buildGraph));
            }
        }

        return array;
    }
}
