package com.sybase.persistence;

import com.sybase.afx.ulj.ConnectionImpl;
import com.sybase.afx.ulj.StatementWrapperImpl;

/**
 * A prepared query together with its statement and result set.
 */
public class ManagedQuery {
    public ManagedQuery() {
    }

    protected StatementWrapper _statement = null;

    protected ResultSetWrapper _resultSet = null;

    /**
     * The cast requires StatementWrapperImpl, and any other wrapper throws ClassCastException. The
     * statement gets a back-reference to this query.
     */
    public void setStatement(StatementWrapper _statement) {
        this._statement = _statement;
        ((StatementWrapperImpl) _statement).setManagedQuery(this);
    }

    public StatementWrapper getStatement() {
        return _statement;
    }

    public void setResultSet(ResultSetWrapper _resultSet) {
        this._resultSet = _resultSet;
    }

    public ResultSetWrapper getResultSet() {
        return _resultSet;
    }

    /**
     * Prepares the specified query for execution.
     * 
     * @param connection
     *            The connection to prepare the query on
     * @param query
     *            The Query to be prepared by this method.
     * @return A new instance of the ManagedQuery class.
     */
    public static ManagedQuery prepare(ConnectionWrapper connection, Query query) {
        ManagedQuery mq = new ManagedQuery();
        // The connection must be a ConnectionImpl, or the cast throws ClassCastException.
        mq.setStatement(((ConnectionImpl) connection).prepareQuery(query, true));
        return mq;
    }

    /**
     * Prepares the specified query text for execution.
     * 
     * @param connection
     *            The connection to prepare the query on
     * @param queryText
     *            The query text to be prepared by this method.
     * @param skip
     *            number of rows to skip
     * @param take
     *            number of rows to take
     * @return A new instance of the ManagedQuery class.
     */
    public static ManagedQuery prepare(ConnectionWrapper connection,
            String queryText, int skip, int take) {
        ManagedQuery mq = new ManagedQuery();
        mq.setStatement(((ConnectionImpl) connection).prepareQuery(queryText,
                skip, take, true));
        return mq;
    }

    public static ManagedQuery prepare(ConnectionWrapper connection,
            String queryText) {
        ManagedQuery mq = new ManagedQuery();
        // Same as the four-argument overload with skip and take both 0.
        mq.setStatement(((ConnectionImpl) connection).prepareQuery(queryText, 0,
                0, true));
        return mq;
    }

    public ResultSetWrapper execute() {
        // The result set is kept so that close() can close it.
        setResultSet(getStatement().executeQuery());
        return getResultSet();
    }

    /**
     * Closes the ManagedQuery, freeing any resources used by this
     * ManagedQuery.
     */
    public void close() {
        // The result set is null if execute was never called. It is closed before its statement.
        if (getResultSet() != null) {
            getResultSet().close();
        }
        // Throws NullPointerException if no statement was ever set.
        getStatement().close();
    }

    /**
     * Override in subclass to complete initialization of a ManagedQuery
     * instance.
     * 
     * @return Returns an instance of this ManagedQuery class, customized if the
     *         overridden finishInit() method called super.finishInit().
     */
    public Object finishInit() {
        return this;
    }
}
