package com.sybase.persistence;

import com.sybase.collections.ObjectList;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.EntityMetaData;
import com.sybase.reflection.OperationMetaData;
import com.sybase.reflection.ReflectionManager;

import java.util.List;

/**
 * Represents a class of entities in a business model. The class contains
 * operations that work on any entity of the given class.
 */
public class EntityClass {
    /**
     * Null until setMd is called. Every operation below reads it through getMd(), so an instance
     * must have metadata before use; getInstance always sets it.
     */
    protected EntityMetaData __md;
    /**
     * Null until setRm is called. All reads, writes and invocations go through it; getInstance
     * always sets it.
     */
    protected ReflectionManager __rm;

    /**
     * Get metaData that describes the entity class.
     * 
     * @return metaData that describes the entity class.
     */
    public EntityMetaData getMd() {
        return __md;
    }

    /**
     * Set metadata that describes the entity class.
     * 
     * @param _md
     *            An EntityMetaData that describes the entity class.
     */
    public void setMd(EntityMetaData _md) {
        __md = _md;
    }

    /**
     * Get reflection manager that provides access to operations and attribute
     * values of entities in the business model.
     * 
     * @return A reflection manager that provides access to operations and
     *         attribute values of entities in the business model.
     */
    public ReflectionManager getRm() {
        return __rm;
    }

    /**
     * Set the reflection manager that provides access to operations and
     * attribute values of entities in the business model.
     * 
     * @param _rm
     *            A reflection manager that provides access to operations and
     *            attribute values of entities in the business model.
     */
    public void setRm(ReflectionManager _rm) {
        __rm = _rm;
    }

    /**
     * Creates an EntityClass instance for a given entity class.
     * 
     * @param md
     *            A metadata object that describes properties, attributes, and
     *            operations for this entity class.
     * @param rm
     *            A reflection manager that provides access to operations and
     *            attribute values of entities in the business model.
     * @return An initialized EntityClass instance.
     */
    public static EntityClass getInstance(EntityMetaData md,
            ReflectionManager rm) {
        // The result is whatever finishInit returns, so a subclass override decides the object
        // handed back.
        return createInstance(md, rm);
    }

    /**
     * Creates an EntityClass instance for a given entity class.
     * 
     * @param metaData
     *            A metadata object that describes properties, attributes, and
     *            operations for this entity class.
     * @param reflectionManager
     *            A reflection manager that provides access to operations and
     *            attribute values of entities in the business model.
     * @return An initialized EntityClass instance.
     */
    private static EntityClass createInstance(
            EntityMetaData metaData /* md */,
            ReflectionManager reflectionManager /* rm */) {
        EntityClass instance = new EntityClass();
        // Metadata and reflection manager are set before finishInit so an override can already use
        // both.
        instance.setMd(metaData);
        instance.setRm(reflectionManager);
        return instance.finishInit();
    }

    /**
     * Create a new instance of a business class. You can then use the
     * EntityClass's setValue function to set its attribute values.
     * 
     * @return A new object instance.
     */
    public Object newObject() {
        // The reflection manager builds the object from this class's metadata; attribute values
        // are then set with setValue.
        return getRm().newObject(getMd());
    }

    /**
     * Get the value of an attribute.
     * 
     * @param entity
     *            The entity instance.
     * @param attribute
     *            The attribute metadata of the attribute whose value is to be
     *            retrieved.
     * @return the retrieved Object value.
     */
    public Object getValue(Object entity, AttributeMetaData attribute) {
        return getRm().getValue(entity, attribute);
    }

    /**
     * Set the value of an attribute.
     * 
     * @param entity
     *            The entity instance.
     * @param attribute
     *            The attribute metadata of the attribute whose value is to be
     *            set.
     * @param value
     *            The new value of the attribute.
     */
    public void setValue(Object entity, AttributeMetaData attribute, Object value) {
        getRm().setValue(entity, attribute, value);
    }

    /**
     * Invoke an operation on the given target.
     * 
     * @param entity
     *            The entity instance.
     * @param operation
     *            The metadata of the operation to be invoked.
     * @param parameters
     *            The list of parameters.
     * @return The result of the operation.
     */
    public Object invoke(Object entity, OperationMetaData operation,
            ObjectList parameters) {
        return getRm().invoke(entity, operation, parameters);
    }

    /**
     * Invokes the entity's isNew operation.
     * 
     * @param entity
     *            The entity instance.
     * @return the result of isNew
     */
    public boolean isNew(Object entity) {
        // The operation is looked up by name with no parameter types, and its result is unboxed
        // from Boolean.
        return getBoolean(entity, "isNew");
    }

    /**
     * Invokes the entity's isDirty operation.
     * 
     * @param entity
     *            The entity instance.
     * @return the result of isDirty
     */
    public boolean isDirty(Object entity) {
        return getBoolean(entity, "isDirty");
    }

    /**
     * Invokes the entity's isPending operation.
     * 
     * @param entity
     *            The entity instance.
     * @return the result of isPending
     */
    public boolean isPending(Object entity) {
        return getBoolean(entity, "isPending");
    }

    /**
     * Invokes the entity's isCreated operation.
     * 
     * @param entity
     *            The entity instance.
     * @return the result of isCreated
     */
    public boolean isCreated(Object entity) {
        return getBoolean(entity, "isCreated");
    }

    /**
     * Invokes the entity's isUpdated operation.
     * 
     * @param entity
     *            The entity instance.
     * @return the result of isUpdated
     */
    public boolean isUpdated(Object entity) {
        return getBoolean(entity, "isUpdated");
    }

    /**
     * Invokes the entity's isDeleted operation.
     * 
     * @param entity
     *            The entity instance.
     * @return the result of isDeleted
     */
    public boolean isDeleted(Object entity) {
        return getBoolean(entity, "isDeleted");
    }

    /**
     * Retrieve entities that match the given Query instance.
     * 
     * @param query
     *            The query object to execute.
     * @return An ObjectList of entities matched by the query.
     */
    public ObjectList findWithQuery(Query query) {

        // Looked up by name plus the exact list of parameter type names, so only the one-argument
        // Query form is selected.
        OperationMetaData omd = getMd().getOperation("findWithQuery",
                new String[] { "com.sybase.persistence.Query" });

        ObjectList parameters = new ObjectList(1);
        parameters.add(query);
        // The target is the metadata, not an entity, because this is a class-level operation. A
        // non-List result throws ClassCastException, and a null result fails at result.size().
        List result = (List) getRm().invoke(getMd(), omd, parameters);

        // Copied element by element into an ObjectList sized to the result, keeping the order
        // returned.
        ObjectList ret = new ObjectList(result.size());
        for (Object obj : result) {
            ret.add(obj);
        }

        return ret;
    }

    /**
     * Invokes the entity's save operation.
     * 
     * @param entity
     *            The entity instance.
     */
    public void save(Object entity) {
        invokeVoid(entity, "save");
    }

    /**
     * Invokes the entity's create operation.
     * 
     * @param entity
     *            The entity instance.
     */
    public void create(Object entity) {
        invokeVoid(entity, "create");
    }

    /**
     * Invokes the entity's update operation.
     * 
     * @param entity
     *            The entity instance.
     */
    public void update(Object entity) {
        invokeVoid(entity, "update");
    }

    /**
     * Invokes the entity's delete operation.
     * 
     * @param entity
     *            The entity instance.
     */
    public void delete(Object entity) {
        invokeVoid(entity, "delete");
    }

    /**
     * Invokes the entity's refresh operation.
     * 
     * @param entity
     *            The entity instance.
     */
    public void refresh(Object entity) {
        invokeVoid(entity, "refresh");
    }

    /**
     * Invokes the entity's cancelPending operation.
     * 
     * @param entity
     *            The entity instance.
     */
    public void cancelPending(Object entity) {
        invokeVoid(entity, "cancelPending");
    }

    /**
     * Invokes the entity's submitPending operation.
     * 
     * @param entity
     *            The entity instance.
     */
    public void submitPending(Object entity) {
        invokeVoid(entity, "submitPending");
    }

    /**
     * Invokes the class-level cancelPendingOperations operation.
     */
    public void cancelPendingOperations() {
        // Passing the metadata as the target makes this a class-level call, as with findWithQuery.
        invokeVoid(getMd(), "cancelPendingOperations");
    }

    /**
     * Invokes the class-level submitPendingOperations operation.
     */
    public void submitPendingOperations() {
        invokeVoid(getMd(), "submitPendingOperations");
    }

    /**
     * The operation must take no parameters and return a Boolean. A null result throws
     * NullPointerException on unboxing, and any other type throws ClassCastException.
     */
    private boolean getBoolean(Object entity, String operation) {
        OperationMetaData omd = getMd().getOperation(operation,
                new String[] {});
        ObjectList parameters = new ObjectList(0);
        Boolean bv = (Boolean) getRm().invoke(entity, omd, parameters);
        return bv.booleanValue();
    }

    /**
     * Same lookup as getBoolean, but the invocation result is discarded.
     */
    private void invokeVoid(Object entity, String operation) {
        OperationMetaData omd = getMd().getOperation(operation,
                new String[] {});
        ObjectList parameters = new ObjectList(0);
        getRm().invoke(entity, omd, parameters);
    }

    /**
     * Override in subclass to complete initialization of an EntityClass
     * instance.
     */
    public EntityClass finishInit() {
        // The default returns this unchanged. createInstance hands back this return value, so an
        // override may return a different instance.
        return this;
    }

}
