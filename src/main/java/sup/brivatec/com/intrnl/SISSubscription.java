/*
 * Binds the library's SISSubscription type to this package's database. It holds a static metadata
 * object and an entity delegate built from it under the names SISSubscription and
 * SubstitutionManager.SISSubscription, tied to the database delegate.
 */
package sup.brivatec.com.intrnl;

import com.sybase.reflection.ClassMetaData;
import com.sybase.reflection.ClassWithMetaData;
import com.sybase.reflection.EntityMetaData;
import com.sybase.sup.client.persistence.DelegateFactory;
import com.sybase.sup.client.persistence.EntityDelegate;

import sup.brivatec.com.SubstitutionManagerDB;

public class SISSubscription extends com.sybase.sup.client.persistence.SISSubscription implements ClassWithMetaData
{
    private static SISSubscriptionMetaData META_DATA = new SISSubscriptionMetaData();

    @Override
    public ClassMetaData getClassMetaData()
    {
        return META_DATA;
    }

    /**
     * META_DATA must stay declared above this field, because static initializers run in textual
     * order and the delegate is built from it.
     */
    protected static EntityDelegate DELEGATE =
        DelegateFactory.createEntityDelegate("SISSubscription", SISSubscription.class, "SubstitutionManager.SISSubscription", META_DATA, SubstitutionManagerDB.getDelegate());

    public static EntityMetaData getMetaData()
    {
        return META_DATA;
    }

}
