package com.welredex.ultralitejni12;

/**
 * Describes the columns of a result set.
 */
public interface ResultSetMetadata {
}
