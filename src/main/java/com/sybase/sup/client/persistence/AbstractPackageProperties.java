/*
 * Declares a key/value property contract whose implementations persist themselves through save().
 */
package com.sybase.sup.client.persistence;

public interface AbstractPackageProperties {

    String getKey();

    String getValue();

    void save();

    void setKey(String arg);

    void setValue(String arg);
}
