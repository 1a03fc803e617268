package com.sybase.persistence;

/**
 * Represents information used to create a join between entities in a query.
 * <p>
 * JoinCondition instances are stored in a
 * <code>com.sybase.persistence.JoinCriteria</code> collection.
 * </p>
 * 
 * @see Query
 */
public class JoinCondition extends EntityAlias {
    /**
     * Inner join.
     */
    public static final int INNER_JOIN = 1;
    /**
     * Full outer join.
     */
    public static final int FULL_OUTER_JOIN = 2;
    /**
     * Left outer join.
     */
    public static final int LEFT_OUTER_JOIN = 3;
    /**
     * Right outer join.
     */
    public static final int RIGHT_OUTER_JOIN = 4;

    /**
     * The type of join being specified. For example, a value of
     * INNER_JOIN (1) indicates an inner join is being used.
     */
    protected int __joinType = INNER_JOIN;

    /**
     * The left item of the join.
     */
    protected String __leftItem = "";

    /**
     * The item to which the left item is compared.
     */
    protected String __rightItem = "";

    /**
     * A new condition is an inner join with empty-string, not null, left and right items.
     */
    public JoinCondition() {
        super();
    }

    /**
     * Gets the type of join being specified. For example, a value of
     * INNER_JOIN (1) indicates an inner join is being used.
     * 
     * @return the type of join being specified
     */
    public int getJoinType() {
        return __joinType;
    }

    /**
     * Sets the type of join being specified. For example, a value of
     * INNER_JOIN (1) indicates an inner join is being used.
     * 
     * @param _joinType
     *            the type of join being specified
     */
    public void setJoinType(int _joinType) {
        // There is no range check: values other than 1 to 4 are stored as given.
        __joinType = _joinType;
    }

    /**
     * Gets the left item of the join.
     * 
     * @return the left item of the join
     */
    public String getLeftItem() {
        return __leftItem;
    }

    /**
     * Sets the left item of the join.
     * 
     * @param _leftItem
     *            The left item of the join.
     */
    public void setLeftItem(String _leftItem) {
        // The value is stored as given, so null may replace the empty-string default.
        __leftItem = _leftItem;
    }

    /**
     * Gets the item to which the left item is compared.
     * 
     * @return the right item of the join
     */
    public String getRightItem() {
        return __rightItem;
    }

    /**
     * Sets the item to which the left item is compared.
     * 
     * @param _rightItem
     *            The right item of the join
     */
    public void setRightItem(String _rightItem) {
        // The value is stored as given, so null may replace the empty-string default.
        __rightItem = _rightItem;
    }

}
