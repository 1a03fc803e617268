package com.sybase.persistence;

/**
 * This class define a test operator on an attribute in an entity. 
 * The following list is the values for an Attribute test:
 * <p>
   <table border="1" cellpadding="3" cellspacing="2" style="border: 1px green solid;" width="630">
        <tbody>
            <tr style="background-color: #CCFFCC">
                <th> Operator Name</th>
                <th> Value</th>
                <th>Comments</th>
            </tr>
            <tr>
                <td>IS_NULL</td>
                <td>1</td>
                <td/>
            </tr>
            <tr>
                <td>NOT_NULL</td>
                <td>2</td>
                <td/>
            </tr>
            <tr>
                <td>EQUAL</td>
                <td>3</td>
                <td>Default</td>
            </tr>
            <tr>
                <td>NOT_EQUAL</td>
                <td>4</td>
                <td/>
            </tr>
            <tr>
                <td>LIKE</td>
                <td>5</td>
                <td/>
            </tr>
            <tr>
                <td>NOT_LIKE</td>
                <td>6</td>
                <td/>
            </tr>
            <tr>
                <td>MATCH</td>
                <td>7</td>
                <td/>
            </tr>
            <tr>
                <td>NOT_MATCH</td>
                <td>8</td>
                <td/>
            </tr>
            <tr>
                <td>LESS_THAN</td>
                <td>9</td>
                <td/>
            </tr>
            <tr>
                <td>LESS_EQUAL</td>
                <td>10</td>
                <td/>
            </tr>            
            <tr>
                <td>GREATER_THAN</td>
                <td>11</td>
                <td/>
            </tr>            
            <tr>
                <td>GREATER_EQUAL</td>
                <td>12</td>
                <td/>
            </tr>            
            <tr>
                <td>CONTAINS</td>
                <td>13</td>
                <td/>
            </tr>            
            <tr>
                <td>STARTS_WITH</td>
                <td>14</td>
                <td/>
            </tr>            
            <tr>
                <td>ENDS_WITH</td>
                <td>15</td>
                <td/>
            </tr>            
            <tr>
                <td>DOES_NOT_START_WITH</td>
                <td>16</td>
                <td/>
            </tr>            
            <tr>
                <td>DOES_NOT_END_WITH</td>
                <td>17</td>
                <td/>
            </tr>            
            <tr>
                <td>DOES_NOT_CONTAIN</td>
                <td>18</td>
                <td/>
            </tr>            
            <tr>
                <td>IN</td>
                <td>19</td>
                <td/>
            </tr>            
            <tr>
                <td>NOT_IN</td>
                <td>20</td>
                <td/>
            </tr>            
            <tr>
                <td>EXISTS</td>
                <td>21</td>
                <td/>
            </tr>            
            <tr>
                <td>NOT_EXISTS</td>
                <td>22</td>
                <td/>
            </tr>            
        </tbody>
    </table>
 * </p>
 *
 */
public class AttributeTest extends TestCriteria {
    /** value is NULL  */
    public static final int IS_NULL = 1;
    /** value is NOT NULL  */
    public static final int NOT_NULL = 2;
    /** value is EQUAL to the specified value. */
    public static final int EQUAL = 3;
    /** value is NOT EQUAL to the specified value. */
    public static final int NOT_EQUAL = 4;
    /** value is LIKE the specified pattern */
    public static final int LIKE = 5;
    /** value is NOT LIKE the specified pattern */
    public static final int NOT_LIKE = 6;
    /**
     * Operator codes are plain ints from 1 to 22 with no gaps. Nothing in this class interprets
     * them, so their numbers must stay stable for any code that compares against them.
     */
    public static final int MATCH = 7;
    public static final int NOT_MATCH = 8;
    /** the value is LESS THAN the specified value. */
    public static final int LESS_THAN = 9;
    /** the value is LESS THAN OR EQUAL TO the specified value. */
    public static final int LESS_EQUAL = 10;
    /** the value is GREATER THAN the specified value. */
    public static final int GREATER_THAN = 11;
    /** the value is GREATER THAN OR EQUAL TO the specified value. */
    public static final int GREATER_EQUAL = 12;
    public static final int CONTAINS = 13;
    public static final int STARTS_WITH = 14;
    public static final int ENDS_WITH = 15;
    public static final int DOES_NOT_START_WITH = 16;
    public static final int DOES_NOT_END_WITH = 17;
    public static final int DOES_NOT_CONTAIN = 18;
    /**
     * setValue stores any Object, so the form of the value for IN, NOT_IN, EXISTS and NOT_EXISTS
     * is not checked here.
     */
    public static final int IN = 19;
    public static final int NOT_IN = 20;
    public static final int EXISTS = 21;
    public static final int NOT_EXISTS = 22;
    
    /**
     * The attribute and value start as empty strings, so getTestValue on a fresh instance returns
     * an empty string rather than throwing.
     */
    private String __attribute = "";
    /**
     * Zero is not an operator code. The no-argument constructor replaces it with EQUAL through
     * _init.
     */
    private int __operator;
    private Object __testValue = "";
    
    /**
     * Constructs an AttributeTest.
     */
    public AttributeTest() {
		// Sets the default operator EQUAL. The attribute and value keep their empty-string
		// defaults.
		_init();
	}
    
  
    /**
     * Constructs an AttributeTest with attribute, test value, and operator
     * @param attributeName The name of the attribute to be evaluated
     * @param testValue The value to be compared with
     * @param operator The operator in evaluation
     */
    public AttributeTest(String attributeName, Object testValue, int operator){
        // The compiler picks this overload only when the value's static type is not String. A
        // String argument binds to the deprecated constructor below, because String is the more
        // specific type. Both store into the same field.
        setAttribute(attributeName);
        setValue(testValue);
        setOperator(operator);
    }

    /**
     * Constructs an AttributeTest with attribute, test value, and operator
     * @param attributeName The name of the attribute to be evaluated
     * @param testValue The value to be compared with
     * @param operator The operator in evaluation
     * @deprecated use {@link #AttributeTest(String, Object, int)} instead
     */
    @Deprecated
    public AttributeTest(String attributeName, String testValue, int operator){
        // Kept for source compatibility. It stores the String through setTestValue, which writes
        // the same field as setValue.
        setAttribute(attributeName);
        setTestValue(testValue);
        setOperator(operator);
    }
    
    /**
     * Convenience method to initialize the attribute name.
     * @param attribute The attribute name.
     * @return The attribute test instance.
     */
    public AttributeTest initAttribute(String attribute){
        // Returns this so initAttribute, initOperator and initValue can be chained, as the static
        // factories do.
        setAttribute(attribute);
        return this;
    }
    
    /**
     * Get the attribute name to be evaluated
     * @return The attribute name to be evaluated
     */
    public String getAttribute() {
        return __attribute;
    }
    /**
     * Set the attribute name to be evaluated
     * @param attribute The attribute name to be evaluated
     */
    public void setAttribute(String attribute) {
        __attribute = attribute;
    }

    /**
     * convenience method to initialize the operator.
     * @param operator The operator
     * @return The attribute test instance
     */
    public AttributeTest initOperator(int operator){
        // Returns this for chaining. The operator is not validated.
        setOperator(operator);
        return this;
    }
    
    /**
     * get operator 
     * @return The operator 
     */
    public int getOperator() {
        return __operator;
    }
    /**
     * Set the operator with an operator. These operators can be <code>IS_NULL</code>, <code>NOT_NULL</code>, 
     * <code>EQUAL</code>, <code>NOT_EQUAL</code>, <code>LIKE</code>, <code>NOT_LIKE</code>, 
     * <code>LESS_THAN</code>, <code>LESS_EQUAL</code>, <code>GREATER_THAN</code>, or <code>GREATER_EQUAL</code>.
     * @param operator The operator with an operator
     */
    public void setOperator(int operator) {
        // There is no range check, so any int is stored, including values outside 1 to 22.
        __operator = operator;
    }


    /**
     * Construct an AttributeTest with test value
     * @param testValue test value
     * @return The current AttributeTest
     */
    public AttributeTest initValue(Object testValue) {
        // Same as setValue, but returns this for chaining.
        setValue(testValue);
        return this;
    }
    
    
    /**
     * Set the value to be compared with
     * @param testValue The test value
     */
    public void setValue(Object testValue){
        // The value is stored as given, including null.
        this.__testValue = testValue;
    }
    
    /**
     * Get the value to be compared with
     * @return The value to be compared with
     */
    public Object getValue() {
        return  __testValue;
    }
    
    
    /**
     * Construct an AttributeTest with test value
     * @param testValue test value
     * @return The current AttributeTest
     * @deprecated use {@link #initValue(Object)} instead
     */
    @Deprecated
    public AttributeTest initTestValue(String testValue) {
        // This is the deprecated counterpart of initValue. A String argument resolves here rather
        // than to initValue(Object).
        setTestValue(testValue);
        return this;
    }
    
    /**
     * Get the test value
     * @return The test value
     * @deprecated use {@link #getValue()} instead
     */
    @Deprecated
    public String getTestValue() {
        // This calls toString on the stored value, so a value set to null makes it throw
        // NullPointerException. A non-String value yields its toString text.
        return  __testValue.toString();
    }
    
    /**
     * Set the test value
     * @param testValue
     * @deprecated use {@link #setValue(Object)} instead
     */
    @Deprecated
    public void setTestValue(String testValue){
        // This writes the same field as setValue, so the deprecated and current accessors see one
        // value.
        __testValue = testValue;
    }

    /**
     * @deprecated use {@link #getAttribute()} instead
     */
    @Deprecated
    public String getColumnName() {
        // The column-name accessors are aliases for the attribute and share its field.
        return getAttribute();
    }
    /**
     * @deprecated use {@link #setAttribute(String)} instead
     */
    @Deprecated
    public void setColumnName(String columnName) {
        setAttribute(columnName);
    }
    /**
     * @deprecated use {@link #getOperator()} instead
     */
    @Deprecated
    public int getTestType() {
        // The test-type accessors read and write the same operator field.
        return getOperator();
    }
    /**
     * @deprecated use {@link #setOperator(int)} instead
     */
    @Deprecated
    public void setTestType(int testType) {
        setOperator(testType);
    }

    
    /**
     * Convenience method to construct the AttributeTest instance with <code>IS NULL</code> operator.
     * @param attribute The attribute name to be evaluated
     * @return  The constructed AttributeTest instance
     */
    public static AttributeTest isNull(String attribute) {
        // No value is set, so it keeps the empty-string default.
        return new AttributeTest().initAttribute(attribute).initOperator(IS_NULL);
    }
    
    /**
    * Convenience method to construct the AttributeTest instance with <code>is not null</code> operator.
    * @param attribute The attribute name to be evaluated
    * @return The constructed AttributeTest instance
    */
    public static AttributeTest notNull(String attribute) {
        return new AttributeTest().initAttribute(attribute).initOperator(NOT_NULL);
    }
    
    /**
    * Convenience method to construct an AttributeTest instance with <code>equal</code> operator.
    *
    * @param attribute The attribute name.
    * @param value     The value to be compared with.
    * @return The AttributeTest instance.
    */
    public static AttributeTest equal(String attribute, Object value) {
        // Each factory starts from the no-argument constructor. The operator is first EQUAL and is
        // then overwritten by initOperator.
        return new AttributeTest().initAttribute(attribute).initOperator(EQUAL).initValue(value);
    }
    
    /**
    * Convenience method to construct an AttributeTest instance with <code>not equal </code> operator.
    *
    * @param attribute The attribute name.
    * @param value     The value to be compared with.
    * @return The AttributeTest instance.
    */
    public static AttributeTest notEqual(String attribute, Object value) {
        return new AttributeTest().initAttribute(attribute).initOperator(NOT_EQUAL).initValue(value);
    }
    
    /**
    * Convenience method to construct an AttributeTest instance with <code>like</code> operator.
    *
    * @param attribute The attribute name.
    * @param value         The value(pattern) to be compared with.
    * @return The AttributeTest instance.
    */
    public static AttributeTest like(String attribute, Object value) {
        return new AttributeTest().initAttribute(attribute).initOperator(LIKE).initValue(value);
    }
    
    /**
    * Convenience method to construct an AttributeTest instance with <code>not like</code> operator.
    *
    * @param attribute The attribute name.
    * @param value         The value(pattern) to be compared with.
    * @return The AttributeTest instance.
    */
    public static AttributeTest notLike(String attribute, Object value) {
        return new AttributeTest().initAttribute(attribute).initOperator(NOT_LIKE).initValue(value);
    }
    
    /**
    * Convenience method to construct an AttributeTest instance with <code>match</code> operator.
    *
    * @param attribute The attribute name.
    * @param value         The value(pattern) to be compared with.
    * @return The AttributeTest instance.
    */
    public static AttributeTest match(String attribute, Object value) {
        // The pattern is stored untouched. No escaping or wildcard handling happens here.
        return new AttributeTest().initAttribute(attribute).initOperator(MATCH).initValue(value);
    }
    
    /**
    * Convenience method to construct an AttributeTest instance with <code>not match</code> operator.
    *
    * @param attribute The attribute name.
    * @param value         The value(pattern) to be compared with.
    * @return The AttributeTest instance.
    */
    public static AttributeTest notMatch(String attribute, Object value) {
        return new AttributeTest().initAttribute(attribute).initOperator(NOT_MATCH).initValue(value);
    }
    
    /**
    * Convenience method to construct an AttributeTest instance with <code>less than</code> operator.
    *
    * @param attribute The attribute name.
    * @param value     The value to be compared with.
    * @return The AttributeTest instance.
    */
    public static AttributeTest lessThan(String attribute, Object value) {
        // The comparison factories pass the value through unchanged. Whether it fits the
        // attribute's type is not checked here.
        return new AttributeTest().initAttribute(attribute).initOperator(LESS_THAN).initValue(value);
    }
    
    /**
    * Convenience method to construct an AttributeTest instance with <code>less equal </code> operator.
    *
    * @param attribute The attribute name.
    * @param value     The value to be compared with.
    * @return The AttributeTest instance.
    */
    public static AttributeTest lessEqual(String attribute, Object value) {
        return new AttributeTest().initAttribute(attribute).initOperator(LESS_EQUAL).initValue(value);
    }
    
    /**
    * Convenience method to construct an AttributeTest instance with <code>greater than</code> operator.
    *
    * @param attribute The attribute name.
    * @param value     The value to be compared with.
    * @return The AttributeTest instance.
    */
    public static AttributeTest greaterThan(String attribute, Object value) {
        return new AttributeTest().initAttribute(attribute).initOperator(GREATER_THAN).initValue(value);
    }

    /**
    * Convenience method to construct an AttributeTest instance with <code>greater equal</code> operator.
    *
    * @param attribute The attribute name.
    * @param value     The value to be compared with.
    * @return The AttributeTest instance.
    */
    public static AttributeTest greaterEqual(String attribute, Object value) {
        return new AttributeTest().initAttribute(attribute).initOperator(GREATER_EQUAL).initValue(value);
    }
    
    @Override
	protected void _init() {
        // This overrides the base initializer. Within this class only the no-argument constructor
        // calls it, so the three-argument constructors set the operator explicitly.
        setOperator(EQUAL);
	}
}
