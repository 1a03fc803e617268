/*
 * Describes LocalKeyGenerator with id 172, using the same attribute layout as KeyGenerator but its
 * own attribute ids, 810 to 814, and a table name with the co_ prefix. Unlike KeyGenerator, _init
 * sets no synchronization group. The constructor passes the shared SubstitutionManagerDB metadata
 * to the parent and then runs _init. _init adds the attributes, builds the map from them and
 * finally declares remoteId and batchId as the key.
 */
package sup.brivatec.com.intrnl;

import com.sybase.reflection.AttributeMap;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.AttributeMetaDataList;
import com.sybase.reflection.EntityMetaDataEx;
import com.sybase.reflection.PersonalizationMetaData;

import sup.brivatec.com.SubstitutionManagerDB;

/**
 * Metadata for LocalKeyGenerator, registered under id 172. Same columns as KeyGenerator, kept in a
 * client-only table that belongs to no publication.
 */
public class LocalKeyGeneratorMetaData extends EntityMetaDataEx
{

    public LocalKeyGeneratorMetaData()
    {
        super(SubstitutionManagerDB.getMetaData());
        _init();
    }

    protected void _init()
    {
        setId(172);

        setAttributes(new AttributeMetaDataList());

        setAttributeMap(new AttributeMap());

        // firstId, lastId and nextId are bigint longs with length -1, the value the non-string
        // attributes in these classes use in place of a size.
        addAttributeWithParams(810,"firstId","long", -1, false, false, false, false, false, false, false,"\"first_id\"","bigint","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(811,"lastId","long", -1, false, false, false, false, false, false, false,"\"last_id\"","bigint","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(812,"nextId","long", -1, false, false, false, false, false, false, false,"\"next_id\"","bigint","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        AttributeMetaData remoteId_attribute = addAttributeWithParams(813,"remoteId","string", 100, false, true, false, false, false, false, false,"\"remote_id\"","varchar(100)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        AttributeMetaData batchId_attribute = addAttributeWithParams(814,"batchId","long", -1, false, true, false, false, false, false, false,"\"batch_id\"","bigint","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);

        initAttributeMapFromAttributes();

        setName("LocalKeyGenerator");
        setSuperClassDefined(true);
        // Shares the co_ prefix with OfflineAuthentication, the other class here that has a table
        // but no synchronization group.
        setTable("\"co_substitutionmanager_1_0_localkeygenerator\"");

        // The composite key is in the order remoteId, batchId, matching the order KeyGenerator
        // uses.
        getKeyAttributes().add(remoteId_attribute);
        getKeyAttributes().add(batchId_attribute);
    }

    @Override
    public boolean isEntity()
    {
        return true;
    }

    @Override
    public boolean isService()
    {
        return false;
    }

}
