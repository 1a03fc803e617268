/*
 * Name-keyed lookup of attribute metadata backed by a HashMap. A list is attached with
 * initAttributes or setAttributes, and finishInit then copies each attribute into the map under
 * its name. The list and the map are kept separately, so later add, remove or clear calls change
 * only the map.
 */
package com.sybase.reflection;

import com.sybase.collections.StringList;

import java.util.HashMap;
import java.util.Iterator;

public class AttributeMap {
    /**
     * Must be set before finishInit, which iterates it and throws NullPointerException if it is
     * null.
     */
    protected AttributeMetaDataList __attributes;
    
    private HashMap<String, AttributeMetaData> _delegate;
    
    public AttributeMap() {
        _delegate = new HashMap<String, AttributeMetaData>();
    }
    
    public AttributeMap initAttributes(AttributeMetaDataList _attributes) {
        setAttributes(_attributes);
        return this;
    }
    
    public AttributeMetaDataList getAttributes() {
        return __attributes;
    }
    
    public void setAttributes(AttributeMetaDataList _attributes) {
        this.__attributes = _attributes;
    }
    
    public AttributeMap finishInit() {
        Iterator<AttributeMetaData> $iterator_1 = getAttributes().iterator();
        while ($iterator_1.hasNext()) {
            AttributeMetaData attribute = $iterator_1
                    .next();
            // With two attributes of the same name, the later one replaces the earlier in the map
            // while the list keeps both.
            add(attribute.getName(), attribute);
        }
        return this;
    }
    
    public void add(String key, AttributeMetaData value) {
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
    
    public boolean containsValue(AttributeMetaData value) {
        return _delegate.containsValue(value);
    }
    
    public AttributeMetaData item(String key) {
        return _delegate.get(key);
    }
    
    /**
     * Returns a new list each call, in HashMap iteration order rather than the attached list's
     * order.
     */
    public StringList keys() {
        StringList $keys_1 = new StringList(_delegate.size());
        $keys_1.addAll(_delegate.keySet());
        return $keys_1;
    }
    
    /**
     * A new list of the map's values, in HashMap order; changes to it do not affect the map.
     */
    public AttributeMetaDataList values() {
        AttributeMetaDataList $values_1 = new AttributeMetaDataList(
                _delegate.size());
        $values_1.addAll(_delegate.values());
        return $values_1;
    }
    
    public int size() {
        return _delegate.size();
    }
    
    /**
     * Returns the live backing map, so changes made through it affect item, containsKey and size.
     */
    public HashMap<String, AttributeMetaData> internalMap() {
        return _delegate;
    }
}
