/*
 * Returned by Connection.getLastWarning; exposes a message, SQL code and count.
 */
package com.welredex.ultralitejni12;

public interface SQLInfo {
    String getMessage();
    int getSQLCode();
    int getSQLCount();
}
