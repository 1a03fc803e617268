package com.sybase.reflection;

import com.sybase.afx.ApplicationException;

/**
 * Thrown when a DataValue of one kind is read as another kind.
 */
public class WrongDataTypeException extends ApplicationException {

	public WrongDataTypeException() {
	}

}
