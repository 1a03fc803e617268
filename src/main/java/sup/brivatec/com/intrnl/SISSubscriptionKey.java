/*
 * Follows the same pattern for the subscription key class, but builds a plain ClassDelegate from
 * the metadata and the database delegate instead of an entity delegate.
 */
package sup.brivatec.com.intrnl;

import com.sybase.reflection.ClassMetaData;
import com.sybase.reflection.ClassWithMetaData;
import com.sybase.sup.client.persistence.ClassDelegate;

import sup.brivatec.com.SubstitutionManagerDB;

public class SISSubscriptionKey extends com.sybase.sup.client.persistence.SISSubscriptionKey implements ClassWithMetaData
{
    private static SISSubscriptionKeyMetaData META_DATA = new SISSubscriptionKeyMetaData();

    @Override
    public ClassMetaData getClassMetaData()
    {
        return META_DATA;
    }

    /**
     * Relies on META_DATA being initialized first, which holds only while it is declared above
     * this field.
     */
    protected static ClassDelegate DELEGATE =
        new ClassDelegate("SISSubscriptionKey", SISSubscriptionKey.class, META_DATA, SubstitutionManagerDB.getDelegate());

    public static ClassMetaData getMetaData()
    {
        return META_DATA;
    }

}
