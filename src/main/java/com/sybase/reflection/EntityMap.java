package com.sybase.reflection;

import com.sybase.collections.StringList;

import java.util.HashMap;
import java.util.Iterator;

/**
 * String-keyed index of entity metadata. finishInit fills it from the list set through setClasses
 * or initClasses.
 */
public class EntityMap {

    public EntityMap() {
    }
    
    protected EntityMetaDataList __classes;

    public EntityMap initClasses(
        final EntityMetaDataList _classes)
    {
        setClasses(_classes);
        return this;
    }

    public EntityMetaDataList getClasses() {
        return __classes;
    }

    public void setClasses(final EntityMetaDataList _classes) {
        __classes = _classes;
    }

    
    /**
     * Registers each entity under its getName(). When two entities share a name, the later one in
     * the list replaces the earlier. The class list must be set first, because a null list throws
     * NullPointerException here.
     */
    public EntityMap finishInit() {
        Iterator<EntityMetaData> iterator = getClasses().iterator();
        while (iterator.hasNext()) {
            EntityMetaData c = iterator.next();
            add(c.getName(), c);
        }
        return this;
    }
    
    /**
     * The delegate.
     */
    private HashMap<String, EntityMetaData> _delegate = new HashMap<String, EntityMetaData>();

    /**
     * Add a mapping from a key to a value.
     * @param key The key.
     * @param value The value.
     */
    public void add(final String key, final EntityMetaData value) {
        // An existing key is overwritten, not kept alongside.
        _delegate.put(key, value);
    }

    /**
     * Remove a mapping from a key.
     * @param key The key.
     */
    public void remove(final String key) {
        _delegate.remove(key);
    }

    /**
     * Clear the map.
     */
    public void clear() {
        _delegate.clear();
    }

    /**
     * Does the map contain a key?
     * @param key The key.
     * @return boolean true if it contains, false otherwise.
     */
    public boolean containsKey(final String key) {
        return _delegate.containsKey(key);
    }

    /**
     * Does the map contain a value?
     * @param value The value.
     * @return boolean true if it contains, false otherwise.
     */
    public boolean containsValue(final EntityMetaData value) {
        return _delegate.containsValue(value);
    }

    /**
     * Get the value for a key.
     * @param key The key.
     * @return EntityMetaData The value.
     */
    public EntityMetaData item(final String key) {
        return _delegate.get(key);
    }

    /**
     * Get all keys.
     * @return StringList The keys.
     */
    public StringList keys() {
        // Copies the keys into a new list sized to the map. The order follows HashMap iteration
        // and is not guaranteed.
        StringList keys = new StringList(_delegate.size());
        keys.addAll(_delegate.keySet());
        return keys;
    }

    /**
     * Get all values.
     * @return EntityMetaDataList The values.
     */
    public EntityMetaDataList values() {
        EntityMetaDataList values = new EntityMetaDataList(_delegate.size());
        values.addAll(_delegate.values());
        return values;
    }

    /**
     * Get the number of mappings.
     * @return int The number of mappings.
     */
    public int size() {
        return _delegate.size();
    }

    /**
     * Get the internal map.
     * @return HashMap The map.
     */
    public HashMap<String, EntityMetaData> internalMap() {
        // Returns the live map, not a copy, so changes made through it change this map.
        return _delegate;
    }
    
}
