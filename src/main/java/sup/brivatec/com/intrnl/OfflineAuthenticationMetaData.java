/*
 * Describes OfflineAuthentication with id 163: two attributes in a co_ table with no
 * synchronization group, keyed by user. The constructor passes the shared SubstitutionManagerDB
 * metadata to the parent. _init adds the attributes, derives the map, then names the table and
 * key.
 */
package sup.brivatec.com.intrnl;

import com.sybase.reflection.AttributeMap;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.AttributeMetaDataList;
import com.sybase.reflection.EntityMetaDataEx;
import com.sybase.reflection.PersonalizationMetaData;

import sup.brivatec.com.SubstitutionManagerDB;

/**
 * Metadata for the OfflineAuthentication local entity, registered under id 163. It is kept in a
 * client-only table and belongs to no publication.
 */
public class OfflineAuthenticationMetaData extends EntityMetaDataEx
{

    public OfflineAuthenticationMetaData()
    {
        super(SubstitutionManagerDB.getMetaData());
        _init();
    }

    protected void _init()
    {
        setId(163);

        setAttributes(new AttributeMetaDataList());

        setAttributeMap(new AttributeMap());

        // passwordHash is an int column "b", not a string. The row's user is a varchar(255) column
        // "a".
        addAttributeWithParams(773,"passwordHash","int", -1, false, false, false, false, false, false, false,"\"b\"","integer","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        AttributeMetaData user_attribute = addAttributeWithParams(772,"user","string", 255, false, true, false, false, false, false, false,"\"a\"","varchar(255)","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);

        initAttributeMapFromAttributes();

        setName("OfflineAuthentication");
        setTable("\"co_substitutionmanager_1_0_offlineauthentication\"");

        // user alone is the key, so each user value has one row.
        getKeyAttributes().add(user_attribute);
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
