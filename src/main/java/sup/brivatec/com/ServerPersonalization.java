/*
 * An entity, derived from AbstractReadOnlyEntity, that holds one personalization value identified
 * by the four-part KeyPackageName of key, user, package and domain names. A static EntityDelegate
 * made by DelegateFactory under the name "SubstitutionManager.ServerPersonalization", using
 * SubstitutionManagerDB's delegate, carries lookups by key, pending-object queries and callback
 * registration. Instances expose their fields through typed accessors and through integer-id
 * attribute switches. Each setter sets the inherited _isDirty flag only when the new value differs
 * from the old one.
 */
package sup.brivatec.com;

import com.sybase.afx.json.JsonValue;
import com.sybase.collections.GenericList;
import com.sybase.persistence.AbstractReadOnlyEntity;
import com.sybase.persistence.CallbackHandler;
import com.sybase.persistence.LogRecord;
import com.sybase.reflection.ClassMetaData;
import com.sybase.reflection.ClassWithMetaData;
import com.sybase.reflection.EntityMetaData;
import com.sybase.sup.client.persistence.DelegateFactory;
import com.sybase.sup.client.persistence.EntityDelegate;

import sup.brivatec.com.intrnl.ServerPersonalizationMetaData;

public class ServerPersonalization extends AbstractReadOnlyEntity implements ClassWithMetaData {

    private static ServerPersonalizationMetaData META_DATA = new ServerPersonalizationMetaData();

    /**
     * Created once during static initialization and shared by every instance through
     * setEntityDelegate in the constructor.
     */
    protected static EntityDelegate DELEGATE = DelegateFactory.createEntityDelegate("ServerPersonalization",ServerPersonalization.class, "SubstitutionManager.ServerPersonalization", META_DATA, SubstitutionManagerDB.getDelegate());

    public ClassMetaData getClassMetaData() {
        return META_DATA;
    }

    public static EntityMetaData getMetaData() {
        return META_DATA;
    }


    /**
     * _init is empty here, so construction only attaches the delegate; the fields keep their
     * declared defaults.
     */
    public ServerPersonalization() {
        setEntityDelegate(DELEGATE);
        _init();
    }

    /**
     * Only the value (785) goes through the nullable-string path; the four key names and the
     * version use getAttributeString.
     */
    public String getAttributeNullableString(int attribute) {
        switch (attribute) {
            case 785:
                return getValue();
            default:
                return super.getAttributeNullableString(attribute);
        }
    }

    public void setAttributeNullableString(int attribute, String aValue) {
        switch (attribute) {
            case 785:
                setValue(aValue);
                break;
            default:
                super.setAttributeNullableString(attribute, aValue);
                break;
        }
    }

    /**
     * Ids 780 to 783 are the four key parts, in the same order that find passes them to the
     * delegate; 784 is the script version.
     */
    public String getAttributeString(int attribute) {
        switch (attribute) {
            case 780:
                return getKey_name();
            case 781:
                return getUser_name();
            case 782:
                return getPackage_name();
            case 783:
                return getDomain_name();
            case 784:
                return getPackage_script_version();
            default:
                return super.getAttributeString(attribute);
        }
    }

    public void setAttributeString(int attribute, String aValue) {
        switch (attribute) {
            case 780:
                setKey_name(aValue);
                break;
            case 781:
                setUser_name(aValue);
                break;
            case 782:
                setPackage_name(aValue);
                break;
            case 783:
                setDomain_name(aValue);
                break;
            case 784:
                setPackage_script_version(aValue);
                break;
            default:
                super.setAttributeString(attribute, aValue);
                break;
        }
    }

    /**
     * Id 786 is the only boolean handled here; any other id goes to the superclass.
     */
    public boolean getAttributeBoolean(int attribute) {
        switch (attribute) {
            case 786:
                return getUser_defined();
            default:
                return super.getAttributeBoolean(attribute);
        }
    }

    public void setAttributeBoolean(int attribute, boolean aValue) {
        switch (attribute) {
            case 786:
                setUser_defined(aValue);
                break;
            default:
                super.setAttributeBoolean(attribute, aValue);
                break;
        }
    }

    public Object getAttributeJson(int attribute) {
        return super.getAttributeJson(attribute);
    }

    public void setAttributeJson(int attribute, Object aValue) {
        super.setAttributeJson(attribute, aValue);
    }

    protected void _init() {
    }

    public String getValue() {
        return dataValue;
    }

    /**
     * The comparison handles null on both sides: null to "a" sets _isDirty, "a" to "a" leaves it
     * alone, and "a" to null sets it. Nothing here ever resets _isDirty to false.
     */
    public void setValue(String aValue) {
        if ((dataValue == null ? aValue != null : !dataValue.equals(aValue))) {
            _isDirty = true;
        }
        dataValue = aValue;
    }

    public boolean getUser_defined() {
        return userDefined;
    }

    /**
     * Primitive comparison: calling with the current value, such as true on a fresh instance, does
     * not mark the entity dirty.
     */
    public void setUser_defined(boolean aValue) {
        if (userDefined != aValue) {
            _isDirty = true;
        }
        userDefined = aValue;
    }

    public String getPackage_script_version() {
        return packageScriptVersion;
    }

    public void setPackage_script_version(String aValue) {
        if ((packageScriptVersion == null ? aValue != null : !packageScriptVersion.equals(aValue))) {
            _isDirty = true;
        }
        packageScriptVersion = aValue;
    }

    public String getKey_name() {
        return keyName;
    }

    public void setKey_name(String aValue) {
        // Changing a key part sets _isDirty but does not update any key object already held by the
        // delegate.
        if ((keyName == null ? aValue != null : !keyName.equals(aValue))) {
            _isDirty = true;
        }
        keyName = aValue;
    }

    public String getUser_name() {
        return userName;
    }

    public void setUser_name(String aValue) {
        if ((userName == null ? aValue != null : !userName.equals(aValue))) {
            _isDirty = true;
        }
        userName = aValue;
    }

    public String getPackage_name() {
        return packageName;
    }

    public void setPackage_name(String aValue) {
        if ((packageName == null ? aValue != null : !packageName.equals(aValue))) {
            _isDirty = true;
        }
        packageName = aValue;
    }

    public String getDomain_name() {
        return domainName;
    }

    public void setDomain_name(String aValue) {
        if ((domainName == null ? aValue != null : !domainName.equals(aValue))) {
            _isDirty = true;
        }
        domainName = aValue;
    }

    
    /**
     * Builds the key array in the fixed order key, user, package, domain from the given key; a
     * null key throws NullPointerException before the delegate is called.
     */
    public static ServerPersonalization find(KeyPackageName key) {
        return (ServerPersonalization) DELEGATE.findEntityWithKeys(new Object[]{key.getKey_name(), key.getUser_name(), key.getPackage_name(), key.getDomain_name()});
    }

    /**
     * Unlike find, passes the key object itself to the delegate instead of splitting it into
     * parts.
     */
    public static ServerPersonalization load(KeyPackageName pk) {
        return (ServerPersonalization) DELEGATE.load(pk);
    }

    /**
     * The cast throws ClassCastException if i_pk() returns anything other than a KeyPackageName.
     */
    public KeyPackageName _pk() {
        return ((KeyPackageName) i_pk());
    }

    /**
     * skip and take go to the delegate unchanged; the no-argument overload below leaves the range
     * to the delegate.
     */
    public static GenericList<ServerPersonalization> getPendingObjects(int skip, int take) {
        return DELEGATE.getPendingObjects(skip, take);
    }

    public static GenericList<ServerPersonalization> getPendingObjects() {
       return DELEGATE.getPendingObjects();
    }

    /**
     * Looks up log records by the fixed entity name and this instance's keyToString(), so records
     * are matched on the key's string form.
     */
    public GenericList<LogRecord> getLogRecords() {
       return LogRecordImpl.findByEntity("ServerPersonalization", keyToString());
    }
    
    /**
     * Registration is static, so one handler applies to the class as a whole, not to a single
     * instance.
     */
    public static void registerCallbackHandler(CallbackHandler handler) {
        DELEGATE.registerCallbackHandler(handler);
    }

    public static CallbackHandler getCallbackHandler() {
        return DELEGATE.getCallbackHandler();
    }

    private String domainName;
    private String keyName;
    private String packageName;
    private String packageScriptVersion;
    private String userName;
    private String dataValue;
    /**
     * The only field with a non-null default, taken from JsonValue.getBoolean("true"); the strings
     * all start as null.
     */
    private boolean userDefined = JsonValue.getBoolean("true");
}
