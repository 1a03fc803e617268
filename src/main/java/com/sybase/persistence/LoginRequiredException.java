package com.sybase.persistence;

import com.sybase.afx.ApplicationException;

/**
 * Indicates that an operation requires a login.
 */
public class LoginRequiredException extends ApplicationException {

	/**
	 * Hook run by the constructor; empty here, for subclasses to override.
	 */
	protected void _init() {
	}

    /**
     * Default constructor
     */
    public LoginRequiredException() {
        _init();
    }

}
