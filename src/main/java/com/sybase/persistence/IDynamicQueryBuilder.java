package com.sybase.persistence;

import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.ClassMetaData;
import com.sybase.reflection.DatabaseMetaData;
import com.sybase.reflection.ModelMetaData;

import java.util.List;

/**
 * Translates a <code>Query</code> instance into a SQL query string.
 */
public interface IDynamicQueryBuilder {

	/**
	 * Returns SQL text for the query without the database metadata or buffered-mode arguments the
	 * prepareStatement overloads take.
	 */
	String getDynamicQueryText(Query query);

	/**
	 * Translates a query instance into a SQL query string.
	 * 
	 * @param dbM
	 *            the database metadata
	 * @param query
	 *            the <code>Query</code> instance being translated
	 * @param savedQuery
	 *            the query result set description
	 * @return the SQL string corresponding to the query
	 */
	String prepareStatement(DatabaseMetaData dbM, Query query,
			QueryResultSet savedQuery);

	void initialize();

	/**
	 * Translates the specified query into SQL text for a prepared statement.
	 * 
	 * @param query
	 *            The query to use for the statement
	 * @param bufferedMode
	 *            whether the query is executed in buffered mode
	 * @return The SQL text of the query.
	 */
	String prepareStatement(Query query, boolean bufferedMode);

	/**
	 * Toggles whether a size limit is added when SQL is generated.
	 */
	void setAddSizeLimit(boolean value);

	/**
	 * Returns the parameters for the query expression. These are used with a
	 * prepared statement when executing the query.
	 * 
	 * @return a list of parameters for prepared statement
	 */
	List<Object> getPreparedStatementParameters();

	IDatabaseTranslater getDatabaseTranslator();

	/**
	 * Resolves table and column names from model metadata for use in generated SQL. Both kinds of
	 * name have a metadata form and a form taking explicit names.
	 */
	interface IDatabaseTranslater {
		String getTableName(ClassMetaData classMetaData);

		String getTableName(ModelMetaData model, String tableName);

		String getColumnName(AttributeMetaData attributeMetaData);

		/**
		 * This column overload also takes an alias alongside the class metadata.
		 */
		String getColumnName(ClassMetaData classMetaData, String alias,
				String columnName);
	}

}
