/*
 * Describes the Past_Substitutes entity to the persistence layer: its numeric id, each attribute
 * with its column and SQL type, the table, the synchronization group, one named index and the key.
 * The constructor passes the parent database metadata to the base class and then calls _init.
 * _init registers every attribute first, then builds the attribute map from that list, and only
 * after that sets the table, adds the index and key, and registers the assignSubstitute operation.
 * The index and key steps reuse attribute objects returned by the registration calls, so they must
 * stay after those calls.
 */
package sup.brivatec.com.intrnl;

import com.sybase.reflection.AttributeMap;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.AttributeMetaDataList;
import com.sybase.reflection.EntityMetaDataEx;
import com.sybase.reflection.IndexMetaData;
import com.sybase.reflection.PersonalizationMetaData;

import sup.brivatec.com.SubstitutionManagerDB;

public class Past_SubstitutesMetaData extends EntityMetaDataEx
{

    public Past_SubstitutesMetaData()
    {
        super(SubstitutionManagerDB.getMetaData());
        // Each instance is fully populated here on construction, after the base class has received
        // the database metadata.
        _init();
    }

    protected void _init()
    {
        // 154 is the entity id; the attribute ids are a separate range, 698 to 714 for the
        // entity's own columns and 20001 to 20006 for the rest.
        setId(154);

        // A fresh list and map mean _init always starts from an empty attribute set; the map stays
        // empty until initAttributeMapFromAttributes fills it.
        setAttributes(new AttributeMetaDataList());

        setAttributeMap(new AttributeMap());

        // For every string attribute the SQL width is four times the declared length: 12 gives
        // varchar(48), 8 gives varchar(32), 40 gives varchar(160) and 241 gives varchar(964); date
        // and boolean attributes pass -1 as the length.
        addAttributeWithParams(698,"USER_NAME","string", 12, false, false, false, false, false, false, false,"\"a\"","varchar(48)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(699,"SUBSTITUTE_UNAME","string", 12, false, false, false, false, false, false, false,"\"b\"","varchar(48)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        // The returned attribute is kept because the findByPrimaryKeyIndex index below is built on
        // it.
        AttributeMetaData SUBSTITUTE_PERNR_attribute = addAttributeWithParams(700,"SUBSTITUTE_PERNR","string", 8, false, false, false, false, false, false, false,"\"c\"","varchar(32)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(701,"START_DATE","date?", -1, false, false, false, false, false, false, false,"\"d\"","date","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(702,"END_DATE","date?", -1, false, false, false, false, false, false, false,"\"e\"","date","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(703,"SUBSTITUTE_NAME","string", 40, false, false, false, false, false, false, false,"\"f\"","varchar(160)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(704,"SUBSTITUTE_POSITION","string", 40, false, false, false, false, false, false, false,"\"g\"","varchar(160)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(705,"PHONE","string", 20, false, false, false, false, false, false, false,"\"h\"","varchar(80)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(706,"EMAIL","string", 241, false, false, false, false, false, false, false,"\"i\"","varchar(964)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        // From here on the third boolean flag is true, and it stays true for every later attribute
        // except surrogateKey; ids 708 to 714 carry the assignSubstitute prefix that is registered
        // as an operation at the end of _init.
        addAttributeWithParams(708,"assignSubstituteCalled","boolean", -1, false, false, true, false, false, false, false,"\"l\"","tinyint","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(709,"assignSubstituteIV_END_DATE","date?", -1, false, false, true, false, false, false, false,"\"m\"","date","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(710,"assignSubstituteIV_IS_ACTIVE","string?", 1, false, false, true, false, false, false, false,"\"n\"","varchar(4)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(711,"assignSubstituteIV_US_NAME","string?", 12, false, false, true, false, false, false, false,"\"o\"","varchar(48)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(712,"assignSubstituteIV_REP_NAME","string?", 12, false, false, true, false, false, false, false,"\"p\"","varchar(48)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(713,"assignSubstituteIV_START_DATE","date?", -1, false, false, true, false, false, false, false,"\"q\"","date","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(714,"assignSubstituteIV_SUB_PROFILE","string?", 12, false, false, true, false, false, false, false,"\"r\"","varchar(48)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        // Ids from 20001 lie outside the entity's own 698 to 714 range and map to the columns
        // pending, _pc, _rp, _rf, _rc and _ds.
        addAttributeWithParams(20001,"pending","boolean", -1, false, false, true, false, false, false, false,"\"pending\"","tinyint","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(20002,"pendingChange","char", 1, false, false, true, false, false, false, false,"\"_pc\"","char(1)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(20005,"replayPending","long", -1, false, false, true, false, false, false, false,"\"_rp\"","bigint","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(20006,"replayFailure","long", -1, false, false, true, false, false, false, false,"\"_rf\"","bigint","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        // surrogateKey is the only attribute with the second flag set and the only one with GLOBAL
        // generation. Its object is kept so it can be added as the key attribute below. It is
        // registered after 20006, out of id order.
        AttributeMetaData surrogateKey_attribute = addAttributeWithParams(707,"surrogateKey","long", -1, false, true, false, false, false, false, false,"\"j\"","bigint","",0,0,AttributeMetaData.GENERATED_SCHEME.GLOBAL, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        // replayCounter alone passes "_rc" in the parameter that is an empty string for every
        // other attribute.
        addAttributeWithParams(20004,"replayCounter","long", -1, false, false, true, false, false, false, false,"\"_rc\"","bigint","_rc",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(20003,"disableSubmit","boolean", -1, false, false, true, false, false, false, false,"\"_ds\"","tinyint","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);

        // The map is built from the attribute list, so this call has to come after the last
        // registration above.
        initAttributeMapFromAttributes();

        setName("Past_Substitutes");
        // The table name keeps its double quotes, as the column names above do.
        setTable("\"substitutionmanager_1_0_past_substitutes\"");
        setSynchronizationGroup("default");

        // The index is named findByPrimaryKeyIndex but holds only SUBSTITUTE_PERNR, while the key
        // set below holds surrogateKey.
        IndexMetaData findByPrimaryKeyIndex_index = new IndexMetaData();
        findByPrimaryKeyIndex_index.setName("findByPrimaryKeyIndex");
        AttributeMetaDataList findByPrimaryKeyIndex_index_attributes = findByPrimaryKeyIndex_index.getAttributes();
        findByPrimaryKeyIndex_index_attributes.add(SUBSTITUTE_PERNR_attribute);
        getIndice().add(findByPrimaryKeyIndex_index);

        // surrogateKey is the only key attribute added.
        getKeyAttributes().add(surrogateKey_attribute);
        // assignSubstitute is the one non-default operation registered; its name matches the
        // prefix of attributes 708 to 714.
        initNonDefaultCUDOperations("assignSubstitute");
    }

    /**
     * Always true, since this metadata describes an entity.
     */
    @Override
    public boolean isEntity()
    {
        return true;
    }

    /**
     * Always false, the counterpart of isEntity.
     */
    @Override
    public boolean isService()
    {
        return false;
    }

}
