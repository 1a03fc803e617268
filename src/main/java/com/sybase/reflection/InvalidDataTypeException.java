/*
 * An ApplicationException subtype whose finishInit returns this same instance, unlike the copying
 * NoSuch exceptions.
 */
package com.sybase.reflection;

import com.sybase.afx.ApplicationException;

public class InvalidDataTypeException extends ApplicationException {

	public InvalidDataTypeException finishInit() {
        return this;
    }

}
