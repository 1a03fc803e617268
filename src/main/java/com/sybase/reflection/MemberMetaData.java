package com.sybase.reflection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base of reflection information for simple and complex types' properties, and entity classes' operations.
 * 
 */
public abstract class MemberMetaData {

    // ============================================
    // "dynamic" property.
    private Object mUserData;
    
    // ============================================
    // "model" property.
    private int    mId          ;
    private String mName        ;
    private String mDisplayName ;
    private MemberMetaData mParent;
    private ArrayList<IAnnotation> mAnnotations = null;

    /**
     * Constructor.
     */
    public MemberMetaData() {
        // The id starts at -1 and the name and display name start as empty strings until set.
        super();
        // Initialize internal data.
        mId          = -1    ;
        mName        = ""    ;
        mDisplayName = ""    ;
    }

    /**
     * Constructor.
     * @param name name of the property.
     */
    public MemberMetaData(final String name) {
        // Each constructor overload calls the simpler one first, so the defaults are in place
        // before the given values overwrite them.
        this();
        mName = name;
    }

    /**
     * Constructor.
     * @param id id of the property.
     * @param name name of the property.
     */
    public MemberMetaData(final int id, final String name) {
        this(name);
        mId = id;
    }

    /**
     * Constructor.
     * @param id id of the property.
     * @param name name of the property.
     * @param displayName displayName for the property.
     */
    public MemberMetaData(final int id, final String name, final String displayName) {
        this(id, name);
        mDisplayName = displayName;
    }
    
    // ==========================================
    //  Public Interface
    // ==========================================
    /**
     * Gets parent
     */
    public MemberMetaData getParent() {
        return mParent;
    }

    /**
     * Sets parent
     * @param parent The parent meta data.
     */
    public void setParent(final MemberMetaData parent) {
        mParent = parent;
    }
    
    /**
     * Gets id.
     * @return int, id of the property.
     */
    public int getId() {
        return mId;
    }

    public MemberMetaData initId(
        final int _id)
    {
        setId(_id);
        return this;
    }
    
    /**
     * Sets id.
     * @param id id of the property.
     */
    public void setId(
        final int id)
    {
        mId = id;
    }

    /**
     * Gets name.
     * @return name of the property.
     */
    public String getName() {
        return mName;
    }

    
    /**
     * Sets name.
     * @param name the name of property.
     */
    public void setName(
        final String name)
    {
        mName = name;
    }

    /**
     * Gets DisplayName, falling back to the name when no display name is set.
     * @return displayName of the property.
     */
    public String getDisplayName() {
        // Falls back to the name when the display name is null or empty. For example, name "price"
        // with display name "" yields "price".
        String displayName = mName;
        if (mDisplayName != null && !mDisplayName.equals("")) {
            displayName = mDisplayName;
        } 
        return displayName;
    }

    /**
     * Sets DisplayName for the property.
     * @param displayName the displayName of property.
     */
    public void setDisplayName(
        final String displayName)
    {
        mDisplayName = displayName;
    }
    
    // ==========================================
    //  Customer user fields
    // ==========================================

    /**
     * Gets user defined data.
     * @return Object. User defined data.
     */
    public Object getUserData() {
        return mUserData;
    }

    /**
     * Sets user defined data.
     * @param userData User defined data.
     */
    public void setUserData(
        final Object userData)
    {
        mUserData = userData;
    }
    
    // ==========================================
    //  Annotation
    // ==========================================
    protected List<IAnnotation> getAnnotationList() {
        // The list is created on first use, so members that never get annotations carry no list.
        if (mAnnotations == null) {
            mAnnotations = new ArrayList<IAnnotation>();
        }
        return mAnnotations;
    }
    
    /**
     * Gets the annotations on this type.
     * @return IAnnotation[] The annotations on this type.
     */
    public IAnnotation[] getAnnotations() {
        // Returns a new array; changing it does not change the stored annotations.
        return getAnnotationList().toArray(new IAnnotation[0]);
    }
    
    /**
     * Gets the annotations on this type.
     * @param annotationType The annotation type to filter.
     * @return IAnnotation[] The annotations on this type.
     */
    public IAnnotation[] getAnnotations(final Class<?> annotationType) {
        ArrayList<IAnnotation> annotations = new ArrayList<IAnnotation>();
        for (IAnnotation annotation : getAnnotationList()) {
            // Matching uses the exact runtime class, so instances of a subclass of annotationType
            // are not returned.
            if (annotation.getClass().equals(annotationType)) {
                annotations.add(annotation);
            }
        }
        return annotations.toArray(new IAnnotation[0]);        
    }

    /**
     * Gets the single annotation on this type.
     * @param annnotationType The annotation type to get.
     * @return IAnnotation The annotation instance.
     */
    public IAnnotation getAnnotation(final Class<?> annnotationType) {
        for (IAnnotation annotation : getAnnotationList()) {
            // Returns the first annotation of exactly that class, or null when there is none.
            if (annotation.getClass().equals(annnotationType)) {
                return annotation;
            }
        }
        return null;
    }

    /**
     * Adds an annotation on this type.
     * @param annotation The annotation instance to add.
     */
    public void addAnnotation(final IAnnotation annotation) {
        // For annotation types that do not support multiples, an existing annotation of the same
        // exact class is removed first. The new one always goes at the end. A null annotation
        // throws NullPointerException.
        if (!annotation.supportMultiple()) {
            IAnnotation existAnnotation = getAnnotation(annotation.getClass());
            if (existAnnotation != null) {
                getAnnotationList().remove(existAnnotation);
            }
        }
        getAnnotationList().add(annotation);
    }    
    
    /**
     * Removes annotation on this type.
     * @param annnotationType The annotation type to remove.
     */
    public void removeAnnotations(final Class<?> annnotationType) {
        // Iterator.remove is used so that removing entries while looping does not raise
        // ConcurrentModificationException.
        Iterator<IAnnotation> iterator = getAnnotationList().iterator();
        while (iterator.hasNext()) {
            IAnnotation annotation = iterator.next();
            if (annotation.getClass().equals(annnotationType)) {
                iterator.remove();
            }
        }
    }
    
    
}
