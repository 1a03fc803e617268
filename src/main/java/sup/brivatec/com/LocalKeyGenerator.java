package sup.brivatec.com;

import com.sybase.reflection.ClassMetaData;
import com.sybase.reflection.ClassWithMetaData;
import com.sybase.reflection.EntityMetaData;
import com.sybase.sup.client.persistence.DatabaseDelegate;
import com.sybase.sup.client.persistence.DelegateFactory;
import com.sybase.sup.client.persistence.EntityDelegate;

import sup.brivatec.com.intrnl.LocalKeyGeneratorMetaData;

/**
 * Local key generator of this package: hands out the ids that never leave the device (replay
 * counters, local keys). The table name stays unquoted, because the generator's queries quote it
 * themselves in one place.
 */
public class LocalKeyGenerator extends com.sybase.sup.client.persistence.LocalKeyGenerator implements ClassWithMetaData
{
    private static final String TABLE_NAME = "co_substitutionmanager_1_0_localkeygenerator";
    private static final long BATCH_SIZE_DEFAULT = 100;

    private static LocalKeyGeneratorMetaData META_DATA = new LocalKeyGeneratorMetaData();

    @Override
    public ClassMetaData getClassMetaData()
    {
        return META_DATA;
    }

    protected static EntityDelegate DELEGATE =
        DelegateFactory.createEntityDelegate("LocalKeyGenerator", LocalKeyGenerator.class, "SubstitutionManager.LocalKeyGenerator", META_DATA, SubstitutionManagerDB.getDelegate());

    public static EntityMetaData getMetaData()
    {
        return META_DATA;
    }

    private LocalKeyGenerator(DatabaseDelegate delegate, String table, long batchSize)
    {
        super(delegate, table, batchSize);
    }

    /**
     * Makes this generator the one LocalKeyGenerator.getInstance returns for the delegate's
     * package.
     */
    static void register(DatabaseDelegate delegate)
    {
        LocalKeyGenerator kg = new LocalKeyGenerator(delegate, TABLE_NAME, BATCH_SIZE_DEFAULT);
        kg.PKG = delegate.getFullPackageName();
        synchronized (com.sybase.sup.client.persistence.LocalKeyGenerator.class)
        {
            kgMap.put(kg.PKG, kg);
        }
    }

}
