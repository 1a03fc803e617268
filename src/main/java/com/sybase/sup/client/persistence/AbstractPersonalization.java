/*
 * Base entity for one stored personalization key/value pair; subclasses supply the setters and
 * report whether the value was user defined.
 */
package com.sybase.sup.client.persistence;

import com.sybase.persistence.AbstractEntity;

public abstract class AbstractPersonalization extends AbstractEntity {
	
	protected String __key_name;

	protected String __value;

	public final String getKey_name() {
		return __key_name;
	}

	public final String getValue() {
		return __value;
	}

	public abstract boolean getUser_defined();

	public abstract void setKey_name(String arg);

	public abstract void setValue(String arg);

}
