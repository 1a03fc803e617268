/*
 * Keeps ranges of surrogate keys in a table named at construction, one row per (remoteId, batchId)
 * holding firstId, lastId and nextId. Hand-written CRUD reads rows through find, load and bind,
 * and writes them through create, update and delete; save picks create or update from the _isNew
 * and _isDirty flags that setters and database calls maintain. generateSurrogateKey scans the rows
 * ordered by firstId and hands out nextId from the first batch that still has room. initSync seeds
 * two empty batches into an empty table and reports whether keys are exhausted. JSON conversion
 * carries the five fields plus an "_op" letter that encodes the flags.
 */
package com.sybase.sup.client.persistence;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonObject;
import com.sybase.afx.ulj.ResultUtil;
import com.sybase.afx.ulj.StatementUtil;
import com.sybase.collections.GenericList;
import com.sybase.persistence.ConnectionWrapper;
import com.sybase.persistence.LocalTransaction;
import com.sybase.persistence.LogRecord;
import com.sybase.persistence.ManagedQuery;
import com.sybase.persistence.ManagedStatement;
import com.sybase.persistence.ObjectNotFoundException;
import com.sybase.persistence.PersistenceException;
import com.sybase.persistence.ResultSetWrapper;
import com.sybase.persistence.StatementWrapper;
import com.sybase.persistence.SynchronizeRequiredException;

import java.util.HashMap;
import java.util.Map;

public class RbsKeyGenerator {
	/**
	 * Registry keyed by package name. getInstance returns null for a package with no entry;
	 * delete, update and findAll consult it, through PKG, only when DB_DELEGATE is null.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected static Map<String, RbsKeyGenerator> kgMap = new HashMap();

	synchronized static public RbsKeyGenerator getInstance(String pkg) {
		return kgMap.get(pkg);
	}

	/**
	 * A new object counts as unsaved until bind, create or update clears _isNew; setters with a
	 * changed value set _isDirty, and bind, create and update clear it.
	 */
	protected boolean _isNew = true;
	protected boolean _isDirty = false;
	protected boolean _isDeleted = false;

	protected String PKG;
	protected DatabaseDelegate DB_DELEGATE;
	protected String TABLE_NAME;
	protected long BATCH_SIZE;

	/**
	 * Every copy built inside this class uses this constructor to pass on its own delegate, table
	 * and batch size; the public no-arg constructor leaves all three unset.
	 */
	protected RbsKeyGenerator(DatabaseDelegate delegate, String table,
			long batchSize) {
		this.DB_DELEGATE = delegate;
		this.TABLE_NAME = table;
		this.BATCH_SIZE = batchSize;
		_init();
	}

	public RbsKeyGenerator() {
		_init();
	}

	protected void _init() {

	}

	public boolean isDirty() {
		return _isDirty;
	}

	public void setDirty(boolean isDirty) {
		this._isDirty = isDirty;
	}

	public boolean isDeleted() {
		return _isDeleted;
	}

	public boolean isNew() {
		return _isNew;
	}

	// ------------------------------------------------------------------------
	// Primary Key
	// ------------------------------------------------------------------------
	public KeyGeneratorPK i_pk() {
		// A fresh key is built from remoteId and batchId on every call, and equals and hashCode
		// use it, so changing either field changes the object's identity in hash-based
		// collections.
		KeyGeneratorPK key = new KeyGeneratorPK();
		key.setRemoteId(getRemoteId());
		key.setBatchId(getBatchId());
		return key;
	}

	public String keyToString() {
		return KeyGeneratorPK.toJSON(i_pk()).toString();
	}

	@Override
	public boolean equals(Object that) {
		boolean result = false;

		if (that instanceof RbsKeyGenerator) {
			RbsKeyGenerator thatObject = (RbsKeyGenerator) that;
			RbsKeyGenerator other = thatObject;
			if (other != null) {
				KeyGeneratorPK thisKey = i_pk();
				KeyGeneratorPK otherKey = other.i_pk();
				if (thisKey != null && otherKey != null)
					result = thisKey.equals(otherKey);
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		return i_pk().hashCode();
	}

	// ------------------------------------------------------------------------
	// attributes
	// ------------------------------------------------------------------------
	// attribute __firstId
	private long __firstId;

	public long getFirstId() {
		return this.__firstId;
	}

	/**
	 * Marks the object dirty only when the value actually changes; e.g. setFirstId(5) on an object
	 * already holding 5 leaves _isDirty as it was.
	 */
	public void setFirstId(long value) {
		if (this.__firstId != value)
			_isDirty = true;
		this.__firstId = value;
	}

	// attribute __lastId
	private long __lastId;

	public long getLastId() {
		return this.__lastId;
	}

	public void setLastId(long value) {
		if (this.__lastId != value)
			_isDirty = true;
		this.__lastId = value;
	}

	// attribute __nextId
	private long __nextId;

	public long getNextId() {
		return this.__nextId;
	}

	public void setNextId(long value) {
		if (this.__nextId != value)
			_isDirty = true;
		this.__nextId = value;
	}

	// attribute __remoteId
	private String __remoteId;

	public String getRemoteId() {
		return this.__remoteId;
	}

	public void setRemoteId(String value) {
		// Null-aware comparison: dirty when exactly one of the old and new values is null, or when
		// both are non-null and unequal.
		if ((__remoteId == null) != (value == null)
				|| (value != null && !value.equals(__remoteId)))
			_isDirty = true;
		this.__remoteId = value;
	}

	// attribute __batchId
	private long __batchId;

	public long getBatchId() {
		return this.__batchId;
	}

	public void setBatchId(long value) {
		if (this.__batchId != value)
			_isDirty = true;
		this.__batchId = value;
	}

	public void copyAll(RbsKeyGenerator entity) {
		// Copies _isNew and all five columns, but not _isDirty, _isDeleted, the table name or the
		// delegate.
		this._isNew = entity._isNew;
		this.__firstId = entity.__firstId;
		this.__lastId = entity.__lastId;
		this.__nextId = entity.__nextId;
		this.__remoteId = entity.__remoteId;
		this.__batchId = entity.__batchId;
	}

	// ------------------------------------------------------------------------
	// CRUD Operations
	// ------------------------------------------------------------------------
	public void refresh() {
		// Only objects already persisted are reloaded; if the row is gone, load throws
		// ObjectNotFoundException.
		if (!this._isNew) {
			RbsKeyGenerator ent = this.load(i_pk());
			copyAll(ent);
			_isNew = false;
			_isDirty = false;
		}
	}

	private RbsKeyGenerator _find(KeyGeneratorPK id, String sql,
			boolean findOs, boolean findNonPending) {
		RbsKeyGenerator found;
		ConnectionWrapper conn = null;
		ManagedQuery query = null;
		try {
			conn = DB_DELEGATE.acquireDBReadConnection();

			found = null;
			int count = 0;
			query = ManagedQuery.prepare(conn, sql);
			StatementWrapper ps = query.getStatement();
			StatementUtil.setString(conn, ps, "remoteId", 1, id.getRemoteId());
			StatementUtil.setLong(conn, ps, "batchId", 2, id.getBatchId());

			ResultSetWrapper rs = ps.executeQuery();
			while (ResultUtil.next(rs)) {
				found = new RbsKeyGenerator(DB_DELEGATE, TABLE_NAME, BATCH_SIZE);
				found.bind(rs);
				count++;
			}
		} catch (PersistenceException ex) {
			throw ex;
		} finally {
			if (query != null)
				query.close();

			if (conn != null) {
				DB_DELEGATE.releaseDBConnection();
			}
		}

		return found;
	}

	public RbsKeyGenerator find(KeyGeneratorPK id) {
		// Serialized on the shared delegate, so concurrent finds through the same delegate run one
		// at a time.
		synchronized (DB_DELEGATE) {
			String sql = "select "
					+ "\"first_id\",\"last_id\",\"next_id\",\"remote_id\",\"batch_id\" "
					+ "from " + TABLE_NAME
					+ " where \"remote_id\"=? and \"batch_id\"=?";

			return _find(id, sql, false, false);
		}
	}

	protected void bind(ResultSetWrapper rs) {
		// Column positions 1 to 5 must follow the select order first_id, last_id, next_id,
		// remote_id, batch_id used by find and findAll.
		this.__firstId = ResultUtil.getLong(rs, "firstId", 1);
		this.__lastId = ResultUtil.getLong(rs, "lastId", 2);
		this.__nextId = ResultUtil.getLong(rs, "nextId", 3);
		this.__remoteId = ResultUtil.getString(rs, "remoteId", 4);
		this.__batchId = ResultUtil.getLong(rs, "batchId", 5);
		_isNew = false;
		_isDirty = false;
	}

	public RbsKeyGenerator load(KeyGeneratorPK id) {
		RbsKeyGenerator entity = find(id);
		if (entity == null)
			throw new ObjectNotFoundException();
		return entity;
	}

	public void save() {
		// A new object is inserted, a dirty persisted one is updated, and a clean persisted one
		// causes no database call.
		if (_isNew) {
			create();
		} else if (_isDirty)
			update();
	}

	public RbsKeyGenerator merge(RbsKeyGenerator entity) {
		// The existing row, or a fresh object when none matches, takes all of the argument's
		// values. Since copyAll also copies _isNew, the save below creates or updates according to
		// the argument's _isNew flag.
		RbsKeyGenerator ent = find(entity.i_pk());
		if (ent == null) {
			ent = new RbsKeyGenerator(DB_DELEGATE, TABLE_NAME, BATCH_SIZE);
		}

		ent.copyAll(entity);
		ent.setDirty(true);
		ent.save();

		return ent;
	}

	private void createBySQL(ConnectionWrapper conn, String sql,
			RbsKeyGenerator object) throws Exception {
		ManagedStatement statement = ManagedStatement.prepare(conn, sql);
		try {
			StatementWrapper ps = statement.getStatement();
			StatementUtil.setLong(conn, ps, "firstId", 1, object.getFirstId());
			StatementUtil.setLong(conn, ps, "lastId", 2, object.getLastId());
			StatementUtil.setLong(conn, ps, "nextId", 3, object.getNextId());
			StatementUtil.setString(conn, ps, "remoteId", 4,
					object.getRemoteId());
			StatementUtil.setLong(conn, ps, "batchId", 5, object.getBatchId());

			statement.execute();
		} finally {

			if (statement != null) {
				statement.close();
			}
		}
	}

	public void create() {
		ConnectionWrapper conn = null;
		try {

			// On success all three flags are cleared; any failure, checked or not, is rethrown as
			// PersistenceException carrying the cause's text.
			conn = DB_DELEGATE.acquireDBWriteConnection();

			createBySQL(
					conn,
					"insert "
							+ TABLE_NAME
							+ " (\"first_id\",\"last_id\",\"next_id\",\"remote_id\",\"batch_id\") "
							+ "values (?,?,?,?,?)", this);

			_isNew = false;
			_isDeleted = false;
			_isDirty = false;

		} catch (Exception ex) {
			throw new PersistenceException(ex.toString(), ex);
		} finally {
			if (conn != null) {

				DB_DELEGATE.releaseDBConnection();
			}
		}
	}

	public void delete() {
		// Objects built by the no-arg constructor have no delegate, so it is looked up in the
		// registry by PKG.
		if (DB_DELEGATE == null)
			DB_DELEGATE = RbsKeyGenerator.getInstance(this.PKG).DB_DELEGATE;

		ConnectionWrapper conn = null;
		ManagedStatement statement = null;
		try {

			conn = DB_DELEGATE.acquireDBWriteConnection();
			String delSql = "delete " + TABLE_NAME
					+ " where \"remote_id\"=? and \"batch_id\"=?";
			statement = ManagedStatement.prepare(conn, delSql);
			StatementWrapper ps = statement.getStatement();
			StatementUtil.setString(conn, ps, "remoteId", 1, getRemoteId());
			StatementUtil.setLong(conn, ps, "batchId", 2, getBatchId());

			statement.execute();
			// The row is removed by its key; _isDeleted is set, while _isDirty keeps its value.
			_isNew = false;
			_isDeleted = true;

		} catch (PersistenceException ex) {
			throw ex;
		} finally {

			if (statement != null) {
				statement.close();
			}

			if (conn != null) {

				DB_DELEGATE.releaseDBConnection();
			}
		}
	}

	public void update() {
		if (DB_DELEGATE == null)
			DB_DELEGATE = RbsKeyGenerator.getInstance(this.PKG).DB_DELEGATE;

		ConnectionWrapper conn = null;
		ManagedStatement statement = null;
		try {
			conn = DB_DELEGATE.acquireDBWriteConnection();

			String updateSql = "update "
					+ TABLE_NAME
					+ " set \"first_id\"=?,\"last_id\"=?,\"next_id\"=? where \"remote_id\"=? and \"batch_id\"=?";
			statement = ManagedStatement.prepare(conn, updateSql);

			// The index runs from 1 to 5 to match the placeholders: the three set columns first,
			// then the two key columns of the where clause.
			int updateIdx = 0;
			StatementWrapper ps = statement.getStatement();
			updateIdx++;
			StatementUtil.setLong(conn, ps, "firstId", updateIdx, getFirstId());
			updateIdx++;
			StatementUtil.setLong(conn, ps, "lastId", updateIdx, getLastId());
			updateIdx++;
			StatementUtil.setLong(conn, ps, "nextId", updateIdx, getNextId());
			updateIdx++;
			StatementUtil
					.setString(conn, ps, "remoteId", updateIdx, getRemoteId());
			updateIdx++;
			StatementUtil.setLong(conn, ps, "batchId", updateIdx, getBatchId());

			statement.execute();
			_isNew = false;
			_isDirty = false;
			_isDeleted = false;

		} catch (PersistenceException ex) {
			throw ex;
		} finally {
			if (statement != null) {
				statement.close();
			}

			if (conn != null) {
				DB_DELEGATE.releaseDBConnection();
			}
		}
	}

	public GenericList<RbsKeyGenerator> findAll(int skip, int take) {
		if (DB_DELEGATE == null)
			DB_DELEGATE = RbsKeyGenerator.getInstance(this.PKG).DB_DELEGATE;

		GenericList<RbsKeyGenerator> result;
		ConnectionWrapper conn = null;
		ManagedQuery query = null;
		try {
			conn = DB_DELEGATE.acquireDBReadConnection();
			result = new GenericList<RbsKeyGenerator>();
			try {
				String selectSql = "select "
						+ "x.\"first_id\",x.\"last_id\",x.\"next_id\",x.\"remote_id\",x.\"batch_id\" "
						+ "from " + TABLE_NAME + " x" + " order by "
						+ "x.\"first_id\"";
				// skip and take are handed to the query for paging; the no-argument findAll passes
				// 0 and 999999.
				query = ManagedQuery.prepare(conn, selectSql, skip, take);
				query.getStatement();

				ResultSetWrapper rs = query.execute();
				int count = 0;
				while (ResultUtil.next(rs)) {
					RbsKeyGenerator entity = new RbsKeyGenerator(DB_DELEGATE,
							TABLE_NAME, BATCH_SIZE);
					entity.bind(rs);
					count++;
					result.add(entity);
				}

			} catch (PersistenceException ex) {
				throw ex;
			}
		} finally {

			if (query != null)
				query.close();

			if (conn != null) {
				DB_DELEGATE.releaseDBConnection();
			}
		}

		return result;
	}

	public GenericList<RbsKeyGenerator> findAll() {
		return findAll(0, 999999);
	}

	/**
	 * Takes the first batch, by firstId, whose nextId <= lastId, returns nextId and stores nextId
	 * + 1. E.g. batch lastId 100, nextId 100 returns 100 and stores 101; after that 101 > 100, so
	 * the batch is skipped. Seeded rows with lastId -1 and nextId 0 never qualify. When no batch
	 * has room, SynchronizeRequiredException is thrown.
	 */
	public long generateSurrogateKey() {
		DB_DELEGATE.acquireDBWriteConnection();
		try {
			GenericList<RbsKeyGenerator> list = this.findAll();
			for (RbsKeyGenerator candidate : list) {
				long last = candidate.getLastId();
				long next = candidate.getNextId();
				if (next <= last) { //batch can generate keys
					long result = next;
					candidate.setNextId(1 + next);
					candidate.update();
					return result;
				}
			}
			throw new SynchronizeRequiredException(
					"Illegal key generator status: the key generator must be populated first.");
		} finally {
			DB_DELEGATE.releaseDBConnection();
		}
	}

	/**
	 * The row changes run inside a transaction begun on the write connection. It is committed when
	 * ok is set and rolled back otherwise, and the delegate connection is released in the inner
	 * finally.
	 */
	public boolean initSync() {
		DB_DELEGATE.acquireDBWriteConnection();
		LocalTransaction tran = null;
		boolean ok = false;
		try {
			tran = DB_DELEGATE.acquireDBWriteConnection()
					.beginTransaction();
			GenericList<RbsKeyGenerator> list = this.findAll();
			int size = list.size();
			// An empty table gets two placeholder batches with remoteId "." and batchId 1 and 2,
			// lastId -1, and firstId and nextId left at 0; the result true means no keys are
			// available yet.
			if (size == 0) {
				RbsKeyGenerator batchOne = new RbsKeyGenerator(DB_DELEGATE,
						TABLE_NAME, BATCH_SIZE);
				batchOne.setRemoteId(".");
				batchOne.setBatchId(1);
				batchOne.setLastId(-1);
				batchOne.create();

				RbsKeyGenerator batchTwo = new RbsKeyGenerator(DB_DELEGATE,
						TABLE_NAME, BATCH_SIZE);
				batchTwo.setRemoteId(".");
				batchTwo.setBatchId(2);
				batchTwo.setLastId(-1);
				batchTwo.create();
				ok = true;
				return true; // populate with empty ranges
			} else if (size == 4) {
				for (RbsKeyGenerator candidate : list) {
					long last = candidate.getLastId();
					if(last == -1){
						candidate.delete();
					}
				}
				list = this.findAll();
			}
			// Only the first row by firstId decides the answer. It returns true when that row is a
			// placeholder or is used up; e.g. lastId 200 and nextId 201 gives true, and nextId 150
			// gives false.
			RbsKeyGenerator candidate = list.item(0);
			ok = true;
			long last = candidate.getLastId();
			long next = candidate.getNextId();
			return (last == -1 || next > last); // no keys left to generate
		} finally {
			// ok is set only after the rows have been read or seeded, so an exception before that
			// point rolls the transaction back.
			try {
				if(ok)
					tran.commit();
				else if(tran != null)
					tran.rollback();
			} finally {
				DB_DELEGATE.releaseDBConnection();
			}
		}
	}

	public GenericList<LogRecord> getLogRecords() {
		return null;
	}

	public static RbsKeyGenerator __fromJSON(Object _json) {
		return fromJSON(_json);
	}

	static RbsKeyGenerator fromJSON(Object json) {
		RbsKeyGenerator obj;
		if (json == null) {
			obj = null;
		} else {
			// Objects built from JSON have no table name, delegate or PKG set.
			obj = new RbsKeyGenerator();
			obj._fromJSON((JsonObject) json);
		}
		return obj;
	}

	void _fromJSON(JsonObject json) {
		this.__firstId = json.getLong("firstId");
		this.__lastId = json.getLong("lastId");
		this.__nextId = json.getLong("nextId");
		this.__remoteId = json.getString("remoteId");
		this.__batchId = json.getLong("batchId");

		// "_op" decides the flags: 'C' marks the object new, 'U' dirty and 'D' deleted; any other
		// letter, such as 'N', clears all three.
		char op = json.getChar("_op");
		_isNew = (op == 'C');
		_isDirty = (op == 'U');
		_isDeleted = (op == 'D');
	}

	public static JsonObject __toJSON(RbsKeyGenerator _object) {
		return toJSON(_object);
	}

	static JsonObject toJSON(RbsKeyGenerator _object) {
		return toJSON(_object, false);
	}

	static JsonObject toJSON(RbsKeyGenerator _object, boolean __buildGraph) {
		return (_object == null) ? null : _object._toJSON(__buildGraph);
	}

	JsonObject _toJSON() {
		return _toJSON(false);
	}

	JsonObject _toJSON(boolean __buildGraph) {
		JsonObject json = new JsonObject();
		json.put("firstId", new Long(getFirstId()));
		json.put("lastId", new Long(getLastId()));
		json.put("nextId", new Long(getNextId()));
		json.put("remoteId", getRemoteId());
		json.put("batchId", new Long(getBatchId()));

		// Checked in order new, dirty, deleted, so an object that is both new and dirty is sent as
		// 'C', and 'N' means none of the flags is set.
		char op = 'N';
		if (isNew()) {
			op = 'C';
		} else if (isDirty()) {
			op = 'U';
		} else if (isDeleted()) {
			op = 'D';
		}
		json.put("_op", op);
		return json;
	}

	public static GenericList<RbsKeyGenerator> __fromJSONList(Object __array) {
		return fromJSONList(__array);
	}

	public static JsonArray __toJSONList(GenericList<RbsKeyGenerator> __array) {
		return toJSONList(__array);
	}

	static GenericList<RbsKeyGenerator> fromJSONList(Object __array) {
		// Each element is cast to JsonObject, and a null element yields a null entry in the list
		// through fromJSON.
		final JsonArray array = (JsonArray) __array;
		final GenericList<RbsKeyGenerator> list;
		if (array == null) {
			list = null;
		} else {
			final int size = array.size();
			list = new GenericList<RbsKeyGenerator>(size);
			for (Object element : array) {
				list.add(fromJSON((JsonObject) element));
		    }
		}
		return list;
	}

	static JsonArray toJSONList(GenericList<RbsKeyGenerator> list) {
		return toJSONList(list, false);
	}

	static JsonArray toJSONList(GenericList<RbsKeyGenerator> list,
			boolean __buildGraph) {
		JsonArray array;
		if (list == null) {
			array = null;
		} else {
			// __buildGraph is passed through to _toJSON, which builds the same five fields plus
			// "_op" whatever its value.
			array = new JsonArray(list.size());
			for (RbsKeyGenerator element : list) {
				array.add(toJSON(element, __buildGraph));
			}
		}
		return array;
	}
}
