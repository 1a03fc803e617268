/*
 * Maps one row of the sup_sis_subscription table to a mutable entity object, keyed by the four
 * columns domain, pkg, sync_group and cid. Setters raise a dirty flag only on real changes, and
 * save() reads the new and dirty flags to choose between an insert and an update. Every database
 * method takes a connection from DB_DELEGATE and hands it back in a finally block. bind() fills an
 * instance from a result row, and _fromJSON/_toJSON carry the same twelve fields plus an "_op"
 * letter that encodes the new, dirty and deleted flags. createTables issues the matching DDL.
 */
package com.sybase.sup.client.persistence;

import com.sybase.afx.DatabaseBase;
import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonObject;
import com.sybase.afx.ulj.ResultUtil;
import com.sybase.afx.ulj.StatementUtil;
import com.sybase.collections.GenericList;
import com.sybase.collections.ObjectList;
import com.sybase.collections.StringList;
import com.sybase.persistence.CallbackHandler;
import com.sybase.persistence.ConnectionWrapper;
import com.sybase.persistence.DefaultCallbackHandler;
import com.sybase.persistence.ManagedQuery;
import com.sybase.persistence.ManagedStatement;
import com.sybase.persistence.ObjectNotFoundException;
import com.sybase.persistence.PersistenceException;
import com.sybase.persistence.ResultSetWrapper;
import com.sybase.persistence.StatementWrapper;
import com.sybase.persistence.SynchronizationGroup;

@SuppressWarnings("unused")
public class SISSubscription {

    public SISSubscription() {

    }
    
    protected SISSubscription(DatabaseDelegate delegate) {
        this.DB_DELEGATE = delegate;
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

    /**
     * Builds a fresh key from the four current primary-key fields on each call, so later setter
     * calls are reflected in the next key.
     */
    public SISSubscriptionKey _pk() {
        SISSubscriptionKey _key = new SISSubscriptionKey();
        _key.setDomain(getDomain());
        _key.setPackage(getPackage());
        _key.setSyncGroup(getSyncGroup());
        _key.setClientId(getClientId());
        return _key;
    }

    public String keyToString() {
        return SISSubscriptionKey.toJSON(_pk()).toString();
    }

    /**
     * Equality is decided by the keys each side builds with _pk; any argument that is not a
     * SISSubscription, including null, gives false.
     */
    @Override
    public boolean equals(Object that) {
        boolean result = false;
        if (that instanceof SISSubscription) {
            Object thatObj = (SISSubscription) that;
            SISSubscription other = (SISSubscription) thatObj;
            if (other != null) {
                SISSubscriptionKey key = this._pk();
                SISSubscriptionKey otherKey = other._pk();
                if (key != null && otherKey != null) {
                    result = key.equals(otherKey);
                }
            }
        }
        return result;
    }

    /**
     * Hashes a freshly built four-part key, so the hash follows the current key fields rather than
     * the object's identity.
     */
    @Override
    public int hashCode() {
        int hashCode;
        try {
            hashCode = this._pk().hashCode();
        } catch (Exception e) {
            SISSubscriptionKey _key = new SISSubscriptionKey();
            _key.setDomain(getDomain());
            _key.setPackage(getPackage());
            _key.setSyncGroup(getSyncGroup());
            _key.setClientId(getClientId());
            hashCode = _key.hashCode();
        }
        return hashCode;
    }

    public String getDeviceId() {
        return __deviceId;
    }

    /**
     * The dirty flag rises only on a real change: null to null or "a" to an equal "a" leaves it
     * untouched, while null to "a" or "a" to "b" sets it. Assigning the same value never clears
     * it. The other string setters follow the same rule.
     */
    public void setDeviceId(final String value) {
        if ((__deviceId == null) != (value == null) || 
            (value != null && !value.equals(__deviceId))) {
            _isDirty = true;
        }
        this.__deviceId = value;
    }

    public String getUsername() {
        return __username;
    }

    public void setUsername(final String value) {
        if ((__username == null) != (value == null) || 
            (value != null && !value.equals(__username))) {
            _isDirty = true;
        }
        this.__username = value;
    }

    public String getAppname() {
        return __appname;
    }

    public void setAppname(final String value) {
        if ((__appname == null) != (value == null) || 
            (value != null && !value.equals(__appname))) {
            _isDirty = true;
        }
        this.__appname = value;
    }

    public boolean getEnable() {
        return __enable;
    }

    /**
     * Primitive setters compare with != and mark the entity dirty only when the value differs;
     * setting true twice marks it dirty at most once.
     */
    public void setEnable(final boolean value) {
        if (__enable != value) {
            _isDirty = true;
        }
        this.__enable = value;
    }

    public boolean getAdminLock() {
        return __adminLock;
    }

    public void setAdminLock(final boolean value) {
        if (__adminLock != value) {
            _isDirty = true;
        }
        this.__adminLock = value;
    }

    public int getInterval() {
        return __interval;
    }

    public void setInterval(final int value) {
        if (__interval != value) {
            _isDirty = true;
        }
        this.__interval = value;
    }

    public String getProtocol() {
        return __protocol;
    }

    public void setProtocol(final String value) {
        if ((__protocol == null) != (value == null) || 
            (value != null && !value.equals(__protocol))) {
            _isDirty = true;
        }
        this.__protocol = value;
    }

    public String getAddress() {
        return __address;
    }

    public void setAddress(final String value) {
        if ((__address == null) != (value == null) || 
            (value != null && !value.equals(__address))) {
            _isDirty = true;
        }
        this.__address = value;
    }

    public String getDomain() {
        return __domain;
    }

    public void setDomain(final String value) {
        if ((__domain == null) != (value == null) || 
            (value != null && !value.equals(__domain))) {
            _isDirty = true;
        }
        this.__domain = value;
    }

    public String getPackage() {
        return __package;
    }

    public void setPackage(final String value) {
        if ((__package == null) != (value == null) || 
            (value != null && !value.equals(__package))) {
            _isDirty = true;
        }
        this.__package = value;
    }

    public String getSyncGroup() {
        return __syncGroup;
    }

    public void setSyncGroup(final String value) {
        if ((__syncGroup == null) != (value == null) || 
            (value != null && !value.equals(__syncGroup))) {
            _isDirty = true;
        }
        this.__syncGroup = value;
    }

    public String getClientId() {
        return __clientId;
    }

    public void setClientId(final String value) {
        if ((__clientId == null) != (value == null) || 
            (value != null && !value.equals(__clientId))) {
            _isDirty = true;
        }
        this.__clientId = value;
    }

    /**
     * Copies _isNew and all twelve column fields, but not _isDirty, _isDeleted or DB_DELEGATE, so
     * callers such as refresh and merge must set those flags themselves afterward.
     */
    public void copyAll(SISSubscription entity) {
        this._isNew = entity._isNew;
        this.__deviceId = entity.__deviceId;
        this.__username = entity.__username;
        this.__appname = entity.__appname;
        this.__enable = entity.__enable;
        this.__adminLock = entity.__adminLock;
        this.__interval = entity.__interval;
        this.__protocol = entity.__protocol;
        this.__address = entity.__address;
        this.__domain = entity.__domain;
        this.__package = entity.__package;
        this.__syncGroup = entity.__syncGroup;
        this.__clientId = entity.__clientId;
    }

    /** the call back handler. */
    private static CallbackHandler _callbackHandler;

    /**
     * register a callback handler.
     * @param handler the handler to be set.
     */
    public static void registerCallbackHandler(CallbackHandler handler) {
        _callbackHandler = handler;
    }

    /**
     * get the callback handler.
     * @return callback handler.
     */
    public static CallbackHandler getCallbackHandler() {
        if (_callbackHandler == null) {
            registerCallbackHandler(new DefaultCallbackHandler());
        }
        return _callbackHandler;
    }

    /**
     * refreshes the object from a database.
     */
    public void refresh() {
        // Only rows already persisted are reloaded; a new instance is left as is. load throws
        // ObjectNotFoundException if the row has vanished.
        if (!_isNew) {
            SISSubscription _ent = load(this._pk());
            copyAll(_ent);
            // copyAll has just copied the loaded row's _isNew flag, so both flags are forced here
            // to mark the instance as a clean persisted row.
            _isNew = false;
            _isDirty = false;
        }
    }

    /**
     * Binds the key parts to the four placeholders in the order domain, package, syncGroup,
     * clientId. Every returned row is bound into a new instance and the last one wins. With no
     * rows the result is null. The query is closed and the connection released in all cases.
     */
    private SISSubscription _find(SISSubscriptionKey id, String sql, boolean forUpdate, boolean isShared) {
        SISSubscription _ent = null;
        ManagedQuery _query = null;
        try {
            ConnectionWrapper conn = DB_DELEGATE.acquireDBReadConnection();
            _ent = null;
            _query = ManagedQuery.prepare(conn, sql);
            StatementWrapper ps = _query.getStatement();
            StatementUtil.setString(conn, ps, "domain", 1, id.getDomain());
            StatementUtil.setString(conn, ps, "package", 2, id.getPackage());
            StatementUtil.setString(conn, ps, "syncGroup", 3, id.getSyncGroup());
            StatementUtil.setString(conn, ps, "clientId", 4, id.getClientId());
            ResultSetWrapper rs = ps.executeQuery();
            int count = 0;
            while (ResultUtil.next(rs)) {
                _ent = new SISSubscription(DB_DELEGATE);
                _ent.bind(rs);
                count++;
            }

        } catch (PersistenceException ex) {
            throw ex;
        } finally {
            if (_query != null) {
                _query.close();
            }
            DB_DELEGATE.releaseDBConnection();
        }
        return _ent;
    }

    public SISSubscription find(SISSubscriptionKey id) {
        // Locks on the shared delegate, so concurrent find calls through the same delegate run one
        // at a time.
        synchronized (DB_DELEGATE) {
            return _find(
                    id,
                    "select \"device_id\",\"user_name\",\"h\",\"i\",\"admin_lock\",\"l\",\"m\",\"n\",\"domain\",\"pkg\",\"sync_group\",\"cid\" from sup_sis_subscription where \"domain\"=? and \"pkg\"=? and \"sync_group\"=? and \"cid\"=?",
                    false,
                    false);
        }
    }

    /**
     * Column positions 1 to 12 must match the select lists in find and findAll. Only position 8 is
     * read as nullable, matching the one nullable column "n" in createTables. A bound instance
     * counts as persisted and clean.
     */
    protected void bind(ResultSetWrapper rs) {
        __deviceId = ResultUtil.getString(rs, "deviceId", 1);
        __username = ResultUtil.getString(rs, "username", 2);
        __appname = ResultUtil.getString(rs, "appname", 3);
        __enable = ResultUtil.getBoolean(rs, "enable", 4);
        __adminLock = ResultUtil.getBoolean(rs, "adminLock", 5);
        __interval = ResultUtil.getInt(rs, "interval", 6);
        __protocol = ResultUtil.getString(rs, "protocol", 7);
        __address = ResultUtil.getNullableString(rs, "address", 8);
        __domain = ResultUtil.getString(rs, "domain", 9);
        __package = ResultUtil.getString(rs, "package", 10);
        __syncGroup = ResultUtil.getString(rs, "syncGroup", 11);
        __clientId = ResultUtil.getString(rs, "clientId", 12);
        this._isNew = false;
        this._isDirty = false;
    }

    /**
     * Turns find's null result into an ObjectNotFoundException, so callers get either an entity or
     * an exception.
     */
    public SISSubscription load(SISSubscriptionKey id) {
        SISSubscription _ent = find(id);
        if (_ent == null) {
            throw new ObjectNotFoundException();
        }
        return _ent;
    }

    /**
     * A new entity is inserted, a persisted dirty one is updated, and a clean one causes no
     * database work. The deleted flag plays no part here.
     */
    public void save() {
        if (_isNew) {
            create();
        } else if (_isDirty) {
            update();
        }
    }

    /**
     * The found row only supplies the instance. copyAll then overwrites its _isNew with the
     * argument's flag, so save inserts when entity.isNew() is true and updates otherwise, whether
     * or not a row was found.
     */
    public SISSubscription merge(SISSubscription entity) {
        SISSubscription ent = find(entity._pk());
        if (ent == null) {
            ent = new SISSubscription(DB_DELEGATE);
        }
        ent.copyAll(entity);
        ent.setDirty(true);
        ent.save();
        return ent;
    }

    /**
     * Parameter indexes 1 to 12 follow the column order of the insert statement in create; the
     * statement is closed even when execute throws.
     */
    private void createBySQL(ConnectionWrapper conn, String sql, SISSubscription entity) throws Exception {
        ManagedStatement _stmt = ManagedStatement.prepare(conn, sql);
        try {
            StatementWrapper ps = _stmt.getStatement();
            StatementUtil.setString(conn, ps, "deviceId", 1, entity.getDeviceId());
            StatementUtil.setString(conn, ps, "username", 2, entity.getUsername());
            StatementUtil.setString(conn, ps, "appname", 3, entity.getAppname());
            StatementUtil.setBoolean(conn, ps, "enable", 4, entity.getEnable());
            StatementUtil.setBoolean(conn, ps, "adminLock", 5, entity.getAdminLock());
            StatementUtil.setInt(conn, ps, "interval", 6, entity.getInterval());
            StatementUtil.setString(conn, ps, "protocol", 7, entity.getProtocol());
            StatementUtil.setNullableString(conn, ps, "address", 8, entity.getAddress());
            StatementUtil.setString(conn, ps, "domain", 9, entity.getDomain());
            StatementUtil.setString(conn, ps, "package", 10, entity.getPackage());
            StatementUtil.setString(conn, ps, "syncGroup", 11, entity.getSyncGroup());
            StatementUtil.setString(conn, ps, "clientId", 12, entity.getClientId());
            _stmt.execute();
        } finally {
            if (_stmt != null) {
                _stmt.close();
            }
        }
    }

    /**
     * Flags are cleared only after the insert succeeds. Any non-persistence exception is wrapped
     * in a PersistenceException, so callers handle a single exception type.
     */
    public void create() {
        ConnectionWrapper conn = null;
        try {
            conn = DB_DELEGATE.acquireDBWriteConnection();
            createBySQL(
                    conn,
                    "insert sup_sis_subscription (\"device_id\",\"user_name\",\"h\",\"i\",\"admin_lock\",\"l\",\"m\",\"n\",\"domain\",\"pkg\",\"sync_group\",\"cid\") values (?,?,?,?,?,?,?,?,?,?,?,?)",
                    this);
            this._isNew = false;
            this._isDeleted = false;
            this._isDirty = false;
        } catch (PersistenceException pe) {
            throw pe;
        } catch (Exception ex) {
            throw new PersistenceException(ex.toString(), ex);
        } finally {
            if (conn != null) {
                DB_DELEGATE.releaseDBConnection();
            }
        }
    }

    /**
     * Deletes by the four key fields and marks the instance deleted, leaving _isDirty as it was.
     */
    public void delete() {
        ConnectionWrapper conn = null;
        ManagedStatement _stmt = null;
        try {
            conn = DB_DELEGATE.acquireDBWriteConnection();
            _stmt =
                    ManagedStatement
                            .prepare(
                                    conn,
                                    "delete sup_sis_subscription where \"domain\"=? and \"pkg\"=? and \"sync_group\"=? and \"cid\"=?");
            StatementWrapper statement = _stmt.getStatement();
            StatementUtil.setString(conn, statement, "domain", 1, this.getDomain());
            StatementUtil.setString(conn, statement, "package", 2, this.getPackage());
            StatementUtil.setString(conn, statement, "syncGroup", 3, this.getSyncGroup());
            StatementUtil.setString(conn, statement, "clientId", 4, this.getClientId());
            _stmt.execute();
            this._isNew = false;
            this._isDeleted = true;
        } catch (PersistenceException ex) {
            throw ex;
        } finally {
            if (_stmt != null) {
                _stmt.close();
            }
            if (conn != null) {
                DB_DELEGATE.releaseDBConnection();
            }
        }
    }

    /**
     * updateIdx is incremented before each bind, so indexes run 1 to 12. The first eight fill the
     * SET list and the last four the WHERE key. Because the key fields only appear in WHERE,
     * changing them through setters makes this update target a different row rather than rename
     * the current one.
     */
    public void update() {
        ConnectionWrapper conn = null;
        ManagedStatement _stmt = null;
        try {
            conn = DB_DELEGATE.acquireDBWriteConnection();
            _stmt =
                    ManagedStatement
                            .prepare(
                                    conn,
                                    "update sup_sis_subscription set \"device_id\"=?,\"user_name\"=?,\"h\"=?,\"i\"=?,\"admin_lock\"=?,\"l\"=?,\"m\"=?,\"n\"=? where \"domain\"=? and \"pkg\"=? and \"sync_group\"=? and \"cid\"=?");
            StatementWrapper ps = _stmt.getStatement();
            int updateIdx = 0;
            updateIdx++;
            StatementUtil.setString(conn, ps, "deviceId", updateIdx, this.getDeviceId());
            updateIdx++;
            StatementUtil.setString(conn, ps, "username", updateIdx, this.getUsername());
            updateIdx++;
            StatementUtil.setString(conn, ps, "appname", updateIdx, this.getAppname());
            updateIdx++;
            StatementUtil.setBoolean(conn, ps, "enable", updateIdx, this.getEnable());
            updateIdx++;
            StatementUtil.setBoolean(conn, ps, "adminLock", updateIdx, this.getAdminLock());
            updateIdx++;
            StatementUtil.setInt(conn, ps, "interval", updateIdx, this.getInterval());
            updateIdx++;
            StatementUtil.setString(conn, ps, "protocol", updateIdx, this.getProtocol());
            updateIdx++;
            StatementUtil.setNullableString(conn, ps, "address", updateIdx, this.getAddress());
            updateIdx++;
            StatementUtil.setString(conn, ps, "domain", updateIdx, this.getDomain());
            updateIdx++;
            StatementUtil.setString(conn, ps, "package", updateIdx, this.getPackage());
            updateIdx++;
            StatementUtil.setString(conn, ps, "syncGroup", updateIdx, this.getSyncGroup());
            updateIdx++;
            StatementUtil.setString(conn, ps, "clientId", updateIdx, this.getClientId());
            _stmt.execute();
            this._isNew = false;
            this._isDirty = false;
            this._isDeleted = false;
        } catch (PersistenceException ex) {
            throw ex;
        } finally {
            if (_stmt != null) {
                _stmt.close();
            }
            if (conn != null) {
                DB_DELEGATE.releaseDBConnection();
            }
        }
    }

    public SynchronizationGroup getSynchronizationGroup() {
        // Always returns the group named "unsubscribe" from the delegate, whatever the entity's
        // own syncGroup field holds.
        return DB_DELEGATE.getSynchronizationGroup("unsubscribe");
    }

    /**
     * Paging is delegated to ManagedQuery.prepare through skip and take. For example, findAll(10,
     * 5) asks for at most five rows after skipping ten. The select column order matches the
     * positions bind reads.
     */
    public ObjectList findAll(int skip, int take) {
        ObjectList result = new ObjectList();
        ManagedQuery _query = null;
        try {
            ConnectionWrapper conn = DB_DELEGATE.acquireDBReadConnection();
            String selectSql = " ss.\"device_id\",ss.\"user_name\",ss.\"h\",ss.\"i\",ss.\"admin_lock\",ss.\"l\",ss.\"m\",ss.\"n\",ss.\"domain\",ss.\"pkg\",ss.\"sync_group\",ss.\"cid\" FROM \"sup_sis_subscription\" ss";
            selectSql = "select " + selectSql;
            _query = ManagedQuery.prepare(conn, selectSql, skip, take);
            StatementWrapper ps = _query.getStatement();
            ResultSetWrapper rs = _query.execute();
            SISSubscription entity = null;
            int count = 0;
            while (ResultUtil.next(rs)) {
                entity = new SISSubscription(DB_DELEGATE);
                entity.bind(rs);
                count++;
                result.add(entity);
            }
        } catch (PersistenceException ex) {
            throw ex;
        } finally {
            if (_query != null) {
                _query.close();
            }
            DB_DELEGATE.releaseDBConnection();
        }
        return result;
    }

    public ObjectList findAll() {
        // Zero to skip and Integer.MAX_VALUE to take request every row.
        return findAll(0, Integer.MAX_VALUE);
    }

    public ObjectList getLogRecords() {
        return null;
    }
    public static SISSubscription __fromJSON(Object _json) {
        return SISSubscription.fromJSON(_json);
    }

    /**
     * A null argument yields null. Any other value is cast to JsonObject, so a non-object value
     * raises ClassCastException.
     */
    static SISSubscription fromJSON(Object _json) {
        SISSubscription _obj;
        if (_json == null) {
            _obj = null;
        } else {
            _obj = new SISSubscription();
            _obj._fromJSON((JsonObject) _json);
        }
        return _obj;
    }

    /**
     * "_op" decides the flags: 'C' marks the entity new, 'U' dirty, 'D' deleted, and any other
     * letter leaves all three false.
     */
    void _fromJSON(JsonObject _json) {
        boolean deleted = true;
        this.__deviceId = _json.getString("deviceId");
        this.__username = _json.getString("username");
        this.__appname = _json.getString("appname");
        this.__enable = _json.getBoolean("enable");
        this.__adminLock = _json.getBoolean("adminLock");
        this.__interval = _json.getInt("interval");
        this.__protocol = _json.getString("protocol");
        this.__address = _json.getNullableString("address");
        this.__domain = _json.getString("domain");
        this.__package = _json.getString("package");
        this.__syncGroup = _json.getString("syncGroup");
        this.__clientId = _json.getString("clientId");
        char op = _json.getChar("_op");
        this._isNew = (op == 'C');
        this._isDirty = (op == 'U');
        this._isDeleted = (op == 'D' ? deleted : false);
    }

    public static JsonObject __toJSON(SISSubscription _object) {
        return SISSubscription.toJSON(_object);
    }

    static JsonObject toJSON(SISSubscription _object) {
        return toJSON(_object, false);
    }

    static JsonObject toJSON(SISSubscription _object, boolean __buildGraph) {
        return _object == null ? null : _object._toJSON(__buildGraph);
    }

    JsonObject _toJSON() {
        return _toJSON(false);
    }

    /**
     * Writes the twelve fields and then one "_op" letter chosen by priority: new gives 'C',
     * otherwise dirty gives 'U', otherwise deleted gives 'D', and a clean persisted entity gives
     * 'N'. A new entity that is also dirty is therefore sent as 'C'.
     */
    JsonObject _toJSON(boolean __buildGraph) {
        JsonObject _json = new JsonObject();
        _json.put("deviceId", getDeviceId());
        _json.put("username", getUsername());
        _json.put("appname", getAppname());
        _json.put("enable", new Boolean(getEnable()));
        _json.put("adminLock", new Boolean(getAdminLock()));
        _json.put("interval", new Integer(getInterval()));
        _json.put("protocol", getProtocol());
        _json.put("address", getAddress());
        _json.put("domain", getDomain());
        _json.put("package", getPackage());
        _json.put("syncGroup", getSyncGroup());
        _json.put("clientId", getClientId());
        char op = 'N';
        if (isNew()) {
            op = 'C';
        } else if (isDirty()) {
            op = 'U';
        } else if (isDeleted()) {
            op = 'D';
        }
        _json.put("_op", new Character(op));
        return _json;
    }

    public static GenericList<SISSubscription> __fromJSONList(Object __array) {
        return SISSubscription.fromJSONList(__array);
    }

    public static JsonArray __toJSONList(GenericList<SISSubscription> __array) {
        return SISSubscription.toJSONList(__array);
    }

    /**
     * A null array gives a null list. Each element must be a JsonObject, and a JSON null element
     * becomes a null entry through fromJSON.
     */
    static GenericList<SISSubscription> fromJSONList(Object __array) {
        JsonArray _array = (JsonArray) __array;
        GenericList<SISSubscription> _list;
        if (_array == null) {
            _list = null;
        } else {
            int _size = _array.size();
            _list = new GenericList<SISSubscription>(_size);
            for (Object item: _array) {
                _list.add(SISSubscription.fromJSON((JsonObject) item));
            }
        }
        return _list;
    }

    static JsonArray toJSONList(GenericList<SISSubscription> _list) {
        return toJSONList(_list, false);
    }

    /**
     * A null list gives a null array, and null entries in the list become null entries in the
     * array through toJSON.
     */
    static JsonArray toJSONList(GenericList<SISSubscription> _list, boolean __buildGraph) {
        JsonArray array;
        if (_list == null) {
            array = null;
        } else {
            array = new JsonArray(_list.size());
            for (SISSubscription _obj: _list) {
                array.add(SISSubscription.toJSON(_obj, __buildGraph));
            }
        }
        return array;
    }

    /**
     * The primary key spans domain, pkg, sync_group and cid, the same four parts
     * SISSubscriptionKey holds. Every column except "n" is declared not null.
     */
    public static void createTables(ConnectionWrapper conn) {
        StringList sqls = new StringList();
        sqls.add(
            "create table  \"sup_sis_subscription\" ( \"device_id\" varchar(100) not null , \"user_name\" varchar(100) not null , \"h\" varchar(100) not null , \"i\" tinyint not null , \"admin_lock\" tinyint not null , \"l\" integer not null , \"m\" varchar(100) not null , \"n\" varchar(300) null , \"domain\" varchar(100) not null , \"pkg\" varchar(100) not null , \"sync_group\" varchar(100) not null , \"cid\" varchar(100) not null , primary key(\"domain\",\"pkg\",\"sync_group\",\"cid\"))"
        );
        DatabaseBase.executeBatchSQLs(conn, sqls);
    }

    /**
     * New instances start as unsaved, so save() inserts them until create, bind or a copyAll from
     * a persisted entity clears this.
     */
    protected boolean _isNew = true;
    protected boolean _isDirty = false;
    protected boolean _isDeleted = false;
    /**
     * Supplies the read and write connections for all database methods. Instances built with the
     * public constructor or fromJSON leave it null.
     */
    protected DatabaseDelegate DB_DELEGATE;

    private String __deviceId; //device_id: notNull, references=; 
    private String __username; //user_name: notNull, references=; 
    /**
     * Field initializers give new instances non-null defaults: appname "sup", enable and adminLock
     * false, interval 0 and protocol "TCN". The other not-null string fields start as null until
     * set.
     */
    private String __appname = com.sybase.afx.json.JsonValue.getString("sup"); //h: notNull, references=; 
    private boolean __enable = com.sybase.afx.json.JsonValue.getBoolean("false"); //i: notNull, references=; 
    private boolean __adminLock = com.sybase.afx.json.JsonValue.getBoolean("false"); //admin_lock: notNull, references=; 
    private int __interval = com.sybase.afx.json.JsonValue.getInt(new com.sybase.afx.json.NumberValue("0")); //l: notNull, references=; 
    private String __protocol = com.sybase.afx.json.JsonValue.getString("TCN"); //m: notNull, references=; 
    private String __address; //n: references=; 
    private String __domain; //domain: notNull, references=; 
    private String __package; //pkg: notNull, references=; 
    private String __syncGroup; //sync_group: notNull, references=; 
    private String __clientId; //cid: notNull, references=; 
}
