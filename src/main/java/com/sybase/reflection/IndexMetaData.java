package com.sybase.reflection;

import java.util.ArrayList;
import java.util.List;

/**
 *  Reflection information of an index.
 */
public class IndexMetaData {

    // -------------------------------------------------------------------------
    //  Private
    // -------------------------------------------------------------------------

    private String _name;
    private boolean _unique;
    private AttributeMetaDataList _attributes;

    /**
     * Constructs a IndexMetaData instance.
     */
    public IndexMetaData() {
        // The attribute list starts empty. The name stays null and unique stays false until set.
        super();
        // Initialize internal data.
        _attributes = new AttributeMetaDataList();
    }

    /**
     * Returns true if the index is unique.
     * 
     * @return the unique attribute
     */
    public boolean getUnique() {
        return _unique;
    }

    public void setUnique(
        final boolean unique)
    {
         _unique = unique;
    }

    /**
     * Sets the Attributes involved in this index.
     * 
     * @param attributes the new value
     */
    public void setAttributes(
        final AttributeMetaDataList  attributes)
    {
         // Keeps the given list itself, so later changes to it change this index. A null argument
         // is stored as is.
         _attributes = attributes;
    }

    /**
     * Get the Attributes involved in this index.
     * 
     * @return the value
     * @discussion
     * Default value is an empty list.
     */
    public AttributeMetaDataList getAttributes() {
        return _attributes;
    }

    /**
     * Set the name of index.
     * 
     * @param name the new value.
     */
    public void setName(
        final String name)
    {
         _name = name;
    }

    /**
     * Get the name of index.
     * 
     * @return the name of index.
     */
    public String getName() {
        return _name;
    }

}
