package com.sybase.reflection;

/**
 * Annotation attached to a member's metadata.
 */
public interface IAnnotation {

	/**
	 * @return true if a member may carry several annotations of this class; otherwise adding one
	 *         replaces the existing one.
	 */
	boolean supportMultiple();

}
