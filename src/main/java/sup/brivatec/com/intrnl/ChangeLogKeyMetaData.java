/*
 * Describes the key class ChangeLogKey, with no table or synchronization group. Its two
 * attributes, ids 766 and 767 with columns "b" and "c", match the key attributes of
 * ChangeLogImplMetaData. isEntity returns false, unlike the entity metadata.
 */
package sup.brivatec.com.intrnl;

import com.sybase.reflection.AttributeMap;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.AttributeMetaDataList;
import com.sybase.reflection.ClassMetaData;
import com.sybase.reflection.PersonalizationMetaData;

import sup.brivatec.com.SubstitutionManagerDB;

/**
 * Metadata of ChangeLogKey, the key class of ChangeLogImpl, registered under id 161. Its
 * attributes are the key attributes of ChangeLogImplMetaData, in the same order.
 */
public class ChangeLogKeyMetaData extends ClassMetaData
{

    public ChangeLogKeyMetaData()
    {
        // The parent is null if this is created while SubstitutionManagerDB is still building its
        // metadata.
        super(SubstitutionManagerDB.getMetaData());
        _init();
    }

    protected void _init()
    {
        setId(161);

        setAttributes(new AttributeMetaDataList());

        setAttributeMap(new AttributeMap());

        // These two calls repeat the key lines of ChangeLogImplMetaData argument for argument. A
        // change to either column must be made in both places, or the key class and the entity
        // will describe different columns.
        addAttributeWithParams(766,"entityType","int", -1, false, true, false, false, false, false, false,"\"b\"","integer","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);
        addAttributeWithParams(767,"surrogateKey","long", -1, false, true, false, false, false, false, false,"\"c\"","bigint","",0,0,AttributeMetaData.GENERATED_SCHEME.NONE, "","null",PersonalizationMetaData.PersonalizationType.None , false, false, false);

        initAttributeMapFromAttributes();

        setName("ChangeLogKey");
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
