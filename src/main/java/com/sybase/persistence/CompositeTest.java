/*
 * Combines a list of test criteria under a NOT, AND or OR operator code. It keeps a deprecated
 * Filter-based API that casts each Filter to TestCriteria and works on the same operand list.
 */
package com.sybase.persistence;

public class CompositeTest extends com.sybase.persistence.TestCriteria {

    /**
     * Operator codes; __operator stays 0, matching none of them, until it is set.
     */
    public static final int NOT = 19;
    public static final int AND = 20;
    public static final int OR = 21;
    private TestCriteriaList __operands;
    private int __operator;

    public CompositeTest() {
        __operands = new TestCriteriaList();
        _init();
    }

    @Deprecated
    public CompositeTest(Filter[] filters, int compositionType) {
        __operands = new TestCriteriaList();
        for (int i = 0; i < filters.length; ++i) {
            __operands.add((TestCriteria)filters[i]);
        }
        __operator = compositionType;
    }

    public CompositeTest initOperator(int value) {
        setOperator(value);
        return this;
    }

    public int getOperator() {
        return __operator;
    }

    public void setOperator(int value) {
        __operator = value;
    }

    public CompositeTest initOperands(TestCriteriaList value) {
        setOperands(value);
        return this;
    }

    /**
     * @deprecated Replaced by getOperator()
     */
    @Deprecated
    public int getCompositionType() {
        return __operator;
    }

    /**
     * @deprecated Replaced by setOperator(int)
     */
    @Deprecated
    public void setCompositionType(int value) {
        __operator = value;
    }

    /**
     * Creates an empty list if null was set, so add() always has a list to use; the deprecated
     * methods below read the field directly instead.
     */
    public TestCriteriaList getOperands() {
        if (__operands == null) {
            __operands = new com.sybase.persistence.TestCriteriaList();
        }
        return __operands;
    }

    public void setOperands(TestCriteriaList value) {
        __operands = value;
    }

    public void add(TestCriteria operand) {
        this.getOperands().add(operand);
    }

    @Deprecated
    public int getCount() {
        return __operands.size();
    }

    @Deprecated
    public Filter get(int position) {
        return (Filter)__operands.get(position);
    }

    /**
     * setElementAt takes the value first and the index second, the reverse of this method's
     * parameters.
     */
    @Deprecated
    public void set(int position, Filter value) {
        __operands.setElementAt((TestCriteria)value, position);
    }

    @Deprecated
    public void addFilter(Filter value) {
        __operands.add((TestCriteria)value);
    }

    @Deprecated
    public void removeFilter(Filter value) {
        __operands.remove((TestCriteria)value);
    }

    @Deprecated
    public void removeFilterAt(int position) {
        __operands.removeElementAt(position);
    }
    
    /**
     * Left empty here; the no-argument constructor calls it after creating the operand list.
     */
    @Override
    protected void _init() {
        
    }

}
