package com.welredex.ultralitejni12;

/**
 * Parameters for connecting to or creating a database.
 */
public interface Configuration {
    public void setPassword( String password ) throws ULjException;

    public void setPageSize( int size ) throws ULjException;
}
