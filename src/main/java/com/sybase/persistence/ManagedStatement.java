/*
 * Pairs SQL text with the statement prepared from it on a connection. prepare records the text and
 * prepares the statement, and execute and close then act on that statement.
 */
package com.sybase.persistence;

import com.sybase.afx.ulj.ConnectionImpl;

/**
 * A prepared SQL statement together with its SQL text.
 */
public class ManagedStatement {
    protected StatementWrapper statement = null;

    protected String sql;

    public ManagedStatement() {
    }

    public static ManagedStatement prepare(ConnectionWrapper connection,
            String sql) {
        ManagedStatement ms = new ManagedStatement();
        ms.setSql(sql);
        // The connection must be a ConnectionImpl, since the cast fails for any other
        // ConnectionWrapper.
        ms.setStatement(((ConnectionImpl) connection).prepareStatement(sql));
        return ms;
    }

    public void close() {
        getStatement().close();
    }

    public void execute() {
        getStatement().execute();
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public void setStatement(StatementWrapper _statement) {
        statement = _statement;
    }

    public StatementWrapper getStatement() {
        return statement;
    }
}
