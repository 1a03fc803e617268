package sup.brivatec.com.intrnl;

import com.sybase.collections.GenericList;
import com.sybase.persistence.AbstractReadOnlyEntity;
import com.sybase.persistence.CallbackHandler;
import com.sybase.persistence.LogRecord;
import com.sybase.reflection.ClassMetaData;
import com.sybase.reflection.ClassWithMetaData;
import com.sybase.reflection.DataType;
import com.sybase.reflection.EntityMetaData;
import com.sybase.sup.client.persistence.DelegateFactory;
import com.sybase.sup.client.persistence.EntityDelegate;

import sup.brivatec.com.LogRecordImpl;
import sup.brivatec.com.SubstitutionManagerDB;

/**
 * Read-only entity for operation replay rows. Generic attribute access by numeric field id is
 * routed to the typed getters and setters below. Ids not handled here fall through to the base
 * class.
 */
public class OperationReplay extends AbstractReadOnlyEntity implements com.sybase.persistence.OperationReplay, ClassWithMetaData
{
    /**
     * Must stay declared above DELEGATE. Static initializers run in textual order, so moving this
     * below would hand null metadata to createEntityDelegate.
     */
    private static OperationReplayMetaData META_DATA = new OperationReplayMetaData();

    @Override
    public ClassMetaData getClassMetaData()
    {
        return META_DATA;
    }

    /**
     * Built once, when the class loads, and shared by every instance and static finder.
     * "OperationReplay" here must match the entity name used by getLogRecords.
     */
    protected static EntityDelegate DELEGATE =
        DelegateFactory.createEntityDelegate("OperationReplay", OperationReplay.class, "SubstitutionManager.OperationReplay", META_DATA, SubstitutionManagerDB.getDelegate());

    public static EntityMetaData getMetaData()
    {
        return META_DATA;
    }

    // Attribute ids: 728 remoteId, 729 requestId, 730 component, 731 entityKey, 732 attributes,
    // 733 operation, 734 parameters, 735 replayLog, 736 exception, 737 completed
    @Override
    public long getAttributeLong(int fieldId)
    {
        // 729 (requestId) is the only long attribute. Every other id, including the key, is
        // resolved by the base class.
        switch (fieldId)
        {
            case 729:
                return getRequestId();
        default:
            return super.getAttributeLong(fieldId);
        }
    }

    @Override
    public void setAttributeLong(int fieldId, long lVal)
    {
        switch (fieldId)
        {
            case 729:
                setRequestId(lVal);
            break;
        default:
            super.setAttributeLong(fieldId,lVal);
        }
    }

    /**
     * Returns the String value of the attribute.
     * @param fieldId the ID of the required field.
     * @return The field value as a String.
     */
    @Override
    public String getAttributeNullableString(int fieldId)
    {
        switch (fieldId)
        {
            // Only 736 and 735 are nullable strings. A string getter for them gets the base class
            // result, not these fields.
            case 736:
                return getException();
            case 735:
                return getReplayLog();
        default:
            return super.getAttributeNullableString(fieldId);
        }
    }

    /**
     * Sets the String value of the attribute.
     * @param fieldId the ID of the required field.
     * @param sVal the String value to set to the field.
     */
    @Override
    public void setAttributeNullableString(int fieldId, String sVal)
    {
        switch (fieldId)
        {
            case 736:
                setException(sVal);
            break;
            case 735:
                setReplayLog(sVal);
            break;
        default:
            super.setAttributeNullableString(fieldId,sVal);
        }
    }

    @Override
    public String getAttributeString(int fieldId)
    {
        switch (fieldId)
        {
            // These six ids are the non-nullable string attributes. 735 and 736 are deliberately
            // absent and are served by getAttributeNullableString.
            case 732:
                return getAttributes();
            case 730:
                return getComponent();
            case 731:
                return getEntityKey();
            case 733:
                return getOperation();
            case 734:
                return getParameters();
            case 728:
                return getRemoteId();
        default:
            return super.getAttributeString(fieldId);
        }
    }

    @Override
    public void setAttributeString(int fieldId, String sVal)
    {
        switch (fieldId)
        {
            case 732:
                setAttributes(sVal);
            break;
            case 730:
                setComponent(sVal);
            break;
            case 731:
                setEntityKey(sVal);
            break;
            case 733:
                setOperation(sVal);
            break;
            case 734:
                setParameters(sVal);
            break;
            case 728:
                setRemoteId(sVal);
            break;
        default:
            super.setAttributeString(fieldId,sVal);
        }
    }

    /**
     * Returns the boolean value of the attribute.
     * @param fieldId the ID of the required field.
     * @return The field value as a boolean.
     */
    @Override
    public boolean getAttributeBoolean(int fieldId)
    {
        switch (fieldId)
        {
            // 737 (completed) is the only boolean attribute.
            case 737:
                return getCompleted();
        default:
            return super.getAttributeBoolean(fieldId);
        }
    }

    /**
     * Sets the boolean value of the attribute.
     * @param fieldId the ID of the required field.
     * @param bVal the boolean value to set to the field.
     */
    @Override
    public void setAttributeBoolean(int fieldId, boolean bVal)
    {
        switch (fieldId)
        {
            case 737:
                setCompleted(bVal);
            break;
        default:
            super.setAttributeBoolean(fieldId,bVal);
        }
    }

    /**
     * Internal entities have no associational attributes of their own; delegates to the base class.
     * @param fieldId the ID of the required field.
     * @return The value returned by the base class.
     */
    @Override
    public Object getAttributeJson(int fieldId)
    {
        return super.getAttributeJson(fieldId);
    }

    /**
     * Internal entities have no associational attributes of their own; delegates to the base class.
     * @param fieldId the ID of the required field.
     * @param jsonObj the value passed to the base class.
     */
    @Override
    public void setAttributeJson(int fieldId, Object jsonObj)
    {
        super.setAttributeJson(fieldId,jsonObj);
    }

    protected void _init()
    {
    }

    /**
     * The delegate is set before _init runs, so any initialization added to _init can already
     * reach it.
     */
    public OperationReplay()
    {
        setEntityDelegate(DELEGATE);
        _init();
    }

    private String __remoteId;
    private long __requestId;
    private String __component;
    private String __entityKey;
    private String __attributes;
    private String __operation;
    private String __parameters;
    private String __replayLog;
    private String __exception;
    private boolean __completed;

    /**
     * Gets the RemoteId value.
     * @return The value of RemoteId; this value could be <code>null</code>.
     */
    @Override
    public String getRemoteId()
    {
        return __remoteId;
    }

    /**
     * Sets the RemoteId value.
     * @param value The value to set for RemoteId, can be <code>null</code>.
     */
    @Override
    public void setRemoteId(String value)
    {
        // The record is marked dirty only on a real change. Null to non-null, or the reverse,
        // counts as a change. Setting an equal string leaves the dirty flag as it was. Nothing
        // here ever clears it.
        if ((__remoteId == null) != (value == null) || (value != null && !value.equals(__remoteId)))
        {
            _isDirty = true;
        }
        __remoteId = value;
    }

    /**
     * Gets the Component value.
     * @return The value of Component; this value could be <code>null</code>.
     */
    @Override
    public String getComponent()
    {
        return __component;
    }

    /**
     * Sets the Component value.
     * @param value The value to set for Component, can be <code>null</code>.
     */
    @Override
    public void setComponent(String value)
    {
        if ((__component == null) != (value == null) || (value != null && !value.equals(__component)))
        {
            _isDirty = true;
        }
        __component = value;
    }

    /**
     * Gets the EntityKey value.
     * @return The value of EntityKey; this value could be <code>null</code>.
     */
    @Override
    public String getEntityKey()
    {
        return __entityKey;
    }

    /**
     * Sets the EntityKey value.
     * @param value The value to set for EntityKey, can be <code>null</code>.
     */
    @Override
    public void setEntityKey(String value)
    {
        if ((__entityKey == null) != (value == null) || (value != null && !value.equals(__entityKey)))
        {
            _isDirty = true;
        }
        __entityKey = value;
    }

    /**
     * Gets the Attributes value.
     * @return The value of Attributes; this value could be <code>null</code>.
     */
    @Override
    public String getAttributes()
    {
        return __attributes;
    }

    /**
     * Sets the Attributes value.
     * @param value The value to set for Attributes, can be <code>null</code>.
     */
    @Override
    public void setAttributes(String value)
    {
        if ((__attributes == null) != (value == null) || (value != null && !value.equals(__attributes)))
        {
            _isDirty = true;
        }
        __attributes = value;
    }

    /**
     * Gets the Operation value.
     * @return The value of Operation; this value could be <code>null</code>.
     */
    @Override
    public String getOperation()
    {
        return __operation;
    }

    /**
     * Sets the Operation value.
     * @param value The value to set for Operation, can be <code>null</code>.
     */
    @Override
    public void setOperation(String value)
    {
        if ((__operation == null) != (value == null) || (value != null && !value.equals(__operation)))
        {
            _isDirty = true;
        }
        __operation = value;
    }

    /**
     * Gets the Parameters value.
     * @return The value of Parameters; this value could be <code>null</code>.
     */
    @Override
    public String getParameters()
    {
        return __parameters;
    }

    /**
     * Sets the Parameters value.
     * @param value The value to set for Parameters, can be <code>null</code>.
     */
    @Override
    public void setParameters(String value)
    {
        if ((__parameters == null) != (value == null) || (value != null && !value.equals(__parameters)))
        {
            _isDirty = true;
        }
        __parameters = value;
    }

    /**
     * Gets the ReplayLog value.
     * @return The value of ReplayLog; this value could be <code>null</code>.
     */
    @Override
    public String getReplayLog()
    {
        return __replayLog;
    }

    /**
     * Sets the ReplayLog value.
     * @param value The value to set for ReplayLog, can be <code>null</code>.
     */
    @Override
    public void setReplayLog(String value)
    {
        if ((__replayLog == null) != (value == null) || (value != null && !value.equals(__replayLog)))
        {
            _isDirty = true;
        }
        __replayLog = value;
    }

    /**
     * Gets the Exception value.
     * @return The value of Exception; this value could be <code>null</code>.
     */
    @Override
    public String getException()
    {
        return __exception;
    }

    /**
     * Sets the Exception value.
     * @param value The value to set for Exception, can be <code>null</code>.
     */
    @Override
    public void setException(String value)
    {
        if ((__exception == null) != (value == null) || (value != null && !value.equals(__exception)))
        {
            _isDirty = true;
        }
        __exception = value;
    }

    /**
     * Gets the Completed value.
     * @return The value of Completed; this value could not be <code>null</code>.
     */
    @Override
    public boolean getCompleted()
    {
        return __completed;
    }

    /**
     * Sets the Completed value.
     * @param value The value to set for Completed, cannot be <code>null</code>.
     */
    @Override
    public void setCompleted(boolean value)
    {
        // The same change-only dirty rule as the string setters. Writing the current value again
        // does not mark the record dirty.
        if (__completed != value)
        {
            _isDirty = true;
        }
        __completed = value;
    }

    /**
     * Gets the RequestId value.
     * @return The value of RequestId; this value could not be <code>null</code>.
     */
    public long getRequestId()
    {
        return __requestId;
    }

    /**
     * Sets the RequestId value.
     * @param value The value to set for RequestId, cannot be <code>null</code>.
     */
    public void setRequestId(long value)
    {
        // A primitive long, so it is never null. Only a different number marks the record dirty.
        if (__requestId != value)
        {
            _isDirty = true;
        }
        __requestId = value;
    }

    /**
     * Finds a single OperationReplay given its key
     * @param key the key to find OperationReplay with
     * @return The OperationReplay with the given key
     */
    public static OperationReplay find(long key)
    {
        // The single long key is boxed into a one-element array, which is the shape
        // findEntityWithKeys expects for a one-column key.
        Object[] keys = new Object[] { key };
        return (OperationReplay)DELEGATE.findEntityWithKeys(keys);
    }

    /**
     * Loads a single OperationReplay given its key
     * @param key the identity key of the OperationReplay to load
     */
    public static OperationReplay load(long key)
    {
        return (OperationReplay)DELEGATE.load(key);
    }

    public Long _pk()
    {
        return (Long)i_pk();
    }

    /**
     * Completed replays are rows whose column "j" equals 1, returned in column "b" order. skip and
     * take are handed straight to findWithSQL for paging.
     */
    public static GenericList<OperationReplay> findReadyToFinish(int skip, int take)
    {
        // The select list holds column "b" last, after "j". That order differs from the ORDER BY
        // column and should be kept as written.
        String selectSQL = " r.\"a\",r.\"c\",r.\"d\",r.\"e\",r.\"f\",r.\"g\",r.\"h\",r.\"i\",r.\"j\",r.\"b\" from \"substitutionmanager_1_0_operationreplay\" r where r.\"j\" = 1 order by r.\"b\"";
        // The fragment starts with a space, so prefixing "select " still leaves the keywords
        // separated.
        selectSQL = "select " + selectSQL;
        // Empty arrays: the query binds no parameters and names no extra attributes or types.
        String[] attrToSelect = new String[0];
        DataType[] attrDataTypes = new DataType[0];
        Object[] parameterValues = new Object[0];
        GenericList<?> list = DELEGATE.findWithSQL(selectSQL, attrDataTypes, parameterValues, attrToSelect, skip, take, OperationReplay.class);
        return (GenericList<OperationReplay>)list;
    }

    public static GenericList<OperationReplay> findReadyToFinish()
    {
        // A take of Integer.MAX_VALUE from offset 0 puts no practical cap on the result.
        return findReadyToFinish(0, Integer.MAX_VALUE);
    }

    public static GenericList<OperationReplay> getPendingObjects(int skip, int take)
    {
        // An unchecked raw cast. Element types are not verified here.
        return DELEGATE.getPendingObjects(skip, take);
    }

    public static GenericList<OperationReplay> getPendingObjects()
    {
        return DELEGATE.getPendingObjects();
    }

	public GenericList<LogRecord> getLogRecords() {
		// Log records are matched by the literal entity name and this instance's key string.
		// Renaming the entity requires changing both places.
		return LogRecordImpl.findByEntity("OperationReplay", keyToString());
	}

	@Override
	public void saveErrorInfo() {
		
	}

	public static void registerCallbackHandler(CallbackHandler handler) {
		// The handler is registered on the shared static delegate, so it applies to all
		// OperationReplay instances, not just one.
		DELEGATE.registerCallbackHandler(handler) ;
	}
	
	public static CallbackHandler getCallbackHandler() {
		return DELEGATE.getCallbackHandler() ;
	}

}
