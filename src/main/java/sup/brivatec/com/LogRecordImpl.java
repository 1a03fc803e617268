/*
 * Client-side record of one log entry: level, code, EIS code, message, component, entity key,
 * operation, request id, timestamp and a long message id, persisted through one static
 * EntityDelegate. Values reach the fields in two ways. The typed accessors are used directly, and
 * the numeric-id getAttributeX/setAttributeX switches route through those same accessors, passing
 * unknown ids on to AbstractEntity. Setters raise _isDirty only when a value really changes.
 * Static methods forward key lookups, queries, pending-change submission and callback registration
 * to the shared delegate. findByEntity is the common entry that other entities call to fetch log
 * records by entity name and key string.
 */
package sup.brivatec.com;

import com.sybase.collections.GenericList;
import com.sybase.persistence.AbstractEntity;
import com.sybase.persistence.CallbackHandler;
import com.sybase.persistence.LogRecord;
import com.sybase.persistence.MobileBusinessObject;
import com.sybase.persistence.Query;
import com.sybase.reflection.ClassMetaData;
import com.sybase.reflection.ClassWithMetaData;
import com.sybase.reflection.EntityMetaData;
import com.sybase.sup.client.persistence.DelegateFactory;
import com.sybase.sup.client.persistence.EntityDelegate;

import java.sql.Timestamp;

import sup.brivatec.com.intrnl.LogRecordImplMetaData;

@SuppressWarnings("unused")
public class LogRecordImpl extends AbstractEntity implements LogRecord, MobileBusinessObject, ClassWithMetaData {

    /**
     * Must stay above DELEGATE: static fields initialize in textual order, so moving it below
     * would hand createEntityDelegate a null metadata object.
     */
    private static LogRecordImplMetaData META_DATA = new LogRecordImplMetaData();

    /**
     * One delegate serves every instance and every static method here. It binds this class to its
     * entity name and to SubstitutionManagerDB's delegate, so that delegate must be obtainable
     * when this class first loads.
     */
    protected static EntityDelegate DELEGATE =
          DelegateFactory.createEntityDelegate("LogRecordImpl", LogRecordImpl.class, "SubstitutionManager.LogRecordImpl", LogRecordImpl.META_DATA, SubstitutionManagerDB.getDelegate());

    /**
     * Backing fields for the typed accessors; the attribute-id switches reach them only through
     * those accessors, so dirty tracking applies either way.
     */
    private int __code;
    private String __component;
    private String __eisCode;
    private String __entityKey;
    private int __level;
    private String __message;
    private long __messageId;
    private String __operation;
    private String __requestId;
    private Timestamp __timestamp;


    @Override
    public ClassMetaData getClassMetaData() {
        return META_DATA;
    }

    public static EntityMetaData getMetaData() {
        return META_DATA;
    }

    @Override
    public long getAttributeLong(int id) {
        // Only id 718 is a long attribute here; any other id falls through to AbstractEntity.
        switch (id) {
            case 718:
                return getMessageId();
            default:
                return super.getAttributeLong(id);
        }
    }

    @Override
    public void setAttributeLong(int id, long value) {
        // Writes through setMessageId rather than the field, so a changed value still sets
        // _isDirty.
        switch (id) {
            case 718:
                setMessageId(value);
                break;
            default:
                super.setAttributeLong(id, value);
                break;
        }
    }

    @Override
    public String getAttributeNullableString(int id) {
        // Ids 721 to 726 are the nullable string attributes, so a null field is returned as is.
        switch (id) {
            case 721:
                return getEisCode();
            case 722:
                return getMessage();
            case 723:
                return getComponent();
            case 724:
                return getEntityKey();
            case 725:
                return getOperation();
            case 726:
                return getRequestId();
            default:
                return super.getAttributeNullableString(id);
        }
    }

    @Override
    public void setAttributeNullableString(int id, String value) {
        // Must use the same id mapping as the getter above; if the two switches drift apart, a
        // value written by id no longer reads back by id.
        switch (id) {
            case 721:
                setEisCode(value);
                break;
            case 722:
                setMessage(value);
                break;
            case 723:
                setComponent(value);
                break;
            case 724:
                setEntityKey(value);
                break;
            case 725:
                setOperation(value);
                break;
            case 726:
                setRequestId(value);
                break;
            default:
                super.setAttributeNullableString(id, value);
                break;
        }
    }

    @Override
    public Timestamp getAttributeNullableDateTime(int id) {
        // Id 727 is the only date-time attribute and may hold null.
        switch (id) {
            case 727:
                return getTimestamp();
            default:
                return super.getAttributeNullableDateTime(id);
        }
    }

    @Override
    public void setAttributeNullableDateTime(int id, Timestamp value) {
        switch (id) {
            case 727:
                setTimestamp(value);
                break;
            default:
                super.setAttributeNullableDateTime(id, value);
                break;
        }
    }

    @Override
    public int getAttributeInt(int id) {
        // Ids 719 and 720 map to level and code; the setter below must keep the same pairing.
        switch (id) {
            case 719:
                return getLevel();
            case 720:
                return getCode();
            default:
                return super.getAttributeInt(id);
        }
    }

    @Override
    public void setAttributeInt(int id, int value) {
        switch (id) {
            case 719:
                setLevel(value);
                break;
            case 720:
                setCode(value);
                break;
            default:
                super.setAttributeInt(id, value);
                break;
        }
    }

    @Override
    public Object getAttributeJson(int id) {
        // No JSON attributes are defined here, so both JSON accessors simply pass through.
        return super.getAttributeJson(id);
    }

    @Override
    public void setAttributeJson(int id, Object value) {
        super.setAttributeJson(id, value);
    }


    /**
     * Attaches the shared delegate before _init, so an overriding _init already runs with
     * persistence wired up.
     */
    public LogRecordImpl() {
        super();

        this.setEntityDelegate(DELEGATE);
        this._init();
    }
 	/**
 	 * Empty hook run last by the constructor; a subclass may override it to set defaults.
 	 */
 	protected void _init() {}

    @Override
    public int getLevel() {
        return __level;
    }

    @Override
    public void setLevel(int value) {
        // Compares before assigning, so writing the current value leaves _isDirty alone. Nothing
        // here ever clears the flag: changing 3 to 5 and back to 3 still leaves the record dirty.
        if (( __level != value)) {
            _isDirty = true;
        }
        __level=value;
    }

    @Override
    public int getCode() {
        return __code;
    }

    @Override
    public void setCode(int value) {
        if (( __code != value)) {
            _isDirty = true;
        }
        __code=value;
    }

    @Override
    public String getEisCode() {
        return __eisCode;
    }

    @Override
    public void setEisCode(String value) {
        // Null-safe change test: dirty when exactly one of old and new is null, or when both are
        // non-null and unequal. For example, null to null and "a" to "a" leave the flag untouched,
        // while null to "a" or "a" to "b" set it. The other string setters use the same test.
        if (((__eisCode == null) != (value == null))||(value !=null && !value.equals(__eisCode))) {
            _isDirty = true;
        }
        __eisCode=value;
    }

    @Override
    public String getMessage() {
        return __message;
    }

    @Override
    public void setMessage(String value) {
        if (((__message == null) != (value == null))||(value !=null && !value.equals(__message))) {
            _isDirty = true;
        }
        __message=value;
    }

    @Override
    public String getComponent() {
        return __component;
    }

    @Override
    public void setComponent(String value) {
        if (((__component == null) != (value == null))||(value !=null && !value.equals(__component))) {
            _isDirty = true;
        }
        __component=value;
    }

    @Override
    public String getEntityKey() {
        return __entityKey;
    }

    @Override
    public void setEntityKey(String value) {
        if (((__entityKey == null) != (value == null))||(value !=null && !value.equals(__entityKey))) {
            _isDirty = true;
        }
        __entityKey=value;
    }

    @Override
    public String getOperation() {
        return __operation;
    }

    @Override
    public void setOperation(String value) {
        if (((__operation == null) != (value == null))||(value !=null && !value.equals(__operation))) {
            _isDirty = true;
        }
        __operation=value;
    }

    @Override
    public String getRequestId() {
        return __requestId;
    }

    @Override
    public void setRequestId(String value) {
        if (((__requestId == null) != (value == null))||(value !=null && !value.equals(__requestId))) {
            _isDirty = true;
        }
        __requestId=value;
    }

    @Override
    public Timestamp getTimestamp() {
        return __timestamp;
    }

    @Override
    public void setTimestamp(Timestamp value) {
        // Timestamp.equals also compares nanoseconds, so two timestamps that differ only in nanos
        // count as a change.
        if (((__timestamp == null) != (value == null))||(value !=null && !value.equals(__timestamp))) {
            _isDirty = true;
        }
        __timestamp=value;
    }

    @Override
    public long getMessageId() {
        return __messageId;
    }

    @Override
    public void setMessageId(long value) {
        if (( __messageId != value)) {
            _isDirty = true;
        }
        __messageId=value;
    }



    public static LogRecordImpl find(long id) {
        // findEntityWithKeys takes a key array; for this entity it holds the single boxed id.
        Object[] keys = { Long.valueOf( id) };
      return (LogRecordImpl) DELEGATE.findEntityWithKeys(keys);
    }

    public static LogRecordImpl load(long id) {
      return (LogRecordImpl) DELEGATE.load( id);
    }

  public Long _pk() {
    // Narrows the inherited key object to Long, the type that find and load take.
    return (Long) i_pk();
  }

  public static int getSize(Query query) {
      return DELEGATE.getSize(query);
    }

    public static GenericList<LogRecordImpl> findWithQuery(Query query) {
     // The cast only fixes the element type of the list the delegate returns for this class.
     return (GenericList<LogRecordImpl>) DELEGATE.findWithQuery(query, LogRecordImpl.class);
    }

  public static GenericList<LogRecordImpl> getPendingObjects(int skip, int take) {
    return (GenericList<LogRecordImpl> ) DELEGATE.getPendingObjects(skip, take);
  }

  public static GenericList<LogRecordImpl> getPendingObjects() {
    return (GenericList<LogRecordImpl> ) DELEGATE.getPendingObjects();
  }


	/**
	 * Returns all log records related to the current entity
	 *
	 * @return an GenericList of Log Records
	 */
	@Override
  public GenericList<LogRecord> getLogRecords() {
		// Fetches log records attached to this log record itself, keyed by this class's entity
		// name and keyToString.
		return findByEntity("LogRecordImpl", this.keyToString());
	}

	public static GenericList<LogRecord> findByEntity(String entityName, String keyValue) {
		// AbstractEntity builds the filter, so every entity gets the same lookup simply by passing
		// its own name; New_Substitutes calls this method too.
		Query _query = AbstractEntity.getLogRecordQuery(entityName, keyValue);

		GenericList<LogRecordImpl> _logList = LogRecordImpl.findWithQuery(_query);

		// Generics are invariant, so GenericList<LogRecordImpl> cannot be cast straight to
		// GenericList<LogRecord>. Going through the wildcard permits the unchecked cast and
		// returns the same list object.
		return (GenericList<LogRecord>) (GenericList<?>) _logList; // Casting
	}

	/**
	 * Submit the pending changes
	 */
	public static void submitPendingOperations() {
		// Works on the class-wide delegate, not on one instance.
		DELEGATE.submitPendingOperations();
	}


	/**
	 * Cancel the pending changes
	 */
	public static void cancelPendingOperations() {
		DELEGATE.cancelPendingOperations();
	}


	@Override
	public String getLastOperation() {
		// 'C' gives "create", 'D' gives "delete" and 'U' gives "update"; any other pending-change
		// code yields null.
		return getPendingChange() == 'C' ? "create" :
				getPendingChange() == 'D' ? "delete" :
			getPendingChange() == 'U' ? "update" : null;
	}

  /**
   * Returns an entity that represents the current entity’s
   * downloaded state.
   */
  public LogRecordImpl getDownloadState() {
    return (LogRecordImpl ) super.i_getDownloadState();
  }

  /**
   * Returns an entity that represents the original state of the
   * current entity.
   */
  public LogRecordImpl getOriginalState() {
    return (LogRecordImpl ) super.i_getOriginalState();
  }

  public static void registerCallbackHandler(CallbackHandler handler) {
    // The handler goes onto the shared delegate, not onto an instance.
    DELEGATE.registerCallbackHandler(handler);
  }

  public static CallbackHandler getCallbackHandler() {
    return DELEGATE.getCallbackHandler();
  }
}
