/*
 * Plain holder for the two key values of a change-log row, entity type and surrogate key. Its
 * metadata and class delegate are built once, when the class loads. Unlike ChangeLogImpl's
 * setters, these setters track no dirty state.
 */
package sup.brivatec.com;

import com.sybase.reflection.ClassMetaData;
import com.sybase.reflection.ClassWithMetaData;
import com.sybase.sup.client.persistence.ClassDelegate;

import sup.brivatec.com.intrnl.ChangeLogKeyMetaData;

/**
 * Key class of ChangeLogImpl: the type and surrogate key of the changed entity.
 */
public class ChangeLogKey implements ClassWithMetaData
{
    private static ChangeLogKeyMetaData META_DATA = new ChangeLogKeyMetaData();

    @Override
    public ClassMetaData getClassMetaData()
    {
        return META_DATA;
    }

    /**
     * META_DATA is declared above, so it is initialised first and the delegate receives the built
     * metadata. Creating the delegate also calls SubstitutionManagerDB.getDelegate.
     */
    protected static ClassDelegate DELEGATE =
        new ClassDelegate("ChangeLogKey", ChangeLogKey.class, META_DATA, SubstitutionManagerDB.getDelegate());

    public static ClassMetaData getMetaData()
    {
        return META_DATA;
    }

    private int __entityType;
    private long __surrogateKey;

    public int getEntityType()
    {
        return __entityType;
    }

    public void setEntityType(int value)
    {
        __entityType = value;
    }

    public long getSurrogateKey()
    {
        return __surrogateKey;
    }

    public void setSurrogateKey(long value)
    {
        __surrogateKey = value;
    }

}
