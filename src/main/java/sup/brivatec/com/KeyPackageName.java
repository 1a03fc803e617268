/*
 * Subclass of the persistence library's KeyPackageName that only adds this package's metadata and
 * class delegate. The key values themselves live in the superclass.
 */
package sup.brivatec.com;

import com.sybase.reflection.ClassMetaData;
import com.sybase.reflection.ClassWithMetaData;
import com.sybase.sup.client.persistence.ClassDelegate;

import sup.brivatec.com.intrnl.KeyPackageNameMetaData;

/**
 * Key class of ServerPersonalization: key, user, package and domain name.
 */
public class KeyPackageName extends com.sybase.sup.client.persistence.KeyPackageName implements ClassWithMetaData
{
    private static KeyPackageNameMetaData META_DATA = new KeyPackageNameMetaData();

    @Override
    public ClassMetaData getClassMetaData()
    {
        return META_DATA;
    }

    /**
     * This is built after META_DATA because of textual order, and building it calls
     * SubstitutionManagerDB.getDelegate.
     */
    protected static ClassDelegate DELEGATE =
        new ClassDelegate("KeyPackageName", KeyPackageName.class, META_DATA, SubstitutionManagerDB.getDelegate());

    public static ClassMetaData getMetaData()
    {
        return META_DATA;
    }

}
