package sup.brivatec.com;

import android.content.Context;

import com.sybase.afx.ulj.DataSourceInfo;
import com.sybase.mobile.Application;
import com.sybase.persistence.ConnectionProfile;
import com.sybase.persistence.SynchronizationGroup;
import com.sybase.sup.client.persistence.ContextRepository;
import com.sybase.sup.client.persistence.DatabaseDelegate;
import com.sybase.sup.client.persistence.DelegateFactory;

import java.io.File;

import sup.brivatec.com.intrnl.SubstitutionManagerDBMetaData;

/**
 * Static facade of the SubstitutionManager database. Every call hands on to the RBS database
 * delegate.
 */
public class SubstitutionManagerDB {

    /** Package name with version (script version "substitutionmanager.1_0"), prefix of the classes. */
    private static final String FULL_PACKAGE_NAME = "substitutionmanager:1.0";
    private static final String PACKAGE_PREFIX = "sup.brivatec.com";

    private static DatabaseDelegate DELEGATE;
    private static SubstitutionManagerDBMetaData META_DATA;
    private static ConnectionProfile PROFILE;
    private static DataSourceInfo DSI;
    private static boolean initializing;
    private static boolean syncProfileLoaded;

    static {
        // The sync type must be known before the factory is asked for any delegate.
        ContextRepository.getInstance().setSyncType(ContextRepository.SyncType.RBS);
        DELEGATE = DelegateFactory.createDatabaseDelegate();
    }

    /**
     * Builds the metadata and initialises the delegate on first use. The metadata constructors of
     * the generated classes call getMetaData(), which never starts this, so a generated class
     * touched first has its own META_DATA set before its getDelegate() call gets here and the
     * metadata build reads it back.
     */
    private static synchronized void init() {
        if (META_DATA != null || initializing) {
            return;
        }
        initializing = true;
        try {
            SubstitutionManagerDBMetaData metaData = new SubstitutionManagerDBMetaData(DELEGATE);

            ConnectionProfile profile = new ConnectionProfile(metaData.getDatabaseName());
            DataSourceInfo dsi = new DataSourceInfo();
            dsi.setConnectionProfile(profile);
            PROFILE = profile;
            DSI = dsi;
            setContext(Application.getInstance().getApplicationContext(), metaData);

            DELEGATE.init(FULL_PACKAGE_NAME, PACKAGE_PREFIX, metaData, profile, dsi);
            // No package defaults beyond ConnectionProfile's own: synchronize layers the server's
            // settings and the sync profile on top of it.
            DELEGATE.setInitialSyncProfile(new ConnectionProfile());
            KeyGenerator.register(DELEGATE);
            LocalKeyGenerator.register(DELEGATE);
            META_DATA = metaData;
            setProfilePath();
        } finally {
            initializing = false;
        }
    }

    /**
     * The database file goes into the application's own files directory, which also holds the
     * saved connection profiles.
     */
    private static void setContext(Context context, SubstitutionManagerDBMetaData metaData) {
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String file = new File(appContext.getFilesDir(), metaData.getDatabaseFile()).getPath();
        PROFILE.setProperty("databaseFile", file);
        DSI.setDatabaseFile(file);
        DSI.setContext(appContext);
    }

    /**
     * Points saved profiles at the files directory and, once per process, reads back the sync
     * profile the settings screen saved.
     */
    private static void setProfilePath() {
        String file = PROFILE.getProperty("databaseFile");
        if (file == null) {
            return;
        }
        ConnectionProfile.setPath(new File(file).getParent());
        if (!syncProfileLoaded) {
            syncProfileLoaded = true;
            ConnectionProfile syncProfile = PROFILE.getSyncProfile();
            ConnectionProfile saved = ConnectionProfile.find(syncProfile.getName());
            if (saved != null) {
                syncProfile.applyProperties(saved);
            }
        }
    }

    public static synchronized void setApplication(Application application) {
        init();
        setContext(application.getApplicationContext(), META_DATA);
        setProfilePath();
    }

    public static DatabaseDelegate getDelegate() {
        init();
        return DELEGATE;
    }

    /**
     * Null while the metadata is being built.
     */
    public static SubstitutionManagerDBMetaData getMetaData() {
        return META_DATA;
    }

    public static boolean databaseExists() {
        return getDelegate().databaseExists();
    }

    public static boolean createDatabase() {
        return getDelegate().createDatabase();
    }

    public static void openConnection() {
        getDelegate().openConnection();
    }

    public static ConnectionProfile getSynchronizationProfile() {
        return getDelegate().getConnectionProfile().getSyncProfile();
    }

    public static PersonalizationParameters getPersonalizationParameters() {
        return (PersonalizationParameters) getDelegate().getPersonalizationParameters();
    }

    public static void subscribe() {
        getDelegate().subscribe();
    }

    public static void submitPendingOperations() {
        getDelegate().submitPendingOperations();
    }

    public static boolean isSynchronized(String synchronizationGroup) {
        return getDelegate().isSynchronized(synchronizationGroup);
    }

    /**
     * The flag travels to the server as "cle" in the authentication parameters of each sync.
     */
    public static void disableChangeLog() {
        getSynchronizationProfile().setProperty("changeLogEnabled", "false");
    }

    public static void enableChangeLog() {
        getSynchronizationProfile().setProperty("changeLogEnabled", "true");
    }

    public static void synchronize() {
        getDelegate().synchronize();
    }

    public static SynchronizationGroup getSynchronizationGroup(String name) {
        return getDelegate().getSynchronizationGroup(name);
    }
}
