/*
 * Attribute metadata for an association, adding the inverse attribute name, the inverse entity
 * name and the attribute used as its foreign key, each held in a plain field that is set and read
 * without checks.
 */
package com.sybase.reflection;

public class AssociationMetaData extends AttributeMetaData {
    
    private String _inverseAttribute;
    private AttributeMetaData _foreignKey;
    private String _inverseEntity;
    
    /**
     * Only passes the owning class metadata to AttributeMetaData.
     */
    public AssociationMetaData(ClassMetaData metaClass) {
        super(metaClass);
    }
    
    public String getInverseAttribute() {
        return _inverseAttribute;
    }
    
    public void setInverseAttribute(String inverseAttribute) {
        this._inverseAttribute = inverseAttribute;
    }
    
    public void setForeignKey(AttributeMetaData foreignKey) {
        this._foreignKey = foreignKey;
    }
    
    public AttributeMetaData getForeignKey() {
        return this._foreignKey;
    }

    public String getInverseEntity() {
        return this._inverseEntity;
    }

    public void setInverseEntity(String inverseEntity) {
        this._inverseEntity = inverseEntity;
    }

}
