/*
 * Describes the ServerPersonalization entity, stored in table "personalization_key_values", to the
 * Sybase reflection layer. The constructor passes the SubstitutionManagerDB database metadata to
 * the base and then calls _init. _init defines seven attributes, builds the attribute map from
 * them, and declares a four-part key with key class KeyPackageName. SubstitutionManagerDBMetaData
 * registers an instance in its class and entity maps and in the "default", "system" and
 * "initialSync" publications.
 */
package sup.brivatec.com.intrnl;

import com.sybase.reflection.AttributeMap;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.AttributeMetaDataList;
import com.sybase.reflection.EntityMetaDataEx;
import com.sybase.reflection.PersonalizationMetaData;

import sup.brivatec.com.SubstitutionManagerDB;

/**
 * Same construction pattern as SISSubscriptionMetaData; only the values set in _init differ.
 */
public class ServerPersonalizationMetaData extends EntityMetaDataEx
{
  public ServerPersonalizationMetaData()
  {
    super(SubstitutionManagerDB.getMetaData());
    // Runs after the base constructor has received the database metadata, so the entity is
    // described within that database.
    _init();
  }

  protected void _init()
  {

    // Entity id; the attribute ids below run from 780 to 786.
    setId(169);

    // Starts from empty attribute collections; the map is built from the list by
    // initAttributeMapFromAttributes after all seven attribute definitions.
    setAttributes( new AttributeMetaDataList( ) );
    setAttributeMap( new AttributeMap( ) );

  // ServerPersonalization.value
    addAttributeWithParams(785, "value", "string?", -1,
                    false, false, true, false, 
                    false, false, false,
                    "\"value\"",
                    "LONG VARCHAR",
                    "",
                    0, 0,
                    AttributeMetaData.GENERATED_SCHEME.NONE,
                    "",
                    "null",
                PersonalizationMetaData.PersonalizationType.None, false, false, false);
    
  // ServerPersonalization.user_defined
    addAttributeWithParams(786, "user_defined", "boolean", -1,
                    false, false, true, false, 
                    false, false, false,
                    "\"user_defined\"",
                    "tinyint",
                    "",
                    0, 0,
                    AttributeMetaData.GENERATED_SCHEME.NONE,
                    "",
                    "true",
                PersonalizationMetaData.PersonalizationType.None, false, false, false);
    
  // ServerPersonalization.package_script_version
    addAttributeWithParams(784, "package_script_version", "string", 255,
                    false, false, true, false, 
                    false, false, false,
                    "\"package_script_version\"",
                    "varchar(255)",
                    "",
                    0, 0,
                    AttributeMetaData.GENERATED_SCHEME.NONE,
                    "",
                    "null",
                PersonalizationMetaData.PersonalizationType.None, false, false, false);
    
  // ServerPersonalization.key_name
    AttributeMetaData key_name_attribute = addAttributeWithParams(780, "key_name", "string", 255,
                    false, true, true, false, 
                    false, false, false,
                    "\"key_name\"",
                    "varchar(255)",
                    "",
                    0, 0,
                    AttributeMetaData.GENERATED_SCHEME.NONE,
                    "",
                    "null",
                PersonalizationMetaData.PersonalizationType.None, false, false, false);
    
  // ServerPersonalization.user_name
    AttributeMetaData user_name_attribute = addAttributeWithParams(781, "user_name", "string", 255,
                    false, true, true, false, 
                    false, false, false,
                    "\"user_name\"",
                    "varchar(255)",
                    "",
                    0, 0,
                    AttributeMetaData.GENERATED_SCHEME.NONE,
                    "",
                    "null",
                PersonalizationMetaData.PersonalizationType.None, false, false, false);
    
  // ServerPersonalization.package_name
    AttributeMetaData package_name_attribute = addAttributeWithParams(782, "package_name", "string", 100,
                    false, true, true, false, 
                    false, false, false,
                    "\"package_name\"",
                    "varchar(100)",
                    "",
                    0, 0,
                    AttributeMetaData.GENERATED_SCHEME.NONE,
                    "",
                    "null",
                PersonalizationMetaData.PersonalizationType.None, false, false, false);
    
  // ServerPersonalization.domain_name
    AttributeMetaData domain_name_attribute = addAttributeWithParams(783, "domain_name", "string", 100,
                    false, true, true, false, 
                    false, false, false,
                    "\"domain_name\"",
                    "varchar(100)",
                    "",
                    0, 0,
                    AttributeMetaData.GENERATED_SCHEME.NONE,
                    "",
                    "null",
                PersonalizationMetaData.PersonalizationType.None, false, false, false);
    
    
    // All seven attributes above have the third boolean flag set, and the four key attributes also
    // have the second. Only value is declared "string?", with LONG VARCHAR and length -1.
    // user_defined is the only attribute whose default is "true".
    initAttributeMapFromAttributes();

    setName("ServerPersonalization");
    // The table name carries embedded double quotes, matching the quoted column names.
    setTable("\"personalization_key_values\"");
    // Same "system" group as SISSubscription; this entity is also one of the three in the
    // "initialSync" publication.
    setSynchronizationGroup("system");

    // The key has four parts in the order key_name, user_name, package_name, domain_name; value,
    // user_defined and package_script_version are left out of it.
    getKeyAttributes().add(key_name_attribute);
    getKeyAttributes().add(user_name_attribute);
    getKeyAttributes().add(package_name_attribute);
    getKeyAttributes().add(domain_name_attribute);
    // KeyPackageName is registered by SubstitutionManagerDBMetaData as a class but not as an
    // entity.
    setKeyClass("KeyPackageName");

  }

  /**
   * Always an entity and never a service, regardless of what _init set.
   */
  public boolean isEntity()
  {
    return true;
  }

  public boolean isService()
  {
    return false;
  }

}
