package com.sybase.reflection;

/**
 * Reflection information of a complete data model.
 */
public class ModelMetaData extends
        ClassMetaData {
        
    public ModelMetaData() {
        // The model passes null as its own model to ClassMetaData.
        super(null);
    }
    // -------------------------------------------------------------------------
    //  Initialization
    // -------------------------------------------------------------------------
    /**
     * Initializes the meta model.
     * 
     * @discussion
     * The default implementation does nothing.
     */
    protected void preInitialize() {
    }

    /**
     * Initializes the meta model.
     * 
     * @discussion
     * The default implementation does nothing.
     */
    protected void initializeMetaData() {
    }

    /**
     * Called after initialization finishes.
     * 
     * @discussion
     * The default implementation does nothing.
     */
    public void postInitialize() {
    }
    
    /**
     * The default implementation just returns itself as the result.
     * @return ModelMetaData
     */
    @Override
    public ModelMetaData finishInit() {
        // Returns this same instance, so it can end an init chain.
        return this;
    }
    
    protected ClassMetaDataList __classList;

    public ModelMetaData initClassList(
        final ClassMetaDataList _classList)
    {
        setClassList(_classList);
        return this;
    }

    public ClassMetaDataList getClassList() {
        return __classList;
    }

    public void setClassList(final ClassMetaDataList _classList) {
        __classList = _classList;
    }

    protected ClassMap __classMap;

    public ClassMap getClassMap() {
        return __classMap;
    }

    public void setClassMap(final ClassMap _classMap) {
        __classMap = _classMap;
    }

    /**
     * Gets the class with the specified name.
     * 
     * @param className
     *            Name of the class.
     * @return {@link ClassMetaData} object that has the specified name.
     * @discussion
     * If there's no class with the specified name in the model, throw an
     * {@link NoSuchClassException} exception.
     */
    public ClassMetaData getClass(final String className) {
        // The class map must be set first, or this throws NullPointerException. An unknown name
        // throws NoSuchClassException whose name and message are that name.
        ClassMetaData cmd = __classMap.item(className);
        if (cmd == null) {
            throw new NoSuchClassException().initName(className).finishInit();
        }
        return cmd;
    }

    /**
     * Try to get the class with the specified name.
     * 
     * The difference between this method and {@link #getClass(String)}
     * is that when the class is not found, this method does not throw
     * the {@link NoSuchClassException}, instead it returns null.
     * 
     * @param className
     *            Name of the class.
     * @return {@link ClassMetaData} object that has the specified name, or null if not found.
     */
    public ClassMetaData tryGetClass(final String className) {
        // Same lookup as getClass(String), but it returns null for an unknown name instead of
        // throwing.
        return __classMap.item(className);
    }

    /**
     * Get class meta data based on implementation class. 
     * 
     * @param implementClass the implementation class
     * 
     * @return a ClassMetaData that is mapped to the implementation class; 
     * otherwise, throws an NoSuchClassException.
     */

    public ClassMetaData getClass(
        final Class<?> implementClass)
    {
        // Linear scan of the class list that returns the first entry whose implementation class
        // equals the argument exactly; subclasses do not match. An entry with a null
        // implementation class throws NullPointerException.
        for (ClassMetaData item : getClassList()) {
            if (item.getImplementationClass().equals(implementClass)) {
                return item;
            }
        }
        
        // Reports the Java class name, such as "com.example.Foo", as both name and message.
        throw new NoSuchClassException().initName(implementClass.getName()).finishInit();
    }

}
