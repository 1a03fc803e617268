/*
 * Hands out locally unique long ids in blocks, and stores both the block counter and key-generator
 * rows through a DatabaseDelegate. Every caller of generateSurrogateKey draws from one shared
 * static batch object. When that batch is unset or used up, nextBatch reads the row keyed by
 * remote id "*" and batch id 1, advances its stored next id by the batch size inside a
 * transaction, and gives the batch the reserved range. Rows otherwise behave like an entity:
 * setters mark the object dirty, bind and create clear the flags, and save picks insert or update
 * from the new and dirty flags. JSON helpers convert single objects and lists to and from
 * JsonObject and JsonArray.
 */
package com.sybase.sup.client.persistence;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonObject;
import com.sybase.afx.ulj.ResultUtil;
import com.sybase.afx.ulj.StatementUtil;
import com.sybase.collections.GenericList;
import com.sybase.persistence.ConnectionWrapper;
import com.sybase.persistence.LocalTransaction;
import com.sybase.persistence.ManagedQuery;
import com.sybase.persistence.ManagedStatement;
import com.sybase.persistence.ObjectNotFoundException;
import com.sybase.persistence.PersistenceException;
import com.sybase.persistence.ResultSetWrapper;
import com.sybase.persistence.StatementWrapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LocalKeyGenerator {
	/**
	 * Registry read by getInstance under the class lock; getInstance yields null for any package
	 * key not present.
	 */
	protected static Map<String, LocalKeyGenerator> kgMap = new HashMap<String, LocalKeyGenerator>();
	/**
	 * One batch shared by every instance and every table; generateSurrogateKey reconfigures and
	 * locks it. It is built with the no-arg constructor, so its batch id starts at 0, which forces
	 * nextBatch on the first key request.
	 */
	private static LocalKeyGenerator ID_BATCH = new LocalKeyGenerator();
	/**
	 * Package key used by generateSurrogateKey to look up a registered generator when this one has
	 * no delegate.
	 */
	protected String PKG;
	
	public static LocalKeyGenerator getInstance(String pkg) {
		synchronized (LocalKeyGenerator.class) {
			return kgMap.get(pkg);
		}
	}
	
	protected DatabaseDelegate DB_DELEGATE;
	protected String TABLE_NAME;
	/**
	 * Count of ids reserved by each call to nextBatch.
	 */
	protected long BATCH_SIZE;

	public LocalKeyGenerator(DatabaseDelegate delegate, String table, long batchSize) {
		DB_DELEGATE = delegate;
		TABLE_NAME = table;
		BATCH_SIZE = batchSize;
		_init();
	}
	
	public LocalKeyGenerator() {
		_init();
	}
	
	/**
	 * Hook run by both constructors after any fields are set; empty here, and subclasses may
	 * override it.
	 */
	protected void _init() {
		
	}

	public boolean isDirty() {
		return _isDirty;
	}

	public void setDirty(boolean isDirty) {
		_isDirty = isDirty;
	}

	public boolean isDeleted() {
		return _isDeleted;
	}

	public boolean isNew() {
		return _isNew;
	}
	
	/**
	 * _isNew selects create over update in save, _isDirty gates update, and _isDeleted is set only
	 * by delete.
	 */
	protected boolean _isNew = true;
	protected boolean _isDirty = false;
	protected boolean _isDeleted = false;

	/**
	 * Identity is built from remoteId and batchId only; equals, hashCode, keyToString, refresh and
	 * find all key on these two values.
	 */
	public LocalKeyGeneratorPK _pk() {
		LocalKeyGeneratorPK _key = new LocalKeyGeneratorPK();
		_key.setRemoteId(getRemoteId());
		_key.setBatchId(getBatchId());
		return _key;
	}
	
	public String keyToString() {
		return LocalKeyGeneratorPK.toJSON(this._pk()).toString();
	}
	
	/**
	 * Two generators are equal when their remote id and batch id match; the id range fields are
	 * ignored.
	 */
	public boolean equals(Object that) {
		boolean ret = false;
		
		if (that instanceof LocalKeyGenerator) {
			LocalKeyGenerator _that = (LocalKeyGenerator)that;
			if (_that != null) {
				LocalKeyGeneratorPK _thisKey = this._pk();
				LocalKeyGeneratorPK _thatKey = _that._pk();
				if (_thisKey != null && _thatKey != null) {
					ret = _thisKey.equals(_thatKey);
				}
			}
		}
		return ret;
	}
	
	/**
	 * The hash follows the current key, so changing remoteId or batchId while the object sits in a
	 * hash collection leaves it under a stale hash.
	 */
	public int hashCode() {
		LocalKeyGeneratorPK _key = this._pk();
		return _key.hashCode();
	}
	
	private long __firstId;
	private long __lastId;
	private long __nextId;
	private String __remoteId;
	private long __batchId;
	
	public long getFirstId() {
		return __firstId;
	}
	
	public void setFirstId(long value) {
		// Setters flag dirty only on a real change, so setting the same value keeps save a no-op
		// for an existing row.
		if (__firstId != value) {
			_isDirty = true;
		}
		__firstId = value;
	}
	
	public long getLastId() {
		return __lastId;
	}
	
	public void setLastId(long value) {
		if (__lastId != value) {
			_isDirty = true;
		}
		__lastId = value;
	}
	
	public long getNextId() {
		return __nextId;
	}
	
	public void setNextId(long value) {
		if (__nextId != value) {
			_isDirty = true;
		}
		__nextId = value;
	}
	
	public String getRemoteId() {
		return __remoteId;
	}
	
	public void setRemoteId(String value) {
		// Null-aware comparison: dirty when exactly one side is null, or when both are non-null
		// and differ; null to null stays clean.
		if ((__remoteId == null) != (value == null) || 
				(value != null && !value.equals(__remoteId))) {
			_isDirty = true;
		}
		__remoteId = value;
	}
	
	public long getBatchId() {
		return __batchId;
	}
	
	public void setBatchId(long value) {
		if (__batchId != value) {
			_isDirty = true;
		}
		__batchId = value;
	}

	/**
	 * Copies the persisted columns and the new flag. It does not copy the dirty and deleted flags,
	 * nor the delegate, table and batch size settings.
	 */
	public void copyAll(LocalKeyGenerator entity) {
		_isNew = entity._isNew;
		__firstId = entity.__firstId;
		__lastId = entity.__lastId;
		__nextId = entity.__nextId;
		__remoteId = entity.__remoteId;
		__batchId = entity.__batchId;
	}

	/**
	 * Reloads from the database by key, and load throws ObjectNotFoundException when the row is
	 * gone; a new, unsaved object is left untouched.
	 */
	public void refresh() {
		if (!_isNew) {
			LocalKeyGenerator ent = load(_pk());
			copyAll(ent);
			_isNew = false;
			_isDirty = false;
		}
	}
	
	/**
	 * Runs a two-parameter key query on a read connection. If several rows match, each is bound in
	 * turn and the last one is returned; no match gives null. The query and connection are
	 * released in finally even when execution throws.
	 */
	private LocalKeyGenerator _find(LocalKeyGeneratorPK _pk, String _selectSQL, 
									boolean forUpdate, boolean nowait) {
		ConnectionWrapper _conn = null;
		ManagedQuery _query = null;
		try {
			_conn = DB_DELEGATE.acquireDBReadConnection();
			LocalKeyGenerator _result = null;
	
			_query = ManagedQuery.prepare(_conn, _selectSQL);
			StatementWrapper ps = _query.getStatement();
			StatementUtil.setString(_conn, ps, "remoteId", 1, _pk.getRemoteId());
			StatementUtil.setLong(_conn, ps, "batchId", 2, _pk.getBatchId());
			ResultSetWrapper rs = ps.executeQuery();
			int count = 0;
			while (ResultUtil.next(rs)) {
				_result = new LocalKeyGenerator(DB_DELEGATE, TABLE_NAME, BATCH_SIZE);
				_result.bind(rs);
				count++;
			}
			return _result;
		} catch (PersistenceException ex) {
			throw ex;
		}  finally {
			if (_query != null)
				_query.close();
			if (_conn != null)
				DB_DELEGATE.releaseDBConnection();
		}
	}

	/**
	 * Locks on the delegate so lookups through the same delegate run one at a time. nextBatch
	 * already holds this lock when it calls find, which works because Java monitors are reentrant.
	 */
	public LocalKeyGenerator find(LocalKeyGeneratorPK _pk) {
		synchronized (DB_DELEGATE) {
			String _selectSQL = "select \"first_id\",\"last_id\",\"next_id\",\"remote_id\",\"batch_id\" from " +
			 TABLE_NAME + " where "+
			 "\"remote_id\"=? and \"batch_id\"=?";
			return _find(_pk, _selectSQL, false, false);
		}
	}
	
	/**
	 * Column positions 1 to 5 must match the select list order in find and findAll; a bound row
	 * counts as persisted and clean.
	 */
	protected void bind(ResultSetWrapper rs) {
		__firstId = ResultUtil.getLong(rs, "firstId", 1);
		__lastId = ResultUtil.getLong(rs, "lastId", 2);
		__nextId = ResultUtil.getLong(rs, "nextId", 3);
		__remoteId = ResultUtil.getString(rs, "remoteId", 4);
		__batchId = ResultUtil.getLong(rs, "batchId", 5);
		_isNew = false;
		_isDirty = false;
	}

	public LocalKeyGenerator load(LocalKeyGeneratorPK _pk) {
		LocalKeyGenerator _ent = find(_pk);
		if (_ent == null) {
			throw new ObjectNotFoundException();
		}
		return _ent;
	}
	
	/**
	 * An existing row that was never changed causes no database write.
	 */
	public void save() {
		if (_isNew) {
			create();
		} else if (_isDirty) {
			update();
		}
	}
	
	/**
	 * Upsert by key: an existing row is overwritten from the given entity, otherwise a fresh
	 * object is used. Dirty is forced so an existing row is always written, while the new flag
	 * copied from the entity decides between insert and update.
	 */
	public LocalKeyGenerator merge(LocalKeyGenerator entity) {
		LocalKeyGenerator ent = find(entity._pk());
		if (ent == null) {
			ent = new LocalKeyGenerator(DB_DELEGATE, TABLE_NAME, BATCH_SIZE);
		}
		ent.copyAll(entity);
		ent.setDirty(true);
		ent.save();
		return ent;
	}

	private void createBySQL(ConnectionWrapper _conn, 
							 String _insertSQL, 
                             LocalKeyGenerator entity) throws Exception {
		// Placeholder order follows the insert column list: first, last, next, remote, batch.
		ManagedStatement _stmt = ManagedStatement.prepare(_conn, _insertSQL);

		try {
			StatementWrapper ps = _stmt.getStatement();
			StatementUtil.setLong(_conn, ps, "firstId", 1, entity.getFirstId());
			StatementUtil.setLong(_conn, ps, "lastId", 2, entity.getLastId());
			StatementUtil.setLong(_conn, ps, "nextId", 3, entity.getNextId());
			StatementUtil.setString(_conn, ps, "remoteId", 4, entity.getRemoteId());
			StatementUtil.setLong(_conn, ps, "batchId", 5, entity.getBatchId());
			_stmt.execute();
		} finally {
			if (_stmt != null) {
				_stmt.close();
			}
		}
	}

	/**
	 * Any failure, checked or not, is rethrown wrapped in a PersistenceException; the flags are
	 * reset only after the insert succeeds.
	 */
	public void create() {
		ConnectionWrapper _conn = null;
		try {	
			_conn = DB_DELEGATE.acquireDBWriteConnection();
			String _insertSQL = "insert "+ TABLE_NAME +" (\"first_id\",\"last_id\",\"next_id\",\"remote_id\","+
			 "\"batch_id\") values (?,?,?,?,?)";
			createBySQL(_conn, _insertSQL, this);
			_isNew = false;
			_isDeleted = false;
			_isDirty = false;
		} catch (Exception ex) {
			throw new PersistenceException(ex.toString(), ex);
		} finally {
			if (_conn != null)
				DB_DELEGATE.releaseDBConnection();
		}
	}

	/**
	 * Marks the object deleted but leaves its field values and dirty flag as they were.
	 */
	public void delete() {
		ConnectionWrapper _conn = null;
		ManagedStatement _stmt = null;
		try {
			_conn = DB_DELEGATE.acquireDBWriteConnection();
			String _deleteSQL = "delete "+ TABLE_NAME + " where "+
			 "\"remote_id\"=? and \"batch_id\"=?";
			_stmt = ManagedStatement.prepare(_conn, _deleteSQL);
			StatementWrapper ps = _stmt.getStatement();
			StatementUtil.setString(_conn, ps, "remoteId", 1, getRemoteId());
			StatementUtil.setLong(_conn, ps, "batchId", 2, getBatchId());
			_stmt.execute();
			_isNew = false;
			_isDeleted = true;
		} catch (PersistenceException ex) {
			throw ex;
		} finally {
			if (_stmt != null) {
				_stmt.close();
			}
			if (_conn != null) { 				
				DB_DELEGATE.releaseDBConnection();
			}
		}
	}

	public void update() {
		ConnectionWrapper _conn = null;
		ManagedStatement _stmt = null;
		try {
			_conn = DB_DELEGATE.acquireDBWriteConnection();
			String _updateSQL = "update "+ TABLE_NAME +" set "+
			 "\"first_id\"=?,\"last_id\"=?,\"next_id\"=? where "+
			 "\"remote_id\"=? and \"batch_id\"=?";
			_stmt = ManagedStatement.prepare(_conn, _updateSQL);
			StatementWrapper ps = _stmt.getStatement();
			// Indexes run 1 to 5: the three set columns first, then the two where-clause key
			// columns, matching the placeholder order in the statement.
			int updateIdx = 0;
			StatementUtil.setLong(_conn, ps, "firstId", ++updateIdx, getFirstId());
			StatementUtil.setLong(_conn, ps, "lastId", ++updateIdx, getLastId());
			StatementUtil.setLong(_conn, ps, "nextId", ++updateIdx, getNextId());
			StatementUtil.setString(_conn, ps, "remoteId", ++updateIdx, getRemoteId());
			StatementUtil.setLong(_conn, ps, "batchId", ++updateIdx, getBatchId());

			_stmt.execute();
			_isNew = false;
			_isDirty = false;
			_isDeleted = false;
		} catch (PersistenceException ex) {
			throw ex;
		} finally {
			if (_stmt != null) {
				_stmt.close();
			}
			if (_conn != null) {
				DB_DELEGATE.releaseDBConnection();
			}
		}
	}

	/**
	 * Returns rows ordered by first id, with skip and take handed to ManagedQuery for paging; an
	 * empty table gives an empty list rather than null.
	 */
	public GenericList<LocalKeyGenerator> findAll(int skip, int take) {
		ConnectionWrapper _conn = null;
		ManagedQuery _query = null;
		try {
			_conn = DB_DELEGATE.acquireDBReadConnection();
			GenericList<LocalKeyGenerator> _result = new GenericList<LocalKeyGenerator>();
			try {
				String _selectSQL = " x.\"first_id\",x.\"last_id\",x.\"next_id\",x.\"remote_id\",x.\"batch_id\" "+
				 "from \""+ TABLE_NAME + "\" x order by x.\"first_id\"";
				_selectSQL = "select "+ _selectSQL;
				_query = ManagedQuery.prepare(_conn, _selectSQL, skip, take);
				_query.getStatement();
				ResultSetWrapper rs = _query.execute();
				int count = 0;
				while (ResultUtil.next(rs)) {
					LocalKeyGenerator _entity= new LocalKeyGenerator(DB_DELEGATE, TABLE_NAME, BATCH_SIZE);
					_entity.bind(rs);
					count++;
					_result.add(_entity);
				}				
			} catch (PersistenceException ex) {
				throw ex;
			}
			return _result;
		} finally {
			if (_query != null)
				_query.close();
			if (_conn != null)
				DB_DELEGATE.releaseDBConnection();
		}
	}

	public GenericList<LocalKeyGenerator> findAll() {
		// The large take serves as a practical no-limit for the unpaged variant.
		return this.findAll(0,999999); 
	}

	/**
	 * Hands out the next id from the shared batch. Example with BATCH_SIZE 100 on a fresh table:
	 * the first call sees batch id 0, nextBatch reserves 1 to 100, and the call returns 1, leaving
	 * next id 2. The call that finds next id 101 past last id 100 reserves a new block.
	 */
	public long generateSurrogateKey() {
		if (this.DB_DELEGATE == null) {
			// Needs a generator registered in kgMap under PKG; otherwise getInstance returns null
			// and this line throws NullPointerException.
			this.DB_DELEGATE = LocalKeyGenerator.getInstance(PKG).DB_DELEGATE;
		}
		LocalKeyGenerator batch = LocalKeyGenerator.ID_BATCH;
		synchronized (batch) {
			// The shared batch takes this caller's delegate, table and size on every call, so the
			// block it refills from follows the latest caller.
			batch.DB_DELEGATE = this.DB_DELEGATE;
			batch.BATCH_SIZE = this.BATCH_SIZE;
			batch.TABLE_NAME = this.TABLE_NAME;
			batch.PKG = this.PKG;
			if (batch.getBatchId() == 0 || batch.getNextId() > batch.getLastId()) {
				batch.nextBatch();
				// Setting batch id to 1 after a refill stops the zero check from firing again. The
				// in-memory block itself is not written here; only nextBatch's stored high-water
				// row is, and saveBatch writes the shared batch.
				batch.setBatchId(1);
			}
			long id = batch.getNextId();
			batch.setNextId(id+1);
			return id;
		}
	}

	/**
	 * Writes the shared batch's current first, last and next ids to its row inside a transaction,
	 * rolling back if update throws. update acquires its own write connection through the
	 * delegate.
	 */
	public void saveBatch() {
		ConnectionWrapper _conn = this.DB_DELEGATE.acquireDBWriteConnection();
		LocalKeyGenerator batch = LocalKeyGenerator.ID_BATCH;
		synchronized (batch) {
			boolean ok = false;
			LocalTransaction tran = null;
			try {
				tran = _conn.beginTransaction();
				batch.update();
				ok = true;
			} finally {
				if (ok) {
					tran.commit();
				} else {
					if (tran != null) {
						tran.rollback();
					}
				}
			}
		}
	}
	
	/**
	 * Reserves the next block of BATCH_SIZE ids into this object inside a transaction, using the
	 * row keyed by "*" and 1 as the persistent high-water mark.
	 */
	public void nextBatch() {
		synchronized (DB_DELEGATE) {
			ConnectionWrapper _conn = DB_DELEGATE.acquireDBWriteConnection();
			LocalTransaction tran = null;
			boolean ok = false;
			try {
			tran = _conn.beginTransaction();
			LocalKeyGeneratorPK pk = new LocalKeyGeneratorPK();
			pk.setRemoteId("*");
			pk.setBatchId(1);
			LocalKeyGenerator batch = this.find(pk);
			// First use: the stored row starts at BATCH_SIZE + 1 because this call keeps 1 to
			// BATCH_SIZE, and its last id is set to Integer.MAX_VALUE as an upper bound.
			if (batch == null) {
				batch = new LocalKeyGenerator(DB_DELEGATE, TABLE_NAME, BATCH_SIZE);
				batch.setRemoteId(pk.getRemoteId());
				batch.setBatchId(pk.getBatchId());
				batch.setFirstId(1);
				batch.setNextId(BATCH_SIZE + 1);
				batch.setLastId(Integer.MAX_VALUE);
				batch.save();
				
				this.setRemoteId("*");
				this.setBatchId(1);
				this.setFirstId(1);
				this.setNextId(1);
				this.setLastId(BATCH_SIZE);
				
			} else {
				// Example with BATCH_SIZE 100 and stored next id 201: the row advances to 301 and
				// this object gets first and next 201, last 300.
				long next = batch.getNextId();
				long newNext = next + BATCH_SIZE;
				batch.setNextId(newNext);
				batch.save();

				this.setFirstId(next);
				this.setNextId(next);
				this.setLastId(newNext-1);
			}
			// Commits only when every step above finished; any exception leaves ok false, and the
			// transaction is rolled back if it was begun.
			ok = true;
			} finally {
				if (ok) {
					tran.commit();
				} else if (tran != null) {
					tran.rollback();
				}
			}
		}
	}


	public static LocalKeyGenerator __fromJSON(Object _json) {
		return fromJSON(_json);
	}
	/**
	 * Null input gives null; any other value must be a JsonObject or the cast throws
	 * ClassCastException. The result has no delegate, table or batch size and stays marked new.
	 */
	static LocalKeyGenerator fromJSON(Object _json) {
	 	LocalKeyGenerator _obj = null;
		if (_json == null) {
			_obj = null;
		} else {
			_obj = new LocalKeyGenerator();
			_obj._fromJSON((JsonObject)_json);
		}
		return _obj;
	}
	/**
	 * Writes the fields directly instead of through the setters, so no dirty flag is raised.
	 */
	void _fromJSON(JsonObject _json) {
		this.__firstId = _json.getLong("firstId");
		this.__lastId = _json.getLong("lastId");
		this.__nextId = _json.getLong("nextId");
		this.__remoteId = _json.getString("remoteId");
		this.__batchId = _json.getLong("batchId");
	}

	public static JsonObject __toJSON(LocalKeyGenerator _object) {
		return toJSON(_object);
	}
	static JsonObject toJSON(LocalKeyGenerator _object) {
		return toJSON(_object, false);
	}
	static JsonObject toJSON(LocalKeyGenerator _object, boolean __buildGraph) {
		return _object == null ? null : _object._toJSON(__buildGraph);
	}
	JsonObject _toJSON() {
		return _toJSON(false);
	}
	/**
	 * Uses the same keys _fromJSON reads, so a round trip keeps all five fields; the numeric
	 * fields are boxed as Long.
	 */
	JsonObject _toJSON(boolean __buildGraph) {
		JsonObject _json = new JsonObject();
		_json.put("firstId", new Long(this.getFirstId()));
		_json.put("lastId", new Long(this.getLastId()));
		_json.put("nextId", new Long(this.getNextId()));
		_json.put("remoteId", this.getRemoteId());
		_json.put("batchId", new Long(this.getBatchId()));
		return _json;
	}

                                              
	public static GenericList<LocalKeyGenerator> __fromJSONList(Object __array) {
		return fromJSONList(__array);
	}
	public static JsonArray __toJSONList(GenericList<LocalKeyGenerator> __array) {
		return toJSONList(__array);
	}
	/**
	 * Null gives null; each element is cast to JsonObject and converted through fromJSON, keeping
	 * array order.
	 */
	@SuppressWarnings("unchecked")
	static GenericList<LocalKeyGenerator> fromJSONList(Object __array) {
		JsonArray _array = (JsonArray)__array;
		GenericList<LocalKeyGenerator> _list = null;
		if (_array == null) {
			_list = null;
		} else {
			int _size = _array.size(); 
			_list = new GenericList<LocalKeyGenerator>(_size);
			for (Object item : _array) {
				_list.add(fromJSON((JsonObject)item));
			}
		}
		return _list;
	}
	static JsonArray toJSONList(GenericList<LocalKeyGenerator> _list) {
		return toJSONList(_list, false);
	}
	/**
	 * Null list gives null; each element goes through toJSON, so a null element becomes a null
	 * entry in the array.
	 */
	static JsonArray toJSONList(GenericList<LocalKeyGenerator> _list, boolean __buildGraph) {
		JsonArray array = null;
		if (_list == null) {
			array = null;
		} else {
			array = new JsonArray(_list.size());
			Iterator<LocalKeyGenerator> it = _list.iterator();
			while (it.hasNext()) {
				LocalKeyGenerator item = it.next();
				array.add(toJSON(item,__buildGraph));
			}
		}
		return array;
	}

}
