/*
 * Wraps a HashMap from column name to integer index and returns its keys and values as framework
 * list types.
 */
package com.sybase.persistence;

import com.sybase.collections.NullableIntList;
import com.sybase.collections.StringList;

import java.util.HashMap;

public class ColumnIndexMap {
    
    private HashMap<String, Integer> _delegate = new HashMap<String, Integer>();
    
    /**
     * Returns this unchanged, so construction can be chained as new ColumnIndexMap().finishInit().
     */
    public ColumnIndexMap finishInit() {
        return this;
    }
    
    
    /**
     * Replaces any index already stored for the same key, as HashMap.put does.
     */
    public void add(String key, Integer value) {
        _delegate.put(key, value);
    }
    
    public void remove(String key) {
        _delegate.remove(key);
    }
    
    public void clear() {
        _delegate.clear();
    }
    
    public boolean containsKey(String key) {
        return _delegate.containsKey(key);
    }
    
    public boolean containsValue(Integer value) {
        return _delegate.containsValue(value);
    }
    
    /**
     * Returns null both for an absent key and for a key mapped to null.
     */
    public Integer item(String key) {
        return _delegate.get(key);
    }
    
    /**
     * Fills a new StringList sized to the map from the key set; the order follows HashMap
     * iteration, which is unspecified.
     */
    public StringList keys() {
        StringList result = new com.sybase.collections.StringList(_delegate.size());
        result.addAll(_delegate.keySet());
        return result;
    }
    
    public NullableIntList values() {
        NullableIntList result = new com.sybase.collections.NullableIntList(_delegate.size());
        result.addAll(_delegate.values());
        return result;
    }
    
    public int size() {
        return _delegate.size();
    }
    
    /**
     * Exposes the live backing map, so changes made through it affect every method here.
     */
    public HashMap<String, Integer> internalMap() {
        return _delegate;
    }
}
