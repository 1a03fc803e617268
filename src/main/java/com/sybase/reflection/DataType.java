/*
 * Describes named data types as a code, a name, a nullability flag, Java classes and an optional
 * item type, built with chained init calls that each return the receiver. Class initialization
 * fills a name-keyed registry with fixed scalar types, mostly as a plain and a "?"-suffixed
 * nullable pair. forName resolves a type name through that registry and builds list or object
 * types for names it does not hold. forType searches the registry by Java class and nullability
 * instead. isCompareable and canBeAggregated classify a type by its code alone.
 */
package com.sybase.reflection;

import com.sybase.persistence.BigBinary;
import com.sybase.persistence.BigString;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DataType {
	/**
	 * One of the int constants below for the fixed types; forType's fallback stores a class hash
	 * here instead.
	 */
	protected int __code;
	protected String __name;
	protected boolean __nullable;
  /**
   * Stays null for types made by forName, since only initJavaType sets it.
   */
  private Class<?> __JavaType;
  /**
   * Lets forType match a non-nullable primitive type by its wrapper class as well as by its
   * primitive class.
   */
  private Class<?> __BoxingJavaType;
  /**
   * Set only for LIST types, where forName resolves it from the name without its trailing "*".
   */
  protected DataType __itemType;

  public final static int VOID = 0;
  public final static int OBJECT = 1;
  public final static int BOOLEAN = 2;
  public final static int STRING = 3;
  public final static int BINARY = 4;
  public final static int CHAR = 5;
  public final static int BYTE = 6;
  public final static int SHORT = 7;
  public final static int INT = 8;
  public final static int LONG = 9;
  public final static int INTEGER = 10;
  public final static int DECIMAL = 11;
  public final static int FLOAT = 12;
  public final static int DOUBLE = 13;
  public final static int DATE = 14;
  public final static int TIME = 15;
  public final static int DATE_TIME = 16;
  public final static int LIST = 17;
  public final static int BIG_BINARY = 18;
  public final static int BIG_STRING = 19;
  
  public DataType initCode(int _code) {
  	this.setCode(_code);
  	return this;
  }
  
  public int getCode() {
    return this.__code;
  }

  public void setCode(int _code) {
    this.__code = _code;
  }
  
  public DataType initName(String _name) {
  	this.setName(_name);
  	return this;
  }
  
  public String getName() {
    return this.__name;
  }

  public void setName(String _name) {
    this.__name = _name;
  }
  
  public DataType initNullable(boolean _nullable) {
  	this.setNullable(_nullable);
  	return this;
  }
  
  public boolean getNullable() {
    return this.__nullable;
  }

  public void setNullable(boolean _nullable) {
    this.__nullable = _nullable;
  }

  /**
   * Also resets the boxing class to the same class, so any initBoxingJavaType call must come after
   * this one in a chain or its value is overwritten.
   */
  public DataType initJavaType(Class<?> javaType) {
  	this.__JavaType = javaType;
  	this.__BoxingJavaType = this.__JavaType;  // default
  	return this;
  }
  
  public Class<?> getJavaType() {
    return this.__JavaType;
  }

  public DataType initBoxingJavaType(Class<?> javaType) {
  	this.__BoxingJavaType = javaType;
  	return this;
  }

  public Class<?> getBoxingJavaType() {
    return this.__BoxingJavaType;
  }

  public DataType initItemType(DataType _itemType) {
  	this.setItemType(_itemType);
  	return this;
  }
  
  public DataType getItemType() {
    return this.__itemType;
  }

  public void setItemType(DataType _itemType) {
    this.__itemType = _itemType;
  }
  
  /**
   * A registry hit returns the shared instance. Otherwise a fresh, unregistered instance is built
   * on each call, so callers must compare results with equals and not with ==. A null name passes
   * the map lookup and then throws NullPointerException at endsWith.
   */
  public static DataType forName(String theName) {
  	DataType dt = mPrimaryTypeDict.get(theName);
  	if (dt == null) {
  		// Strips one "*" and recurses, so "int*" becomes a nullable LIST named "int*" whose item
  		// type is Int, and "int**" becomes a list whose item type is the "int*" list.
  		if (theName.endsWith("*")) {
  			String childName = theName.substring(0,  theName.length() - 1);
  			DataType itemType = DataType.forName(childName);
  			dt = new DataType().
  				initCode(LIST).
  				initName(theName).
  				initNullable(true).
  				initItemType(itemType).
  				finishInit();
  		}
  		else {
	  		// Any name the registry lacks becomes a nullable OBJECT type with that name and no
	  		// Java class.
	  		dt = new DataType().
	  				initCode(OBJECT).
	  				initName(theName).
	  				initNullable(true).
	  				finishInit();
  		}
  	}
  	return dt;
  }
  
  /**
   * Scans the registry values in HashMap order. A class matches a registered type through either
   * its Java class or its boxing class, and the nullability must also be equal. For example,
   * (Integer.class, false) finds Int through its boxing class, while (Integer.class, true) finds
   * Int$.
   */
  public static DataType forType(Class<?> javaType, boolean nullable) {
  	DataType dt;
  	Iterator<DataType> dts = mPrimaryTypeDict.values().iterator();
  	while (dts.hasNext()) {
  		dt = dts.next();
    	if ((dt.getJavaType().equals(javaType) || dt.getBoxingJavaType().equals(javaType)) && 
    			dt.getNullable() == nullable) {
  	  	return dt;
    	}
  	}
	  // With no match, a new unregistered type is built whose code is the class's hashCode and
	  // whose name is the class name, so the code checks in isCompareable and canBeAggregated
	  // depend on that hash value. A null class reaches this point and throws
	  // NullPointerException.
	  dt = new DataType().
				initCode(javaType.hashCode()).
				initName(javaType.getName()).
				initJavaType(javaType).
				initNullable(nullable);
	  return dt;
  }

  private static DataType newPrimitiveType(DataType dt) {
    mPrimaryTypeDict.put(dt.getName(), dt);
    return dt;
  }
  
  /**
   * Equality ignores the Java classes and item type, so two separately built "int*" lists are
   * equal, and so is any pair with the same code, name and nullability.
   */
  public boolean equals(Object o) {
  	boolean result = false;
  	if (o != null) {
  		if (o instanceof DataType) {
  	  	DataType that = (DataType)o;
  	  	if (this.getCode() == that.getCode() &&
  	  			this.getName().equals(that.getName()) &&
  	  			this.getNullable() == that.getNullable()) {
  	  		result = true;
  	  	}
  		}
  	}
  	return result;
  }
  
  /**
   * Uses the same three fields as equals. For Int: 31*8 = 248, plus "int".hashCode() 104431 gives
   * 104679, and 31*104679 + 0 gives 3245049.
   */
  public int hashCode() {
  	int result = this.getCode();
  	result = 31 * result + (this.getName() == null ? 0 : this.getName().hashCode());
  	result = 31 * result + (this.getNullable() ? 1 : 0);
  	return result;
  }
  
  /**
   * Returns the receiver unchanged; chains in forName end with it.
   */
  public DataType finishInit() {
  	return this;
  }
  
  /**
   * True for every scalar code from STRING to DATE_TIME. VOID, OBJECT, BOOLEAN, LIST, BIG_BINARY
   * and BIG_STRING give false, and so does a fallback hash code from forType unless it happens to
   * land in that range.
   */
  public boolean isCompareable() {
  	return this.__code == STRING ||
  			this.__code == BINARY ||
  			this.__code == CHAR ||
  			this.__code == BYTE ||
  			this.__code == SHORT ||
  			this.__code == INT ||
  			this.__code == LONG ||
  			this.__code == INTEGER ||
  			this.__code == DECIMAL ||
  			this.__code == FLOAT ||
  			this.__code == DOUBLE ||
  			this.__code == DATE ||
  			this.__code == TIME ||
  			this.__code == DATE_TIME;
  }

  /**
   * Only the numeric codes qualify, a subset of the comparable ones.
   */
  public boolean canBeAggregated() {
  	return this.__code == BYTE ||
  			this.__code == SHORT ||
  			this.__code == INT ||
  			this.__code == LONG ||
  			this.__code == INTEGER ||
  			this.__code == DECIMAL ||
  			this.__code == FLOAT  ||
  			this.__code == DOUBLE;
  }

  /**
   * Must stay declared above the constants below. Static initializers run in source order, and
   * each constant registers itself through newPrimitiveType, which would hit a null map if this
   * field came later.
   */
  private static Map<String,DataType> mPrimaryTypeDict = new HashMap<String,DataType>();

  /**
   * Constant fields named like java.lang types, such as String or Integer, obscure those types in
   * expression context inside this class, so a call like Integer.valueOf here would resolve to the
   * field. Class literals such as String.class and declared parameter types are unaffected.
   */
  public static final DataType Object = newPrimitiveType(new DataType().
  		initCode(OBJECT).
  		initName("object").
  		initJavaType(Object.class).
  		initNullable(false));
  public static final DataType Object$ = newPrimitiveType(new DataType().
  		initCode(OBJECT).
  		initName("object?").
  		initJavaType(Object.class).
  		initNullable(true));

  /**
   * Non-nullable primitive types use the primitive class with the wrapper as boxing class. Their
   * "?" partners use the wrapper class as the Java class.
   */
  public static final DataType Boolean = newPrimitiveType(new DataType().
  		initCode(BOOLEAN).
  		initName("boolean").
  		initJavaType(boolean.class).
  		initBoxingJavaType(Boolean.class).
  		initNullable(false));
  public static final DataType Boolean$ = newPrimitiveType(new DataType().
  		initCode(BOOLEAN).
  		initName("boolean?").
  		initJavaType(Boolean.class).
  		initNullable(true));

  public static final DataType String = newPrimitiveType(new DataType().
  		initCode(STRING).
  		initName("string").
  		initJavaType(String.class).
  		initNullable(false));
  public static final DataType String$ = newPrimitiveType(new DataType().
  		initCode(STRING).
  		initName("string?").
  		initJavaType(String.class).
  		initNullable(true));

  public static final DataType Binary = newPrimitiveType(new DataType().
  		initCode(BINARY).
  		initName("binary").
  		initJavaType(byte[].class).
  		initNullable(false));
  public static final DataType Binary$ = newPrimitiveType(new DataType().
  		initCode(BINARY).
  		initName("binary?").
  		initJavaType(byte[].class).
  		initNullable(true));

  public static final DataType Char = newPrimitiveType(new DataType().
  		initCode(CHAR).
  		initName("char").
  		initJavaType(char.class).
  		initBoxingJavaType(Character.class).
  		initNullable(false));
  public static final DataType Char$ = newPrimitiveType(new DataType().
  		initCode(CHAR).
  		initName("char?").
  		initJavaType(Character.class).
  		initNullable(true));

  public static final DataType Byte = newPrimitiveType(new DataType().
  		initCode(BYTE).
  		initName("byte").
  		initJavaType(byte.class).
  		initBoxingJavaType(Byte.class).
  		initNullable(false));
  public static final DataType Byte$ = newPrimitiveType(new DataType().
  		initCode(BYTE).
  		initName("byte?").
  		initJavaType(Byte.class).
  		initNullable(true));

  public static final DataType Short = newPrimitiveType(new DataType().
  		initCode(SHORT).
  		initName("short").
  		initJavaType(short.class).
  		initBoxingJavaType(Short.class).
  		initNullable(false));
  public static final DataType Short$ = newPrimitiveType(new DataType().
  		initCode(SHORT).
  		initName("short?").
  		initJavaType(Short.class).
  		initNullable(true));

  public static final DataType Int = newPrimitiveType(new DataType().
  		initCode(INT).
  		initName("int").
  		initJavaType(int.class).
  		initBoxingJavaType(Integer.class).
  		initNullable(false));
  public static final DataType Int$ = newPrimitiveType(new DataType().
  		initCode(INT).
  		initName("int?").
  		initJavaType(Integer.class).
  		initNullable(true));

  public static final DataType Long = newPrimitiveType(new DataType().
  		initCode(LONG).
  		initName("long").
  		initJavaType(long.class).
  		initBoxingJavaType(Long.class).
  		initNullable(false));
  public static final DataType Long$ = newPrimitiveType(new DataType().
  		initCode(LONG).
  		initName("long?").
  		initJavaType(Long.class).
  		initNullable(true));

  /**
   * Named "integer" but backed by BigInteger, unlike Int, which uses int.
   */
  public static final DataType Integer = newPrimitiveType(new DataType().
  		initCode(INTEGER).
  		initName("integer").
  		initJavaType(BigInteger.class).
  		initNullable(false));
  public static final DataType Integer$ = newPrimitiveType(new DataType().
  		initCode(INTEGER).
  		initName("integer?").
  		initJavaType(BigInteger.class).
  		initNullable(true));

  public static final DataType Decimal = newPrimitiveType(new DataType().
  		initCode(DECIMAL).
  		initName("decimal").
  		initJavaType(BigDecimal.class).
  		initNullable(false));
  public static final DataType Decimal$ = newPrimitiveType(new DataType().
  		initCode(DECIMAL).
  		initName("decimal?").
  		initJavaType(BigDecimal.class).
  		initNullable(true));

  public static final DataType Float = newPrimitiveType(new DataType().
  		initCode(FLOAT).
  		initName("float").
  		initJavaType(float.class).
  		initBoxingJavaType(Float.class).
  		initNullable(false));
  public static final DataType Float$ = newPrimitiveType(new DataType().
  		initCode(FLOAT).
  		initName("float?").
  		initJavaType(Float.class).
  		initNullable(true));

  public static final DataType Double = newPrimitiveType(new DataType().
  		initCode(DOUBLE).
  		initName("double").
  		initJavaType(double.class).
  		initBoxingJavaType(Double.class).
  		initNullable(false));
  public static final DataType Double$ = newPrimitiveType(new DataType().
  		initCode(DOUBLE).
  		initName("double?").
  		initJavaType(Double.class).
  		initNullable(true));

  public static final DataType Date = newPrimitiveType(new DataType().
  		initCode(DATE).
  		initName("date").
  		initJavaType(java.sql.Date.class).
  		initNullable(false));
  public static final DataType Date$ = newPrimitiveType(new DataType().
  		initCode(DATE).
  		initName("date?").
  		initJavaType(java.sql.Date.class).
  		initNullable(true));

  public static final DataType Time = newPrimitiveType(new DataType().
  		initCode(TIME).
  		initName("time").
  		initJavaType(java.sql.Time.class).
  		initNullable(false));
  public static final DataType Time$ = newPrimitiveType(new DataType().
  		initCode(TIME).
  		initName("time?").
  		initJavaType(java.sql.Time.class).
  		initNullable(true));

  public static final DataType DateTime = newPrimitiveType(new DataType().
  		initCode(DATE_TIME).
  		initName("dateTime").
  		initJavaType(java.sql.Timestamp.class).
  		initNullable(false));
  public static final DataType DateTime$ = newPrimitiveType(new DataType().
  		initCode(DATE_TIME).
  		initName("dateTime?").
  		initJavaType(java.sql.Timestamp.class).
  		initNullable(true));

  /**
   * Registered only in a nullable form, under a "?" name, even though the field name has no $
   * suffix; forType therefore finds it only when nullable is true.
   */
  public static final DataType BigBinary = newPrimitiveType(new DataType().
  		initCode(BIG_BINARY).
  		initName("bigBinary?").
  		initJavaType(BigBinary.class).
  		initNullable(true));
  public static final DataType BigString = newPrimitiveType(new DataType().
  		initCode(BIG_STRING).
  		initName("bigString?").
  		initJavaType(BigString.class).
  		initNullable(true));

}
