/*
 * Application exception whose finishInit returns this same instance, for chained construction.
 */
package com.sybase.reflection;

import com.sybase.afx.ApplicationException;

public class AbstractClassException extends ApplicationException {

    public AbstractClassException finishInit() {
        return this;
    }
}
