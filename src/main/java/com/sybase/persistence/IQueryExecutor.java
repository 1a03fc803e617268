/*
 * Defines how a Query is run on a wrapped connection with database metadata, either directly or in
 * buffered or connected mode, using a replaceable dynamic query builder that turns queries into
 * SQL and supplies the parameters bound onto prepared statements.
 */
package com.sybase.persistence;

import com.welredex.ultralitejni12.PreparedStatement;
import com.sybase.reflection.DatabaseMetaData;

public interface IQueryExecutor {

	QueryResultSet executeQuery(ConnectionWrapper conn,
			DatabaseMetaData databaseMetaData, Query query)
			throws PersistenceException;

	QueryResultSet executeAsBufferedMode(ConnectionWrapper conn,
			DatabaseMetaData databaseMetaData, Query query)
			throws PersistenceException;

	QueryResultSet executeAsConnectedMode(ConnectionWrapper conn,
			DatabaseMetaData databaseMetaData, Query query)
			throws PersistenceException;

	void initQuery(Query query);

	void setPreparedStatementParameters(PreparedStatement prepstmt);

	IDynamicQueryBuilder getDynamicQueryBuilder();

	void setDynamicQueryBuilder(IDynamicQueryBuilder qh);

}
