package com.sybase.reflection;

import java.util.List;

/**
 * Reflection information of an operation parameter.
 */
public class ParameterMetaData extends MemberMetaData {

    /**
     * One list shared by all callers, like the other EMPTY_LISTs.
     */
    private static ParameterMetaDataList __EMPTY_LIST = new ParameterMetaDataList(0);

    protected DataType __dataType;

    /**
     * The attribute this parameter fills, if any.
     */
    protected AttributeMetaData __hiddenAttribute;

    public ParameterMetaData() {
        super();
    }

    public static ParameterMetaDataList getEMPTY_LIST() {
        return __EMPTY_LIST;
    }

    public DataType getDataType() {
        return __dataType;
    }

    public void setDataType(final DataType _dataType) {
        __dataType = _dataType;
    }

    public void setHiddenAttribute(final AttributeMetaData _hiddenAttribute) {
        __hiddenAttribute = _hiddenAttribute;
    }

    /**
     * Whether value can be passed for this parameter: null only to a nullable type, a list to a
     * list type, anything to an object type, otherwise an instance of the type's Java class (or
     * its boxing class).
     */
    public boolean isValidValue(final Object value) {
        DataType type = getDataType();
        if (value == null) {
            return type.getNullable();
        }
        switch (type.getCode()) {
            case DataType.OBJECT:
                return true;
            case DataType.LIST:
                return value instanceof List;
            default:
                return (type.getJavaType() != null && type.getJavaType().isInstance(value))
                    || (type.getBoxingJavaType() != null && type.getBoxingJavaType().isInstance(value));
        }
    }

}
