package com.sybase.sup.client.persistence;

import com.sybase.afx.ulj.ResultUtil;
import com.sybase.afx.ulj.StatementUtil;
import com.sybase.collections.GenericList;
import com.sybase.persistence.ConnectionWrapper;
import com.sybase.persistence.ManagedQuery;
import com.sybase.persistence.PersistenceException;
import com.sybase.persistence.ResultSetWrapper;
import com.sybase.persistence.StatementWrapper;

/**
 * Queries ClientPersonalization records from the database.
 */
public class ClientPersonalizationDelegate
{
	/**
	 * Must be set before querying; findByUser formats it straight into the select text.
	 */
	protected String tableName;

	/**
	 *  Contains a reference to the database delegate.
	 **/
	private DatabaseDelegate databaseDelegate;

	/**
	 * Constructor.
	 **/
	public ClientPersonalizationDelegate(DatabaseDelegate databaseDelegate)
	{
		this.databaseDelegate = databaseDelegate;
	}

	/**
	 * @return the database delegate
	 **/
	public DatabaseDelegate getDatabaseDelegate()
	{
		return this.databaseDelegate;
	}
	
	
	public void setTableName(String name){
		this.tableName = name;
	}

	public Object getTableName(){
		return this.tableName;
	}
	
	/**
	 * Queries a list of ClientPersonalization objects.
	 * 
	 * @param user the user name.
	 * @param skip the number of skipped instances. The first instance has index 0.
	 * @param take the number of returned instances.
	 * @return a GenericList<ClientPersonalization>
	 **/
	public GenericList<ClientPersonalization> findByUser(String user, int skip, int take)
	{
	    ConnectionWrapper conn = null;
	    ManagedQuery managedQuery = null;

		try
		{
			conn = getDatabaseDelegate().acquireDBReadConnection();
			GenericList<ClientPersonalization> result = new GenericList<ClientPersonalization>();

			try
			{
				/*
				select "p.key_name","p.user","p.value","p.user_defined","p.description","p.id" from <table> p where p."user" = ?
				*/

				String _selectSQL = String.format(
						" p.\"key_name\",p.\"user\",p.\"value\",p.\"user_defined\",p.\"description\",p.\"id\" from \"%s\" p where p.\"user\" = ?",
						tableName);
				// The column order here fixes the positions ClientPersonalization.bind reads, 1 to
				// 6.
				_selectSQL = "select " + _selectSQL;

				// pager implementation for pagesize.
				managedQuery = ManagedQuery.prepare(conn, _selectSQL, skip, take);				
				
				StatementWrapper ps = managedQuery.getStatement();
				// The user name is bound as a parameter, not formatted into the text.
				StatementUtil.setString(conn, ps, "user", 1, user);

				ResultSetWrapper rs = managedQuery.execute();				

				int count = 0;

				while (ResultUtil.next(rs))
				{

					// Each row becomes a new entity tied to this delegate; bind clears its new and
					// dirty flags.
					ClientPersonalization entity = new ClientPersonalization(this);
					entity.bind(rs);
					count++;
					result.add(entity);
				}

				return result;
			} catch (PersistenceException ex)
			{
				throw ex;
			}
		} finally
		{
			if(managedQuery != null)
				managedQuery.close();
			
			if(conn != null)
				getDatabaseDelegate().releaseDBConnection();
		}
	}	
	
	/**
	 * Queries a list of ClientPersonalization objects.
	 * 
	 * @param user the user name.
	 * @return a GenericList<ClientPersonalization>
	 **/
	public GenericList<ClientPersonalization> findByUser(String user)
	{
		// Starts at the first row with a take of 999999 to return all rows of the user.
		return findByUser(user, 0, 999999);
	}	

	/**
	 * Returns the ClientPersonalization records of the current user.
	 * @return a GenericList<ClientPersonalization>
	 **/
	public GenericList<ClientPersonalization> findAll() {		
		//it now supports only the current use user's personalization
		return findByUser(this.databaseDelegate.getSynchronizationProfile().getUserName());
	}

}
