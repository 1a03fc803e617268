/*
 * Assembles the database-level metadata for SubstitutionManagerDB. The constructor stores the
 * database delegate and runs _init, which fetches each class's metadata through its static
 * getMetaData, casts it to the concrete metadata type and registers it. Fifteen classes go into
 * the class list and map, and eleven of them also go into the entity list and map. The entities
 * are then grouped into four publications that become the synchronization groups. Each metadata
 * object is fetched once, and the same instance is shared by every list and map it appears in.
 */
package sup.brivatec.com.intrnl;

import com.sybase.collections.StringList;
import com.sybase.reflection.AttributeMap;
import com.sybase.reflection.AttributeMetaDataList;
import com.sybase.reflection.ClassMap;
import com.sybase.reflection.ClassMetaDataList;
import com.sybase.reflection.DatabaseMetaData;
import com.sybase.reflection.EntityListMap;
import com.sybase.reflection.EntityMap;
import com.sybase.reflection.EntityMetaDataList;
import com.sybase.sup.client.persistence.DatabaseDelegate;

import sup.brivatec.com.ChangeLogImpl;
import sup.brivatec.com.ChangeLogKey;
import sup.brivatec.com.KeyGenerator;
import sup.brivatec.com.KeyPackageName;
import sup.brivatec.com.LocalKeyGenerator;
import sup.brivatec.com.LogRecordImpl;
import sup.brivatec.com.New_Substitutes;
import sup.brivatec.com.OfflineAuthentication;
import sup.brivatec.com.PackageProperties;
import sup.brivatec.com.Past_Substitutes;
import sup.brivatec.com.PersonalizationParameters;
import sup.brivatec.com.ServerPersonalization;

/**
 * Database metadata rather than entity metadata: it declares no attributes of its own and reports
 * neither entity nor service.
 */
public class SubstitutionManagerDBMetaData extends DatabaseMetaData
{
  public SubstitutionManagerDBMetaData(DatabaseDelegate dbDelegate)
  {
    // Stored before _init runs, so the delegate is already set on this object while _init
    // registers the classes.
    setDelegate(dbDelegate);
    _init();
  }

  protected void _init()
  {

    // Database id; the ids of its entities are set in their own metadata classes, for example 159
    // in SISSubscriptionMetaData and 169 in ServerPersonalizationMetaData.
    setId(152);

    setAttributes( new AttributeMetaDataList( ) );
    setAttributeMap( new AttributeMap( ) );

        
    // The attribute list is still empty here, so the database itself contributes no attributes and
    // the map is built from that empty list.
    initAttributeMapFromAttributes();

    setName("SubstitutionManagerDB");


    // Capacity 20 leaves room above the fifteen classes added below; the class map is keyed by
    // simple class name and also takes key classes such as SISSubscriptionKey, ChangeLogKey and
    // KeyPackageName.
    ClassMetaDataList _classList = new ClassMetaDataList(20);
    ClassMap _classMap = new ClassMap();
    setClassList(_classList);
    setClassMap(_classMap);

    // Each cast throws ClassCastException here if that class's getMetaData returns a different
    // metadata type, and _init stops with the lists only partly filled.
    New_SubstitutesMetaData _New_SubstitutesMetaData = (New_SubstitutesMetaData)New_Substitutes.getMetaData();
    _classList.add(_New_SubstitutesMetaData);
    _classMap.add("New_Substitutes", _New_SubstitutesMetaData);

    Past_SubstitutesMetaData _Past_SubstitutesMetaData = (Past_SubstitutesMetaData)Past_Substitutes.getMetaData();
    _classList.add(_Past_SubstitutesMetaData);
    _classMap.add("Past_Substitutes", _Past_SubstitutesMetaData);

    LogRecordImplMetaData _LogRecordImplMetaData = (LogRecordImplMetaData)LogRecordImpl.getMetaData();
    _classList.add(_LogRecordImplMetaData);
    _classMap.add("LogRecordImpl", _LogRecordImplMetaData);

    OperationReplayMetaData _OperationReplayMetaData = (OperationReplayMetaData)OperationReplay.getMetaData();
    _classList.add(_OperationReplayMetaData);
    _classMap.add("OperationReplay", _OperationReplayMetaData);

    // SISSubscriptionKey is the name SISSubscriptionMetaData passes to setKeyClass; like the other
    // key classes, it goes into the class list only.
    SISSubscriptionKeyMetaData _SISSubscriptionKeyMetaData = (SISSubscriptionKeyMetaData)SISSubscriptionKey.getMetaData();
    _classList.add(_SISSubscriptionKeyMetaData);
    _classMap.add("SISSubscriptionKey", _SISSubscriptionKeyMetaData);

    SISSubscriptionMetaData _SISSubscriptionMetaData = (SISSubscriptionMetaData)SISSubscription.getMetaData();
    _classList.add(_SISSubscriptionMetaData);
    _classMap.add("SISSubscription", _SISSubscriptionMetaData);

    PackagePropertiesMetaData _PackagePropertiesMetaData = (PackagePropertiesMetaData)PackageProperties.getMetaData();
    _classList.add(_PackagePropertiesMetaData);
    _classMap.add("PackageProperties", _PackagePropertiesMetaData);

    ChangeLogKeyMetaData _ChangeLogKeyMetaData = (ChangeLogKeyMetaData)ChangeLogKey.getMetaData();
    _classList.add(_ChangeLogKeyMetaData);
    _classMap.add("ChangeLogKey", _ChangeLogKeyMetaData);

    ChangeLogImplMetaData _ChangeLogImplMetaData = (ChangeLogImplMetaData)ChangeLogImpl.getMetaData();
    _classList.add(_ChangeLogImplMetaData);
    _classMap.add("ChangeLogImpl", _ChangeLogImplMetaData);

    OfflineAuthenticationMetaData _OfflineAuthenticationMetaData = (OfflineAuthenticationMetaData)OfflineAuthentication.getMetaData();
    _classList.add(_OfflineAuthenticationMetaData);
    _classMap.add("OfflineAuthentication", _OfflineAuthenticationMetaData);

    KeyPackageNameMetaData _KeyPackageNameMetaData = (KeyPackageNameMetaData)KeyPackageName.getMetaData();
    _classList.add(_KeyPackageNameMetaData);
    _classMap.add("KeyPackageName", _KeyPackageNameMetaData);

    ServerPersonalizationMetaData _ServerPersonalizationMetaData = (ServerPersonalizationMetaData)ServerPersonalization.getMetaData();
    _classList.add(_ServerPersonalizationMetaData);
    _classMap.add("ServerPersonalization", _ServerPersonalizationMetaData);

    // PersonalizationParameters is registered as a class only; it appears in neither the entity
    // list nor any publication.
    PersonalizationParametersMetaData _PersonalizationParametersMetaData = (PersonalizationParametersMetaData)PersonalizationParameters.getMetaData();
    _classList.add(_PersonalizationParametersMetaData);
    _classMap.add("PersonalizationParameters", _PersonalizationParametersMetaData);

    KeyGeneratorMetaData _KeyGeneratorMetaData = (KeyGeneratorMetaData)KeyGenerator.getMetaData();
    _classList.add(_KeyGeneratorMetaData);
    _classMap.add("KeyGenerator", _KeyGeneratorMetaData);

    LocalKeyGeneratorMetaData _LocalKeyGeneratorMetaData = (LocalKeyGeneratorMetaData)LocalKeyGenerator.getMetaData();
    _classList.add(_LocalKeyGeneratorMetaData);
    _classMap.add("LocalKeyGenerator", _LocalKeyGeneratorMetaData);



    // Eleven of the fifteen classes are entities, added in a different order from the class list;
    // SISSubscriptionKey, ChangeLogKey, KeyPackageName and PersonalizationParameters are left out.
    EntityMetaDataList _entityList = new EntityMetaDataList(20);
    EntityMap _entityMap = new EntityMap();
    setEntityList(_entityList);
    setEntityMap(_entityMap);

    // LocalKeyGenerator and OfflineAuthentication are entities but belong to none of the four
    // publications set up below.
    _entityList.add(_LocalKeyGeneratorMetaData);
    _entityMap.add("LocalKeyGenerator",_LocalKeyGeneratorMetaData);

    _entityList.add(_OfflineAuthenticationMetaData);
    _entityMap.add("OfflineAuthentication",_OfflineAuthenticationMetaData);

    _entityList.add(_KeyGeneratorMetaData);
    _entityMap.add("KeyGenerator",_KeyGeneratorMetaData);

    _entityList.add(_ServerPersonalizationMetaData);
    _entityMap.add("ServerPersonalization",_ServerPersonalizationMetaData);

    _entityList.add(_ChangeLogImplMetaData);
    _entityMap.add("ChangeLogImpl",_ChangeLogImplMetaData);

    _entityList.add(_PackagePropertiesMetaData);
    _entityMap.add("PackageProperties",_PackagePropertiesMetaData);

    _entityList.add(_SISSubscriptionMetaData);
    _entityMap.add("SISSubscription",_SISSubscriptionMetaData);

    _entityList.add(_OperationReplayMetaData);
    _entityMap.add("OperationReplay",_OperationReplayMetaData);

    _entityList.add(_LogRecordImplMetaData);
    _entityMap.add("LogRecordImpl",_LogRecordImplMetaData);

    _entityList.add(_Past_SubstitutesMetaData);
    _entityMap.add("Past_Substitutes",_Past_SubstitutesMetaData);

    _entityList.add(_New_SubstitutesMetaData);
    _entityMap.add("New_Substitutes",_New_SubstitutesMetaData);




        // setup the publication lists
        StringList _publications = new StringList(20);
        // Maps each publication name to its entity list, while _publications keeps the names in
        // the order they are added, for setSynchronizationGroups.
        EntityListMap _publicationsToEntities = new EntityListMap();

        // The "default" publication holds nine entities: every entity except LocalKeyGenerator and
        // OfflineAuthentication.
        _publications.add("default");
        EntityMetaDataList defaultEntities = new EntityMetaDataList(20);
        defaultEntities.add(_New_SubstitutesMetaData);
        defaultEntities.add(_Past_SubstitutesMetaData);
        defaultEntities.add(_LogRecordImplMetaData);
        defaultEntities.add(_OperationReplayMetaData);
        defaultEntities.add(_SISSubscriptionMetaData);
        defaultEntities.add(_PackagePropertiesMetaData);
        defaultEntities.add(_ChangeLogImplMetaData);
        defaultEntities.add(_ServerPersonalizationMetaData);
        defaultEntities.add(_KeyGeneratorMetaData);
        _publicationsToEntities.add("default", defaultEntities);

        // "unsubscribe" contains only KeyGenerator, which is the one entity present in all four
        // publications.
        _publications.add("unsubscribe");
        EntityMetaDataList unsubscribeEntities = new EntityMetaDataList(20);
        unsubscribeEntities.add(_KeyGeneratorMetaData);
        _publicationsToEntities.add("unsubscribe", unsubscribeEntities);

        // The six "system" entities include SISSubscription and ServerPersonalization, which also
        // name "system" as their own synchronization group.
        _publications.add("system");
        EntityMetaDataList systemEntities = new EntityMetaDataList(20);
        systemEntities.add(_LogRecordImplMetaData);
        systemEntities.add(_OperationReplayMetaData);
        systemEntities.add(_ServerPersonalizationMetaData);
        systemEntities.add(_SISSubscriptionMetaData);
        systemEntities.add(_PackagePropertiesMetaData);
        systemEntities.add(_KeyGeneratorMetaData);
        _publicationsToEntities.add("system", systemEntities);

        // "initialSync" has three entities, and each of them is also in both "default" and
        // "system".
        _publications.add("initialSync");
        EntityMetaDataList initialSyncEntities = new EntityMetaDataList(20);
        initialSyncEntities.add(_PackagePropertiesMetaData);
        initialSyncEntities.add(_ServerPersonalizationMetaData);
        initialSyncEntities.add(_KeyGeneratorMetaData);
        _publicationsToEntities.add("initialSync", initialSyncEntities);
        
        // File and database name share the same base; the file name adds the .ulj extension.
        setDatabaseFile("substitutionManager1_0.ulj");
        setDatabaseName ("substitutionManager1_0");
        // Hands over the publication-to-entity mapping built above; the names list passed next
        // holds the same four keys in the order default, unsubscribe, system, initialSync.
        initEntityListMap(_publicationsToEntities);
        setSynchronizationGroups(_publications);
      
      	
  }


  /**
   * The database object itself is neither an entity nor a service; both flags are fixed false.
   */
  public boolean isEntity()
  {
    return false;
  }

  public boolean isService()
  {
    return false;
  }


  


}
