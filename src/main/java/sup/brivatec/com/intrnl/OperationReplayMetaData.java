/*
 * Describes the OperationReplay entity with id 156. It has nine fields in columns "a" and "c" to
 * "j", plus a generated bigint requestId in column "b" that is the key. It declares none of the
 * bookkeeping attributes with ids 20001 to 20006, and it belongs to the "system" synchronization
 * group. The constructor passes the shared SubstitutionManagerDB metadata to the parent. _init
 * adds the attributes, derives the map, then names the table, group and key.
 */
package sup.brivatec.com.intrnl;

import com.sybase.reflection.AttributeMap;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.AttributeMetaDataList;
import com.sybase.reflection.EntityMetaDataEx;
import com.sybase.reflection.PersonalizationMetaData;

import sup.brivatec.com.SubstitutionManagerDB;

/**
 * Metadata for the OperationReplay entity, registered under id 156. The attribute order is the
 * column order of the select list in OperationReplay, with the key "b" last. No pending state.
 */
public class OperationReplayMetaData extends EntityMetaDataEx
{

    public OperationReplayMetaData()
    {
        super(SubstitutionManagerDB.getMetaData());
        _init();
    }

    protected void _init()
    {
        setId(156);

        setAttributes(new AttributeMetaDataList());

        setAttributeMap(new AttributeMap());

        // Column sizes are four times the declared length: remoteId, component and operation at
        // 100 give varchar(400), and entityKey 256 gives varchar(1024).
        addAttributeWithParams(728,"remoteId","string", 100, false, false, false, false, false, false, false,"\"a\"","varchar(400)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(730,"component","string", 100, false, false, false, false, false, false, false,"\"c\"","varchar(400)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(731,"entityKey","string", 256, false, false, false, false, false, false, false,"\"d\"","varchar(1024)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        // attributes and parameters have no length and map to LONG VARCHAR. Their type is plain
        // string, while replayLog and exception use string?.
        addAttributeWithParams(732,"attributes","string", -1, false, false, false, false, false, false, false,"\"e\"","LONG VARCHAR","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(733,"operation","string", 100, false, false, false, false, false, false, false,"\"f\"","varchar(400)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(734,"parameters","string", -1, false, false, false, false, false, false, false,"\"g\"","LONG VARCHAR","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(735,"replayLog","string?", -1, false, false, false, false, false, false, false,"\"h\"","LONG VARCHAR","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(736,"exception","string?", -1, false, false, false, false, false, false, false,"\"i\"","LONG VARCHAR","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        // completed is the only attribute here whose default argument is "false" rather than
        // "null".
        addAttributeWithParams(737,"completed","boolean", -1, false, false, false, false, false, false, false,"\"j\"","tinyint","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","false",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        // requestId carries column "b" although it is added last. Its attribute id, 729, sits
        // between remoteId's 728 and component's 730. It is the only attribute here with
        // GENERATED_SCHEME.GLOBAL and the second boolean set.
        AttributeMetaData requestId_attribute = addAttributeWithParams(729,"requestId","long", -1, false, true, false, false, false, false, false,"\"b\"","bigint","",0,0,AttributeMetaData.GENERATED_SCHEME.GLOBAL, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);

        initAttributeMapFromAttributes();

        setName("OperationReplay");
        setTable("\"substitutionmanager_1_0_operationreplay\"");
        setSynchronizationGroup("system");

        // There is a single key attribute, so each requestId identifies one row.
        getKeyAttributes().add(requestId_attribute);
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
