/*
 * Wraps an UltraLite result set behind the persistence layer's ResultSetWrapper interface, turning
 * each ULjException into a PersistenceException and keeping its own cursor position alongside the
 * underlying cursor. Navigation methods call count(), which fetches the row count once and caches
 * it, and use it to refuse moves that would leave the range 0 to count+1 before the cursor is
 * touched. Typed getters come in pairs: the nullable form checks isNull first and returns null,
 * while the plain form turns SQL NULL into a fixed default such as zero, an empty string or
 * 1900-01-01. Column getters record the index they read so wasNull can recheck it, and close
 * releases the result set and its statement once.
 */
package com.sybase.afx.ulj;

import android.util.Log;

import com.welredex.ultralitejni12.DecimalNumber;
import com.welredex.ultralitejni12.ResultSet;
import com.welredex.ultralitejni12.ULjException;
import com.sybase.persistence.ConnectionProfile;
import com.sybase.persistence.ConnectionWrapper;
import com.sybase.persistence.PersistenceException;
import com.sybase.persistence.ResultSetWrapper;
import com.sybase.persistence.StatementWrapper;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class ResultSetWrapperImpl implements ResultSetWrapper {
  private ResultSet _rs;
  /**
   * Starts true but the only constructor sets it false, so close does its work only once per
   * wrapper.
   */
  private boolean _closed = true;  
  private ConnectionWrapper _cw;
  /**
   * Column index of the most recent getter call; wasNull rereads this column, so it is meaningful
   * only after a getter on the current row.
   */
  private int _index;
  private StatementWrapper _statementWrapper;
  /**
   * Together with _rowCount this caches the result of count(); close resets both.
   */
  private boolean _gotRowCount;
  private int _rowCount;
  /**
   * 0 means before the first row, 1 to count means on that row, and count+1 means after the last
   * row; it stays in step with the cursor only through this class's navigation methods.
   */
  private int _curPosition;

  public ResultSetWrapperImpl(ConnectionWrapper cw, ResultSet rs, StatementWrapper statement) {
    _cw = cw;
    _statementWrapper = statement;
    _rs = rs;
    _closed = false;
  }
  
  /**
   * If closing the result set or statement throws, the fields are not cleared and _closed stays
   * false, so a later close tries again.
   */
  public void close() {
    if (!_closed) {
      try {
        _rs.close();
        if (_statementWrapper != null) {
          _statementWrapper.close();
        }
        SqlTrace.log(getConnectionProfile(), "ResultSet has been closed");
      } catch (ULjException ex) {
        throw new PersistenceException(ex);
      }
      _rs = null;
      _statementWrapper = null;
      _closed = true;
      _gotRowCount = false;
      _rowCount = 0;
    }
  }
  
  public ResultSet getResultSet() {
    return _rs;
  }

  public int getRow() {
    return _curPosition;
  }

  /**
   * The row count is asked for once and reused until close, so every navigation check after the
   * first costs no database call.
   */
  public int count() {
    if (_gotRowCount) {
      return _rowCount;
    }
    try {
      _rowCount = (int) _rs.getRowCount(0L);
      _gotRowCount = true;
      return _rowCount;
    } catch (ULjException e) {
      SqlTrace.error(getConnectionProfile(), e.getMessage(), e);
      throw new PersistenceException(e);
    }
  }

  /**
   * The cursor is advanced only while the position is below count, so an empty set (count 0)
   * returns false without moving. With 3 rows, positions 0, 1 and 2 advance to 3; at 3 it returns
   * false and the position stays 3.
   */
  public boolean next() {
    try {
      if (_curPosition < count()) {
        boolean success = _rs.next();
        if (success) {
          _curPosition++;
        }
        return success;
      } else {
        return false;
      }
    } catch (ULjException ex) {
      throw new PersistenceException(ex);
    }
  }
  
  /**
   * Refuses at position 1 or lower, so previous never steps back onto the before-first position:
   * from row 2 it reaches 1, and from row 1 it returns false.
   */
  public boolean previous() {
    try {
      if (_curPosition > 1) {
        boolean success = _rs.previous();
        if (success) {
          _curPosition--;
        }
        return success; 
      } else {
        return false;
      }
    } catch (ULjException ex) {
      throw new PersistenceException(ex);
    }
  }

  /**
   * The tracked position changes only when the cursor reports success; the same holds for first,
   * afterLast and last.
   */
  public boolean beforeFirst() {
    try {
      boolean ret = _rs.beforeFirst();
      if (ret) {
        _curPosition = 0;
      }
      return ret;
    } catch (ULjException e) {
      SqlTrace.error(getConnectionProfile(), e.getMessage(), e);
      throw new PersistenceException(e);
    }
  }
  
  public boolean first() {
    try {
      boolean ret = _rs.first();
      if (ret) {
        _curPosition = 1;
      }
      return ret;
    } catch (ULjException e) {
      SqlTrace.error(getConnectionProfile(), e.getMessage(), e);
      throw new PersistenceException(e);
    }
  }
  
  public boolean afterLast() {
    try {
      boolean ret = _rs.afterLast();
      if (ret) {
        // After-last is one past the final row, so with 3 rows the position becomes 4.
        _curPosition = count() + 1;
      }
      return ret;
    } catch (ULjException e) {
      SqlTrace.error(getConnectionProfile(), e.getMessage(), e);
      throw new PersistenceException(e);
    }
  }
  
  public boolean last() {
    try {
      boolean ret = _rs.last();
      if (ret) {
        _curPosition = count();
      }
      return ret;
    } catch (ULjException e) {
      SqlTrace.error(getConnectionProfile(), e.getMessage(), e);
      throw new PersistenceException(e);
    }
  }
  
  /**
   * The target must lie between 0 and count. For example, at row 2 of 3, an offset of 2 gives 4
   * and is rejected, while an offset of -2 gives 0 and moves before the first row.
   */
  public boolean relative(int offset) {
    if (_curPosition + offset < 0 || _curPosition + offset > count()) {
      return false;
    }
    try {
      boolean ret = _rs.relative(offset);
      if (ret) {
        _curPosition += offset;
      }
      return ret;
    } catch (ULjException e) {
      SqlTrace.error(getConnectionProfile(), e.getMessage(), e);
      throw new PersistenceException(e);
    }
  }
  
  /**
   * Accepts rows 1 to count only. A position after the last row or before the first is first moved
   * onto last or first, and then the difference is applied through relative. With 5 rows at
   * position 0, asking for row 4 calls first (position 1), then relative(3). If already on the
   * row, it returns true without moving the cursor.
   */
  public boolean absolute(int row) {
    if (row <= 0 || row > count()) {
      return false;
    }
    if (_curPosition > count()) {
      last();
    } else if (_curPosition <= 0) {
      first();
    }
    int relativeValue = row - _curPosition;
    return relativeValue != 0 ? relative(relativeValue) : true;
  }

  /**
   * Unlike the other plain getters, this returns null rather than a default for a NULL column.
   */
  public byte[] getBinary(int index, String name) {
    return getNullableBinary(index, name);
  }

  /**
   * Uses the cursor's own boolean conversion, whereas getNullableBoolean reads an int and treats
   * only 1 as true.
   */
  public boolean getBoolean(int index, String name) {
    try {
      _index = index;
      return _rs.getBoolean(index);
    } catch (ULjException ex) {
      throw new PersistenceException(ex);
    }
  }

  public byte getByte(int index, String name) {
    try {
      _index = index;
      // The cast keeps the low 8 bits, so a stored 300 becomes 44.
      return (byte) _rs.getInt(index);
    } catch (ULjException ex) {
      throw new PersistenceException(ex);
    }
  }

  public char getChar(int index, String name) {
    try {
      _index = index;
      String str = _rs.getString(index);
      // NULL and empty strings both give '\0'; otherwise only the first character is returned.
      if (str == null || str.length() == 0) {
        return '\0';
      }
      return str.charAt(0);
    } catch (ULjException ex) {
      throw new PersistenceException(ex);
    }
  }

  public Date getDate(int index, String name) {
    Date value = getNullableDate(index, name);
    if (value == null) {
      // NULL becomes 1900-01-01 rather than null; getDateTime and getTime use similar fixed
      // defaults.
      value = Date.valueOf("1900-01-01");
    }
    return value;
  }

  public Timestamp getDateTime(int index, String name) {
    Timestamp value = getNullableDateTime(index, name);
    if (value == null) {
      value = Timestamp.valueOf("1900-01-01 00:00:00");
    }
    return value;
  }

  public java.math.BigDecimal getDecimal(int index, String name) {
    java.math.BigDecimal value = getNullableDecimal(index, name);
    if (value == null) {
      // NULL becomes zero.
      value = new java.math.BigDecimal("0");
    }
    return value;
  }

  public double getDouble(int index, String name) {
    try {
      _index = index;
      return _rs.getDouble(index);
    } catch (ULjException ex) {
      throw new PersistenceException(ex);
    }
  }

  public float getFloat(int index, String name) {
    try {
      _index = index;
      return _rs.getFloat(index);
    } catch (ULjException ex) {
      throw new PersistenceException(ex);
    }
  }

  public int getInt(int index, String name) {
    try {
      _index = index;
      return _rs.getInt(index);
    } catch (ULjException ex) {
      throw new PersistenceException(ex);
    }
  }

  public BigInteger getInteger(int index, String name) {
    BigInteger value = getNullableInteger(index, name);
    if (value == null) {
      value = new BigInteger("0");
    }
    return value;
  }

  public long getLong(int index, String name) {
    try {
      _index = index;
      return _rs.getLong(index);
    } catch (ULjException ex) {
      throw new PersistenceException(ex);
    }
  }

  public byte[] getNullableBinary(int index, String name) {
    try {
      _index = index;
      byte[] value;
      if (_rs.isNull(index)) {
        value = null;
      } else {
        value = _rs.getBytes(index);
      }
      return value;
    } catch (ULjException ex) {
      throw new PersistenceException(ex);
    }
  }

  public Boolean getNullableBoolean(int index, String name) {
    try {
      _index = index;
      // Only the value 1 maps to TRUE; any other non-null value, such as 2 or -1, gives FALSE.
      return _rs.isNull(index) ? null : (_rs.getInt(index) == 1 ? Boolean.TRUE : Boolean.FALSE);
    } catch (ULjException ex) {
      throw new PersistenceException(ex);
    }
  }

  public Byte getNullableByte(int index, String name) {
    try {
      _index = index;
      Byte value;
      if (_rs.isNull(index)) {
        value = null;
      } else {
        value = (byte) _rs.getInt(index);
      }
      return value;
    } catch (ULjException ex) {
      throw new PersistenceException(ex);
    }
  }

  public Character getNullableChar(int index, String name) {
    try {
      _index = index;
      Character value;
      if (_rs.isNull(index)) {
        value = null;
      } else {
        String s = _rs.getString(index);
          // An empty string is replaced by "\0" so charAt(0) cannot throw on zero-length text.
          if (s.length() == 0) s = "\0";
        value = s.charAt(0);
      }
      return value;
    } catch (ULjException ex) {
      throw new PersistenceException(ex);
    }
  }

  public Date getNullableDate(int index, String name) {
    try {
      _index = index;
      Date value;
      if (_rs.isNull(index)) {
        value = null;
      } else {
        java.util.Date jd = _rs.getDate(index);
        // The cursor returns a java.util.Date, which is converted to the SQL type through its
        // millisecond value. The datetime and time getters read the same way.
        value = new Date(jd.getTime());
      }
      return value;
    } catch (ULjException ex) {
      throw new PersistenceException(ex);
    }
  }

  public Timestamp getNullableDateTime(int index, String name) {
    try {
      _index = index;
      Timestamp value;
      if (_rs.isNull(index)) {
        value = null;
      } else {
        java.util.Date jd = _rs.getDate(index);
        value = new java.sql.Timestamp(jd.getTime());
      }
      return value;
    } catch (ULjException ex) {
      throw new PersistenceException(ex);
    }
  }

  public java.math.BigDecimal getNullableDecimal(int index, String name) {
    try {
      _index = index;
      java.math.BigDecimal value;
      if (_rs.isNull(index)) {
        value = null;
      } else {
        DecimalNumber dn = _rs.getDecimalNumber(index);
        // The decimal goes through its string form, so no binary floating-point rounding is
        // introduced.
        value = new java.math.BigDecimal(dn.getString());
      }
      return value;
    } catch (ULjException ex) {
      throw new PersistenceException(ex);
    }
  }

  public Double getNullableDouble(int index, String name) {
    try {
      _index = index;
      Double value;
      if (_rs.isNull(index)) {
        value = null;
      } else {
        double x = _rs.getDouble(index);
        value = new Double(x);
      }
      return value;
    } catch (ULjException ex) {
      throw new PersistenceException(ex);
    }
  }

  public Float getNullableFloat(int index, String name) {
    try {
      _index = index;
      Float value;
      if (_rs.isNull(index)) {
        value = null;
      } else {
        float x = _rs.getFloat(index);
        value = new Float(x);
      }
      return value;
    } catch (ULjException ex) {
      throw new PersistenceException(ex);
    }
  }

  public Integer getNullableInt(int index, String name) {
    try {
      _index = index;
      Integer value;
      if (_rs.isNull(index)) {
        value = null;
      } else {
        int x = _rs.getInt(index);
        value = x;
      }
      return value;
    } catch (ULjException ex) {
      throw new PersistenceException(ex);
    }
  }

  public BigInteger getNullableInteger(int index, String name) {
    try {
      _index = index;
      BigInteger value;
      if (_rs.isNull(index)) {
        value = null;
      } else {
        DecimalNumber dn = _rs.getDecimalNumber(index);
        java.math.BigDecimal obj = new java.math.BigDecimal(dn
            .getString());
        // toBigInteger drops any fraction toward zero: 12.9 gives 12 and -12.9 gives -12.
        value = obj.toBigInteger();
      }
      return value;
    } catch (ULjException ex) {
      throw new PersistenceException(ex);
    }
  }

  public Long getNullableLong(int index, String name) {
    try {
      _index = index;
      Long value;
      if (_rs.isNull(index)) {
        value = null;
      } else {
        long x = _rs.getLong(index);
        value = x;
      }
      return value;
    } catch (ULjException ex) {
      throw new PersistenceException(ex);
    }
  }

  public Short getNullableShort(int index, String name) {
    try {
      _index = index;
      Short value;
      if (_rs.isNull(index)) {
        value = null;
      } else {
        // The cast keeps the low 16 bits, so a stored 70000 becomes 4464.
        value = (short) _rs.getInt(index);
      }
      return value;
    } catch (ULjException ex) {
      throw new PersistenceException(ex);
    }
  }

  public String getNullableString(int index, String name) {
    try {
      _index = index;
      String value;
      if (_rs.isNull(index)) {
        value = null;
      } else {
        value = _rs.getString(index);
      }
      return value;
    } catch (ULjException ex) {
      throw new PersistenceException(ex);
    }
  }

  public Time getNullableTime(int index, String name) {
    try {
      _index = index;
      Time value;
      if (_rs.isNull(index)) {
        value = null;
      } else {
        java.util.Date jd = _rs.getDate(index);
        value = new Time(jd.getTime());
      }
      return value;
    } catch (ULjException ex) {
      throw new PersistenceException(ex);
    }
  }

  public short getShort(int index, String name) {
    // Goes through getInt, so the read column is also recorded for wasNull.
    return (short) getInt(index, name);
  }

  public String getString(int index, String name) {
    String value = getNullableString(index, name);
    if (value == null) {
      value = "";
    }
    return value;
  }

  public Time getTime(int index, String name) {
    Time value = getNullableTime(index, name);
    if (value == null) {
      value = Time.valueOf("00:00:00");
    }
    return value;
  }

  /**
   * Does not update the index that wasNull uses.
   */
  public boolean isNull(int index) {
    try {
      return _rs.isNull(index);
    } catch (ULjException ex) {
      throw new PersistenceException(ex);
    }
  }
  
  /**
   * Rechecks the column on the current row rather than a saved flag, so after the cursor moves it
   * reports the new row's value.
   */
  public boolean wasNull() {
    return isNull(_index);
  }
  
  public ConnectionProfile getConnectionProfile() {
    return _cw.getConnectionProfile();
  }

  /**
   * Returns null both after close and when the stream cannot be opened; the failure is only
   * logged, unlike the typed getters, which throw.
   */
  public InputStream getBlobInputStream(int paramIndex) {
    if (_rs != null) {
      try {
        return _rs.getBlobInputStream(paramIndex);
      } catch (ULjException e) {
        Log.e("Get blob input fail", "Can not get blob input stream", e);
      }
    }
    return null;
  }

  /**
   * Follows the same pattern as getBlobInputStream: null after close or on a logged failure.
   */
  public Reader getClobReader(int paramIndex) {
    if (_rs != null) {
      try {
        return _rs.getClobReader(paramIndex);
      } catch (ULjException e) {
        Log.e("Get clob reader fail", "Can not get clob reader", e);
      }
    }
    return null;
  }
}
