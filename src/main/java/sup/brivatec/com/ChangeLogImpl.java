/*
 * Entity row for a change-log record. It holds five fields: operation type, entity type, surrogate
 * key, and the root entity's type and key. They are reached through typed getters and setters or
 * through the get/setAttribute methods, which switch on ids 765 to 769. These are the ids
 * ChangeLogImplMetaData registers for the same attributes, and any other id is passed to the
 * superclass. Each setter marks the object dirty only when the value changes. The constructor
 * attaches the shared delegate before calling _init, which is empty here.
 */
package sup.brivatec.com;

import com.sybase.persistence.AbstractReadOnlyEntity;
import com.sybase.persistence.ChangeLog;
import com.sybase.reflection.ClassMetaData;
import com.sybase.reflection.ClassWithMetaData;
import com.sybase.reflection.EntityMetaData;
import com.sybase.sup.client.persistence.DelegateFactory;
import com.sybase.sup.client.persistence.EntityDelegate;

import sup.brivatec.com.intrnl.ChangeLogImplMetaData;

/**
 * Read-only change notification downloaded from the server: which entity (type and surrogate key)
 * changed, how, and under which root entity. Read through DatabaseDelegate.getChangeLogs.
 */
public class ChangeLogImpl extends AbstractReadOnlyEntity implements ChangeLog, ClassWithMetaData {

    private static ChangeLogImplMetaData META_DATA = new ChangeLogImplMetaData();

    /**
     * Static fields initialise in textual order, so META_DATA already exists when it is passed to
     * the factory here. The SubstitutionManagerDB.getDelegate call also runs during this class's
     * initialisation.
     */
    protected static EntityDelegate DELEGATE = DelegateFactory.createEntityDelegate("ChangeLogImpl", ChangeLogImpl.class, "SubstitutionManager.ChangeLogImpl", META_DATA, SubstitutionManagerDB.getDelegate());

    private char __operationType;
    private int __entityType;
    private long __surrogateKey;
    private int __rootEntityType;
    private long __rootSurrogateKey;

    public ClassMetaData getClassMetaData() {
        return META_DATA;
    }

    public static EntityMetaData getMetaData() {
        return META_DATA;
    }

    public ChangeLogImpl() {
        setEntityDelegate(DELEGATE);
        _init();
    }

    protected void _init() {
    }

    /**
     * Id 765 is the only char attribute here. Any other id, including this class's int and long
     * ids, goes to the superclass.
     */
    public char getAttributeChar(int id) {
        switch (id) {
            case 765:
                return getOperationType();
            default:
                return super.getAttributeChar(id);
        }
    }

    public void setAttributeChar(int id, char value) {
        switch (id) {
            case 765:
                setOperationType(value);
                break;
            default:
                super.setAttributeChar(id, value);
                break;
        }
    }

    /**
     * Id 766 reads entityType and id 768 reads rootEntityType. The long ids 767 and 769 are served
     * by getAttributeLong instead.
     */
    public int getAttributeInt(int id) {
        switch (id) {
            case 766:
                return getEntityType();
            case 768:
                return getRootEntityType();
            default:
                return super.getAttributeInt(id);
        }
    }

    public void setAttributeInt(int id, int value) {
        switch (id) {
            case 766:
                setEntityType(value);
                break;
            case 768:
                setRootEntityType(value);
                break;
            default:
                super.setAttributeInt(id, value);
                break;
        }
    }

    /**
     * Id 767 is the changed entity's surrogate key and id 769 is the root's. Both are key or root
     * columns typed bigint in the metadata.
     */
    public long getAttributeLong(int id) {
        switch (id) {
            case 767:
                return getSurrogateKey();
            case 769:
                return getRootSurrogateKey();
            default:
                return super.getAttributeLong(id);
        }
    }

    public void setAttributeLong(int id, long value) {
        switch (id) {
            case 767:
                setSurrogateKey(value);
                break;
            case 769:
                setRootSurrogateKey(value);
                break;
            default:
                super.setAttributeLong(id, value);
                break;
        }
    }

    public char getOperationType() {
        return __operationType;
    }

    public void setOperationType(char value) {
        // Comparing before assigning means that setting the current value again leaves _isDirty as
        // it was. Nothing in this class ever clears the flag.
        if (__operationType != value) {
            _isDirty = true;
        }
        __operationType = value;
    }

    public int getEntityType() {
        return __entityType;
    }

    public void setEntityType(int value) {
        if (__entityType != value) {
            _isDirty = true;
        }
        __entityType = value;
    }

    public long getSurrogateKey() {
        return __surrogateKey;
    }

    public void setSurrogateKey(long value) {
        if (__surrogateKey != value) {
            _isDirty = true;
        }
        __surrogateKey = value;
    }

    public int getRootEntityType() {
        return __rootEntityType;
    }

    public void setRootEntityType(int value) {
        if (__rootEntityType != value) {
            _isDirty = true;
        }
        __rootEntityType = value;
    }

    public long getRootSurrogateKey() {
        return __rootSurrogateKey;
    }

    public void setRootSurrogateKey(long value) {
        if (__rootSurrogateKey != value) {
            _isDirty = true;
        }
        __rootSurrogateKey = value;
    }
}
