package com.sybase.persistence;

import com.sybase.reflection.ClassMetaData;
import com.sybase.sup.client.persistence.Model;

/**
 * A base class for model elements.
 */
public class ModelElement {

    /**
     * Both fields are null until their setters are called.
     */
    private ClassMetaData _metaClass;
    private Model _model;

    /**
     * Get the owning model of this model element.
     * 
     * @return The owning model of this model element.
     */
    public Model getModel() {
        return _model;
    }

    /**
     * Sets the owning model of this model element.
     * 
     * @param model
     *            the owning model
     */
    public void setModel(Model model) {
        _model = model;
    }

    /**
     * Gets the class metadata of this element.
     * 
     * @return The class metadata of this element.
     */
    public ClassMetaData getClassMetaData() {
        return _metaClass;
    }

    /**
     * Sets the class metadata of this element.
     * 
     * @param metaClass
     *            the class metadata
     */
    public void setClassMetaData(ClassMetaData metaClass) {
        _metaClass = metaClass;
    }

    /**
     * May be overridden in subclasses to return the primary key.
     * 
     * @return the primary key for this element. The default
     *         implementation returns <code>null</code>
     */
    public Object i_pk() {
        // Null here means the element reports no primary key; subclasses override this to supply
        // one.
        return null;
    }
}
