package com.sybase.sup.client.persistence;

import android.util.Log;

import com.welredex.ultralitejni12.Connection;
import com.welredex.ultralitejni12.PreparedStatement;
import com.welredex.ultralitejni12.ULjException;
import com.sybase.afx.json.BooleanValue;
import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonMessage;
import com.sybase.afx.json.JsonObject;
import com.sybase.afx.json.JsonStreamParser;
import com.sybase.afx.json.NumberValue;
import com.sybase.afx.ulj.ResultUtil;
import com.sybase.afx.ulj.StatementUtil;
import com.sybase.collections.GenericList;
import com.sybase.persistence.AbstractLocalEntity;
import com.sybase.persistence.CallbackHandler;
import com.sybase.persistence.ConnectionWrapper;
import com.sybase.persistence.LocalTransaction;
import com.sybase.persistence.ManagedQuery;
import com.sybase.persistence.ManagedStatement;
import com.sybase.persistence.ObjectNotFoundException;
import com.sybase.persistence.PersistenceException;
import com.sybase.persistence.ResultSetWrapper;
import com.sybase.persistence.StatementWrapper;
import com.sybase.sup.client.mbs.MBOMessageListener;

/**
 * Adds replay tracking on top of the base personalization delegate and receives import and replay
 * replies as an IMessageHandler.
 */
public class MbsServerPersonalizationDelegate extends ServerPersonalizationDelegate implements IMessageHandler {
    
    /**
     * Created on first use by getMessageListener and reused for every later call.
     */
    private MBOMessageListener mListener;
    
    protected MbsServerPersonalizationDelegate(DatabaseDelegate databaseDelegate) {
        super(databaseDelegate);
    }

    /**
     * Builds the listener on first call, bound to the database delegate and this handler, and
     * returns that same instance afterwards.
     */
    MBOMessageListener getMessageListener() {
        if (mListener == null) {
            mListener = new MBOMessageListener(databaseDelegate, this);
        }
        return mListener;
    }
    
    /**
     * Extends the base copy with the six replay-tracking fields, so snapshots, callback copies and
     * refresh keep the pending flag, counters, change code and disableSubmit.
     */
    @Override
    protected void copyAll(ServerPersonalization fromEntity, ServerPersonalization toEntity) {
        super.copyAll(fromEntity, toEntity);
        toEntity.setPending(fromEntity.getPending());
        toEntity.setReplayPending(fromEntity.getReplayPending());
        toEntity.setReplayFailure(fromEntity.getReplayFailure());
        toEntity.setPendingChange(fromEntity.getPendingChange());
        toEntity.setReplayCounter(fromEntity.getReplayCounter());
        toEntity.setDisableSubmit(fromEntity.getDisableSubmit());
    }

    /**
     * Records a local create: the entity's current values become its original state, the change
     * code becomes 'C', and a new replay counter is assigned with failure and pending-replay
     * cleared. The transaction ends with ok false on any exception; RuntimeExceptions are rethrown
     * as they are and checked ones are wrapped in a PersistenceException.
     */
    @Override
    protected void create(ServerPersonalization sp) {
        LocalTransaction localTransaction = null;
        boolean ok = true;
        try {
            localTransaction = getDatabaseDelegate().beginTransaction();
            // The snapshot is taken before the pending fields change, and create(true, ...) later
            // writes it to the _os table as the pre-change state.
            ServerPersonalization originalState = new ServerPersonalization(this);
            originalState.copyAll(sp);
            sp.i_setOriginalState(originalState);
            sp.setPendingChange('C');
            sp.setReplayCounter(getDatabaseDelegate().generateLocalId());
            sp.setReplayFailure(0L);
            sp.setReplayPending(0L);
            // A new entity gets a pending row inserted; an entity already stored has its pending
            // row updated instead.
            if (sp._isNew) {
                create(true, sp);
            } else {
                update(true, sp);
            }
        } catch (Exception e) { 
            Log.d(MbsServerPersonalizationDelegate.class.getName(), "create", e);
            ok = false;
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new PersistenceException("Could not create ServerPersonalization instance.", e);
        } finally {
            if (localTransaction != null) {
                localTransaction.endTransaction(ok);
            }
        }
    }

    @Override
    protected void update(ServerPersonalization sp) {
        // Read before any field changes; it decides whether a pending row already exists to
        // update, or whether a new pending row must be inserted beside the downloaded one.
        boolean wasPending = sp.getPending();

        // A deleted entity can still be saved when only its disableSubmit flag changed, so
        // submission can be switched off for a pending delete.
        if (sp.isDeleted() && !sp.getDisableSubmitChanged()) {
            throw new PersistenceException("Could not update MBO instance which was deleted.");
        }
        
        // Reduces to: mark 'U' unless no replay is outstanding and the code is already 'C' or 'D'.
        // Example: a local create not yet sent (replayPending 0, code 'C') stays 'C', so the
        // server still sees a create; once sent (replayPending nonzero) any later edit becomes
        // 'U'.
        if ((sp.getReplayPending() != 0) || 
            ((sp.getReplayPending() == 0) && (sp.getPendingChange() != 'C') && (sp.getPendingChange() != 'D'))) {
            sp.setPendingChange('U');
        }
        sp.setReplayFailure(0L);
        
        LocalTransaction localTransaction = null;
        boolean ok = true;
        try {
            localTransaction = getDatabaseDelegate().beginTransaction();
            // A new counter makes replayCounter differ from replayPending, which is the test
            // submitPending uses to send the change again.
            sp.setReplayCounter(getDatabaseDelegate().generateLocalId());
            if (wasPending) {
                update(true, sp);
            } else  {
                create(true, sp);
            }
        } catch (Exception e) {
            Log.d(MbsServerPersonalizationDelegate.class.getName(), "update", e);
            ok = false;
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new PersistenceException("Could not update ServerPersonalization instance.", e);
        } finally {
            if (localTransaction != null) {
                localTransaction.endTransaction(ok);
            }
        }
    }

    /**
     * Three cases: an entity never stored is only flagged deleted; an entity whose pending change
     * is a create has that change dropped through its cancelPending; any other entity gets a
     * pending 'D' row. Exceptions in the last case are logged and end the transaction with ok
     * false, but are not rethrown.
     */
    @Override
    protected void delete(ServerPersonalization sp) {
        if (sp._isNew) {
            sp._isNew = false;
            sp._isDeleted = true;
        } else if (sp.isCreated()) {
            sp.cancelPending();
        } else {
            LocalTransaction localTransaction = null;
            boolean ok = true;
            try {
                localTransaction = getDatabaseDelegate().beginTransaction();
                // Decides whether the 'D' marker overwrites an existing pending row or is inserted
                // as a new pending row next to the downloaded one.
                boolean wasPending = sp.isPending();
                sp.setPendingChange('D');
                sp.setReplayFailure(0L);
                sp.setReplayCounter(getDatabaseDelegate().generateLocalId());
                sp._isDeleted = true;
                // Cleared so the entity is not treated as carrying unsaved edits once the delete
                // marker is written.
                sp._isDirty = false;
                if (wasPending) {
                    update(true, sp);
                } else  {
                    create(true, sp);
                }
            } catch (Exception e) {
                Log.d(MbsServerPersonalizationDelegate.class.getName(), "delete", e);
                ok = false;
            } finally {
                if (localTransaction != null) {
                    localTransaction.endTransaction(ok);
                }
            }
        }
    }

    /**
     * Removes the row of the requested kind (pending or downloaded) for this key; for the pending
     * kind it also removes the matching _os snapshot, matched on the original state's own key and
     * pending flag.
     */
    private void delete(boolean _pending, ServerPersonalization sp) {
        // Setting the flag first makes the where clause pick the row of the requested kind rather
        // than whichever flag the entity held.
        sp.setPending(_pending);
        ConnectionWrapper _conn = getDatabaseDelegate().acquireDBWriteConnection();
        ManagedStatement mps = null;
        try {
            mps = ManagedStatement.prepare(_conn, "delete personalization_key_values where \"pending\"=? and \"key_name\"=? and \"user_name\"=? and \"package_name\"=? and \"domain_name\"=?");
            StatementWrapper ps = mps.getStatement();
            StatementUtil.setBoolean(_conn, ps, "pending", 1, sp.getPending());
            StatementUtil.setString(_conn, ps, "key_name", 2, sp.getKey_name());
            StatementUtil.setString(_conn, ps, "user_name", 3, sp.getUser_name());
            StatementUtil.setString(_conn, ps, "package_name", 4, sp.getPackage_name());
            StatementUtil.setString(_conn, ps, "domain_name", 5, sp.getDomain_name());
            mps.execute();
            if (_pending) {
                ServerPersonalization originalState = (ServerPersonalization)sp.i_getOriginalState();
                if (originalState != null) {
                
                    ManagedStatement mpsOs = ManagedStatement.prepare(_conn, "delete personalization_key_values_os where \"pending\"=? and \"key_name\"=? and \"user_name\"=? and \"package_name\"=? and \"domain_name\"=?");
                    StatementWrapper psOs = mpsOs.getStatement();

                    StatementUtil.setBoolean(_conn, psOs, "pending", 1, originalState.getPending());
                    StatementUtil.setString(_conn, psOs, "key_name", 2, originalState.getKey_name());
                    StatementUtil.setString(_conn, psOs, "user_name", 3, originalState.getUser_name());
                    StatementUtil.setString(_conn, psOs, "package_name", 4, originalState.getPackage_name());
                    StatementUtil.setString(_conn, psOs, "domain_name", 5, originalState.getDomain_name());
                    mpsOs.execute();
                    mpsOs.close();
                    
                }
            }
            // Flags are set only after the deletes ran; a PersistenceException skips them and
            // still closes the statement and releases the connection.
            sp._isNew = false;
            sp._isDeleted = true;
        } catch (PersistenceException ex) {
            throw ex;
        } finally {
            if (mps != null) {
                mps.close();
            }
            getDatabaseDelegate().releaseDBConnection();
        }
    }

    /**
     * Rewrites the non-key columns of the row whose pending flag equals the argument. The short
     * column names map to fields as the bind labels show: _rp replayPending, _rf replayFailure,
     * _pc pendingChange, _rc replayCounter, _ds disableSubmit.
     */
    private void update(boolean pending, ServerPersonalization sp) {
        sp.setPending(pending);
        try {
            ConnectionWrapper _conn = getDatabaseDelegate().acquireDBWriteConnection();
            // Uses the raw UltraLite connection and statement, so ULjException is caught below and
            // wrapped as PersistenceException.
            com.welredex.ultralitejni12.Connection uljConn = (Connection)_conn.getConnection();
            com.welredex.ultralitejni12.PreparedStatement ps = uljConn.prepareStatement("update personalization_key_values set \"value\"=?,\"user_defined\"=?,\"package_script_version\"=?,\"_rp\"=?,\"_rf\"=?,\"_pc\"=?,\"_rc\"=?,\"_ds\"=? where \"pending\"=? and \"key_name\"=? and \"user_name\"=? and \"package_name\"=? and \"domain_name\"=?");
            try {
                StatementUtil.setNullableString(_conn, ps, "value", 1, sp.getValue());
                StatementUtil.setBoolean(_conn, ps, "user_defined", 2, sp.getUser_defined());
                StatementUtil.setString(_conn, ps, "package_script_version", 3, sp.getPackage_script_version());
                StatementUtil.setLong(_conn, ps, "replayPending", 4, sp.getReplayPending());
                StatementUtil.setLong(_conn, ps, "replayFailure", 5, sp.getReplayFailure());
                StatementUtil.setChar(_conn, ps, "pendingChange", 6, sp.getPendingChange());
                StatementUtil.setLong(_conn, ps, "replayCounter", 7, sp.getReplayCounter());
                StatementUtil.setBoolean(_conn, ps, "disableSubmit", 8, sp.getDisableSubmit());
                StatementUtil.setBoolean(_conn, ps, "pending", 9, sp.getPending());
                StatementUtil.setString(_conn, ps, "key_name", 10, sp.getKey_name());
                StatementUtil.setString(_conn, ps, "user_name", 11, sp.getUser_name());
                StatementUtil.setString(_conn, ps, "package_name", 12, sp.getPackage_name());
                StatementUtil.setString(_conn, ps, "domain_name", 13, sp.getDomain_name());
                ps.execute();
                sp._isNew = false;
                sp._isDirty = false;
                sp._isDeleted = false;
            } finally {
                if (ps != null) {
                    ps.close();
                }
                getDatabaseDelegate().releaseDBConnection();
            }
        } catch (ULjException e) {
            throw new PersistenceException(e);
        }
    }

    /**
     * Inserts a row with the given pending flag; for a pending row with an original state it also
     * inserts that snapshot into the _os table, whose rows getFindAllValueSQL uses to hide the
     * downloaded row.
     */
    private void create(boolean pending, ServerPersonalization sp) {
        sp.setPending(pending);
        try {
            ConnectionWrapper _conn = getDatabaseDelegate().acquireDBWriteConnection();
            createBySQL(_conn, "insert personalization_key_values (\"value\",\"user_defined\",\"package_script_version\",\"pending\",\"_rp\",\"_rf\",\"_pc\",\"key_name\",\"user_name\",\"package_name\",\"domain_name\",\"_rc\",\"_ds\") values (?,?,?,?,?,?,?,?,?,?,?,?,?)", sp);
            sp._isNew = false;
            sp._isDeleted = false;
            sp._isDirty = false;
            // Only local changes carry a snapshot; downloaded rows written during import or replay
            // handling use pending false and skip this.
            if (sp.getPending()) {
                ServerPersonalization originalState = (ServerPersonalization)sp.i_getOriginalState();
                if (originalState != null) {
                    createBySQL(_conn, "insert personalization_key_values_os (\"value\",\"user_defined\",\"package_script_version\",\"pending\",\"_rp\",\"_rf\",\"_pc\",\"key_name\",\"user_name\",\"package_name\",\"domain_name\",\"_rc\",\"_ds\") values (?,?,?,?,?,?,?,?,?,?,?,?,?)", originalState);
                }
            }
        } catch (PersistenceException pe){
            throw pe;
        } finally {
            getDatabaseDelegate().releaseDBConnection();
        } 
    }

    /**
     * Binds the 13 values in the column order of the insert statements passed by create; both the
     * main and the _os insert list columns identically, so any change to one list must keep this
     * order.
     */
    private void createBySQL(ConnectionWrapper _conn, String sql, ServerPersonalization sp) {
        com.welredex.ultralitejni12.Connection uljConn = (Connection)_conn.getConnection();
        com.welredex.ultralitejni12.PreparedStatement ps = null;
        try {
            ps = uljConn.prepareStatement(sql);
            StatementUtil.setNullableString(_conn, ps, "value", 1, sp.getValue());
            StatementUtil.setBoolean(_conn, ps, "user_defined", 2, sp.getUser_defined());
            StatementUtil.setString(_conn, ps, "package_script_version", 3, sp.getPackage_script_version());
            StatementUtil.setBoolean(_conn, ps, "pending", 4, sp.getPending());
            StatementUtil.setLong(_conn, ps, "replayPending", 5, sp.getReplayPending());
            StatementUtil.setLong(_conn, ps, "replayFailure", 6, sp.getReplayFailure());
            StatementUtil.setChar(_conn, ps, "pendingChange", 7, sp.getPendingChange());
            StatementUtil.setString(_conn, ps, "key_name", 8, sp.getKey_name());
            StatementUtil.setString(_conn, ps, "user_name", 9, sp.getUser_name());
            StatementUtil.setString(_conn, ps, "package_name", 10, sp.getPackage_name());
            StatementUtil.setString(_conn, ps, "domain_name", 11, sp.getDomain_name());
            StatementUtil.setLong(_conn, ps, "replayCounter", 12, sp.getReplayCounter());
            StatementUtil.setBoolean(_conn, ps, "disableSubmit", 13, sp.getDisableSubmit());
            ps.execute();
        } catch (ULjException e) {
            throw new PersistenceException(e);
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (ULjException e) {
                throw new PersistenceException(e);               
            }
        }
    }

    /**
     * Returns every pending row, plus each downloaded row that has no snapshot in the _os table
     * for the same key, filtered by package, user and domain in that bind order. A key with a
     * local change and its snapshot therefore shows only the local row.
     */
    @Override
    protected String getFindAllValueSQL() {
        return "select x.\"value\",x.\"user_defined\",x.\"package_script_version\",x.\"pending\",x.\"_rp\",x.\"_rf\",x.\"_pc\",x.\"key_name\",x.\"user_name\",x.\"package_name\",x.\"domain_name\",x.\"_rc\",x.\"_ds\" from \"personalization_key_values\" x where (((x.\"pending\" = 1 or not exists (select x_os.\"key_name\" from \"personalization_key_values_os\" x_os where x_os.\"key_name\" = x.\"key_name\" and x_os.\"user_name\" = x.\"user_name\" and x_os.\"package_name\" = x.\"package_name\" and x_os.\"domain_name\" = x.\"domain_name\")))) and ( x.\"package_name\"= ? and x.\"user_name\"= ? and x.\"domain_name\" = ?)";
    }

    /**
     * Column positions 1 to 13 follow the select lists used with this delegate. A pending entity
     * has no original state; a downloaded one gets a copy of itself as original state, so a later
     * local edit can record what it replaced.
     */
    @Override
    protected void bind(ResultSetWrapper rs, ServerPersonalization sp) {
        sp.setValue(ResultUtil.getNullableString(rs, "value", 1));
        sp.setUser_defined(ResultUtil.getBoolean(rs, "user_defined", 2));
        sp.setPackage_script_version(ResultUtil.getString(rs, "package_script_version", 3));
        sp.setPending(ResultUtil.getBoolean(rs, "pending", 4));
        sp.setReplayPending(ResultUtil.getLong(rs, "replayPending", 5));
        sp.setReplayFailure(ResultUtil.getLong(rs, "replayFailure", 6));
        sp.setPendingChange(ResultUtil.getChar(rs, "pendingChange", 7));
        sp.setKey_name(ResultUtil.getString(rs, "key_name", 8));
        sp.setUser_name(ResultUtil.getString(rs, "user_name", 9));
        sp.setPackage_name(ResultUtil.getString(rs, "package_name", 10));
        sp.setDomain_name(ResultUtil.getString(rs, "domain_name", 11));
        sp.setReplayCounter(ResultUtil.getLong(rs, "replayCounter", 12));
        sp.setDisableSubmit(ResultUtil.getBoolean(rs, "disableSubmit", 13));
        sp._isNew = false;
        sp._isDirty = false;
        if (sp.isPending()) {
            sp.i_setOriginalState(null);
            sp.setOriginalStateValid(false);
        } else {
            ServerPersonalization originalState = new ServerPersonalization(this);
            originalState.copyAll(sp);
            sp.i_setOriginalState(originalState);
        }
    }

    /**
     * Sends the entity's local change unless submission is disabled. After reloading it, a message
     * goes out only when the entity is pending and its counter differs from replayPending, so a
     * change already sent is not sent twice. Example: counter 9, replayPending 0 sends with id 9;
     * a second call then sees 9 == 9 and does nothing.
     */
    @Override
    protected void submitPending(ServerPersonalization sp) {
        if (sp.getDisableSubmit()) {
            return;
        }
        LocalTransaction localTransaction = null;
        boolean ok = true;
        try {
            localTransaction = getDatabaseDelegate().beginTransaction();
            refresh(sp);
            if (sp.isPending() && (sp.getReplayCounter() != sp.getReplayPending())) {
                // Captured before the row is rewritten; a create has no downloaded copy to
                // refresh, so update_os is skipped for it.
                boolean isCreate = sp.isCreated();
                JsonMessage message = new JsonMessage();
                JsonObject headers = message.getHeaders();
                headers.setString("pkg", getDatabaseDelegate().getFullPackageName());
                headers.setString("mbo", "ServerPersonalization");
                headers.setString("method", "replay");
                headers.setString("pv", "" + getDatabaseDelegate().getProtocolVersion());
                headers.put("ppm", ((MbsDatabaseDelegate)getDatabaseDelegate()).getPpmHeader());
                headers.put("upa", ((MbsDatabaseDelegate)getDatabaseDelegate()).getUpaHeader());
                // The counter sent as "id" is the value replayAccepted and replayRejected compare
                // with replayPending.
                headers.put("id", sp.getReplayCounter());
                message.setContent(toJson(sp));
                sp.setReplayFailure(0L);
                // The sent counter is stored before the send inside the same transaction; if send
                // throws, the transaction ends with ok false and the error is only logged.
                sp.setReplayPending(sp.getReplayCounter());
                update(true, sp);
                refresh(sp);
                getDatabaseDelegate().getQueueConnection().send(message);
                if (!isCreate) {
                    update_os(sp);
                }
            }
        } catch (Exception e) {
            Log.d(MbsServerPersonalizationDelegate.class.getName(), "submitePending", e);
            ok = false;
        } finally {
            if (localTransaction != null) {
                localTransaction.endTransaction(ok);
            }
        }
    }

    /**
     * Reloads a stored entity from the database, preferring its pending row; new entities and
     * snapshot entities read from the _os table are left as they are. Like bind, it drops the
     * original state of a pending entity and gives a downloaded one a fresh snapshot.
     */
    @Override
    protected void refresh(ServerPersonalization sp) {
        if (!sp.isNew() && !sp._isOsEntity) {
            ServerPersonalization ent = load((KeyPackageName)sp.i_pk());
            copyAll(ent, sp);

            if (sp.isPending()) {
                sp.i_setOriginalState(null);
                sp.setOriginalStateValid(false);
            } else {
                ServerPersonalization originalState = new ServerPersonalization(this);
                copyAll(sp, originalState);
                sp.i_setOriginalState(originalState);
            }
            sp._isNew = false;
            sp._isDirty = false;
        }         
    }

    /**
     * Throws ObjectNotFoundException when the key has neither a pending nor a downloaded row.
     */
    private ServerPersonalization load(KeyPackageName id) {
        ServerPersonalization ent = find(id);
        if (ent == null) {
            throw new ObjectNotFoundException();
        } else {
            return ent;
        }
    }
    
    /**
     * Rows are ordered by pending, so downloaded rows come first; the general finder returns the
     * first pending row, else the last row read. Example: rows with pending 0 and 1 return the
     * pending one; only pending 0 returns that; none returns null.
     */
    private ServerPersonalization find(KeyPackageName id) {
        return find(id, "select \"value\",\"user_defined\",\"package_script_version\",\"pending\",\"_rp\",\"_rf\",\"_pc\",\"key_name\",\"user_name\",\"package_name\",\"domain_name\",\"_rc\",\"_ds\" from personalization_key_values where \"key_name\"=? and \"user_name\"=? and \"package_name\"=? and \"domain_name\"=? order by \"pending\"", false, false);       
    }

    /**
     * Binds the four key parts in the order key, user, package, domain, which every SQL passed
     * here must follow. With findNonPending the first downloaded row is returned and pending rows
     * are skipped, so only pending rows give null; with findOs each row is marked as a snapshot
     * and forced non-pending, so the last row read is returned.
     */
    private ServerPersonalization find(KeyPackageName id, String sql, boolean findOs, boolean findNonPending) {
        ManagedQuery mps = null;
        try {
            ConnectionWrapper _conn = getDatabaseDelegate().acquireDBReadConnection();
            ServerPersonalization rt = null;
            mps = ManagedQuery.prepare(_conn, sql);
            StatementWrapper ps = mps.getStatement();
            StatementUtil.setString(_conn, ps, "key_name", 1, id.getKey_name());
            StatementUtil.setString(_conn, ps, "user_name", 2, id.getUser_name());
            StatementUtil.setString(_conn, ps, "package_name", 3, id.getPackage_name());
            StatementUtil.setString(_conn, ps, "domain_name", 4, id.getDomain_name());
            ResultSetWrapper rs = mps.execute();
            int count = 0;
            while (ResultUtil.next(rs)) {
                rt = new ServerPersonalization(this);
                rt.bind(rs);
                count++;
                if (findOs) {
                    rt._isOsEntity = true;
                    rt.setPending(false);
                }
                if (findNonPending) {
                    if (rt.isPending()) {
                        rt = null;
                        continue;
                    } else {
                        return rt;
                    }
                } else {
                    if (rt.isPending()) {
                        return rt;
                    }
                }

            }
            return rt;
        } finally {
            if (mps != null) {
                mps.close();
            }
            getDatabaseDelegate().releaseDBConnection();
        }
    }

    /**
     * Builds the replay content from the entity's data fields; "_op" is 'C' for an entity not yet
     * stored, otherwise its pending change code.
     */
    private JsonObject toJson(ServerPersonalization sp) {
        JsonObject json = new JsonObject();
        json.put("disableSubmit",sp.getDisableSubmit());
        json.put("domain_name",sp.getDomain_name());
        json.put("key_name",sp.getKey_name());
        json.put("package_name",sp.getPackage_name());
        json.put("package_script_version",sp.getPackage_script_version());
        json.put("user_name",sp.getUser_name());
        json.put("value",sp.getValue());
        if (sp.isNew()) {
            json.put("_op", 'C');
        } else {
            json.put("_op", sp.getPendingChange());
        }
        return json;
    }

    /**
     * Rewrites the _os snapshot row that has pending false with the entity's current values and
     * then marks the original state invalid. The pending flag is switched to false only while
     * binding the where clause and restored before execute, so the entity keeps its flag.
     */
    private void update_os(ServerPersonalization sp) {
        try {
            ConnectionWrapper _conn = getDatabaseDelegate().acquireDBWriteConnection();
            com.welredex.ultralitejni12.Connection uljConn = (Connection)_conn.getConnection();
            com.welredex.ultralitejni12.PreparedStatement ps = uljConn.prepareStatement("update personalization_key_values_os set \"value\"=?,\"user_defined\"=?,\"package_script_version\"=?,\"_rp\"=?,\"_rf\"=?,\"_pc\"=?,\"_rc\"=?,\"_ds\"=? where \"pending\"=? and \"key_name\"=? and \"user_name\"=? and \"package_name\"=? and \"domain_name\"=?");
            try {
                StatementUtil.setNullableString(_conn, ps, "value", 1, sp.getValue());
                StatementUtil.setBoolean(_conn, ps, "user_defined", 2, sp.getUser_defined());
                StatementUtil.setString(_conn, ps, "package_script_version", 3, sp.getPackage_script_version());
                StatementUtil.setLong(_conn, ps, "replayPending", 4, sp.getReplayPending());
                StatementUtil.setLong(_conn, ps, "replayFailure", 5, sp.getReplayFailure());
                StatementUtil.setChar(_conn, ps, "pendingChange", 6, sp.getPendingChange());
                StatementUtil.setLong(_conn, ps, "replayCounter", 7, sp.getReplayCounter());
                StatementUtil.setBoolean(_conn, ps, "disableSubmit", 8, sp.getDisableSubmit());
                boolean savePending = sp.isPending();
                sp.setPending(false);
                StatementUtil.setBoolean(_conn, ps, "pending", 9, sp.isPending());
                StatementUtil.setString(_conn, ps, "key_name", 10, sp.getKey_name());
                StatementUtil.setString(_conn, ps, "user_name", 11, sp.getUser_name());
                StatementUtil.setString(_conn, ps, "package_name", 12, sp.getPackage_name());
                StatementUtil.setString(_conn, ps, "domain_name", 13, sp.getDomain_name());
                sp.setPending(savePending);
                ps.execute();
                sp.setOriginalStateValid(false);
            } finally {
                if (ps != null) {
                    ps.close();
                }
                getDatabaseDelegate().releaseDBConnection();
            }
        } catch (ULjException e) {
            throw new PersistenceException(e);
        }
    }

    /**
     * For each item, the entity decoded from the message gets change code 'N' and no pending
     * replay; the dirty flag is saved and restored because it carries the 'U' operation into
     * importData. Each item must be a JsonObject.
     */
    @Override
    public void importHandler(JsonArray jsonArray) {
        CallbackHandler cbh = getDatabaseDelegate().getCallbackHandler();
        for (Object item : jsonArray) {
            JsonObject json = (JsonObject)item;
        
            ServerPersonalization server = this.fromJSON(json);
            boolean isDirty = server._isDirty;
            server.setPendingChange('N');
            server.setReplayPending(0L);
            server._isDirty = isDirty;
            // The copy is taken before importData, which may merge stored values into the entity,
            // so onImport callbacks see the values as received.
            ServerPersonalization copy = new ServerPersonalization(this);
            copy.copyAll(server);
        
            // Both the database-wide handler and the ServerPersonalization handler are told before
            // and after each item.
            cbh.beforeImport(server);
            ServerPersonalization.getCallbackHandler().beforeImport(server);
            importData(server, json);
            cbh.onImport(copy);
            ServerPersonalization.getCallbackHandler().onImport(copy);
        
        }
    }

    /**
     * Chooses the write from the operation fromJSON decoded: 'C' inserts, 'U' updates, 'D'
     * deletes, and no operation inserts as an upsert. All writes target the downloaded row
     * (pending false), leaving local changes in place.
     */
    private void importData(ServerPersonalization server, JsonObject json) {
        boolean upsert = (!server.isDeleted() && !server.isNew() && !server.isDirty());
        boolean create = server.isNew();
        boolean update = server.isDirty();
        boolean delete = server.isDeleted();
        
        server.setPendingChange('N');
        
        Exception createEx = null;
        // Any insert failure turns the item into an update; the caught exception is kept only to
        // explain a later failure.
        if (upsert || create) {
            try {
                create(false, server);
            } catch(Exception e) {
                createEx = e;
                server.setDirty(true);
                update = true;
            }
        }
        
        if (delete) {
            delete(false, server);
        } else if (update) { 
            // An update needs an existing downloaded row to fill in fields the message left out;
            // without one the error goes to onMessageException instead of being thrown, so later
            // items still import.
            ServerPersonalization client = getDownloadState((KeyPackageName)server.i_pk());
            if (client != null) {
                merge(server, client, json);
                update(false, server);
            } else {
                Exception throwEx = null;
                if (createEx != null) {
                    throwEx = new PersistenceException("Exception occured when importing an ServerPersonalization instance: " + server.i_pk(), createEx);
                } else {
                    throwEx = new PersistenceException("Import message try to update an unexisting ServerPersonalization instance: " + server.i_pk());
                }
                getDatabaseDelegate().getCallbackHandler().onMessageException(throwEx);
            }
        } 
    }

    /**
     * Returns only the downloaded row for the key, or null when only a pending row or nothing
     * exists.
     */
    private ServerPersonalization getDownloadState(KeyPackageName id) {
        return find(id, "select \"value\",\"user_defined\",\"package_script_version\",\"pending\",\"_rp\",\"_rf\",\"_pc\",\"key_name\",\"user_name\",\"package_name\",\"domain_name\",\"_rc\",\"_ds\" from personalization_key_values where \"key_name\"=? and \"user_name\"=? and \"package_name\"=? and \"domain_name\"=? order by \"pending\"", false, true);   
    }

    /**
     * Returns null for a null object. The "_op" value sets exactly one of the new, dirty and
     * deleted flags for 'C', 'U' or 'D'; any other value leaves all three false, which importData
     * treats as an upsert.
     */
    private ServerPersonalization fromJSON(JsonObject _json) {
        ServerPersonalization obj = null;
        if (_json == null) {
            obj = null;
        } else {
            obj = new ServerPersonalization(this);
            obj.setValue(_json.getNullableString("value"));
            obj.setUser_defined(_json.getBoolean("user_defined"));
            obj.setPackage_script_version(_json.getString("package_script_version"));
            obj.setPending(_json.getBoolean("pending"));
            obj.setReplayPending(_json.getLong("replayPending"));
            obj.setReplayFailure(_json.getLong("replayFailure"));
            obj.setPendingChange(_json.getChar("pendingChange"));
            obj.setKey_name(_json.getString("key_name"));
            obj.setUser_name(_json.getString("user_name"));
            obj.setPackage_name(_json.getString("package_name"));
            obj.setDomain_name(_json.getString("domain_name"));
            // The replay counter is read from "_rc", not from a "replayCounter" field, matching
            // the key importFromStream and merge use.
            obj.setReplayCounter(_json.getLong("_rc"));
            obj.setDisableSubmit(_json.getBoolean("disableSubmit"));
            char op = _json.getChar("_op");
            obj._isNew = (op == 'C');
            obj._isDirty = (op == 'U');
            obj._isDeleted = (op == 'D');
        }
        return obj;
    }

    
    private void merge(ServerPersonalization toEntity, ServerPersonalization fromEntity, JsonObject o) {
        // Saved because the setters below may change the dirty flag, and importData depends on it
        // after the merge.
        boolean isDirty = toEntity._isDirty;
        // fields missing from the message keep the stored values
        if (o.get("value") == null) {
            toEntity.setValue(fromEntity.getValue());
        }
        if (o.get("user_defined") == null) {
            toEntity.setUser_defined(fromEntity.getUser_defined());
        }
        if (o.get("package_script_version") == null) {
            toEntity.setPackage_script_version(fromEntity.getPackage_script_version());
        }
        if (o.get("pending") == null) {
            toEntity.setPending(fromEntity.getPending());
        }
        // Unlike the other fields, a missing replayPending or pendingChange is reset to 0 and 'N'
        // rather than copied, so an imported row never inherits local replay state.
        if (o.get("replayPending") == null) {
            toEntity.setReplayPending(0L);
        }
        if (o.get("replayFailure") == null) {
            toEntity.setReplayFailure(fromEntity.getReplayFailure());
        }
        if (o.get("pendingChange") == null) {
            toEntity.setPendingChange('N');
        }
        if (o.get("key_name") == null) {
            toEntity.setKey_name(fromEntity.getKey_name());
        }
        if (o.get("user_name") == null) {
            toEntity.setUser_name(fromEntity.getUser_name());
        }
        if (o.get("package_name") == null) {
            toEntity.setPackage_name(fromEntity.getPackage_name());
        }
        if (o.get("domain_name") == null) {
            toEntity.setDomain_name(fromEntity.getDomain_name());
        }
        if (o.get("_rc") == null) {
            toEntity.setReplayCounter(fromEntity.getReplayCounter());
        }
        if (o.get("disableSubmit") == null) {
            toEntity.setDisableSubmit(fromEntity.getDisableSubmit());
        }
        toEntity._isDirty = isDirty;
    }

    /**
     * Handles the server's acceptance of the replay whose counter is the header id. The change is
     * settled only when the entity is pending and its replayPending equals that id; otherwise only
     * the two success callbacks run, and both run even when no entity is found.
     */
    @Override
    public void replayAccepted(JsonObject header, JsonObject content) {
        long id = Long.valueOf(header.getString("id"));
        KeyPackageName key = retrieveKeyFromContent(content);
        ServerPersonalization client = find(key);
        getDatabaseDelegate().getCallbackHandler().onReplaySuccess(client);
        if (client != null && client.isPending()) {
            long replayPending = client.getReplayPending();
            if (replayPending == id) {
                // Example: a change sent with counter 7 has replayPending 7; if no edit followed,
                // the counter is still 7, the pending row is dropped, and when not subscribed the
                // entity is written back as the downloaded row. If an edit moved the counter to 9,
                // replayPending is cleared so the next submitPending sends counter 9.
                if (replayPending == client.getReplayCounter()) {
                    cancelPending(client, false);
                    if (!((MbsDatabaseDelegate)getDatabaseDelegate()).isSubscribed()) {
                        client.setReplayCounter(0L);
                        client.setReplayPending(0L);
                        if (getDownloadState((KeyPackageName) client.i_pk()) == null) {
                            create(false, client);
                        } else { 
                            update(false, client);
                        }
                    }
                } else {
                    client.setReplayPending(0L);
                    client.setReplayFailure(0L);
                    update(true, client);
                }
            }
        }
        ServerPersonalization.getCallbackHandler().onReplaySuccess(client);
    }

    /**
     * Handles the server's rejection of the replay with the header id; nothing changes unless the
     * entity's replayPending equals it. The local row stays pending, the failed id goes into
     * replayFailure, and a new counter lets submitPending send it again. Example: id 7 and
     * replayPending 7 give replayPending 0 and replayFailure 7.
     */
    @Override
    public void replayRejected(JsonObject header, JsonObject content) {
        long id = Long.valueOf(header.getString("id"));
        KeyPackageName key = retrieveKeyFromContent(content);
        ServerPersonalization client = find(key);
        // Read before update(true, ...) rewrites the entity, so the snapshot refresh acts on the
        // state held before the rejection.
        ServerPersonalization downloadState = null;
        if (client != null) {
            downloadState = (ServerPersonalization) client.i_getDownloadState();
        }
        if (client != null && client.getReplayPending() == id) {
            client.setReplayPending(0L);
            client.setReplayCounter(getDatabaseDelegate().generateLocalId());
            client.setReplayFailure(id);
            update(true, client);
            if (downloadState != null) {
                downloadState._update_os();
            }
            getDatabaseDelegate().getCallbackHandler().onReplayFailure(client);
            ServerPersonalization.getCallbackHandler().onReplayFailure(client);
        }
    }

    // cancel pending local changes 
    private void cancelPending(ServerPersonalization sp, boolean forceDeleteChildren) {
        // Holds a write connection around the delete and refresh and releases it in finally.
        getDatabaseDelegate().acquireDBWriteConnection();
        try {
        // Only pending entities change: the pending row and its snapshot are removed, then the
        // entity reloads its downloaded row; when none exists the lookup fails and the entity is
        // simply marked non-pending.
        if (sp.isPending()) {
            boolean isDeleted = sp.isDeleted();
            delete(true, sp);
            try {
                sp.refresh();
            } catch (ObjectNotFoundException e) {
                Log.d(MbsServerPersonalizationDelegate.class.getName(), "cancelPending", e);
                sp.setPending(false);
            }
            // delete(true, ...) flags the entity deleted, so an entity that was not deleted before
            // has that flag cleared again.
            if (isDeleted) {
                sp._isDeleted = false;
            }
        }
        } finally {
            getDatabaseDelegate().releaseDBConnection();
        }
    }

    /**
     * Finds the key in one of three shapes: a nested "MLI.KeyPackageName" object, an object
     * holding only an "id" object, or the full field set decoded by fromJSON. A failure in the
     * last case is logged and null is returned.
     */
    private KeyPackageName retrieveKeyFromContent(JsonObject content) {
        KeyPackageName key = null;
        if (content.get("MLI.KeyPackageName") != null) {
            key = getKeyPackageNameFromJSON((JsonObject)content.get("MLI.KeyPackageName"));
        } else if (content.size() == 1 && content.get("id") != null) {
            key = getKeyPackageNameFromJSON((JsonObject)content.get("id"));
        } else {
            try {
                key = (KeyPackageName)fromJSON(content).i_pk();
            } catch (Exception e) {
                Log.d(MbsServerPersonalizationDelegate.class.getName(), "retrieveKeyFromContent", e);                
            }
        }
        return key;
    }

    /**
     * Reads the four key parts by name and returns null for a null object.
     */
    private KeyPackageName getKeyPackageNameFromJSON(JsonObject json) {
        KeyPackageName obj = null;
        if (json == null) {
            obj = null;
        } else {
            obj = new KeyPackageName();
            obj.setKey_name(json.getString("key_name"));
            obj.setDomain_name(json.getString("domain_name"));
            obj.setPackage_name(json.getString("package_name"));
            obj.setUser_name(json.getString("user_name"));
        }
        return obj;
    }    

    /**
     * Does what importHandler does, but reads one object at a time from the stream parser until
     * nextState returns 2, so the whole array is never held in memory.
     */
    @Override
    public void streamImportHandler(JsonStreamParser _parser) {
        CallbackHandler cbh = getDatabaseDelegate().getCallbackHandler();
        while (_parser.nextState() != 2) {
            JsonObject json = importFromStream(_parser);
            ServerPersonalization server = this.fromJSON(json);
            boolean isDirty = server._isDirty;
            server.setPendingChange('N');
            server.setReplayPending(0L);
            server._isDirty = isDirty;
            ServerPersonalization copy = new ServerPersonalization(this);
            copy.copyAll(server);
        
            cbh.beforeImport(server);
            ServerPersonalization.getCallbackHandler().beforeImport(server);
            importData(server, json);
            cbh.onImport(copy);
            ServerPersonalization.getCallbackHandler().onImport(copy);
        }
    }

    /**
     * Collects one object's fields until nextState returns 4. At state 5 it takes the field name
     * and advances to the value; state 9 stores null under that name, and known fields are stored
     * as the value types fromJSON reads, so booleans and numbers are wrapped. Unrecognised names
     * add nothing.
     */
    public JsonObject importFromStream(JsonStreamParser _parser) {
        JsonObject o = new JsonObject();
        while (_parser.nextState() != 4) {
            switch(_parser._state) {
            case 5:
                String n = _parser.getFieldName();
                _parser.nextState();
                if (_parser._state == 9) {
                    o.put(n,null);
                } else if (n.equals("value")) {
                    o.put("value",_parser.getStringValue());
                } else if (n.equals("user_defined")) {
                    BooleanValue userDefinedValue = new BooleanValue();
                    userDefinedValue.setValue(_parser.getBooleanValue());
                    o.put("user_defined",userDefinedValue);
                } else if (n.equals("package_script_version")) {
                    o.put("package_script_version",_parser.getStringValue());
                } else if (n.equals("pending")) {
                    BooleanValue pendingValue = new BooleanValue();
                    pendingValue.setValue(_parser.getBooleanValue());
                    o.put("pending",pendingValue);
                } else if (n.equals("replayPending")) {
                    NumberValue replayPendingValue = new NumberValue(String.valueOf(_parser.getLongValue()));
                    o.put("replayPending", replayPendingValue);
                } else if (n.equals("replayFailure")) {
                    NumberValue replayFailureValue = new NumberValue(String.valueOf(_parser.getLongValue()));
                    o.put("replayFailure", replayFailureValue);
                } else if (n.equals("pendingChange")) {
                    // The change code is stored as a one-character string while "_op" below is
                    // stored as a char; fromJSON reads both through getChar.
                    o.put("pendingChange",String.valueOf(_parser.getCharValue()));
                } else if (n.equals("key_name")) {
                    o.put("key_name",_parser.getStringValue());
                } else if (n.equals("user_name")) {
                    o.put("user_name",_parser.getStringValue());
                } else if (n.equals("package_name")) {
                    o.put("package_name",_parser.getStringValue());
                } else if (n.equals("domain_name")) {
                    o.put("domain_name",_parser.getStringValue());
                } else if (n.equals("_rc")) {
                    NumberValue rcValue = new NumberValue(String.valueOf(_parser.getLongValue()));
                    o.put("_rc",rcValue);
                } else if (n.equals("disableSubmit")) {
                    BooleanValue disableSubmitValue = new BooleanValue();
                    disableSubmitValue.setValue(_parser.getBooleanValue());
                    o.put("disableSubmit",disableSubmitValue);
                } else if (n.equals("_op")) {
                    o.put("_op", _parser.getCharValue());
                }
                break;
            }
        }
        return o;
    }
    
    /**
     * Reads the snapshot row from the _os table; results are marked as snapshot entities with
     * pending false, so refresh leaves them unchanged.
     */
    protected ServerPersonalization findOs(KeyPackageName id) {
        return find(id, "select \"value\",\"user_defined\",\"package_script_version\",\"pending\",\"_rp\",\"_rf\",\"_pc\",\"key_name\",\"user_name\",\"package_name\",\"domain_name\",\"_rc\",\"_ds\" from personalization_key_values_os where \"key_name\"=? and \"user_name\"=? and \"package_name\"=? and \"domain_name\"=? order by \"pending\"", true, false);   
    }

    /**
     * Always throws: this delegate supports neither search results nor the search replies below.
     */
    public GenericList<AbstractLocalEntity> searchResults(Object search) {
        throw new UnsupportedOperationException("This operation is only support doe backend search.");
    }

    @Override
    public void searchAccepted(JsonObject header, JsonObject content) {
        throw new UnsupportedOperationException("This operation is only support MBS model.");
    }

    @Override
    public void searchRejected(JsonObject header, JsonObject content) {
        throw new UnsupportedOperationException("This operation is only support MBS model.");
    }
}
