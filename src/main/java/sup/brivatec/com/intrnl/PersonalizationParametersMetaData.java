/*
 * Describes PersonalizationParameters with id 170 as class metadata only: eighteen attributes, but
 * no table, no synchronization group and no key. Attributes come in nine pairs: a value, then a
 * boolean whose name adds UserDefined and whose id is one higher. The constructor passes the
 * shared SubstitutionManagerDB metadata to the parent. _init adds every pair before building the
 * map from the list.
 */
package sup.brivatec.com.intrnl;

import com.sybase.reflection.AttributeMap;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.AttributeMetaDataList;
import com.sybase.reflection.ClassMetaData;
import com.sybase.reflection.PersonalizationMetaData;

import sup.brivatec.com.SubstitutionManagerDB;

/**
 * Metadata of PersonalizationParameters, registered under id 170. Each value has a companion
 * boolean "<name>UserDefined" with the next id. The PK_ values are server personalization keys
 * stored in personalization_key_values; username and password are kept for the session only.
 */
public class PersonalizationParametersMetaData extends ClassMetaData
{

    public PersonalizationParametersMetaData()
    {
        super(SubstitutionManagerDB.getMetaData());
        _init();
    }

    protected void _init()
    {
        setId(170);

        setAttributes(new AttributeMetaDataList());

        setAttributeMap(new AttributeMap());

        // Every attribute here leaves the column name and SQL type as empty strings, matching the
        // absence of setTable in _init. PK_Username, like the other PK_ strings except PK_Active,
        // has an empty string as its default argument.
        addAttributeWithParams(787,"PK_Username","string", -1, false, false, false, false, false, false, false,"","","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","",PersonalizationMetaData.PersonalizationType.Server , false, false, false);
        // Each UserDefined flag has PersonalizationType.None and default "false". For example,
        // PK_Username 787 pairs with PK_UsernameUserDefined 788, and the pattern runs up to
        // password 803 with passwordUserDefined 804.
        addAttributeWithParams(788,"PK_UsernameUserDefined","boolean", -1, false, false, false, false, false, false, false,"","","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","false",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        // PK_StartDate and PK_EndDate use the type date? with default "null", while the other PK_
        // values are strings.
        addAttributeWithParams(789,"PK_StartDate","date?", -1, false, false, false, false, false, false, false,"","","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.Server , false, false, false);
        addAttributeWithParams(790,"PK_StartDateUserDefined","boolean", -1, false, false, false, false, false, false, false,"","","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","false",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(791,"PK_EndDate","date?", -1, false, false, false, false, false, false, false,"","","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.Server , false, false, false);
        addAttributeWithParams(792,"PK_EndDateUserDefined","boolean", -1, false, false, false, false, false, false, false,"","","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","false",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(793,"PK_SubstituteUserName","string", -1, false, false, false, false, false, false, false,"","","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","",PersonalizationMetaData.PersonalizationType.Server , false, false, false);
        addAttributeWithParams(794,"PK_SubstituteUserNameUserDefined","boolean", -1, false, false, false, false, false, false, false,"","","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","false",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        // PK_Active is the only attribute whose default argument is a non-empty value other than
        // null or false: the string X.
        addAttributeWithParams(795,"PK_Active","string", -1, false, false, false, false, false, false, false,"","","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","X",PersonalizationMetaData.PersonalizationType.Server , false, false, false);
        addAttributeWithParams(796,"PK_ActiveUserDefined","boolean", -1, false, false, false, false, false, false, false,"","","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","false",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(797,"PK_FirstName","string", -1, false, false, false, false, false, false, false,"","","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","",PersonalizationMetaData.PersonalizationType.Server , false, false, false);
        addAttributeWithParams(798,"PK_FirstNameUserDefined","boolean", -1, false, false, false, false, false, false, false,"","","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","false",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(799,"PK_LastName","string", -1, false, false, false, false, false, false, false,"","","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","",PersonalizationMetaData.PersonalizationType.Server , false, false, false);
        addAttributeWithParams(800,"PK_LastNameUserDefined","boolean", -1, false, false, false, false, false, false, false,"","","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","false",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        // username and password switch from PersonalizationType.Server to
        // PersonalizationType.Session, and they default to "null" instead of an empty string.
        addAttributeWithParams(801,"username","string", -1, false, false, false, false, false, false, false,"","","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.Session , false, false, false);
        addAttributeWithParams(802,"usernameUserDefined","boolean", -1, false, false, false, false, false, false, false,"","","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","false",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(803,"password","string", -1, false, false, false, false, false, false, false,"","","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.Session , false, false, false);
        addAttributeWithParams(804,"passwordUserDefined","boolean", -1, false, false, false, false, false, false, false,"","","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","false",PersonalizationMetaData.PersonalizationType.None , false, false, false);

        // Runs after all eighteen adds, so the map is built once the attribute list holds every
        // value and flag.
        initAttributeMapFromAttributes();

        // No setTable, setSynchronizationGroup or key attributes follow, unlike the entity classes
        // in this package.
        setName("PersonalizationParameters");
    }

    @Override
    public boolean isEntity()
    {
        // Returns false, matching that this metadata declares no table or key.
        return false;
    }

    @Override
    public boolean isService()
    {
        return false;
    }

}
