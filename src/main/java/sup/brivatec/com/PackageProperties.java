package sup.brivatec.com;

import com.sybase.collections.GenericList;
import com.sybase.persistence.AbstractEntity;
import com.sybase.persistence.CallbackHandler;
import com.sybase.persistence.LogRecord;
import com.sybase.persistence.MobileBusinessObject;
import com.sybase.persistence.Query;
import com.sybase.reflection.ClassMetaData;
import com.sybase.reflection.ClassWithMetaData;
import com.sybase.reflection.EntityMetaData;
import com.sybase.sup.client.persistence.AbstractPackageProperties;
import com.sybase.sup.client.persistence.DelegateFactory;
import com.sybase.sup.client.persistence.EntityDelegate;

import sup.brivatec.com.intrnl.PackagePropertiesMetaData;

/**
 * Entity holding one string key and one string value. The key is the primary key: find, load and
 * _pk all work with a String.
 */
public class PackageProperties extends AbstractEntity implements MobileBusinessObject, AbstractPackageProperties, ClassWithMetaData { 

    private static PackagePropertiesMetaData META_DATA = new PackagePropertiesMetaData();
    /**
     * Built once when the class loads. It binds this class to the entity name "PackageProperties"
     * and to the package database delegate. Every instance and every static query goes through it.
     */
    protected static EntityDelegate DELEGATE = DelegateFactory.createEntityDelegate("PackageProperties", PackageProperties.class, "SubstitutionManager.PackageProperties", META_DATA, SubstitutionManagerDB.getDelegate());

    public ClassMetaData getClassMetaData() {
        return META_DATA;
    }

    public static EntityMetaData getMetaData() {
        return META_DATA;
    }
    
    /**
     * Maps attribute ids to fields: 763 is the key and 764 is the value. Any other id goes to the
     * superclass, so a new attribute needs a case here and in setAttributeString.
     */
    public String getAttributeString(int i) { 
        
        String toRet = null;
         
        switch(i) {
        
        case 763:
            
             toRet = getKey();
             break;
            
        case 764:
            
             toRet = getValue();
             break;
            
        default:
            
            toRet = super.getAttributeString(i);
            break;
        }
        
        return toRet;
    } 
   
    /**
     * Must stay in step with getAttributeString. An id handled in one but not the other would read
     * and write different storage.
     */
    public void setAttributeString(int i, String v) { 
    
        switch(i) {
        
        case 763:
            
            setKey(v);
            break;
            
        case 764:
            
            setValue(v);
            break;
            
        default:
            
            super.setAttributeString(i, v);
        
        }
    }
    
    public Object getAttributeJson(int id) {
        return super.getAttributeJson(id);
    }

    public void setAttributeJson(int id, Object v) {
        super.setAttributeJson(id, v);
    }

     public PackageProperties() {
        // The delegate is attached before _init runs, so an overriding _init can already use
        // persistence calls.
        setEntityDelegate(DELEGATE);
        _init();
    }

    protected void _init() {
    }
    


    ///////////////////////////////////////////////////////
    // value
    ///////////////////////////////////////////////////////
    private String __value;
    /**
     * Returns the backing store of the value
    * @return value
    */
    public String getValue() {
        return __value;
    }

    /**
     * Sets the backing store of the value
    * @param v value
    */
    public void setValue(String v) {
        // Marks the entity dirty only on a real change. Setting "a" over "a", or null over null,
        // leaves _isDirty as it was, while null to "" marks it dirty. This setter never clears the
        // flag.
        if (((__value == null) != (v == null)) || (v != null && !v.equals(__value))) {
            _isDirty = true;
        }
        __value = v;
    }

    
    ///////////////////////////////////////////////////////
    // key
    ///////////////////////////////////////////////////////
    private String __key;
    /**
     * Returns the backing store of the key
    * @return key
    */
    public String getKey() {
        return __key;
    }

    /**
     * Sets the backing store of the key
    * @param v key
    */
    public void setKey(String v) {
        // Same change test as setValue. Writing an equal key does not dirty the entity.
        if (((__key == null) != (v == null)) || (v != null && !v.equals(__key))) {
            _isDirty = true;
        }
        __key = v;
    }

    
///////////////////////////////////////////////////////////////
    // FindBy Methods
    ///////////////////////////////////////////////////////////////
    public static PackageProperties find(String k) {
        // The single String key is wrapped in an array because the delegate looks entities up by a
        // key list.
        Object[] keys = {k};
        PackageProperties toRet = (PackageProperties)DELEGATE.findEntityWithKeys(keys);
        return toRet;
    }

    ///////////////////////////////////////////////////////////////
    // Load Methods
    ///////////////////////////////////////////////////////////////
    public static PackageProperties load(String k) {
        PackageProperties toRet = (PackageProperties)DELEGATE.load(k);
        return toRet;
    }


    ///////////////////////////////////////////////////////////////
    // Primary Key Methods
    ///////////////////////////////////////////////////////////////
    public String _pk() {
        // The cast relies on the primary key being a String, matching find(String) and
        // load(String).
        return (String)i_pk();
    }



    ///////////////////////////////////////////////////////////////
    // Queries
    ///////////////////////////////////////////////////////////////
    /**
     * Returns the size of the query
    * @param q the query
    * @return the size of the query
    */
    public static int getSize(Query q) {
        return DELEGATE.getSize(q);
    }

    /**
     * Finds the query with the query defined
    * @param q the query
    * @return a typed list of objects representing the query
    */
    public static GenericList<PackageProperties> findWithQuery(Query q) {
        return DELEGATE.findWithQuery(q, PackageProperties.class);
    }


    ///////////////////////////////////////////////////////////////
    // Pending Transactions methods
    ///////////////////////////////////////////////////////////////
    /**
     * Gets a typed list of objects with pending transactions
    * @param skip the number of objects to skip
    * @param take the amount of objects to take 
    * @return a typed list of pending objects
    */
    public static GenericList<PackageProperties> getPendingObjects(int skip, int take) {
        return DELEGATE.getPendingObjects(skip, take);
    }

    /**
     * Gets a typed list of objects with pending transactions
    * @return a typed list of objects with pending transactions
    */
    public static GenericList<PackageProperties> getPendingObjects() {
        return DELEGATE.getPendingObjects();
    }


    /**
     * Gets the log records of this entity
    * @return a typed list of log records
    */

    public GenericList<LogRecord> getLogRecords() {

        // The entity name must match the one given to the delegate, or the lookup returns another
        // entity's records or none.
        return LogRecordImpl.findByEntity("PackageProperties", keyToString());
    }
    

    /**
     * Submits any pending operations
    */
    public static void submitPendingOperations() {
        DELEGATE.submitPendingOperations();
    }


    /**
     * Cancels any pending operations
    */
    public static void cancelPendingOperations() {
        DELEGATE.cancelPendingOperations();
    }

        public String getLastOperation() { 
        
            String toRet = null;
            
            // Every path here returns null. The getPendingChange() result is not kept.
            if (getPendingChange() != 'C' && getPendingChange() != 'D') {
                getPendingChange();
            }
            
            return toRet;
        }
        
            public PackageProperties getDownloadState(){
        return (PackageProperties)i_getDownloadState();
    }

    public PackageProperties getOriginalState() {
        return (PackageProperties)i_getOriginalState();
    }
    
    public static void registerCallbackHandler(CallbackHandler h) {
        DELEGATE.registerCallbackHandler(h);    
    }
    
    public static CallbackHandler getCallbackHandler() {
        return DELEGATE.getCallbackHandler();
    }
}
