/*
 * Integer codes for filter tests: comparisons run from 1 to 15. The logical operators NOT, AND and
 * OR take 19 to 21, and TestCriteria builds CompositeTest objects with them.
 */
package com.sybase.persistence;

public interface TestType {
  int IS_NULL = 1;

  int NOT_NULL = 2;

  int EQUAL = 3;

  int NOT_EQUAL = 4;

  int LIKE = 5;

  int NOT_LIKE = 6;

  int MATCH = 7;

  int NOT_MATCH = 8;

  int LESS_THAN = 9;

  int LESS_EQUAL = 10;

  int GREATER_THAN = 11;

  int GREATER_EQUAL = 12;

  int CONTAINS = 13;

  int STARTS_WITH = 14;

  int ENDS_WITH = 15;

  int NOT = 19;

  int AND = 20;

  int OR = 21;
}
