package com.sybase.afx.util;

/**
 * BooleanUtil is a utility class for conversion and comparison of boolean related types.
 */
public abstract class BooleanUtil {

  /**
   * Converts a Boolean value to a boolean value.
   * @param b A Boolean value
   * @return A boolean value
   */
  public static boolean getBoolean(Boolean b) {
    // Auto-unboxing throws NullPointerException when b is null.
    return b;
  }

  /**
   * Converts a String value to a boolean value.
   * @param s A String value
   * @return A boolean value
   */
  public static boolean getBoolean(String s) {
    // The comparison is case-sensitive: "TRUE" gives false. A null s throws NullPointerException.
    return s.equals("true");
  }

  /**
   * Converts a boolean value to a Boolean value.
   * @param b A boolean value
   * @return A Boolean value
   */
  public static Boolean getNullableBoolean(boolean b) {
    return b ? Boolean.TRUE : Boolean.FALSE;
  }

  /**
   * Converts a String value to a Boolean value.
   * @param s A String value
   * @return A Boolean value
   */
  public static Boolean getNullableBoolean(String s) {
    // Null maps to null; any other string goes through getBoolean.
    return s == null? null :
    getBoolean(s) ? Boolean.TRUE : Boolean.FALSE;
  }

  /**
   * Compares 2 Boolean values for equality.
   * @param a A boolean value
   * @param b Another Boolean value
   * @return true if the 2 values are the same, false otherwise
   */
  public static boolean equal(Boolean a, Boolean b) {
    // Returns false whenever either side is null, even when both are null.
    return a != null && b != null && a.booleanValue() == b.booleanValue();
  }

  /**
   * Compares 2 Boolean values for inequality.
   * @param a A boolean value
   * @param b Another Boolean value
   * @return true if the 2 values are not the same, false otherwise
   */
  public static boolean notEqual(Boolean a, Boolean b) {
    // Also returns false when either side is null, so with a null argument equal and notEqual are
    // both false.
    return a != null && b != null && a.booleanValue() != b.booleanValue();
  }
}
