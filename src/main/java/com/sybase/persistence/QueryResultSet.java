/*
 * Presents query rows through a scrollable, 1-based cursor that works in one of two modes. When a
 * ResultSetWrapper cursor has been set, navigation, counts and typed reads are forwarded to it.
 * Otherwise rows come from an in-memory buffer that populate fills by converting each column of
 * each UltraLite row to a DataValue according to the declared column types. Column names and types
 * must be set before populate, findColumn or any index-checked read, because checkIndex and
 * populateOneRow walk those lists. In buffered mode __rowIndex selects the current row and
 * __columnValue keeps the last cell read, which wasNull reports on.
 */
package com.sybase.persistence;

import com.welredex.ultralitejni12.ResultSet;
import com.welredex.ultralitejni12.ULjException;
import com.sybase.afx.ulj.ResultSetWrapperImpl;
import com.sybase.afx.ulj.ResultUtil;
import com.sybase.afx.ulj.SqlTrace;
import com.sybase.afx.util.BinaryUtil;
import com.sybase.afx.util.BooleanUtil;
import com.sybase.afx.util.DateTimeUtil;
import com.sybase.afx.util.DateUtil;
import com.sybase.afx.util.NumberUtil;
import com.sybase.afx.util.StringUtil;
import com.sybase.afx.util.TimeUtil;
import com.sybase.collections.GenericList;
import com.sybase.collections.StringList;
import com.sybase.reflection.BinaryValue;
import com.sybase.reflection.BooleanValue;
import com.sybase.reflection.ByteValue;
import com.sybase.reflection.CharValue;
import com.sybase.reflection.DataType;
import com.sybase.reflection.DataValue;
import com.sybase.reflection.DataValueList;
import com.sybase.reflection.DateTimeValue;
import com.sybase.reflection.DateValue;
import com.sybase.reflection.DecimalValue;
import com.sybase.reflection.DoubleValue;
import com.sybase.reflection.FloatValue;
import com.sybase.reflection.IntValue;
import com.sybase.reflection.IntegerValue;
import com.sybase.reflection.LongValue;
import com.sybase.reflection.ShortValue;
import com.sybase.reflection.TimeValue;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * The overrides of item, get and size below send list-style access to __values or the cursor's
 * count.
 */
public class QueryResultSet extends GenericList<DataValueList> implements ResultSetWrapper {
  /**
   * Shared zero values that getInteger and getDecimal return for a null buffered cell, so no new
   * object is built on each read.
   */
  private static final BigInteger _integer_0 = new BigInteger("0");
  private static final BigDecimal _decimal_0 = new BigDecimal("0");

  /**
   * Column names in result order: position i holds the name of 1-based column i+1. Its size bounds
   * every column index through checkIndex.
   */
  private StringList __columnNames;
  /**
   * Declared type of each column, parallel to __columnNames; populateOneRow chooses each column's
   * conversion from it.
   */
  private GenericList<DataType> __columnTypes;
  /**
   * Current buffered row, 1-based: 0 means before the first row and __values.size()+1 after the
   * last. Only the buffered branches of the navigation methods change it.
   */
  protected int __rowIndex = 0;
  /**
   * Cell fetched by the most recent buffered typed getter, or null. Every buffered cursor move
   * resets it, so wasNull only answers for a read made on the current row.
   */
  protected DataValue __columnValue;
  /**
   * Buffered rows, one DataValueList per row holding one DataValue or null per column. It stays
   * null until populate runs when the object is built with the no-argument constructor, and it is
   * null again after close.
   */
  private GenericList<DataValueList> __values;
  /**
   * Maps a column name to its 1-based index; setColumnNames rebuilds it from scratch each time.
   */
  private ColumnIndexMap __nameToIndex; 
  /**
   * Optional live cursor. When it is non-null it takes over navigation and typed reads, except
   * where getDataValue, item and get read __values directly.
   */
  private ResultSetWrapper __resultSet;
  // stack trace is created and saved to help track where a ResultSet is acquired in the case that 
  // it is garbage collected without being closed. The finalize method passes this stack trace
  // to the SQL trace for purposes of trouble shooting.
  private Throwable _stackTrace;
  
  /**
   * Captures the creation stack so finalize can report where an unclosed cursor came from.
   * __values stays null until populate creates it.
   */
  public QueryResultSet() {
     _stackTrace = new ResultSetNotClosedException().fillInStackTrace();
  }

  /**
   * Starts with an empty buffer, so buffered counts work before populate is called, and captures
   * the creation stack as the no-argument constructor does.
   */
  public QueryResultSet(int capacity) {
    __values = new GenericList<DataValueList>();
    _stackTrace = new ResultSetNotClosedException().fillInStackTrace();
  }
  
  /**
   * Puts the object into delegating mode, so navigation, counts and typed reads go to cursor from
   * then on. Passing null hands control back to the buffer. close also closes the cursor set here.
   */
  public void setCursor(ResultSetWrapper cursor) {
    __resultSet = cursor;
  }
  
  /**
   * Stores the names and rebuilds the name map with 1-based positions to match the getters' index
   * convention. For example, names [ID, NAME] map ID to 1 and NAME to 2. Must run before
   * findColumn, checkIndex or populate.
   */
  public void setColumnNames(StringList columnNames) {
    __columnNames = columnNames;
    __nameToIndex = new ColumnIndexMap();
    int sz = __columnNames.size();
    for (int i=0; i<sz; i++) {
      __nameToIndex.add(__columnNames.get(i), i+1);
    }
  }
  
  /**
   * Types must be parallel to the names given to setColumnNames. populateOneRow reads type i for
   * name i and throws on any code outside its fifteen handled cases.
   */
  public void setColumnTypes(GenericList<DataType> columnTypes) {
    __columnTypes = columnTypes;
  }
  
  public StringList getColumnNames() {
    return __columnNames;
  }
  
  public GenericList<DataType> getColumnTypes() {
    return __columnTypes;
  }
  
  /**
   * Resolves a name through the map built by setColumnNames. An unknown name raises
   * PersistenceException instead of returning a sentinel, so every ByName getter fails before
   * reading anything.
   */
  public int findColumn(String name) {
    Integer index = __nameToIndex.item(name);
    
    if(index == null) {
    	throw new PersistenceException("no such column: " + name);
    }
    
    return NumberUtil.getInt(index); 
  }

  /**
   * Counts the configured column names, not the values in any row.
   */
  public int getColumnCount() {
    return getColumnNames().size();
  }

  /**
   * Validates the index, then converts it to the list's 0-based position. The delegating getters
   * pass this name along to the cursor.
   */
  public String getColumnName(int index) {
    checkIndex(index);
    return getColumnNames().item(index-1);
  }

  public DataType getColumnType(int index) {
    checkIndex(index);
    return getColumnTypes().item(index-1);
  }

  // Scrollable
  //
  public int getRowCount() {
    // Comes from the cursor when one is set, otherwise from the buffer length.
    return __resultSet != null ? __resultSet.count() : __values.size();
  }
  
  /**
   * In buffered mode only positions 1 through size are accepted. Any other index, including 0 or a
   * negative one, returns false and leaves __rowIndex unchanged. With a cursor, both the result
   * and the position handling belong to the cursor.
   */
  public boolean absolute(int index) {
    boolean result = true;
    if (__resultSet!= null) {
      result = __resultSet.absolute(index); 
    } else {
      if (index >= 1 && index <= __values.size()) {
        __rowIndex = index;
        __columnValue = null;
      } else
        result = false;
    }
    
    return result;
  }
  
  /**
   * Buffered mode computes the target from the current row. For example, at row 2 with delta 3 and
   * 4 rows, absolute(5) fails and the position stays at row 2.
   */
  public boolean relative(int delta) {
    return __resultSet != null ? __resultSet.relative(delta) : absolute(__rowIndex + delta);
  }
  
  /**
   * From row 0 the first call lands on row 1. At the last row it returns false without moving, so
   * __rowIndex stays at size rather than becoming size+1. With 3 rows the calls give true, true,
   * true, false, and getRow still reports 3 afterwards.
   */
  public boolean next(){
    boolean result = true;
    if (__resultSet != null) {
      result = __resultSet.next();
    } else {
      int nextIndex = __rowIndex + 1;
      if (nextIndex < 1 || nextIndex > __values.size())
        result = false;
      else {
        __rowIndex = nextIndex;
        __columnValue = null;
      }
    }
    return result;
  }
  
  /**
   * Mirror of next. From row 1 or from the before-first position it returns false without moving;
   * from the after-last position (size+1) it steps onto the last row.
   */
  public boolean previous(){
    boolean result = true;
    if (__resultSet != null) {
      result = __resultSet.previous();
    } else {
      int nextIndex = __rowIndex - 1;
      if (nextIndex < 1 || nextIndex > __values.size())
        result = false;
      else {
        __rowIndex = nextIndex;
        __columnValue = null;
      }
    }
    return result;
  }
  
  /**
   * Buffered mode returns true even with no rows and parks at 0, so the next call to next lands on
   * row 1. Any read made before that raises an invalid row index error.
   */
  public boolean beforeFirst() {
    boolean beforeFirst;
    if (__resultSet != null) {
      beforeFirst = __resultSet.beforeFirst();
    } else {
      __rowIndex = 0;
      __columnValue = null;
      beforeFirst = true;
    }
    
    return beforeFirst;
  }
  
  /**
   * Parks at size+1 so that previous lands on the last row. Like beforeFirst, it returns true even
   * when the buffer is empty.
   */
  public boolean afterLast() {
    boolean afterLast;
    if (__resultSet != null) {
      afterLast = __resultSet.afterLast();
    } else {
      __rowIndex = __values.size() + 1;
      __columnValue = null;
      afterLast = true;
    }
    return afterLast;
  }
  
  /**
   * Fails without moving when the buffer is empty; otherwise moves to row 1 and clears the
   * remembered cell.
   */
  public boolean first() {
    boolean first;
    if (__resultSet != null) {
      first = __resultSet.first();
    } else {
      int newIndex = 1;
      if (newIndex > __values.size()) {
        first = false;
      }
      else {
        __rowIndex = newIndex;
        __columnValue = null;
        first = true;
      }
    }
    return first;
  }
  
  /**
   * Fails without moving when the buffer is empty; otherwise moves to row size and clears the
   * remembered cell.
   */
  public boolean last() {
    boolean last;
    if (__resultSet != null) {
      last = __resultSet.last();
    } else if (__values.size() < 1) {
      last = false;
    } else {
      __rowIndex = __values.size();
      __columnValue = null;
      last = true;
    }
    return last;
  }

  //
  // Getters - by index
  //
  public boolean getBoolean(int index) {
    // Every typed getter follows this pattern. It validates the column index, then either asks the
    // cursor (also passing the column name) or loads the buffered cell and keeps it for wasNull. A
    // null cell gives false; a BooleanValue is unwrapped, and any other DataValue is converted
    // from its string form by BooleanUtil.
    checkIndex(index);
    boolean result;
    
    if (__resultSet != null) {
      result = __resultSet.getBoolean(index, getColumnName(index));
    } else {
      __columnValue = loadDataFromBuffer(index);
      if (__columnValue == null)
        result = false;
      else if (__columnValue instanceof BooleanValue) {
        BooleanValue cv = (BooleanValue) __columnValue;
        result = cv.getValue();
      } else {
        String value = __columnValue.toString();
        result = BooleanUtil.getBoolean(value);
      }
    }
    
    return result;
  }

  public String getString(int index) {
    checkIndex(index);
    String string;
    if (__resultSet != null) {
      string = __resultSet.getString(index, getColumnName(index));  
    } else {
      __columnValue = loadDataFromBuffer(index);
      // A null cell becomes an empty string, so only wasNull or getNullableString can tell null
      // apart from empty.
      string = __columnValue == null ? "" : __columnValue.toString();
    }
    return string;
  }
  
  public byte[] getBinary(int index) {
    checkIndex(index);
    byte[] binary;
    if (__resultSet != null) {
      binary = __resultSet.getBinary(index, getColumnName(index));
    } else {
      __columnValue = loadDataFromBuffer(index);
      // A null cell gives a new zero-length array on each call. A BinaryValue is unwrapped; the
      // string form of any other value is decoded by BinaryUtil.fromStringBase16.
      if (__columnValue == null)
        binary = new byte[0];
      else {
        if (__columnValue instanceof BinaryValue) {
          BinaryValue cv = (BinaryValue) __columnValue;
          binary = cv.getValue();
        } else {
          binary = BinaryUtil.fromStringBase16(__columnValue.toString());
        }
      }
    }
    return binary;
  }

  public char getChar(int index) {
    checkIndex(index);
    char result;
    if (__resultSet != null) {
      result = __resultSet.getChar(index, getColumnName(index));
    } else {
      __columnValue = loadDataFromBuffer(index);
      // A null cell gives the character for code 0. A cell that is not a CharValue takes whatever
      // character StringUtil.getChar derives from its string form.
      if (__columnValue == null)
        result = StringUtil.intToChar(0);
      else {
        if (__columnValue instanceof CharValue) {
          CharValue cv = (CharValue) __columnValue;
          result = cv.getValue();
        } else
          result = StringUtil.getChar(__columnValue.toString());
      }
    }
    return result;
  }
  
  public byte getByte(int index) {
    checkIndex(index);
    byte result;
    
    if (__resultSet != null) {      
      result = __resultSet.getByte(index, getColumnName(index));
    } else {
      __columnValue = loadDataFromBuffer(index);
      
      // A null cell gives NumberUtil.getByte(0L). A cell holding any other value type is parsed
      // from its toString form by NumberUtil.
      if (__columnValue == null)
        result = NumberUtil.getByte(0L);
      else {
        if (__columnValue instanceof ByteValue) {
            ByteValue cv = (ByteValue) __columnValue;
            result = cv.getValue();
        } else
          result = NumberUtil.getByte(__columnValue.toString());
      }
    }
    return result;
  }
  
  public short getShort(int index) {
    checkIndex(index);
    short result;
    
    if (__resultSet != null) {
      result = __resultSet.getShort(index, getColumnName(index));
    } else {
      __columnValue = loadDataFromBuffer(index);
      
      // Same shape as getByte: null gives the short built from 0L, a ShortValue is unwrapped, and
      // anything else is parsed from text.
      if (__columnValue == null)
        result = NumberUtil.getShort(0L);
      else {
        if (__columnValue instanceof ShortValue) {
            ShortValue cv = (ShortValue) __columnValue;
            result = cv.getValue();
        } else
          result = NumberUtil.getShort(__columnValue.toString());
      }
    }
    
    return result;
  }
  
  public int getInt(int index) {
    checkIndex(index);
    int result;
    if (__resultSet != null) {
      result = __resultSet.getInt(index, getColumnName(index));
    } else {
      __columnValue = loadDataFromBuffer(index);
      // A null cell gives 0. An IntValue is unwrapped; any other cell type, such as a LongValue,
      // is converted from its string form by NumberUtil.getInt.
      if (__columnValue == null) {
        result = 0;
      }
      else {
        if (__columnValue instanceof IntValue) {
          IntValue cv = (IntValue) __columnValue;
          result = cv.getValue();
        } else {
          String value = __columnValue.toString();
          result = NumberUtil.getInt(value);
        }
      }
    }
    
    return result;
  }

  public long getLong(int index) {
    checkIndex(index);
    long result;
    
    if (__resultSet != null) {
      result = __resultSet.getLong(index, getColumnName(index));
    } else {
      __columnValue = loadDataFromBuffer(index);
      // A null cell gives 0L. A LongValue is unwrapped and any other type goes through
      // NumberUtil.getLong on its text.
      if (__columnValue == null)
        result = 0L;
      else {
        if (__columnValue instanceof LongValue) {
          LongValue cv = (LongValue) __columnValue;
          result = cv.getValue();
        } else
          result = NumberUtil.getLong(__columnValue.toString());
      }
    }
    
    return result;
  }

  public BigInteger getInteger(int index) {
    checkIndex(index);
    BigInteger integer;
    
    if (__resultSet != null) {
      integer = __resultSet.getInteger(index, getColumnName(index));
    } else {
      __columnValue = loadDataFromBuffer(index);
      // A null cell returns the shared _integer_0 instance rather than null; getNullableInteger is
      // the way to observe nulls.
      if (__columnValue == null)
        integer = _integer_0;
      else {
        if (__columnValue instanceof IntegerValue) {
          IntegerValue cv = (IntegerValue) __columnValue;
          integer = cv.getValue();
        } else {
          String value = __columnValue.toString();
          integer = NumberUtil.getInteger(value);
        }
      }
    }
    
    return integer;
  }
  
  public BigDecimal getDecimal(int index) {
    checkIndex(index);

    BigDecimal decimal;
    if (__resultSet != null) {
      decimal = __resultSet.getDecimal(index, getColumnName(index));
    } else {
      __columnValue = loadDataFromBuffer(index);
      // A null cell returns the shared _decimal_0 instance. A DecimalValue is unwrapped; anything
      // else is parsed from text by NumberUtil.getDecimal.
      if (__columnValue == null)
        decimal =  _decimal_0;
      else {
        if (__columnValue instanceof DecimalValue) {
          DecimalValue cv = (DecimalValue) __columnValue;
          decimal = cv.getValue();
        } else {
          String value = __columnValue.toString();
          decimal = NumberUtil.getDecimal(value);
        }
      }
    }
    return decimal;
  }

  public float getFloat(int index) {
    checkIndex(index);
    float result;
    if (__resultSet != null) {
      result = __resultSet.getFloat(index, getColumnName(index));
    } else {
      __columnValue = loadDataFromBuffer(index);
      // A null cell gives 0.0f. A non-FloatValue cell, such as a DoubleValue, is narrowed by
      // parsing its text through NumberUtil.getFloat.
      if (__columnValue == null)
        result = 0.0f;
      else {
        if (__columnValue instanceof FloatValue) {
          FloatValue cv = (FloatValue) __columnValue;
          result = cv.getValue();
        } else {
          String value = __columnValue.toString();
          result = NumberUtil.getFloat(value);
        }
      }
    }
    return result;
  }

  public double getDouble(int index) {
    checkIndex(index);
    double result;
    if (__resultSet != null) {
      result = __resultSet.getDouble(index, getColumnName(index));
    } else {
      __columnValue = loadDataFromBuffer(index);
      if (__columnValue == null)
        result = 0.0;
      else {
        if (__columnValue instanceof DoubleValue) {
          DoubleValue cv = (DoubleValue) __columnValue;
          result = cv.getValue();
        } else {
          String value = __columnValue.toString();
          result = NumberUtil.getDouble(value);
        }
      }
    }
    return result;
  }

  public Date getDate(int index) {
    checkIndex(index);
    Date date;
    if (__resultSet != null) {
      date = __resultSet.getDate(index, getColumnName(index));
    } else {
      __columnValue = loadDataFromBuffer(index);
      // A null date cell yields the date that DateUtil parses from the fixed text 1900-01-01, not
      // null.
      if (__columnValue == null)
        date = DateUtil.getDate("1900-01-01");
      else {
        if (__columnValue instanceof DateValue) {
          DateValue cv = (DateValue) __columnValue;
          date = cv.getValue();
        } else
          date = DateUtil.getDate(__columnValue.toString());
      }
    }
    return date;
  }

  public Time getTime(int index) {
    checkIndex(index);
    Time time;
    if (__resultSet != null) {
      time = __resultSet.getTime(index, getColumnName(index));
    } else {
      __columnValue = loadDataFromBuffer(index);
      // A null time cell yields the time that TimeUtil parses from 00:00:00.
      if (__columnValue == null)
        time = TimeUtil.getTime("00:00:00");
      else {
        if (__columnValue instanceof TimeValue) {
          TimeValue cv = (TimeValue) __columnValue;
          time = cv.getValue();
        } else
          time = TimeUtil.getTime(__columnValue.toString());
      }
    }
    return time;
  }

  public Timestamp getDateTime(int index) {
    checkIndex(index);
    Timestamp dateTime;
    if (__resultSet != null) {
      dateTime = __resultSet.getDateTime(index, getColumnName(index));
    } else {
      __columnValue = loadDataFromBuffer(index);
      // A null timestamp cell yields the value that DateTimeUtil parses from 1900-01-01 00:00:00.
      if (__columnValue == null)
        dateTime = DateTimeUtil.getDateTime("1900-01-01 00:00:00");
      else {
        if (__columnValue instanceof DateTimeValue) {
          DateTimeValue cv = (DateTimeValue) __columnValue;
          dateTime = cv.getValue();
        } else
          dateTime = DateTimeUtil.getDateTime(__columnValue.toString());
      }
    }
    return dateTime;
  }
  
  /**
   * Always reads the buffered cell, even when a cursor is set. It skips checkIndex and leaves
   * __columnValue alone, so wasNull still answers for the previous typed read. Returns null for a
   * null cell.
   */
  public DataValue getDataValue(int index) {
    return loadDataFromBuffer(index);
  }
  
  /**
   * Each ByName getter resolves the column with findColumn, so an unknown name throws before any
   * read, and then delegates to the index getter.
   */
  public boolean getBooleanByName(String name) {
    return getBoolean(findColumn(name));
  }

  public String getStringByName(String name) {
    return getString(findColumn(name));
  }

  public byte[] getBinaryByName(String name) {
    return getBinary(findColumn(name));
  }
  
  public char getCharByName(String name) {
    return getChar(findColumn(name));
  }

  public byte getByteByName(String name) {
    return getByte(findColumn(name));
  }

  public short getShortByName(String name) {
    return getShort(findColumn(name));
  }
  
  public int getIntByName(String name) {
    return getInt(findColumn(name));
  }
  
  public long getLongByName(String name) {
    return getLong(findColumn(name));
  }
  
  public BigInteger getIntegerByName(String name) {
    return getInteger(findColumn(name));
  }
  
  public BigDecimal getDecimalByName(String name) {
    return getDecimal(findColumn(name));
  }
  
  public float getFloatByName(String name) {
    return getFloat(findColumn(name));
  }
  
  public double getDoubleByName(String name) {
    return getDouble(findColumn(name));
  }
  
  public Date getDateByName(String name) {
    return getDate(findColumn(name));
  }
  
  public Time getTimeByName(String name) {
    return getTime(findColumn(name));
  }
  
  public Timestamp getDateTimeByName(String name) {
    return getDateTime(findColumn(name));
  }

  public DataValue getDataValueByName(String name) {
    return getDataValue(findColumn(name));
  }

  /**
   * In buffered mode this reports on the last typed read. Because every buffered move clears
   * __columnValue, calling it after a move and before any read returns true.
   */
  public boolean wasNull() {
    return __resultSet != null ? __resultSet.wasNull() : __columnValue == null;
  }

  public boolean isNull(int index) {
    // Buffered mode reads the cell without checkIndex and without touching __columnValue, so this
    // check does not change what wasNull reports.
    return __resultSet != null ? __resultSet.isNull(index) : loadDataFromBuffer(index) == null;
  }

  /**
   * Every buffered read goes through here. The current row must lie in 1..size, so a read while
   * positioned before the first row or after the last one throws. Row and column are both 1-based,
   * hence the two -1 conversions: row 2, column 3 reads item(1).item(2).
   */
  private DataValue loadDataFromBuffer(int index) {
    if (__rowIndex < 1 || __rowIndex > __values.size()) {
    	throw new PersistenceException("invalid row index: " + __rowIndex);
    }
    
    DataValueList rowValue = item(__rowIndex-1);

    return rowValue != null ? rowValue.item(index-1) : null;
  }
  
  /**
   * Column indexes are 1-based and bounded by the number of column names. For example, with 4
   * columns both 0 and 5 throw PersistenceException.
   */
  public void checkIndex(int index) {
    if (index < 1 || index > getColumnNames().size()) {
      throw new PersistenceException("invalid column index: " + index);
    }
  }
  
  /**
   * Returns this unchanged, so construction and further calls can be chained.
   */
  public QueryResultSet finishInit() {
    return this;
  }
  
  /**
   * 0-based row access into the buffer, unlike the 1-based cursor position. Returns null once
   * close has released the buffer.
   */
  public DataValueList item(int index) {
    return __values != null ? __values.get(index) : null;
  }


  /**
   * Replaces the buffer contents. It clears any earlier rows, then appends one converted row for
   * each step of ResultUtil.next until that reports no more rows. Column names and types must
   * already be set. __rowIndex is left as it was, so repopulating does not reset the position.
   */
  public void populate(ConnectionProfile profile, ResultSet rs) throws ULjException {
    if(__values == null) {
      __values = new GenericList<DataValueList>();
    }
    
    __values.clear();
    while (ResultUtil.next(profile, rs)) {
      DataValueList row = populateOneRow(profile, rs);
      __values.add(row);
    }
  }
  
  /**
   * Same as the other populate, but it steps the wrapper itself. rsw must be a
   * ResultSetWrapperImpl, because the cast on each row reaches its underlying ResultSet; any other
   * implementation raises ClassCastException.
   */
  public void populate(ResultSetWrapper rsw) throws ULjException {
    if(__values == null) {
      __values = new GenericList<DataValueList>();
    }
    
    __values.clear();
    while (rsw.next()) {
      ResultSet rs = ((ResultSetWrapperImpl) rsw).getResultSet();

      DataValueList row = populateOneRow(rsw.getConnectionProfile(), rs);
      __values.add(row);
    }
  }
  
  /**
   * Builds one buffered row from the result set's current row. For each configured column, its
   * declared type code picks the matching nullable ResultUtil read, given both the name and the
   * 1-based index, and the matching DataValue factory. Values are added in column order, so
   * position i-1 holds column i.
   */
  private DataValueList populateOneRow(ConnectionProfile profile, ResultSet rs) throws ULjException {
    DataValueList row = new DataValueList().finishInit();
    
    int nc = getColumnCount();
    for (int i=0; i<nc; i++) {
      int index = i+1;
      String name = getColumnNames().item(i);
      int typeCode = getColumnTypes().item(i).getCode();
      
      DataValue dv;
      switch (typeCode) {
      case DataType.BOOLEAN:
        dv = DataValue.fromNullableBoolean( ResultUtil.getNullableBoolean(profile, rs, name, index) );
        break;
      case DataType.STRING:
        dv = DataValue.fromNullableString( ResultUtil.getNullableString(profile, rs, name, index) );
        break;
      case DataType.BINARY:
        dv = DataValue.fromNullableBinary( ResultUtil.getNullableBinary(profile, rs, name, index) );
        break;
      case DataType.CHAR:
        dv = DataValue.fromNullableChar( ResultUtil.getNullableChar(profile, rs, name, index) );
        break;
      case DataType.BYTE:
        dv = DataValue.fromNullableByte( ResultUtil.getNullableByte(profile, rs, name, index) );
        break;
      case DataType.SHORT:
        dv = DataValue.fromNullableShort( ResultUtil.getNullableShort(profile, rs, name, index) );
        break;
      case DataType.INT:
        dv = DataValue.fromNullableInt( ResultUtil.getNullableInt(profile, rs, name, index) );
        break;
      case DataType.LONG:
        dv = DataValue.fromNullableLong( ResultUtil.getNullableLong(profile, rs, name, index) );
        break;
      case DataType.INTEGER:
        dv = DataValue.fromNullableInteger( ResultUtil.getNullableInteger(profile, rs, name, index) );
        break;
      case DataType.DECIMAL:
        dv = DataValue.fromNullableDecimal( ResultUtil.getNullableDecimal(profile, rs, name, index) );
        break;
      case DataType.FLOAT:
        dv = DataValue.fromNullableFloat( ResultUtil.getNullableFloat(profile, rs, name, index) );
        break;
      case DataType.DOUBLE:
        dv = DataValue.fromNullableDouble( ResultUtil.getNullableDouble(profile, rs, name, index) );
        break;
      case DataType.DATE:
        dv = DataValue.fromNullableDate( ResultUtil.getNullableDate(profile, rs, name, index) );
        break;
      case DataType.TIME:
        dv = DataValue.fromNullableTime( ResultUtil.getNullableTime(profile, rs, name, index) );
        break;
      case DataType.DATE_TIME:
        dv = DataValue.fromNullableDateTime( ResultUtil.getNullableDateTime(profile, rs, name, index) );
        break;
      default:
        // One unhandled type code aborts the whole populate call. Rows already added stay in
        // __values, because the list was cleared before the loop started.
        throw new PersistenceException("unexpected typeCode: " + typeCode);
      }
      row.add(dv);
    }
    
    return row;
  }
  
  // ResultSetWrapper overrides
  //
  public void close() {
    // Releases the buffer and closes the cursor, nulling both. A repeated call therefore does
    // nothing further, and finalize no longer logs an unclosed-cursor error.
    if (__values != null) {
      __values.clear();
      __values = null;
    }
    if (__resultSet != null) {
      __resultSet.close();
      __resultSet = null;
    }
  }
  
  /**
   * count and size both report the cursor's count when delegating and the buffer length otherwise.
   * size overrides the inherited list size, so isEmpty follows the same rule.
   */
  public int count() {
    return __resultSet != null ? __resultSet.count() : __values.size();
  }
  
  public int size() {
    return __resultSet != null ? __resultSet.count() : __values.size();
  }
  
  public boolean isEmpty() {
    return size() == 0;
  }
  
  public DataValueList get(int index) {
    // 0-based buffered row, or null after close. The cursor is never consulted here.
    return __values != null ? item(index) : null; 
  }
  
  public int getRow() {
    // The buffered position is the raw __rowIndex, so it can be 0 before the first row or size+1
    // after afterLast.
    return __resultSet != null ? __resultSet.getRow() : __rowIndex;
  }
  
  public boolean getBoolean(int index, String columnName) {
    // These two-argument getters satisfy ResultSetWrapper. columnName is ignored and the read goes
    // by index alone.
    return getBoolean(index);
  }
  
  public String getString(int index, String columnName) {
    return getString(index);
  }
 
  public byte[] getBinary(int index, String columnName) {
    return getBinary(index);
  }
  
  public char getChar(int index, String columnName) {
    return getChar(index);
  }
 
  public byte getByte(int index, String columnName) {
    return getByte(index);
  }
  
  public short getShort(int index, String columnName) {
    return getShort(index);
  }
  
  public int getInt(int index, String columnName) {
    return getInt(index);
  }

  public long getLong(int index, String columnName) {
    return getLong(index);
  }

  public BigInteger getInteger(int index, String columnName) {
    return getInteger(index);
  }

  public BigDecimal getDecimal(int index, String columnName) {
    return getDecimal(index);
  }

  public float getFloat(int index, String columnName) {
    return getFloat(index);
  }

  public double getDouble(int index, String columnName) {
    return getDouble(index);
  }

  public Date getDate(int index, String columnName) {
    return getDate(index);
  }

  public Time getTime(int index, String columnName) {
    return getTime(index);
  }

  public Timestamp getDateTime(int index, String columnName) {
    return getDateTime(index);
  }

  public Boolean getNullableBoolean(int index, String columnName) {
    // The nullable getters follow the same path as the typed ones but return null for a null cell
    // instead of a default. The result alone then tells null apart from 0, false or an empty
    // value.
    checkIndex(index);
    Boolean nullableBoolean;
    
    if (__resultSet != null) {
      nullableBoolean = __resultSet.getNullableBoolean(index, getColumnName(index));
    } else {
      __columnValue = loadDataFromBuffer(index);
      if (__columnValue == null)
        nullableBoolean = null;
      else {
        if (__columnValue instanceof BooleanValue) {
          BooleanValue cv = (BooleanValue) __columnValue;
          nullableBoolean = cv.getValue();
        } else {
          String value = __columnValue.toString();
          nullableBoolean = BooleanUtil.getBoolean(value);
        }
      }
    }
    
    return nullableBoolean;
  }

  
  public String getNullableString(int index, String columnName) {
    checkIndex(index);
    String nullableString;
    if (__resultSet != null) {
      nullableString = __resultSet.getNullableString(index, getColumnName(index)); 
    } else {
      __columnValue = loadDataFromBuffer(index);
      // Unlike getString, a null cell yields null rather than an empty string.
      nullableString = __columnValue != null ? __columnValue.toString() : null;
    }
    return nullableString;
  }
  
  public byte[] getNullableBinary(int index, String columnName) {
    checkIndex(index);
    
    byte[] nullableBinary;
    if (__resultSet != null) {
      nullableBinary = __resultSet.getNullableBinary(index, getColumnName(index));
    } else {
      __columnValue = loadDataFromBuffer(index);
      // A null cell yields null here, where getBinary would return a zero-length array.
      if (__columnValue == null)
        nullableBinary = null;
      else {
        if (__columnValue instanceof BinaryValue) {
          BinaryValue cv = (BinaryValue) __columnValue;
          nullableBinary = cv.getValue();
        } else {
          nullableBinary = BinaryUtil.fromStringBase16(__columnValue.toString());
        }
      }
    }
    return nullableBinary;
  }

  public Character getNullableChar(int index, String columnName) {
    checkIndex(index);
    Character nullableChar;

    if (__resultSet != null) {
      nullableChar = __resultSet.getNullableChar(index, getColumnName(index));
    } else {
      __columnValue = loadDataFromBuffer(index);
      
      // A null cell gives null instead of the code-0 character that getChar returns.
      if (__columnValue == null)
        nullableChar = null;
      else {
        if (__columnValue instanceof CharValue) {
          CharValue cv = (CharValue) __columnValue;
          nullableChar = cv.getValue(); 
        } else
          nullableChar = StringUtil.getChar(__columnValue.toString());
      }
    }

    return nullableChar;
  }

  public Byte getNullableByte(int index, String columnName) {
    checkIndex(index);
    Byte nullableByte;
    
    if (__resultSet != null) {
      nullableByte = __resultSet.getNullableByte(index, getColumnName(index));
    } else {
      __columnValue = loadDataFromBuffer(index);

      if (__columnValue == null)
        nullableByte = null;
      else {
        if (__columnValue instanceof ByteValue) {
            ByteValue cv = (ByteValue) __columnValue;
            nullableByte = cv.getValue();  
        } else
          nullableByte = NumberUtil.getByte(__columnValue.toString());
      }
    }
    return nullableByte;
  }

  public Short getNullableShort(int index, String columnName) {
    checkIndex(index);
    Short nullableShort;
    if (__resultSet != null) {
      nullableShort = __resultSet.getNullableShort(index, getColumnName(index));
    } else {
      __columnValue = loadDataFromBuffer(index);
      
      if (__columnValue == null)
        nullableShort = null;
      else {
        if (__columnValue instanceof ShortValue) {
            ShortValue cv = (ShortValue) __columnValue;
            nullableShort = cv.getValue();            
        } else
          nullableShort = NumberUtil.getShort(__columnValue.toString());
      }
    }

    return nullableShort;
  }

  public Integer getNullableInt(int index, String columnName) {
    checkIndex(index);
    Integer nullableInt;
    if (__resultSet != null) {
      nullableInt = __resultSet.getNullableInt(index, getColumnName(index));
    } else {
      __columnValue = loadDataFromBuffer(index);

      if (__columnValue == null)
        nullableInt = null;
      else {
        if (__columnValue instanceof IntValue) {
          IntValue cv = (IntValue) __columnValue;
          nullableInt = cv.getValue();
        } else {
          nullableInt = NumberUtil.getInt(__columnValue.toString());
        }
      }
    }
    
    return nullableInt;
  }

  public Long getNullableLong(int index, String columnName) {
    checkIndex(index);
    Long nullableLong;

    if (__resultSet != null) {
      nullableLong = __resultSet.getNullableLong(index, getColumnName(index));
    } else {
      __columnValue = loadDataFromBuffer(index);
      if (__columnValue == null)
        nullableLong = null;
      else {
        if (__columnValue instanceof LongValue) {
          LongValue cv = (LongValue) __columnValue;
          nullableLong = cv.getValue();
        } else
          nullableLong = NumberUtil.getLong(__columnValue.toString());
      }
    }
    
    return nullableLong;
  }

  public BigInteger getNullableInteger(int index, String columnName) {
    checkIndex(index);
    BigInteger nullableInteger;

    if (__resultSet != null) {
      nullableInteger = __resultSet.getNullableInteger(index, getColumnName(index));
    } else {
      __columnValue = loadDataFromBuffer(index);

      // A null cell gives null rather than the shared zero instance.
      if (__columnValue == null)
        nullableInteger = null;
      else {
        if (__columnValue instanceof IntegerValue) {
          IntegerValue cv = (IntegerValue) __columnValue;
          nullableInteger = cv.getValue();
        } else {
          String value = __columnValue.toString();
          nullableInteger = NumberUtil.getInteger(value);
        }
      }
    }

    return nullableInteger;
  }
  
  public BigDecimal getNullableDecimal(int index, String columnName) {
    checkIndex(index);
    BigDecimal nullableDecimal;
    if (__resultSet != null) {
      nullableDecimal = __resultSet.getNullableDecimal(index, getColumnName(index));
    } else {
      __columnValue = loadDataFromBuffer(index);

      if (__columnValue == null)
        nullableDecimal = null;
      else {
        if (__columnValue instanceof DecimalValue) {
          DecimalValue cv = (DecimalValue) __columnValue;
          nullableDecimal = cv.getValue();
        } else {
          String value = __columnValue.toString();
          nullableDecimal = NumberUtil.getDecimal(value);
        }
      }
    }
    return nullableDecimal;
  }

  public Float getNullableFloat(int index, String columnName) {
    checkIndex(index);
    Float nullableFloat;
    if (__resultSet != null) {
      nullableFloat = __resultSet.getNullableFloat(index, getColumnName(index));
    } else {
      __columnValue = loadDataFromBuffer(index);

      if (__columnValue == null)
        nullableFloat = null;
      else {
        if (__columnValue instanceof FloatValue) {
          FloatValue cv = (FloatValue) __columnValue;
          nullableFloat = cv.getValue(); 
        } else {
          String value = __columnValue.toString();
          nullableFloat = NumberUtil.getFloat(value);
        }
      }
    }
    
    return nullableFloat;
  }

  public Double getNullableDouble(int index, String columnName) {
    checkIndex(index);
    Double nullableDouble;
    if (__resultSet != null) {
      nullableDouble = __resultSet.getNullableDouble(index, getColumnName(index));
    } else {
      __columnValue = loadDataFromBuffer(index);

      if (__columnValue == null)
        nullableDouble = null;
      else {
        if (__columnValue instanceof DoubleValue) {
          DoubleValue cv = (DoubleValue) __columnValue;
          nullableDouble = cv.getValue();
        } else {
          String value = __columnValue.toString();
          nullableDouble = NumberUtil.getDouble(value);
        }
      }
    }
    return nullableDouble;
  }

  public Date getNullableDate(int index, String columnName) {
    checkIndex(index);
    Date nullableDate;
    if (__resultSet != null) {
      nullableDate = __resultSet.getNullableDate(index, getColumnName(index));
    } else {
      __columnValue = loadDataFromBuffer(index);

      if (__columnValue == null)
        nullableDate = null;
      else {
        if (__columnValue instanceof DateValue) {
          DateValue cv = (DateValue) __columnValue;
          nullableDate = cv.getValue();
        } else
          nullableDate = DateUtil.getDate(__columnValue.toString());
      }
    }
    return nullableDate;
  }

  public Time getNullableTime(int index, String columnName) {
    checkIndex(index);
    Time nullableTime;

    if (__resultSet != null) {
      nullableTime = __resultSet.getNullableTime(index, getColumnName(index));
    } else {
      __columnValue = loadDataFromBuffer(index);
      
      if (__columnValue == null)
        nullableTime = null;
      else {
        if (__columnValue instanceof TimeValue) {
          TimeValue cv = (TimeValue) __columnValue;
          nullableTime = cv.getValue(); 
        } else
          nullableTime = TimeUtil.getTime(__columnValue.toString());
      }
    }

    return nullableTime;
  }

  public Timestamp getNullableDateTime(int index, String columnName) {
    checkIndex(index);
    Timestamp nullableDateTime;

    if (__resultSet != null) {
      nullableDateTime = __resultSet.getNullableDateTime(index, getColumnName(index));
    } else {
      __columnValue = loadDataFromBuffer(index);

      if (__columnValue == null)
        nullableDateTime = null;
      else {
        if (__columnValue instanceof DateTimeValue) {
          DateTimeValue cv = (DateTimeValue) __columnValue;
          nullableDateTime = cv.getValue();
        } else {
          nullableDateTime = DateTimeUtil.getDateTime(__columnValue.toString());
        }
      }
    }

    return nullableDateTime;
  }
  
  /**
   * If the cursor is still set when the object is collected, logs an error carrying the stack
   * captured at construction so the leak can be traced. It then releases everything through close.
   */
  protected void finalize() throws Throwable {
      if (__resultSet != null) {
          SqlTrace.error(getConnectionProfile(), "Finalizing a Cursor that has not been deactivated or closed.", _stackTrace);
      }
      this.close();
      super.finalize();
  }
  
    public ConnectionProfile getConnectionProfile() {
        // Only a delegating instance has a connection profile; buffered instances return null.
        // finalize calls this only when a cursor is set.
        return __resultSet != null ? __resultSet.getConnectionProfile() : null;
    }

    public InputStream getBlobInputStream(int columnIndex) {
        // Blob streams are available only through a cursor; buffered rows return null.
        return __resultSet != null ? __resultSet.getBlobInputStream(columnIndex) : null;
    }

    public Reader getClobReader(int columnIndex) {
        // Clob readers likewise come only from the cursor; in buffered mode this returns null.
        return __resultSet != null ? __resultSet.getClobReader(columnIndex) : null;
    }
}
