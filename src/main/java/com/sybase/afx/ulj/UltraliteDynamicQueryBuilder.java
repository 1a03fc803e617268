/*
 * Translates persistence Query objects into one parameterized SQL select string and a parallel
 * list of bind values. The string is appended into the shared _sql buffer, and each value goes
 * into mStatementParameter in the order its "?" is written. Entity-bound queries enter through
 * prepareStatement(Query, boolean) or getDynamicQueryText, which select the entity's persistent
 * columns. Select-item queries enter through prepareStatement(DatabaseMetaData, Query,
 * QueryResultSet), which also reports column names and types to the result set. Both paths end in
 * translateWhereClauseAndExecute and append(), which recurse into translateQuery for nested
 * queries while filling the alias maps _entities, _subQueries and _queryAsSelected. Those maps and
 * the parameter list are cleared only by initialize(), so it must run between statements.
 */
package com.sybase.afx.ulj;

import com.sybase.afx.util.BinaryUtil;
import com.sybase.afx.util.DateTimeUtil;
import com.sybase.afx.util.DateUtil;
import com.sybase.afx.util.StringUtil;
import com.sybase.afx.util.TimeUtil;
import com.sybase.collections.GenericList;
import com.sybase.collections.ObjectList;
import com.sybase.collections.StringList;
import com.sybase.persistence.AttributeTest;
import com.sybase.persistence.Column;
import com.sybase.persistence.CompositeQuery;
import com.sybase.persistence.CompositeTest;
import com.sybase.persistence.EntityAlias;
import com.sybase.persistence.IDynamicQueryBuilder;
import com.sybase.persistence.JoinCondition;
import com.sybase.persistence.JoinCriteria;
import com.sybase.persistence.PersistenceException;
import com.sybase.persistence.Query;
import com.sybase.persistence.QueryAlias;
import com.sybase.persistence.QueryResultSet;
import com.sybase.persistence.SelectItem;
import com.sybase.persistence.SortCriteria;
import com.sybase.persistence.SortOrder;
import com.sybase.persistence.TestCriteria;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.AttributeMetaDataList;
import com.sybase.reflection.ClassMetaData;
import com.sybase.reflection.DataType;
import com.sybase.reflection.DatabaseMetaData;
import com.sybase.reflection.EntityMetaData;
import com.sybase.reflection.ModelMetaData;
import com.sybase.reflection.NoSuchAttributeException;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.sybase.persistence.ObjectState;
import com.sybase.persistence.SortOrderType;

/**
 * UltraliteDynamicQueryBuilder converts a Query to an UltraLite SQL string.
 */
public class UltraliteDynamicQueryBuilder implements IDynamicQueryBuilder {
	// database size limit used for "top ... start at ..."
	private static final int DATA_SIZE_LIMIT = 999999;
	/**
	 * Alias given to the entity table in the FROM clause when the query names no entity alias.
	 */
	public static final String DEFAULT_ALIAS = "x";
	/**
	 * Width in milliseconds of the window used for equality on dateTime and time columns: a value
	 * v matches rows with v-3 < column <= v.
	 */
	private static final int DELTA_MILLI_SECONDS = 3;

	/**
	 * Fallback metadata, set by getDynamicQueryText and the three-argument prepareStatement. Used
	 * when a nested query carries none, and for attribute type lookups in append().
	 */
	private DatabaseMetaData _dbMetaData;

	/**
	 * Output buffer. Every translate method appends to it, and nested queries are written inline
	 * at the point they are reached.
	 */
	private StringBuilder _sql;
	/**
	 * Alias to entity metadata, used to resolve "alias.attribute" in tests, group by and order by.
	 * The first registration of an alias wins because puts are guarded by containsKey.
	 */
	private Hashtable<String, EntityMetaData> _entities = new Hashtable();
	/**
	 * Sub-query alias to inner query, so "alias.attribute" in a test can name a column of the
	 * derived table verbatim and take its type from the inner query.
	 */
	private Hashtable<String, Query> _subQueries = new Hashtable();
	/**
	 * AS alias of a select-list sub-query to that sub-query. A test on that name re-emits the
	 * sub-query instead of the alias, which a where clause could not reference.
	 */
	private Hashtable<String, Query> _queryAsSelected = new Hashtable();
	/**
	 * Set by translateMBOQuery. While true, no order by and no top/start at are written.
	 */
	private boolean _countOnly = false;
	String entityPrefix = DEFAULT_ALIAS + ".";
	/**
	 * When false, addSizeLimiting() writes nothing. getDynamicQueryText clears it, setAddSizeLimit
	 * sets it and initialize() restores true.
	 */
	private boolean addSizeLimiting = true;
	/**
	 * Bind values in the order of their placeholders. prepareStatement resets only _sql, so values
	 * keep accumulating until initialize().
	 */
	private List<Object> mStatementParameter = new ArrayList<Object>();

	public UltraliteDynamicQueryBuilder() {
		initialize();
	}

	@Override
	public void initialize() {
		mStatementParameter.clear();
		_sql = new StringBuilder();
		_entities.clear();
		_subQueries.clear();
		_queryAsSelected.clear();
		_countOnly = false;
		addSizeLimiting = true;
	}

	public String prepareStatement(Query query) {
		return prepareStatement(query, false);
	}

	@Override
	public String getDynamicQueryText(Query query) {
		addSizeLimiting = false;
		_dbMetaData = query.getDatabaseMetaData();
		prepareStatement(query, false);
		return _sql.toString();
	}

	/**
	 * Builds "(alias.pendingCol = 1 or not exists (select 1 from T_os alias_os where alias.k1 =
	 * alias_os.k1 and ...))". A row passes when it is pending, or when no row with the same key
	 * values exists in the companion table.
	 */
	private String getPendingChecking(EntityMetaData entity, String alias) {
		AttributeMetaData pending = entity.getAttribute("pending");
		StringBuffer pendingChecking = new StringBuffer();
		pendingChecking.append("(");
		pendingChecking.append(alias);
		pendingChecking.append(".");
		pendingChecking.append(getDatabaseTranslator().getColumnName(pending));
		pendingChecking.append(" = 1 or not exists (select 1 from ");
		String table = getDatabaseTranslator().getTableName(entity);
		// The companion name is formed by inserting "_os" before the table name's last character.
		// For example, "T" in double quotes becomes "T_os" still inside the quotes.
		pendingChecking.append(table.substring(0, table.length() - 1) + "_os"
				+ table.charAt(table.length() - 1));

		pendingChecking.append(" "); // add space between tablename and alias
		pendingChecking.append(alias);
		pendingChecking.append("_os");
		pendingChecking.append(" where ");
		AttributeMetaDataList aml = entity.getAttributes();
		boolean firstKey = true;
		// Correlates on every key attribute, joining the equalities with " and " so composite keys
		// match only on all parts.
		for (int i = 0; i < aml.size(); i++) {
			AttributeMetaData amd = aml.get(i);
			if (amd.getIsKey()) {
				if (!firstKey) {
					pendingChecking.append(" and ");
				}
				firstKey = false;
				pendingChecking.append(alias);
				pendingChecking.append(".");
				pendingChecking
						.append(getDatabaseTranslator().getColumnName(amd));
				pendingChecking.append(" = ");
				pendingChecking.append(alias);
				pendingChecking.append("_os.");
				pendingChecking
						.append(getDatabaseTranslator().getColumnName(amd));

			}
		}

		pendingChecking.append("))");
		return pendingChecking.toString();
	}

	@Override
	public String prepareStatement(DatabaseMetaData dbMetaData, Query query,
			QueryResultSet rs) {
		_dbMetaData = dbMetaData;
		_sql = new StringBuilder();
		translateQuery(query, rs);
		return _sql.toString();
	}

	/**
	 * Matches rows where both pendingChange and replayPending equal the given state letter.
	 */
	private CompositeTest createPendingFilter(String value) {
		return new AttributeTest("pendingChange",
				value, AttributeTest.EQUAL).and(new AttributeTest(
				"replayPending", value, AttributeTest.EQUAL));
	}

	/**
	 * Turns the state-criteria bitmask into tests on the pending columns and ANDs them in front of
	 * the query's own test. For example, INSERTED|UPDATED yields (pendingChange='C' and
	 * replayPending='C') or (pendingChange='U' and replayPending='U'). The query is modified in
	 * place, so the added test stays on it after translation.
	 */
	private void initQuery(Query query) {
		if (query.getStateCriteria() != ObjectState.ALL) {
			CompositeTest compositeTest = new CompositeTest();
			compositeTest.setOperator(CompositeTest.OR);
			if ((query.getStateCriteria() & ObjectState.INSERTED) != 0) {
				compositeTest.add(createPendingFilter("C"));
			}
			if ((query.getStateCriteria() & ObjectState.DELETED) != 0) {
				compositeTest.add(createPendingFilter("D"));
			}
			if ((query.getStateCriteria() & ObjectState.UPDATED) != 0) {
				compositeTest.add(createPendingFilter("U"));
			}
			if ((query.getStateCriteria() & ObjectState.DOWNLOADED) != 0) {
				compositeTest.add(createPendingFilter("N"));
			}
			// add Filter to query
			TestCriteria addedCriteria;
			// When no listed bit is set but the criteria is not ALL, rows with pendingChange 'O'
			// are selected. A single test is unwrapped so no one-operand OR group is written.
			if (compositeTest.getOperands().size() == 0) {
				addedCriteria = new AttributeTest("pendingChange", "O",
						AttributeTest.EQUAL);
			} else if (compositeTest.getOperands().size() == 1) {
				addedCriteria = compositeTest.getOperands().get(0);
			} else {
				addedCriteria = compositeTest;
			}
			if (addedCriteria != null) {
				if (query.getTestCriteria() != null) {
					query.setTestCriteria(addedCriteria.and(query
							.getTestCriteria()));
				} else {
					query.setTestCriteria(addedCriteria);
				}
			}
		}
	}

	@Override
	public String prepareStatement(Query query, boolean countOnly) {
		_sql = new StringBuilder();
		translateMBOQuery(query, countOnly);
		return _sql.toString();
	}

	private boolean operatorIsIN(int operation) {
		return ((operation == AttributeTest.IN) || (operation == AttributeTest.NOT_IN));
	}

	private boolean operatorIsEXISTS(int operation) {
		return ((operation == AttributeTest.EXISTS) || (operation == AttributeTest.NOT_EXISTS));
	}

	/**
	 * A composite query joins the SQL of its branches with UNION or UNION ALL, each branch
	 * inheriting the composite's metadata. INTERSECT and EXCEPT are rejected before any branch is
	 * written. A simple query is written in a fixed order: state filter, having check, select
	 * list, count wrapper, size limit, FROM, then the clauses written by
	 * translateWhereClauseAndExecute.
	 */
	private void translateMBOQuery(Query query, boolean countOnly) {
		if (query instanceof CompositeQuery) {
			CompositeQuery compositeQuery = (CompositeQuery) query;
			GenericList<Query> queries = compositeQuery.getQueries();
			int opr = compositeQuery.getOperator();
			String op;
			switch (opr) {
			case CompositeQuery.UNION:
				op = "UNION";
				break;
			case CompositeQuery.UNION_ALL:
				op = "UNION ALL";
				break;
			case CompositeQuery.INTERSECT:
				op = "INTERSECT";
				throw new PersistenceException("operator = " + op
						+ " not supported in Ultralite");
			case CompositeQuery.EXCEPT:
				op = "EXCEPT";
				throw new PersistenceException("operator = " + op
						+ " not supported in Ultralite");
			default:
				throw new PersistenceException("operator = " + opr);
			}
			int count = 0;
			for (Query simpleQuery : queries) {
				if (count != 0) {
					// The operator goes between branches, never before the first.
					_sql.append(' ').append(op).append(' ');
				}
				simpleQuery.setDatabaseMetaData(compositeQuery
						.getDatabaseMetaData());
				translateMBOQuery(simpleQuery, countOnly);
				count++;
			}
		} else {

			initQuery(query);
			checkGroupByWithHaving(query);
			StringBuilder cols = new StringBuilder();
			_sql.append("select ");

			EntityMetaData _entity = query.getEntity(); // we are in MBOQuery,
														// so Entity must be
														// provided
			_countOnly = countOnly;

			EntityAlias ea = query.getEntityAlias();

			// An explicit entity alias must name the same table as the query's entity. It is
			// registered in _entities so "alias.attribute" in tests and order by resolves.
			if (ea != null) {
				DatabaseMetaData _dbMetaData = query.getDatabaseMetaData();
				EntityMetaData e = (EntityMetaData) _dbMetaData
						.getClass(ea.getEntity());

				String eTable = getDatabaseTranslator().getTableName(e);
				String entityTable = getDatabaseTranslator().getTableName(
						_entity);
				if (!eTable.equals(entityTable))
					throw new PersistenceException(
							"From Entity is not same as the MBO which calls FindWithQuery");
				if (!_entities.containsKey(ea.getAlias()))
					_entities.put(ea.getAlias(), e);
			}
			List<AttributeMetaData> attributes = _entity.getAttributes();

			int count = 0;
			for (AttributeMetaData amd : attributes) {
				// Selects persistent columns. When counting, only key columns are gathered, and
				// lazy-load columns are always skipped.
				if (amd.isPersistent()
						&& ((!countOnly || amd.getIsKey()) && amd
								.isPersistent())) {
					if (amd.getIsLazyLoad()) {
						continue; // when do a query, don't select lazy load
									// attribute
					}
					String column = getDatabaseTranslator().getColumnName(amd);
					if (count != 0) {
						cols.append(',');
					}
					cols.append(column);
					count++;
				}
			}
			// With one key column the result is "count(distinct id)". With more than one it is
			// "count( 1 )", closed by the ")" below. addSizeLimiting writes nothing in between
			// because _countOnly is already set.
			if (countOnly) {
				if (count > 1) {
					_sql.append("count( 1 ");
				} else {
					_sql.append("count(distinct ").append(cols);
				}
			}
			// to limit query size
			addSizeLimiting(query);
			if (countOnly) {
				_sql.append(")");
			} else {
				_sql.append(cols);
			}
			String table = getDatabaseTranslator().getTableName(_entity);

			_sql.append(" from ");
			_sql.append(table);
			_sql.append(" ");

			String entityAliasName;
			if (ea == null)
				entityAliasName = DEFAULT_ALIAS;
			else
				entityAliasName = ea.getAlias();
			_sql.append(entityAliasName);

			String osTable = table.substring(0, table.length() - 1) + "_os"
					+ table.charAt(table.length() - 1);

			// The pending check applies only to entities that have a "pending" attribute. It is
			// passed on as an extra condition ANDed after the user's test.
			AttributeMetaData pending = _entity.getAttributeMap().item(
					"pending");
			String pendingChecking = "";
			if (pending != null)
				pendingChecking = getPendingChecking(_entity, entityAliasName);

			translateWhereClauseAndExecute(query, pendingChecking);
		}
	}

	/**
	 * Writes the where, group by, having and order by clauses, in that order. The entity-filter
	 * bitmask is turned into pendingChange tests ORed together, in the order 2, 1, 4, 8, 0x10,
	 * 0x20, 0x40, 0x80. For example, ef 0x14 gives pendingChange='C' or pendingChange='U'. This is
	 * ANDed after any existing test and stored back on the query.
	 */
	private void translateWhereClauseAndExecute(Query query,
			String extraCondition) {
		int ef = query.getEntityFilter();
		TestCriteria test = query.getTestCriteria();
		// 0 means no filter, 255 means every state
		if ((ef != 0) && (ef != 255)) {
			int i = 0;
			TestCriteria fc;
			TestCriteria tc = null;
			if ((ef & 2) != 0) {
				fc = AttributeTest.equal("pendingChange", "N");
				if (i == 0) {
					tc = fc;
				} else {
					tc = tc.or(fc);
				}

			}
			if ((ef & 1) != 0) {
				fc = AttributeTest.notEqual("pendingChange", "N");
				if (tc == null) {
					tc = fc;
				} else {
					tc = tc.or(fc);
				}

			}
			if ((ef & 4) != 0) {
				fc = AttributeTest.equal("pendingChange", "C");
				if (tc == null) {
					tc = fc;
				} else {
					tc = tc.or(fc);
				}

			}
			if ((ef & 8) != 0) {
				fc = AttributeTest.notEqual("pendingChange", "C");
				if (tc == null) {
					tc = fc;
				} else {
					tc = tc.or(fc);
				}

			}
			if ((ef & 0x10) != 0) {
				fc = AttributeTest.equal("pendingChange", "U");
				if (tc == null) {
					tc = fc;
				} else {
					tc = tc.or(fc);
				}

			}
			if ((ef & 0x20) != 0) {
				fc = AttributeTest.notEqual("pendingChange", "U");
				if (tc == null) {
					tc = fc;
				} else {
					tc = tc.or(fc);
				}

			}
			if ((ef & 0x40) != 0) {
				fc = AttributeTest.equal("pendingChange", "D");
				if (tc == null) {
					tc = fc;
				} else {
					tc = tc.or(fc);
				}

			}
			if ((ef & 0x80) != 0) {
				fc = AttributeTest.notEqual("pendingChange", "D");
				if (tc == null) {
					tc = fc;
				} else {
					tc = tc.or(fc);
				}

			}
			if (test != null) {
				tc = test.and(tc);
			}
			query.setTestCriteria(tc);
		}
		// The test is re-read because the entity filter may have just replaced it.
		test = query.getTestCriteria();
		if (test != null) {
			_sql.append(" where ");
			append(query, test);

			// The extra condition is appended after the user's test as " and (...)". For example:
			// " where (a = ?) and ((x.p = 1 or not exists ...))".
			if (extraCondition.length() != 0) {
				_sql.append(" and (");
				_sql.append(extraCondition);
				_sql.append(")");
			}
		} else if (extraCondition.length() != 0) {
			_sql.append(" where ");
			_sql.append(extraCondition);
		}
		GenericList<SelectItem> gpAttr = query.getGroupByAttributes();
		if (gpAttr != null && gpAttr.size() != 0) {
			_sql.append(" group by ");
			int count = 0;
			DatabaseMetaData dbMetaData = query.getDatabaseMetaData();
			for (int i = 0; i < gpAttr.size(); i++) {
				if (count != 0) {
					_sql.append(',');
				}
				count++;
				SelectItem item = gpAttr.item(i);
				String alias = item.getAlias();

				// With a sub-query, group by names are the derived table's own column names,
				// written verbatim. Otherwise an aliased item is mapped to its column through
				// _entities, and an unaliased item is written by its full name.
				if (query.hasSubQuery()) {
					if (alias != null) {
						_sql.append(alias).append('.')
								.append(item.getAttribute());
					} else {
						_sql.append(item.getAttribute());
					}
				} else {
					if (alias != null) {
						if (!_entities.containsKey(alias)) {
							throw new PersistenceException(
									"Alias not found in GROUP BY:" + alias);
						}
						EntityMetaData tmpEntity = _entities.get(alias);
						AttributeMetaData amd = tmpEntity.getAttribute(item
								.getAttribute());
						_sql.append(alias).append(".")
								.append(amd.getColumn());
					} else {
						_sql.append(item.getFullName());
					}
				}
			}
		}
		TestCriteria having = query.getHavingTestCriteria();
		// Having criteria are rendered by the same append() as the where clause, so their values
		// are bound after the where-clause values.
		if (having != null) {
			_sql.append(" having ");
			append(query, having);
		}

		SortCriteria sort = query.getSortCriteria();
		DatabaseMetaData _dbMetaData = query.getDatabaseMetaData();
		if (sort != null) {
			List<SortOrder> orderBy = sort.getOrderBy();
			// Order by is dropped for count queries. An attribute may be given as
			// "alias.attribute" and is split at the first dot.
			if (!_countOnly && orderBy != null && orderBy.size() != 0) {
				_sql.append(" order by ");
				int count = 0;
				for (SortOrder so : orderBy) {
					if (count != 0) {
						_sql.append(',');
					}
					count++;
					String attribute = so.getAttribute();
					String alias = null;
					int dot = StringUtil.indexOf(attribute, ".");
					if (dot != -1) {
						alias = StringUtil.substring2(attribute, 0, dot);
						attribute = StringUtil.substring(attribute, dot + 1);
					}

					// Over a sub-query, an unaliased sort attribute takes the derived-table alias,
					// for example "q.name".
					if (query.hasSubQuery()) {
						_sql.append(alias == null ? query.getSubQueryAlias()
								.getAlias() : alias);
						_sql.append(".").append(attribute);
					} else {
						String column;
						if (alias == null) {
							EntityAlias ea = query.getEntityAlias();
							EntityMetaData entity;
							if (ea == null) {
								entity = query.getEntity();

							} else {
								entity = (EntityMetaData) _dbMetaData
										.getClass(ea.getEntity());
								entity = entity;
								_sql.append(ea.getAlias()).append(".");

							}
							AttributeMetaData amd = entity
									.getAttribute(attribute);
							column = getDatabaseTranslator().getColumnName(amd);
						} else {
							if (!_entities.containsKey(alias)) {
								throw new PersistenceException(
										"Alias not found in ORDER BY:" + alias);
							}
							EntityMetaData tmpEntity = _entities.get(alias);
							AttributeMetaData amd = tmpEntity
									.getAttribute(attribute);
							column = getDatabaseTranslator().getColumnName(amd);
							_sql.append(alias).append(".");
						}
						_sql.append(column);
					}

					// Only descending is written, because ascending is the SQL default.
					int order = so.getOrder();
					if (order == SortOrderType.DESCENDING) {
						_sql.append(" desc");
					}
				}
			}
		}
	}

	/**
	 * Clamps paging to the limit and writes it in the database's 1-based "top ... start at ..."
	 * form. skip 20, take 10 gives " top 10 start at 21 ". skip 5 with take 0 gives " top 999999
	 * start at 6 ". skip 0 with take 0 writes nothing, and a negative skip counts as 0.
	 */
	private void addSizeLimiting(Query query) {
		int skip = query.getSkip();
		int take = query.getTake();

		if (skip < 0) {
			skip = 0;
		} else if (skip >= DATA_SIZE_LIMIT) {
			skip = DATA_SIZE_LIMIT - 1;
		}

		if (take <= 0 || take >= DATA_SIZE_LIMIT ) {
			if (skip == 0) {
				take = 0;
			} else {
				take = DATA_SIZE_LIMIT;
			}
		}

		if (addSizeLimiting && !_countOnly && (take > 0 || skip > 0)) {
			_sql.append(" top ");
			_sql.append(take);
			_sql.append(" start at ");
			_sql.append(skip + 1);
			_sql.append(" ");
		}
	}

	private boolean operationIsIN(int operation) {
		return ((operation == AttributeTest.IN) || (operation == AttributeTest.NOT_IN));
	}

	private boolean operationIsEXISTS(int operation) {
		return ((operation == AttributeTest.EXISTS) || (operation == AttributeTest.NOT_EXISTS));
	}

	/**
	 * Renders one test criteria into _sql, recursing through composite operands and nested
	 * queries. Each bind value is added to mStatementParameter in the same order as its "?" in the
	 * text. EXISTS and NOT EXISTS ignore the attribute and require a Query value, which is written
	 * inline in parentheses.
	 */
	private void append(Query query, TestCriteria tc) {

		if (tc instanceof AttributeTest) {

			AttributeTest test = (AttributeTest) tc;
			int operatorCode = test.getOperator();

			if (operatorIsEXISTS(operatorCode)) {

				switch (operatorCode) {

				case AttributeTest.EXISTS:
					_sql.append(" EXISTS ");
					break;

				case AttributeTest.NOT_EXISTS:
					_sql.append(" NOT EXISTS ");
					break;

				}

				if (!(test.getValue() instanceof Query)) {

					throw new PersistenceException(
							"when using EXISTS or NOT EXISTS, the value must be Sybase.Persistence.Query");
				}

				_sql.append(" ( ");
				translateQuery((Query) test.getValue(), null);
				_sql.append(" ) ");
			} else {

				String attribute = test.getAttribute();
				String tmpAlias = null;

				// The alias, if any, is the text before the first dot, so "o.name" splits into
				// alias "o" and attribute "name".
				int index = attribute.indexOf(".");
				if (index != -1) {
					tmpAlias = attribute.substring(0, index);
					attribute = attribute.substring(index + 1);
				}
				String column;
				String dataType;

				// An unaliased attribute resolves against the entity alias's entity, or the
				// query's entity when there is none. If the attribute does not exist, the name is
				// used as a raw column and the query is asked for its type. The lookup exception
				// is rethrown when no type is known either.
				if (tmpAlias == null) {
					EntityAlias ea = query.getEntityAlias();
					EntityMetaData entity;
					if (ea == null) {
						entity = query.getEntity();
					} else {
						entity = (EntityMetaData) query.getDatabaseMetaData()
								.getClass(ea.getEntity());
					}
					try {
						AttributeMetaData amd = entity.getAttribute(attribute);
						column = getDatabaseTranslator().getColumnName(amd);
						dataType = amd.getDataType().getName();
						// apply entityAlias in case of entity is not null
						if (ea != null) {
							_sql.append(ea.getAlias()).append(".");
							// The alias is kept so the dateTime/time equality form can prefix the
							// column a second time.
							tmpAlias = ea.getAlias();
						}
					} catch (NoSuchAttributeException ex) {
						column = attribute;
						DataType tmpType = query.getAttributeDataType(
								_dbMetaData, attribute);
						if (tmpType == null) {
							throw ex;
						} else {
							dataType = tmpType.getName();
						}
					}
				} else {
					// An entity alias maps the attribute to its column. A sub-query alias uses the
					// attribute name verbatim, with the type taken from the inner query.
					if (!_entities.containsKey(tmpAlias)) {
						if (!_subQueries.containsKey(tmpAlias)) {
							throw new PersistenceException(
									"Alias not found in AttributeTest:"
											+ tmpAlias);
						}
						Query subQuery = _subQueries.get(tmpAlias);
						column = attribute;
						dataType = subQuery.getAttributeDataType(
								query.getDatabaseMetaData(), attribute)
								.getName();
						_sql.append(tmpAlias).append(".");
					} else {
						EntityMetaData tmpEntity = _entities.get(tmpAlias);
						AttributeMetaData amd = tmpEntity
								.getAttribute(attribute);
						column = getDatabaseTranslator().getColumnName(amd);
						dataType = amd.getDataType().getName();

						_sql.append(tmpAlias).append(".");
					}
				}

				String testString = null;
				Object testObject = test.getValue();

				boolean useObject = true;

				// A test on the AS name of a select-list sub-query repeats that sub-query here.
				if (_queryAsSelected.containsKey(column)) {
					_sql.append(" ( ");
					translateQuery(_queryAsSelected.get(column), null);
					_sql.append(" ) ");
				} else {
					_sql.append(column);
				}
				boolean dateTimeEqualCase = false;
				// Null tests take no value and bind nothing.
				if (operatorCode == AttributeTest.IS_NULL) {
					_sql.append(" is null");
				} else if (operatorCode == AttributeTest.NOT_NULL) {
					_sql.append(" is not null");
				} else {

					boolean valueIsQuery = false;
					boolean valueIsColumn = false;

					if (testObject instanceof Query) {
						valueIsQuery = true;
					} else if (testObject instanceof Column) {
						valueIsColumn = true;
					} else {
						// A string value is converted according to the column type. Boolean "true"
						// or "1" becomes TRUE and "false" becomes FALSE, while other strings stay
						// as the String object. Binary takes hex with an optional "0x", so
						// "0x0AFF" is decoded from "0AFF". "dateTime" is checked before "date"
						// because "dateTime" also starts with "date". Strings for any other type
						// are bound as text.
						if (testObject instanceof String) {
							testString = (String) testObject;
							if (dataType.startsWith("boolean")) {
								if (testString.equals("true")
										|| testString.equals("1"))
									testObject = Boolean.TRUE;
								else if (testString.equals("false"))
									testObject = Boolean.FALSE;
							} else if (dataType.startsWith("binary")) {
								if (testString.startsWith("0x"))
									testString = testString.substring(2);
								testObject = BinaryUtil
										.fromStringBase16(testString);
							} else if (dataType.startsWith("dateTime")) {
								testObject = DateTimeUtil
										.getDateTime(testString);
							} else if (dataType.startsWith("date")) {
								testObject = DateUtil.getDate(testString);
							} else if (dataType.startsWith("time")) {
								testObject = TimeUtil.getTime(testString);
							} else {
								useObject = false;
							}
						} else {
							// A non-string value on a plain type, outside IN and EXISTS, is bound
							// as its toString text, or null. IN lists and date, time, boolean and
							// binary values keep the object.
							if (!operationIsIN(operatorCode)
									&& !operationIsEXISTS(operatorCode)
									&& !dataType.startsWith("boolean")
									&& !dataType.startsWith("binary")
									&& !dataType.startsWith("dateTime")
									&& !dataType.startsWith("date")
									&& !dataType.startsWith("time")) {
								if (testObject == null) {
									testString = null;
								} else {
									testString = testObject.toString();
								}
								useObject = false;
							}
						}
					}

					switch (operatorCode) {
					case AttributeTest.EQUAL:
						// equality on dateTime and time is matched as a small
						// range: column <= value and column > value - delta
						if (dataType.startsWith("dateTime") || dataType.startsWith("time")) {
							// On a dateTime column d with alias x this produces "x.d<= ? and x.d>
							// ?", which is why two parameters are bound below.
							_sql.append("<= ? and ");
							if (tmpAlias != null){
								_sql.append(tmpAlias);
								_sql.append(".");
							}
							_sql.append(column);
							_sql.append("> ?");
							dateTimeEqualCase = true;
							if (valueIsQuery) {

								throw new PersistenceException(
										"data field will not support subQuery");
							}
						} else {
							_sql.append("=");
						}							
						
						break;
					case AttributeTest.NOT_EQUAL:
						_sql.append("<>");
						break;
					case AttributeTest.LIKE:
						_sql.append(" like ");
						break;
					case AttributeTest.NOT_LIKE:
						_sql.append(" not like ");
						break;
					case AttributeTest.LESS_THAN:
						_sql.append("<");
						break;
					case AttributeTest.LESS_EQUAL:
						_sql.append("<=");
						break;
					case AttributeTest.GREATER_THAN:
						_sql.append(">");
						break;
					case AttributeTest.GREATER_EQUAL:
						_sql.append(">=");
						break;
					// Wildcards are added around the text value. For example, "abc" becomes
					// "%abc%" for CONTAINS and "abc%" for STARTS_WITH.
					case AttributeTest.CONTAINS:
						_sql.append(" like ");
						testString = "%" + testString + "%";
						break;
					case AttributeTest.STARTS_WITH:
						_sql.append(" like ");
						testString = testString + "%";
						break;
					case AttributeTest.ENDS_WITH:
						_sql.append(" like ");
						testString = "%" + testString;
						break;
					case AttributeTest.DOES_NOT_START_WITH:
						_sql.append(" not like ");
						testString = testString + "%";
						break;
					case AttributeTest.DOES_NOT_END_WITH:
						_sql.append(" not like ");
						testString = "%" + testString;
						break;
					case AttributeTest.DOES_NOT_CONTAIN:
						_sql.append(" not like ");
						testString = "%" + testString + "%";
						break;
					case AttributeTest.IN:
						_sql.append(" IN ");
						break;
					case AttributeTest.NOT_IN:
						_sql.append(" NOT IN ");
						break;
					default:
						throw new IllegalStateException("operator = "
								+ operatorCode);
					}
					// An ObjectList gets one placeholder per element, each bound as its text.
					// [1,2,3] becomes " IN  (?,?,?) " binding "1", "2", "3". A Query value is
					// written inline using the outer query's metadata.
					if (operatorIsIN(operatorCode)) {
						if (testObject instanceof ObjectList) {
							_sql.append(" (");
							ObjectList objList = (ObjectList) testObject;
							boolean first = true;
							for (Object obj : objList) {
								if (!first) {
									_sql.append(",");
								}
								first = false;
								_sql.append("?");
								mStatementParameter.add(obj.toString());
							}
							_sql.append(") ");
						} else if (testObject instanceof Query) {
							_sql.append(" (");
							Query subQuery = (Query) testObject;
							subQuery.setDatabaseMetaData(query
									.getDatabaseMetaData());
							translateQuery(subQuery, null);
							_sql.append(") ");
						}
					} else {

						// A Query value becomes an inline scalar sub-query and binds nothing.
						if (valueIsQuery) {
							_sql.append("(");
							translateQuery((Query) testObject, null);
							_sql.append(")");
						} else if (valueIsColumn) {
							// A Column value compares against another aliased column and binds
							// nothing. An entity alias maps to the column name, and a sub-query
							// alias keeps the attribute name verbatim.
							tmpAlias = ((Column) testObject).getAlias();
							attribute = ((Column) testObject).getAttribute();
							if (!_entities.containsKey(tmpAlias)) {
								if (!_subQueries.containsKey(tmpAlias)) {
									throw new PersistenceException(
											"Alias not found in AttributeTest:"
													+ tmpAlias);
								}
								Query subQuery = _subQueries.get(tmpAlias);
								_sql.append(tmpAlias).append(".")
										.append(attribute);
							} else {
								EntityMetaData tmpEntity = _entities
										.get(tmpAlias);
								AttributeMetaData amd = tmpEntity
										.getAttribute(attribute);
								_sql.append(tmpAlias)
										.append(".")
										.append(getDatabaseTranslator()
												.getColumnName(amd));
							}
						} else {
							// the dateTime/time range form already holds
							// its placeholders
							if (!dateTimeEqualCase){
								_sql.append(" ? ");
							}
		
							String finalTestString = testString;
							boolean finalUseObject = useObject;
							boolean finalDateTimeEqualCase = dateTimeEqualCase;
							// Time and Timestamp values in the equality range bind two values, v
							// and v minus 3 ms, for the two placeholders. For example, a timestamp
							// at t binds t, then t-3.
							if (finalUseObject) {
								if (testObject instanceof Time) {
									Time t = (Time) testObject;
									if (!finalDateTimeEqualCase) {
										mStatementParameter.add(t);
									} else {
										Time higher = new Time(t.getTime());
										Time lower = new Time(t.getTime()
												- DELTA_MILLI_SECONDS);
										// higher bound first, matching "<= ? and > ?"
										mStatementParameter.add(higher);
										mStatementParameter.add(lower);
									}
								} else if (testObject instanceof Timestamp) {
									Timestamp ts = (Timestamp) testObject;
									if (!finalDateTimeEqualCase) {
										mStatementParameter.add(ts);
									} else {
										Timestamp higher = new Timestamp(
												ts.getTime());
										Timestamp lower = new Timestamp(
												ts.getTime()
														- DELTA_MILLI_SECONDS);
										// higher bound first, matching "<= ? and > ?"
										mStatementParameter.add(higher);
										mStatementParameter.add(lower);
									}
								} else if (testObject instanceof ObjectList) {
									ObjectList objList = (ObjectList) testObject;
									for (Object obj : objList) {
										mStatementParameter.add(obj.toString());
									}
								} else {
									mStatementParameter.add(testObject);
								}
							} else {
								// Binds the text form, which may be wildcard-wrapped or null.
								mStatementParameter.add(finalTestString);
							}
						}
					}
				}
			}
		} else {

			// Every composite is wrapped in parentheses so nested AND/OR keep their grouping. An
			// empty AND renders "1=1", which is always true, and an empty OR renders "0=1", which
			// is never true, so empty groups stay valid SQL. NOT needs exactly one operand and
			// renders "( not (...))".
			if (!(tc instanceof CompositeTest)) {

				throw new IllegalStateException("testCriteria = " + tc);
			}
			CompositeTest test = (CompositeTest) tc;
			int operator = test.getOperator();
			List<TestCriteria> operands = test.getOperands();
			String op;
			switch (operator) {
			case CompositeTest.AND:
				if (operands.size() == 0) {
					_sql.append("1=1");
					return;
				}
				op = "and";
				break;
			case CompositeTest.OR:
				if (operands.size() == 0) {
					_sql.append("0=1");
					return;
				}
				op = "or";
				break;
			case CompositeTest.NOT:
				if (operands.size() != 1) {

					throw new IllegalStateException("operands size = "
							+ operands.size());
				}
				op = "not";
				break;
			default:
				throw new IllegalStateException("operator = " + operator);
			}
			int count = 0;
			_sql.append('(');
			if (op.equals("not")) {
				_sql.append(' ');
				_sql.append(op);
				_sql.append(' ');
				append(query, operands.get(0));
			} else {
				for (TestCriteria operand : operands) {
					if (count != 0) {
						_sql.append(' ');
						_sql.append(op);
						_sql.append(' ');
					}
					append(query, operand);
					count++;
				}
			}
			_sql.append(')');
		}
	}

	/**
	 * Dispatches composite and simple select-item queries. Composite branches are joined with
	 * UNION or UNION ALL and each branch receives the same rs, so the last branch's column names
	 * and types are the ones left on it. Branches without metadata take the builder's fallback in
	 * translateNotCompositeQuery.
	 */
	private void translateQuery(Query query, QueryResultSet rs) {

		if (query instanceof CompositeQuery) {
			CompositeQuery compositeQuery = (CompositeQuery) query;
			GenericList<Query> queries = compositeQuery.getQueries();
			int opr = compositeQuery.getOperator();
			String op;
			switch (opr) {
			case CompositeQuery.UNION:
				op = "UNION";
				break;
			case CompositeQuery.UNION_ALL:
				op = "UNION ALL";
				break;
			case CompositeQuery.INTERSECT:
				op = "INTERSECT";
				throw new PersistenceException("operator = " + op
						+ " not supported in Ultralite");
			case CompositeQuery.EXCEPT:
				op = "EXCEPT";
				throw new PersistenceException("operator = " + op
						+ " not supported in Ultralite");
			default:
				throw new PersistenceException("operator = " + opr);
			}
			int count = 0;
			for (Query simpleQuery : queries) {
				if (count != 0) {
					_sql.append(' ').append(op).append(' ');
				}
				translateQuery(simpleQuery, rs);
				count++;
			}
		} else {
			translateNotCompositeQuery(query, rs);
		}
	}

	/**
	 * Renders a select-item query. The main entity alias is required, and join aliases are added
	 * to aliasMap, which maps alias to entity name for the FROM list. Join equalities and pending
	 * checks become one extra condition ANDed after the user's test. Because aliasMap is a
	 * HashMap, the FROM order follows hash iteration rather than declaration order.
	 */
	private void translateNotCompositeQuery(Query query, QueryResultSet rs) {

		// fall back to the builder's metadata when the query has none
		if (query.getDatabaseMetaData() == null)
			query.setDatabaseMetaData(_dbMetaData);

		checkGroupByWithHaving(query);
		if (query.hasSubQuery()) {
			translateNotCompositeQueryWithSubQuery(query, rs);
		} else {

			_sql.append("select ");
			if (query.getDistinct()) {
				_sql.append(" distinct ");
			}
			HashMap<String, String> aliasMap = new HashMap();
			EntityAlias ea = query.getEntityAlias();
			aliasMap.put(ea.getAlias(), ea.getEntity());
			String tmpEntityName = ea.getEntity();
			EntityMetaData entity = (EntityMetaData) query
					.getDatabaseMetaData().getClass(tmpEntityName);
			if (!_entities.containsKey(ea.getAlias()))
				_entities.put(ea.getAlias(), entity);

			JoinCriteria joinCriteria = query.getJoinCriteria();

			if (joinCriteria != null) {
				for (final Object o : joinCriteria) {
					JoinCondition jc = (JoinCondition) o;
					aliasMap.put(jc.getAlias(), jc.getEntity());
					tmpEntityName = jc.getEntity();
					if (!_entities.containsKey(jc.getAlias()))
						_entities
								.put(jc.getAlias(),
										(EntityMetaData) query
												.getDatabaseMetaData()
												.getClass(tmpEntityName));
				}
			}

			// Parallel lists, one entry per output column, handed to the result set so it can read
			// each column with the right type.
			StringList columns = new StringList();
			GenericList<DataType> dataTypes = new GenericList();
			boolean first = true;
			for (final SelectItem si : query.getSelectItems()) {
				if (!first) {
					_sql.append(",");
				}
				first = false;

				// SELECT {sub-query}
				if (si.getQuery() != null) {
					// The sub-query is registered under its AS name so tests on that name expand
					// it again. Its type is the type of the sub-query's first selected attribute.
					_sql.append(" (");
					translateQuery(si.getQuery(), null);
					_sql.append(") AS "
							+ si.getAsAlias());
					_queryAsSelected.put(si.getAsAlias(), si.getQuery());

					dataTypes.add(si.getQuery().getFirstAttributeDataType(
							query.getDatabaseMetaData()));
					columns.add(si.getAsAlias());
				} else if (si.getAggregate() != null
						&& si.getAggregate().toLowerCase().equals("count")) {
					// A count aggregate ignores its attribute and is always written as count(1),
					// typed int.
					_sql.append("count(1)");
					if (si.getAsAlias() != null) {
						_sql.append(" AS ").append(si.getAsAlias());
						columns.add(si.getAsAlias());
					} else {
						columns.add(si.getFullName());
					}
					dataTypes.add(DataType.forName("int"));
				} else {
					String tmpAlias = si.getAlias();
					// Items without an alias refer to the main entity alias.
					if (tmpAlias == null) {
						tmpAlias = ea.getAlias();
					}
					String entityName = aliasMap.get(tmpAlias);
					// The synthetic hasLogRecords column becomes a correlated "(select 1 from LR
					// lr where lr.component = 'EntityName' and lr.entityKey=alias.key)", typed
					// boolean. The key is the entity's key attribute, and more than one key is
					// rejected.
					if ("hasLogRecords".equalsIgnoreCase(si.getAttribute())) {

						EntityMetaData lrEntity = query
								.getDatabaseMetaData().getEntityMap()
								.item("LogRecordImpl");
						String lrTableName = getDatabaseTranslator()
								.getTableName(lrEntity);
						AttributeMetaData componentAttribute = lrEntity
								.getAttribute("component");
						AttributeMetaData entityKeyAttribute = lrEntity
								.getAttribute("entityKey");

						StringBuffer sb = new StringBuffer();
						sb.append("(select 1 from ");
						sb.append(lrTableName);
						sb.append(" lr where lr.");
						sb.append(getDatabaseTranslator().getColumnName(
								componentAttribute));
						sb.append(" = ");
						sb.append("'");
						sb.append(entityName);
						sb.append("' and lr.");
						sb.append(getDatabaseTranslator().getColumnName(
								entityKeyAttribute));
						sb.append("=");
						sb.append(tmpAlias);
						sb.append(".");

						// find the single key column of the selected entity
						EntityMetaData thisEntity = query
								.getDatabaseMetaData().getEntity(entityName);
						AttributeMetaDataList amdl = thisEntity.getAttributes();
						AttributeMetaData key = null;
						for (int j = 0; j < amdl.size(); j++) {
							AttributeMetaData amd = amdl.get(j);
							if (amd.getIsKey()) {
								if (key != null) {
									throw new PersistenceException(
											"Multiple keys are not supported for hasLogRecords: "
													+ entityName);
								}
								key = amd;
							}
						}
						sb.append(getDatabaseTranslator().getColumnName(key));
						sb.append(")");
						_sql.append(sb);

						columns.add(si.getFullName());
						dataTypes.add(DataType.forName("boolean"));
					} else if (attributeIsDigit(si.getAttribute())) {
						// A numeric literal item such as "1" is written verbatim and typed int.
						_sql.append(si.getAttribute());
						dataTypes.add(DataType.forName("int"));
						columns.add(si.getAttribute());
					} else if (attributeIsAsterisk(si.getAttribute())) {
						// "*" expands to every non-system attribute of the aliased entity. Each
						// becomes alias.column, named by its attribute name.
						boolean first_attr = true;
						for (final AttributeMetaData attr : query
								.getDatabaseMetaData().getClass(entityName)
								.getAttributes()) {
							if (!attr.getIsSystem()) {
								if (!first_attr)
									_sql.append(",");
								first_attr = false;
								_sql.append(tmpAlias);
								_sql.append(".").append(
										getDatabaseTranslator().getColumnName(
												attr));

								dataTypes.add(attr.getDataType());
								columns.add(attr.getName());
							}
						}
					} else {
						// A plain attribute is optionally wrapped in its aggregate. For example,
						// sum on x.amount with AS total gives "sum(x.amount) AS total".
						if (si.getAggregate() != null) {
							_sql.append(si.getAggregate() + "(");
						}
						_sql.append(tmpAlias);
						final AttributeMetaData attr = query
								.getDatabaseMetaData().getClass(entityName)
								.getAttribute(si.getAttribute());
						_sql.append(".").append(
								getDatabaseTranslator().getColumnName(attr));
						if (si.getAggregate() != null) {
							_sql.append(")");
						}

						if (si.getAsAlias() != null) {
							_sql.append(" AS ").append(si.getAsAlias());
							columns.add(si.getAsAlias());
						} else {
							columns.add(si.getFullName());
						}

						if (si.getAggregate() != null
								&& si.getAggregate().toLowerCase().equals("avg")) {
							// in case of avg, read the ResultSet as Double even
							// if it is not.
							dataTypes.add(DataType.forName("double?"));
						} else {
							dataTypes.add(attr.getDataType());
						}

						// MAX, MIN, SUM and AVG are validated against the attribute's type and
						// column type after the text is written.
						if (si.getAggregate() != null)
							checkAggregate(si.getAttribute(),
									si.getAggregate(), attr.getDataType(),
									attr.getColumnType());
					}
				}
			}

			// Nested translations pass null, so only the outermost select reports its columns.
			if (rs != null) {
				rs.setColumnNames(columns);
				rs.setColumnTypes(dataTypes);
			}
			_sql.append(" from ");
			first = true;
			Iterator<Map.Entry<String, String>> entryIterator = aliasMap.entrySet()
					.iterator();
			while (entryIterator.hasNext()) {
				Map.Entry<String, String> entry = entryIterator.next();
				if (!first) {
					_sql.append(",");
				}
				first = false;
				EntityMetaData tmpEntity = (EntityMetaData) query
						.getDatabaseMetaData().getClass(entry.getValue());
				_sql.append(getDatabaseTranslator().getTableName(tmpEntity));
				_sql.append(" ").append(entry.getKey());
			}

			// Collects the pending checks for each alias whose entity has "pending", then the join
			// equalities, all joined with " and ".
			StringBuilder extraCondition = new StringBuilder();
			first = true;

			entryIterator = aliasMap.entrySet().iterator();
			while (entryIterator.hasNext()) {
				Map.Entry<String, String> entry = entryIterator.next();

				EntityMetaData tmpEntity = (EntityMetaData) query
						.getDatabaseMetaData().getClass(entry.getValue());
				String pendingChecking = "";
				if (tmpEntity.getAttributeMap().item(
						"pending") != null) {
					pendingChecking = getPendingChecking(tmpEntity,
							entry.getKey());
				}
				if (pendingChecking.length() > 0) {
					if (!first) {
						extraCondition.append(" and ");
					}
					extraCondition.append(pendingChecking);
					first = false;
				}
			}

			if (joinCriteria != null) {
				int sz = joinCriteria.size();
				for (int i = 0; i < sz; i++) {
					final JoinCondition jc = joinCriteria
							.item(i);

					if (!first) {
						extraCondition.append(" and ");
					}
					// execute once for LeftItem and RightItem
					for (int pass = 0; pass < 2; ++pass) {
						String item;
						if (pass == 0) {
							item = jc.getLeftItem();
						} else {
							extraCondition.append("=");
							item = jc.getRightItem();
						}

						int dotPos = item.indexOf('.');
						// Each join item must be "alias.attribute" with both parts non-empty. A
						// missing dot (-1), a leading dot or a trailing dot is rejected.
						if (dotPos < 1 || dotPos >= item.length() - 1) {
							throw new PersistenceException(
									"Invalid join condition : " + item);
						}
						String entityAlias = item.substring(0, dotPos);
						String attribute = item.substring(dotPos + 1);

						// The alias is resolved through aliasMap to its entity and the attribute
						// to its column. For example, "o.custId" and "c.id" yield
						// "o.cust_col=c.id_col".
						String entityName = aliasMap.get(entityAlias);
						extraCondition.append(entityAlias);
						extraCondition.append(".");

						EntityMetaData ed = (EntityMetaData) query.getDatabaseMetaData().getClass(entityName);
						AttributeMetaData attributeInfo = ed.getAttribute(attribute);
						
						extraCondition.append(getDatabaseTranslator().getColumnName(attributeInfo));

					}
					first = false;
				}

			}

			translateWhereClauseAndExecute(query, extraCondition.toString());
		}
	}

	/**
	 * True when every character is a digit. An empty string has no non-digit characters, so it
	 * also returns true.
	 */
	private boolean attributeIsDigit(String attribute) {
		boolean result = true;
		for (final char c : attribute.toCharArray()) {
			if (!Character.isDigit(c)) {
				result = false;
				break;
			}
		}
		return result;
	}

	private boolean attributeIsAsterisk(String attribute) {
		return attribute.equals("*");
	}

	/**
	 * Renders "select items from ( inner ) alias(a,b,...)". The derived table's column list is
	 * built in sb from the item attributes. Every item except count must use the sub-query alias,
	 * and types come from the inner query. For example, items q.a and q.b produce "select q.a,q.b
	 * from ( ... ) q(a,b)".
	 */
	private void translateNotCompositeQueryWithSubQuery(Query query,
			QueryResultSet rs) {
		QueryAlias qa = query.getSubQueryAlias();

		if (!_subQueries.containsKey(qa.getAlias()))
			_subQueries.put(qa.getAlias(), qa.getQuery());

		_sql.append("select ");
		if (query.getDistinct()) {
			_sql.append(" distinct ");
		}
		StringList columns = new StringList();
		GenericList<DataType> dataTypes = new GenericList();
		boolean first = true;
		StringBuilder sb = new StringBuilder(32);
		for (final SelectItem si : query.getSelectItems()) {
			if (!first) {
				_sql.append(",");
				sb.append(",");
			}
			first = false;
			if (si.getAggregate() != null
					&& si.getAggregate().toLowerCase().equals("count")) {
				_sql.append("count(1)");
				if (si.getAsAlias() != null) {
					_sql.append(" AS ").append(si.getAsAlias());
					columns.add(si.getAsAlias());
				} else {
					columns.add(si.getFullName());
				}
				dataTypes.add(DataType.forName("int"));
			} else {
				if (!si.getAlias().equals(qa.getAlias())) {
					throw new PersistenceException("Alias not found:"
							+ si.getAlias());
				}
				if (si.getAggregate() != null) {
					_sql.append(si.getAggregate() + "(");
				}
				_sql.append(si.getAlias()).append(".").append(si.getAttribute());
				if (si.getAggregate() != null) {
					_sql.append(")");
				}
				if (si.getAsAlias() != null) {
					_sql.append(" AS ").append(si.getAsAlias());
					columns.add(si.getAsAlias());
				} else {
					columns.add(si.getFullName());
				}
				sb.append(si.getAttribute());
				DataType dataType = qa.getQuery().getAttributeDataType(
						query.getDatabaseMetaData(), si.getAttribute());
				dataTypes.add(dataType);
			}
		}
		if (rs != null) {
			rs.setColumnNames(columns);
			rs.setColumnTypes(dataTypes);
		}
		_sql.append(" from ( ");
		translateQuery(qa.getQuery(), null);
		_sql.append(" ) ").append(qa.getAlias());
		_sql.append("(").append(sb).append(")");
		// No extra condition is passed here. Pending checks, if any, were written inside the inner
		// query's own translation.
		translateWhereClauseAndExecute(query, new String(""));

	}

	@Override
	public IDatabaseTranslater getDatabaseTranslator() {
		return new IDatabaseTranslater() {

			@Override
			public String getColumnName(AttributeMetaData attrInfo) {
				return attrInfo.getColumn();
			}

			@Override
			public String getColumnName(ClassMetaData classMetaData,
					String entityAlias, String attrName) {
				AttributeMetaData attMetaData = classMetaData
						.tryGetAttribute(attrName);

				return (attMetaData != null ? attMetaData.getColumn() : attrName);
			}

			@Override
			public String getTableName(ClassMetaData clazzMetaData) {
				return ((EntityMetaData) clazzMetaData).getTable();
			}

			@Override
			public String getTableName(ModelMetaData metaModel, String clazzName) {
				ClassMetaData clazzMetaData = metaModel
						.tryGetClass(clazzName);
		
				return (clazzMetaData != null ? ((EntityMetaData) clazzMetaData).getTable() : clazzName);
			}

		};
	}

	@Override
	public List<Object> getPreparedStatementParameters() {
		return mStatementParameter;
	}

	@Override
	public void setAddSizeLimit(boolean addSizeLimit) {
		addSizeLimiting = addSizeLimit;
	}

	/**
	 * Aggregate names are compared case-insensitively. MAX and MIN need a comparable type and
	 * reject long varchar and long binary columns, while SUM and AVG need a type that can be
	 * aggregated. Any other aggregate is not checked.
	 */
	private void checkAggregate(String attr, String aggregate, DataType type, String columnType) {
		if (aggregate.toUpperCase().equals("MAX") || aggregate.toUpperCase().equals("MIN")) {
			if (!type.isCompareable() || columnType.equalsIgnoreCase("long varchar")
					|| columnType.equalsIgnoreCase("long binary")) {
				throw new PersistenceException("Attribute \"" + attr + "\" can not be used in MAX or MIN");
			}
		} else {
			if (aggregate.toUpperCase().equals("SUM") || aggregate.toUpperCase().equals("AVG")) {
				if (!type.canBeAggregated()) {
					throw new PersistenceException("Attribute \"" + attr + "\" can not be used in SUM or AVG");
				}
			}
		}
	}

	/**
	 * A having clause is rejected when the group by list is null, and this check runs before any
	 * SQL text is written. An empty but non-null list passes the check.
	 */
	private void checkGroupByWithHaving(Query query) {
		if (query.getHavingTestCriteria() != null && query.getGroupByAttributes() == null) {
			throw new PersistenceException("the query with a having clause should also have a group by clause");
		}
	}
}
