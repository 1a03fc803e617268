package com.sybase.reflection;

/**
 * Implemented by generated classes to expose their reflection information.
 */
public interface ClassWithMetaData {

	ClassMetaData getClassMetaData();

}
