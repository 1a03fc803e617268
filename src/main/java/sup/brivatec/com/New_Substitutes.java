/*
 * Client-side entity for a substitute person, with six string attributes and a long surrogate key,
 * persisted through a static EntityDelegate set up as in LogRecordImpl. Values enter through typed
 * setters or through attribute-id switches that call those setters, and _isDirty is set only on a
 * real change. Reads come from find, load, query methods and findAll's fixed SQL. create, update
 * and delete are overridden to throw, so no change can be written back through this class. Log
 * records for an instance are fetched through LogRecordImpl.findByEntity.
 */
package sup.brivatec.com;

import com.sybase.collections.GenericList;
import com.sybase.persistence.AbstractEntity;
import com.sybase.persistence.CallbackHandler;
import com.sybase.persistence.LogRecord;
import com.sybase.persistence.MobileBusinessObject;
import com.sybase.persistence.NoSuchOperationException;
import com.sybase.persistence.Query;
import com.sybase.reflection.ClassMetaData;
import com.sybase.reflection.ClassWithMetaData;
import com.sybase.reflection.EntityMetaData;
import com.sybase.sup.client.persistence.DelegateFactory;
import com.sybase.sup.client.persistence.EntityDelegate;

import sup.brivatec.com.intrnl.New_SubstitutesMetaData;

@SuppressWarnings("unused")
public class New_Substitutes extends AbstractEntity implements MobileBusinessObject, ClassWithMetaData {

    /**
     * Must stay above DELEGATE, because static initialization runs in textual order.
     */
    private static New_SubstitutesMetaData META_DATA = new New_SubstitutesMetaData();

    protected static EntityDelegate DELEGATE =
          DelegateFactory.createEntityDelegate("New_Substitutes", New_Substitutes.class, "SubstitutionManager.New_Substitutes", New_Substitutes.META_DATA, SubstitutionManagerDB.getDelegate());

    private String __EMAIL;
    private String __EV_USER_NAME;
    private String __FIRST_NAME;
    private String __LAST_NAME;
    private String __ORG_POSITION;
    private String __PHONE_NUMBER;
    /**
     * Long key used by find, load and _pk; it is also exposed as attribute id 697 and can be
     * changed through setSurrogateKey.
     */
    private long __surrogateKey;


    @Override
    public ClassMetaData getClassMetaData() {
        return META_DATA;
    }

    public static EntityMetaData getMetaData() {
        return META_DATA;
    }

    @Override
    public long getAttributeLong(int id) {
        // Only id 697 is a long attribute; any other id falls through to AbstractEntity.
        switch (id) {
            case 697:
                return getSurrogateKey();
            default:
                return super.getAttributeLong(id);
        }
    }

    @Override
    public void setAttributeLong(int id, long value) {
        switch (id) {
            case 697:
                setSurrogateKey(value);
                break;
            default:
                super.setAttributeLong(id, value);
                break;
        }
    }

    @Override
    public String getAttributeString(int id) {
        // Ids 691 to 696 map to the six strings through the non-nullable string accessors, unlike
        // LogRecordImpl's nullable ones.
        switch (id) {
            case 691:
                return getEV_USER_NAME();
            case 692:
                return getFIRST_NAME();
            case 693:
                return getLAST_NAME();
            case 694:
                return getPHONE_NUMBER();
            case 695:
                return getORG_POSITION();
            case 696:
                return getEMAIL();
            default:
                return super.getAttributeString(id);
        }
    }

    @Override
    public void setAttributeString(int id, String value) {
        // Must mirror the getter's id mapping, so that a value set by id reads back by id.
        switch (id) {
            case 691:
                setEV_USER_NAME(value);
                break;
            case 692:
                setFIRST_NAME(value);
                break;
            case 693:
                setLAST_NAME(value);
                break;
            case 694:
                setPHONE_NUMBER(value);
                break;
            case 695:
                setORG_POSITION(value);
                break;
            case 696:
                setEMAIL(value);
                break;
            default:
                super.setAttributeString(id, value);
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


    /**
     * The delegate is attached before the _init hook runs, so an override already sees persistence
     * wired up.
     */
    public New_Substitutes() {
        super();

        this.setEntityDelegate(DELEGATE);
        this._init();
    }
 	protected void _init() {}

    public String getEV_USER_NAME() {
        return __EV_USER_NAME;
    }

    public void setEV_USER_NAME(String value) {
        // Dirty only when exactly one side is null or both differ: null to "x" sets the flag, "x"
        // to "x" does not. The other string setters below repeat this test.
        if (((__EV_USER_NAME == null) != (value == null))||(value !=null && !value.equals(__EV_USER_NAME))) {
            _isDirty = true;
        }
        __EV_USER_NAME=value;
    }

    public String getFIRST_NAME() {
        return __FIRST_NAME;
    }

    public void setFIRST_NAME(String value) {
        if (((__FIRST_NAME == null) != (value == null))||(value !=null && !value.equals(__FIRST_NAME))) {
            _isDirty = true;
        }
        __FIRST_NAME=value;
    }

    public String getLAST_NAME() {
        return __LAST_NAME;
    }

    public void setLAST_NAME(String value) {
        if (((__LAST_NAME == null) != (value == null))||(value !=null && !value.equals(__LAST_NAME))) {
            _isDirty = true;
        }
        __LAST_NAME=value;
    }

    public String getPHONE_NUMBER() {
        return __PHONE_NUMBER;
    }

    public void setPHONE_NUMBER(String value) {
        if (((__PHONE_NUMBER == null) != (value == null))||(value !=null && !value.equals(__PHONE_NUMBER))) {
            _isDirty = true;
        }
        __PHONE_NUMBER=value;
    }

    public String getORG_POSITION() {
        return __ORG_POSITION;
    }

    public void setORG_POSITION(String value) {
        if (((__ORG_POSITION == null) != (value == null))||(value !=null && !value.equals(__ORG_POSITION))) {
            _isDirty = true;
        }
        __ORG_POSITION=value;
    }

    public String getEMAIL() {
        return __EMAIL;
    }

    public void setEMAIL(String value) {
        if (((__EMAIL == null) != (value == null))||(value !=null && !value.equals(__EMAIL))) {
            _isDirty = true;
        }
        __EMAIL=value;
    }

    public long getSurrogateKey() {
        return __surrogateKey;
    }

    public void setSurrogateKey(long value) {
        // A primitive long can be compared with !=. As with the strings, restoring an earlier
        // value does not clear _isDirty.
        if (( __surrogateKey != value)) {
            _isDirty = true;
        }
        __surrogateKey=value;
    }


    public static New_Substitutes find(long id) {
        // The key array holds the one boxed id that findEntityWithKeys expects.
        Object[] keys = { Long.valueOf( id) };
      return (New_Substitutes) DELEGATE.findEntityWithKeys(keys);
    }

    public static New_Substitutes load(long id) {
      return (New_Substitutes) DELEGATE.load( id);
    }

  public Long _pk() {
    // Narrows the key object to Long to match find and load.
    return (Long) i_pk();
  }

  public static int getSize(Query query) {
      return DELEGATE.getSize(query);
    }

    public static GenericList<New_Substitutes> findWithQuery(Query query) {
     return (GenericList<New_Substitutes>) DELEGATE.findWithQuery(query, New_Substitutes.class);
    }

    public static GenericList<New_Substitutes> findAll(int skip, int take) {
        // Selects the listed columns of the local table. A row is kept when its pending flag is 1,
        // or when the _os table has no row with the same "g" value. A row with a match there and
        // pending 0 is left out. The table and column names are literal text and are not taken
        // from META_DATA.
        String _selectSQL = "select  x.\"a\",x.\"b\",x.\"c\",x.\"d\",x.\"e\",x.\"f\",x.\"pending\",x.\"_pc\",x.\"_rp\",x.\"_rf\",x.\"g\",x.\"_rc\",x.\"_ds\" FROM \"substitutionmanager_1_0_new_substitutes\" x where (((x.\"pending\" = 1 or not exists (select x_os.\"g\" from \"substitutionmanager_1_0_new_substitutes_os\" x_os where x_os.\"g\" = x.\"g\"))))";

          // skip and take go straight to the delegate for paging.
          return (GenericList<New_Substitutes>) DELEGATE.findWithSQL(skip, take, _selectSQL, New_Substitutes.class);
    }

  public static GenericList<New_Substitutes> findAll() {
    // Starts at the first row with take set to Integer.MAX_VALUE, so the row count is effectively
    // unlimited.
    return New_Substitutes.findAll(0, Integer.MAX_VALUE );
  }

  public static GenericList<New_Substitutes> getPendingObjects(int skip, int take) {
    return (GenericList<New_Substitutes> ) DELEGATE.getPendingObjects(skip, take);
  }

  public static GenericList<New_Substitutes> getPendingObjects() {
    return (GenericList<New_Substitutes> ) DELEGATE.getPendingObjects();
  }


	/**
	 * Returns all log records related to the current entity
	 *
	 * @return an GenericList of Log Records
	 */
	@Override
  public GenericList<LogRecord> getLogRecords() {
		// Reuses LogRecordImpl's shared finder with this entity's name and key string.
		return LogRecordImpl.findByEntity("New_Substitutes", this.keyToString());
	}

	@Override
	public void create() {
		// create, update and delete each throw NoSuchOperationException, so a caller fails
		// immediately instead of queueing a change.
		throw new NoSuchOperationException();
	}

	@Override
	public void update() {
		throw new NoSuchOperationException();
	}

	@Override
	public void delete() {
		throw new NoSuchOperationException();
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


	// Read-only entity: no pending change maps to an operation name
	@Override
	public String getLastOperation() {
		return getPendingChange() == 'C' ? null :
				getPendingChange() == 'D' ? null :
			getPendingChange() == 'U' ? null : null;
	}

  /**
   * Returns an entity that represents the current entity’s
   * downloaded state.
   */
  public New_Substitutes getDownloadState() {
    return (New_Substitutes ) super.i_getDownloadState();
  }

  /**
   * Returns an entity that represents the original state of the
   * current entity.
   */
  public New_Substitutes getOriginalState() {
    return (New_Substitutes ) super.i_getOriginalState();
  }

  public static void registerCallbackHandler(CallbackHandler handler) {
    // The handler goes onto the shared delegate, not onto an instance.
    DELEGATE.registerCallbackHandler(handler);
  }

  public static CallbackHandler getCallbackHandler() {
    return DELEGATE.getCallbackHandler();
  }
}
