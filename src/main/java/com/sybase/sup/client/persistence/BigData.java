package com.sybase.sup.client.persistence;

import android.util.Log;

import com.sybase.persistence.AbstractEntity;
import com.sybase.persistence.AbstractLocalEntity;
import com.sybase.persistence.ConnectionWrapper;
import com.sybase.persistence.ManagedQuery;
import com.sybase.persistence.ManagedStatement;
import com.sybase.persistence.ObjectNotFoundException;
import com.sybase.persistence.ObjectNotSavedException;
import com.sybase.persistence.ResultSetWrapper;
import com.sybase.persistence.StatementWrapper;
import com.sybase.persistence.StreamNotOpenException;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.DataType;
import com.sybase.reflection.EntityMetaData;

import java.util.List;

/**
 * Handle to one big binary or big string attribute of a saved entity. It reads and writes through
 * SQL on the entity's table, keyed by the entity's key attributes. getPosition treats a null _conn
 * as a closed stream.
 */
public abstract class BigData {
	protected AbstractLocalEntity _parent;
	protected String _attributeName;

	protected ConnectionWrapper _conn;
	protected boolean _isNull;
	protected long _position;
	/**
	 * -1 means the length is not loaded yet. getLength queries the database when it sees this
	 * value.
	 */
	protected long _length = -1;

	protected long _writeLength = 0;

	protected String _writeNullSql;

	protected ManagedQuery _readQuery;

	protected StatementWrapper _writeStatement;

	public BigData(AbstractLocalEntity parent, String attributeName) {
		_parent = parent;
		_attributeName = attributeName;
	}

	/**
	 * This property retrieves the current position (in the stream) of the
	 * Big Binary/Big String property.
	 * 
	 * @return the current position of the stream
	 */
	public long getPosition() {
		// The checks run in a fixed order: unsaved entity, then empty column, then closed stream.
		// Each failure throws a different exception.
		if (_parent.isNew())
			throw new ObjectNotSavedException(
					"Instance must be saved before this method");
		if (isNull())
			throw new ObjectNotFoundException(
					"Big binary value in database is empty");
		if (_conn == null)
			throw new StreamNotOpenException("Stream not open");
		return _position;
	}

	/**
	 * Retrieve whether the current entity is in the original state or not.
	 * 
	 * @return the current entity is in original state or not.
	 */
	protected boolean isOS() {
		return _parent instanceof AbstractEntity
				&& ((AbstractEntity) _parent).isOriginalState();
	}

	/**
	 * Refreshes the Big Data object to a like-new state.
	 */
	public void refresh() {
		_length = -1;
		_writeLength = 0;
		_position = 0;
	}

	/**
	 * Get the table name to use for accessing DB. If the entity is in original
	 * state, "_os" is added to the table name, otherwise the table name will
	 * be returned directly.
	 * 
	 * @return the table name.
	 */
	protected String getTableName() {
		EntityMetaData emd = (EntityMetaData) _parent.getClassMetaData();

		// The table name must end with a closing quote. That character is dropped and _os"
		// appended, so "Customer" in quotes becomes "Customer_os" in quotes.
		return isOS() ? emd.getTable().substring(0,
				emd.getTable().length() - 1)
				+ "_os\"" : emd.getTable();
	}

	/**
	 * Use the Length property of the parent class to retrieve the number of
	 * bytes (for Big Binary) or characters (for Big String) in the defined
	 * column of the entity's persistent store
	 * 
	 * @return the length of the attribute in the persistent store.
	 */
	public long getLength() {
		if (_parent.isNew())
			throw new ObjectNotSavedException("Instance must be saved first");
		if (isNull())
			throw new ObjectNotFoundException(
					"Big Binary or Big String column is empty in database");
		// The length is cached after the first load. refresh resets it to -1 to force a reload.
		if (_length == -1)
			loadLengthFromDB();
		return _length;
	}

	/**
	 * Load the length of the BigData attribute in the entity from the persist
	 * store table which uses the same name as entity, and the length will be
	 * saved in the length attribute. This is a service method, so the result is
	 * not returned directly.
	 */
	protected void loadLengthFromDB() {
		ResultSetWrapper rs = null;
		ManagedQuery mq = null;
		// Only a connection opened here is closed afterwards. A connection already open for the
		// stream stays open.
		boolean toClose = openConnection(false);
		try {
			StringBuffer sql = new StringBuffer("select ");
			AttributeMetaData lengthAtt = _parent.getClassMetaData()
					.getAttribute(_attributeName + "Length");
			sql.append(lengthAtt.getColumn());
			sql.append(" from ");
			sql.append(getTableName() + " " + getWhereClause());

			mq = ManagedQuery.prepare(_conn, sql.toString());
			// Offset 0 is used because the where clause holds the only placeholders, so the keys
			// bind from parameter 1.
			bindValueToStatement(mq.getStatement(), 0);

			rs = mq.execute();
			if (rs.next()) {
				// If no row matches, _length stays -1.
				_length = rs.getInt(1, lengthAtt.getColumn());
				lengthAtt.setValue(_parent, _length);
			}
		} finally {
			if (rs != null) {
				rs.close();
			}

			if (mq != null) {
				mq.close();
			}

			if (toClose) {
				closeConnection();
			}
		}

		// Under MBS sync, when no stored length was found, the subclass supplies one and it is
		// written back.
		if (ContextRepository.getInstance().getSyncType() == ContextRepository.SyncType.MBS
				&& _length == -1) {
			_length = loadLengthForMBS();
			_writeLength = _length;
			saveLengthToDB();
		}
	}

	protected abstract long loadLengthForMBS();

	public abstract boolean isNull();

	protected void saveLengthToDB() {
		saveLengthToTable(getTableName());
	}

	private void saveLengthToTable(String tableName) {
		boolean toClose = openConnection(true);

		StringBuffer sql = new StringBuffer("update ");
		sql.append(tableName);

		sql.append(" set ");

		AttributeMetaData lengthAtt = _parent.getClassMetaData()
				.getAttribute(_attributeName + "Length");
		// _writeLength goes into the SQL as a literal number. Only the key and pending values are
		// bound.
		sql.append(lengthAtt.getColumn() + "=" + _writeLength);
		sql.append(" " + getWhereClause());

		ManagedStatement ms = null;
		try {
			ms = ManagedStatement.prepare(_conn, sql.toString());
			bindValueToStatement(ms.getStatement(), 0);

			ms.execute();
			// The cached length and the entity's Length attribute change only after the update has
			// executed.
			_length = _writeLength;
			lengthAtt.setValue(_parent, _length);
		} finally {
			if (ms != null)
				ms.close();

			if (toClose)
				closeConnection();
		}
	}

	/**
	 * Construct the where clause for retrieving the BigData from persist store
	 * 
	 * @return the where clause.
	 */
	protected String getWhereClause() {
		// Placeholders come in a fixed order: key columns in getKeyAttributes order, then pending
		// if it exists. bindValueToStatement must bind in this same order. With keys id and rev
		// plus pending the clause is "where id=? and rev=? and pending=?".
		StringBuffer sb = new StringBuffer("where ");
		EntityMetaData emd = (EntityMetaData) _parent.getClassMetaData();
		List<AttributeMetaData> keyAtts = emd.getKeyAttributes();
		AttributeMetaData key;
		for (int i = 0; i < keyAtts.size(); i++) {
			key = keyAtts.get(i);
			sb.append(key.getColumn() + "=?");
			if (i != keyAtts.size() - 1)
				sb.append(" and ");
		}

		/*
		 * An entity with a hidden attribute pending also gets a condition on
		 * this attribute.
		 */
		AttributeMetaData att = emd.tryGetAttribute("pending");
		if (att != null) {
			sb.append(" and " + att.getColumn() + "=?");
		}

		return sb.toString();
	}

	/**
	 * Bind the place holder of prepared statement with value in the entity.
	 * 
	 * @param stat
	 *            the statement in which the holder for using this attribute in
	 *            the SQL exists.
	 * @param offset
	 *            the index of this attribute is in all parameters.
	 */
	protected void bindValueToStatement(StatementWrapper stat, int offset) {
		EntityMetaData emd = (EntityMetaData) _parent.getClassMetaData();
		List<AttributeMetaData> keyAtts = emd.getKeyAttributes();
		AttributeMetaData key;
		for (int i = 0; i < keyAtts.size(); i++) {
			// Parameter indexes are 1-based. offset skips placeholders that come earlier in the
			// statement.
			key = keyAtts.get(i);
			_parent.getEntityDelegate().bindParameterInStmtWrapper(stat,
					i + 1 + offset, key.getDataType(),
					key.getValue(_parent));
		}

		/*
		 * An entity with a hidden attribute pending also binds the value of
		 * this attribute.
		 */
		if (emd.getAttributeMap().containsKey("pending")) {
			// pending binds as a Boolean after all keys. With two keys and offset 1 it lands at
			// index 2 + 1 + 1 = 4.
			AttributeMetaData att = emd.getAttribute("pending");
			_parent.getEntityDelegate().bindParameterInStmtWrapper(stat,
					keyAtts.size() + 1 + offset, DataType.Boolean,
					att.getValue(_parent));
		}
	}

	/**
	 * Open the connection to the persist store if not, and return whether
	 * closed or not. If connection to the persist store has already been open,
	 * then return false and do nothing else.
	 * 
	 * @param isWrite
	 *            if true, then open the write connection, otherwise, open the
	 *            read connection.
	 * 
	 * @return whether open the connection or not.
	 */
	protected boolean openConnection(boolean isWrite) {
		boolean toClose = false;
		// An already open connection is reused whatever isWrite says, so a read connection opened
		// earlier is also used for writes.
		if (_conn == null) {
			if (isWrite) {
				_conn = _parent.getClassDelegate().getDatabaseDelegate()
						.acquireDBWriteConnection();
			} else {
				_conn = _parent.getClassDelegate().getDatabaseDelegate()
						.acquireDBReadConnection();
			}

			toClose = true;
		}

		return toClose;
	}

	/**
	 * Close the connection to the persist store. If the connection to the
	 * persist store has been closed already, then do nothing.
	 */
	protected void closeConnection() {
		if (_conn != null) {
			try {
				// The release must run on the thread that acquired the connection. If it fails,
				// the error is logged and _conn stays set, so the stream still counts as open.
				_parent.getClassDelegate().getDatabaseDelegate()
						.releaseDBConnection();
				_conn = null;
			} catch (RuntimeException e) {
				Log.e("release connection fail",
						"You must release the connection in the same thread which required it",
						e);
			}

		}
	}

	/**
	 * The write statement is prepared once and cached. The value placeholder is parameter 1, so
	 * the keys bind from offset 1.
	 */
	protected void prepareWriteStatement() {
		if (_writeStatement == null) {
			String sql = getWriteSql("?");
			ManagedStatement ms = ManagedStatement.prepare(_conn, sql);
			bindValueToStatement(ms.getStatement(), 1);
			_writeStatement = ms.getStatement();
		}
	}

	/**
	 * A statement that sets the column to null in the database.
	 * 
	 * @return the statement
	 */
	protected StatementWrapper getWriteNullStatement() {
		// Only the SQL text is cached. A new managed statement is prepared on every call.
		if (_writeNullSql == null) {
			_writeNullSql = getWriteSql("null");
		}

		// Always let the framework to manage the statement
		ManagedStatement ms = ManagedStatement.prepare(_conn, _writeNullSql);
		bindValueToStatement(ms.getStatement(), 0);

		return ms.getStatement();
	}

	/**
	 * value is inserted verbatim, either "?" for a bound value or "null" to clear the column.
	 */
	private String getWriteSql(String value) {
		StringBuffer sql = new StringBuffer("update ");
		EntityMetaData emd = (EntityMetaData) _parent.getClassMetaData();

		sql.append(getTableName());

		sql.append(" set ");

		AttributeMetaData amd = emd.getAttribute(_attributeName);
		sql.append(amd.getColumn() + "=" + value);

		sql.append(" " + getWhereClause());
		return sql.toString();
	}
}
