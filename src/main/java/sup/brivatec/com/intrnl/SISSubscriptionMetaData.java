/*
 * Describes the SISSubscription entity to the Sybase reflection layer. The constructor hands the
 * SubstitutionManagerDB database metadata to the EntityMetaDataEx base and then runs _init. _init
 * registers twelve attributes with their column names, SQL types and defaults, builds the
 * attribute map from them, and names the table and synchronization group. It then marks four
 * attributes as the composite key. SubstitutionManagerDBMetaData casts
 * SISSubscription.getMetaData() to this class and registers it in its class and entity maps and in
 * its "default" and "system" publications.
 */
package sup.brivatec.com.intrnl;

import com.sybase.reflection.AttributeMap;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.AttributeMetaDataList;
import com.sybase.reflection.EntityMetaDataEx;
import com.sybase.reflection.PersonalizationMetaData;

import sup.brivatec.com.SubstitutionManagerDB;

/**
 * Entity metadata whose whole configuration happens in _init; it adds no fields of its own.
 */
public class SISSubscriptionMetaData extends EntityMetaDataEx
{
  public SISSubscriptionMetaData()
  {
    // The database-level metadata is passed up first; _init then fills in this entity's
    // attributes, table and key on top of it.
    super(SubstitutionManagerDB.getMetaData());
    // _init is protected and called from the constructor, so an override in a subclass would run
    // here, before that subclass's own field initializers.
    _init();
  }

  protected void _init()
  {

    // Entity id for the base class; the attribute ids passed below (748 to 759) are a separate
    // numbering given per attribute.
    setId(159);

    // Both collections start empty so the attributes are built from scratch; the map is filled
    // from the list by initAttributeMapFromAttributes once every attribute has been defined.
    setAttributes( new AttributeMetaDataList( ) );
    setAttributeMap( new AttributeMap( ) );

  // SISSubscription.deviceId
    addAttributeWithParams(752, "deviceId", "string", 200,
                    false, false, false, false, 
                    false, false, false,
                    "\"device_id\"",
                    "varchar(200)",
                    "",
                    0, 0,
                    AttributeMetaData.GENERATED_SCHEME.NONE,
                    "",
                    "null",
                PersonalizationMetaData.PersonalizationType.None, false, false, false);
    
  // SISSubscription.username
    addAttributeWithParams(753, "username", "string", 100,
                    false, false, false, false, 
                    false, false, false,
                    "\"user_name\"",
                    "varchar(100)",
                    "",
                    0, 0,
                    AttributeMetaData.GENERATED_SCHEME.NONE,
                    "",
                    "null",
                PersonalizationMetaData.PersonalizationType.None, false, false, false);
    
  // SISSubscription.appname
    addAttributeWithParams(754, "appname", "string", 100,
                    false, false, false, false, 
                    false, false, false,
                    "\"h\"",
                    "varchar(100)",
                    "",
                    0, 0,
                    AttributeMetaData.GENERATED_SCHEME.NONE,
                    "",
                    "sup",
                PersonalizationMetaData.PersonalizationType.None, false, false, false);
    
  // SISSubscription.enable
    addAttributeWithParams(755, "enable", "boolean", -1,
                    false, false, false, false, 
                    false, false, false,
                    "\"i\"",
                    "tinyint",
                    "",
                    0, 0,
                    AttributeMetaData.GENERATED_SCHEME.NONE,
                    "",
                    "false",
                PersonalizationMetaData.PersonalizationType.None, false, false, false);
    
  // SISSubscription.adminLock
    addAttributeWithParams(756, "adminLock", "boolean", -1,
                    false, false, false, false, 
                    false, false, false,
                    "\"admin_lock\"",
                    "tinyint",
                    "",
                    0, 0,
                    AttributeMetaData.GENERATED_SCHEME.NONE,
                    "",
                    "false",
                PersonalizationMetaData.PersonalizationType.None, false, false, false);
    
  // SISSubscription.interval
    addAttributeWithParams(757, "interval", "int", -1,
                    false, false, false, false, 
                    false, false, false,
                    "\"l\"",
                    "integer",
                    "",
                    0, 0,
                    AttributeMetaData.GENERATED_SCHEME.NONE,
                    "",
                    "0",
                PersonalizationMetaData.PersonalizationType.None, false, false, false);
    
  // SISSubscription.protocol
    addAttributeWithParams(758, "protocol", "string", 100,
                    false, false, false, false, 
                    false, false, false,
                    "\"m\"",
                    "varchar(100)",
                    "",
                    0, 0,
                    AttributeMetaData.GENERATED_SCHEME.NONE,
                    "",
                    "TCN",
                PersonalizationMetaData.PersonalizationType.None, false, false, false);
    
  // SISSubscription.address
    addAttributeWithParams(759, "address", "string?", 300,
                    false, false, false, false, 
                    false, false, false,
                    "\"n\"",
                    "varchar(300)",
                    "",
                    0, 0,
                    AttributeMetaData.GENERATED_SCHEME.NONE,
                    "",
                    "null",
                PersonalizationMetaData.PersonalizationType.None, false, false, false);
    
  // SISSubscription.domain
    AttributeMetaData domain_attribute = addAttributeWithParams(748, "domain", "string", 100,
                    false, true, false, false, 
                    false, false, false,
                    "\"domain\"",
                    "varchar(100)",
                    "",
                    0, 0,
                    AttributeMetaData.GENERATED_SCHEME.NONE,
                    "",
                    "null",
                PersonalizationMetaData.PersonalizationType.None, false, false, false);
    
  // SISSubscription.package
    AttributeMetaData package_attribute = addAttributeWithParams(749, "package", "string", 100,
                    false, true, false, false, 
                    false, false, false,
                    "\"pkg\"",
                    "varchar(100)",
                    "",
                    0, 0,
                    AttributeMetaData.GENERATED_SCHEME.NONE,
                    "",
                    "null",
                PersonalizationMetaData.PersonalizationType.None, false, false, false);
    
  // SISSubscription.syncGroup
    AttributeMetaData syncGroup_attribute = addAttributeWithParams(750, "syncGroup", "string", 100,
                    false, true, false, false, 
                    false, false, false,
                    "\"sync_group\"",
                    "varchar(100)",
                    "",
                    0, 0,
                    AttributeMetaData.GENERATED_SCHEME.NONE,
                    "",
                    "null",
                PersonalizationMetaData.PersonalizationType.None, false, false, false);
    
  // SISSubscription.clientId
    AttributeMetaData clientId_attribute = addAttributeWithParams(751, "clientId", "string", 100,
                    false, true, false, false, 
                    false, false, false,
                    "\"cid\"",
                    "varchar(100)",
                    "",
                    0, 0,
                    AttributeMetaData.GENERATED_SCHEME.NONE,
                    "",
                    "null",
                PersonalizationMetaData.PersonalizationType.None, false, false, false);
    
    
    // Runs after all twelve attribute definitions so each of them is covered. In those
    // definitions, only the four key attributes (ids 748 to 751) have the second boolean flag set,
    // and only address is declared "string?". The two booleans map to tinyint columns. Defaults
    // are "null" except "sup" for appname, "TCN" for protocol, "false" for enable and adminLock,
    // and "0" for interval.
    initAttributeMapFromAttributes();

    setName("SISSubscription");
    // Set here but not in ServerPersonalizationMetaData, which otherwise follows the same pattern.
    setSuperClassDefined(true);
    // The table name keeps its embedded double quotes, as do the column names passed above.
    setTable("\"sup_sis_subscription\"");
    // "system" is one of the four names SubstitutionManagerDBMetaData passes to
    // setSynchronizationGroups, and its "system" publication list also contains this entity.
    setSynchronizationGroup("system");

    // The key has four parts in the order domain, package, syncGroup, clientId, reusing the
    // objects returned by addAttributeWithParams rather than looking them up by name.
    getKeyAttributes().add(domain_attribute);
    getKeyAttributes().add(package_attribute);
    getKeyAttributes().add(syncGroup_attribute);
    getKeyAttributes().add(clientId_attribute);
    // Named by string; SubstitutionManagerDBMetaData registers a class under the same name in its
    // class map but not in its entity map.
    setKeyClass("SISSubscriptionKey");

  }

  /**
   * Reports an entity, unlike SubstitutionManagerDBMetaData, which returns false from both
   * isEntity and isService.
   */
  public boolean isEntity()
  {
    return true;
  }

  /**
   * Fixed value; neither flag depends on anything set up in _init.
   */
  public boolean isService()
  {
    return false;
  }

}
