package com.sybase.reflection;

import com.sybase.collections.ObjectList;
import com.sybase.persistence.AbstractStructure;
import com.sybase.sup.client.persistence.ReflectionHelper;

/**
 * Reflective access used by DatabaseClass and EntityClass: object creation, attribute get / set
 * and operation calls, handed on to the metadata and ReflectionHelper.
 */
public class ReflectionManager {

    public ReflectionManager() {
    }

    /**
     * A new instance of the entity's implementation class.
     */
    public Object newObject(EntityMetaData md) {
        return md.createInstance(null);
    }

    public Object getValue(Object entity, AttributeMetaData attribute) {
        return ReflectionHelper.getAttributeValue((AbstractStructure) entity, attribute);
    }

    public void setValue(Object entity, AttributeMetaData attribute, Object value) {
        ReflectionHelper.setAttributeValue((AbstractStructure) entity, attribute, value);
    }

    /**
     * target is an entity instance, or metadata (a database or entity class) for a class-level
     * (static) operation. A null parameter list means no arguments.
     */
    public Object invoke(Object target, OperationMetaData operation, ObjectList parameters) {
        AbstractStructure instance = (target instanceof AbstractStructure) ? (AbstractStructure) target : null;
        Object[] args = (parameters == null) ? new Object[0] : parameters.toArray();
        return ReflectionHelper.invokeOperation(instance, operation, args);
    }

}
