package com.welredex.ultralitejni12;

/**
 * <b>Android API Only: </b>Configuration of a database file in an Android application.
 */
public interface ConfigFileAndroid extends ConfigFile {
}
