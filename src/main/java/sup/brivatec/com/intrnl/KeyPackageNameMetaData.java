/*
 * Describes KeyPackageName as plain class metadata with id 168: four string attributes and a name,
 * but no table, synchronization group or key attributes. The constructor hands the shared
 * SubstitutionManagerDB metadata to the parent and then runs _init, which adds the attributes
 * before building the map from them.
 */
package sup.brivatec.com.intrnl;

import com.sybase.reflection.AttributeMap;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.AttributeMetaDataList;
import com.sybase.reflection.ClassMetaData;
import com.sybase.reflection.PersonalizationMetaData;

import sup.brivatec.com.SubstitutionManagerDB;

/**
 * Metadata of KeyPackageName, the key class of ServerPersonalization, registered under id 168.
 * Its attributes are the key attributes of ServerPersonalizationMetaData, in the same order.
 */
public class KeyPackageNameMetaData extends ClassMetaData
{

    public KeyPackageNameMetaData()
    {
        super(SubstitutionManagerDB.getMetaData());
        _init();
    }

    protected void _init()
    {
        setId(168);

        setAttributes(new AttributeMetaDataList());

        setAttributeMap(new AttributeMap());

        // All four attributes set both the second and third booleans. Unlike the entity classes
        // here, their column names match the attribute names. key_name and user_name are sized
        // varchar(255), and package_name and domain_name varchar(100).
        addAttributeWithParams(780,"key_name","string", 255, false, true, true, false, false, false, false,"\"key_name\"","varchar(255)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(781,"user_name","string", 255, false, true, true, false, false, false, false,"\"user_name\"","varchar(255)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(782,"package_name","string", 100, false, true, true, false, false, false, false,"\"package_name\"","varchar(100)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(783,"domain_name","string", 100, false, true, true, false, false, false, false,"\"domain_name\"","varchar(100)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);

        initAttributeMapFromAttributes();

        setName("KeyPackageName");
    }

    @Override
    public boolean isEntity()
    {
        // Returns false, as PersonalizationParameters does, since this metadata declares no table
        // or key.
        return false;
    }

    @Override
    public boolean isService()
    {
        return false;
    }

}
