package com.sybase.reflection;

import java.util.HashMap;

/**
 * Maps a publication (synchronization group) name to the entities it holds.
 */
public class EntityListMap {

    private HashMap<String, EntityMetaDataList> _delegate = new HashMap<String, EntityMetaDataList>();

    public EntityListMap() {
    }

    /**
     * An existing key is overwritten.
     */
    public void add(final String key, final EntityMetaDataList value) {
        _delegate.put(key, value);
    }

    /**
     * @return the entity list registered under key, or null.
     */
    public EntityMetaDataList item(final String key) {
        return _delegate.get(key);
    }

}
