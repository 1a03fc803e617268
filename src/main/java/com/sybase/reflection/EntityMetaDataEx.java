package com.sybase.reflection;

import com.sybase.afx.util.StringUtil;
import com.sybase.sup.client.persistence.EntityDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * An interface extension of EntityMetaData.
 * 
 */
public class EntityMetaDataEx extends
        EntityMetaData {

    /**
     * Constant attribute ids.
     */
    public final static int AID_ISPENDING            = 15001;
    public final static int AID_ISCREATED            = 15002;
    public final static int AID_ISUPDATED            = 15003;
    public final static int AID_ISDIRTY              = 15004;
    public final static int AID_ISDELETED            = 15005;
    /**
     * The ids from 20001 up form a second range beside the 15001 range above. Each id must stay
     * distinct from every other.
     */
    public final static int AID_PENDING              = 20001;
    public final static int AID_PENDINGCHANGE        = 20002;
    public final static int AID_DISABLESUBMIT        = 20003;
    public final static int AID_REPLAYCOUNTER        = 20004;
    public final static int AID_REPLAYPENDING        = 20005;
    public final static int AID_REPLAYFAILURE        = 20006;
    public final static int AID_DOWNLOADSTATE        = 20007;
    public final static int AID_ORIGINALSTATE        = 20008;

    /**
     * Constructs a EntityMetaDataEx instance.
     */
    public EntityMetaDataEx(final ModelMetaData metaModel) {
        super(metaModel);
        // Initialize internal data.
        _isBoundEntity = false;
        // Starts as an empty list rather than null, so getNonDefaultOperationCalledFlags is safe
        // to iterate before initNonDefaultCUDOperations runs.
        _nonDefaultOperationCalledFlags = new ArrayList<AttributeMetaData>(0);
    }
    
    
    // -------------------------------------------------------------------------
    //  Internal Data
    // -------------------------------------------------------------------------
    protected AttributeMetaData _cascadeParent;
    protected boolean _isBoundEntity;
    protected List<AttributeMetaData> _nonDefaultOperationCalledFlags;

    /**
     * Sets the parent attribute of the entity.
     * 
     * @param cascadeParent 
     *              The parent attribute of the entity expressed as a {@link com.sybase.reflection.AttributeMetaData} object.
     */
    protected void setCascadeParent(final AttributeMetaData cascadeParent) {
        _cascadeParent = cascadeParent;
    }

    /**
     * Gets the parent attribute of the entity.
     * 
     * @return The parent attribute of the entity expressed as a {@link com.sybase.reflection.AttributeMetaData} object.
     */
    public AttributeMetaData getCascadeParent() {
        return _cascadeParent;
    }
    

    protected EntityMetaDataEx initIsBoundEntity(
        final boolean isBoundEntity)
    {
        _isBoundEntity = isBoundEntity;
        return this;
    }

    /**
     * Flag for whether the entity is the child entity in parent-child entity relationship.
     * 
     * @return True if the entity is a child entity.
     */
    public boolean isBoundEntity() {
        return _isBoundEntity;
    }
    
        
    protected EntityMetaDataEx initNonDefaultCUDOperations(
        final String operationNames)
    {
    	// Each comma-separated name is looked up with "Called" appended. For example,
    	// "approve,reject" looks up "approveCalled" and "rejectCalled".
    	List<String> opNames = StringUtil.getCommaSeparatedList(operationNames);
    	List<AttributeMetaData> operationCalledAttrs = new ArrayList<AttributeMetaData>(opNames.size());
    	for (String opName : opNames) {
    		AttributeMetaData attr = getAttribute(opName+"Called");
    		// Names with no matching attribute are skipped without error, so the result can be
    		// shorter than the name list.
    		if (attr != null) {
    			operationCalledAttrs.add(attr);
    		}
    	}
    	// Replaces any earlier list instead of appending to it. The attributes must already be
    	// registered when this runs, because the lookup happens now and not at read time.
    	_nonDefaultOperationCalledFlags = operationCalledAttrs;
        return this;
    }

    /**
     * Gets the "...Called" flag attributes of the non-default CUD operations.
     * 
     * @return A list of {@link AttributeMetaData} objects.
     */
    public List<AttributeMetaData> getNonDefaultOperationCalledFlags() {
        return _nonDefaultOperationCalledFlags;
    }
    
    
    /**
     * Sets the EntityDelegate instance.
     * @param delegate The EntityDelegate instance to set.
     */
    public void setEntityDelegate(final EntityDelegate delegate) {
        // Stores into the inherited _delegate field. getEntityDelegate casts that field back, so
        // it must hold an EntityDelegate or null when read through it.
        this._delegate = delegate;
    }

    /**
     * Gets the EntityDelegate instance.
     * @return The EntityDelegate instance to get.
     */
    public EntityDelegate getEntityDelegate() {
        return (EntityDelegate)this._delegate;
    }
    
    /**
     * Gets the attribute meta data with a name from the attribute map.  
     * @return The attribute's meta data.
     */
    public AttributeMetaData getAttributeEx(final String name) {
        // Reads the attribute map directly by name, without going through getAttribute.
        return  getAttributeMap().item(name);
    }
    
}
