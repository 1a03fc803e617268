package com.sybase.sup.client.persistence;

import com.sybase.afx.ulj.ConnectionUtil;
import com.sybase.afx.ulj.ResultUtil;
import com.sybase.afx.ulj.SqlTrace;
import com.sybase.collections.GenericList;
import com.sybase.collections.StringList;
import com.sybase.persistence.AbstractEntity;
import com.sybase.persistence.AbstractLocalEntity;
import com.sybase.persistence.AbstractStructure;
import com.sybase.persistence.ConnectionWrapper;
import com.sybase.persistence.ManagedQuery;
import com.sybase.persistence.ObjectNotFoundException;
import com.sybase.persistence.PersistenceException;
import com.sybase.persistence.Query;
import com.sybase.persistence.QueryResultSet;
import com.sybase.persistence.ResultSetWrapper;
import com.sybase.persistence.StatementWrapper;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.AttributeMetaDataList;
import com.sybase.reflection.ClassMetaData;
import com.sybase.reflection.ClassWithMetaData;
import com.sybase.reflection.DataType;
import com.sybase.reflection.EntityMetaData;
import com.sybase.reflection.NoSuchAttributeException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finder and query support for local entities. Every method takes a read connection from
 * dbDelegate and releases it in finally, but only if acquiring it succeeded. The built query
 * string and attribute lists are cached per delegate.
 */
public class LocalEntityDelegate extends ClassDelegate {

    /**
     * Filled on first use together with relationAttrList by setupAttributeLists.
     */
    private ArrayList<AttributeMetaData> findAllAttrList = null;
    private ArrayList<AttributeMetaData> relationAttrList = null;
    /**
     * Built once from findAllAttrList by getFindAllQuery and reused by every findEntities call.
     */
    private String findAllQuery = null;

    /**
     * Constructor for entity delegate.
     *
     * @param entityName the entity name
     * @param entityClass the entity class
     * @param metadata the metadata for the entity
     * @param dbDelegate the database delegate
     */
    public LocalEntityDelegate(String entityName, Class entityClass,
            EntityMetaData metadata, DatabaseDelegate dbDelegate) {
        super(entityName, entityClass, metadata, dbDelegate);
    }

    /**
     * Finds an entity with the given key values.
     *
     * @param keys the list of key values
     * @return the entity found with the given list of key values, or null if the
     * entity is not found
     * @throws PersistenceException is thrown if the number of key values does not match
     * the key attributes or if more than one instance of the object is found
     */
    public AbstractLocalEntity findEntityWithKeys(List<Object> keys) {
        // Keys must come in the same order as the entity's key attributes, because each key value
        // is paired with the name at the same index.
        String[] keyAttributes = new String[((EntityMetaData) getClassMetaData()).getKeyAttributes().size()];
        for (int i = 0; i < keyAttributes.length; ++i) {
            keyAttributes[i] = ((EntityMetaData) getClassMetaData()).getKeyAttributes().get(i).getName();
        }
        if (keys.size() != keyAttributes.length) {
            throw new PersistenceException("Input key values does not match with Entity's meta data!");
        }
        GenericList list = findEntities(keyAttributes, keys.toArray());
        AbstractLocalEntity entity;
        // More than one row for a full key is reported as an error, and no row gives null.
        if (list.size() == 1) {
            entity = ((AbstractLocalEntity) list.item(0));
        } else if (list.size() == 0) {
            entity = null;
        } else {
            throw new PersistenceException("Duplicate primary key : " + keys);
        }
        return entity;
    }

    /**
     * Find the entities matched the parameter names and values specified.
     * This implementation selects all persistent columns from the entity's table.
     *
     * @param paramNames The parameter names
     * @param values The values
     * @return The list of entities matching the values
     */
    public GenericList findEntities(String[] paramNames, Object[] values) {
        // A null paramNames means no where clause, and values is then ignored. An empty array also
        // gives no where clause, but values must still be non-null and of length 0.
        AttributeMetaData[] paramAttrs = null;
        int nParams = 0;
        // Bind parameters. If it null, it is OK. Just assume no where
        // clause for the select statement.
        if (paramNames != null) {
            nParams = paramNames.length;
            if (values == null || nParams != values.length) {
                throw new PersistenceException("missing values in finder method", null);
            }
            if (nParams > 0) {
                paramAttrs = new AttributeMetaData[nParams];
                for (int i = 0; i < nParams; i++) {
                    // Find the attribute by name
                    AttributeMetaData amd = getClassMetaData().getAttribute(paramNames[i]);
                    if (amd == null) {
                        throw new NoSuchAttributeException();
                    }
                    paramAttrs[i] = amd;
                }
            }
        }
        ConnectionWrapper conn = null;
        try {
            conn = dbDelegate.acquireDBReadConnection();

            List<AttributeMetaData> attrList = getFindAllAttrList();
            String query = getFindAllQuery();
            if (nParams > 0) {
                StringBuffer sb = new StringBuffer(query);
                // For attribute columns c1 and c2 the statement ends with " where (x.c1=? and
                // x.c2=?)". The alias x matches the one added in constructQueryString.
                sb.append(" where (x.");
                for (int i = 0; i < nParams; i++) {
                    if (i != 0) {
                        sb.append(" and x.");
                    }
                    sb.append(paramAttrs[i].getColumn() + "=?");
                }
                sb.append(")");
                query = sb.toString();
            }

            if (SqlTrace.getEnabled(getConnectionProfile())) {
                SqlTrace.log(getConnectionProfile(), "findEntities: " + query);
            }
            ManagedQuery mq = ManagedQuery.prepare(conn, query);

            if (nParams > 0) {
                try {
                    StatementWrapper ps = mq.getStatement();
                    for (int i = 0; i < nParams; i++) {
                        AttributeMetaData amd = paramAttrs[i];
                        // Placeholders are 1-based, so value i binds to parameter i + 1, in the same
                        // order the columns were appended.
                        bindParameterInStmtWrapper(ps, (i + 1), amd.getDataType(), values[i]);
                    }
                } catch (RuntimeException e) {
                    mq.close();
                    throw e;
                }
            }
            return read_rs(mq, attrList);
        } finally {
            if (conn != null) {
                dbDelegate.releaseDBConnection();
            }
        }
    }


    /**
     * Finder where one parameter may hold a list of values. It returns the union of the
     * queries run for each value of that list.
     * @param paramNames The parameter names
     * @param values The parameter values, at most one of which may be an ArrayList
     * @return the list of java entities
     * @throws PersistenceException if the parameters are invalid
     */
    public GenericList findEntities(List<String> paramNames, List<Object> values) {
        // Both lists must have the same length. Names and values are paired by index.
        if (paramNames.size() != values.size()) {
            throw new PersistenceException("findEntities: invalid parameter value!");
        }
        GenericList res;
        int sz = paramNames.size();
        String[] paramArray = new String[sz];
        Object[] valuesArray = new Object[sz];
        int sum = 0;
        int pos = 0;
        int i;
        // validate parameter
        for (i = 0; i < sz; i++) {
            paramArray[i] = paramNames.get(i);
            valuesArray[i] = values.get(i);
            // Only a java.util.ArrayList counts as a list of values; any other List type is bound
            // as one plain value. Two ArrayList values are rejected before any query runs.
            if (valuesArray[i] instanceof java.util.ArrayList) {
                sum++;
                if (sum > 1) {
                    throw new PersistenceException("More than 1 list in the paramter values is not allowed.");
                }
                pos = i;
            }
        }
        if (sum == 0) {
            res = findEntities(paramArray, valuesArray);
        } else {
            // Runs one query per element of the list and concatenates the results. For names [a,
            // b] and values [1, [x, y]] this runs a=1 and b=x, then a=1 and b=y. An empty list
            // runs no query and returns an empty result. An entity matching two elements, for
            // example a repeated element, appears twice.
            ArrayList al = (ArrayList) valuesArray[pos];
            Object[] realValues = new Object[sz];
            res = new GenericList();
            for (i = 0; i < al.size(); i++) {
                for (int j = 0; j < sz; j++) {
                    if (j != pos) {
                        realValues[j] = valuesArray[j];
                    } else {
                        realValues[j] = al.get(i);
                    }
                }
                // realValues is reused on every pass; this works because each call binds the
                // values and runs its query before returning.
                res.addAll(findEntities(paramArray, realValues));
            }
        }
        return res;
    }


    /**
     * Query return value: the list of Entity
     * @param query The query
     * @param cls The class of the return Entity
     * @return the list of java entities
     * @throws PersistenceException if marshall error happens
     */
    public GenericList findWithQuery(Query query, Class cls) {
        GenericList<Object> outList;
        ConnectionWrapper conn = null;
        ManagedQuery mq = null;
        try {
            conn = dbDelegate.acquireDBReadConnection();
            // The caller's query object is changed: it is given this delegate's database metadata
            // and entity before it is prepared.
            query.setDatabaseMetaData(dbDelegate.getMetaData());
            query.setEntity((EntityMetaData) getClassMetaData());
            outList = new GenericList<Object>();
            try {
                mq = ManagedQuery.prepare(conn, query);
                ResultSetWrapper rs = mq.execute();
                while (rs.next()) {
                    // Any failure here is wrapped in PersistenceException, including a class that
                    // cannot be instantiated or is not an AbstractLocalEntity.
                    AbstractLocalEntity abs = 
                    ((AbstractLocalEntity) cls.newInstance());
                    // Each result takes its metadata from the query, which was set to this entity
                    // above.
                    abs.setClassMetaData(query.getEntity());
                    abs.bind(new String[0], rs);
                    outList.add(abs);
                }
            } catch (Exception ex) {
                throw new PersistenceException(ex.toString(), ex);
            }
        } finally {
            if (mq != null) {
                mq.close();
            }
            if (conn != null) {
                dbDelegate.releaseDBConnection();
            }
        }
        return outList;
     }

    /**
     * Query with Skip/Take
     * @param skip The skip parameter
     * @param take The take parameter
     * @param sql The query sql
     * @param cls The class of the return Entity
     * @return the list of java entities
     * @throws PersistenceException if marshall error happens
     */
    public GenericList findWithSQL(int skip, int take, String sql, Class cls) {
        GenericList<Object> outList;
        ConnectionWrapper conn = null;
        ManagedQuery mq = null;
        try {
            conn = dbDelegate.acquireDBReadConnection();
            outList = new GenericList<Object>();
            try {
                mq = ManagedQuery.prepare(conn, sql, skip, take);
                ResultSetWrapper rs = mq.execute();
                while (rs.next()) {
                    // Unlike findWithQuery, this method sets no class metadata on the created
                    // entities.
                    AbstractLocalEntity abs = (AbstractLocalEntity)
                    ((AbstractEntity) cls.newInstance());
                    abs.bind(new String[0], rs);
                    outList.add(abs);
                }
            } catch (Exception ex) {
                throw new PersistenceException(ex.toString(), ex);
            }
        } finally {
            if (mq != null) {
                mq.close();
            }
            if (conn != null) {
                dbDelegate.releaseDBConnection();
            }
        }
        return outList;
     }

    /**
     * Query with Skip/Take returning a QueryResultSet
     * @param sql The query sql
     * @param dts The parameter DataTypes
     * @param values The parameter values
     * @param rsColNames The result set column names
     * @param rsColTypes The result set column types
     * @param skip The skip parameter
     * @param take The take parameter
     * @return QueryResultSet
     */
    public QueryResultSet findWithSQL(String sql, DataType[] dts, Object[] values, StringList rsColNames, GenericList<DataType> rsColTypes, int skip, int take) {
        QueryResultSet qrs;
        ConnectionWrapper conn = null;
        ManagedQuery mq = null;
        try {
            conn = dbDelegate.acquireDBReadConnection();
            qrs = new QueryResultSet();
            try {
                mq = ManagedQuery.prepare(conn, sql, skip, take);
                StatementWrapper ps = mq.getStatement();
                bindParametersInStmtWrapper(ps, dts, values);
                ResultSetWrapper rs = mq.execute();
                // Column names and types are set before populate, which reads rs.
                qrs.setColumnNames(rsColNames);
                qrs.setColumnTypes(rsColTypes);
                qrs.populate(rs);
            } catch (Exception ex) {
                // Only this overload rolls back the read connection on failure, and it does so
                // before the finally block releases the connection.
                ConnectionUtil.autoRollback(conn);
                throw new PersistenceException(ex.toString(), ex);
            }
        } finally {
            if (mq != null) {
                mq.close();
            }
            if (conn != null) {
                dbDelegate.releaseDBConnection();
            }
        }
        return qrs;
    }


    /**
     * Query returning a single Entity; if several rows match, the last one is returned.
     * @param sql The query sql
     * @param dts The parameter DataTypes
     * @param values The parameter values
     * @param ids The attribute names to bind
     * @param cl The class of the return Entity
     * @return the entity, or null if no row matches
     * @throws PersistenceException if marshall error happens
     */
    public Object findWithSQL(String sql, DataType[] dts, Object[] values, String[] ids, Class cl) {
        AbstractLocalEntity entity;
        ConnectionWrapper conn = null;
        ManagedQuery mq = null;
        try {
            conn = dbDelegate.acquireDBReadConnection();
            try {
                entity = null;
                mq = ManagedQuery.prepare(conn, sql);
                StatementWrapper ps = mq.getStatement();
                bindParametersInStmtWrapper(ps, dts, values);
                // The statement is run directly rather than through mq.execute, with no skip or
                // take. Each row overwrites entity, as described above.
                ResultSetWrapper rs = ps.executeQuery();
                int count = 0;
                while (ResultUtil.next(rs)) {
                    entity = 
                            ((AbstractLocalEntity) cl.newInstance());
                    entity.bind(ids, rs);
                    count++;
                }
            } catch (Exception ex) {
                throw new PersistenceException(ex.toString(), ex);
            }
        } finally {
            if (mq != null) {
                mq.close();
            }
            if (conn != null) {
                dbDelegate.releaseDBConnection();
            }
        }
        return entity;
    }


    /**
     * Query with Skip/Take returning a list of Entities
     * @param sql The query sql
     * @param parameterTypes The parameter DataTypes
     * @param parameterValues The parameter values
     * @param ids The attribute names to bind
     * @param skip The skip parameter
     * @param take The take parameter
     * @param cl The class of the return Entity
     * @return the list of java entities
     * @throws PersistenceException if marshall error happens
     */
     public GenericList findWithSQL(String sql, DataType[] parameterTypes, Object[] parameterValues, String[] ids, int skip, int take, Class cl) {
        GenericList<Object> outList;
        ConnectionWrapper conn = null;
        ManagedQuery mq = null;
        try {
            conn = dbDelegate.acquireDBReadConnection();
            outList = new GenericList<Object>();
            try {
                mq = ManagedQuery.prepare(conn, sql, skip, take);
                StatementWrapper ps = mq.getStatement();
                bindParametersInStmtWrapper(ps, parameterTypes, parameterValues);
                ResultSetWrapper rs = mq.execute();
                int count = 0;
                while (ResultUtil.next(rs)) {
                    AbstractLocalEntity entity = 
                    ((AbstractLocalEntity) cl.newInstance());
                    entity.bind(ids, rs);
                    count++;
                    outList.add(entity);
                }
            } catch (Exception ex) {
                throw new PersistenceException(ex.toString(), ex);
            }
        } finally {
            if (mq != null) {
                mq.close();
            }
            if (conn != null) {
                dbDelegate.releaseDBConnection();
            }
        }
        return outList;
     }


    /**
     * Find the entities matched the parameter name and value specified.
     *
     * @param attrName The parameter name
     * @param value The value
     * @return The list of entities matching the value
     */
    public GenericList findEntitiesWithParam(String attrName, Object value) {
        String[] paramNames = { attrName };
        Object[] values = { value };
        return findEntities(paramNames, values);
    }

    /**
     * Loads an entity with the given key.
     *
     * @param entityKeys the entity keys
     * @return the entity with the given key
     */
    public AbstractLocalEntity load(Object entityKeys) {
        // A null result from the finder becomes ObjectNotFoundException, so load never returns
        // null.
        AbstractLocalEntity entity = this.findEntityWithKeys(fromKey(entityKeys));
        if (entity == null) {
            throw new ObjectNotFoundException();
        }
        return entity;
    }

    /**
     * Convenient method to call find entity with key(s) with java array as parameter
     * @param value The primary key
     * @return The AbstractLocalEntity
     */
    public AbstractLocalEntity findEntityWithKeys(Object[] value) {
        return findEntityWithKeys(Arrays.asList(value));
    }

    /**
     * Convenient method to call find entity with key with object as parameter
     * @param key The primary key
     * @return The AbstractLocalEntity
     */
    public AbstractLocalEntity findEntityWithKey(Object key) {
        // Wraps a single key in a list; an entity with a composite key makes findEntityWithKeys
        // throw because the count does not match.
        List<Object> keys = new ArrayList<Object>(1);
        keys.add(key);
        return findEntityWithKeys(keys);
    }

    /**
     * Return the number of rows of a Query
     * @param query The query
     * @return the number of rows
     */
    public int getSize(Query query) {
        ConnectionWrapper conn = null;
        try {
            conn = dbDelegate.acquireDBReadConnection();
            // The caller's query is changed to point at this entity before rows are counted.
            query.setEntity((EntityMetaData) getClassMetaData());
            return AbstractEntity.getRowCount(conn, query);
        } finally {
            if (conn != null) {
                dbDelegate.releaseDBConnection();
            }
        }
    }


    /**
     * Returns a query string to be used when reading (findAll) entities
     * from the entity's database table.
     */
    private String constructQueryString(List<AttributeMetaData> attrList) {
        // The select list follows the order of attrList, the same list that read_rs passes to
        // bind. Codes 18 and 19 are left out here as in setupAttributeLists. The result has the
        // form "select x.c1,x.c2 from T x".
        StringBuffer sb = new StringBuffer("select ");
        boolean firstAtt = true;
        for (int i = 0; i < attrList.size(); ++i) {
            AttributeMetaData amd = attrList.get(i);
            if (amd.getDataType().getCode() != DataType.BIG_BINARY &&
                    amd.getDataType().getCode() != DataType.BIG_STRING) {
                if (firstAtt) {
                    sb.append("x.");
                    firstAtt = false;
                } else {
                    sb.append(",x.");
                }
                sb.append(amd.getColumn());
            }
        }
        sb.append(" from " + ((EntityMetaData) getClassMetaData()).getTable() + " x");
        return sb.toString();
    }

    /**
     * Lazily built from getFindAllAttrList, so the attribute lists are set up first if needed.
     */
    protected String getFindAllQuery() {
        if (findAllQuery == null) {
            findAllQuery = constructQueryString(getFindAllAttrList());
        }
        return findAllQuery;
    }

    /**
     * Create an instance of the entity.
     * @return the new entity
     * @throws PersistenceException in case of an error
     */
    public AbstractLocalEntity newEntity() {
        try {
            // Each new entity gets this delegate's class metadata, which bind relies on when it
            // reads rows.
            AbstractLocalEntity newEntity = (AbstractLocalEntity) clazz.newInstance();
            newEntity.setClassMetaData(getClassMetaData());
            return newEntity;
        } catch (Exception e) {
            throw new PersistenceException(e.getMessage(), e);
        }
    }

    /**
     * Create an instance of the key object.
     */
    public AbstractStructure newKeyObject() {
        try {
            // The key class name is qualified with the package prefix.
            String keyClass = dbDelegate.getPackagePrefix()+
                "."+((EntityMetaData)getClassMetaData()).getKeyClass();
            return (AbstractStructure) Class.forName(keyClass).newInstance();
        } catch (Exception e) {
            throw new PersistenceException(e.getMessage(), e);
        }
    }


    /**
     * dts decides how many parameters are bound. values must be at least as long, and value i goes
     * to 1-based parameter i + 1.
     */
    private void bindParametersInStmtWrapper(StatementWrapper ps, DataType[] dts, Object[] values) {
        int i = 0;
        for (DataType dt: dts) {
            bindParameterInStmtWrapper(ps, i + 1, dt, values[i]);
            i++;
        }
    }

    /**
     * Bind the value using the given prepared statement for the given data type.
     *
     * @param ps the prepared statement
     * @param index the 1-based parameter index
     * @param dataType the data type of the value
     * @param value the value to be set
     */
    protected void bindParameterInStmtWrapper(StatementWrapper ps, int index,
            DataType dataType, Object value) {
        // Each value must be of the Java type cast for its code, or null. A mismatched type throws
        // ClassCastException, and any code not listed here throws PersistenceException.
        switch (dataType.getCode()) {
            case DataType.BOOLEAN:
                if (SqlTrace.getEnabled(getConnectionProfile())) {
                    SqlTrace.log(getConnectionProfile(), "ps.setNullableBoolean:" + value);
                }
                ps.setNullableBoolean(index, "", (Boolean) value);
                break;
            case DataType.STRING:
                if (SqlTrace.getEnabled(getConnectionProfile())) {
                    SqlTrace.log(getConnectionProfile(), "ps.setNullableString:" + value);
                }
                ps.setNullableString(index, "", (String) value);
                break;
            case DataType.BINARY:
                if (SqlTrace.getEnabled(getConnectionProfile())) {
                    SqlTrace.log(getConnectionProfile(), "ps.setNullableBinary:" + value);
                }
                ps.setNullableBinary(index, "", (byte[]) value);
                break;
            case DataType.CHAR:
                if (SqlTrace.getEnabled(getConnectionProfile())) {
                    SqlTrace.log(getConnectionProfile(), "ps.setNullableChar:" + value);
                }
                ps.setNullableChar(index, "", (Character) value);
                break;
            case DataType.BYTE:
                if (SqlTrace.getEnabled(getConnectionProfile())) {
                    SqlTrace.log(getConnectionProfile(), "ps.setNullableByte:" + value);
                }
                ps.setNullableByte(index, "", (Byte) value);
                break;
            case DataType.SHORT:
                if (SqlTrace.getEnabled(getConnectionProfile())) {
                    SqlTrace.log(getConnectionProfile(), "ps.setNullableShort:" + value);
                }
                ps.setNullableShort(index, "", (Short) value);
                break;
            case DataType.INT:
                if (SqlTrace.getEnabled(getConnectionProfile())) {
                    SqlTrace.log(getConnectionProfile(), "ps.setNullableInt:" + value);
                }
                ps.setNullableInt(index, "", (Integer) value);
                break;
            case DataType.LONG:
                if (SqlTrace.getEnabled(getConnectionProfile())) {
                    SqlTrace.log(getConnectionProfile(), "ps.setNullableLong:" + value);
                }
                ps.setNullableLong(index, "", (Long) value);
                break;
            case DataType.INTEGER:
                if (SqlTrace.getEnabled(getConnectionProfile())) {
                    SqlTrace.log(getConnectionProfile(), "ps.setNUllableInteger:" + value);
                }
                ps.setNullableInteger(index, "", (BigInteger) value);
                break;
            case DataType.DECIMAL:
                if (SqlTrace.getEnabled(getConnectionProfile())) {
                    SqlTrace.log(getConnectionProfile(), "ps.setNullableDecimal:" + value);
                }
                ps.setNullableDecimal(index, "", (BigDecimal) value);
                break;
            case DataType.FLOAT:
                if (SqlTrace.getEnabled(getConnectionProfile())) {
                    SqlTrace.log(getConnectionProfile(), "ps.setNullableFloat:" + value);
                }
                ps.setNullableFloat(index, "", (Float) value);
                break;
            case DataType.DOUBLE:
                if (SqlTrace.getEnabled(getConnectionProfile())) {
                    SqlTrace.log(getConnectionProfile(), "ps.setNullableDouble:" + value);
                }
                ps.setNullableDouble(index, "", (Double) value);
                break;
            case DataType.DATE:
                if (SqlTrace.getEnabled(getConnectionProfile())) {
                    SqlTrace.log(getConnectionProfile(), "ps.setNullableDate:" + value);
                }
                ps.setNullableDate(index, "", (Date) value);
                break;
            case DataType.TIME:
                if (SqlTrace.getEnabled(getConnectionProfile())) {
                    SqlTrace.log(getConnectionProfile(), "ps.setNullableTime:" + value);
                }
                ps.setNullableTime(index, "", (Time) value);
                break;
            case DataType.DATE_TIME:
                if (SqlTrace.getEnabled(getConnectionProfile())) {
                    SqlTrace.log(getConnectionProfile(), "ps.setNullableDateTime:" + value);
                }
                ps.setNullableDateTime(index, "", (Timestamp) value);
                break;
            default:
                throw new PersistenceException("Unknown data type:" + dataType.getName());
        }
    }

    /**
     * Return a list of all attrs from this entity generally used when populating
     * an entity from a jdbc rs returned from a find all query to the database table.
     */
    protected List<AttributeMetaData> getFindAllAttrList() {
        if (findAllAttrList == null) {
            // Built under the lock in setupAttributeLists; the check there is repeated so
            // concurrent first calls build the lists only once.
            setupAttributeLists();
        }
        return findAllAttrList;       
    }

    /**
     * Read a resultset into a list of Entities.
     */
    protected GenericList read_rs(ManagedQuery mq, List<AttributeMetaData> attrList) {
        GenericList result = new GenericList();
        try {
            // mq is always closed here, even when execution or binding fails, so callers must not
            // use it again.
            ResultSetWrapper rs = mq.execute();
            while (rs.next()) {
                AbstractLocalEntity entity = newEntity();
                entity.bind(attrList, rs, true);
                result.add(entity);
            }
        } finally {
            if (mq != null) {
                mq.close();
            }
        }
        return result;
    }

    /**
     *  Method which generates the list of all persistent attrs read by the find all query
     *  and the list of relation attrs.
     */
    private void setupAttributeLists() {
        synchronized (this) {
            // double check with lock
            if (findAllAttrList == null) {
                // Both lists are filled in locals and assigned to the fields only after the loop
                // finishes. The null check on findAllAttrList decides whether they are built at
                // all.
                ArrayList<AttributeMetaData> alist = new ArrayList<AttributeMetaData>();
                ArrayList<AttributeMetaData> rlist = new ArrayList<AttributeMetaData>();

                // only cache attributes which are represented in the table
                AttributeMetaDataList attrList = getClassMetaData().getAttributes();

                // loop over attrs
                for (int i = 0; i < attrList.size(); i++) {

                    // The association test comes first, so an association attribute goes to rlist
                    // even when it is lazy or not persistent.
                    AttributeMetaData amd = attrList.item(i);
                    // relation attributes go to the relation list only
                    if (amd.getIsAssociation()) {
                        rlist.add(amd);
                        continue;
                    }
                    // lazy load attribute are skipped
                    if (amd.getIsLazyLoad()) {
                        continue;
                    }
                    // transient data are not known to the database
                    if (!amd.isPersistent()) {
                        continue;
                    }
                    
                    // Skip data type codes 18 and 19.
                    if (amd.getDataType().getCode() != DataType.BIG_BINARY &&
                            amd.getDataType().getCode() != DataType.BIG_STRING) {
                        // Only attributes that pass every test above, and whose id lies outside
                        // 15001 to 15005, are read by the find-all query.
                        int id = amd.getId();
                        // skip the reserved attribute ids 15001 to 15005
                        if (id < 15001 ||
                         id > 15005) {
                            // else add attr
                            alist.add(amd);
                        }
                    }
                }

                // update fields
                findAllAttrList = alist;
                relationAttrList = rlist;
            }
        }
    }

    /**
     * Utility method to get key values.
     * @param entityKeys The Object which can also be AbstractStructure
     * @return the key value(s)
     */

    private Object[] fromKey(Object entityKeys) {
        Object[] os;
        // A key structure yields the values of all its attributes in metadata order, and that
        // order must match the entity's key attributes. The structure must also be a
        // ClassWithMetaData.
        if (entityKeys instanceof AbstractStructure) {
            AbstractStructure keyClass = (AbstractStructure) entityKeys;
            ClassMetaData cMetaData = ((ClassWithMetaData) keyClass).getClassMetaData();
            AttributeMetaDataList keyMetaDatas = cMetaData.getAttributes();
            os = new Object[keyMetaDatas.size()];
            int len = keyMetaDatas.size();
            for (int i = 0; i < len; i++) {
                os[i] = keyClass.getAttributeValue(keyMetaDatas.get(i));
            }
        } else {
            // Any other value, including an Object[], is treated as one key value, so only an
            // entity with a single key attribute matches it.
            os = new Object[] {entityKeys};
        }
        return os;
    }


}
