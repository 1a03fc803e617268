/*
 * Describes a key type with four string attributes to the reflection layer. The constructor binds
 * it to the database's shared metadata and then runs _init. _init sets the id, starts an empty
 * attribute list and map, and adds the four attributes. It then fills the map from the list and
 * sets the name. The type reports itself as neither an entity nor a service.
 */
package sup.brivatec.com.intrnl;

import com.sybase.reflection.AttributeMap;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.AttributeMetaDataList;
import com.sybase.reflection.ClassMetaData;
import com.sybase.reflection.PersonalizationMetaData;

import sup.brivatec.com.SubstitutionManagerDB;

/**
 * Metadata of SISSubscriptionKey, registered under id 158. Its attributes are the key attributes
 * of SISSubscriptionMetaData, in the same order.
 */
public class SISSubscriptionKeyMetaData extends ClassMetaData
{

    public SISSubscriptionKeyMetaData()
    {
        super(SubstitutionManagerDB.getMetaData());
        // Runs only after super has attached the database metadata, so everything _init registers
        // belongs to that database.
        _init();
    }

    protected void _init()
    {
        setId(158);

        setAttributes(new AttributeMetaDataList());

        setAttributeMap(new AttributeMap());

        // Each attribute gets a fixed id, its name, the string type with length 100 and a quoted
        // SQL column. The column matches the name only for domain; package, syncGroup and clientId
        // map to pkg, sync_group and cid.
        addAttributeWithParams(748,"domain","string", 100, false, true, false, false, false, false, false,"\"domain\"","varchar(100)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(749,"package","string", 100, false, true, false, false, false, false, false,"\"pkg\"","varchar(100)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(750,"syncGroup","string", 100, false, true, false, false, false, false, false,"\"sync_group\"","varchar(100)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(751,"clientId","string", 100, false, true, false, false, false, false, false,"\"cid\"","varchar(100)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);

        // Comes after every addAttributeWithParams call, so the map is built from the finished
        // list of four.
        initAttributeMapFromAttributes();

        setName("SISSubscriptionKey");
    }

    @Override
    public boolean isEntity()
    {
        return false;
    }

    @Override
    public boolean isService()
    {
        return false;
    }

}
