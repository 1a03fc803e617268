package com.sybase.reflection;

import java.util.HashMap;

/**
 * String-keyed index of service metadata.
 */
public class ServiceMap {

    private HashMap<String, ServiceMetaData> _delegate = new HashMap<String, ServiceMetaData>();

    public ServiceMap() {
    }

    public void add(final String key, final ServiceMetaData value) {
        _delegate.put(key, value);
    }

    /**
     * @return the service registered under key, or null.
     */
    public ServiceMetaData item(final String key) {
        return _delegate.get(key);
    }

}
