/*
 * Describes the New_Substitutes entity with id 153. It has six string fields in columns "a" to "f"
 * and a generated bigint surrogateKey in column "g". It also declares the same six bookkeeping
 * attributes, ids 20001 to 20006, as LogRecordImpl and PackageProperties. The constructor passes
 * the shared SubstitutionManagerDB metadata to the parent. _init adds the attributes, derives the
 * map, and names the table, the "default" group and the key. None of the six data fields is part
 * of the key.
 */
package sup.brivatec.com.intrnl;

import com.sybase.reflection.AttributeMap;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.AttributeMetaDataList;
import com.sybase.reflection.EntityMetaDataEx;
import com.sybase.reflection.PersonalizationMetaData;

import sup.brivatec.com.SubstitutionManagerDB;

/**
 * Metadata for the New_Substitutes entity, registered under id 153. The attribute order is the
 * column order of the select list in New_Substitutes.findAll.
 */
public class New_SubstitutesMetaData extends EntityMetaDataEx
{

    public New_SubstitutesMetaData()
    {
        super(SubstitutionManagerDB.getMetaData());
        _init();
    }

    protected void _init()
    {
        setId(153);

        setAttributes(new AttributeMetaDataList());

        setAttributeMap(new AttributeMap());

        // Each column is four times the declared length: EV_USER_NAME 12 gives varchar(48),
        // FIRST_NAME, LAST_NAME and ORG_POSITION at 40 give varchar(160), and PHONE_NUMBER 30
        // gives varchar(120).
        addAttributeWithParams(691,"EV_USER_NAME","string", 12, false, false, false, false, false, false, false,"\"a\"","varchar(48)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(692,"FIRST_NAME","string", 40, false, false, false, false, false, false, false,"\"b\"","varchar(160)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(693,"LAST_NAME","string", 40, false, false, false, false, false, false, false,"\"c\"","varchar(160)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(694,"PHONE_NUMBER","string", 30, false, false, false, false, false, false, false,"\"d\"","varchar(120)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(695,"ORG_POSITION","string", 40, false, false, false, false, false, false, false,"\"e\"","varchar(160)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        // EMAIL is the widest field at 241 characters, so its column is varchar(964), four times
        // 241.
        addAttributeWithParams(696,"EMAIL","string", 241, false, false, false, false, false, false, false,"\"f\"","varchar(964)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        // From here, the attributes set the third boolean and carry the ids, names and columns
        // shared with the other entities that declare them. surrogateKey sits among them in the
        // list.
        addAttributeWithParams(20001,"pending","boolean", -1, false, false, true, false, false, false, false,"\"pending\"","tinyint","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(20002,"pendingChange","char", 1, false, false, true, false, false, false, false,"\"_pc\"","char(1)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(20005,"replayPending","long", -1, false, false, true, false, false, false, false,"\"_rp\"","bigint","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(20006,"replayFailure","long", -1, false, false, true, false, false, false, false,"\"_rf\"","bigint","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        // Only surrogateKey uses GENERATED_SCHEME.GLOBAL and sets the second boolean. It is kept
        // in a variable for the key list below.
        AttributeMetaData surrogateKey_attribute = addAttributeWithParams(697,"surrogateKey","long", -1, false, true, false, false, false, false, false,"\"g\"","bigint","",0,0,AttributeMetaData.GENERATED_SCHEME.GLOBAL, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        // replayCounter again names _rc in the third string argument, as it does in the other
        // classes that declare it.
        addAttributeWithParams(20004,"replayCounter","long", -1, false, false, true, false, false, false, false,"\"_rc\"","bigint","_rc",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(20003,"disableSubmit","boolean", -1, false, false, true, false, false, false, false,"\"_ds\"","tinyint","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);

        initAttributeMapFromAttributes();

        setName("New_Substitutes");
        setTable("\"substitutionmanager_1_0_new_substitutes\"");
        setSynchronizationGroup("default");

        // The key is the generated surrogateKey alone, so two rows may carry identical user, name
        // and contact values and still be distinct.
        getKeyAttributes().add(surrogateKey_attribute);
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
