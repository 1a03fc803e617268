/*
 * Describes one attribute of a class, covering its data type, size limits, column mapping, key and
 * association flags, defaults and generation scheme. Most properties have a getter, a setter and
 * an init method that sets the value and returns this for chained construction. isPersistent and
 * isNullable compute their answer on first call and cache it, so later changes to the column,
 * association flag or data type are not reflected. Reading and writing the attribute's value on an
 * instance goes through ReflectionHelper.
 */
package com.sybase.reflection;

import com.sybase.afx.util.StringUtil;
import com.sybase.persistence.AbstractStructure;
import com.sybase.sup.client.persistence.ReflectionHelper;

public class AttributeMetaData extends MemberMetaData {
    /**
     * getEMPTY_LIST returns this same instance to every caller, so anything added to it is seen by
     * all of them.
     */
    private static AttributeMetaDataList __EMPTY_LIST = new AttributeMetaDataList(
            0);
    
    protected DataType __dataType;
    protected int __maxLength;
    protected int __precision;
    protected int __scale;
    /**
     * The default empty column makes isPersistent return false until a column is set before its
     * first call.
     */
    protected String __column = "";
    protected boolean __protected = false;
    protected boolean __isReplay;
    protected boolean __isStatic;
    protected boolean _isSynchronizationParameters = false;
    protected String shortName;
    protected String _defaultValue;
    /**
     * Attributes start with no generation scheme.
     */
    protected GENERATED_SCHEME _generatedScheme = GENERATED_SCHEME.NONE;
    protected String _columnType;
    protected boolean __isKey = false;
    protected boolean __isCascade = false;
    protected boolean __isSystem = false;
    protected boolean __isAssociation = false;
    protected boolean __isLazyLoad = false;
    protected String _defaultKey;
    
    /**
     * null means not yet computed; isNullable and isPersistent fill these on first use.
     */
    private Boolean _isNullable;
    private Boolean _isPersistent;
    
    private ClassMetaData __metaClass;
    
    public AttributeMetaData(ClassMetaData metaClass) {
        __metaClass = metaClass;
    }
    
    public static AttributeMetaDataList getEMPTY_LIST() {
        return __EMPTY_LIST;
    }
    
    private static void setEMPTY_LIST(AttributeMetaDataList _EMPTY_LIST) {
        AttributeMetaData.__EMPTY_LIST = _EMPTY_LIST;
    }
    
    public ClassMetaData getClassMetaData() {
        return __metaClass;
    }
    
    /**
     * Narrows the return type to AttributeMetaData so a chain can continue with this class's init
     * methods.
     */
    @Override
    public AttributeMetaData initId(int _id) {
        setId(_id);
        return this;
    }
    
    public AttributeMetaData initName(String _name) {
        setName(_name);
        return this;
    }
    
    public AttributeMetaData initDataType(DataType _dataType) {
        setDataType(_dataType);
        return this;
    }
    
    public DataType getDataType() {
        return __dataType;
    }
    
    public void setDataType(DataType _dataType) {
        this.__dataType = _dataType;
    }
    
    public AttributeMetaData initMaxLength(int _maxLength) {
        setMaxLength(_maxLength);
        return this;
    }
    
    public int getMaxLength() {
        return __maxLength;
    }
    
    public void setMaxLength(int _maxLength) {
        this.__maxLength = _maxLength;
    }
    
    public AttributeMetaData initPrecision(int _precision) {
        setPrecision(_precision);
        return this;
    }
    
    public int getPrecision() {
        return __precision;
    }
    
    public void setPrecision(int _precision) {
        this.__precision = _precision;
    }
    
    public AttributeMetaData initScale(int _scale) {
        setScale(_scale);
        return this;
    }
    
    public int getScale() {
        return __scale;
    }
    
    public void setScale(int _scale) {
        this.__scale = _scale;
    }
    
    public AttributeMetaData initColumn(String _column) {
        setColumn(_column);
        return this;
    }
    
    public String getColumn() {
        return __column;
    }
    
    public void setColumn(String _column) {
        this.__column = _column;
    }
    
    public AttributeMetaData initIsReplay(boolean _isReplay) {
        setIsReplay(_isReplay);
        return this;
    }
    
    public boolean getIsReplay() {
        return __isReplay;
    }
    
    public void setIsReplay(boolean _isReplay) {
        this.__isReplay = _isReplay;
    }
    
    public AttributeMetaData initIsStatic(boolean _isStatic) {
        setIsStatic(_isStatic);
        return this;
    }
    
    public boolean getIsStatic() {
        return __isStatic;
    }
    
    public void setIsStatic(boolean _isStatic) {
        this.__isStatic = _isStatic;
    }
    
    /**
     * True only when the column is non-null, not empty, not the word none in double quotes, and
     * the attribute is not an association. For example, the column "none" in quotes gives false.
     * The answer is cached on first call.
     */
    public boolean isPersistent() {
        if (_isPersistent == null) {
            _isPersistent = getColumn() != null
                    && StringUtil.notEqual(getColumn(), "")
                    && StringUtil.notEqual(getColumn(), "\"none\"")
                    && !getIsAssociation();
        }
        return _isPersistent;
    }
    
    /**
     * Does no further setup and returns this to end an init chain.
     */
    public AttributeMetaData finishInit() {
        return this;
    }
    
    public boolean getIsKey() {
        return __isKey;
    }
    
    public void setIsKey(boolean isKey) {
        __isKey = isKey;
    }
    
    public AttributeMetaData initIsKey(boolean isKey) {
        setIsKey(isKey);
        return this;
    }
    
    public boolean getIsCascade() {
        return __isCascade;
    }
    
    public void setIsCascade(boolean isCascade) {
        __isCascade = isCascade;
    }
    
    public boolean getIsSystem() {
        return __isSystem;
    }
    
    public void setIsSystem(boolean isSystem) {
        __isSystem = isSystem;
    }
    
    public boolean getIsAssociation() {
        return __isAssociation;
    }
    
    public void setIsAssociation(boolean isAssociation) {
        __isAssociation = isAssociation;
    }
    
    public boolean getIsLazyLoad() {
        return __isLazyLoad;
    }
    
    public void setIsLazyLoad(boolean isLazyLoad) {
        __isLazyLoad = isLazyLoad;
    }
    
    public boolean isProtected() {
        return __protected;
    }
    
    public void setProtected(boolean __protected) {
        this.__protected = __protected;
    }
    
    public AttributeMetaData initIsProtected(boolean isProtected) {
        setProtected(isProtected);
        return this;
    }
    
    public void setShortName(String name) {
        this.shortName = name;
    }
    
    public String getShortName() {
        // Falls back to the full name when no short name has been set.
        return this.shortName == null ? getName() : this.shortName;
    }
    
    public void setDefaultValue(String defaultValue) {
        this._defaultValue = defaultValue;
    }
    
    public String getDefaultValue() {
        return this._defaultValue;
    }
    
    public GENERATED_SCHEME getGeneratedScheme() {
        return _generatedScheme;
    }
    
    public void setGeneratedScheme(GENERATED_SCHEME scheme) {
        this._generatedScheme = scheme;
    }
    
    /**
     * List types are recognized only by a data type name ending in *, so the data type must be set
     * first.
     */
    public boolean isList() {
        return getDataType().getName().endsWith("*");
    }
    
    public AttributeMetaData initColumnType(String columnType) {
        setColumnType(columnType);
        return this;
    }
    
    public String getColumnType() {
        return _columnType;
    }
    
    public void setColumnType(String columnType) {
        this._columnType = columnType;
    }
    
    /**
     * Nullable when the type code is LIST or OBJECT, or when the type name ends in ?. For example,
     * a type named int? is nullable, while int with another code is not. The result is cached on
     * first call.
     */
    public boolean isNullable() {
        if (_isNullable == null) {
            _isNullable = !(getDataType().getCode() != DataType.LIST
                    && getDataType().getCode() != DataType.OBJECT && !getDataType().getName()
                    .endsWith("?"));
        }
        return _isNullable;
    }
    
    public void setDefaultKey(String defaultKey) {
        this._defaultKey = defaultKey;
    }
    
    public String getDefaultKey() {
        return this._defaultKey;
    }
    
    public boolean isSynchronizationParameters() {
        return _isSynchronizationParameters;
    }
    
    public void setIsSynchronizationParameters(
            boolean isSynchronizationParameters) {
        this._isSynchronizationParameters = isSynchronizationParameters;
    }
    
    /**
     * Both value accessors delegate to ReflectionHelper with this metadata and the given instance.
     */
    public Object getValue(AbstractStructure instance) {
        return ReflectionHelper.getAttributeValue(instance, this);
    }
    
    public void setValue(AbstractStructure instance, Object newValue) {
        ReflectionHelper.setAttributeValue(instance, this, newValue);
    }
    
    public static enum GENERATED_SCHEME {
        NONE, GLOBAL, LOCAL, GUID;
    }
}
