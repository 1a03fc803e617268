/*
 * Describes PackageProperties with id 160 as a key/value table. It holds a string key of up to 255
 * characters and a string value of up to 1024. It also has the bookkeeping attributes with ids
 * 20001 to 20006, which LogRecordImpl and New_Substitutes also declare. The constructor passes the
 * shared SubstitutionManagerDB metadata to the parent. _init adds the attributes, builds the map
 * from them, and names the table, the "system" group and the key.
 */
package sup.brivatec.com.intrnl;

import com.sybase.reflection.AttributeMap;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.AttributeMetaDataList;
import com.sybase.reflection.EntityMetaDataEx;
import com.sybase.reflection.PersonalizationMetaData;

import sup.brivatec.com.SubstitutionManagerDB;

/**
 * Metadata for the PackageProperties entity, registered under id 160. One row per key, for
 * example "protocol_version" from the server and the local "lastRequestId".
 */
public class PackagePropertiesMetaData extends EntityMetaDataEx
{

    public PackagePropertiesMetaData()
    {
        super(SubstitutionManagerDB.getMetaData());
        _init();
    }

    protected void _init()
    {
        setId(160);

        setAttributes(new AttributeMetaDataList());

        setAttributeMap(new AttributeMap());

        // Unlike most columns in these classes, value's column has the attribute's own name, and
        // the declared length 1024 is also the varchar size.
        addAttributeWithParams(764,"value","string", 1024, false, false, false, false, false, false, false,"\"value\"","varchar(1024)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(20001,"pending","boolean", -1, false, false, true, false, false, false, false,"\"pending\"","tinyint","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(20002,"pendingChange","char", 1, false, false, true, false, false, false, false,"\"_pc\"","char(1)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(20005,"replayPending","long", -1, false, false, true, false, false, false, false,"\"_rp\"","bigint","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(20006,"replayFailure","long", -1, false, false, true, false, false, false, false,"\"_rf\"","bigint","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        // key is a varchar(255) string with GENERATED_SCHEME.NONE, unlike the generated bigint
        // keys of LogRecordImpl and New_Substitutes. It is the only attribute here with the second
        // boolean set.
        AttributeMetaData key_attribute = addAttributeWithParams(763,"key","string", 255, false, true, false, false, false, false, false,"\"key\"","varchar(255)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(20004,"replayCounter","long", -1, false, false, true, false, false, false, false,"\"_rc\"","bigint","_rc",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(20003,"disableSubmit","boolean", -1, false, false, true, false, false, false, false,"\"_ds\"","tinyint","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);

        initAttributeMapFromAttributes();

        setName("PackageProperties");
        setTable("\"substitutionmanager_1_0_packageproperties\"");
        // Shares the "system" group with KeyGenerator and OperationReplay.
        setSynchronizationGroup("system");

        // There is one key attribute, so each key string identifies one row and one value.
        getKeyAttributes().add(key_attribute);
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
