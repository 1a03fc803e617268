package com.sybase.persistence;

import java.util.ArrayList;

/**
 * Operand list of a CompositeTest.
 */
public class TestCriteriaList extends ArrayList<TestCriteria>
{
    public TestCriteriaList()
    {
        super();
    }

    public TestCriteriaList(int capacity)
    {
        super(capacity);
    }

    /**
     * Adds the operand and returns this list, so calls can be chained.
     */
    public TestCriteriaList _add(TestCriteria item)
    {
        add(item);
        return this;
    }

    public void setElementAt(TestCriteria item, int index)
    {
        set(index, item);
    }

    public void removeElementAt(int index)
    {
        remove(index);
    }
}
