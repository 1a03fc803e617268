package com.sybase.sup.client.persistence;

import android.util.Log;

import com.sybase.afx.json.JsonValue;
import com.sybase.afx.ulj.ResultUtil;
import com.sybase.afx.ulj.StatementUtil;
import com.sybase.persistence.ConnectionWrapper;
import com.sybase.persistence.ManagedStatement;
import com.sybase.persistence.PersistenceException;
import com.sybase.persistence.ResultSetWrapper;
import com.sybase.persistence.StatementWrapper;

/**
 * Entity class ClientPersonalization, stored user personalization.
 */
public class ClientPersonalization extends AbstractPersonalization {
    /**
     * Contains user.
     */
    private String __user;

    /**
     * Contains description.
     */
    private String __description;

    /**
     * Contains id.
     */
    private long __id;

    /**
     * Contains user_defined.
     */
    private boolean __user_defined = JsonValue.getBoolean("true");
    
    /**
     * Contains a delegate. The delegate does the actual work.
     */
    protected ClientPersonalizationDelegate DELEGATE;
    
    /**
     * Constructor.
     */
    public ClientPersonalization(ClientPersonalizationDelegate delegate) {
        // Every persistence call in this class reaches the database and the table name through
        // this delegate.
        DELEGATE = delegate;
    }

    /**
     * _isDirty indicates whether a property has been changed and the instance has
     * <br>
     * unsaved changes.
     */
    @Override
    public boolean isDirty() {
        return _isDirty;
    }

    /**
     * @param isDirty
     *          is a boolean value.
     */
    @Override
    public void setDirty(boolean isDirty) {
        _isDirty = isDirty;
    }

    /**
     * _isNew indicates whether an instance has not been saved into the database
     * <br>
     * yet.
     */
    @Override
    public boolean isNew() {
        return _isNew;
    }

    /**
     * @return is an instance of java.lang.Long
     */
    public Long _pk() {
        // generate pk
        if (__id == 0L) {
            // An id of 0 means unassigned; the first call takes a generated id and keeps it, so
            // later calls return the same key.
            __id = DELEGATE.getDatabaseDelegate().generateId();
        }

        return new Long(__id);
    }

    /**
     * @return a String containing the id
     */
    @Override
    public String keyToString() {
        return String.valueOf(new Long(__id));
    }

    /**
     * @return a boolean value which is true when [that] has the same primary key as this instance.
     *         <br>
     *         The value of _isDirty is not considered.
     */
    @Override
    public boolean equals(Object that) {
        if (that instanceof ClientPersonalization) {
            ClientPersonalization obj = (ClientPersonalization) that;

            if (obj != null) {
                // Both keys come from _pk, so comparing an instance whose id is still 0 assigns it
                // a generated id as a side effect.
                Long thisKey = _pk();
                Long thatKey = obj._pk();
                return thisKey != null && thatKey != null && thisKey.equals(thatKey);
            }
        }

        return false;
    }

    /**
     * Returns the hashcode of the primary key [id].
     */
    @Override
    public int hashCode() {
        int hashCode = 0;

        try {
            // Uses the same key as equals, so equal instances hash alike; if generating the id
            // throws, the current id (possibly 0) is hashed instead.
            hashCode = _pk().hashCode();
        }
        catch (Exception ignore) {
            Log.d(ClientPersonalization.class.getName(), "hashCode", ignore);
            hashCode = new Long(__id).hashCode();
        }

        return hashCode;
    }

    /**
     * Sets a new key_name to the instance property.
     *
     * @param String
     */
    @Override
    public void setKey_name(String value) {
        // Marks dirty only on a real change, with two nulls counted as equal; setting the same
        // value leaves the flag as it was.
        if (__key_name == null? value != null: ((value == null) || !value.equals(__key_name))) {
            _isDirty = true;
        }

        __key_name = value;
    }

    /**
     * Returns the user of the instance.
     *
     * @return String
     */
    public String getUser() {
        return __user;
    }

    /**
     * Sets a new user to the instance property.
     *
     * @param String
     */
    public void setUser(String value) {
        // Same change test as the other string setters; save() calls this on every save with the
        // profile user name.
        if (__user == null? value != null: ((value == null) || !value.equals(__user))) {
            _isDirty = true;
        }

        __user = value;
    }

    /**
     * Sets a new value to the instance property.
     *
     * @param String
     */
    @Override
    public void setValue(String value) {
        if (__value == null? value != null: ((value == null) || !value.equals(__value))) {
            _isDirty = true;
        }

        __value = value;
    }

    /**
     * Returns the user_defined of the instance.
     *
     * @return boolean
     */
    @Override
    public boolean getUser_defined() {
        return __user_defined;
    }

    /**
     * Sets a new user_defined to the instance property.
     *
     * @param boolean
     */
    public void setUser_defined(boolean value) {
        // Only a different value marks the instance dirty.
        if (__user_defined != value) {
            _isDirty = true;
        }

        __user_defined = value;
    }

    /**
     * Returns the description of the instance.
     *
     * @return String
     */
    public String getDescription() {
        return __description;
    }

    /**
     * Sets a new description to the instance property.
     *
     * @param String
     */
    public void setDescription(String value) {
        if (__description == null? value != null: ((value == null) || !value.equals(__description))) {
            _isDirty = true;
        }

        __description = value;
    }

    /**
     * Returns the id of the instance.
     *
     * @return long
     */
    public long getId() {
        return __id;
    }

    /**
     * Sets a new id to the instance property.
     * @param l
     */
    public void setId(long l) {
        if (__id != l) {
            _isDirty = true;
        }

        __id = l;
    }

    /**
     * Copies the stored fields and the new flag; the dirty and deleted flags of this instance are
     * left as they are.
     */
    public void copyAll(ClientPersonalization entity) {
        _isNew = entity._isNew;
        __key_name = entity.__key_name;
        __user = entity.__user;
        __value = entity.__value;
        __user_defined = entity.__user_defined;
        __description = entity.__description;
        __id = entity.getId();

    }

    /**
     * Assigns the values of the given result set row to the instance properties.
     *
     * @param rs
     */
    protected void bind(ResultSetWrapper rs) {
        // Positions 1 to 6 match the column order of the select in
        // ClientPersonalizationDelegate.findByUser.
        __key_name = ResultUtil.getString(rs, "key_name", 1);
        __user = ResultUtil.getString(rs, "user", 2);
        __value = ResultUtil.getNullableString(rs, "value", 3);
        __user_defined = ResultUtil.getBoolean(rs, "user_defined", 4);
        __description = ResultUtil.getNullableString(rs, "description", 5);
        __id = ResultUtil.getLong(rs, "id", 6);

        // A row read from the database counts as stored and unchanged, so save() updates it only
        // after a setter marks it dirty.
        _isNew = false;
        _isDirty = false;
    }

    @Override
    // to modify local user when save it
    public void save() {
        // The user is overwritten with the current profile's user name before every save; a
        // different name marks the instance dirty, so an existing record is then updated.
        setUser(DELEGATE.getDatabaseDelegate().getSynchronizationProfile().getUserName());
        // New instances are inserted; existing ones are written only when dirty, so a clean
        // instance costs no statement.
        if (_isNew) {
            create();
        }
        else {
            if (_isDirty) {
                update();
            }
        }
    }

    /**
     * Stores the instance as a new record in the database.
     *
     * @throws PersistenceException
     */
    private void createBySQL(ConnectionWrapper conn, String sql,
            ClientPersonalization object) throws Exception {
        ManagedStatement managedPs = null;
        // Parameters 1 to 6 follow the column order of the insert text built in create().
        managedPs = ManagedStatement.prepare(conn, sql);

        try {
            StatementWrapper ps = managedPs.getStatement();

            StatementUtil.setString(conn, ps, "key_name", 1, object.getKey_name());
            StatementUtil.setString(conn, ps, "user", 2, object.getUser());
            StatementUtil.setNullableString(conn, ps, "value", 3, object.getValue());
            StatementUtil.setBoolean(conn, ps, "user_defined", 4, object.getUser_defined());
            StatementUtil.setNullableString(conn, ps, "description", 5, object.getDescription());
            StatementUtil.setLong(conn, ps, "id", 6, object.getId());
            managedPs.execute();
        } finally {
            if (managedPs != null) {
                managedPs.close();
            }
        }
    }

    @Override
    public void create() {
        ConnectionWrapper conn = null;

        try {
            conn = DELEGATE.getDatabaseDelegate().acquireDBWriteConnection();
            try {
                // The table name is formatted into the SQL text; the six values are bound as
                // parameters in column order.
                String _insertSQL = String.format(
                        "insert %s (\"key_name\",\"user\",\"value\",\"user_defined\",\"description\",\"id\") values (?,?,?,?,?,?)",
                DELEGATE.getTableName());
                // The id column is written explicitly, so an unassigned id of 0 is replaced by a
                // locally generated id before the insert.
                if (__id == 0L)
                {
                    __id = DELEGATE.getDatabaseDelegate().generateLocalId();
                }
                createBySQL(conn, _insertSQL, this);

                // Flags change only after the insert succeeds; on failure the instance stays new
                // and a later save() tries the insert again.
                _isNew = false;
                _isDeleted = false;
                _isDirty = false;
            } catch (Exception ex) {
                // Any failure, checked or not, reaches the caller as a PersistenceException.
                throw new PersistenceException(ex.toString(), ex);
            }
        } finally {
            // The connection is released only when acquiring it succeeded.
            if (conn != null) {
                DELEGATE.getDatabaseDelegate().releaseDBConnection();
            }
        }
    }

    /**
     * Deletes the instance from the database.
     *
     * @throws PersistenceException
     */
    @Override
    public void delete() {
        ConnectionWrapper conn = null;
        ManagedStatement managedPs = null;

        try {
            conn = DELEGATE.getDatabaseDelegate().acquireDBWriteConnection();
            try {
                managedPs = ManagedStatement.prepare(conn,
                        String.format("delete %s where \"id\"=?", DELEGATE.getTableName()));
                StatementWrapper ps = managedPs.getStatement();

                // The row is matched by id alone.
                StatementUtil.setLong(conn, ps, "id", 1, getId());
                 managedPs.execute();

                // The dirty flag is left unchanged by a delete.
                _isNew = false;
                _isDeleted = true;
            } catch (PersistenceException ex) {
                throw ex;
            } 
        } finally {
            // The statement is closed before the connection is released.
            if (managedPs != null)
                managedPs.close();
            if (conn != null)
                DELEGATE.getDatabaseDelegate().releaseDBConnection();
        }
    }

    /**
     * Updates the instance in the database.
     *
     * @throws PersistenceException
     */
    @Override
    public void update() {
        ConnectionWrapper conn = null;
        ManagedStatement managedPs = null;
        try {
            conn = DELEGATE.getDatabaseDelegate().acquireDBWriteConnection();
            /*
             * update <table> set "key_name"=?,"user"=?,"value"=?,"user_defined"=?,"description"=?
             * where "id"=?
             */

            try {
                managedPs = ManagedStatement.prepare(conn,
                        String.format(
                                "update %s set \"key_name\"=?,\"user\"=?,\"value\"=?,\"user_defined\"=?,\"description\"=? where \"id\"=?",
                                DELEGATE.getTableName()));
                StatementWrapper ps = managedPs.getStatement();

                // Each increment comes before its bind, so the set columns get indexes 1 to 5 and
                // the id in the where clause gets 6; this order must match the SQL text.
                int updateIdx = 0;
                updateIdx++;
                StatementUtil.setString(conn, ps, "key_name", updateIdx, getKey_name());
                updateIdx++;
                StatementUtil.setString(conn, ps, "user", updateIdx, getUser());
                updateIdx++;
                StatementUtil.setNullableString(conn, ps, "value", updateIdx, getValue());
                updateIdx++;
                StatementUtil.setBoolean(conn, ps, "user_defined", updateIdx, getUser_defined());
                updateIdx++;
                StatementUtil.setNullableString(conn, ps, "description", updateIdx, getDescription());
                updateIdx++;
                StatementUtil.setLong(conn, ps, "id", updateIdx, getId());

                managedPs.execute();
                
                // Flags are cleared only after the statement runs without throwing.
                _isNew = false;
                _isDirty = false;
                _isDeleted = false;
            } catch (PersistenceException ex) {
                throw ex;
            } 
        } finally {
            if (managedPs != null)
                managedPs.close();
            if (conn != null)
                DELEGATE.getDatabaseDelegate().releaseDBConnection();
        }
    }
}
