/*
 * Describes the LogRecordImpl entity with id 155. It has nine log fields in columns "b" to "j" and
 * a generated bigint messageId in column "a" as the key. It also has six bookkeeping attributes
 * with ids 20001 to 20006, which New_Substitutes and PackageProperties also declare. The
 * constructor passes the shared SubstitutionManagerDB metadata to the parent. _init builds the
 * list, derives the map, then sets name, table, the "default" group and the key.
 */
package sup.brivatec.com.intrnl;

import com.sybase.reflection.AttributeMap;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.AttributeMetaDataList;
import com.sybase.reflection.EntityMetaDataEx;
import com.sybase.reflection.PersonalizationMetaData;

import sup.brivatec.com.SubstitutionManagerDB;

/**
 * Metadata for the LogRecordImpl entity, registered under id 155. Attribute names are the ones the
 * database delegate looks up (level, message, timestamp, pending).
 */
public class LogRecordImplMetaData extends EntityMetaDataEx
{

    public LogRecordImplMetaData()
    {
        super(SubstitutionManagerDB.getMetaData());
        _init();
    }

    protected void _init()
    {
        setId(155);

        setAttributes(new AttributeMetaDataList());

        setAttributeMap(new AttributeMap());

        // level and code are plain int. Every other log field uses a type name ending in ?. Of the
        // string fields, only message has no length, and it maps to LONG VARCHAR.
        addAttributeWithParams(719,"level","int", -1, false, false, false, false, false, false, false,"\"b\"","integer","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(720,"code","int", -1, false, false, false, false, false, false, false,"\"c\"","integer","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        // Declared string lengths are a quarter of the column sizes: eisCode 50 becomes
        // varchar(200), component 100 becomes varchar(400), and entityKey 256 becomes
        // varchar(1024).
        addAttributeWithParams(721,"eisCode","string?", 50, false, false, false, false, false, false, false,"\"d\"","varchar(200)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(722,"message","string?", -1, false, false, false, false, false, false, false,"\"e\"","LONG VARCHAR","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(723,"component","string?", 100, false, false, false, false, false, false, false,"\"f\"","varchar(400)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(724,"entityKey","string?", 256, false, false, false, false, false, false, false,"\"g\"","varchar(1024)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(725,"operation","string?", 100, false, false, false, false, false, false, false,"\"h\"","varchar(400)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(726,"requestId","string?", 100, false, false, false, false, false, false, false,"\"i\"","varchar(400)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(727,"timestamp","dateTime?", -1, false, false, false, false, false, false, false,"\"j\"","timestamp","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        // From here on, the bookkeeping attributes set the third boolean, which no log field sets.
        // They use the same ids, names and columns (pending, _pc, _rp, _rf, _rc, _ds) as the
        // matching attributes in New_Substitutes and PackageProperties.
        addAttributeWithParams(20001,"pending","boolean", -1, false, false, true, false, false, false, false,"\"pending\"","tinyint","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(20002,"pendingChange","char", 1, false, false, true, false, false, false, false,"\"_pc\"","char(1)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(20005,"replayPending","long", -1, false, false, true, false, false, false, false,"\"_rp\"","bigint","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(20006,"replayFailure","long", -1, false, false, true, false, false, false, false,"\"_rf\"","bigint","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        // messageId is added among the bookkeeping attributes rather than first. It alone uses
        // GENERATED_SCHEME.GLOBAL and sets the second boolean. It is kept in a variable so _init
        // can add it as the only key attribute.
        AttributeMetaData messageId_attribute = addAttributeWithParams(718,"messageId","long", -1, false, true, false, false, false, false, false,"\"a\"","bigint","",0,0,AttributeMetaData.GENERATED_SCHEME.GLOBAL, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        // replayCounter is the only attribute that fills the third string argument, with _rc, its
        // own column name without quotes.
        addAttributeWithParams(20004,"replayCounter","long", -1, false, false, true, false, false, false, false,"\"_rc\"","bigint","_rc",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(20003,"disableSubmit","boolean", -1, false, false, true, false, false, false, false,"\"_ds\"","tinyint","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);

        initAttributeMapFromAttributes();

        setName("LogRecordImpl");
        setTable("\"substitutionmanager_1_0_logrecordimpl\"");
        setSynchronizationGroup("default");

        // This is a single-attribute key, so each messageId value identifies one row.
        getKeyAttributes().add(messageId_attribute);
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
