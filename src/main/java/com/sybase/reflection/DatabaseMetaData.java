package com.sybase.reflection;

import com.sybase.collections.StringList;
import com.sybase.persistence.ConnectionProfile;
import com.sybase.sup.client.persistence.DatabaseDelegate;

/**
 * Contains metadata about a database
 */
public class
DatabaseMetaData
	extends ModelMetaData
{
	protected String								__databaseName = "";
	protected String								__databaseFile = "";
	protected EntityMetaDataList	__entityList;
	protected EntityListMap	__entityListMap;
	protected EntityMap							__entityMap;	
	protected ServiceMetaDataList	__serviceList;
	protected ServiceMap							__serviceMap;
	protected StringList							__synchronizationGroups;

	/**
	 * Default ctor
	 */
	public DatabaseMetaData()
	{
		// The three initialization hooks run in this fixed order. This class's field initializers
		// have already run, so the hooks see an empty name and file and null collections. Any
		// subclass override runs before that subclass's own field initializers.
		preInitialize();
		initializeMetaData();
		postInitialize();
	}

	/**
	 * Initializes the databasemetadata with a name. 
	 * @param _databaseName The name of the database
	 * @return The DatabaseMetaData
	 */
	public DatabaseMetaData initDatabaseName(String _databaseName)
	{
		// Returns this so init calls can be chained, ending with finishInit.
		setDatabaseName(_databaseName);
		return this;
	}


	/**
	 * Gets the connectionprofile of the database
	 * @return The connectionprofile
	 */
	public ConnectionProfile getConnectionProfile()
	{
		// The delegate must be a DatabaseDelegate; any other delegate type makes this cast throw
		// ClassCastException.
		return ((DatabaseDelegate)getDelegate()).getConnectionProfile();		
	}

	/**
	 * Gets the connectionprofile for synchronization
	 * @return The connectionprofile
	 */
	public ConnectionProfile getSynchronizationProfile()
	{
		// The sync profile is reached through the connection profile, so it follows whatever
		// profile the delegate supplies.
		return getConnectionProfile().getSyncProfile();
	}

	/**
	 * Gets the name of the database
	 * @return The name of the database
	 */
	public String getDatabaseName()
	{
		return __databaseName;
	}

	/**
	 * Sets the name of the database
	 * @param _databaseName The name of the database
	 */
	public void setDatabaseName(String _databaseName)
	{
		__databaseName = _databaseName;
	}


	/**
	 * Initializes the filename of the database
	 * @param _databaseFile The filename of the database
	 * @return The DatabaseMetaData
	 */
	public DatabaseMetaData initDatabaseFile(String _databaseFile)
	{
		setDatabaseFile(_databaseFile);
		return this;
	}

	/**
	 * Gets the filename of the database
	 * @return The filename of the database
	 */
	public String getDatabaseFile()
	{
		return __databaseFile;
	}

	/**
	 * Sets the filename of the database
	 * @param _databaseFile The filename of the database
	 */
	public void setDatabaseFile(String _databaseFile)
	{
		__databaseFile = _databaseFile;
	}


	/**
	 * Initializes the class list
	 * @param _classList The list of classes the database contains
	 * @return The DatabaseMetaData
	 */
	public DatabaseMetaData initClassList(ClassMetaDataList _classList)
	{
		setClassList(_classList);
		return this;
	}

	/**
	 * Gets the list of classes
	 * @return The list of classes the database contains
	 */
	public ClassMetaDataList getClassList()
	{
		// The list is created on first access, so this getter never returns null. Passing null to
		// setClassList just yields a fresh empty list on the next get.
		if (__classList == null)
		{
			__classList = new ClassMetaDataList();
		}
		return __classList;
	}

	/**
	 * Sets the list of classes the database contains
	 * @param _classList The list of classes the database contains
	 */
	public void setClassList(ClassMetaDataList _classList)
	{
		__classList = _classList;
	}


	/**
	 * Initializes the entity list
	 * @param _entityList The list of entities the database contains
	 * @return The DatabaseMetaData
	 */
	public DatabaseMetaData initEntityList(EntityMetaDataList _entityList)
	{
		setEntityList(_entityList);
		return this;
	}

	/**
	 * Gets the list of entities
	 * @return The list of entities the database contains
	 */
	public EntityMetaDataList getEntityList()
	{
		// Lazily created, as with the class list.
		if (__entityList == null)
		{
			__entityList = new EntityMetaDataList();
		}
		return __entityList;
	}

	/**
	 * Sets the list of entities the database contains
	 * @param _entityList The list of entities the database contains
	 */
	public void setEntityList(EntityMetaDataList _entityList)
	{
		__entityList = _entityList;
	}


	/**
	 * Initializes the service list
	 * @param _serviceList The list of services the database contains
	 * @return The DatabaseMetaData
	 */
	public DatabaseMetaData initServiceList(ServiceMetaDataList _serviceList)
	{
		setServiceList(_serviceList);
		return this;
	}

	/**
	 * Gets the list of services
	 * @return The list of services the database contains
	 */
	public ServiceMetaDataList getServiceList()
	{
		if (__serviceList == null)
		{
			__serviceList = new ServiceMetaDataList();
		}
		return __serviceList;
	}

	/**
	 * Sets the list of services the database contains
	 * @param _serviceList The list of services the database contains
	 */
	public void setServiceList(ServiceMetaDataList _serviceList)
	{
		__serviceList = _serviceList;
	}


	/**
	 * Initializes the map of classes. Members can be retrieved by name.
	 * @param _classMap The map of classes
	 * @return The DatabaseMetaData
	 */
	public DatabaseMetaData initClassMap(ClassMap _classMap)
	{
		setClassMap(_classMap);
		return this;
	}


	/**
	 * Initializes the map of entities. Members can be retrieved by name.
	 * @param _entityMap The map of entities
	 * @return The DatabaseMetaData
	 */
	public DatabaseMetaData initEntityMap(EntityMap _entityMap)
	{
		setEntityMap(_entityMap);
		return this;
	}

	/**
	 * Gets the map of entities. Members can be retrieved by name.
	 * @return The map of entities
	 */
	public EntityMap getEntityMap()
	{
		if (__entityMap == null)
		{
			__entityMap = new EntityMap();
		}
		return __entityMap;
	}

	/**
	 * Sets the map of entities. Members can be retrieved by name.
	 * @param _entityMap The map of entities
	 */
	public void setEntityMap(EntityMap _entityMap)
	{
		__entityMap = _entityMap;
	}


	/**
	 * Initializes the map of services. Members can be retrieved by name.
	 * @param _serviceMap The map of services
	 * @return The DatabaseMetaData
	 */
	public DatabaseMetaData initServiceMap(ServiceMap _serviceMap)
	{
		setServiceMap(_serviceMap);
		return this;
	}

	/**
	 * Gets the map of services. 
	 * @return The map of services. Members can be retrieved by name
	 */
	public ServiceMap getServiceMap()
	{
		if (__serviceMap == null)
		{
			__serviceMap = new ServiceMap();
		}
		return __serviceMap;
	}

	/**
	 * Sets the map of services. Members can be retrieved by name.
	 * @param _serviceMap The map of services
	 */
	public void setServiceMap(ServiceMap _serviceMap)
	{
		__serviceMap = _serviceMap;
	}

	/**
	 * Gets the publications the application contains (same list as the synchronization groups).
	 * @return The publications
	 */
	public StringList getPublications()
	{
		// This shares its field with getSynchronizationGroups. Publications and synchronization
		// groups are the same list, and changes made through either getter show up in both.
		if (__synchronizationGroups == null)
		{
			__synchronizationGroups = new StringList();
		}
		return __synchronizationGroups;
	}

	/**
	 * Gets the synchronization groups the application contains. 
	 * @return The synchronization groups
	 */
	public StringList getSynchronizationGroups()
	{
		if (__synchronizationGroups == null)
		{
			__synchronizationGroups = new StringList();
		}
		return __synchronizationGroups;
	}

	/**
	 * Sets the synchronization groups the application contains. 
	 * @param _synchronizationGroups The synchronization groups
	 */
	public void setSynchronizationGroups(StringList _synchronizationGroups)
	{
		__synchronizationGroups = _synchronizationGroups;
	}

	/* (non-Javadoc)
	 * @see com.sybase.reflection.ModelMetaData#getClass(String)
	 */
	public ClassMetaData getClass(String className)
	{
		// Throws NoSuchClassException instead of returning null for an unknown name.
		ClassMetaData cmd = getClassMap().item(className);
		if (cmd == null)
			throw new NoSuchClassException().initName(className).finishInit();
		return cmd;
	}

	/**
	 * Gets a class by its id
	 * @param id The id of the class
	 * @return The <i>ClassMetaData</i>
	 * @throws NoSuchClassException If no class has that id
	 */
	public ClassMetaData getClass(int id)
	{
		// This is a linear scan of the class list, not a map lookup. If two classes share an id,
		// the first in list order wins.
		for(ClassMetaData cm : getClassList())
		{
			if (cm.getId() == id)
				return cm;
		}
		throw new NoSuchClassException().initName("entity with index: " + id).finishInit();
	}

	/**
	 * Gets an entity by its id
	 * @param id The id of the entity
	 * @return The <i>EntityMetaData</i>
	 * @throws NoSuchClassException If no entity has that id
	 */
	 public EntityMetaData getEntity(int id)
	 {
	         // Searches the entity list by id; the entity map is keyed by name and is not used
	         // here.
	         for(EntityMetaData cm : getEntityList())
	         {
	                 if (cm.getId() == id)
	                         return cm;
	         }
		 	throw new NoSuchClassException().initName(new StringList(2).addThis("entity: ").addThis("" + id).concat()).finishInit();
	 }

	/**
	 * Gets an entity by its name
	 * @param className The name of the entity
	 * @return The <i>EntityMetaData</i>
	 * @throws NoSuchClassException If the entity does not exist
	 */
	public EntityMetaData getEntity(String className)
	{
		// Lookup by name goes through the entity map only, so an entity present only in the entity
		// list is not found.
		EntityMetaData cmd = getEntityMap().item(className);
		if (cmd == null || !(cmd instanceof EntityMetaData))
			throw new NoSuchClassException().initName(new StringList(2).addThis("entity: ").addThis(className).concat()).finishInit();
		return cmd;
	}
	
	/**
	 * Gets an service by its name
	 * @param className The name of the service
	 * @return The <i>ClassMetaData</i>
	 * @throws NoSuchClassException If the service does not exist
	 */
	public ClassMetaData getService(String className)
	{
		ServiceMetaData cmd = getServiceMap().item(className);
		if (cmd == null || !(cmd instanceof ServiceMetaData))
			throw new NoSuchClassException().initName(new StringList(2).addThis("service: ").addThis(className).concat()).finishInit();
		return cmd;
	}

		
	public DatabaseMetaData finishInit()
	{
		// Overridden only to narrow the return type, so a chain keeps a DatabaseMetaData.
		super.finishInit();
		return this;
	}

	public void initEntityListMap(EntityListMap entityListMap) {
		__entityListMap = entityListMap;		
	}
	
	public EntityMetaDataList getEntitiesByPublication(String publicationName) {
		// __entityListMap is not created lazily. initEntityListMap must be called first, or this
		// throws NullPointerException. Publication names and synchronization group names are
		// looked up in the same map.
		return __entityListMap.item(publicationName);	
	}
	
	public EntityMetaDataList getEntitiesBySynchronizationGroups(String synchronizationGroup) {
		// Same map and lookup as getEntitiesByPublication.
		return __entityListMap.item(synchronizationGroup);	
	}
}
