/*
 * Settings for a file-held database, on top of Configuration's password and page size; every
 * setter except enableAesDBEncryption declares ULjException.
 */
package com.welredex.ultralitejni12;

/**
 * Configuration of a database held in a file.
 */
public interface ConfigFile extends Configuration {
    public void setCacheSize( int size ) throws ULjException;

    public void setLazyLoadIndexes( boolean lazy ) throws ULjException;

    public void setDatabaseKey( String key ) throws ULjException;

    public void enableAesDBEncryption();

    public String getCreationString();

    public void setCreationString( String creation ) throws ULjException;
}
