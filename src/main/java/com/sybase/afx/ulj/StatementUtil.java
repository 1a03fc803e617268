/*
 * Prepares SQL on an UltraLite connection, traces the statements and bound values through
 * SqlTrace, checks row counts after writes, and binds statement parameters. Callers prepare a
 * statement with prepareStatement, call one setter per parameter index, execute it, pass the
 * returned count to checkDelete, checkUpdate or traceInsert, and then call close. There are two
 * setter families. The PreparedStatement overloads bind directly with ps.set or ps.setNull and
 * convert some types on the way. The StatementWrapper overloads only trace and then pass the
 * index, name and value to the wrapper. Every setter writes its trace line before binding, so a
 * value is logged even when the bind throws.
 */
package com.sybase.afx.ulj;

import android.util.Log;

import com.welredex.ultralitejni12.Connection;
import com.welredex.ultralitejni12.DecimalNumber;
import com.welredex.ultralitejni12.PreparedStatement;
import com.welredex.ultralitejni12.ULjException;
import com.welredex.ultralitejni12.UUIDValue;
import com.sybase.afx.util.BinaryUtil;
import com.sybase.persistence.ConnectionProfile;
import com.sybase.persistence.ConnectionWrapper;
import com.sybase.persistence.PersistenceException;
import com.sybase.persistence.StatementWrapper;
import com.sybase.persistence.SynchronizationContext;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Only static helpers live here, and the class is abstract, so it is not instantiated directly.
 */
public abstract class StatementUtil {

	/**
	 * Prepares the SQL text unchanged and logs it first when tracing is enabled for the wrapper's
	 * profile. The cast assumes the wrapper holds an UltraLite Connection; any other connection
	 * type fails with ClassCastException before anything is prepared.
	 */
	public static PreparedStatement prepareStatement(ConnectionWrapper cw, String sql) throws ULjException {
		Connection conn = (Connection)cw.getConnection();
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.log(cw.getConnectionProfile(), sql);
		}
		return conn.prepareStatement(sql);
	}

	/**
	 * String.replace substitutes every literal "${table}" without regex handling, using
	 * pendingTable when pending is true and nonPendingTable otherwise. For example, "delete from
	 * ${table} where id = ?" with pending false and nonPendingTable "T" becomes "delete from T
	 * where id = ?". The trace shows this substituted text, not the template.
	 */
	public static PreparedStatement prepareStatement(ConnectionWrapper cw, String sql,
    		boolean pending, String pendingTable, String nonPendingTable) throws ULjException {
    	String s;
    	if (pending) {
    		s = sql.replace("${table}", pendingTable);
    	} else {
    		s = sql.replace("${table}", nonPendingTable);
    	}
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.log(cw.getConnectionProfile(), s);
		}
		return ((Connection)cw.getConnection()).prepareStatement(s);
	}
	
	/**
	 * Logs the count even on failure, because tracing runs before the check. It throws unless
	 * exactly one row was deleted, so both 0 rows and 2 or more rows are treated as a concurrent
	 * change.
	 */
	public static void checkDelete(ConnectionProfile profile, int deleteCount) {
		if(SqlTrace.getEnabled(profile)) {
			SqlTrace.log(profile, "--- " + deleteCount + " row" + (deleteCount == 1 ? "" : "s") + " deleted");
		}
		if (deleteCount != 1) {
			throw new PersistenceException("delete failed (row was changed or deleted by another transaction)");
		}
	}

	/**
	 * Same rule as checkDelete: any update count other than exactly 1 raises PersistenceException
	 * after the count has been traced.
	 */
	public static void checkUpdate(ConnectionProfile profile, int updateCount) {
		if(SqlTrace.getEnabled(profile)) {
			SqlTrace.log(profile, "--- " + updateCount + " row" + (updateCount == 1 ? "" : "s") + " updated");
		}
		if (updateCount != 1) {
			throw new PersistenceException("update failed (row was changed or deleted by another transaction)");
		}
	}

	/**
	 * Only traces the count and never throws, so an insert count of 0 or more than 1 passes
	 * silently.
	 */
	public static void traceInsert(ConnectionProfile profile, int insertCount) {
		if(SqlTrace.getEnabled(profile)) {
			SqlTrace.log(profile, "--- " + insertCount + " row" + (insertCount == 1 ? "" : "s") + " inserted");
		}
	}

	/**
	 * Writes an indented line that records whether a row matched a filter, for example "(filter
	 * match = true)".
	 */
	public static void traceFilterMatch(ConnectionProfile profile, boolean match) {
		if(SqlTrace.getEnabled(profile)) {
			SqlTrace.logIndent(profile, "(filter match = " + match + ")");
		}
	}

	/**
	 * Builds a single trace line with remote id, group and user context. A null remoteId prints as
	 * "Unknown", a null syncContext prints as an empty context, and a null group is appended by
	 * StringBuffer as the text "null".
	 */
	public static void traceSynchronize(ConnectionProfile profile, String synchronizationGroup,
			SynchronizationContext syncContext, String remoteId) {
		if (SqlTrace.getEnabled(profile)) {
			StringBuffer syncLogSB = new StringBuffer();
			syncLogSB.append("Synchronizing... ULRemoteId<");
			syncLogSB.append(remoteId == null ? "Unknown" : remoteId);
			syncLogSB.append("> ");
			syncLogSB.append("SynchronizationGroup<");
			syncLogSB.append(synchronizationGroup);
			syncLogSB.append("> ");
			syncLogSB.append("UserContext<");
			syncLogSB.append(syncContext == null ? "" : syncContext.getUserContext());
			syncLogSB.append("> ");
			SqlTrace.log(profile, syncLogSB.toString());
		}
	}

	/**
	 * Walks values.length entries and reads names[i] for each one, so names must be at least as
	 * long as values. Neither array is touched when tracing is off.
	 */
	public static void traceKey(ConnectionProfile profile, String[] names, UUIDValue[] values) {
		if (SqlTrace.getEnabled(profile)) {
			int n = values.length;
			for (int i = 0; i < n; i++) {
				String value;
				// A value that cannot be rendered is logged to the Android debug log, and its
				// exception text is traced in its place, so one bad key does not stop the rest of
				// the key from being traced.
				try {
					value = values[i].getString();
				} catch (ULjException ex) {
					Log.d("StatementUtil", "traceKey", ex);
					value = ex.toString();
				}
				SqlTrace.logIndent(profile, names[i] + " = " + value);
			}
		}
	}
	
	/**
	 * Closes the statement without writing any trace line.
	 */
	public static void close(ConnectionProfile profile, PreparedStatement ps) throws ULjException {
		ps.close();
	}
	
	/**
	 * A null string is bound as the empty string "" rather than SQL NULL, and the trace shows
	 * nothing after "=".
	 */
	public static void setString(ConnectionWrapper cw, PreparedStatement ps,
		String name, int index, String value) throws ULjException {
		setNullableString(cw, ps, name, index, value == null ? "" : value);
	}
	
	/**
	 * A null array becomes a zero-length array, so the column receives empty binary instead of
	 * NULL, and the hex trace is empty.
	 */
	public static void setBinary(ConnectionWrapper cw, PreparedStatement ps,
		String name, int index, byte[] value) throws ULjException {
		setNullableBinary(cw, ps, name, index, value == null ? new byte[0] : value);
	}
	
	/**
	 * Binds the primitive boolean through ps.set(int, boolean), whereas setNullableBoolean binds a
	 * non-null Boolean as the int 1 or 0.
	 */
	public static void setBoolean(ConnectionWrapper cw, PreparedStatement ps,
		String name, int index, boolean value) throws ULjException {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		ps.set(index, value);
	}

	public static void setChar(ConnectionWrapper cw, PreparedStatement ps,
		String name, int index, char value) throws ULjException {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		// Binds the char as a one-character string.
		ps.set(index, Character.valueOf(value).toString());
	}

	public static void setByte(ConnectionWrapper cw, PreparedStatement ps,
		String name, int index, byte value) throws ULjException {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		// Maps the signed byte to the unsigned range 0 to 255 before binding it as an int. For
		// example, -1 becomes 255 and -128 becomes 128, while the trace still shows the signed
		// value.
		ps.set(index, value < 0 ? value + 256 : value);
	}

	public static void setShort(ConnectionWrapper cw, PreparedStatement ps,
		String name, int index, short value) throws ULjException {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		ps.set(index, value);
	}

	public static void setInt(ConnectionWrapper cw, PreparedStatement ps,
		String name, int index, int value) throws ULjException {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		ps.set(index, value);
	}

	public static void setLong(ConnectionWrapper cw, PreparedStatement ps,
		String name, int index, long value) throws ULjException {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		ps.set(index, value);
	}

	/**
	 * Despite the non-nullable name, a null BigInteger reaches setNullableInteger and binds SQL
	 * NULL; setDecimal, setDate, setTime and setDateTime delegate the same way.
	 */
	public static void setInteger(ConnectionWrapper cw, PreparedStatement ps,
		String name, int index, BigInteger value) throws ULjException {
		setNullableInteger(cw, ps, name, index, value);
	}
	
	public static void setDecimal(ConnectionWrapper cw, PreparedStatement ps,
		String name, int index, BigDecimal value) throws ULjException {
		setNullableDecimal(cw, ps, name, index, value);
	}
	
	public static void setFloat(ConnectionWrapper cw, PreparedStatement ps,
		String name, int index, float value) throws ULjException {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		ps.set(index, value);
	}

	public static void setDouble(ConnectionWrapper cw, PreparedStatement ps,
		String name, int index, double value) throws ULjException {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		ps.set(index, value);
	}

	public static void setDate(ConnectionWrapper cw, PreparedStatement ps,
		String name, int index, Date value) throws ULjException {
		setNullableDate(cw, ps, name, index, value);
	}

	public static void setTime(ConnectionWrapper cw, PreparedStatement ps,
		String name, int index, Time value) throws ULjException {
		setNullableTime(cw, ps, name, index, value);
	}

	public static void setDateTime(ConnectionWrapper cw, PreparedStatement ps,
		String name, int index, Timestamp value) throws ULjException {
		setNullableDateTime(cw, ps, name, index, value);
	}

	/**
	 * Traces the value, then binds SQL NULL for null and the string itself otherwise; it is also
	 * the target of setString after null has become "".
	 */
	public static void setNullableString(ConnectionWrapper cw, PreparedStatement ps,
		String name, int index, String value) throws ULjException {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		if (value == null) {
			ps.setNull(index);
		} else {
			ps.set(index, value);
		}
	}
	
	public static void setNullableBinary(ConnectionWrapper cw, PreparedStatement ps,
		String name, int index, byte[] value) throws ULjException {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			// The trace renders binary as base-16 text via BinaryUtil, or as "null" when there is
			// no array.
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " +
				(value == null ? "null" : BinaryUtil.toStringBase16(value)));
		}
		if (value == null) {
			ps.setNull(index);
		} else {
			ps.set(index, value);
		}
	}

	public static void setNullableBoolean(ConnectionWrapper cw, PreparedStatement ps,
		String name, int index, Boolean value) throws ULjException {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		if (value == null) {
			ps.setNull(index);
		} else {
			// A non-null Boolean is bound as the int 1 for true and 0 for false, not through the
			// boolean overload.
			ps.set(index, value ? 1 : 0);
		}
	}

	public static void setNullableChar(ConnectionWrapper cw, PreparedStatement ps,
		String name, int index, Character value) throws ULjException {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		if (value == null) {
			ps.setNull(index);
		} else {
			ps.set(index, value.toString());
		}
	}

	public static void setNullableByte(ConnectionWrapper cw, PreparedStatement ps,
		String name, int index, Byte value) throws ULjException {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		if (value == null) {
			ps.setNull(index);
		} else {
			// Unboxes the value, then applies the same unsigned mapping as setByte, so a Byte of
			// -2 is bound as 254.
			final byte v = value;
			ps.set(index, v < 0 ? v + 256 : v);
		}
	}

	public static void setNullableShort(ConnectionWrapper cw, PreparedStatement ps,
		String name, int index, Short value) throws ULjException {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		if (value == null) {
			ps.setNull(index);
		} else {
			// Unboxing selects the primitive short overload of ps.set; the same pattern follows
			// for Integer, Long, Float and Double.
			ps.set(index, value.shortValue());
		}
	}
	
	public static void setNullableInt(ConnectionWrapper cw, PreparedStatement ps,
		String name, int index, Integer value) throws ULjException {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		if (value == null) {
			ps.setNull(index);
		} else {
			ps.set(index, value.intValue());
		}
	}

	public static void setNullableLong(ConnectionWrapper cw, PreparedStatement ps,
		String name, int index, Long value) throws ULjException {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		if (value == null) {
			ps.setNull(index);
		} else {
			ps.set(index, value.longValue());
		}
	}

	public static void setNullableInteger(ConnectionWrapper cw, PreparedStatement ps,
		String name, int index, BigInteger value) throws ULjException {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		if (value == null) {
			ps.setNull(index);
		} else {
			// The BigInteger becomes an UltraLite DecimalNumber built from its decimal string,
			// with the string's length as precision and scale 0.
			Connection conn = (Connection)cw.getConnection();
			final String valueStr = value.toString();
			// The length includes any minus sign, so -12345 gives "-12345" with precision 6 for
			// five digits.
			final DecimalNumber bigint = conn.createDecimalNumber(valueStr.length(), 0, valueStr);
			ps.set(index, bigint);
		}
	}

	public static void setNullableDecimal(ConnectionWrapper cw, PreparedStatement ps,
		String name, int index, BigDecimal value) throws ULjException {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		if (value == null) {
			ps.setNull(index);
		} else {
			Connection conn = (Connection)cw.getConnection();
			// toPlainString avoids exponent notation, so the string passed to the DecimalNumber
			// always matches the scale computed below.
			final String valueStr = value.toPlainString();
			// A negative scale means trailing zeros hidden in the exponent, so they are added to
			// the precision. For example, 1.2E+3 has unscaled value 12, scale -2 and precision 2;
			// this gives precision 4, scale 0 and the text "1200".
			final int precision = value.scale() < 0 ? value.precision() - value.scale() : value.precision();
			final int scale = value.scale() < 0 ? 0 : value.scale();
			// When the scale exceeds the precision, the scale is used as precision so that the
			// fraction fits. For example, 0.005 has precision 1 and scale 3, so it is created with
			// precision 3, scale 3 and the text "0.005"; 123.45 stays at precision 5, scale 2.
			final DecimalNumber bigint = conn.createDecimalNumber(precision < scale ? scale : precision, scale, valueStr);
			ps.set(index, bigint);
		}
	}

	public static void setNullableFloat(ConnectionWrapper cw, PreparedStatement ps,
		String name, int index, Float value) throws ULjException {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		if (value == null) {
			ps.setNull(index);
		} else {
			ps.set(index, value.floatValue());
		}
	}

	public static void setNullableDouble(ConnectionWrapper cw, PreparedStatement ps,
		String name, int index, Double value) throws ULjException {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		if (value == null) {
			ps.setNull(index);
		} else {
			ps.set(index, value.doubleValue());
		}
	}

	/**
	 * Binds the java.sql.Date as is, or SQL NULL when it is null.
	 */
	public static void setNullableDate(ConnectionWrapper cw, PreparedStatement ps,
		String name, int index, Date value) throws ULjException {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		if (value == null) {
			ps.setNull(index);
		} else {
			ps.set(index, value);
		}
	}

	/**
	 * Binds the java.sql.Time as is, or SQL NULL when it is null.
	 */
	public static void setNullableTime(ConnectionWrapper cw, PreparedStatement ps,
		String name, int index, Time value) throws ULjException {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		if (value == null) {
			ps.setNull(index);
		} else {
			ps.set(index, value);
		}
	}

	/**
	 * Binds the java.sql.Timestamp as is, or SQL NULL when it is null.
	 */
	public static void setNullableDateTime(ConnectionWrapper cw, PreparedStatement ps,
		String name, int index, Timestamp value) throws ULjException {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		if (value == null) {
			ps.setNull(index);
		} else {
			ps.set(index, value);
		}
	}

	/**
	 * Same null-to-empty rule as the PreparedStatement overload, but binding goes through the
	 * wrapper, which also receives the parameter name; this family declares no ULjException.
	 */
	public static void setString(ConnectionWrapper cw, StatementWrapper ps,
		String name, int index, String value) {
		setNullableString(cw, ps, name, index, value == null ? "" : value);
	}
	
	/**
	 * A null array becomes a zero-length array before it reaches the wrapper's nullable binary
	 * setter.
	 */
	public static void setBinary(ConnectionWrapper cw, StatementWrapper ps,
		String name, int index, byte[] value) {
		setNullableBinary(cw, ps, name, index, value == null ? new byte[0] : value);
	}
	
	public static void setBoolean(ConnectionWrapper cw, StatementWrapper ps,
		String name, int index, boolean value) {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		// After tracing, the primitive is handed to the wrapper together with its index and name;
		// any type conversion is left to the wrapper.
		ps.setBoolean(index, name, value);
	}

	public static void setChar(ConnectionWrapper cw, StatementWrapper ps,
		String name, int index, char value) {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		ps.setChar(index, name, value);
	}

	public static void setByte(ConnectionWrapper cw, StatementWrapper ps,
		String name, int index, byte value) {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		// The byte is passed to the wrapper signed, with no unsigned mapping here, unlike the
		// PreparedStatement overload.
		ps.setByte(index, name, value);
	}

	public static void setShort(ConnectionWrapper cw, StatementWrapper ps,
		String name, int index, short value) {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		ps.setShort(index, name, value);
	}

	public static void setInt(ConnectionWrapper cw, StatementWrapper ps,
		String name, int index, int value) {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		ps.setInt(index, name, value);
	}

	public static void setLong(ConnectionWrapper cw, StatementWrapper ps,
		String name, int index, long value) {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		ps.setLong(index, name, value);
	}

	/**
	 * Null values reach the wrapper's nullable setters through these delegations, as they do in
	 * the PreparedStatement family.
	 */
	public static void setInteger(ConnectionWrapper cw, StatementWrapper ps,
		String name, int index, BigInteger value) {
		setNullableInteger(cw, ps, name, index, value);
	}
	
	public static void setDecimal(ConnectionWrapper cw, StatementWrapper ps,
		String name, int index, BigDecimal value) {
		setNullableDecimal(cw, ps, name, index, value);
	}
	
	public static void setFloat(ConnectionWrapper cw, StatementWrapper ps,
		String name, int index, float value) {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		// The primitive float is boxed and handed to the wrapper's nullable float setter rather
		// than to a primitive float setter.
		ps.setNullableFloat(index, name, value);
	}

	public static void setDouble(ConnectionWrapper cw, StatementWrapper ps,
		String name, int index, double value) {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		ps.setDouble(index, name, value);
	}

	public static void setDate(ConnectionWrapper cw, StatementWrapper ps,
		String name, int index, Date value) {
		setNullableDate(cw, ps, name, index, value);
	}

	public static void setTime(ConnectionWrapper cw, StatementWrapper ps,
		String name, int index, Time value) {
		setNullableTime(cw, ps, name, index, value);
	}

	public static void setDateTime(ConnectionWrapper cw, StatementWrapper ps,
		String name, int index, Timestamp value) {
		setNullableDateTime(cw, ps, name, index, value);
	}

	/**
	 * Traces the value, then leaves the handling of null entirely to the wrapper.
	 */
	public static void setNullableString(ConnectionWrapper cw, StatementWrapper ps,
		String name, int index, String value) {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		ps.setNullableString(index, name, value);
	}
	
	public static void setNullableBinary(ConnectionWrapper cw, StatementWrapper ps,
		String name, int index, byte[] value) {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			// Unlike the PreparedStatement overload, the array is concatenated as is instead of
			// being hex-encoded through BinaryUtil.
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		ps.setNullableBinary(index, name, value);
	}

	public static void setNullableBoolean(ConnectionWrapper cw, StatementWrapper ps,
		String name, int index, Boolean value) {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		// Each StatementWrapper nullable setter from here to the end follows the same two steps:
		// an optional trace line, then a call to the matching wrapper method with index, name and
		// value.
		ps.setNullableBoolean(index, name, value);
	}

	public static void setNullableChar(ConnectionWrapper cw, StatementWrapper ps,
		String name, int index, Character value) {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		ps.setNullableChar(index, name, value);
	}

	public static void setNullableByte(ConnectionWrapper cw, StatementWrapper ps,
		String name, int index, Byte value) {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		ps.setNullableByte(index, name, value);
	}

	public static void setNullableShort(ConnectionWrapper cw, StatementWrapper ps,
		String name, int index, Short value) {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		ps.setNullableShort(index, name, value);
	}
	
	public static void setNullableInt(ConnectionWrapper cw, StatementWrapper ps,
		String name, int index, Integer value) {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		ps.setNullableInt(index, name, value);
	}

	public static void setNullableLong(ConnectionWrapper cw, StatementWrapper ps,
		String name, int index, Long value) {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		ps.setNullableLong(index, name, value);
	}

	public static void setNullableInteger(ConnectionWrapper cw, StatementWrapper ps,
		String name, int index, BigInteger value) {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		ps.setNullableInteger(index, name, value);
	}

	/**
	 * No precision or scale is computed here; the BigDecimal goes to the wrapper unchanged.
	 */
	public static void setNullableDecimal(ConnectionWrapper cw, StatementWrapper ps,
		String name, int index, BigDecimal value) {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		ps.setNullableDecimal(index, name, value);
	}

	public static void setNullableFloat(ConnectionWrapper cw, StatementWrapper ps,
		String name, int index, Float value) {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		ps.setNullableFloat(index, name, value);
	}

	public static void setNullableDouble(ConnectionWrapper cw, StatementWrapper ps,
		String name, int index, Double value) {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		ps.setNullableDouble(index, name, value);
	}

	public static void setNullableDate(ConnectionWrapper cw, StatementWrapper ps,
		String name, int index, Date value) {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		ps.setNullableDate(index, name, value);
	}

	public static void setNullableTime(ConnectionWrapper cw, StatementWrapper ps,
		String name, int index, Time value) {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		ps.setNullableTime(index, name, value);
	}

	public static void setNullableDateTime(ConnectionWrapper cw, StatementWrapper ps,
		String name, int index, Timestamp value) {
		if (SqlTrace.getEnabled(cw.getConnectionProfile())) {
			SqlTrace.logIndent(cw.getConnectionProfile(), name + " = " + value);
		}
		// The Timestamp, or null, goes to the wrapper's nullable date-time setter after tracing.
		ps.setNullableDateTime(index, name, value);
	}
}
