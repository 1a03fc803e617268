package com.sybase.persistence;

 /**
  * Classes implementing this interface become what is commonly known as "business" objects.
  * Instances utilising this interface use their database contents as their store.
  */
public interface BusinessObject {
    
    /**
     * Saves the instance via a create or an update depending on whether or not the instance is
     * a new instance, or an instance already present in the database.
     */
    void save();

    /**
     * Creates the instance.
     */
    void create();
    
    /**
     * Updates the instance.
     */
    void update();
    
    /**
     * Deletes the instance.
     * @see com.sybase.persistence.BusinessObject#save()
     */
    void delete();
    
    /**
     * Reads the data of this instance from the database.
     * @see com.sybase.persistence.BusinessObject#save()
     */
    void refresh();
    
    /**
     * Used to copy the state of one instance of an entity to another.
     * @param src the entity to be used as the source for the data transfer
     */
    void copyAll(Object src);
    
    /**
     * Indicates whether or not an instance has been changed.
     * @return {@code true} if the entity has been changed, {@code false} otherwise
     */
    boolean isDirty();
    
    /**
     * Indicates whether the instance has been saved to the database or not.
     *
     * @return {@code true} if the instance has not yet been saved
     */
    boolean isNew();
    
    /**
     * Indicates whether the instance has been deleted, as a companion to isNew() and isDirty().
     */
    boolean isDeleted();
    
    /**
     * Obtain a string representation of the keys of an entity instance.
     * @return the keys as a <code>String</code>
     */
    String keyToString();
}
