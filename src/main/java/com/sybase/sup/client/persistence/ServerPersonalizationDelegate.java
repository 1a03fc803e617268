/*
 * Reads and writes rows of the personalization_key_values table for ServerPersonalization
 * entities, which forward their persistence calls to this delegate. Each database operation takes
 * a read or write connection from the DatabaseDelegate, prepares a statement, binds parameters by
 * position, and closes the statement and releases the connection in finally blocks. Rows are
 * identified by key_name, user_name, package_name and domain_name. After a successful bind,
 * create, update or delete, the entity's new, dirty and deleted flags are set so that
 * ServerPersonalization.save picks create or update correctly next time.
 */
package com.sybase.sup.client.persistence;

import com.sybase.afx.ulj.ResultUtil;
import com.sybase.afx.ulj.StatementUtil;
import com.sybase.collections.GenericList;
import com.sybase.persistence.ConnectionProfile;
import com.sybase.persistence.ConnectionWrapper;
import com.sybase.persistence.ManagedQuery;
import com.sybase.persistence.ManagedStatement;
import com.sybase.persistence.PersistenceException;
import com.sybase.persistence.ResultSetWrapper;
import com.sybase.persistence.StatementWrapper;

public class ServerPersonalizationDelegate {
	protected DatabaseDelegate databaseDelegate;
	
	protected ServerPersonalizationDelegate(DatabaseDelegate databaseDelegate) {
		this.databaseDelegate = databaseDelegate;
	}
	
	public DatabaseDelegate getDatabaseDelegate() {
		return this.databaseDelegate;
	}
	
	/**
	 * Runs the select for one user, package and domain, letting ManagedQuery apply skip and take,
	 * and turns each row into a new entity attached to this delegate; no matching rows gives an
	 * empty list.
	 */
	private GenericList<ServerPersonalization> findAllValues(String user_name, String package_name, String domain_name, int skip, int take) {
		ConnectionWrapper _conn = null;
		ManagedQuery managedQuery = null;
		GenericList<ServerPersonalization> result;
		try {
			_conn = databaseDelegate.acquireDBReadConnection();
			result = new GenericList<ServerPersonalization>();
			try {
				String selectSQL = getFindAllValueSQL();
				managedQuery = ManagedQuery.prepare(_conn,selectSQL,skip,take);
				StatementWrapper statement = managedQuery.getStatement();
				// Positions follow the where clause (package_name, user_name, domain_name), not
				// the order of this method's arguments.
				StatementUtil.setString(_conn, statement,"package_name",1, package_name);
				StatementUtil.setString(_conn, statement,"user_name",2, user_name);
				StatementUtil.setString(_conn, statement,"domain_name",3, domain_name);
				ResultSetWrapper rs = managedQuery.execute();
				int count = 0;
				while (ResultUtil.next(rs)) {
					ServerPersonalization entity = new ServerPersonalization(this);
					// Calls back into this delegate's bind, which clears _isNew and _isDirty so a
					// loaded entity saves as unchanged.
					entity.bind(rs);
					count++;
					result.add(entity);
				}
			}catch (PersistenceException ex) {
			    throw ex;
			}
		} finally { 
			// The query is closed before the connection is released, and each only if it was
			// obtained, so a failure while acquiring the connection skips both.
			if (managedQuery != null) managedQuery.close(); 
			if (_conn != null) databaseDelegate.releaseDBConnection();
		}
		return result;
	}
	
	protected String getFindAllValueSQL() {return 
		"select x.\"value\",x.\"user_defined\",x.\"package_script_version\",x.\"key_name\",x.\"user_name\",x.\"package_name\",x.\"domain_name\" from \"personalization_key_values\" x where x.\"package_name\"= ? and x.\"user_name\"= ? and x.\"domain_name\" = ?";
	}
	
	/**
	 * Column indexes 1 to 7 match the select list in getFindAllValueSQL, so a change to either
	 * needs the same change in the other.
	 */
	protected void bind(ResultSetWrapper rs, ServerPersonalization sp) {
		sp.setValue(ResultUtil.getNullableString(rs,"value",1));
		sp.setUser_defined(ResultUtil.getBoolean(rs,"user_defined",2));
		sp.setPackage_script_version(ResultUtil.getString(rs,"package_script_version",3));
		sp.setKey_name(ResultUtil.getString(rs,"key_name",4));
		sp.setUser_name(ResultUtil.getString(rs,"user_name",5));
		sp.setPackage_name(ResultUtil.getString(rs,"package_name",6));
		sp.setDomain_name(ResultUtil.getString(rs,"domain_name",7));
		// Flags are reset after all the setters run, because each setter sets _isDirty whenever
		// the new value differs from the field.
		sp._isNew = false;
		sp._isDirty = false;
	}
	
	/**
	 * Copies through the setters, so toEntity becomes dirty when any copied value differs from its
	 * own; the dirty flag of fromEntity is not copied.
	 */
	protected void copyAll(ServerPersonalization fromEntity,
			ServerPersonalization toEntity) {
		toEntity.setIsNew(fromEntity.isNew());
		toEntity.setValue(fromEntity.getValue());
		toEntity.setUser_defined(fromEntity.getUser_defined());
		toEntity.setPackage_script_version(fromEntity.getPackage_script_version());
		toEntity.setKey_name(fromEntity.getKey_name());
		toEntity.setUser_name(fromEntity.getUser_name());
		toEntity.setPackage_name(fromEntity.getPackage_name());
		toEntity.setDomain_name(fromEntity.getDomain_name()); 
		
	}
	
	/**
	 * Any exception from the insert is wrapped in a PersistenceException carrying its text; the
	 * flags are cleared only after the insert succeeds.
	 */
	protected void create(ServerPersonalization sp) {
		ConnectionWrapper _conn = null;
		try {
			_conn = getDatabaseDelegate().acquireDBWriteConnection();
			// The column order here must match the parameter positions that createBySQL binds.
			String insert = "insert " + "personalization_key_values" + " (\"value\",\"user_defined\",\"package_script_version\",\"key_name\",\"user_name\",\"package_name\",\"domain_name\") values (?,?,?,?,?,?,?)";
			createBySQL(_conn,insert,sp);
			sp._isNew = false;
			sp._isDeleted = false;
			sp._isDirty = false;
		} catch (Exception ex) {
			throw new PersistenceException(ex.toString(),ex);
		} finally {
			if (_conn != null) getDatabaseDelegate().releaseDBConnection();
		}
	}

	/**
	 * Only value, user_defined and package_script_version are written; the four key fields go into
	 * the where clause, so the row chosen is the one matching the entity's current key values.
	 */
	protected void update(ServerPersonalization sp) {
		ConnectionWrapper _conn = null;
		ManagedStatement managedStatement = null;
		try {
			_conn = getDatabaseDelegate().acquireDBWriteConnection();
			managedStatement = ManagedStatement.prepare(_conn, "update " + "personalization_key_values" + " set \"value\"=?,\"user_defined\"=?,\"package_script_version\"=? "
					+ "where \"key_name\"=? and \"user_name\"=? and \"package_name\"=? and \"domain_name\"=?");
			StatementWrapper statement = managedStatement.getStatement();
			
			// Pre-increment numbers the parameters 1 to 7 in SQL order: three set values, then
			// four key values.
			int updateIdx = 0;
			StatementUtil.setNullableString(_conn, statement,"value", ++updateIdx, sp.getValue());
			StatementUtil.setBoolean(_conn, statement,"user_defined", ++updateIdx, sp.getUser_defined());
			StatementUtil.setString(_conn, statement,"package_script_version",++updateIdx, sp.getPackage_script_version());
		
			StatementUtil.setString(_conn, statement,"key_name", ++updateIdx, sp.getKey_name());
			StatementUtil.setString(_conn, statement,"user_name", ++updateIdx, sp.getUser_name());
			StatementUtil.setString(_conn, statement,"package_name", ++updateIdx, sp.getPackage_name());
			StatementUtil.setString(_conn, statement,"domain_name", ++updateIdx, sp.getDomain_name());
			managedStatement.execute();
			sp._isNew = false;
			sp._isDirty = false;
			sp._isDeleted = false;
			// Under MBS synchronization the updated entity is marked pending; other sync types
			// leave that flag unchanged.
			if (ContextRepository.getInstance().getSyncType() == ContextRepository.SyncType.MBS) {
				sp.setPending(true);
			}

		} catch (PersistenceException ex) {
			throw ex;
		} finally {
			if (managedStatement != null) managedStatement.close();
			if (_conn != null) getDatabaseDelegate().releaseDBConnection();			
		}
	}

	/**
	 * Removes the row matching the four key fields and marks the entity deleted, leaving its dirty
	 * flag as it was.
	 */
	protected void delete(ServerPersonalization sp) {
		ConnectionWrapper _conn = null;
		ManagedStatement deleteStatement = null;
		try {
			_conn = getDatabaseDelegate().acquireDBWriteConnection();
			deleteStatement = ManagedStatement.prepare(_conn,"delete " + "personalization_key_values" + " where \"key_name\"=? and \"user_name\"=? and \"package_name\"=? and \"domain_name\"=?");
			StatementWrapper statement = deleteStatement.getStatement();
			StatementUtil.setString(_conn, statement,"key_name", 1, sp.getKey_name());
			StatementUtil.setString(_conn, statement,"user_name", 2, sp.getUser_name());
			StatementUtil.setString(_conn, statement,"package_name", 3, sp.getPackage_name());
			StatementUtil.setString(_conn, statement,"domain_name", 4, sp.getDomain_name());
			deleteStatement.execute();
			sp._isNew = false;
			sp._isDeleted = true;
		} catch (PersistenceException ex) {
			throw ex;
		} finally {
			if (deleteStatement != null) deleteStatement.close();
			if (_conn != null) getDatabaseDelegate().releaseDBConnection();
		}
	}
	
	/**
	 * Exceptions propagate to create for wrapping, and the statement is closed even when execute
	 * throws.
	 */
	private void createBySQL(ConnectionWrapper _conn, String sql, ServerPersonalization sp) throws Exception {
		ManagedStatement managedStatement = ManagedStatement.prepare(_conn,sql);
		try {
			StatementWrapper statement = managedStatement.getStatement();
			StatementUtil.setNullableString(_conn, statement,"value", 1, sp.getValue());
			StatementUtil.setBoolean(_conn, statement,"user_defined", 2, sp.getUser_defined());
			StatementUtil.setString(_conn, statement,"package_script_version",3, sp.getPackage_script_version());
			StatementUtil.setString(_conn, statement,"key_name", 4, sp.getKey_name());
			StatementUtil.setString(_conn, statement,"user_name", 5, sp.getUser_name());
			StatementUtil.setString(_conn, statement,"package_name", 6, sp.getPackage_name());
			StatementUtil.setString(_conn, statement,"domain_name", 7, sp.getDomain_name());
			managedStatement.execute();
		} finally {
			if (managedStatement != null) managedStatement.close();
		}
	}

    /**
     * Has no effect in this class; ServerPersonalization.submitPending and refresh end here unless
     * a subclass overrides.
     */
    protected void submitPending(ServerPersonalization entity){

    }
    
    protected void refresh(ServerPersonalization sp){
    	
    }
    
    private GenericList<ServerPersonalization> findAllValues(final java.lang.String user_name, final java.lang.String package_name, final java.lang.String domain_name) {
    	// Skip 0 and take 999999 return up to 999999 rows starting from the first.
    	return findAllValues(user_name, package_name, domain_name, 0, 999999);
    }

	/**
	 * User and domain come from the synchronization profile and the package from
	 * getFullPackageName, so only the current user's values for this package are returned.
	 */
	public GenericList<ServerPersonalization> findAll(){
		ConnectionProfile cp = databaseDelegate.getSynchronizationProfile();
    	return findAllValues(cp.getUserName(), databaseDelegate.getFullPackageName(), cp.getDomainName());
    }

}
