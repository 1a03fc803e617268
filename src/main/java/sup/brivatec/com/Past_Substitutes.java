/*
 * Client-side persistent entity for rows of the substitutionmanager_1_0_past_substitutes table,
 * holding seven string columns, two date columns, a long surrogate key, six assignSubstitute
 * parameter fields and a private flag recording that call. Each instance is tied to one static
 * EntityDelegate, which does all finding, loading, querying, pending-operation and callback work,
 * while the numeric attribute switches let that persistence layer read and write fields by id.
 * Direct create, update and delete throw, so the one change path defined here is assignSubstitute,
 * which stores its arguments through the setters and then calls the inherited update. Setters
 * raise the inherited dirty flag only when a value really changes.
 */
package sup.brivatec.com;

import com.sybase.collections.GenericList;
import com.sybase.persistence.AbstractEntity;
import com.sybase.persistence.CallbackHandler;
import com.sybase.persistence.LogRecord;
import com.sybase.persistence.MobileBusinessObject;
import com.sybase.persistence.NoSuchOperationException;
import com.sybase.persistence.Query;
import com.sybase.reflection.ClassMetaData;
import com.sybase.reflection.ClassWithMetaData;
import com.sybase.reflection.DataType;
import com.sybase.reflection.EntityMetaData;
import com.sybase.sup.client.persistence.DelegateFactory;
import com.sybase.sup.client.persistence.EntityDelegate;

import java.sql.Date;

import sup.brivatec.com.intrnl.Past_SubstitutesMetaData;

public class Past_Substitutes extends AbstractEntity implements MobileBusinessObject, ClassWithMetaData { 

    /**
     * Declared before DELEGATE because static initializers run in textual order; this field is
     * therefore already built when DELEGATE's initializer passes it to the factory, and swapping
     * the two declarations would hand null metadata to createEntityDelegate.
     */
    private static Past_SubstitutesMetaData META_DATA = new Past_SubstitutesMetaData();
    /**
     * One delegate per class, created when the class loads and shared by every instance and by all
     * static methods below, so finders, pending-operation calls and callback registration all act
     * on the whole entity type.
     */
    protected static EntityDelegate DELEGATE = DelegateFactory.createEntityDelegate("Past_Substitutes", Past_Substitutes.class, "SubstitutionManager.Past_Substitutes", META_DATA, SubstitutionManagerDB.getDelegate());

    /**
     * The instance accessor and the static getMetaData return the same shared metadata object, so
     * callers with or without an instance see identical metadata.
     */
    public ClassMetaData getClassMetaData() {
        return META_DATA;
    }

    public static EntityMetaData getMetaData() {
        return META_DATA;
    }
      /**
       * Attribute id 707 is served from the surrogate key and any other id goes to the inherited
       * lookup; toRet needs no initial value because both branches of the switch assign it.
       */
      public long getAttributeLong(int i) { 
         
        long toRet;
         
        switch(i) {
        
        case 707:
            
             toRet = getSurrogateKey();
             break;
            
        default:
            
            toRet = super.getAttributeLong(i);
            break;
        }
        
        return toRet;
    } 
   
    /**
     * Write-side twin of getAttributeLong: id 707 goes through setSurrogateKey, so a write by id
     * gets the same change detection as a direct setter call.
     */
    public void setAttributeLong(int i, long v) { 
    
        switch(i) {
        
        case 707:
            
            setSurrogateKey(v);
            break;
            
        default:
            
            super.setAttributeLong(i, v);
        
        }
    }
        
      /**
       * Ids 710, 711, 712 and 714 read the string parameters stored by assignSubstitute; id 713 is
       * absent here because that parameter is a date and is served by getAttributeNullableDate
       * instead.
       */
      public String getAttributeNullableString(int i) { 
        
        String toRet = null;
         
        switch(i) {
        
        case 710:
            
             toRet = getAssignSubstituteIV_IS_ACTIVE();
             break;
            
        case 711:
            
             toRet = getAssignSubstituteIV_US_NAME();
             break;
            
        case 712:
            
             toRet = getAssignSubstituteIV_REP_NAME();
             break;
            
        case 714:
            
             toRet = getAssignSubstituteIV_SUB_PROFILE();
             break;
            
        default:
            
            toRet = super.getAttributeNullableString(i);
            break;
        }
        
        return toRet;
    } 
   
    /**
     * Must list the same ids as getAttributeNullableString: an id present in only one of the two
     * switches would be readable but not writable by id, or the reverse, and would silently reach
     * the superclass instead.
     */
    public void setAttributeNullableString(int i, String v) { 
    
        switch(i) {
        
        case 710:
            
            setAssignSubstituteIV_IS_ACTIVE(v);
            break;
            
        case 711:
            
            setAssignSubstituteIV_US_NAME(v);
            break;
            
        case 712:
            
            setAssignSubstituteIV_REP_NAME(v);
            break;
            
        case 714:
            
            setAssignSubstituteIV_SUB_PROFILE(v);
            break;
            
        default:
            
            super.setAttributeNullableString(i, v);
        
        }
    }
    
    /**
     * Ids 698, 699, 700, 703, 704, 705 and 706 map the seven plain string columns; 701 and 702 sit
     * in the date switch because those columns are dates.
     */
    public String getAttributeString(int i) { 
        
        String toRet = null;
         
        switch(i) {
        
        case 698:
            
             toRet = getUSER_NAME();
             break;
            
        case 699:
            
             toRet = getSUBSTITUTE_UNAME();
             break;
            
        case 700:
            
             toRet = getSUBSTITUTE_PERNR();
             break;
            
        case 703:
            
             toRet = getSUBSTITUTE_NAME();
             break;
            
        case 704:
            
             toRet = getSUBSTITUTE_POSITION();
             break;
            
        case 705:
            
             toRet = getPHONE();
             break;
            
        case 706:
            
             toRet = getEMAIL();
             break;
            
        default:
            
            toRet = super.getAttributeString(i);
            break;
        }
        
        return toRet;
    } 
   
    /**
     * Each case calls the named setter rather than assigning the field, so writes by id raise the
     * dirty flag under exactly the same rule as direct setter calls.
     */
    public void setAttributeString(int i, String v) { 
    
        switch(i) {
        
        case 698:
            
            setUSER_NAME(v);
            break;
            
        case 699:
            
            setSUBSTITUTE_UNAME(v);
            break;
            
        case 700:
            
            setSUBSTITUTE_PERNR(v);
            break;
            
        case 703:
            
            setSUBSTITUTE_NAME(v);
            break;
            
        case 704:
            
            setSUBSTITUTE_POSITION(v);
            break;
            
        case 705:
            
            setPHONE(v);
            break;
            
        case 706:
            
            setEMAIL(v);
            break;
            
        default:
            
            super.setAttributeString(i, v);
        
        }
    }
        
      /**
       * Date ids: 701 and 702 for the column dates, 709 and 713 for the assignSubstitute date
       * parameters; any of them may return null.
       */
      public java.sql.Date getAttributeNullableDate(int i) { 
        
        java.sql.Date toRet = null;
         
        switch(i) {
        
        case 701:
            
             toRet = getSTART_DATE();
             break;
            
        case 702:
            
             toRet = getEND_DATE();
             break;
            
        case 709:
            
             toRet = getAssignSubstituteIV_END_DATE();
             break;
            
        case 713:
            
             toRet = getAssignSubstituteIV_START_DATE();
             break;
            
        default:
            
            toRet = super.getAttributeNullableDate(i);
            break;
        }
        
        return toRet;
    } 
   
    public void setAttributeNullableDate(int i, java.sql.Date v) { 
    
        switch(i) {
        
        case 701:
            
            setSTART_DATE(v);
            break;
            
        case 702:
            
            setEND_DATE(v);
            break;
            
        case 709:
            
            setAssignSubstituteIV_END_DATE(v);
            break;
            
        case 713:
            
            setAssignSubstituteIV_START_DATE(v);
            break;
            
        default:
            
            super.setAttributeNullableDate(i, v);
        
        }
    }
    
      /**
       * Id 708 is the only way outside this class to read the assignSubstituteCalled flag, because
       * its getter is private.
       */
      public boolean getAttributeBoolean(int i) { 
        
        boolean toRet;
         
        switch(i) {
        
        case 708:
            
             toRet = getAssignSubstituteCalled();
             break;
            
        default:
            
            toRet = super.getAttributeBoolean(i);
            break;
        }
        
        return toRet;
    } 
   
    /**
     * Together with assignSubstitute, which can only set the flag to true, this is the one path
     * from outside that can write the flag, including back to false.
     */
    public void setAttributeBoolean(int i, boolean v) { 
    
        switch(i) {
        
        case 708:
            
            setAssignSubstituteCalled(v);
            break;
            
        default:
            
            super.setAttributeBoolean(i, v);
        
        }
    }
    
    /**
     * No ids in this class are handled as JSON, so both JSON accessors pass every id straight to
     * the inherited implementation.
     */
    public Object getAttributeJson(int id) {
        return super.getAttributeJson(id);
    }

    public void setAttributeJson(int id, Object v) {
        super.setAttributeJson(id, v);
    }

     /**
      * The delegate is attached before _init runs, so an override of _init already works against
      * the shared delegate.
      */
     public Past_Substitutes() {
        setEntityDelegate(DELEGATE);
        _init();
    }

    /**
     * Empty hook called from the constructor after the delegate is set; a subclass may override it
     * to prepare default values.
     */
    protected void _init() {
    }
    


    ///////////////////////////////////////////////////////
    // USER_NAME
    ///////////////////////////////////////////////////////
    private String __USER_NAME;
    /**
     * Returns the backing store of the USER_NAME
    * @return USER_NAME
    */
    public String getUSER_NAME() {
        return __USER_NAME;
    }

    /**
     * Sets the backing store of the USER_NAME
    * @param v USER_NAME
    */
    public void setUSER_NAME(String v) {
        // Dirty only on a real change: old null and new "A" differ in nullness, so dirty; old "A"
        // and new "A" are equal, so not; both null fails both tests, so not. This setter only ever
        // sets the flag and never clears it.
        if (((__USER_NAME == null) != (v == null)) || (v != null && !v.equals(__USER_NAME))) {
            _isDirty = true;
        }
        __USER_NAME = v;
    }

    
    ///////////////////////////////////////////////////////
    // SUBSTITUTE_UNAME
    ///////////////////////////////////////////////////////
    private String __SUBSTITUTE_UNAME;
    /**
     * Returns the backing store of the SUBSTITUTE_UNAME
    * @return SUBSTITUTE_UNAME
    */
    public String getSUBSTITUTE_UNAME() {
        return __SUBSTITUTE_UNAME;
    }

    /**
     * Sets the backing store of the SUBSTITUTE_UNAME
    * @param v SUBSTITUTE_UNAME
    */
    public void setSUBSTITUTE_UNAME(String v) {
        if (((__SUBSTITUTE_UNAME == null) != (v == null)) || (v != null && !v.equals(__SUBSTITUTE_UNAME))) {
            _isDirty = true;
        }
        __SUBSTITUTE_UNAME = v;
    }

    
    ///////////////////////////////////////////////////////
    // SUBSTITUTE_PERNR
    ///////////////////////////////////////////////////////
    private String __SUBSTITUTE_PERNR;
    /**
     * Returns the backing store of the SUBSTITUTE_PERNR
    * @return SUBSTITUTE_PERNR
    */
    public String getSUBSTITUTE_PERNR() {
        return __SUBSTITUTE_PERNR;
    }

    /**
     * Sets the backing store of the SUBSTITUTE_PERNR
    * @param v SUBSTITUTE_PERNR
    */
    public void setSUBSTITUTE_PERNR(String v) {
        if (((__SUBSTITUTE_PERNR == null) != (v == null)) || (v != null && !v.equals(__SUBSTITUTE_PERNR))) {
            _isDirty = true;
        }
        __SUBSTITUTE_PERNR = v;
    }

    
    ///////////////////////////////////////////////////////
    // START_DATE
    ///////////////////////////////////////////////////////
    private java.sql.Date __START_DATE;
    /**
     * Returns the backing store of the START_DATE
    * @return START_DATE
    */
    public java.sql.Date getSTART_DATE() {
        return __START_DATE;
    }

    /**
     * Sets the backing store of the START_DATE
    * @param v START_DATE
    */
    public void setSTART_DATE(java.sql.Date v) {
        // java.sql.Date inherits equals from java.util.Date, which compares millisecond values, so
        // two dates for the same day with different time parts still count as a change and mark
        // the entity dirty.
        if (((__START_DATE == null) != (v == null)) || (v != null && !v.equals(__START_DATE))) {
            _isDirty = true;
        }
        __START_DATE = v;
    }

    
    ///////////////////////////////////////////////////////
    // END_DATE
    ///////////////////////////////////////////////////////
    private java.sql.Date __END_DATE;
    /**
     * Returns the backing store of the END_DATE
    * @return END_DATE
    */
    public java.sql.Date getEND_DATE() {
        return __END_DATE;
    }

    /**
     * Sets the backing store of the END_DATE
    * @param v END_DATE
    */
    public void setEND_DATE(java.sql.Date v) {
        if (((__END_DATE == null) != (v == null)) || (v != null && !v.equals(__END_DATE))) {
            _isDirty = true;
        }
        __END_DATE = v;
    }

    
    ///////////////////////////////////////////////////////
    // SUBSTITUTE_NAME
    ///////////////////////////////////////////////////////
    private String __SUBSTITUTE_NAME;
    /**
     * Returns the backing store of the SUBSTITUTE_NAME
    * @return SUBSTITUTE_NAME
    */
    public String getSUBSTITUTE_NAME() {
        return __SUBSTITUTE_NAME;
    }

    /**
     * Sets the backing store of the SUBSTITUTE_NAME
    * @param v SUBSTITUTE_NAME
    */
    public void setSUBSTITUTE_NAME(String v) {
        if (((__SUBSTITUTE_NAME == null) != (v == null)) || (v != null && !v.equals(__SUBSTITUTE_NAME))) {
            _isDirty = true;
        }
        __SUBSTITUTE_NAME = v;
    }

    
    ///////////////////////////////////////////////////////
    // SUBSTITUTE_POSITION
    ///////////////////////////////////////////////////////
    private String __SUBSTITUTE_POSITION;
    /**
     * Returns the backing store of the SUBSTITUTE_POSITION
    * @return SUBSTITUTE_POSITION
    */
    public String getSUBSTITUTE_POSITION() {
        return __SUBSTITUTE_POSITION;
    }

    /**
     * Sets the backing store of the SUBSTITUTE_POSITION
    * @param v SUBSTITUTE_POSITION
    */
    public void setSUBSTITUTE_POSITION(String v) {
        if (((__SUBSTITUTE_POSITION == null) != (v == null)) || (v != null && !v.equals(__SUBSTITUTE_POSITION))) {
            _isDirty = true;
        }
        __SUBSTITUTE_POSITION = v;
    }

    
    ///////////////////////////////////////////////////////
    // PHONE
    ///////////////////////////////////////////////////////
    private String __PHONE;
    /**
     * Returns the backing store of the PHONE
    * @return PHONE
    */
    public String getPHONE() {
        return __PHONE;
    }

    /**
     * Sets the backing store of the PHONE
    * @param v PHONE
    */
    public void setPHONE(String v) {
        if (((__PHONE == null) != (v == null)) || (v != null && !v.equals(__PHONE))) {
            _isDirty = true;
        }
        __PHONE = v;
    }

    
    ///////////////////////////////////////////////////////
    // EMAIL
    ///////////////////////////////////////////////////////
    private String __EMAIL;
    /**
     * Returns the backing store of the EMAIL
    * @return EMAIL
    */
    public String getEMAIL() {
        return __EMAIL;
    }

    /**
     * Sets the backing store of the EMAIL
    * @param v EMAIL
    */
    public void setEMAIL(String v) {
        if (((__EMAIL == null) != (v == null)) || (v != null && !v.equals(__EMAIL))) {
            _isDirty = true;
        }
        __EMAIL = v;
    }

    
    
    
      ///////////////////////////////////////////////////////
    // assignSubstituteCalled
    ///////////////////////////////////////////////////////
      private boolean __assignSubstituteCalled;
         
        /**
         * Returns the assignSubstituteCalled property
         * @return assignSubstituteCalled
         */
        private boolean getAssignSubstituteCalled() {
            // Private so that only assignSubstitute and the boolean attribute switch reach the
            // flag; getLastOperation reads it to decide its result.
            return __assignSubstituteCalled;
        }
     
        /**
         * Sets the assignSubstituteCalled property
         * @param v
         */
        private void setAssignSubstituteCalled(boolean v) {
            // Compared by value: setting true twice marks dirty only on the first call, when the
            // value moves from false to true.
            if (__assignSubstituteCalled != v)
                _isDirty = true;
            __assignSubstituteCalled = v;
        }
        
    ///////////////////////////////////////////////////////
    // assignSubstituteIV_END_DATE
    ///////////////////////////////////////////////////////
      private java.sql.Date __assignSubstituteIV_END_DATE;
         
        /**
         * Returns the assignSubstituteIV_END_DATE property
         * @return assignSubstituteIV_END_DATE
         */
        public java.sql.Date getAssignSubstituteIV_END_DATE() {
            return __assignSubstituteIV_END_DATE;
        }
     
        /**
         * Sets the assignSubstituteIV_END_DATE property
         * @param v
         */
        public void setAssignSubstituteIV_END_DATE(java.sql.Date v) {
            if (((__assignSubstituteIV_END_DATE == null) != (v == null)) || (v != null && !v.equals(__assignSubstituteIV_END_DATE))) {
                _isDirty = true;
            }
            __assignSubstituteIV_END_DATE = v;
        }
        
    ///////////////////////////////////////////////////////
    // assignSubstituteIV_IS_ACTIVE
    ///////////////////////////////////////////////////////
      private String __assignSubstituteIV_IS_ACTIVE;
         
        /**
         * Returns the assignSubstituteIV_IS_ACTIVE property
         * @return assignSubstituteIV_IS_ACTIVE
         */
        public String getAssignSubstituteIV_IS_ACTIVE() {
            return __assignSubstituteIV_IS_ACTIVE;
        }
     
        /**
         * Sets the assignSubstituteIV_IS_ACTIVE property
         * @param v
         */
        public void setAssignSubstituteIV_IS_ACTIVE(String v) {
            if (((__assignSubstituteIV_IS_ACTIVE == null) != (v == null)) || (v != null && !v.equals(__assignSubstituteIV_IS_ACTIVE))) {
                _isDirty = true;
            }
            __assignSubstituteIV_IS_ACTIVE = v;
        }
        
    ///////////////////////////////////////////////////////
    // assignSubstituteIV_US_NAME
    ///////////////////////////////////////////////////////
      private String __assignSubstituteIV_US_NAME;
         
        /**
         * Returns the assignSubstituteIV_US_NAME property
         * @return assignSubstituteIV_US_NAME
         */
        public String getAssignSubstituteIV_US_NAME() {
            return __assignSubstituteIV_US_NAME;
        }
     
        /**
         * Sets the assignSubstituteIV_US_NAME property
         * @param v
         */
        public void setAssignSubstituteIV_US_NAME(String v) {
            if (((__assignSubstituteIV_US_NAME == null) != (v == null)) || (v != null && !v.equals(__assignSubstituteIV_US_NAME))) {
                _isDirty = true;
            }
            __assignSubstituteIV_US_NAME = v;
        }
        
    ///////////////////////////////////////////////////////
    // assignSubstituteIV_REP_NAME
    ///////////////////////////////////////////////////////
      private String __assignSubstituteIV_REP_NAME;
         
        /**
         * Returns the assignSubstituteIV_REP_NAME property
         * @return assignSubstituteIV_REP_NAME
         */
        public String getAssignSubstituteIV_REP_NAME() {
            return __assignSubstituteIV_REP_NAME;
        }
     
        /**
         * Sets the assignSubstituteIV_REP_NAME property
         * @param v
         */
        public void setAssignSubstituteIV_REP_NAME(String v) {
            if (((__assignSubstituteIV_REP_NAME == null) != (v == null)) || (v != null && !v.equals(__assignSubstituteIV_REP_NAME))) {
                _isDirty = true;
            }
            __assignSubstituteIV_REP_NAME = v;
        }
        
    ///////////////////////////////////////////////////////
    // assignSubstituteIV_START_DATE
    ///////////////////////////////////////////////////////
      private java.sql.Date __assignSubstituteIV_START_DATE;
         
        /**
         * Returns the assignSubstituteIV_START_DATE property
         * @return assignSubstituteIV_START_DATE
         */
        public java.sql.Date getAssignSubstituteIV_START_DATE() {
            return __assignSubstituteIV_START_DATE;
        }
     
        /**
         * Sets the assignSubstituteIV_START_DATE property
         * @param v
         */
        public void setAssignSubstituteIV_START_DATE(java.sql.Date v) {
            if (((__assignSubstituteIV_START_DATE == null) != (v == null)) || (v != null && !v.equals(__assignSubstituteIV_START_DATE))) {
                _isDirty = true;
            }
            __assignSubstituteIV_START_DATE = v;
        }
        
    ///////////////////////////////////////////////////////
    // assignSubstituteIV_SUB_PROFILE
    ///////////////////////////////////////////////////////
      private String __assignSubstituteIV_SUB_PROFILE;
         
        /**
         * Returns the assignSubstituteIV_SUB_PROFILE property
         * @return assignSubstituteIV_SUB_PROFILE
         */
        public String getAssignSubstituteIV_SUB_PROFILE() {
            return __assignSubstituteIV_SUB_PROFILE;
        }
     
        /**
         * Sets the assignSubstituteIV_SUB_PROFILE property
         * @param v
         */
        public void setAssignSubstituteIV_SUB_PROFILE(String v) {
            if (((__assignSubstituteIV_SUB_PROFILE == null) != (v == null)) || (v != null && !v.equals(__assignSubstituteIV_SUB_PROFILE))) {
                _isDirty = true;
            }
            __assignSubstituteIV_SUB_PROFILE = v;
        }
        
    ///////////////////////////////////////////////////////
    // SurrogateKey
    ///////////////////////////////////////////////////////
    private long __surrogateKey;
        
    /**
     * Returns the backing store of surrogateKey
    * @return surrogateKey
    */
    public long getSurrogateKey() {
        // A primitive long, so it reads 0 until assigned; calling setSurrogateKey(0) on a fresh
        // instance matches that default and does not mark the entity dirty.
        return __surrogateKey;
    }
     

    /**
     * Sets the backing store of surrogateKey
    * @param v surrogateKey
    */
    public void setSurrogateKey(long v) {
        if (__surrogateKey != v)
            _isDirty = true;
        __surrogateKey = v;
    }
        
    
///////////////////////////////////////////////////////////////
    // FindBy Methods
    ///////////////////////////////////////////////////////////////
    public static Past_Substitutes find(long k) {
        // The single key is autoboxed to a Long and wrapped in a one-element array, the argument
        // form findEntityWithKeys takes.
        Object[] keys = {k};
        Past_Substitutes toRet = (Past_Substitutes)DELEGATE.findEntityWithKeys(keys);
        return toRet;
    }

    ///////////////////////////////////////////////////////////////
    // Load Methods
    ///////////////////////////////////////////////////////////////
    public static Past_Substitutes load(long k) {
        // Unlike find, load receives the boxed key itself rather than a key array.
        Past_Substitutes toRet = (Past_Substitutes)DELEGATE.load(k);
        return toRet;
    }


    ///////////////////////////////////////////////////////////////
    // Primary Key Methods
    ///////////////////////////////////////////////////////////////
    public java.lang.Long _pk() {
        // i_pk returns an untyped key object; the cast matches the long surrogate key that find
        // and load use.
        return (java.lang.Long)i_pk();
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
    public static GenericList<Past_Substitutes> findWithQuery(Query q) {
        // Passing the class lets the delegate build a list typed to this entity instead of a raw
        // list.
        return DELEGATE.findWithQuery(q, Past_Substitutes.class);
    }


    public static GenericList<Past_Substitutes> findAll(int skip, int take) {
        // Keeps a row when its pending column equals 1 or when no row of the companion _os table
        // shares its j value; paging by skip and take is done by findWithSQL, not by this SQL
        // text.
        String _selectSQL = "select  x.\"a\",x.\"b\",x.\"c\",x.\"d\",x.\"e\",x.\"f\",x.\"g\",x.\"h\",x.\"i\",x.\"l\",x.\"m\",x.\"n\",x.\"o\",x.\"p\",x.\"q\",x.\"r\",x.\"pending\",x.\"_pc\",x.\"_rp\",x.\"_rf\",x.\"j\",x.\"_rc\",x.\"_ds\" FROM \"substitutionmanager_1_0_past_substitutes\" x where (((x.\"pending\" = 1 or not exists (select x_os.\"j\" from \"substitutionmanager_1_0_past_substitutes_os\" x_os where x_os.\"j\" = x.\"j\"))))";

        return DELEGATE.findWithSQL(skip, take, _selectSQL, Past_Substitutes.class);
    }
    public static com.sybase.collections.GenericList<Past_Substitutes> findAll() {
        // Skip 0 and take Integer.MAX_VALUE ask findWithSQL for every row the filter keeps, in one
        // list.
        return findAll(0, Integer.MAX_VALUE);
    }
    public static Past_Substitutes findByPrimaryKey(
        String SUBSTITUTE_PERNR
    ) {
        // Same row filter as findAll, narrowed by one placeholder compared against column c; the
        // parameter SUBSTITUTE_PERNR is the value bound to it.
        String _selectSQL = "SELECT x.\"a\",x.\"b\",x.\"c\",x.\"d\",x.\"e\",x.\"f\",x.\"g\",x.\"h\",x.\"i\",x.\"l\",x.\"m\",x.\"n\",x.\"o\",x.\"p\",x.\"q\",x.\"r\",x.\"pending\",x.\"_pc\",x.\"_rp\",x.\"_rf\",x.\"j\",x.\"_rc\",x.\"_ds\" FROM \"substitutionmanager_1_0_past_substitutes\" x WHERE (((x.\"pending\" = 1 or not exists (select x_os.\"j\" from \"substitutionmanager_1_0_past_substitutes_os\" x_os where x_os.\"j\" = x.\"j\")))) and ( x.\"c\" = ?)";

        String[] ids = { };
        // One DataType per placeholder, in placeholder order; adding another condition with a
        // placeholder needs a matching entry here and in values, or the two arrays no longer line
        // up with the SQL.
        DataType dts[] = {
            DataType.forName("string")
        };
        Object[] values = { SUBSTITUTE_PERNR };

        // This findWithSQL overload is declared to return Object; the cast treats the result as
        // one entity rather than a list.
        Object res = DELEGATE.findWithSQL(_selectSQL, dts, values, ids, Past_Substitutes.class);
        return (Past_Substitutes)res;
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
    public static GenericList<Past_Substitutes> getPendingObjects(int skip, int take) {
        // skip and take page through the pending objects; the overload below takes no paging
        // arguments.
        return DELEGATE.getPendingObjects(skip, take);
    }

    /**
     * Gets a typed list of objects with pending transactions
    * @return a typed list of objects with pending transactions
    */
    public static GenericList<Past_Substitutes> getPendingObjects() {
        return DELEGATE.getPendingObjects();
    }


    /**
     * Gets the log records of this entity
    * @return a typed list of log records
    */

    public GenericList<LogRecord> getLogRecords() {

        // Log records are looked up by the entity name string, the same text given to the
        // delegate, together with this instance's key rendered as text.
        return LogRecordImpl.findByEntity("Past_Substitutes", keyToString());
    }
    

    public void assignSubstitute(
        java.sql.Date IV_END_DATE,
        String IV_IS_ACTIVE,
        String IV_US_NAME,
        String IV_REP_NAME,
        java.sql.Date IV_START_DATE,
        String IV_SUB_PROFILE
    ) {
        // The flag is set only when isCreated() is false; on an instance that reports created, the
        // parameters are still stored and updated, but getLastOperation reports assignSubstitute
        // only if the flag was already true.
        if (!isCreated())
            setAssignSubstituteCalled(true);
        // Each parameter goes through its setter, so only parameters that differ from the stored
        // values mark the entity dirty; passing identical values again changes nothing except the
        // update call.
        setAssignSubstituteIV_END_DATE(IV_END_DATE);
        setAssignSubstituteIV_IS_ACTIVE(IV_IS_ACTIVE);
        setAssignSubstituteIV_US_NAME(IV_US_NAME);
        setAssignSubstituteIV_REP_NAME(IV_REP_NAME);
        setAssignSubstituteIV_START_DATE(IV_START_DATE);
        setAssignSubstituteIV_SUB_PROFILE(IV_SUB_PROFILE);
        // Calls the inherited update directly because this class overrides update to throw;
        // calling update() here would raise NoSuchOperationException instead of saving the
        // parameters.
        super.update();
    }

    /**
     * create, update and delete all throw, so instances cannot be inserted, saved or removed
     * through these methods; assignSubstitute is the only change path defined in this class.
     */
    public void create() {
        throw new NoSuchOperationException();
    }
    public void update() {
        throw new NoSuchOperationException();
    }
    public void delete() {
        throw new NoSuchOperationException();
    }

    /**
     * Submits any pending operations
    */
    public static void submitPendingOperations() {
        // Static and routed through the shared delegate, so it works on pending operations of this
        // entity type as a whole, not on one instance.
        DELEGATE.submitPendingOperations();
    }


    /**
     * Cancels any pending operations
    */
    public static void cancelPendingOperations() {
        DELEGATE.cancelPendingOperations();
    }

        /**
         * Returns the text assignSubstitute when the private flag is set; on every other path
         * toRet is never reassigned, so the method returns null.
         */
        public String getLastOperation() { 
        
            String toRet = null;
            
            if (getAssignSubstituteCalled()) { 

                    toRet = "assignSubstitute";
                }
            else {
                if (getPendingChange() != 'C' && getPendingChange() != 'D') {
                    getPendingChange();
                }
                }
            
            return toRet;
        }
        
            /**
             * Casts the inherited download-state object to this entity type so callers get typed
             * field access.
             */
            public Past_Substitutes getDownloadState(){
        return (Past_Substitutes)i_getDownloadState();
    }

    /**
     * Same pattern as getDownloadState, applied to the inherited original-state object.
     */
    public Past_Substitutes getOriginalState() {
        return (Past_Substitutes)i_getOriginalState();
    }
    
    /**
     * Static and stored through the shared delegate, so one handler serves every instance of this
     * entity; getCallbackHandler asks the same delegate for it.
     */
    public static void registerCallbackHandler(CallbackHandler h) {
        DELEGATE.registerCallbackHandler(h);    
    }
    
    public static CallbackHandler getCallbackHandler() {
        return DELEGATE.getCallbackHandler();
    }
}
