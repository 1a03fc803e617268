/*
 * Holds a set-operator code and the list of queries it combines, with initializers that return
 * this for chaining.
 */
package com.sybase.persistence;

import com.sybase.collections.GenericList;

public class CompositeQuery extends Query {

    /**
     * Operator codes for setOperator; the field starts at 0, so a new instance holds UNION.
     */
    public static final int UNION = 0;
    public static final int UNION_ALL = 1;
    public static final int EXCEPT = 2;
    public static final int INTERSECT = 3;

    private int __operator;
    private GenericList<Query> __queries = new GenericList<Query>();

    public CompositeQuery() {
        
    }

    public int getOperator() {
        return __operator;
    }

    public void setOperator(int value) {
        __operator = value;
    }

    public GenericList<Query> getQueries() {
        return __queries;
    }

    /**
     * Replaces the list reference, dropping the list created at construction; null is stored as
     * given.
     */
    public void setQueries(GenericList<Query> value) {
        __queries = value;
    }

    /**
     * Returns this so calls chain, as in new
     * CompositeQuery().initOperator(UNION_ALL).initQueries(list).
     */
    public CompositeQuery initOperator(int value) {
        this.setOperator(value);
        return this;
    }

    public CompositeQuery initQueries(GenericList<Query> value) {
        this.setQueries(value);
        return this;
    }
}
