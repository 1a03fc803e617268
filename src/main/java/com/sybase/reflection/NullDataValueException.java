/*
 * An ApplicationException subtype with only a no-argument constructor and no extra fields.
 */
package com.sybase.reflection;

import com.sybase.afx.ApplicationException;

public class NullDataValueException extends ApplicationException {

	public NullDataValueException() {
	}

}
