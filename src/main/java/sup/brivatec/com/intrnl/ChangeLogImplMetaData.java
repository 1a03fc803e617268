/*
 * Describes the ChangeLogImpl entity to the persistence layer. It lists five attributes with their
 * ids, Java and SQL types and quoted column names, along with the table, the synchronization group
 * and two key attributes. The constructor hands the database metadata to the superclass, and _init
 * then fills in everything else.
 */
package sup.brivatec.com.intrnl;

import com.sybase.reflection.AttributeMap;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.AttributeMetaDataList;
import com.sybase.reflection.EntityMetaDataEx;
import com.sybase.reflection.PersonalizationMetaData;

import sup.brivatec.com.SubstitutionManagerDB;

/**
 * Metadata for the ChangeLogImpl entity, registered under id 162. Rows come from the server
 * only; the key is the changed entity's type and surrogate key (ChangeLogKey).
 */
public class ChangeLogImplMetaData extends EntityMetaDataEx
{

    public ChangeLogImplMetaData()
    {
        // SubstitutionManagerDB.getMetaData returns null while the database metadata is still
        // being built, so an instance created during that build gets a null parent here.
        super(SubstitutionManagerDB.getMetaData());
        _init();
    }

    protected void _init()
    {
        setId(162);

        setAttributes(new AttributeMetaDataList());

        setAttributeMap(new AttributeMap());

        addAttributeWithParams(765,"operationType","char", 1, false, false, false, false, false, false, false,"\"a\"","char(1)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(768,"rootEntityType","int", -1, false, false, false, false, false, false, false,"\"d\"","integer","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(769,"rootSurrogateKey","long", -1, false, false, false, false, false, false, false,"\"e\"","bigint","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        // Only entityType and surrogateKey pass true as the sixth argument. These same two
        // attributes are added as key attributes below.
        AttributeMetaData entityType_attribute = addAttributeWithParams(766,"entityType","int", -1, false, true, false, false, false, false, false,"\"b\"","integer","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        AttributeMetaData surrogateKey_attribute = addAttributeWithParams(767,"surrogateKey","long", -1, false, true, false, false, false, false, false,"\"c\"","bigint","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);

        // The attribute map is filled from the list only once all five attributes have been added.
        initAttributeMapFromAttributes();

        setName("ChangeLogImpl");
        setTable("\"substitutionmanager_1_0_changelogimpl\"");
        setSynchronizationGroup("default");

        // The key order is entityType, then surrogateKey, the same order in which
        // ChangeLogKeyMetaData declares its attributes.
        getKeyAttributes().add(entityType_attribute);
        getKeyAttributes().add(surrogateKey_attribute);
        setKeyClass("ChangeLogKey");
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
