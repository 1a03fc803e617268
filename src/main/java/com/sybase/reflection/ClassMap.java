/*
 * Name-keyed lookup of class metadata backed by a HashMap, built the same way as AttributeMap.
 * setClasses or initClasses attaches a list, and finishInit copies each class into the map under
 * its name. Later add, remove or clear calls change only the map, not the attached list.
 */
package com.sybase.reflection;

import com.sybase.collections.StringList;

import java.util.HashMap;
import java.util.Iterator;

public class ClassMap {
    /**
     * Must be set before finishInit, which iterates it and throws NullPointerException if it is
     * null.
     */
    protected ClassMetaDataList __classes;
    
    private HashMap<String, ClassMetaData> _delegate;
    
    public ClassMap() {
        _delegate = new HashMap<String, ClassMetaData>();
    }
    
    public ClassMap initClasses(ClassMetaDataList _classes) {
        setClasses(_classes);
        return this;
    }
    
    public ClassMetaDataList getClasses() {
        return __classes;
    }
    
    public void setClasses(ClassMetaDataList _classes) {
        this.__classes = _classes;
    }
    
    public ClassMap finishInit() {
        Iterator<ClassMetaData> $iterator_1 = getClasses().iterator();
        while ($iterator_1.hasNext()) {
            ClassMetaData metaClass = $iterator_1
                    .next();
            // With two classes of the same name, the later one replaces the earlier in the map
            // while the list keeps both.
            add(metaClass.getName(), metaClass);
        }
        return this;
    }
    
    public void add(String key, ClassMetaData value) {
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
    
    public boolean containsValue(ClassMetaData value) {
        return _delegate.containsValue(value);
    }
    
    public ClassMetaData item(String key) {
        return _delegate.get(key);
    }
    
    /**
     * A new list built on each call, in HashMap iteration order rather than the attached list's
     * order.
     */
    public StringList keys() {
        StringList $keys_1 = new StringList(_delegate.size());
        $keys_1.addAll(_delegate.keySet());
        return $keys_1;
    }
    
    /**
     * A new list of the map's values; adding to or removing from it leaves the map unchanged.
     */
    public ClassMetaDataList values() {
        ClassMetaDataList $values_1 = new ClassMetaDataList(_delegate.size());
        $values_1
                .addAll(_delegate.values());
        return $values_1;
    }
    
    public int size() {
        return _delegate.size();
    }
    
    /**
     * Returns the live backing map, so changes made through it affect item, containsKey and size.
     */
    public HashMap<String, ClassMetaData> internalMap() {
        return _delegate;
    }
}
