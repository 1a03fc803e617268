/*
 * Picks the concrete delegate class for each persistence role from the sync type held by
 * ContextRepository, so setSyncType must have been called before any method here. MBS and RBS each
 * map to their own classes, and an unset sync type makes every method throw
 * UnsupportedOperationException. The server personalization delegate is cached on the given
 * database delegate, so repeated calls with the same database delegate return one shared instance.
 */
package com.sybase.sup.client.persistence;

import com.sybase.reflection.EntityMetaDataEx;

public class DelegateFactory {
    public static DatabaseDelegate createDatabaseDelegate() {
        DatabaseDelegate delegate = null;
        
        // The sync type is read on each call rather than stored, and since it cannot change once
        // set, every delegate created in a process is of the same kind.
        if (ContextRepository.getInstance().getSyncType() == ContextRepository.SyncType.MBS)
            delegate = new MbsDatabaseDelegate();
        else if (ContextRepository.getInstance().getSyncType() == ContextRepository.SyncType.RBS)
            delegate = new RbsDatabaseDelegate();
        else
            throw new UnsupportedOperationException();
        
        return delegate;
    }
    
    /**
     * Passes a null source name, which only matters under RBS because the MBS delegate constructor
     * does not take one.
     */
    public static EntityDelegate createEntityDelegate (String entityName, Class entityClass, EntityMetaDataEx metadata, DatabaseDelegate dbDelegate) {
        return createEntityDelegate(entityName, entityClass, null, metadata, dbDelegate);
    }
    
    public static EntityDelegate createEntityDelegate (String entityName,
                                                       Class  entityClass, 
                                                       String sourceName, 
                                                       EntityMetaDataEx metadata, 
                                                       DatabaseDelegate dbDelegate) {
        EntityDelegate delegate = null;
        
        // Only the RBS branch receives sourceName; under MBS the value is dropped.
        if (ContextRepository.getInstance().getSyncType() == ContextRepository.SyncType.MBS)
            delegate = new MbsEntityDelegate(entityName, entityClass, metadata, dbDelegate);
        else if (ContextRepository.getInstance().getSyncType() == ContextRepository.SyncType.RBS)
            delegate = new RbsEntityDelegate(entityName, entityClass, sourceName, metadata, dbDelegate);
        else
            throw new UnsupportedOperationException();
        
        return delegate;
    }
    
    public static SyncParamEntityDelegate createSyncParamEntityDelegate(String entityName, 
                                                                        Class  entityClass, 
                                                                        EntityMetaDataEx metadata, 
                                                                        DatabaseDelegate dbDelegate) {
        SyncParamEntityDelegate delegate = null;
        
        // MBS gets a subtype of SyncParamEntityDelegate, while RBS uses the base class itself.
        if (ContextRepository.getInstance().getSyncType() == ContextRepository.SyncType.MBS)
            delegate = new MBSSyncParamEntityDelegate(entityName, entityClass, metadata, dbDelegate);
        else if (ContextRepository.getInstance().getSyncType() == ContextRepository.SyncType.RBS)
            delegate = new SyncParamEntityDelegate(entityName, entityClass, metadata, dbDelegate);
        else
            throw new UnsupportedOperationException();
        
        return delegate;        
    }
    
    public static BackendSearchDelegate createBackendSearchDelegate(String entityName, 
                                                                    Class  entityClass, 
                                                                    EntityMetaDataEx metadata, 
                                                                    DatabaseDelegate dbDelegate) {
        BackendSearchDelegate  delegate = null;
        
        // Backend search exists only under MBS; an RBS sync type also throws
        // UnsupportedOperationException here.
        if (ContextRepository.getInstance().getSyncType() == ContextRepository.SyncType.MBS)
            delegate = new BackendSearchDelegate(entityName, entityClass, metadata, dbDelegate);
        else
            throw new UnsupportedOperationException();        
        
        return delegate;
    }
    
    public static ServerPersonalizationDelegate createServerPersonalizationDelegate(DatabaseDelegate dbDelegate) {
        ServerPersonalizationDelegate  delegate = null;
        
        if (ContextRepository.getInstance().getSyncType() == ContextRepository.SyncType.MBS)
        {
            // Reuses the delegate already stored on dbDelegate; only the first call for a given
            // database delegate creates one and stores it back, so later calls return that same
            // object.
            if (dbDelegate.getServerPersonalizationDelegate() != null)
                delegate = dbDelegate.getServerPersonalizationDelegate();
            else {
                delegate = new MbsServerPersonalizationDelegate(dbDelegate);
                dbDelegate.setServerPersonalizationDelegate(delegate);
            }
        }
        else if (ContextRepository.getInstance().getSyncType() == ContextRepository.SyncType.RBS)
        {
            // Same caching as the MBS branch, but the cached or new object is the base
            // ServerPersonalizationDelegate rather than the MBS subtype.
            if (dbDelegate.getServerPersonalizationDelegate() != null)
                delegate = dbDelegate.getServerPersonalizationDelegate();
            else {
                delegate = new ServerPersonalizationDelegate(dbDelegate);
                dbDelegate.setServerPersonalizationDelegate(delegate);
            }            
        } 
        else
            throw new UnsupportedOperationException();        
        
        return delegate;
    }
}
