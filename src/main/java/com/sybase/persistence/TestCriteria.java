package com.sybase.persistence;

public abstract class TestCriteria implements Filter {
  /**
   * Create a new TestCriteria.
   */
  public TestCriteria() {
    // _init() runs before subclass field initializers, so an override must not rely on subclass
    // fields.
    _init();
  }

  /**
   * Create a new logical negation CompositeTest based off this TestCriteria.
   * 
   * @return Properly configured CompositeTest.
   */
  public CompositeTest not() {
    // This criterion is the single operand of a NOT composite.
    return new CompositeTest().initOperator(
        com.sybase.persistence.TestType.NOT).initOperands(
        new TestCriteriaList(1)._add(this));
  }

  /**
   * Create a new logical AND CompositeTest based off this TestCriteria and the
   * provided TestCriteria. 
   * 
   * @return Properly configured CompositeTest.
   */
  public CompositeTest and(TestCriteria that) {
    // Operands are this, then that, with no flattening: a.and(b).and(c) nests two AND composites.
    // The same holds for or().
    return new CompositeTest().initOperator(
        com.sybase.persistence.TestType.AND).initOperands(
        new TestCriteriaList(2)._add(this)._add(that));
  }

  /**
   * Create a new logical OR CompositeTest based off this TestCriteria and the
   * provided TestCriteria.
   * 
   * @return Properly configured CompositeTest.
   */
  public CompositeTest or(TestCriteria that) {
    return new CompositeTest().initOperator(
        com.sybase.persistence.TestType.OR).initOperands(
        new TestCriteriaList(2)._add(this)._add(that));
  }

  protected void _init() {
    // no-op
  }
}
