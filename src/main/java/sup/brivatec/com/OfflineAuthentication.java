/*
 * Local entity, built on AbstractLocalEntity, holding a user string and an int password hash,
 * stored through a static EntityDelegate created the same way as the other entities'. Values enter
 * through typed setters or through attribute ids 772 and 773, which call those setters, and
 * _isDirty is set only when a value changes. find and load take a String key. Unlike the other
 * entities, it offers no query, submit or log-record methods, only pending-object listing.
 */
package sup.brivatec.com;

import com.sybase.collections.GenericList;
import com.sybase.persistence.AbstractLocalEntity;
import com.sybase.persistence.LocalBusinessObject;
import com.sybase.reflection.ClassMetaData;
import com.sybase.reflection.ClassWithMetaData;
import com.sybase.reflection.EntityMetaData;
import com.sybase.sup.client.persistence.DelegateFactory;
import com.sybase.sup.client.persistence.EntityDelegate;

import sup.brivatec.com.intrnl.OfflineAuthenticationMetaData;

/**
 * Local Entity to store Authentication
 */
@SuppressWarnings("unused")
public class OfflineAuthentication extends AbstractLocalEntity implements LocalBusinessObject, ClassWithMetaData {

    /**
     * Must stay above DELEGATE so createEntityDelegate receives a non-null metadata object.
     */
    private static OfflineAuthenticationMetaData META_DATA = new OfflineAuthenticationMetaData();

    protected static EntityDelegate DELEGATE =
          DelegateFactory.createEntityDelegate("OfflineAuthentication", OfflineAuthentication.class, "SubstitutionManager.OfflineAuthentication", OfflineAuthentication.META_DATA, SubstitutionManagerDB.getDelegate());

    /**
     * Held as a plain int; the accessors neither hash nor compare it, so callers supply the
     * already computed value.
     */
    private int __passwordHash;
    private String __user;


    @Override
    public ClassMetaData getClassMetaData() {
        return META_DATA;
    }

    public static EntityMetaData getMetaData() {
        return META_DATA;
    }

    @Override
    public String getAttributeString(int id) {
        // Id 772 is the user string; every other id falls through to AbstractLocalEntity.
        switch (id) {
            case 772:
                return getUser();
            default:
                return super.getAttributeString(id);
        }
    }

    @Override
    public void setAttributeString(int id, String value) {
        switch (id) {
            case 772:
                setUser(value);
                break;
            default:
                super.setAttributeString(id, value);
                break;
        }
    }

    @Override
    public int getAttributeInt(int id) {
        // Id 773 is the password hash, and the int setter below must keep the same id.
        switch (id) {
            case 773:
                return getPasswordHash();
            default:
                return super.getAttributeInt(id);
        }
    }

    @Override
    public void setAttributeInt(int id, int value) {
        switch (id) {
            case 773:
                setPasswordHash(value);
                break;
            default:
                super.setAttributeInt(id, value);
                break;
        }
    }

    @Override
    public Object getAttributeJson(int id) {
        return super.getAttributeJson(id);
    }

    @Override
    public void setAttributeJson(int id, Object value) {
        super.setAttributeJson(id, value);
    }


    public OfflineAuthentication() {
        super();

        this.setEntityDelegate(DELEGATE);
        this._init();
    }
 	protected void _init() {}

    public int getPasswordHash() {
        return __passwordHash;
    }

    public void setPasswordHash(int value) {
        // Writing the same int again leaves _isDirty unchanged.
        if (( __passwordHash != value)) {
            _isDirty = true;
        }
        __passwordHash=value;
    }

    public String getUser() {
        return __user;
    }

    public void setUser(String value) {
        // Dirty when exactly one side is null or when both differ: null to "u" sets the flag, "u"
        // to "u" does not.
        if (((__user == null) != (value == null))||(value !=null && !value.equals(__user))) {
            _isDirty = true;
        }
        __user=value;
    }


    public static OfflineAuthentication find(String id) {
        // The String key goes into the key array as it is; no boxing is needed, unlike the
        // long-keyed entities.
        Object[] keys = {  id };
      return (OfflineAuthentication) DELEGATE.findEntityWithKeys(keys);
    }

    public static OfflineAuthentication load(String id) {
      return (OfflineAuthentication) DELEGATE.load( id);
    }

  public String _pk() {
    // Narrows the key object to String, the type that find and load take.
    return (String) i_pk();
  }

  public static GenericList<OfflineAuthentication> getPendingObjects(int skip, int take) {
    // The paged list comes straight from the delegate; the overload below returns every pending
    // object.
    return (GenericList<OfflineAuthentication> ) DELEGATE.getPendingObjects(skip, take);
  }

  public static GenericList<OfflineAuthentication> getPendingObjects() {
    return (GenericList<OfflineAuthentication> ) DELEGATE.getPendingObjects();
  }
}
