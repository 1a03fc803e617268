package com.sybase.persistence;

import java.util.Vector;

/**
 * A collection of join conditions of a query.
 * 
 * @see Query
 */
public class JoinCriteria extends Vector {
    /**
     * Creates a new join criteria object.
     * 
     */
    public JoinCriteria() {
        // The base is a raw Vector, so inherited methods such as add(Object) accept any element,
        // not only JoinCondition. Vector methods are synchronized.
        super();
    }

    /**
     * Creates a new join criteria object with the given initial capacity.
     * 
     * @param initialSize
     *            The initial capacity of the join criteria.
     */
    public JoinCriteria(int initialSize) {
        super(initialSize);
    }

    /**
     * Override in subclass to complete initialization of a JoinCriteria
     * instance.
     * 
     * @return An instance of this JoinCriteria class, customized if the
     *         overridden finishInit() method called super.finishInit().
     */
    public Object finishInit() {
        return this;
    }

    /**
     * Adds an entry to the end of the collection.
     * 
     * @param joinCriteria
     *            The <code>com.sybase.persistence.JoinCondition</code> to add
     */
    public void add(JoinCondition joinCriteria) {
        // Appends to the end; the order of the collection is the order in which conditions were
        // added.
        super.addElement(joinCriteria);
    }

    /**
     * Given the index of an entry in the collection, returns a reference to the
     * entry.
     * 
     * @param intIndex
     *            Index for the request.
     * @return JoinCondition entry for the supplied index
     */
    public JoinCondition item(int intIndex) {
        // The cast throws ClassCastException for an element that is not a JoinCondition. An index
        // outside 0 to size-1 throws ArrayIndexOutOfBoundsException.
        return (JoinCondition) super.elementAt(intIndex);
    }

    /**
     * Inserts an entry in the collection at the specified index.
     * 
     * @param lngIndex
     *            index to insert the condition
     * @param joinCondition
     *            The join condition to add to the collection
     */
    public void insert(int lngIndex, JoinCondition joinCondition) {
        // Vector takes the element first and the index second, the reverse of this method. The
        // index may equal size(), which appends.
        super.insertElementAt(joinCondition, lngIndex);
    }

    /**
     * Sets the entry for the specified index.
     * 
     * @param lngIndex
     *            index to set the entry
     * @param joinCriteria
     *            The join condition to set for the supplied index
     */
    public void update(int lngIndex, JoinCondition joinCriteria) {
        // Replaces the entry in place. The index must be below size(); this never grows the
        // collection.
        super.setElementAt(joinCriteria, lngIndex);
    }

    /**
     * Removes an entry from the collection.
     * 
     * @param joinCriteria
     *            The join condition to be removed from the collection
     */
    public void removeItem(JoinCondition joinCriteria) {
        // Removes only the first entry that is equal to the argument. An absent condition leaves
        // the collection unchanged.
        super.removeElement(joinCriteria);
    }

}
