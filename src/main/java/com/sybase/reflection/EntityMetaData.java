package com.sybase.reflection;

import java.util.ArrayList;
import java.util.List;

/**
 * Reflection information of an entity class.
 */
public class EntityMetaData extends
        ClassMetaData {

    // -------------------------------------------------------------------------
    //  Private
    // -------------------------------------------------------------------------
    private String _keyClass;
    private List<IndexMetaData> _indice;


    /**
     * Constructs a EntityMetaData instance.
     */
    public EntityMetaData(final ModelMetaData metaModel) {
        // Table and synchronization group start as empty strings and the key and index lists start
        // empty. The getters therefore return non-null values until a setter stores null.
        super(metaModel);
        // Initialize internal data.
        __table = "";
        _keyAttribute = new ArrayList<AttributeMetaData>();
        __synchronizationGroup = "";
        _indice = new ArrayList<IndexMetaData>();

    }
    
    // -------------------------------------------------------------------------
    //  Internal Data
    // -------------------------------------------------------------------------

    protected String __table;
    protected volatile List<AssociationMetaData> _associationList = null;
    protected List<AttributeMetaData> _keyAttribute;
    protected String __synchronizationGroup;

    public EntityMetaData initTable(
        final String _table)
    {
        setTable(_table);
        return this;
    }

    /**
     * Gets the table name.
     * 
     * @return the table name.
     * @discussion
     * Default value is an empty string.
     */
    public String getTable() {
        return __table;
    }

    public void setTable(final String _table) {
        __table = _table;
    }


    /**
     * Gets the key attributes.
     * 
     * @return the key attributes
     * @discussion
     * Default value is an empty list.
     */
    public List<AttributeMetaData>  getKeyAttributes() {
        // Returns the stored list itself, so changes made through it change this entity's key
        // attributes.
        return _keyAttribute;
    }

        /**
     * Sets the synchronization group name.
     * 
     * @param value the new value
     */
    public void setSynchronizationGroup(final String value) {
            __synchronizationGroup = value;
    }

        /**
     * Gets the synchronization group name.
     * 
     * @return the synchronization group.
     * @discussion
     * Default value is an empty string.
     */
    public String getSynchronizationGroup() {
        return __synchronizationGroup;
    }

        /**
     * Gets the publication name, which is the synchronization group name.
     * 
     * @return the publication name
     * @discussion
     * Default value is an empty string.
     */
    public String getPublication() {
        // Publication and synchronization group share one field, so setSynchronizationGroup
        // changes both.
        return __synchronizationGroup;
    }
    
    /* (non-Javadoc)
     * @see com.sybase.reflection.ClassMetaData#isEntity()
     */
    @Override
    public boolean isEntity() {
        // Always true for this class and its subclasses.
        return true;
    }

	

        /**
     * Obtains object relationships to which the entity belongs.
     * @return A list of {@link AssociationMetaData} objects containing reflection information of the relationships.
     */
    public List<AssociationMetaData> getAssociations() {
        // The list is built once, on first call, from the attributes that report being
        // associations. Attributes added after that first call are not picked up.
        if (_associationList == null) {
            synchronized (this) {
                // The second check runs under the lock, so a thread that waited for the lock does
                // not rebuild the list another thread just filled.
                if (_associationList == null) {
                    List<AssociationMetaData> list = new ArrayList<AssociationMetaData>();
                    for (AttributeMetaData amd : getAttributes()) {
                        if (amd.getIsAssociation()) {
                            // The cast assumes every attribute whose getIsAssociation is true is
                            // an AssociationMetaData; any other type throws ClassCastException.
                            list.add((AssociationMetaData)amd);
                        }
                    }
                    _associationList = list;
                }
            }
        }
        return _associationList;
    }

    public List<IndexMetaData> getIndice() {
        return _indice;
    }

    /**
     * Set the key class name of this entity. 
     * @param keyClass
     */
    public void setKeyClass(final String keyClass) {
        _keyClass = keyClass;
    }

    /**
     * Get the key class name of this entity. 
     * @return the key class name
     */
    public String getKeyClass() {
        return _keyClass;
    }

}
