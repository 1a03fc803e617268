/*
 * Stores ID ranges (first, last and next ID, keyed by remoteId and batchId) in a configurable
 * table and hands out unique long IDs from them. Setters mark a record dirty only when a value
 * changes, and save() picks an insert or an update from the _isNew and _isDirty flags; bind,
 * copyAll and _fromJSON set fields directly and skip that tracking. generateId() throws
 * SynchronizeRequiredException until some row has nextId <= lastId. initSync() seeds two scope
 * rows with remoteId "." when the table is empty. Each database method gets a connection from the
 * DatabaseDelegate and releases it in a finally block.
 */
package com.sybase.sup.client.persistence;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonObject;
import com.sybase.afx.ulj.ResultUtil;
import com.sybase.afx.ulj.StatementUtil;
import com.sybase.collections.GenericList;
import com.sybase.persistence.CallbackHandler;
import com.sybase.persistence.ConnectionWrapper;
import com.sybase.persistence.DefaultCallbackHandler;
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
import java.util.Iterator;
import java.util.Map;

public class KeyGenerator {
	
	/**
	 * Lifecycle flags: _isNew until a row is inserted or read, _isDirty after a setter changes a
	 * value, _isDeleted after delete(); _toJSON encodes them in that priority order.
	 */
	protected boolean _isNew = true;
	protected boolean _isDirty = false;
	protected boolean _isDeleted = false;
	protected DatabaseDelegate DB_DELEGATE;
	protected String TABLE_NAME;
	/**
	 * Carried into every KeyGenerator this instance builds in _find, merge, findAll and initSync.
	 */
	protected long BATCH_SIZE;
	
	// map of existing key generators
	// key - pkgName
	protected static Map<String, KeyGenerator> kgMap = new HashMap<String, KeyGenerator>();
	
	/**
	 * Key into kgMap that delete, update and findAll use to borrow a registered generator's
	 * delegate when DB_DELEGATE is null.
	 */
	protected String PKG;
	
	// find kg
	public static KeyGenerator getInstance(String pkgName) {
		// Runs under the class lock and returns null when no generator is registered for pkgName.
		synchronized (KeyGenerator.class) {
			return kgMap.get(pkgName);
		}
	}
	
	// create new instance from params
	protected KeyGenerator(DatabaseDelegate delegate, String tableName, long batchSize)
	{
		DB_DELEGATE = delegate;
		TABLE_NAME = tableName;
		BATCH_SIZE = batchSize;

		// _init() runs last, so an overriding subclass sees these three fields set but its own
		// field initializers not yet run.
		_init();
	}

	/**
	 * Leaves DB_DELEGATE and TABLE_NAME null; fromJSON builds objects this way, and only delete,
	 * update and findAll recover a delegate, through PKG.
	 */
	public KeyGenerator()
	{
		_init();
	}
	
    public boolean isDirty() {
        return _isDirty;
    }
    
    /**
     * Lets merge force the update path in save() even when no setter changed a value.
     */
    public void setDirty(boolean isDirty)
    {
    	this._isDirty = isDirty;
    }

    public boolean isDeleted() {
        return _isDeleted;
    }

    public boolean isNew() {
        return _isNew;
    }

	// utility methods
	public KeyGeneratorPK _pk() {
        // A new key object is built on each call, so a key taken earlier does not follow later
        // setter changes.
        KeyGeneratorPK _key = new KeyGeneratorPK();
        _key.setRemoteId(getRemoteId());
        _key.setBatchId(getBatchId());
        return _key;
	}

	public String keyToString() {
	    return KeyGeneratorPK.toJSON(_pk()).toString();
	}

	public boolean equals(Object that) {
	    boolean _rt = false;
	    if (that instanceof KeyGenerator) {
	        Object _thatObject = that;
	        KeyGenerator thatEntity = (KeyGenerator)_thatObject;
	        if (thatEntity != null) {
	            KeyGeneratorPK _thisKey = _pk();
	            KeyGeneratorPK _thatKey = thatEntity._pk();
	            if ((_thisKey != null) && (_thatKey != null)) {
	                _rt = _thisKey.equals(_thatKey);
	            }
	        }
	    }
	    return _rt;
	}

	public int hashCode() {
	    return _pk().hashCode();
	}

	private long __firstId;

	/**
	 * Start of batch ID range.
	 */
	public long getFirstId() {
	    return __firstId;
	}

	/**
	 * Marks dirty only on an actual change; writing the same value leaves _isDirty as it was, so
	 * save() can skip the update.
	 */
	public void setFirstId(long value) {
	    if (__firstId != value) {
	        _isDirty = true;
	    }
	    __firstId = value;
	}

	private long __lastId;

	/**
	 * Last value of batch ID range.
	 */
	public long getLastId() {
	    return __lastId;
	}

	public void setLastId(long value) {
	    if (__lastId != value) {
	        _isDirty = true;
	    }
	    __lastId = value;
	}

	private long __nextId;

	/**
	 * Next unused ID from batch ID range.
	 */
	public long getNextId() {
	    return __nextId;
	}

	public void setNextId(long value) {
	    if (__nextId != value) {
	        _isDirty = true;
	    }
	    __nextId = value;
	}

	private String __remoteId;

	/**
	 * Remote ID of the key generator. A key generator whose remoteId is "."
	 * is a scope key generator.
	 */
	public String getRemoteId() {
	    return __remoteId;
	}

	public void setRemoteId(String value) {
	    // The first clause catches a switch between null and non-null; the second compares
	    // contents, so replacing a string with an equal one does not mark dirty.
	    if ((__remoteId == null) != (value == null) || value != null && !value.equals(__remoteId)) {
	        _isDirty = true;
	    }
	    __remoteId = value;
	}

	private long __batchId;

	/**
	 * Batch id.
	 */
	public long getBatchId() {
	    return __batchId;
	}

	public void setBatchId(long value) {
	    if (__batchId != value) {
	        _isDirty = true;
	    }
	    __batchId = value;
	}

	public void copyAll(KeyGenerator entity)
	{		
	    // Copies _isNew but not _isDirty or _isDeleted, and assigns fields directly so no dirty
	    // marking happens; callers set the flags they need afterwards.
	    _isNew = entity._isNew;
        
	    __firstId = entity.__firstId;

	    __lastId = entity.__lastId;

	    __nextId = entity.__nextId;

	    __remoteId = entity.__remoteId;

	    __batchId = entity.__batchId;
	}

	private static CallbackHandler _callbackHandler;

	public static void registerCallbackHandler(CallbackHandler handler) {
	    _callbackHandler = handler;
	}

	/**
	 * Installs a DefaultCallbackHandler on first access; the handler is static and shared by all
	 * generators.
	 */
	public static CallbackHandler getCallbackHandler() {
	    if (_callbackHandler == null) {
	        registerCallbackHandler(new DefaultCallbackHandler());
	    }
	    return _callbackHandler;
	}

	public void refresh() {
	    // A new object has no row yet, so nothing happens; otherwise load() throws
	    // ObjectNotFoundException if the row is gone, and unsaved local values are overwritten.
	    if (!_isNew) {
	        KeyGenerator ent = load(_pk());
	        copyAll(ent);
	        _isNew = false;
	        _isDirty = false;
	    }
	}

	private KeyGenerator _find(KeyGeneratorPK id, String sql, boolean findOs, boolean findNonPending) {
	    KeyGenerator _rt = null;

        ConnectionWrapper _conn = null;

	    try {
	        // The finally block releases the connection only if this acquire succeeded.
	        _conn = DB_DELEGATE.acquireDBReadConnection();

	        ManagedQuery query = ManagedQuery.prepare(_conn, sql);
	        try {
	        StatementWrapper ps = query.getStatement();
	        // Indexes 1 and 2 match the remote_id and batch_id placeholders in the caller's SQL.
	        StatementUtil.setString(_conn, ps, "remoteId", 1, id.getRemoteId());
	        StatementUtil.setLong(_conn, ps, "batchId", 2, id.getBatchId());
	        ResultSetWrapper _rs = null;

            _rs = ps.executeQuery();


	        int count = 0;

	        // Each row replaces _rt, so with several matching rows the last one read is returned;
	        // with no rows, null.
	        while (ResultUtil.next(_rs)) {

                _rt = new KeyGenerator(DB_DELEGATE, TABLE_NAME, BATCH_SIZE);
	            _rt.bind(_rs);

		        count++;
	        }
	        } finally {
	        query.close();
	        }
	    }

	    catch (PersistenceException ex) {
		    throw ex;
	    }
	    finally {
            if (_conn != null) {
	            DB_DELEGATE.releaseDBConnection();
            }
	    }

	    return _rt;
	}

	public KeyGenerator find(KeyGeneratorPK id) {
		// Serialized on the delegate so lookups through the same delegate do not interleave.
		synchronized (DB_DELEGATE) {
		    // Column order here must match the 1..5 indexes read in bind().
		    String sql = "select " +
		        "\"first_id\",\"last_id\",\"next_id\",\"remote_id\",\"batch_id\"" +
		        " from " + TABLE_NAME +
		        " where " + "\"remote_id\"" + "=? and " + "\"batch_id\"" + "=?";
		    return _find(id, sql, false, false);
		}
	}

	protected void bind(ResultSetWrapper rs)
	{
		    __firstId = ResultUtil.getLong(rs, "firstId", 1);

		    __lastId = ResultUtil.getLong(rs, "lastId", 2);

		    __nextId = ResultUtil.getLong(rs, "nextId", 3);

		    __remoteId = ResultUtil.getString(rs, "remoteId", 4);

		    __batchId = ResultUtil.getLong(rs, "batchId", 5);

		// A bound object mirrors a stored row, so it is neither new nor dirty.
		_isNew = false;
	    _isDirty = false;
	}

	public KeyGenerator load(KeyGeneratorPK id)
	{
	    KeyGenerator _ent = find(id);
	    if (_ent == null) {
	        throw new ObjectNotFoundException();
	    }
	    return _ent;
	}

	public void save() {
	    // New objects are inserted, existing ones are written only when dirty, and otherwise
	    // nothing is sent to the database.
	    if (_isNew) {
	        create();
	    } else if (_isDirty) {
	        update();
	    }
	}

	/**
	 * Merge the entity into the store
	 */
	public KeyGenerator merge(KeyGenerator entity)
	{
	    // Looks up the stored row by the source's key; copyAll then copies the source's _isNew
	    // too, so save() inserts when the source is new and updates otherwise, whether or not a
	    // row was found.
	    KeyGenerator ent = find(entity._pk());
	    if (ent == null) {
	        ent = new KeyGenerator(DB_DELEGATE, TABLE_NAME, BATCH_SIZE);
	    }
	    ent.copyAll(entity);
	    ent.setDirty(true);
	    ent.save();
	    return ent;
	}

	private void createBySQL(ConnectionWrapper _conn, String sql, KeyGenerator __theObject) throws Exception {
	    ManagedStatement managedStatement = ManagedStatement.prepare(_conn, sql);
	    StatementWrapper ps = managedStatement.getStatement();
	    // Indexes 1..5 follow the column list of the insert built in create().
	    StatementUtil.setLong(_conn, ps, "firstId", 1, __theObject.getFirstId());

	    StatementUtil.setLong(_conn, ps, "lastId", 2, __theObject.getLastId());

	    StatementUtil.setLong(_conn, ps, "nextId", 3, __theObject.getNextId());

	    StatementUtil.setString(_conn, ps, "remoteId", 4, __theObject.getRemoteId());

	    StatementUtil.setLong(_conn, ps, "batchId", 5, __theObject.getBatchId());

	    managedStatement.execute();
	    managedStatement.close();
	}

	public void create() {
	    ConnectionWrapper _conn = null;
	    try {
		_conn = DB_DELEGATE.acquireDBWriteConnection();

		createBySQL(_conn,
		"insert " +
			TABLE_NAME + " (" +
				"\"first_id\",\"last_id\",\"next_id\",\"remote_id\",\"batch_id\"" +
	    ") values (" + "?,?,?,?,?" + ')',
	    this);

	    _isNew = false;
	    _isDeleted = false;
	    _isDirty = false;
	    } catch (Exception ex) {
		// Any failure, checked or unchecked, surfaces as PersistenceException with the cause
		// attached, and the flags keep their earlier values.
		throw new PersistenceException(ex.toString(), ex);
	    } finally {
		  if (_conn != null) {
		DB_DELEGATE.releaseDBConnection();
		  }
	    }
	}

	public void delete() {
	    // Falls back to the delegate of the generator registered under PKG.
	    if (DB_DELEGATE == null) {
	        DB_DELEGATE = KeyGenerator.getInstance(PKG).DB_DELEGATE;
	    }

	    ConnectionWrapper _conn = null;
	    try {

	        _conn = DB_DELEGATE.acquireDBWriteConnection();

		// The row is identified by both key columns, so only the row for this exact remoteId and
		// batchId is removed.
		String delSql = "delete " + TABLE_NAME +
	        " where " + "\"remote_id\"" + "=? and " + "\"batch_id\"" + "=?";

            ManagedStatement deleteStatement = ManagedStatement.prepare(_conn, delSql);
	    StatementWrapper ps1 = deleteStatement.getStatement();
	    StatementUtil.setString(_conn, ps1, "remoteId", 1, getRemoteId());
	    StatementUtil.setLong(_conn, ps1, "batchId", 2, getBatchId());
	    deleteStatement.execute();
	    deleteStatement.close();

	    _isNew = false;
	    // _isDirty is left as it was, so _toJSON still reports 'U' rather than 'D' for an object
	    // that was dirty.
	    _isDeleted = true;

	} catch (PersistenceException ex) {
	    throw ex;
	} finally {
	    if (_conn != null) {
		DB_DELEGATE.releaseDBConnection();
	    }
	}
	}

	public void update() {
        if (DB_DELEGATE == null) {
            DB_DELEGATE = KeyGenerator.getInstance(PKG).DB_DELEGATE;
        }
	        ConnectionWrapper _conn = null;
	        try {
	            _conn = DB_DELEGATE.acquireDBWriteConnection();
            // Only the three range columns change; remote_id and batch_id locate the row, so a key
            // changed through setters targets a different row.
            String updateSql = "update " + TABLE_NAME +
                     " set " +
                        "\"first_id\"" + "=?," +
                        "\"last_id\"" + "=?," +
                        "\"next_id\"" + "=?" +
                        " where " + "\"remote_id\"" + "=? and " + "\"batch_id\"" + "=?";
            ManagedStatement managedStatement = ManagedStatement.prepare(_conn, updateSql);
            StatementWrapper ps = managedStatement.getStatement();
            // The pre-incremented offset yields indexes 1..5 in the order of the placeholders
            // above.
            int offset = 0;

            StatementUtil.setLong(_conn, ps, "firstId", ++offset, getFirstId());

            StatementUtil.setLong(_conn, ps, "lastId", ++offset, getLastId());

            StatementUtil.setLong(_conn, ps, "nextId", ++offset, getNextId());

            StatementUtil.setString(_conn, ps, "remoteId", ++offset, getRemoteId());

            StatementUtil.setLong(_conn, ps, "batchId", ++offset, getBatchId());

	    managedStatement.execute();
		    managedStatement.close();

		    _isNew = false;
	            _isDirty = false;
   		    _isDeleted = false;

	        } catch (PersistenceException ex) {
	            throw ex;
	        } finally {
	            if (_conn != null) {
	                DB_DELEGATE.releaseDBConnection();
	            }
	        }
	}

	public GenericList<KeyGenerator> findAll(int skip, int take) {
	    if (DB_DELEGATE == null) {
	        DB_DELEGATE = KeyGenerator.getInstance(PKG).DB_DELEGATE;
	    }

	    ConnectionWrapper _conn = null;
	    try {
	    	// acquire connection
	        _conn = DB_DELEGATE.acquireDBReadConnection();

            GenericList<KeyGenerator> result = new GenericList<KeyGenerator>();

            try {
            	// find all query
                String _selectSQL = "select x.\"first_id\",x.\"last_id\",x.\"next_id\",x.\"remote_id\",x.\"batch_id\""+
                " from " + TABLE_NAME + " x order by x.\"first_id\"";
                // skip and take go to the query for paging; ordering by first_id makes generateId
                // and initSync see the lowest range first.
                ManagedQuery query = ManagedQuery.prepare(_conn, _selectSQL, skip, take);
                try {
                query.getStatement();

                ResultSetWrapper resultSet = query.execute();
                int count = 0;
                // iterate through result set
                while (ResultUtil.next(resultSet)) {

                	// create key generator
                    KeyGenerator entity = new KeyGenerator(DB_DELEGATE, TABLE_NAME, BATCH_SIZE);

                    entity.bind(resultSet);

                    count++;

                    result.add(entity);
                }
                } finally {
                query.close();
                }
            } catch (PersistenceException ex) {
                throw ex;
            }

            return result;
	        // release connection
	    } finally {
	        if (_conn != null) {
	        	DB_DELEGATE.releaseDBConnection();
	        }
	    }
	}

	public GenericList<KeyGenerator> findAll() {
	    // 999999 is the take limit, so at most that many rows come back.
	    return findAll(0, 999999);
	}

	public long generateId() {
	    KeyGenerator item;

	    long next;
	    long last;
	    
	    // Holds a write connection across the read and the update of the chosen row.
	    DB_DELEGATE.acquireDBWriteConnection();
	    try {
		    GenericList<KeyGenerator> list = findAll();
		    Iterator<KeyGenerator> it = list.iterator();
		    while (it.hasNext()) {
		        item = it.next();
		        last = item.getLastId();
		        next = item.getNextId();
		        // Exhausted ranges are skipped; a freshly seeded scope row (lastId -1, nextId 0)
		        // is skipped because 0 > -1.
		        if (next > last) {
		            continue;
		        }
		        // For first 100, last 199, next 150 this stores 151 and returns 150; at next 199
		        // it returns 199 and stores 200, which exhausts the range.
		        item.setNextId(1 + next);
		        item.update();
		        return next;
		    }
		    // Reached when the table is empty or every range is exhausted.
		    throw new SynchronizeRequiredException(
		        "Illegal key generator status: the key generator must be populated first.");
	    } finally {
	    	DB_DELEGATE.releaseDBConnection();
	    }
	}

	/**
	 * Creates the scope key generators when none exist, otherwise checks
	 * whether the first key generator has run out of IDs.
	 *
	 * @return true if a new batch of IDs is needed.
	 */
	public boolean initSync() {
		LocalTransaction _tran = null;
		
    	// acquire connection during synchronize operations
	    DB_DELEGATE.acquireDBWriteConnection();
	    boolean ok = false;
	    try {
	    	// acquire connection and begin transaction
	        _tran = DB_DELEGATE.acquireDBWriteConnection().beginTransaction();
	        GenericList<KeyGenerator> list = findAll();
	        int size = list.size();
	        // Two scope rows with batchIds 1 and 2 are created with lastId -1 and firstId and
	        // nextId left at 0, and true signals that a batch of IDs is needed.
	        if (size == 0) {
	        	// initialize the two scope key generators
	            KeyGenerator batch = new KeyGenerator(DB_DELEGATE, TABLE_NAME, BATCH_SIZE);
	            batch.setRemoteId(".");
	            batch.setBatchId(1);
	            batch.setLastId(-1);
	            batch.create();

	            batch = new KeyGenerator(DB_DELEGATE, TABLE_NAME, BATCH_SIZE);
	            batch.setRemoteId(".");
	            batch.setBatchId(2);
	            batch.setLastId(-1);
	            batch.create();
	            ok = true;
	            return true;
	        }

	        // with four key generators, delete those that were never populated
	        if (size == 4) {
	            Iterator<KeyGenerator> it = list.iterator();
	            while (it.hasNext()) {
	                KeyGenerator item = it.next();
	                if (item.getLastId() == -1) {
	                    item.delete();
	                }

	            }
	            list = findAll();
	        }

	        // The row with the lowest first_id decides the result.
	        KeyGenerator batch = list.item(0);
	        ok = true;
	        long last = batch.getLastId();
	        long next = batch.getNextId();
	        // Example: a seeded row (last -1) gives true; last 199 with next 200 gives true; last
	        // 199 with next 150 gives false.
	        return last == -1 || next > last;
	    } finally {
	        try {
	            // ok is set only on paths that reach a return, so an exception rolls back; the
	            // connection is released even if commit or rollback throws.
	            if (ok) {
	                _tran.commit();
	            } else if (_tran != null) {
	                _tran.rollback();
	            }
	        } finally {
	        	DB_DELEGATE.releaseDBConnection();
	        }
	    }
	}

	public GenericList<LogRecord> getLogRecords() {
	    return null;
	}

	public static KeyGenerator __fromJSON(Object _json) {
	    return KeyGenerator.fromJSON(_json);
	}

	static KeyGenerator fromJSON(Object _json) {
	    KeyGenerator _obj;
	    if (_json == null) {
	        _obj = null;
	    } else {
	        _obj = new KeyGenerator();
	        _obj._fromJSON((JsonObject)_json);
	    }
	    return _obj;
	}

	void _fromJSON(JsonObject _json) {
	    __firstId = _json.getLong("firstId");
	    __lastId = _json.getLong("lastId");
	    __nextId = _json.getLong("nextId");
	    __remoteId = _json.getString("remoteId");
	    __batchId = _json.getLong("batchId");

	    // "_op" maps C to new, U to dirty and D to deleted; any other value leaves all three flags
	    // false.
	    char op = _json.getChar("_op");
	    _isNew = op == 'C';
	    _isDirty = op == 'U';
	    _isDeleted = op == 'D';
	}

	public static JsonObject __toJSON(KeyGenerator _object) {
	    return KeyGenerator.toJSON(_object);
	}

	static JsonObject toJSON(KeyGenerator _object) {
	    return KeyGenerator.toJSON(_object, false);
	}

	static JsonObject toJSON(KeyGenerator _object, boolean __buildGraph) {
	    return _object == null ? null : _object._toJSON(__buildGraph);
	}

	JsonObject _toJSON() {
	    return _toJSON(false);
	}

	JsonObject _toJSON(boolean __buildGraph) {
	    JsonObject _json = new JsonObject();
	    _json.put("firstId", new Long(getFirstId()));
	    _json.put("lastId", new Long(getLastId()));
	    _json.put("nextId", new Long(getNextId()));
	    _json.put("remoteId", getRemoteId());
	    _json.put("batchId", new Long(getBatchId()));

	    // Flags are tested in priority order, so an object both new and dirty is sent as 'C' and
	    // comes back from _fromJSON as new only.
	    char op = 'N';
	    if (isNew()) {
	        op = 'C';
	    } else if (isDirty()) {
	        op = 'U';
	    } else if (isDeleted()) {
	        op = 'D';
	    }

	    _json.put("_op", op);
	    return _json;
	}

	public static GenericList<KeyGenerator> __fromJSONList(Object __array) {
	    return KeyGenerator.fromJSONList(__array);
	}

	public static JsonArray __toJSONList(GenericList<KeyGenerator> __array) {
	    return KeyGenerator.toJSONList(__array);
	}

	/**
	 * A null array gives a null list; each element is cast to JsonObject, and null elements become
	 * null entries.
	 */
	static GenericList<KeyGenerator> fromJSONList(Object __array) {
	    GenericList<KeyGenerator> _list;

	    JsonArray _array = (JsonArray)__array;

	    if (_array == null) {
	        _list = null;
	    } else {
	        int _size = _array.size();

	        _list = new GenericList<KeyGenerator>(_size);

	        for (Object element : _array) {
	            _list.add(KeyGenerator.fromJSON((JsonObject)element));
	        }
	    }

	    return _list;
	}

	static JsonArray toJSONList(GenericList<KeyGenerator> _list) {
	    return KeyGenerator.toJSONList(_list, false);
	}

	/**
	 * Keeps the input order; a null list gives null, and null elements become null entries.
	 */
	static JsonArray toJSONList(GenericList<KeyGenerator> _list, boolean __buildGraph) {
	    JsonArray array = null;

	    if ( _list == null ) {
	        array = null;
	    } else {
	        array = new JsonArray(_list.size());

	        Iterator<KeyGenerator> it = _list.iterator();

	        while ( it.hasNext() ) {
	            KeyGenerator element = it.next();
	            array.add( KeyGenerator.toJSON(element, __buildGraph));
	        }
	    }

	    return array;
	}

	/**
	 * Hook called by both constructors before any other use of the object.
	 */
	protected void _init() {
		// DO NOT implement anything here
	}
}
