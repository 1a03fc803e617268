package com.sybase.persistence;

/**
 * Marker interface for query filter expressions.
 * 
 * @see Query
 * 
 */
public interface Filter {

}
