package sup.brivatec.com;

import com.sybase.reflection.ClassMetaData;
import com.sybase.reflection.ClassWithMetaData;
import com.sybase.reflection.EntityMetaData;
import com.sybase.sup.client.persistence.DatabaseDelegate;
import com.sybase.sup.client.persistence.DelegateFactory;
import com.sybase.sup.client.persistence.EntityDelegate;
import com.sybase.sup.client.persistence.RbsKeyGenerator;

import sup.brivatec.com.intrnl.KeyGeneratorMetaData;

/**
 * Key generator of this package: hands out the global ids from the ranges the server assigns. The
 * delegate only registers the table (DDL and publications); the rows are read and written by the
 * generator's own SQL.
 */
public class KeyGenerator extends RbsKeyGenerator implements ClassWithMetaData
{
    private static final String TABLE_NAME = "substitutionmanager_1_0_keygenerator";
    private static final long BATCH_SIZE_DEFAULT = 100;

    private static KeyGeneratorMetaData META_DATA = new KeyGeneratorMetaData();

    @Override
    public ClassMetaData getClassMetaData()
    {
        return META_DATA;
    }

    protected static EntityDelegate DELEGATE =
        DelegateFactory.createEntityDelegate("KeyGenerator", KeyGenerator.class, "SubstitutionManager.KeyGenerator", META_DATA, SubstitutionManagerDB.getDelegate());

    public static EntityMetaData getMetaData()
    {
        return META_DATA;
    }

    private KeyGenerator(DatabaseDelegate delegate, String table, long batchSize)
    {
        super(delegate, table, batchSize);
    }

    /**
     * Makes this generator the one RbsKeyGenerator.getInstance returns for the delegate's package.
     */
    static void register(DatabaseDelegate delegate)
    {
        KeyGenerator kg = new KeyGenerator(delegate, TABLE_NAME, BATCH_SIZE_DEFAULT);
        kg.PKG = delegate.getFullPackageName();
        synchronized (RbsKeyGenerator.class)
        {
            kgMap.put(kg.PKG, kg);
        }
    }

}
