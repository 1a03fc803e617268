/*
 * Builds SQL text for a Query with a dynamic query builder and runs it through a query executor,
 * which binds statement parameters and produces result sets. Each constructor installs the builder
 * on the executor so both share it. prepareStatement builds the text, prepares it on the wrapped
 * connection, and lets the executor bind parameters. The execute methods choose connected or
 * non-connected execution from the query's connected-result-set flag.
 */
package com.sybase.afx.ulj;

import com.welredex.ultralitejni12.PreparedStatement;
import com.welredex.ultralitejni12.ULjException;
import com.sybase.persistence.ConnectionWrapper;
import com.sybase.persistence.IDynamicQueryBuilder;
import com.sybase.persistence.IQueryExecutor;
import com.sybase.persistence.PersistenceException;
import com.sybase.persistence.Query;
import com.sybase.persistence.QueryResultSet;
import com.sybase.persistence.StatementWrapper;
import com.sybase.reflection.DatabaseMetaData;

public class DynamicQuery {

    public DynamicQuery() {
      this(new UltraliteQueryExecutor());
    }

    /**
     * Reuses the executor's builder when it has one, otherwise creates an
     * UltraliteDynamicQueryBuilder, then sets the chosen builder back on the executor.
     */
    public DynamicQuery(IQueryExecutor queryExecutor) {
        mQueryExecutor = queryExecutor;
        if (queryExecutor.getDynamicQueryBuilder() == null) {
            mDynamicQueryBuilder = new UltraliteDynamicQueryBuilder();
        }
        else {
            mDynamicQueryBuilder = queryExecutor.getDynamicQueryBuilder();
        }
        queryExecutor.setDynamicQueryBuilder(mDynamicQueryBuilder);
    }

    public DynamicQuery(IQueryExecutor queryExecutor, UltraliteDynamicQueryBuilder dynamicQueryBuilder) {
        mDynamicQueryBuilder = dynamicQueryBuilder;
        mQueryExecutor = queryExecutor;
        queryExecutor.setDynamicQueryBuilder(dynamicQueryBuilder);
    }

    /**
    * Sets the dynamic query's parameters on the wrapped prepared statement.
    */

    public void setStatementValue (StatementWrapper wrappedStatement) {
        // Wrappers of any other type are ignored.
        if (wrappedStatement instanceof StatementWrapperImpl) {
            PreparedStatement preparedStatement = ((StatementWrapperImpl)wrappedStatement).getPreparedStatement();
            mQueryExecutor.setPreparedStatementParameters(preparedStatement);
        }
    }

    /**
    * Prepares the statement for the dynamic query and sets its parameters.
    */

    public PreparedStatement prepareStatement(ConnectionWrapper cw, Query query) {
        // Builds the normal statement rather than the count form.
        return prepareStatement(cw, query, false);
    }
    /**
     * Returns the dynamic query text built for the given query.
     */
    public String getDynamicQueryText(Query query) {
        return mDynamicQueryBuilder.getDynamicQueryText(query);
    }

    public QueryResultSet executeQueryEx(ConnectionWrapper cw, DatabaseMetaData dbMetaData, Query query) throws ULjException {
        // Unlike executeQuery, a query without connected results goes through
        // executeAsBufferedMode.
        return query.getConnectedResultSetEnabled() ?
        mQueryExecutor.executeAsConnectedMode(cw, dbMetaData, query) :
            mQueryExecutor.executeAsBufferedMode(cw, dbMetaData, query);
    }

    public QueryResultSet executeQuery(ConnectionWrapper cw, DatabaseMetaData dbMetaData, Query query) throws ULjException {
        return query.getConnectedResultSetEnabled() ?
        mQueryExecutor.executeAsConnectedMode(cw, dbMetaData, query) :
            mQueryExecutor.executeQuery(cw, dbMetaData, query);
    }

    public PreparedStatement prepareStatement(ConnectionWrapper cw, Query query, boolean buildCountQuery) {
        // The text is built even when cw is null; in that case no statement is prepared and null
        // is returned.
        String dynamicStatement = mDynamicQueryBuilder.prepareStatement(query, buildCountQuery);

        if (cw == null) {
            return null;
        }
        else {
            try {
                PreparedStatement preparedStatement = StatementUtil.prepareStatement(cw, dynamicStatement);
                mQueryExecutor.setPreparedStatementParameters(preparedStatement);
                return preparedStatement;
            } catch (ULjException ulEx) {
                // Preparation or binding failures are rethrown as PersistenceException.
                throw new PersistenceException(ulEx);
            }
        }
    }

    private IQueryExecutor mQueryExecutor;
    private IDynamicQueryBuilder mDynamicQueryBuilder;

}
