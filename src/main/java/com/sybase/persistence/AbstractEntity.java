package com.sybase.persistence;

import com.sybase.collections.GenericList;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.DataChangedEvent;
import com.sybase.reflection.EntityMetaData;
import com.sybase.reflection.EntityMetaDataEx;
import com.sybase.sup.client.persistence.DatabaseDelegate;
import com.sybase.sup.client.persistence.EntityDelegate;

import java.util.List;

/**
 * Base class of replicated entities. Local changes are kept as a pending row (pending = 1) beside
 * the downloaded row (pending = 0); the state before the change is kept in the _os table. A
 * pending row is submitted as a replay and dropped once the server accepts it.
 * <p>
 * State: new -> pending create ('C') / pending update ('U') / pending delete ('D'), each with a
 * fresh replay counter; submitted when replayPending equals replayCounter.
 */
public class AbstractEntity extends AbstractReadOnlyEntity {

    public boolean __pending;

    /** 'N' none, 'C' create, 'U' update, 'D' delete, 'P' changed through a cascade child. */
    public char __pendingChange = 'N';

    public long __replayCounter;

    public long __replayPending;

    public long __replayFailure;

    public boolean __disableSubmit;

    private boolean __disableSubmitChanged;

    public AbstractEntity _originalState;

    public boolean _originalStateValid;

    /** True for an instance read from the _os table. */
    private boolean _isOriginalState;

    // ////////////////////////////////////////////////////////////////////////////
    // pending state
    // ////////////////////////////////////////////////////////////////////////////

    public boolean getPending() {
        return __pending;
    }

    public boolean isPending() {
        return __pending;
    }

    public void setPending(boolean value) {
        if (__pending != value)
            _isDirty = true;
        __pending = value;
    }

    public char getPendingChange() {
        return __pendingChange;
    }

    public void setPendingChange(char value) {
        if (__pendingChange != value)
            _isDirty = true;
        __pendingChange = value;
    }

    public long getReplayCounter() {
        return __replayCounter;
    }

    public void setReplayCounter(long value) {
        if (__replayCounter != value)
            _isDirty = true;
        __replayCounter = value;
    }

    public long getReplayPending() {
        return __replayPending;
    }

    public void setReplayPending(long value) {
        if (__replayPending != value)
            _isDirty = true;
        __replayPending = value;
    }

    public long getReplayFailure() {
        return __replayFailure;
    }

    public void setReplayFailure(long value) {
        if (__replayFailure != value)
            _isDirty = true;
        __replayFailure = value;
    }

    public boolean getDisableSubmit() {
        return __disableSubmit;
    }

    public void setDisableSubmit(boolean value) {
        if (__disableSubmit != value) {
            _isDirty = true;
            __disableSubmitChanged = true;
        }
        __disableSubmit = value;
    }

    /**
     * True while a disableSubmit change has not been written yet.
     */
    public boolean getDisableSubmitChanged() {
        return __disableSubmitChanged;
    }

    public boolean isCreated() {
        return __pending && __pendingChange == 'C';
    }

    public boolean isUpdated() {
        return __pending && __pendingChange == 'U';
    }

    /**
     * Name of the operation a replay of this entity performs; subclasses with named operations
     * override it.
     */
    public String getLastOperation() {
        switch (__pendingChange) {
        case 'C':
            return "create";
        case 'U':
            return "update";
        case 'D':
            return "delete";
        default:
            return null;
        }
    }

    // ////////////////////////////////////////////////////////////////////////////
    // original and download state
    // ////////////////////////////////////////////////////////////////////////////

    public boolean isOriginalState() {
        return _isOriginalState;
    }

    public void setOriginalState(boolean value) {
        _isOriginalState = value;
    }

    public void setOriginalStateValid(boolean value) {
        _originalStateValid = value;
    }

    /**
     * A pending entity's original state is its _os row; a stored non-pending entity's original
     * state is its downloaded row. A new entity has none.
     */
    public AbstractEntity i_getOriginalState() {
        if (!_originalStateValid) {
            AbstractEntity os = null;
            if (__pending) {
                os = findOs();
            } else if (!_isNew && !_isOriginalState) {
                os = i_getDownloadState();
            }
            i_setOriginalState(os);
        }
        return _originalState;
    }

    public void i_setOriginalState(AbstractEntity orig) {
        _originalState = orig;
        _originalStateValid = true;
    }

    @Override
    public AbstractEntity i_getDownloadState() {
        return (AbstractEntity) super.i_getDownloadState();
    }

    private AbstractEntity findOs() {
        List<AttributeMetaData> keys = ((EntityMetaData) getClassMetaData()).getKeyAttributes();
        String[] names = new String[keys.size()];
        Object[] values = new Object[names.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = keys.get(i).getName();
            values[i] = getAttributeValue(keys.get(i));
        }
        GenericList list = ((EntityDelegate) getEntityDelegate()).findEntities(names, values,
                EntityDelegate.EntityState.ORIGINAL);
        return list.size() == 0 ? null : (AbstractEntity) list.get(0);
    }

    // ////////////////////////////////////////////////////////////////////////////
    // system attributes
    // ////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean getAttributeBoolean(int id) {
        switch (id) {
        case EntityMetaDataEx.AID_PENDING:
            return getPending();
        case EntityMetaDataEx.AID_DISABLESUBMIT:
            return getDisableSubmit();
        default:
            return super.getAttributeBoolean(id);
        }
    }

    @Override
    public void setAttributeBoolean(int id, boolean value) {
        switch (id) {
        case EntityMetaDataEx.AID_PENDING:
            setPending(value);
            break;
        case EntityMetaDataEx.AID_DISABLESUBMIT:
            setDisableSubmit(value);
            break;
        default:
            super.setAttributeBoolean(id, value);
        }
    }

    @Override
    public char getAttributeChar(int id) {
        if (id == EntityMetaDataEx.AID_PENDINGCHANGE)
            return getPendingChange();
        return super.getAttributeChar(id);
    }

    @Override
    public void setAttributeChar(int id, char value) {
        if (id == EntityMetaDataEx.AID_PENDINGCHANGE)
            setPendingChange(value);
        else
            super.setAttributeChar(id, value);
    }

    @Override
    public long getAttributeLong(int id) {
        switch (id) {
        case EntityMetaDataEx.AID_REPLAYCOUNTER:
            return getReplayCounter();
        case EntityMetaDataEx.AID_REPLAYPENDING:
            return getReplayPending();
        case EntityMetaDataEx.AID_REPLAYFAILURE:
            return getReplayFailure();
        default:
            return super.getAttributeLong(id);
        }
    }

    @Override
    public void setAttributeLong(int id, long value) {
        switch (id) {
        case EntityMetaDataEx.AID_REPLAYCOUNTER:
            setReplayCounter(value);
            break;
        case EntityMetaDataEx.AID_REPLAYPENDING:
            setReplayPending(value);
            break;
        case EntityMetaDataEx.AID_REPLAYFAILURE:
            setReplayFailure(value);
            break;
        default:
            super.setAttributeLong(id, value);
        }
    }

    // ////////////////////////////////////////////////////////////////////////////
    // local changes
    // ////////////////////////////////////////////////////////////////////////////

    /**
     * Records a pending create. The _os row gets a non-pending copy of the new values, which hides
     * a downloaded row with the same key until the create is replayed or cancelled.
     */
    public void create() {
        createPending();
        getClassMetaData().notifyDataSetEvent(getModel(), new Object[] { i_pk() }, DataChangedEvent.EventType.Added);
    }

    private void createPending() {
        DatabaseDelegate db = getEntityDelegate().getDatabaseDelegate();
        LocalTransaction tran = db.acquireDBWriteConnection().beginTransaction();
        boolean ok = false;
        try {
            // generated keys are assigned first so that the _os copy carries them
            i_pk();
            AbstractEntity os = (AbstractEntity) copyAll();
            os.__pending = false;
            i_setOriginalState(os);
            __pendingChange = 'C';
            __replayCounter = db.generateLocalId();
            __replayFailure = 0;
            __replayPending = 0;
            if (_isNew) {
                create(true);
            } else {
                update(true);
            }
            ok = true;
        } finally {
            tran.endTransaction(ok);
        }
    }

    /**
     * Records a pending update. A new entity is not yet stored, so its first change is recorded as
     * a pending create. For a downloaded entity a pending row is added and its downloaded state is
     * kept in the _os table.
     */
    public void update() {
        updatePending();
        getClassMetaData().notifyDataChangedEvent(getModel(), new Object[] { i_pk() });
    }

    private void updatePending() {
        if (_isNew) {
            createPending();
            return;
        }
        if (_isDeleted && !getDisableSubmitChanged()) {
            throw new PersistenceException("Could not update MBO instance which was deleted.");
        }
        // an unsubmitted create or delete keeps its code
        if (__replayPending != 0 || (__pendingChange != 'C' && __pendingChange != 'D')) {
            __pendingChange = 'U';
        }
        DatabaseDelegate db = getEntityDelegate().getDatabaseDelegate();
        LocalTransaction tran = db.acquireDBWriteConnection().beginTransaction();
        boolean ok = false;
        try {
            writePending(db);
            ok = true;
        } finally {
            tran.endTransaction(ok);
        }
    }

    /**
     * Records a pending delete. A new entity is only marked deleted; a pending create is
     * cancelled.
     */
    public void delete() {
        if (_isNew) {
            _isNew = false;
            _isDeleted = true;
            return;
        }
        if (isCreated()) {
            cancelPending();
            getClassMetaData().notifyDataSetEvent(getModel(), new Object[] { i_pk() }, DataChangedEvent.EventType.Deleted);
            return;
        }
        DatabaseDelegate db = getEntityDelegate().getDatabaseDelegate();
        LocalTransaction tran = db.acquireDBWriteConnection().beginTransaction();
        boolean ok = false;
        try {
            __pendingChange = 'D';
            writePending(db);
            _isDeleted = true;
            _isDirty = false;
            _cascadeDelete(Boolean.TRUE);
            ok = true;
        } finally {
            tran.endTransaction(ok);
        }
        getClassMetaData().notifyDataSetEvent(getModel(), new Object[] { i_pk() }, DataChangedEvent.EventType.Deleted);
    }

    /**
     * Writes the pending row with a fresh replay counter: a stored pending row is updated;
     * otherwise one is added, with the downloaded row as its original state.
     */
    private void writePending(DatabaseDelegate db) {
        __replayFailure = 0;
        __replayCounter = db.generateLocalId();
        if (__pending) {
            update(true);
        } else {
            i_setOriginalState(i_getDownloadState());
            create(true);
        }
    }

    /**
     * Inserts this entity's row with the given pending flag. A pending insert also stores the
     * original state, if any, in the _os table.
     */
    public void create(boolean pending) {
        // read while the entity still shows its stored state
        AbstractEntity os = pending ? i_getOriginalState() : null;
        __pending = pending;
        DatabaseDelegate db = getEntityDelegate().getDatabaseDelegate();
        db.acquireDBWriteConnection();
        try {
            createCore();
            __disableSubmitChanged = false;
            if (pending) {
                i_setOriginalState(os);
                if (os != null) {
                    os.__pending = false;
                    executeOnOs(os, getCreateSQL(), OP_CREATE);
                }
            }
        } finally {
            db.releaseDBConnection();
        }
    }

    /**
     * Updates the row with this entity's key and the given pending flag.
     */
    public void update(boolean pending) {
        __pending = pending;
        updateCore();
        __disableSubmitChanged = false;
    }

    /**
     * Deletes the row with this entity's key and the given pending flag; for the pending row the
     * _os row goes too.
     */
    public void delete(boolean pending) {
        __pending = pending;
        DatabaseDelegate db = getEntityDelegate().getDatabaseDelegate();
        db.acquireDBWriteConnection();
        try {
            deleteCore();
            if (pending) {
                executeOnOwnOs(getDeleteSQL(), OP_DELETE);
            }
        } finally {
            db.releaseDBConnection();
        }
    }

    /**
     * Writes this entity's values into its _os row (which is always non-pending).
     */
    public void _update_os() {
        executeOnOwnOs(getUpdateSQL(), OP_UPDATE);
    }

    /**
     * Runs the statement against this entity's _os row, bound as the non-pending row it holds
     * there; the original state is read again when next asked for.
     */
    private void executeOnOwnOs(String sql, int type) {
        boolean pending = __pending;
        __pending = false;
        try {
            executeOnOs(this, sql, type);
        } finally {
            __pending = pending;
        }
        setOriginalStateValid(false);
    }

    /**
     * Runs one of the cached create/update/delete statements against the _os table, bound with
     * source's values.
     */
    private void executeOnOs(AbstractEntity source, String sql, int type) {
        String table = ((EntityMetaData) getClassMetaData()).getTable();
        String osTable = table.endsWith("\"") ? table.substring(0, table.length() - 1) + "_os\"" : table + "_os";
        sql = sql.replace(table, osTable);
        DatabaseDelegate db = getEntityDelegate().getDatabaseDelegate();
        ConnectionWrapper connection = null;
        ManagedStatement statement = null;
        try {
            connection = db.acquireDBWriteConnection();
            statement = ManagedStatement.prepare(connection, sql);
            source.bindCUD(connection, statement.getStatement(), type);
            statement.execute();
        } finally {
            if (statement != null) {
                statement.close();
            }
            if (connection != null) {
                db.releaseDBConnection();
            }
        }
    }

    /**
     * Drops the local change: the pending row and its _os row are deleted and the entity is
     * reloaded from its downloaded row. A cancelled create has no row left and stays deleted.
     */
    public void cancelPending() {
        cancelPending(true);
    }

    public void cancelPending(boolean forceDeleteChildren) {
        if (!__pending) {
            return;
        }
        DatabaseDelegate db = getEntityDelegate().getDatabaseDelegate();
        LocalTransaction tran = db.acquireDBWriteConnection().beginTransaction();
        boolean ok = false;
        try {
            _cascade(OP_CANCEL_PENDING, forceDeleteChildren);
            boolean wasDelete = __pendingChange == 'D';
            delete(true);
            try {
                refresh();
            } catch (ObjectNotFoundException e) {
                __pending = false;
                __pendingChange = 'N';
                __replayCounter = 0;
                __replayPending = 0;
                __replayFailure = 0;
            }
            if (wasDelete) {
                _isDeleted = false;
            }
            ok = true;
        } finally {
            tran.endTransaction(ok);
        }
    }

    /**
     * Submits this entity's pending change for replay.
     */
    public void submitPending() {
        ((EntityDelegate) getEntityDelegate()).submitPending(this, true);
    }

    /**
     * Reloads the stored state; an _os instance is left as it is.
     */
    @Override
    public void refresh() {
        if (_isOriginalState) {
            return;
        }
        super.refresh();
        setOriginalStateValid(false);
    }

    // ////////////////////////////////////////////////////////////////////////////
    // cascades
    // ////////////////////////////////////////////////////////////////////////////

    /**
     * Gives pending children this entity's replay counter. Returns true if the entity has cascade
     * children.
     */
    public boolean _cascadeUpdateReplayCounter() {
        return _cascade(OP_UPDATE_REPLAY_COUNTER, null);
    }

    /**
     * Marks pending children as submitted with this entity.
     */
    public void _cascadeUpdateStatus() {
        _cascade(OP_UPDATE_STATUS, null);
    }

    @Override
    protected void cascadeOpToChild(int opType, Object data, AbstractLocalEntity childMBO) {
        if (!(childMBO instanceof AbstractEntity)) {
            super.cascadeOpToChild(opType, data, childMBO);
            return;
        }
        AbstractEntity child = (AbstractEntity) childMBO;
        switch (opType) {
        case OP_SUBMIT_PENDING:
            ((EntityDelegate) child.getEntityDelegate()).submitPending(child, false);
            break;
        case OP_UPDATE_REPLAY_COUNTER:
            if (child.isPending()) {
                child.__replayCounter = __replayCounter;
                child.update(true);
            }
            break;
        case OP_UPDATE_STATUS:
            if (child.isPending()) {
                child.__replayPending = __replayPending;
                child.__replayFailure = 0;
                child.update(true);
            }
            break;
        case OP_CANCEL_PENDING:
            child.cancelPending(data == null || (Boolean) data);
            break;
        case OP_REPLAY_FAILURE:
            child._cascade(OP_REPLAY_FAILURE, null);
            child.__replayFailure = __replayFailure;
            child.__replayPending = 0;
            child.update(true);
            break;
        default:
            super.cascadeOpToChild(opType, data, childMBO);
        }
    }

    // ////////////////////////////////////////////////////////////////////////////
    // queries
    // ////////////////////////////////////////////////////////////////////////////

    /**
     * Query for the log records of one entity instance.
     */
    public static Query getLogRecordQuery(String entityName, String keyValue) {
        Query query = new Query();
        query.setTestCriteria(AttributeTest.equal("component", entityName).and(
                AttributeTest.equal("entityKey", keyValue)));
        return query;
    }

    public static int getRowCount(ConnectionWrapper connection, Query query) {
        ManagedQuery mq = ManagedQuery.prepare(connection, query);
        try {
            return mq.execute().count();
        } finally {
            mq.close();
        }
    }
}
