/*
 * Binds parameters to a native prepared statement and runs it, wrapping every ULjException in a
 * PersistenceException. Each setter first writes a trace line when SqlTrace is enabled for the
 * connection's profile, and only then binds the value at the given index. The name argument of the
 * setters is used only in that trace line. The non-nullable setters for reference types either
 * substitute a default value or delegate directly to their setNullable counterpart, which binds
 * SQL NULL for a null value. Execution commits or rolls back through the owning ConnectionImpl,
 * and executeQuery passes its result set to an attached ManagedQuery. Parameters must be bound
 * before execute or executeQuery, and close must come last because it drops the statement.
 */
package com.sybase.afx.ulj;

import com.welredex.ultralitejni12.Connection;
import com.welredex.ultralitejni12.DecimalNumber;
import com.welredex.ultralitejni12.PreparedStatement;
import com.welredex.ultralitejni12.ResultSet;
import com.welredex.ultralitejni12.ULjException;
import com.sybase.persistence.ConnectionProfile;
import com.sybase.persistence.ManagedQuery;
import com.sybase.persistence.PersistenceException;
import com.sybase.persistence.ResultSetWrapper;
import com.sybase.persistence.StatementWrapper;

import java.io.OutputStream;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class StatementWrapperImpl implements StatementWrapper{

	/**
	 * Result set wrapper from the most recent executeQuery; close clears it.
	 */
	private ResultSetWrapperImpl _rs;
	/**
	 * Optional query that is handed each new result set; null means nothing is notified.
	 */
	private ManagedQuery _mq = null;
	private ConnectionImpl _cw;
	/**
	 * Statement used by every setter and execution method; close sets it to null, after which
	 * those methods can no longer reach a statement.
	 */
	private PreparedStatement _ps;
	/**
	 * SQL text used only in the execute trace line; it stays null with the two-argument
	 * constructor, so that trace then reads "execute:null".
	 */
	private String _sql;
	
	public StatementWrapperImpl(ConnectionImpl cw, PreparedStatement ps){
		_cw = cw;
		_ps = ps;
		_sql = null;
	}
	
	/**
	 * The sql string is kept only for tracing; the statement passed in is what actually runs.
	 */
	public StatementWrapperImpl(ConnectionImpl cw, PreparedStatement ps, String sql){
		_cw = cw;
		_ps = ps;
		_sql = sql;
	}

	/**
	 * Attach before executeQuery, because a result set created earlier is not passed on to it.
	 */
	public void setManagedQuery(ManagedQuery mq) {
		_mq = mq;		
	}
	
	/**
	 * The statement runs first and autoCommit is called afterwards. Any exception, including one
	 * thrown by autoCommit itself, triggers autoRollback and is then rethrown wrapped in a
	 * PersistenceException.
	 */
	public void execute(){
		try {
		    if(SqlTrace.getEnabled(getConnectionProfile())) {
				SqlTrace.logIndent(getConnectionProfile(), "execute:" + _sql);	            
			}						
			_ps.execute();
            _cw.autoCommit();			
		} catch (Exception ex) {
			_cw.autoRollback();
			throw new PersistenceException(ex);
		}
	}
	
	/**
	 * The result-set reference is dropped but that result set is not closed here. A second close
	 * leaves the statement alone because _ps is already null.
	 */
	public void close() {
		_rs = null;
		try {
			if(_ps != null){
				_ps.close();	
				// The field is cleared only after a successful close, so a failed close leaves the
				// statement in place and a later close tries again.
				_ps = null;
			}
		} catch (ULjException ex) {
			throw new PersistenceException(ex);
		}
	}
	
	/**
	 * Wraps the native result set together with the connection and this statement, stores it in
	 * _rs and registers it with the managed query, if one is attached, before returning it.
	 */
	public ResultSetWrapper executeQuery(){
		try {
			ResultSet rs = _ps.executeQuery();
			_rs = new ResultSetWrapperImpl(_cw, rs, this);
			if(_mq != null){
				_mq.setResultSet(_rs);
			}
			return _rs;
		} catch (ULjException ex) {
			throw new PersistenceException(ex);
		}
				
	}
	
	/**
	 * Returns the underlying statement, or null after close.
	 */
	public PreparedStatement getPreparedStatement(){
		return _ps;
	}	

	public void setBinary(int index, String name, byte[] value){
		if(SqlTrace.getEnabled(getConnectionProfile())) {
            SqlTrace.logIndent(getConnectionProfile(), 
            		String.format("%s(%d, %s, %s)", "setBinary", index, name, value) );
        }
		// A null array becomes an empty one, so this setter never binds SQL NULL, unlike
		// setNullableBinary. The delegate writes its own trace line, so with tracing enabled this
		// call is logged twice.
		if(value == null) value = new byte[0];
		setNullableBinary(index, name, value);
	}
	
	public void setBoolean(int index, String name, boolean value){
		if(SqlTrace.getEnabled(getConnectionProfile())) {
            SqlTrace.logIndent(getConnectionProfile(), 
            		String.format("%s(%d, %s, %s)", "setBoolean", index, name, value) );
        }
		try {
			_ps.set(index, value);
		} catch (ULjException ex) {
			throw new PersistenceException(ex);
		}
	}
	
	public void setByte(int index, String name, byte value){
		if(SqlTrace.getEnabled(getConnectionProfile())) {
            SqlTrace.logIndent(getConnectionProfile(), 
            		String.format("%s(%d, %s, %s)", "setByte", index, name, value) );
        }
		short val;
		// The byte is stored unsigned in a short: negative values are shifted up by 256, so -1
		// binds 255 and -128 binds 128, while 0 to 127 pass through unchanged.
		if(value < 0) {
			val = (short) (value + 256);
		}else{
			val = (short) value;
		}
		try {
			_ps.set(index, val);
		} catch (ULjException ex) {			
			throw new PersistenceException(ex);
		}
	}
	
	public void setChar(int index, String name, char value){
		if(SqlTrace.getEnabled(getConnectionProfile())) {
            SqlTrace.logIndent(getConnectionProfile(), 
            		String.format("%s(%d, %s, %s)", "setChar", index, name, value) );
        }
		try {
			// The char is bound as a one-character string rather than as a number.
			_ps.set(index, Character.valueOf(value).toString());
		} catch (ULjException ex) {			
			throw new PersistenceException(ex);
		}
	}
	
	public void setDate(int index, String name, Date value){
		if(SqlTrace.getEnabled(getConnectionProfile())) {
            SqlTrace.logIndent(getConnectionProfile(), 
            		String.format("%s(%d, %s, %s)", "setDate", index, name, value) );
        }		
		// Null is not replaced here, so a null date still binds SQL NULL through the delegate.
		// setDateTime, setDecimal, setInteger and setTime behave the same way.
		setNullableDate(index, name, value);
	}
	
	public void setDateTime(int index, String name, Timestamp value){
		if(SqlTrace.getEnabled(getConnectionProfile())) {
            SqlTrace.logIndent(getConnectionProfile(), 
            		String.format("%s(%d, %s, %s)", "setDateTime", index, name, value) );
        }
		setNullableDateTime(index, name, value);
	}
	
	public void setDecimal(int index, String name, BigDecimal value){
		if(SqlTrace.getEnabled(getConnectionProfile())) {
            SqlTrace.logIndent(getConnectionProfile(), 
            		String.format("%s(%d, %s, %s)", "setDecimal", index, name, value) );
        }
		setNullableDecimal(index, name, value);
	}
	
	public void setDouble(int index, String name, double value){
		if(SqlTrace.getEnabled(getConnectionProfile())) {
            SqlTrace.logIndent(getConnectionProfile(), 
            		String.format("%s(%d, %s, %s)", "setDouble", index, name, value) );
        }
		try {
			_ps.set(index, value);
		} catch (ULjException ex) {			
			throw new PersistenceException(ex);
		}
	}
	
	public void setFloat(int index, String name, float value){
		if(SqlTrace.getEnabled(getConnectionProfile())) {
            SqlTrace.logIndent(getConnectionProfile(), 
            		String.format("%s(%d, %s, %s)", "setFloat", index, name, value) );
        }
		try {
			_ps.set(index, value);
		} catch (ULjException ex) {			
			throw new PersistenceException(ex);
		}
	}
	
	public void setInt(int index, String name, int value){
		if(SqlTrace.getEnabled(getConnectionProfile())) {
            SqlTrace.logIndent(getConnectionProfile(), 
            		String.format("%s(%d, %s, %s)", "setInt", index, name, value) );
        }
		try {
			_ps.set(index, value);
		} catch (ULjException ex) {			
			throw new PersistenceException(ex);
		}
	}
	
	public void setInteger(int index, String name, BigInteger value){
		if(SqlTrace.getEnabled(getConnectionProfile())) {
            SqlTrace.logIndent(getConnectionProfile(), 
            		String.format("%s(%d, %s, %s)", "setInteger", index, name, value) );
        }
		setNullableInteger(index, name, value);
	}
	
	public void setLong(int index, String name, long value){
		if(SqlTrace.getEnabled(getConnectionProfile())) {
            SqlTrace.logIndent(getConnectionProfile(), 
            		String.format("%s(%d, %s, %s)", "setLong", index, name, value) );
        }
		try {
			_ps.set(index, value);
		} catch (ULjException ex) {			
			throw new PersistenceException(ex);
		}
	}
	
	public void setNullableBinary(int index, String name, byte[] value){
		if(SqlTrace.getEnabled(getConnectionProfile())) {
            SqlTrace.logIndent(getConnectionProfile(), 
            		String.format("%s(%d, %s, %s)", "setNullableBinary", index, name, value) );
        }
		try {
			// Null binds SQL NULL; any other array, including an empty one, is bound as bytes.
			if(value == null) {
				_ps.setNull(index);			
			}else{
				_ps.set(index, value);	
			}
		} catch (ULjException ex) {			
			throw new PersistenceException(ex);
		}
	}
	
	public void setNullableBoolean(int index, String name, Boolean value){
		if(SqlTrace.getEnabled(getConnectionProfile())) {
            SqlTrace.logIndent(getConnectionProfile(), 
            		String.format("%s(%d, %s, %s)", "setNullableBoolean", index, name, value) );
        }
		// The Boolean is bound as the integer 1 or 0, not through the boolean overload that
		// setBoolean uses.
		int trueValue = 1;
		try {
			if(value == null){
				_ps.setNull(index);
			}else{
				_ps.set(index, (value)?trueValue:0);
			}
			
		} catch (ULjException ex) {			
			throw new PersistenceException(ex);
		}
		
	}
	
	public void setNullableByte(int index, String name, Byte value){
		if(SqlTrace.getEnabled(getConnectionProfile())) {
            SqlTrace.logIndent(getConnectionProfile(), 
            		String.format("%s(%d, %s, %s)", "setNullableByte", index, name, value) );
        }
		short val;
		try {
			if(value == null) {
				_ps.setNull(index);
			}else{
				// Applies the same unsigned mapping as setByte after unboxing, so a Byte of -1
				// binds 255.
				byte v=value;		
				if(v < 0) {
					val = (short) (v + 256);
				}else{
					val = (short) v;
				}
				_ps.set(index, val);
			}
		} catch (ULjException ex) {			
			throw new PersistenceException(ex);
		}
	}
	
	public void setNullableChar(int index, String name, Character value){
		if(SqlTrace.getEnabled(getConnectionProfile())) {
            SqlTrace.logIndent(getConnectionProfile(), 
            		String.format("%s(%d, %s, %s)", "setNullableChar", index, name, value) );
        }
		try {
			if(value == null) {
				_ps.setNull(index);
			}else{
				_ps.set(index, value.toString());				
			}
		} catch (ULjException ex) {			
			throw new PersistenceException(ex);
		}
	}
	
	public void setNullableDate(int index, String name, Date value){
		if(SqlTrace.getEnabled(getConnectionProfile())) {
            SqlTrace.logIndent(getConnectionProfile(), 
            		String.format("%s(%d, %s, %s)", "setNullableDate", index, name, value) );
        }		
		try {
			if(value == null){
				_ps.setNull(index);
			}else{				
				_ps.set(index, value);
			}
		} catch (ULjException ex) {			
			throw new PersistenceException(ex);
		}	
	}
	
	public void setNullableDateTime(int index, String name, Timestamp value){
		if(SqlTrace.getEnabled(getConnectionProfile())) {
            SqlTrace.logIndent(getConnectionProfile(), 
            		String.format("%s(%d, %s, %s)", "setNullableDateTime", index, name, value) );
        }
		try {
			if(value == null){
				_ps.setNull(index);
			}else{				
				_ps.set(index, value);
			}
		} catch (ULjException ex) {			
			throw new PersistenceException(ex);
		}	
	}
	
	public void setNullableDecimal(int index, String name, BigDecimal value){
		if(SqlTrace.getEnabled(getConnectionProfile())) {
            SqlTrace.logIndent(getConnectionProfile(), 
            		String.format("%s(%d, %s, %s)", "setNullableDecimal", index, name, value) );
        }
		try {
			if(value == null){
				_ps.setNull(index);
			}else{
				// The raw connection is cast to the native type because only it can create the
				// DecimalNumber.
				Connection conn = (Connection) _cw.getConnection();
				// A negative scale is normalized first. For example, 1.2E+3 has scale -3 and
				// becomes 1200 with scale 0, so toPlainString gives "1200" with precision 4 and
				// scale 0.
				if(value.scale() < 0) value = value.setScale(0);
				String valueStr = value.toPlainString();
				int precision = value.precision();
				int scale = value.scale();
				// Precision counts only significant digits, so 0.001 has precision 1 and scale 3.
				// Raising precision to 3 keeps it no smaller than scale in the create call, which
				// receives the string "0.001".
				if(precision < scale) precision = scale;
				DecimalNumber bigint = conn.createDecimalNumber(precision, scale, valueStr);
				
				_ps.set(index, bigint);
			}
		} catch (ULjException ex) {			
			throw new PersistenceException(ex);
		}
	}
	
	public void setNullableDouble(int index, String name, Double value){
		if(SqlTrace.getEnabled(getConnectionProfile())) {
            SqlTrace.logIndent(getConnectionProfile(), 
            		String.format("%s(%d, %s, %s)", "setNullableDouble", index, name, value) );
        }
		try {
			if(value == null){
				_ps.setNull(index);
			}else{
				_ps.set(index, value.doubleValue());
			}
		} catch (ULjException ex) {			
			throw new PersistenceException(ex);
		}
	}

	
	public void setNullableFloat(int index, String name, Float value){
		if(SqlTrace.getEnabled(getConnectionProfile())) {
            SqlTrace.logIndent(getConnectionProfile(), 
            		String.format("%s(%d, %s, %s)", "setNullableFloat", index, name, value) );
        }
		try {
			if(value == null){
				_ps.setNull(index);
			}else{
				_ps.set(index, value.floatValue());
			}
		} catch (ULjException ex) {			
			throw new PersistenceException(ex);
		}
	}
	
	public void setNullableInt(int index, String name, Integer value){
		if(SqlTrace.getEnabled(getConnectionProfile())) {
            SqlTrace.logIndent(getConnectionProfile(), 
            		String.format("%s(%d, %s, %s)", "setNullableInt", index, name, value) );
        }
		try {
			if(value == null){
				_ps.setNull(index);
			}else{
				_ps.set(index, value.intValue());
			}
		} catch (ULjException ex) {			
			throw new PersistenceException(ex);
		}
	}
	
	public void setNullableInteger(int index, String name, BigInteger value){
		if(SqlTrace.getEnabled(getConnectionProfile())) {
            SqlTrace.logIndent(getConnectionProfile(), 
            		String.format("%s(%d, %s, %s)", "setNullableInteger", index, name, value) );
        }
		try {
			if(value == null){
				_ps.setNull(index);
			}else{
				// Precision is taken from the length of the decimal string, scale is 0
				Connection conn = (Connection) _cw.getConnection();
				String valueStr = value.toString();
				
				// The string length includes a leading minus sign, so -123 is created with
				// precision 4, while 123 gets precision 3.
				DecimalNumber bigint = conn.createDecimalNumber(valueStr.length(), 0, valueStr);
				
				_ps.set(index, bigint);
			}
		} catch (ULjException ex) {			
			throw new PersistenceException(ex);
		}
	}

	public void setNullableLong(int index, String name, Long value){
		if(SqlTrace.getEnabled(getConnectionProfile())) {
            SqlTrace.logIndent(getConnectionProfile(), 
            		String.format("%s(%d, %s, %s)", "setNullableLong", index, name, value) );
        }
		try {
			if(value == null){
				_ps.setNull(index);
			}else{
				_ps.set(index, value.longValue());
			}
		} catch (ULjException ex) {			
			throw new PersistenceException(ex);
		}
	}
	
	public void setNullableShort(int index, String name, Short value){
		if(SqlTrace.getEnabled(getConnectionProfile())) {
            SqlTrace.logIndent(getConnectionProfile(), 
            		String.format("%s(%d, %s, %s)", "setNullableShort", index, name, value) );
        }
		try {
			if(value == null){
				_ps.setNull(index);
			}else{
				_ps.set(index, value.shortValue());
			}
		} catch (ULjException ex) {			
			throw new PersistenceException(ex);
		}
	}
	
	public void setNullableString(int index, String name, String value){
		if(SqlTrace.getEnabled(getConnectionProfile())) {
            SqlTrace.logIndent(getConnectionProfile(), 
            		String.format("%s(%d, %s, %s)", "setNullableString", index, name, value) );
        }
		try {
			if(value == null){
				_ps.setNull(index);
			}else{
				_ps.set(index, value);
			}
		} catch (ULjException ex) {			
			throw new PersistenceException(ex);
		}
	}
	
	public void setNullableTime(int index, String name, Time value){
		if(SqlTrace.getEnabled(getConnectionProfile())) {
            SqlTrace.logIndent(getConnectionProfile(), 
            		String.format("%s(%d, %s, %s)", "setNullableTime", index, name, value) );
        }
		try {
			if(value == null){
				_ps.setNull(index);
			}else{
				_ps.set(index, value);
			}
		} catch (ULjException ex) {			
			throw new PersistenceException(ex);
		}
	}
	
	public void setShort(int index, String name, short value){
		if(SqlTrace.getEnabled(getConnectionProfile())) {
            SqlTrace.logIndent(getConnectionProfile(), 
            		String.format("%s(%d, %s, %s)", "setShort", index, name, value) );
        }
		try {
			_ps.set(index, value);
		} catch (ULjException ex) {			
			throw new PersistenceException(ex);
		}
	}
	
	public void setString(int index, String name, String value){
		if(SqlTrace.getEnabled(getConnectionProfile())) {
            SqlTrace.logIndent(getConnectionProfile(), 
            		String.format("%s(%d, %s, %s)", "setString", index, name, value) );
        }
		// A null string becomes "", so this setter never binds SQL NULL. As with setBinary, the
		// delegate traces again, giving two log lines per call.
		if(value == null) value = "";
		setNullableString(index, name, value);
	} 
	
	public void setTime(int index, String name, Time value){
		if(SqlTrace.getEnabled(getConnectionProfile())) {
            SqlTrace.logIndent(getConnectionProfile(), 
            		String.format("%s(%d, %s, %s)", "setTime", index, name, value) );
        }
		setNullableTime(index, name, value);
	}
	
	/**
	 * Every trace check in this class follows the profile of the wrapper's connection.
	 */
	public ConnectionProfile getConnectionProfile(){
		return _cw.getConnectionProfile();
	}

	/**
	 * Returns the statement's stream for the parameter at index; name is ignored.
	 */
	public OutputStream getBlobOutputStream(int index, String name) {
		try {
			return _ps.getBlobOutputStream(index);
		} catch (ULjException ex) {						
			throw new PersistenceException(ex);
		}
	}

	/**
	 * Returns the statement's character writer for the parameter at index; name is ignored.
	 */
	public Writer getClobWriter(int index, String name) {
		try {
			return _ps.getClobWriter(index);
		} catch (ULjException ex) {						
			throw new PersistenceException(ex);
		}
	}
}
