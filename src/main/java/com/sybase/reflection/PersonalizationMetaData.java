package com.sybase.reflection;

/**
 * Attribute metadata of a personalization key.
 */
public class PersonalizationMetaData extends AttributeMetaData {

    /**
     * Where a personalization key's value is kept: on the server, on the client, or only for the
     * session.
     */
    public static enum PersonalizationType {
        None, Server, Client, Session;
    }

    protected PersonalizationType __personalizationType = PersonalizationType.None;
    protected boolean __encrypted = false;

    public PersonalizationMetaData(ClassMetaData metaClass) {
        super(metaClass);
    }

    public PersonalizationType getPersonalizationnType() {
        return __personalizationType;
    }

    public void setPersonalizationType(PersonalizationType personalizationType) {
        __personalizationType = personalizationType;
    }

    public boolean isEncrypted() {
        return __encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        __encrypted = encrypted;
    }

}
