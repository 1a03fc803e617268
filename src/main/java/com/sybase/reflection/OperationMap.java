package com.sybase.reflection;

import com.sybase.collections.StringList;

import java.util.HashMap;
import java.util.Iterator;

/**
 * String-keyed index of operation metadata. finishInit fills it from the list set through
 * setOperations or initOperations.
 */
public class OperationMap {

    public OperationMap() {
    }
    
    protected OperationMetaDataList __operations;

    public OperationMap initOperations(
        final OperationMetaDataList _operations)
    {
        setOperations(_operations);
        return this;
    }

    public OperationMetaDataList getOperations() {
        return __operations;
    }

    public void setOperations(final OperationMetaDataList _operations) {
        __operations = _operations;
    }

    
    /**
     * Registers each operation under its getName(), so overloads with the same name replace one
     * another and the last one in the list wins. The operation list must be set first, because a
     * null list throws NullPointerException.
     */
    public OperationMap finishInit() {
        Iterator<OperationMetaData> iterator = getOperations().iterator();
        while (iterator.hasNext()) {
            OperationMetaData o = iterator.next();
            add(o.getName(), o);
        }
        return this;
    }
    
    /**
     * The delegate.
     */
    private HashMap<String, OperationMetaData> _delegate = new HashMap<String, OperationMetaData>();

    /**
     * Add a mapping from a key to a value.
     * @param key The key.
     * @param value The value.
     */
    public void add(final String key, final OperationMetaData value) {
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
    public boolean containsValue(final OperationMetaData value) {
        return _delegate.containsValue(value);
    }

    /**
     * Get the value for a key.
     * @param key The key.
     * @return OperationMetaData The value.
     */
    public OperationMetaData item(final String key) {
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
     * @return OperationMetaDataList The values.
     */
    public OperationMetaDataList values() {
        OperationMetaDataList values = new OperationMetaDataList(_delegate.size());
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
    public HashMap<String, OperationMetaData> internalMap() {
        // Returns the live map, not a copy, so changes made through it change this map.
        return _delegate;
    }
    
    
   
}
