/*
 * Keeps ranges of surrogate keys as entity rows and hands out keys from them one at a time. Rows
 * live in a main table, with original-state copies in a companion table named with an "_os"
 * suffix. find, findOs and i_getDownloadState share _find, which binds each row and picks a
 * pending or non-pending version. generateSurrogateKey takes the next key from the first batch in
 * first_id order that still has one. initSync prepares or checks the batches and reports whether a
 * sync is needed before keys can be issued. The JSON helpers convert entities to and from
 * JsonObject, using an "_op" code.
 */
package com.sybase.sup.client.persistence;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonObject;
import com.sybase.afx.ulj.ResultUtil;
import com.sybase.afx.ulj.StatementUtil;
import com.sybase.collections.GenericList;
import com.sybase.persistence.AbstractEntity;
import com.sybase.persistence.ConnectionWrapper;
import com.sybase.persistence.LocalTransaction;
import com.sybase.persistence.LogRecord;
import com.sybase.persistence.ManagedQuery;
import com.sybase.persistence.ObjectNotFoundException;
import com.sybase.persistence.PersistenceException;
import com.sybase.persistence.ResultSetWrapper;
import com.sybase.persistence.StatementWrapper;
import com.sybase.persistence.SynchronizeRequiredException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Persistent class for key generator entities.
 */
public class MbsKeyGenerator extends AbstractEntity
{
	/** This map associates a persistent package name with a corresponding key generator */
	protected static Map<String,MbsKeyGenerator> kgMap = new HashMap<String,MbsKeyGenerator>();

	// package specific information
	/** Package name used to look up the registered key generator */
	protected String PKG;

	/** Database delegate used for connections and locking */
	protected DatabaseDelegate DB_DELEGATE;
	/** Name of the table holding the key generator rows */
	protected String TABLE_NAME;
	/** Batch size handed on to newly created generators */
	protected long BATCH_SIZE;
	
	/**
	 * Returns the generator registered for a package name, or null when none is registered; the
	 * map is read under the class lock. findAll falls back to this lookup when its own delegate is
	 * null.
	 */
	public static MbsKeyGenerator getInstance (String pkg)
	{
		synchronized (MbsKeyGenerator.class)
		{
			return kgMap.get(pkg);
		}
	}
	
    /**
     * Used when no class metadata is available, so that new rows read and write the same table
     * through the same delegate as their creator.
     */
    protected MbsKeyGenerator (DatabaseDelegate delegate, String table, long batchSize)
    {
        DB_DELEGATE = delegate;
        TABLE_NAME = table;
        BATCH_SIZE = batchSize;
        _init();
    }
	
	public MbsKeyGenerator()
	{
		_init ();
	}
	
	/**
	 * Called from both constructors and empty here; an override in a subclass runs before that
	 * subclass's own field initializers.
	 */
	protected void _init ()
	{
	}

	/**
	 * The composite key is remoteId plus batchId; the lookup queries bind them as parameters 1 and
	 * 2 in that order.
	 */
	@Override
	public KeyGeneratorPK i_pk ()
	{
		final KeyGeneratorPK _key = new KeyGeneratorPK ();
		_key.setRemoteId (getRemoteId ());
		_key.setBatchId (getBatchId ());
		return _key;
	}
	
	@Override
	public String keyToString()
	{
		return KeyGeneratorPK.toJSON(i_pk()).toString();
	}

	public long getFirstId ()
	{
		return __firstId;
	}

	/**
	 * Like the other setters, this marks the entity dirty only when the value actually changes, so
	 * save() skips the update for unchanged values.
	 */
	public void setFirstId (long value)
	{
		if (__firstId != value)
			_isDirty = true;
		__firstId = value;
	}
	private long __firstId;

	public long getLastId ()
	{
		return __lastId;
	}

	public void setLastId (long value)
	{
		if (__lastId != value)
			_isDirty = true;
		__lastId = value;
	}
	private long __lastId;

	public long getNextId ()
	{
		return __nextId;
	}

	public void setNextId (long value)
	{
		if (__nextId != value)
			_isDirty = true;
		__nextId = value;
	}
	private long __nextId;

	public String getRemoteId ()
	{
		return __remoteId;
	}

	public void setRemoteId (String value)
	{
		// Marks the entity dirty when exactly one side is null, or when both are non-null and
		// differ. For example, null to "." is dirty, while "." to "." and null to null are not.
		if ((__remoteId == null) != (value == null) || value != null && !value.equals (__remoteId))
			_isDirty = true;
		__remoteId = value;
	}
	private String __remoteId;

	public long getBatchId ()
	{
		return __batchId;
	}

	public void setBatchId (long value)
	{
		if (__batchId != value)
			_isDirty = true;
		__batchId = value;
	}
	private long __batchId;

    public long getSubmitId()
    {
        return __submitId;
    }

    public void setSubmitId(long value)
    {
        if (__submitId != value)
            _isDirty = true;
        __submitId = value;
    }
    private long __submitId;
    
    /**
     * Set only on entities that _find reads from the original-state table.
     */
    private boolean __isOsEntity;
    		
	/**
	 * Copies every persisted column value plus _isNew, but not _isDirty or __isOsEntity. bind uses
	 * it for the original-state snapshot, and merge uses it to overwrite the target.
	 */
	public void copyAll (MbsKeyGenerator entity)
	{
		_isNew = entity._isNew;
		__firstId = entity.__firstId;
		__lastId = entity.__lastId;
		__nextId = entity.__nextId;
		__submitId = entity.__submitId;
		__pending = entity.__pending;
		__pendingChange = entity.__pendingChange;
		__replayPending = entity.__replayPending;
		__replayFailure = entity.__replayFailure;
		__remoteId = entity.__remoteId;
		__batchId = entity.__batchId;
		__replayCounter = entity.__replayCounter;
		__disableSubmit = entity.__disableSubmit;
	}

	/**
	 * Callers sort the rows by pending ascending, so non-pending rows come first. With
	 * findNonPending it returns the first non-pending row, or null if every row is pending.
	 * Otherwise it returns the first pending row, or the last row read when none is pending, or
	 * null when nothing matches. For example, rows [non-pending A, pending B] make find return B
	 * and i_getDownloadState return A.
	 */
	private MbsKeyGenerator _find (final KeyGeneratorPK id, final String sql, final boolean findOs, final boolean findNonPending)
	{
		// no need to lock here as the callers already hold the lock
		ConnectionWrapper _conn = null;
		ManagedQuery query = null;
		try
		{
			_conn = DB_DELEGATE.acquireDBReadConnection ();
			MbsKeyGenerator _rt = null;
			query = ManagedQuery.prepare (_conn, sql);
			StatementWrapper ps = query.getStatement();
			StatementUtil.setString (_conn, ps, "remoteId", 1, id.getRemoteId ());
			StatementUtil.setLong (_conn, ps, "batchId", 2, id.getBatchId ());
			ResultSetWrapper _rs = ps.executeQuery ();
			int count = 0;
			while (ResultUtil.next (_rs))
			{
				// With class metadata the entity delegate builds the instance; otherwise a plain
				// instance inherits this generator's delegate, table and batch size.
				if (getClassMetaData() != null)
				{
					_rt = (MbsKeyGenerator) getEntityDelegate().newEntity();
				}
				else
				{
					_rt = new MbsKeyGenerator (DB_DELEGATE, TABLE_NAME, BATCH_SIZE);
				}
				_rt.bind(_rs);
				count++;
				// Rows from the _os table are forced to non-pending, so a findOs lookup returns
				// the last matching row.
				if (findOs)
				{
					_rt.__isOsEntity = true;
					// rows from the original state table are never pending
					_rt.__pending = false;
				}
				if (findNonPending)
				{
					// we are looking for a non-pending version of the entity.
					if (!_rt.isPending ())
					{
						return _rt;
					}
					else
					{
						_rt = null;
					}
				}
				else
				{
				    // we are just looking for an Entity.
					if (_rt.isPending ())
					{
						return _rt;
					}
				}
			}
			return _rt;
		}
		catch (PersistenceException ex)
		{
			throw ex;
		}
		finally
		{
			// The query is closed before the connection is released, and the release happens only
			// if acquiring the connection succeeded.
			if (query != null)
				query.close();
			if (_conn != null)
				DB_DELEGATE.releaseDBConnection ();
		}
	}

	/**
	 * Holds the delegate lock around the query because _find takes no lock of its own.
	 */
	public MbsKeyGenerator find (final KeyGeneratorPK id)
	{
		// lock on the database delegate for the lookup
		synchronized (DB_DELEGATE)
		{
			String sql ="select \"first_id\",\"last_id\",\"next_id\",\"submit_id\",\"pending\",\"_pc\",\"_rp\",\"_rf\",\"remote_id\",\"batch_id\",\"_rc\",\"_ds\" from " + TABLE_NAME + " where \"remote_id\"=? and \"batch_id\"=? "+ " order by \"pending\"";
			return _find (id, sql, false, false);
		}
	}

	/**
	 * Same lookup as find, but against the original-state table.
	 */
	private MbsKeyGenerator findOs (final KeyGeneratorPK id)
	{
		// lock on the database delegate for the lookup
		synchronized (DB_DELEGATE)
		{
			String sql ="select \"first_id\",\"last_id\",\"next_id\",\"submit_id\",\"pending\",\"_pc\",\"_rp\",\"_rf\",\"remote_id\",\"batch_id\",\"_rc\",\"_ds\" from " + TABLE_NAME + "_os where \"remote_id\"=? and \"batch_id\"=? "+ " order by \"pending\"";
			return _find (id, sql, true, false);
		}
	}

	/**
	 * Returns the non-pending row for this entity's key, which is the last downloaded version.
	 * Returns null when only a pending row exists.
	 */
	@Override
	public AbstractEntity i_getDownloadState ()
	{
        // lock on the database delegate for the lookup
        synchronized (DB_DELEGATE)
        {
            String sql ="select \"first_id\",\"last_id\",\"next_id\",\"submit_id\",\"pending\",\"_pc\",\"_rp\",\"_rf\",\"remote_id\",\"batch_id\",\"_rc\",\"_ds\" from " + TABLE_NAME + " where \"remote_id\"=? and \"batch_id\"=? "+ " order by \"pending\"";
            return _find (i_pk (), sql, false, true);
        }
	}

	@Override
	public AbstractEntity i_getOriginalState ()
	{
        // Loads only when the cached state is not yet valid: a pending entity reads its copy from
        // the _os table, and a non-pending one stores null.
        if (! _originalStateValid)
            i_setOriginalState( __pending ? findOs( i_pk() ) : null);
        return _originalState;
	}

	/**
	 * Reads twelve columns by position, starting at 1. The select lists in find, findOs,
	 * i_getDownloadState and findAll must keep exactly this column order. The entity is marked
	 * neither new nor dirty after binding.
	 */
	protected void bind (ResultSetWrapper rs)
	{
	    int readPos = 1;
		__firstId = ResultUtil.getLong (rs, "firstId", readPos++);
		__lastId = ResultUtil.getLong (rs, "lastId", readPos++);
		__nextId = ResultUtil.getLong (rs, "nextId", readPos++);
		__submitId = ResultUtil.getLong (rs, "submitId", readPos++);
		__pending = ResultUtil.getBoolean (rs, "pending", readPos++);
		__pendingChange = ResultUtil.getChar (rs, "pendingChange", readPos++);
		__replayPending = ResultUtil.getLong (rs, "replayPending", readPos++);
		__replayFailure = ResultUtil.getLong (rs, "replayFailure", readPos++);
		__remoteId = ResultUtil.getString (rs, "remoteId", readPos++);
		__batchId = ResultUtil.getLong (rs, "batchId", readPos++);
		__replayCounter = ResultUtil.getLong (rs, "replayCounter", readPos++);
		__disableSubmit = ResultUtil.getBoolean (rs, "disableSubmit", readPos++);
		
		_isNew = false;
		_isDirty = false;

		if (isPending ())
		{
			// pending objects have no original state here
			i_setOriginalState(null);
			// original state is loaded lazily from the _os table
			setOriginalStateValid (false);
		}
		else
		{
			// non pending objects save their original values for original state
			MbsKeyGenerator offlineState = (MbsKeyGenerator) getEntityDelegate().newEntity();
			offlineState.copyAll(this);
			i_setOriginalState(offlineState);
		}
	}

	/**
	 * Same as find, except that a missing row raises ObjectNotFoundException instead of returning
	 * null.
	 */
	public MbsKeyGenerator load (final KeyGeneratorPK id)
	{
		MbsKeyGenerator _ent = find (id);
		if (_ent == null)
			throw new ObjectNotFoundException ();
		return _ent;
	}

	/**
	 * New entities are inserted and dirty ones updated; a clean, existing entity causes no write.
	 */
	@Override
	public void save ()
	{
		if (_isNew)
		{
			create ();
		}
		else if (_isDirty)
		{
			update ();
		}
	}

	/**
	 * Writes the given entity's values onto the stored row with the same key, or onto a fresh
	 * instance when none exists. Because copyAll carries _isNew across, save() creates or updates
	 * according to the source's flag. setDirty(true) forces an update even when no value differs.
	 */
	public MbsKeyGenerator merge (final MbsKeyGenerator entity)
	{
		MbsKeyGenerator ent = find (entity.i_pk ());
		if(ent == null)
		{
			if (getClassMetaData() != null)
			{
				ent = (MbsKeyGenerator) getEntityDelegate().newEntity();
			}
			else
			{
				ent = new MbsKeyGenerator (DB_DELEGATE, TABLE_NAME, BATCH_SIZE);
			}
		}
		ent.copyAll (entity);
		ent.setDirty (true);
		ent.save ();
		return ent;
	}

	public GenericList<MbsKeyGenerator> findAll (int skip, int take)
	{
        // Falls back to the delegate of the generator registered under PKG, which must exist or
        // this throws.
        if (DB_DELEGATE == null)
            DB_DELEGATE = MbsKeyGenerator.getInstance( PKG ).DB_DELEGATE;
		ConnectionWrapper _conn = null;
		ManagedQuery query = null;
		try
		{
			_conn = DB_DELEGATE.acquireDBReadConnection ();
			GenericList<MbsKeyGenerator> result = new GenericList<MbsKeyGenerator>();
			try
			{
				// Keeps a main-table row only if it is pending or has no _os copy, so each key
				// appears in its current form. Rows are ordered by first_id, and skip and take
				// page the result.
				String _selectSQL = "select x.\"first_id\",x.\"last_id\",x.\"next_id\",x.\"submit_id\",x.\"pending\",x.\"_pc\",x.\"_rp\",x.\"_rf\",x.\"remote_id\",x.\"batch_id\",x.\"_rc\",x.\"_ds\" from \"" + TABLE_NAME + "\" x " + "where (((x.\"pending\" = 1 or not exists (select x_os.\"remote_id\" from \"" + TABLE_NAME + "_os\" x_os where x_os.\"remote_id\" = x.\"remote_id\" and x_os.\"batch_id\" = x.\"batch_id\")))) order by x.\"first_id\"";
				query = ManagedQuery.prepare (_conn, _selectSQL, skip, take);
				query.getStatement();
				ResultSetWrapper rs = query.execute ();
				int count = 0;
				while (ResultUtil.next (rs))
				{
		            MbsKeyGenerator entity = (MbsKeyGenerator) getEntityDelegate().newEntity();
					entity.bind(rs);
					count++;
					result.add(entity);
				}
				return result;
			}
			catch (PersistenceException ex)
			{
				throw ex;
			}
		}
		finally
		{
			if (query != null)
				query.close();
			if (_conn != null)
				DB_DELEGATE.releaseDBConnection ();
		}
	}

	public GenericList<MbsKeyGenerator> findAll ()
	{
		// Skip 0 and take Integer.MAX_VALUE return every row.
		return findAll (0, Integer.MAX_VALUE);
	}

	/**
	 * The write connection is held across the search and the update so that one key is not handed
	 * out twice. For example, with lastId 100 and nextId 99, the first call returns 99 and stores
	 * 100. The second call returns 100 and stores 101, and since 100 equals lastId the batch is
	 * submitted. Later calls skip that batch because nextId now exceeds lastId.
	 */
	public long generateSurrogateKey ()
	{
		long newKey = -1;
		// critical section: hold the write connection while handing out a key
		DB_DELEGATE.acquireDBWriteConnection ();
		try
		{
			GenericList<MbsKeyGenerator> __list = findAll ();
			for (Iterator<MbsKeyGenerator> i = __list.iterator (); i.hasNext ();)
			{
				MbsKeyGenerator __o = i.next ();
				long last = __o.getLastId ();
				long next = __o.getNextId ();
				if (next <= last)
				{
					newKey = next;
					__o.setNextId (next + 1);
					__o.update ();
					if (newKey == last)
					{
						// the batch is used up
						__o.submitPending ();
					}
					return newKey;
				}
			}
			// Reached when no batch has a key left, including when the table is empty.
			throw new SynchronizeRequiredException ("Illegal key generator status: the key generator must be populated first.");
		}
		finally
		{
			DB_DELEGATE.releaseDBConnection ();
		}
	}

	/**
	 * Returns true when the batches must be filled by a sync. The transaction commits only once
	 * doCommit is set, so an exception before that point rolls it back.
	 */
	public boolean initSync ()
	{
		boolean needSync = false;
		
		DB_DELEGATE.acquireDBWriteConnection ();
		LocalTransaction _tran = null;
		boolean doCommit = false;
		try
		{
			_tran = DB_DELEGATE.acquireDBWriteConnection().beginTransaction();

			// an empty list means a new database; four entries include leftover empty batches
			GenericList<MbsKeyGenerator> list = findAll ();
			int size = list.size();
			// An empty table gets two placeholder batches with remoteId "." and batch ids 1 and 2.
			// Their lastId of -1 marks them as holding no keys. This is committed, and the method
			// reports that a sync is needed.
			if (size == 0) // brand new database
			{
				MbsKeyGenerator _firstBatch;
				if (getClassMetaData() != null)
				{
					_firstBatch = (MbsKeyGenerator) getEntityDelegate().newEntity();
				}
				else
				{
					_firstBatch = new MbsKeyGenerator (DB_DELEGATE, TABLE_NAME, BATCH_SIZE);
				}
				_firstBatch.setRemoteId (".");
				_firstBatch.setBatchId (1);
				_firstBatch.setLastId (-1);
				_firstBatch.create ();
				MbsKeyGenerator _secondBatch;
				if (getClassMetaData() != null)
				{
					_secondBatch = (MbsKeyGenerator) getEntityDelegate().newEntity();
				}
				else
				{
					_secondBatch = new MbsKeyGenerator (DB_DELEGATE, TABLE_NAME, BATCH_SIZE);
				}
				_secondBatch.setRemoteId (".");
				_secondBatch.setBatchId (2);
				_secondBatch.setLastId (-1);
				_secondBatch.create ();
				// make sure transaction commits
				doCommit = true;
				// a sync is needed to fill the batches
				needSync = true;
				// we are done
				return needSync;
			}
			else if (size == 4)
			{
				// With four batches present, the ones still marked empty (lastId -1) are deleted
				// and the list is re-read, leaving the filled ones.
				for(Iterator<MbsKeyGenerator> i=list.iterator(); i.hasNext(); )
				{
					MbsKeyGenerator item = i.next();
					if(item.getLastId() == -1)
					{
						item.delete();
					}
				}
				// re-get list after deleting empty batches
				list = findAll ();
			}
			
			// The first batch in first_id order decides the result.
			MbsKeyGenerator batch = list.item(0);

			// if we have managed to get this far then the transaction can commit
			doCommit = true;

			// now grab the range
			long last = batch.getLastId ();
			long next = batch.getNextId ();
			// For example, lastId -1 means the batch was never filled, and nextId 101 with lastId
			// 100 means it is used up; both require a sync. nextId 50 with lastId 100 does not.
			if (last == -1 || next > last) // if empty batch then we need to top up
			{
                needSync = true;
			}
		}
        finally
        {
            // The commit or rollback sits in its own try so that the connection is released even
            // if the commit fails.
            try
            {
                if (doCommit)
                    _tran.commit();
                else if (_tran != null)
                    _tran.rollback();
            }
            finally
            {
                DB_DELEGATE.releaseDBConnection();
            }
        }
		return needSync;
	}

	/**
	 * No log records are kept for this entity, so callers get null rather than a list.
	 */
	public GenericList<LogRecord> getLogRecords ()
	{
		return null;
	}
	
	/**
	 * Public entry points such as this and __toJSON only forward to the package-private or private
	 * converters.
	 */
	public static MbsKeyGenerator __fromJSON (final Object _json)
	{
		return fromJSON (_json);
	}

	static MbsKeyGenerator fromJSON (final Object _json)
	{
		MbsKeyGenerator _obj;
		// A null input yields null. Any other value is cast to JsonObject and loaded into an
		// instance made with the no-argument constructor, which leaves the delegate and table
		// unset.
		if (_json == null)
		{
			_obj = null;
		}
		else
		{
			_obj = new MbsKeyGenerator ();
			_obj._fromJSON ((JsonObject) _json);
		}
		return _obj;
	}

	private void _fromJSON (final JsonObject _json)
	{
		// ordinary and key fields
		__firstId = _json.getLong ("firstId");
		__lastId = _json.getLong ("lastId");
		__nextId = _json.getLong ("nextId");
		__submitId = _json.getLong ("submitId");
		__pending = _json.getBoolean ("pending");
		__pendingChange = _json.getChar ("pendingChange");
		__replayPending = _json.getLong ("replayPending");
		__replayFailure = _json.getLong ("replayFailure");
		__remoteId = _json.getString ("remoteId");
		__batchId = _json.getLong ("batchId");
		// The replay counter is read from the short key "_rc", unlike the other fields.
		__replayCounter = _json.getLong ("_rc");
		__disableSubmit = _json.getBoolean ("disableSubmit");

		// deserializing depends on the operation
		char op = _json.getChar ("_op");
		// An "_op" of 'C', 'U' or 'D' sets new, dirty or deleted respectively; any other code
		// leaves all three flags false.
		_isNew = op == 'C';
		_isDirty = op == 'U';
		_isDeleted = op == 'D';

		// no parents in the graph
		// no children in the graph
	}
	
	public static JsonObject __toJSON (MbsKeyGenerator _object)
	{
		return toJSON (_object);
	}

	private static JsonObject toJSON (MbsKeyGenerator _object)
	{
		return toJSON (_object, false);
	}

	private static JsonObject toJSON (MbsKeyGenerator _object, boolean __buildGraph)
	{
		return (_object == null) ? null : _object._toJSON (__buildGraph);
	}

	private JsonObject _toJSON ()
	{
		return _toJSON (false);
	}

	/**
	 * Writes the id range, key and disableSubmit values. "_op" is 'C' for a new entity and
	 * otherwise the stored pending-change code, which _fromJSON turns back into flags.
	 */
	private JsonObject _toJSON (boolean __buildGraph)
	{
		JsonObject _json = new JsonObject ();
		// ordinary fields
		_json.put ("firstId", __firstId);
		_json.put ("lastId", __lastId);
		_json.put ("nextId", __nextId);
		_json.put ("submitId", __submitId);
		
		// key fields
		_json.put ("remoteId", __remoteId);
		_json.put ("batchId", __batchId);

		// ordinary fields
		_json.put ("disableSubmit", __disableSubmit);
		
		// serializing depends on the operation
		if (isNew())
		{
			_json.put ("_op", 'C');
		}
		else
		{
			_json.put ("_op", __pendingChange);
		}
		// no parents in the graph
		// no children in the graph
		return _json;
	}

	public static GenericList<MbsKeyGenerator> __fromJSONList (Object __array)
	{
		return fromJSONList (__array);
	}

	public static JsonArray __toJSONList (GenericList<MbsKeyGenerator> __array)
	{
		return toJSONList (__array);
	}

	/**
	 * A null array yields null. A JSON null element becomes a null list entry, since fromJSON maps
	 * null to null.
	 */
	static GenericList<MbsKeyGenerator> fromJSONList (Object __array)
	{
		JsonArray _array = (JsonArray) __array;
		GenericList<MbsKeyGenerator> _list;
		if (_array == null)
		{
			_list = null;
		}
		else
		{
			int _size = _array.size ();
			_list = new GenericList<MbsKeyGenerator> (_size);
			for (Object __o : _array)
			{
				_list.add (fromJSON ((JsonObject) __o));
			}
		}
		return _list;
	}

	static JsonArray toJSONList (GenericList<MbsKeyGenerator> _list)
	{
		return toJSONList (_list, false);
	}

	/**
	 * A null list yields null, and a null element becomes a null array entry through toJSON.
	 */
	protected static JsonArray toJSONList (GenericList<MbsKeyGenerator> _list, boolean __buildGraph)
	{
		JsonArray _array = (_list == null) ? null : new JsonArray (_list.size ());
		if (_array != null)
		{
			for (Iterator<MbsKeyGenerator> _iter = _list.iterator (); _iter.hasNext ();)
			{
				MbsKeyGenerator __o = _iter.next ();
				_array.add (toJSON (__o, __buildGraph));
			}
		}
		return _array;
	}
}
