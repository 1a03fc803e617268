/*
 * Describes the KeyGenerator entity to the reflection layer. The constructor binds it to the
 * package-wide metadata from SubstitutionManagerDB, then _init fills in the id, attributes, table
 * and key. _init builds the attribute list first, then the attribute map, and only after that sets
 * table and key, so the key attributes it adds are objects already in the list. The entity holds
 * three bigint counters and a composite key of remoteId and batchId.
 */
package sup.brivatec.com.intrnl;

import com.sybase.reflection.AttributeMap;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.AttributeMetaDataList;
import com.sybase.reflection.EntityMetaDataEx;
import com.sybase.reflection.PersonalizationMetaData;

import sup.brivatec.com.SubstitutionManagerDB;

/**
 * Metadata for KeyGenerator, registered under id 171. The columns are the ones the key generator's
 * own SQL names; rows are keyed by remote id and batch id. No pending state.
 */
public class KeyGeneratorMetaData extends EntityMetaDataEx
{

    public KeyGeneratorMetaData()
    {
        super(SubstitutionManagerDB.getMetaData());
        _init();
    }

    protected void _init()
    {
        setId(171);

        // A fresh list and map are set on each _init, so the attribute list starts empty before
        // the five adds below.
        setAttributes(new AttributeMetaDataList());

        setAttributeMap(new AttributeMap());

        addAttributeWithParams(805,"firstId","long", -1, false, false, false, false, false, false, false,"\"first_id\"","bigint","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(806,"lastId","long", -1, false, false, false, false, false, false, false,"\"last_id\"","bigint","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(807,"nextId","long", -1, false, false, false, false, false, false, false,"\"next_id\"","bigint","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        // remoteId and batchId are the only attributes here with the second boolean set. They are
        // the only two kept in variables, because they are added as key attributes at the end.
        // remoteId is a string of length 100 mapped to varchar(100).
        AttributeMetaData remoteId_attribute = addAttributeWithParams(808,"remoteId","string", 100, false, true, false, false, false, false, false,"\"remote_id\"","varchar(100)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        AttributeMetaData batchId_attribute = addAttributeWithParams(809,"batchId","long", -1, false, true, false, false, false, false, false,"\"batch_id\"","bigint","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);

        initAttributeMapFromAttributes();

        setName("KeyGenerator");
        setSuperClassDefined(true);
        setTable("\"substitutionmanager_1_0_keygenerator\"");
        setSynchronizationGroup("system");

        // The key order is remoteId then batchId, so a row is identified by the pair. Two rows may
        // share a remoteId when their batchId values differ.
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
