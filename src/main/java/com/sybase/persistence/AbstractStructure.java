/*
 * Gives model objects a type-dispatched attribute layer keyed by integer ids: typed get and set
 * pairs, which all throw NoSuchAttributeException at this level, are driven by the attribute list
 * of the class metadata that the class delegate exposes. readJson and writeJson walk that list in
 * order and switch on each attribute's DataType code and nullability to pick the accessor, always
 * using the attribute's short name as the JSON key. getAttributeValue, setAttributeValue,
 * setAttributeValueUsingString and getAttributeValueToString apply the same dispatch to boxed
 * objects and to strings. Three public flags record new, dirty and deleted state; readJson can
 * overwrite them from an "_op" entry, and writeJson can add an "old" snapshot and a qualified type
 * name when the metadata asks for them.
 */
package com.sybase.persistence;

import com.sybase.afx.json.JsonObject;
import com.sybase.afx.json.JsonReader;
import com.sybase.afx.util.BinaryUtil;
import com.sybase.afx.util.BooleanUtil;
import com.sybase.afx.util.DateTimeUtil;
import com.sybase.afx.util.DateUtil;
import com.sybase.afx.util.NumberUtil;
import com.sybase.afx.util.StringUtil;
import com.sybase.afx.util.TimeUtil;
import com.sybase.collections.BinaryList;
import com.sybase.collections.BooleanList;
import com.sybase.collections.ByteList;
import com.sybase.collections.CharList;
import com.sybase.collections.DateList;
import com.sybase.collections.DateTimeList;
import com.sybase.collections.DecimalList;
import com.sybase.collections.DoubleList;
import com.sybase.collections.FloatList;
import com.sybase.collections.IntList;
import com.sybase.collections.IntegerList;
import com.sybase.collections.LongList;
import com.sybase.collections.NullableBinaryList;
import com.sybase.collections.NullableBooleanList;
import com.sybase.collections.NullableByteList;
import com.sybase.collections.NullableCharList;
import com.sybase.collections.NullableDateList;
import com.sybase.collections.NullableDateTimeList;
import com.sybase.collections.NullableDecimalList;
import com.sybase.collections.NullableDoubleList;
import com.sybase.collections.NullableFloatList;
import com.sybase.collections.NullableIntList;
import com.sybase.collections.NullableIntegerList;
import com.sybase.collections.NullableLongList;
import com.sybase.collections.NullableShortList;
import com.sybase.collections.NullableStringList;
import com.sybase.collections.NullableTimeList;
import com.sybase.collections.ShortList;
import com.sybase.collections.StringList;
import com.sybase.collections.TimeList;
import com.sybase.reflection.AssociationMetaData;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.ClassMetaData;
import com.sybase.reflection.DataType;
import com.sybase.reflection.NoSuchAttributeException;
import com.sybase.reflection.NoSuchOperationException;
import com.sybase.reflection.OperationMetaData;
import com.sybase.sup.client.persistence.ClassDelegate;
import com.sybase.sup.client.persistence.EntityDelegate;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;

/**
 * Every typed accessor in this class throws, so an attribute id works only where an override
 * handles it; the generic methods below route each read and write through those accessors, so a
 * missing override surfaces at the dispatch site.
 */
public class AbstractStructure extends ModelElement
{
    /**
     * Starts true, so a freshly constructed object counts as new until setIsNew(false) or a
     * readJson "_op" other than 'C' clears it.
     */
    public boolean _isNew = true;

    /**
     * Starts false; within this class only setDirty and readJson write it, and readJson sets it
     * true only for an "_op" of 'U'.
     */
    public boolean _isDirty = false;

    /**
     * Has no setter here; within this class only readJson changes it, to true for an "_op" of 'D'
     * and to false for any other op character.
     */
    public boolean _isDeleted = false;

    /**
     * Reads the delegate from the class metadata instead of holding it in a field; readJson,
     * writeJson and copyAll all go through this call, so a delegate must be set before any of them
     * runs.
     */
    public ClassDelegate getClassDelegate()
    {
        return getClassMetaData().getDelegate();
    }

    /**
     * Stores the delegate on the class metadata, not on this object, so any caller that reaches
     * the same metadata object sees the change.
     */
    protected void setClassDelegate(ClassDelegate entityDelegate)
    {
        getClassMetaData().setDelegate(entityDelegate);
    }

    public boolean isNew()
    {
        return _isNew;
    }

    /**
     * Sets only _isNew; _isDirty and _isDeleted keep their values.
     */
    public void setIsNew(boolean value)
    {
        _isNew = value;
    }

    public boolean isDirty()
    {
        return _isDirty;
    }

    public boolean isDeleted()
    {
        return _isDeleted;
    }

    /**
     * Overwrites _isDirty directly with no check against _isNew or _isDeleted, so an object can be
     * new and dirty at the same time.
     */
    public void setDirty(boolean dirtyFlag)
    {
        _isDirty = dirtyFlag;
    }

    /**
     * Like every typed accessor in this class, throws NoSuchAttributeException for any id. The
     * generic dispatchers below call these, so an attribute type that no override handles fails at
     * the point of dispatch rather than earlier.
     */
    public long getAttributeLong(int id)
    {
        throw new NoSuchAttributeException();
    }

    public void setAttributeLong(int id, long value)
    {
        throw new NoSuchAttributeException();
    }

    public int getAttributeInt(int id)
    {
        throw new NoSuchAttributeException();
    }

    public void setAttributeInt(int id, int value)
    {
        throw new NoSuchAttributeException();
    }

    /**
     * Serves OBJECT and LIST attributes in writeJson and the default branch of
     * getAttributeValueToString, which calls toString on the result; getAttributeValue uses
     * getAttributeObject for those codes instead.
     */
    public Object getAttributeJson(int id)
    {
        throw new NoSuchAttributeException();
    }

    /**
     * Receives the raw value from JsonObject.get in readJson, or the result of JsonReader.parse in
     * setAttributeValueUsingString for every code that method does not list.
     */
    public void setAttributeJson(int id, Object value)
    {
        throw new NoSuchAttributeException();
    }

    /**
     * Non-nullable String pair: readJson feeds the setter from getNullableString, and writeJson
     * writes the getter's value with setString instead of put.
     */
    public String getAttributeString(int id)
    {
        throw new NoSuchAttributeException();
    }

    public void setAttributeString(int id, String value)
    {
        throw new NoSuchAttributeException();
    }

    /**
     * setAttributeValue unboxes with booleanValue before calling the non-nullable setter, so a
     * null value there throws NullPointerException before the setter runs.
     */
    public boolean getAttributeBoolean(int id)
    {
        throw new NoSuchAttributeException();
    }

    public void setAttributeBoolean(int id, boolean value)
    {
        throw new NoSuchAttributeException();
    }

    /**
     * getAttributeValueToString turns the char into a one-character string, and
     * setAttributeValueUsingString parses it back with StringUtil.getChar.
     */
    public char getAttributeChar(int id)
    {
        throw new NoSuchAttributeException();
    }

    public void setAttributeChar(int id, char value)
    {
        throw new NoSuchAttributeException();
    }

    /**
     * Used when the attribute is nullable; null stands for no value and comes back from
     * getAttributeValueToString as a null string, not the text "null".
     */
    public void setAttributeNullableInt(int id, Integer v)
    {
        throw new NoSuchAttributeException();
    }

    public Integer getAttributeNullableInt(int id)
    {
        throw new NoSuchAttributeException();
    }

    /**
     * setAttributeValue requires a Double for the non-nullable double setter, while the SHORT, INT
     * and LONG cases accept any Number.
     */
    public double getAttributeDouble(int id)
    {
        throw new NoSuchAttributeException();
    }

    public void setAttributeDouble(int id, double v)
    {
        throw new NoSuchAttributeException();
    }

    public Boolean getAttributeNullableBoolean(int id)
    {
        throw new NoSuchAttributeException();
    }

    public void setAttributeNullableBoolean(int id, Boolean v)
    {
        throw new NoSuchAttributeException();
    }

    public String getAttributeNullableString(int id)
    {
        throw new NoSuchAttributeException();
    }

    public void setAttributeNullableString(int id, String v)
    {
        throw new NoSuchAttributeException();
    }

    public Character getAttributeNullableChar(int id)
    {
        throw new NoSuchAttributeException();
    }

    public void setAttributeNullableChar(int id, Character v)
    {
        throw new NoSuchAttributeException();
    }

    public Double getAttributeNullableDouble(int id)
    {
        throw new NoSuchAttributeException();
    }

    public void setAttributeNullableDouble(int id, Double v)
    {
        throw new NoSuchAttributeException();
    }

    public short getAttributeShort(int id)
    {
        throw new NoSuchAttributeException();
    }

    public void setAttributeShort(int id, short v)
    {
        throw new NoSuchAttributeException();
    }

    /**
     * getAttributeValueToString formats a non-null result with DateUtil.toString; a null Date
     * gives a null string and never reaches that call.
     */
    public Date getAttributeNullableDate(int id)
    {
        throw new NoSuchAttributeException();
    }

    public void setAttributeNullableDate(int id, Date v)
    {
        throw new NoSuchAttributeException();
    }

    /**
     * Both the nullable and the non-nullable byte arrays are encoded as Base64 by
     * getAttributeValueToString, and setAttributeValueUsingString decodes nullable ones with
     * BinaryUtil.getNullableBinaryBase64.
     */
    public byte[] getAttributeNullableBinary(int id)
    {
        throw new NoSuchAttributeException();
    }

    public void setAttributeNullableBinary(int id, byte[] v)
    {
        throw new NoSuchAttributeException();
    }

    public Time getAttributeTime(int id)
    {
        throw new NoSuchAttributeException();
    }

    public void setAttributeTime(int id, Time v)
    {
        throw new NoSuchAttributeException();
    }

    public Date getAttributeDate(int id)
    {
        throw new NoSuchAttributeException();
    }

    public void setAttributeDate(int id, Date v)
    {
        throw new NoSuchAttributeException();
    }

    /**
     * Date-time values use java.sql.Timestamp, distinct from the java.sql.Date and java.sql.Time
     * used by the DATE and TIME codes.
     */
    public Timestamp getAttributeDateTime(int id)
    {
        throw new NoSuchAttributeException();
    }

    public void setAttributeDateTime(int id, Timestamp v)
    {
        throw new NoSuchAttributeException();
    }

    /**
     * getAttributeValueToString calls toString on this result without a null check, so the
     * non-nullable getter must return a value.
     */
    public BigDecimal getAttributeDecimal(int id)
    {
        throw new NoSuchAttributeException();
    }

    public void setAttributeDecimal(int id, BigDecimal v)
    {
        throw new NoSuchAttributeException();
    }

    public Time getAttributeNullableTime(int id)
    {
        throw new NoSuchAttributeException();
    }

    public void setAttributeNullableTime(int id, Time v)
    {
        throw new NoSuchAttributeException();
    }

    /**
     * setAttributeValue casts to Float and unboxes with floatValue, so a Double supplied for a
     * FLOAT attribute fails the cast with ClassCastException.
     */
    public float getAttributeFloat(int id)
    {
        throw new NoSuchAttributeException();
    }

    public void setAttributeFloat(int id, float v)
    {
        throw new NoSuchAttributeException();
    }

    public BigDecimal getAttributeNullableDecimal(int id)
    {
        throw new NoSuchAttributeException();
    }

    public void setAttributeNullableDecimal(int id, BigDecimal v)
    {
        throw new NoSuchAttributeException();
    }

    public Float getAttributeNullableFloat(int id)
    {
        throw new NoSuchAttributeException();
    }

    public void setAttributeNullableFloat(int id, Float v)
    {
        throw new NoSuchAttributeException();
    }

    public byte[] getAttributeBinary(int id)
    {
        throw new NoSuchAttributeException();
    }

    public void setAttributeBinary(int id, byte[] v)
    {
        throw new NoSuchAttributeException();
    }

    /**
     * INTEGER means BigInteger in these dispatchers, separate from INT, which maps to int, and
     * LONG, which maps to long.
     */
    public BigInteger getAttributeNullableInteger(int id)
    {
        throw new NoSuchAttributeException();
    }

    public void setAttributeNullableInteger(int id, BigInteger v)
    {
        throw new NoSuchAttributeException();
    }

    /**
     * getAttributeValue boxes the result through Byte.valueOf, while getDefaultValue parses a
     * default string with Byte.valueOf(String).
     */
    public byte getAttributeByte(int id)
    {
        throw new NoSuchAttributeException();
    }

    public void setAttributeByte(int id, byte v)
    {
        throw new NoSuchAttributeException();
    }

    public Short getAttributeNullableShort(int id)
    {
        throw new NoSuchAttributeException();
    }

    public void setAttributeNullableShort(int id, Short v)
    {
        throw new NoSuchAttributeException();
    }

    public Timestamp getAttributeNullableDateTime(int id)
    {
        throw new NoSuchAttributeException();
    }

    public void setAttributeNullableDateTime(int id, Timestamp v)
    {
        throw new NoSuchAttributeException();
    }

    public Long getAttributeNullableLong(int id)
    {
        throw new NoSuchAttributeException();
    }

    public void setAttributeNullableLong(int id, Long v)
    {
        throw new NoSuchAttributeException();
    }

    public Byte getAttributeNullableByte(int id)
    {
        throw new NoSuchAttributeException();
    }

    public void setAttributeNullableByte(int id, Byte v)
    {
        throw new NoSuchAttributeException();
    }

    /**
     * getAttributeValueToString calls toString on this result directly, so the non-nullable getter
     * must not return null.
     */
    public BigInteger getAttributeInteger(int id)
    {
        throw new NoSuchAttributeException();
    }

    public void setAttributeInteger(int id, BigInteger v)
    {
        throw new NoSuchAttributeException();
    }

    /**
     * Big binary and big string values are reached through getAttributeValue and setAttributeValue
     * here; readJson skips them, and writeJson obtains them through the attribute metadata's
     * getValue only when includeBigAttribute is true.
     */
    public BigBinary getAttributeNullableBigBinary(int id)
    {
        throw new NoSuchAttributeException();
    }

    public void setAttributeNullableBigBinary(int id, BigBinary v)
    {
        throw new NoSuchAttributeException();
    }

    public BigString getAttributeNullableBigString(int id)
    {
        throw new NoSuchAttributeException();
    }

    public void setAttributeNullableBigString(int id, BigString v)
    {
        throw new NoSuchAttributeException();
    }

    /**
     * Walks the attribute list in metadata order and sets each attribute whose short name is a key
     * in obj; attributes absent from obj keep their values, and keys that match no attribute are
     * ignored. Cascaded associations are built through the entity delegate of the inverse entity,
     * other associations are skipped, and plain attributes go through the typed setter chosen by
     * data type and nullability. An "_op" key is read last and overrides the three state flags.
     */
    public void readJson(JsonObject obj)
    {
        // The metadata comes through the class delegate, so getClassDelegate must return a
        // non-null delegate before this runs.
        List<AttributeMetaData> attrList = getClassDelegate().getClassMetaData().getAttributes();
        int n = attrList.size();
        for (int i = 0; i < n; i++) {
            AttributeMetaData amd = attrList.get(i);

            // always use short names only for JSON.
            if (obj.containsKey(amd.getShortName())) {
                // Associations are handled before the data-type switch, so an association's data
                // type code is never consulted here.
                if (amd.getIsAssociation()) {
                    if (amd.getIsCascade()) {
                        // Looks up, through the class delegate's database delegate, the entity
                        // delegate for the inverse entity; that delegate turns the nested JSON
                        // into the associated object or objects.
                        EntityDelegate ed =
                            getClassDelegate().getDatabaseDelegate()
                                .getEntityDelegate(((AssociationMetaData) amd).getInverseEntity());

                        // List associations expect a JSON array under the short name and single
                        // ones a JSON object; either result is stored with setAttributeObject,
                        // which throws at this level.
                        if (amd.isList()) {
                            setAttributeObject(amd.getId(), ed.fromJsonArray(obj.getArray(amd.getShortName())));
                        } else {
                            setAttributeObject(amd.getId(), ed.fromJsonObject(obj.getObject(amd.getShortName())));
                        }
                    }
                    // not loading non-cascaded association object
                } else {
                    // Each case calls the nullable setter when amd.isNullable() is true, pairing
                    // it with the JsonObject getter of the matching nullable kind.
                    switch(amd.getDataType().getCode()) {
                        case DataType.BOOLEAN:
                            if (amd.isNullable()) {
                                setAttributeNullableBoolean(amd.getId(), obj.getNullableBoolean(amd.getShortName()));
                            } else {
                                setAttributeBoolean(amd.getId(), obj.getBoolean(amd.getShortName()));
                            }
                            break;
                        case DataType.STRING:
                            if (amd.isNullable()) {
                                setAttributeNullableString(amd.getId(), obj.getNullableString(amd.getShortName()));
                            } else {
                                setAttributeString(amd.getId(), obj.getNullableString(amd.getShortName()));
                            }
                            break;
                        case DataType.BINARY:
                            if (amd.isNullable()) {
                                setAttributeNullableBinary(amd.getId(), obj.getNullableBinary(amd.getShortName()));
                            } else {
                                setAttributeBinary(amd.getId(), obj.getBinary(amd.getShortName()));
                            }
                            break;
                        case DataType.CHAR:
                            if (amd.isNullable()) {
                                setAttributeNullableChar(amd.getId(), obj.getNullableChar(amd.getShortName()));
                            } else {
                                setAttributeChar(amd.getId(), obj.getChar(amd.getShortName()));
                            }
                            break;
                        case DataType.BYTE:
                            if (amd.isNullable()) {
                                setAttributeNullableByte(amd.getId(), obj.getNullableByte(amd.getShortName()));
                            } else {
                                setAttributeByte(amd.getId(), obj.getByte(amd.getShortName()));
                            }
                            break;
                        case DataType.SHORT:
                            if (amd.isNullable()) {
                                setAttributeNullableShort(amd.getId(), obj.getNullableShort(amd.getShortName()));
                            } else {
                                setAttributeShort(amd.getId(), obj.getShort(amd.getShortName()));
                            }
                            break;
                        case DataType.INT:
                            if (amd.isNullable()) {
                                setAttributeNullableInt(amd.getId(), obj.getNullableInt(amd.getShortName()));
                            } else {
                                setAttributeInt(amd.getId(), obj.getInt(amd.getShortName()));
                            }
                            break;
                        case DataType.LONG:
                            if (amd.isNullable()) {
                                setAttributeNullableLong(amd.getId(), obj.getNullableLong(amd.getShortName()));
                            } else {
                                setAttributeLong(amd.getId(), obj.getLong(amd.getShortName()));
                            }
                            break;
                        case DataType.INTEGER:
                            if (amd.isNullable()) {
                                setAttributeNullableInteger(amd.getId(), obj.getNullableInteger(amd.getShortName()));
                            } else {
                                setAttributeInteger(amd.getId(), obj.getInteger(amd.getShortName()));
                            }
                            break;
                        case DataType.DECIMAL:
                            if (amd.isNullable()) {
                                setAttributeNullableDecimal(amd.getId(), obj.getNullableDecimal(amd.getShortName()));
                            } else {
                                setAttributeDecimal(amd.getId(), obj.getDecimal(amd.getShortName()));
                            }
                            break;
                        case DataType.FLOAT:
                            if (amd.isNullable()) {
                                setAttributeNullableFloat(amd.getId(), obj.getNullableFloat(amd.getShortName()));
                            } else {
                                setAttributeFloat(amd.getId(), obj.getFloat(amd.getShortName()));
                            }
                            break;
                        case DataType.DOUBLE:
                            if (amd.isNullable()) {
                                setAttributeNullableDouble(amd.getId(), obj.getNullableDouble(amd.getShortName()));
                            } else {
                                setAttributeDouble(amd.getId(), obj.getDouble(amd.getShortName()));
                            }
                            break;
                        case DataType.DATE:
                            if (amd.isNullable()) {
                                setAttributeNullableDate(amd.getId(), obj.getNullableDate(amd.getShortName()));
                            } else {
                                setAttributeDate(amd.getId(), obj.getDate(amd.getShortName()));
                            }
                            break;
                        case DataType.TIME:
                            if (amd.isNullable()) {
                                setAttributeNullableTime(amd.getId(), obj.getNullableTime(amd.getShortName()));
                            } else {
                                setAttributeTime(amd.getId(), obj.getTime(amd.getShortName()));
                            }
                            break;
                        case DataType.DATE_TIME:
                            if (amd.isNullable()) {
                                setAttributeNullableDateTime(amd.getId(), obj.getNullableDateTime(amd.getShortName()));
                            } else {
                                setAttributeDateTime(amd.getId(), obj.getDateTime(amd.getShortName()));
                            }
                            break;
                        // OBJECT and LIST values are passed on exactly as JsonObject.get returns
                        // them, leaving any conversion to setAttributeJson.
                        case DataType.OBJECT:
                        case DataType.LIST:
                            setAttributeJson(amd.getId(), obj.get(amd.getShortName()));
                            break;
                        case DataType.BIG_BINARY:
                        case DataType.BIG_STRING:
                            // big attributes are not read from JSON.
                            break;
                        // Any code outside the listed cases stops the whole read with
                        // PersistenceException; setters already called for earlier attributes in
                        // the list stay applied and the "_op" flags are not read.
                        default:
                            throw new PersistenceException("Unsupported type to read JSON.");
                    }
                }
            }
        }

        // Read back the operation type if included.
        if (obj.containsKey("_op")) {
            // Each flag is assigned rather than combined, so an "_op" of 'U' leaves _isNew false,
            // _isDirty true and _isDeleted false whatever they held before; any character other
            // than 'C', 'U' or 'D' clears all three.
            char op = obj.getChar("_op");
            _isNew = op == 'C';
            _isDirty = op == 'U';
            _isDeleted = op == 'D';
        }
    }

    protected void writeJsonAssociation(JsonObject obj, AttributeMetaData amd, boolean includeBigAttribute)
    {
    }

    /**
     * Writes with big attributes included; callers that want them left out, as the "old" snapshot
     * below does, call the two-argument form with false.
     */
    public void writeJson(JsonObject obj)
    {
        writeJson(obj, true);
    }

    /**
     * Fills obj with every non-association attribute under its short name, in metadata order, then
     * may add an "old" entry and a "?" type name. Nothing is cleared from obj first, so an
     * existing key changes only when an attribute shares its name.
     */
    public void writeJson(JsonObject obj, boolean includeBigAttribute)
    {
        ClassMetaData classMD = getClassDelegate().getClassMetaData();
        List<AttributeMetaData> attrList = classMD.getAttributes();
        int n = attrList.size();
        for (int i = 0; i < n; i++) {
            AttributeMetaData amd = attrList.get(i);
            // Association attributes write nothing in this method, so the output carries only the
            // object's own values.
            if (!amd.getIsAssociation()) {
                // Nullable attributes are written through the nullable getter, so a missing value
                // reaches obj.put as null rather than as a primitive default.
                switch(amd.getDataType().getCode()) {
                    case DataType.BOOLEAN:
                        if (amd.isNullable()) {
                            obj.put(amd.getShortName(), getAttributeNullableBoolean(amd.getId()));
                        } else {
                            obj.put(amd.getShortName(), getAttributeBoolean(amd.getId()));
                        }
                        break;
                    case DataType.STRING:
                        if (amd.isNullable()) {
                            obj.put(amd.getShortName(), getAttributeNullableString(amd.getId()));
                        } else {
                            // The non-nullable string branch uses setString; every other branch
                            // uses put.
                            obj.setString(amd.getShortName(), getAttributeString(amd.getId()));
                        }
                        break;
                    case DataType.BINARY:
                        if (amd.isNullable()) {
                            obj.put(amd.getShortName(), getAttributeNullableBinary(amd.getId()));
                        } else {
                            obj.put(amd.getShortName(), getAttributeBinary(amd.getId()));
                        }
                        break;
                    case DataType.CHAR:
                        if (amd.isNullable()) {
                            obj.put(amd.getShortName(), getAttributeNullableChar(amd.getId()));
                        } else {
                            obj.put(amd.getShortName(), getAttributeChar(amd.getId()));
                        }
                        break;
                    case DataType.BYTE:
                        if (amd.isNullable()) {
                            obj.put(amd.getShortName(), getAttributeNullableByte(amd.getId()));
                        } else {
                            obj.put(amd.getShortName(), getAttributeByte(amd.getId()));
                        }
                        break;
                    case DataType.SHORT:
                        if (amd.isNullable()) {
                            obj.put(amd.getShortName(), getAttributeNullableShort(amd.getId()));
                        } else {
                            obj.put(amd.getShortName(), getAttributeShort(amd.getId()));
                        }
                        break;
                    case DataType.INT:
                        if (amd.isNullable()) {
                            obj.put(amd.getShortName(), getAttributeNullableInt(amd.getId()));
                        } else {
                            obj.put(amd.getShortName(), getAttributeInt(amd.getId()));
                        }
                        break;
                    case DataType.LONG:
                        if (amd.isNullable()) {
                            obj.put(amd.getShortName(), getAttributeNullableLong(amd.getId()));
                        } else {
                            obj.put(amd.getShortName(), getAttributeLong(amd.getId()));
                        }
                        break;
                    case DataType.INTEGER:
                        if (amd.isNullable()) {
                            obj.put(amd.getShortName(), getAttributeNullableInteger(amd.getId()));
                        } else {
                            obj.put(amd.getShortName(), getAttributeInteger(amd.getId()));
                        }
                        break;
                    case DataType.DECIMAL:
                        if (amd.isNullable()) {
                            obj.put(amd.getShortName(), getAttributeNullableDecimal(amd.getId()));
                        } else {
                            obj.put(amd.getShortName(), getAttributeDecimal(amd.getId()));
                        }
                        break;
                    case DataType.FLOAT:
                        if (amd.isNullable()) {
                            obj.put(amd.getShortName(), getAttributeNullableFloat(amd.getId()));
                        } else {
                            obj.put(amd.getShortName(), getAttributeFloat(amd.getId()));
                        }
                        break;
                    case DataType.DOUBLE:
                        if (amd.isNullable()) {
                            obj.put(amd.getShortName(), getAttributeNullableDouble(amd.getId()));
                        } else {
                            obj.put(amd.getShortName(), getAttributeDouble(amd.getId()));
                        }
                        break;
                    case DataType.DATE:
                        if (amd.isNullable()) {
                            obj.put(amd.getShortName(), getAttributeNullableDate(amd.getId()));
                        } else {
                            obj.put(amd.getShortName(), getAttributeDate(amd.getId()));
                        }
                        break;
                    case DataType.TIME:
                        if (amd.isNullable()) {
                            obj.put(amd.getShortName(), getAttributeNullableTime(amd.getId()));
                        } else {
                            obj.put(amd.getShortName(), getAttributeTime(amd.getId()));
                        }
                        break;
                    case DataType.DATE_TIME:
                        if (amd.isNullable()) {
                            obj.put(amd.getShortName(), getAttributeNullableDateTime(amd.getId()));
                        } else {
                            obj.put(amd.getShortName(), getAttributeDateTime(amd.getId()));
                        }
                        break;
                    case DataType.OBJECT:
                    case DataType.LIST:
                        // The value from getAttributeJson is put unchanged, the counterpart of
                        // readJson handing obj.get straight to setAttributeJson.
                        Object object = getAttributeJson(amd.getId());
                        obj.put(amd.getShortName(), object);
                        break;
                    case DataType.BIG_BINARY:
                    case DataType.BIG_STRING:
                        // When includeBigAttribute is false the key is left out entirely rather
                        // than written as null.
                        if (includeBigAttribute) {
                            obj.put(amd.getShortName(), amd.getValue(this));
                        }
                        break;
                    default:
                        // An unknown code aborts with PersistenceException after earlier
                        // attributes have already been put, leaving obj partly filled.
                        throw new PersistenceException("unsupported type to write JSON.");
                }
            }
        }

        // Write the original value for properties with useOldValue=true.
        if ((this instanceof AbstractEntity) && (classMD.getUseOldValue())) {
            // The "old" entry is written only when an original state exists and the entity reports
            // isPending, so with useOldValue set but no pending change, nothing extra appears.
            AbstractEntity entity = ((AbstractEntity) this).i_getOriginalState();
            if (entity != null && ((AbstractEntity) this).isPending()) {
                JsonObject old = new JsonObject();
                // The original is written with includeBigAttribute false, so "old" never holds big
                // binary or big string values; it is a fresh JsonObject nested under its own key.
                entity.writeJson(old, false);
                obj.put("old", old);
            }
        }

        // Must add entity type in superclass
        if (classMD.getSuperClassDefined()) {
            // When the metadata says a superclass is defined, "?" holds the database delegate's
            // package prefix, a dot and the class name; for example, a prefix "app" and name
            // "Order" give "app.Order".
            obj.put("?", 
                    getClassDelegate().getDatabaseDelegate().getPackagePrefix() + "." + classMD.getName());
        }
    }

    /**
     * Always passes true for loading; the two-argument overload throws at this level, so the flag
     * matters only to an override.
     */
    public Object getAttributeObject(int id)
    {
        return getAttributeObject(id, true);
    }

    // By default, loadFromDBIfInvalid is ignored.
    protected Object getAttributeObject(int id, boolean loadFromDBIfInvalid)
    {
        // Throws for every id, so getAttributeValue on an OBJECT or LIST attribute fails here
        // unless this overload is overridden.
        throw new NoSuchAttributeException();
    }

    /**
     * Target of cascaded association loading in readJson; it throws for every id here, so a
     * cascaded association present in the JSON ends the read with NoSuchAttributeException unless
     * overridden.
     */
    public void setAttributeObject(int id, Object value)
    {
        throw new NoSuchAttributeException();
    }

    /**
     * Returns the attribute boxed as an Object, choosing nullable or non-nullable getters by the
     * data type's own nullable flag. Primitive results are wrapped, so an int 5 comes back as
     * Integer 5; OBJECT and LIST go through getAttributeObject with loading allowed, and the big
     * types return their BigBinary or BigString holder.
     */
    public Object getAttributeValue(AttributeMetaData amd)
    {
        Object value = null;
        DataType type = amd.getDataType();
        switch(type.getCode()) {
            case DataType.BOOLEAN:
                // new Boolean allocates a fresh wrapper for the non-nullable value, as the SHORT,
                // INT, LONG, FLOAT and DOUBLE cases do; only the BYTE case uses the valueOf
                // factory.
                value = type.getNullable() ? getAttributeNullableBoolean(amd.getId()) : (Object) (new Boolean(getAttributeBoolean(amd.getId())));
                break;
            case DataType.STRING:
                value = type.getNullable() ? getAttributeNullableString(amd.getId()) : getAttributeString(amd.getId());
                break;
            case DataType.BINARY:
                value = type.getNullable() ? getAttributeNullableBinary(amd.getId()) : getAttributeBinary(amd.getId());
                break;
            case DataType.CHAR:
                value = type.getNullable() ? getAttributeNullableChar(amd.getId()) : (Object) (new Character(getAttributeChar(amd.getId())));
                break;
            case DataType.BYTE:
                value = type.getNullable() ? getAttributeNullableByte(amd.getId()) : (Object) (Byte.valueOf(getAttributeByte(amd.getId())));
                break;
            case DataType.SHORT:
                value = type.getNullable() ? getAttributeNullableShort(amd.getId()) : (Object) (new Short(getAttributeShort(amd.getId())));
                break;
            case DataType.INT:
                value = type.getNullable() ? getAttributeNullableInt(amd.getId()) : (Object) (new Integer(getAttributeInt(amd.getId())));
                break;
            case DataType.LONG:
                value = type.getNullable() ? getAttributeNullableLong(amd.getId()) : (Object) (new Long(getAttributeLong(amd.getId())));
                break;
            case DataType.INTEGER:
                value = type.getNullable() ? getAttributeNullableInteger(amd.getId()) : getAttributeInteger(amd.getId());
                break;
            case DataType.DECIMAL:
                value = type.getNullable() ? getAttributeNullableDecimal(amd.getId()) : getAttributeDecimal(amd.getId());
                break;
            case DataType.FLOAT:
                value = type.getNullable() ? getAttributeNullableFloat(amd.getId()) : (Object) (new Float(getAttributeFloat(amd.getId())));
                break;
            case DataType.DOUBLE:
                value = type.getNullable() ? getAttributeNullableDouble(amd.getId()) : (Object) (new Double(getAttributeDouble(amd.getId())));
                break;
            case DataType.DATE:
                value = type.getNullable() ? getAttributeNullableDate(amd.getId()) : getAttributeDate(amd.getId());
                break;
            case DataType.TIME:
                value = type.getNullable() ? getAttributeNullableTime(amd.getId()) : getAttributeTime(amd.getId());
                break;
            case DataType.DATE_TIME:
                value = type.getNullable() ? getAttributeNullableDateTime(amd.getId()) : getAttributeDateTime(amd.getId());
                break;
            case DataType.OBJECT:
            case DataType.LIST:
                // Uses getAttributeObject rather than getAttributeJson, through the one-argument
                // form that passes loadFromDBIfInvalid as true.
                value = getAttributeObject(amd.getId());
                break;
            case DataType.BIG_BINARY:
                value = getAttributeNullableBigBinary(amd.getId());
                break;
            case DataType.BIG_STRING:
                value = getAttributeNullableBigString(amd.getId());
                break;
            default:
                // Reached for codes with no case; unlike the other dispatchers, it throws without
                // a message.
                throw new PersistenceException();
        }

        return value;
    }

    /**
     * Stores value through the typed setter for the attribute's code, casting to the expected
     * class; a value of another class throws ClassCastException, and for non-nullable primitive
     * codes a null value throws NullPointerException on unboxing. BIG_BINARY and BIG_STRING always
     * use their nullable setters, and any code without a case, OBJECT and LIST among them, ends in
     * PersistenceException.
     */
    public void setAttributeValue(AttributeMetaData amd, Object value)
    {
        DataType type = amd.getDataType();
        switch(type.getCode()) {
            case DataType.BOOLEAN:
                if (type.getNullable()) {
                    setAttributeNullableBoolean(amd.getId(), (Boolean) value);
                } else {
                    setAttributeBoolean(amd.getId(), ((Boolean) value).booleanValue());
                }
                break;
            case DataType.STRING:
                if (type.getNullable()) {
                    setAttributeNullableString(amd.getId(), (String) value);
                } else {
                    setAttributeString(amd.getId(), (String) value);
                }
                break;
            case DataType.BINARY:
                if (type.getNullable()) {
                    setAttributeNullableBinary(amd.getId(), (byte[]) value);
                } else {
                    setAttributeBinary(amd.getId(), (byte[]) value);
                }
                break;
            case DataType.CHAR:
                if (type.getNullable()) {
                    setAttributeNullableChar(amd.getId(), (Character) value);
                } else {
                    setAttributeChar(amd.getId(), ((Character) value).charValue());
                }
                break;
            case DataType.BYTE:
                if (type.getNullable()) {
                    setAttributeNullableByte(amd.getId(), (Byte) value);
                } else {
                    setAttributeByte(amd.getId(), ((Byte) value).byteValue());
                }
                break;
            case DataType.SHORT:
                if (type.getNullable()) {
                    setAttributeNullableShort(amd.getId(), (Short) value);
                } else {
                    // SHORT, INT and LONG accept any Number and narrow it; for example, an Integer
                    // 70000 passed for a SHORT stores 4464, which is 70000 minus 65536. BYTE,
                    // FLOAT and DOUBLE require their exact wrapper class.
                    setAttributeShort(amd.getId(), ((Number) value).shortValue());
                }
                break;
            case DataType.INT:
                if (type.getNullable()) {
                    setAttributeNullableInt(amd.getId(), (Integer) value);
                } else {
                    setAttributeInt(amd.getId(), ((Number) value).intValue());
                }
                break;
            case DataType.LONG:
                if (type.getNullable()) {
                    setAttributeNullableLong(amd.getId(), (Long) value);
                } else {
                    setAttributeLong(amd.getId(), ((Number) value).longValue());
                }
                break;
            case DataType.INTEGER:
                if (type.getNullable()) {
                    // BigInteger, BigDecimal, Date, Time and Timestamp values pass through uncast
                    // beyond their class for both nullable and non-nullable attributes; only the
                    // setter called differs.
                    setAttributeNullableInteger(amd.getId(), (BigInteger) value);
                } else {
                    setAttributeInteger(amd.getId(), (BigInteger) value);
                }
                break;
            case DataType.DECIMAL:
                if (type.getNullable()) {
                    setAttributeNullableDecimal(amd.getId(), (BigDecimal) value);
                } else {
                    setAttributeDecimal(amd.getId(), (BigDecimal) value);
                }
                break;
            case DataType.FLOAT:
                if (type.getNullable()) {
                    setAttributeNullableFloat(amd.getId(), (Float) value);
                } else {
                    setAttributeFloat(amd.getId(), ((Float) value).floatValue());
                }
                break;
            case DataType.DOUBLE:
                if (type.getNullable()) {
                    setAttributeNullableDouble(amd.getId(), (Double) value);
                } else {
                    setAttributeDouble(amd.getId(), ((Double) value).doubleValue());
                }
                break;
            case DataType.DATE:
                if (type.getNullable()) {
                    setAttributeNullableDate(amd.getId(), (Date) value);
                } else {
                    setAttributeDate(amd.getId(), (Date) value);
                }
                break;
            case DataType.TIME:
                if (type.getNullable()) {
                    setAttributeNullableTime(amd.getId(), (Time) value);
                } else {
                    setAttributeTime(amd.getId(), (Time) value);
                }
                break;
            case DataType.DATE_TIME:
                if (type.getNullable()) {
                    setAttributeNullableDateTime(amd.getId(), (Timestamp) value);
                } else {
                    setAttributeDateTime(amd.getId(), (Timestamp) value);
                }
                break;
            case DataType.BIG_BINARY:
                setAttributeNullableBigBinary(amd.getId(), (BigBinary) value);
                break;
            case DataType.BIG_STRING:
                setAttributeNullableBigString(amd.getId(), (BigString) value);
                break;
            default:
                throw new PersistenceException("unsupported type to get attribute value.");

        }
    }

    /**
     * Parses string into the attribute's type with the utility class for that type and stores it
     * with the matching setter, nullable or not according to the data type's flag. Binary text is
     * read as Base64.
     */
    public void setAttributeValueUsingString(AttributeMetaData amd, String string)
    {
        DataType type = amd.getDataType();
        switch(type.getCode()) {
            case DataType.BOOLEAN:
                if (type.getNullable()) {
                    // Each code uses the getNullable helper for nullable types and the plain one
                    // otherwise; what a null or malformed string produces is decided by that
                    // helper.
                    setAttributeNullableBoolean(amd.getId(), BooleanUtil.getNullableBoolean(string));
                } else {
                    setAttributeBoolean(amd.getId(), BooleanUtil.getBoolean(string));
                }
                break;
            case DataType.STRING:
                if (type.getNullable()) {
                    setAttributeNullableString(amd.getId(), string);
                } else {
                    setAttributeString(amd.getId(), string);
                }
                break;
            case DataType.BINARY:
                if (type.getNullable()) {
                    setAttributeNullableBinary(amd.getId(), BinaryUtil.getNullableBinaryBase64(string));
                } else {
                    setAttributeBinary(amd.getId(), BinaryUtil.getBinaryBase64(string));
                }
                break;
            case DataType.CHAR:
                if (type.getNullable()) {
                    setAttributeNullableChar(amd.getId(), StringUtil.getNullableChar(string));
                } else {
                    setAttributeChar(amd.getId(), StringUtil.getChar(string));
                }
                break;
            case DataType.BYTE:
                if (type.getNullable()) {
                    setAttributeNullableByte(amd.getId(), NumberUtil.getNullableByte(string));
                } else {
                    setAttributeByte(amd.getId(), NumberUtil.getByte(string));
                }
                break;
            case DataType.SHORT:
                if (type.getNullable()) {
                    setAttributeNullableShort(amd.getId(), NumberUtil.getNullableShort(string));
                } else {
                    setAttributeShort(amd.getId(), NumberUtil.getShort(string));
                }
                break;
            case DataType.INT:
                if (type.getNullable()) {
                    setAttributeNullableInt(amd.getId(), NumberUtil.getNullableInt(string));
                } else {
                    setAttributeInt(amd.getId(), NumberUtil.getInt(string));
                }
                break;
            case DataType.LONG:
                if (type.getNullable()) {
                    setAttributeNullableLong(amd.getId(), NumberUtil.getNullableLong(string));
                } else {
                    setAttributeLong(amd.getId(), NumberUtil.getLong(string));
                }
                break;
            case DataType.INTEGER:
                if (type.getNullable()) {
                    setAttributeNullableInteger(amd.getId(), NumberUtil.getNullableInteger(string));
                } else {
                    setAttributeInteger(amd.getId(), NumberUtil.getInteger(string));
                }
                break;
            case DataType.DECIMAL:
                if (type.getNullable()) {
                    setAttributeNullableDecimal(amd.getId(), NumberUtil.getNullableDecimal(string));
                } else {
                    setAttributeDecimal(amd.getId(), NumberUtil.getDecimal(string));
                }
                break;
            case DataType.FLOAT:
                if (type.getNullable()) {
                    setAttributeNullableFloat(amd.getId(), NumberUtil.getNullableFloat(string));
                } else {
                    setAttributeFloat(amd.getId(), NumberUtil.getFloat(string));
                }
                break;
            case DataType.DOUBLE:
                if (type.getNullable()) {
                    setAttributeNullableDouble(amd.getId(), NumberUtil.getNullableDouble(string));
                } else {
                    setAttributeDouble(amd.getId(), NumberUtil.getDouble(string));
                }
                break;
            case DataType.DATE:
                if (type.getNullable()) {
                    setAttributeNullableDate(amd.getId(), DateUtil.getNullableDate(string));
                } else {
                    setAttributeDate(amd.getId(), DateUtil.getDate(string));
                }
                break;
            case DataType.TIME:
                if (type.getNullable()) {
                    setAttributeNullableTime(amd.getId(), TimeUtil.getNullableTime(string));
                } else {
                    setAttributeTime(amd.getId(), TimeUtil.getTime(string));
                }
                break;
            case DataType.DATE_TIME:
                if (type.getNullable()) {
                    setAttributeNullableDateTime(amd.getId(), DateTimeUtil.getNullableDateTime(string));
                } else {
                    setAttributeDateTime(amd.getId(), DateTimeUtil.getDateTime(string));
                }
                break;
            default:
                // Covers every code the switch does not list, including OBJECT, LIST and the big
                // types, so unlike setAttributeValue this method never throws PersistenceException
                // itself; setAttributeJson still throws at this level.
                setAttributeJson(amd.getId(), JsonReader.parse(string));
                break;
        }
    }

    /**
     * Renders the attribute as text, the reverse of setAttributeValueUsingString: numbers and
     * booleans via their toString, binary as Base64, and dates and times through DateUtil,
     * TimeUtil and DateTimeUtil. A nullable INT with no value returns null, while a non-nullable
     * int 0 returns "0". Other codes fall to getAttributeJson and its toString.
     */
    public String getAttributeValueToString(AttributeMetaData amd)
    {
        String value = null;
        DataType type = amd.getDataType();
        switch(type.getCode()) {
            case DataType.BOOLEAN:
                if (type.getNullable()) {
                    Boolean val = getAttributeNullableBoolean(amd.getId());
                    value = val == null ? null : val.toString();
                } else {
                    value = Boolean.toString(getAttributeBoolean(amd.getId()));
                }
                break;
            case DataType.STRING:
                value = type.getNullable() ? getAttributeNullableString(amd.getId()) : getAttributeString(amd.getId());
                break;
            case DataType.BINARY:
                // Both binary branches encode with BinaryUtil.toStringBase64 without a null check
                // here, so that helper decides what a null nullable array becomes.
                value =
                    type.getNullable() ? BinaryUtil.toStringBase64(getAttributeNullableBinary(amd.getId())) : BinaryUtil
                        .toStringBase64(getAttributeBinary(amd.getId()));
                break;
            case DataType.CHAR:
                if (type.getNullable()) {
                    Character ch = getAttributeNullableChar(amd.getId());
                    value = ch == null ? null : ch.toString();
                } else {
                    value = Character.toString(getAttributeChar(amd.getId()));
                }
                break;
            case DataType.BYTE:
                if (type.getNullable()) {
                    Byte b = getAttributeNullableByte(amd.getId());
                    value = b == null ? null : b.toString();
                } else {
                    value = Byte.toString(getAttributeByte(amd.getId()));
                }
                break;
            case DataType.SHORT:
                if (type.getNullable()) {
                    Short s = getAttributeNullableShort(amd.getId());
                    value = s == null ? null : s.toString();
                } else {
                    value = Short.toString(getAttributeShort(amd.getId()));
                }
                break;
            case DataType.INT:
                if (type.getNullable()) {
                    Integer i = getAttributeNullableInt(amd.getId());
                    value = i == null ? null : i.toString();
                } else {
                    value = Integer.toString(getAttributeInt(amd.getId()));
                }
                break;
            case DataType.LONG:
                if (type.getNullable()) {
                    Long l = getAttributeNullableLong(amd.getId());
                    value = l == null ? null : l.toString();
                } else {
                    value = Long.toString(getAttributeLong(amd.getId()));
                }
                break;
            case DataType.INTEGER:
                if (type.getNullable()) {
                    BigInteger bi = getAttributeNullableInteger(amd.getId());
                    value = bi == null ? null : bi.toString();
                } else {
                    // Non-nullable BigInteger and BigDecimal results are converted without a null
                    // check, so those getters must return a value.
                    value = getAttributeInteger(amd.getId()).toString();
                }
                break;
            case DataType.DECIMAL:
                if (type.getNullable()) {
                    BigDecimal decimal = getAttributeNullableDecimal(amd.getId());
                    value = decimal == null ? null : decimal.toString();
                } else {
                    value = getAttributeDecimal(amd.getId()).toString();
                }
                break;
            case DataType.FLOAT:
                if (type.getNullable()) {
                    Float f = getAttributeNullableFloat(amd.getId());
                    value = f == null ? null : f.toString();
                } else {
                    value = Float.toString(getAttributeFloat(amd.getId()));
                }
                break;
            case DataType.DOUBLE:
                if (type.getNullable()) {
                    Double d = getAttributeNullableDouble(amd.getId());
                    value = d == null ? null : d.toString();
                } else {
                    value = Double.toString(getAttributeDouble(amd.getId()));
                }
                break;
            case DataType.DATE:
                if (type.getNullable()) {
                    Date date = getAttributeNullableDate(amd.getId());
                    value = date == null ? null : DateUtil.toString(date);
                } else {
                    value = DateUtil.toString(getAttributeDate(amd.getId()));
                }
                break;
            case DataType.TIME:
                if (type.getNullable()) {
                    Time t = getAttributeNullableTime(amd.getId());
                    value = t == null ? null : TimeUtil.toString(t);
                } else {
                    value = TimeUtil.toString(getAttributeTime(amd.getId()));
                }
                break;
            case DataType.DATE_TIME:
                if (type.getNullable()) {
                    Timestamp ts = getAttributeNullableDateTime(amd.getId());
                    value = ts == null ? null : DateTimeUtil.toString(ts);
                } else {
                    value = DateTimeUtil.toString(getAttributeDateTime(amd.getId()));
                }
                break;
            default:
                {
                    // The default branch covers OBJECT, LIST, the big types and any unknown code,
                    // using the JSON value's own toString and returning null for a null value.
                    Object obj = getAttributeJson(amd.getId());
                    value = obj == null ? null : obj.toString();
                }
                break;
        }
        return value;
    }

    /**
     * Converts the metadata's default-value string to the attribute's Java type, returning null
     * when no default is set. Scalar codes are parsed directly; LIST defaults are parsed as JSON
     * and turned into the plain or nullable list class for the item type. A default on any other
     * code, or on a list whose item code has no case, ends at NoSuchAttributeException.
     */
    public Object getDefaultValue(AttributeMetaData amd)
    {
        String sValue = amd.getDefaultValue();
        if (sValue != null) {
            switch(amd.getDataType().getCode()) {
                case DataType.BOOLEAN:
                    // Boolean.valueOf yields true only for "true" in any letter case; any other
                    // text gives false rather than an error.
                    return Boolean.valueOf(sValue);
                case DataType.STRING:
                    return sValue;
                case DataType.BINARY:
                    return BinaryUtil.getBinaryBase64(sValue);
                case DataType.CHAR:
                    // Only the first character is kept, so "xy" gives 'x'; the default string must
                    // hold at least one character.
                    return sValue.charAt(0);
                case DataType.BYTE:
                    // BYTE is parsed with Byte.valueOf instead of NumberUtil, so text that is not
                    // a decimal byte throws NumberFormatException.
                    return Byte.valueOf(sValue);
                case DataType.SHORT:
                    return NumberUtil.getShort(sValue);
                case DataType.INT:
                    return NumberUtil.getInt(sValue);
                case DataType.LONG:
                    return NumberUtil.getLong(sValue);
                case DataType.INTEGER:
                    return NumberUtil.getInteger(sValue);
                case DataType.DECIMAL:
                    return NumberUtil.getDecimal(sValue);
                case DataType.FLOAT:
                    return NumberUtil.getFloat(sValue);
                case DataType.DOUBLE:
                    return NumberUtil.getDouble(sValue);
                case DataType.DATE:
                    return DateUtil.getDate(sValue);
                case DataType.TIME:
                    return TimeUtil.getTime(sValue);
                case DataType.DATE_TIME:
                    return DateTimeUtil.getDateTime(sValue);
                case DataType.LIST:
                    // list default values are JSON arrays of the item type
                    Object array = JsonReader.parse(sValue);
                    // The item type comes from the list's data type, and its own nullable flag,
                    // not the attribute's, picks between the Nullable list class and the plain
                    // one.
                    DataType itemDT = amd.getDataType().getItemType();
                    switch(itemDT.getCode()) {

                        case DataType.BOOLEAN:
                            return itemDT.getNullable() ? NullableBooleanList.fromJSON(array) : BooleanList
                                .fromJSON(array);
                        case DataType.STRING:
                            return itemDT.getNullable() ? NullableStringList.fromJSON(array) : StringList.fromJSON(array);
                        case DataType.BINARY:
                            return itemDT.getNullable() ? NullableBinaryList.fromJSON(array) : BinaryList.fromJSON(array);
                        case DataType.CHAR:
                            return itemDT.getNullable() ? NullableCharList.fromJSON(array) : CharList.fromJSON(array);
                        case DataType.BYTE:
                            return itemDT.getNullable() ? NullableByteList.fromJSON(array) : ByteList.fromJSON(array);
                        case DataType.SHORT:
                            return itemDT.getNullable() ? NullableShortList.fromJSON(array) : ShortList.fromJSON(array);
                        case DataType.INT:
                            return itemDT.getNullable() ? NullableIntList.fromJSON(array) : IntList.fromJSON(array);
                        case DataType.LONG:
                            return itemDT.getNullable() ? NullableLongList.fromJSON(array) : LongList.fromJSON(array);
                        case DataType.INTEGER:
                            return itemDT.getNullable() ? NullableIntegerList.fromJSON(array) : IntegerList
                                .fromJSON(array);
                        case DataType.DECIMAL:
                            return itemDT.getNullable() ? NullableDecimalList.fromJSON(array) : DecimalList
                                .fromJSON(array);
                        case DataType.FLOAT:
                            return itemDT.getNullable() ? NullableFloatList.fromJSON(array) : FloatList.fromJSON(array);
                        case DataType.DOUBLE:
                            return itemDT.getNullable() ? NullableDoubleList.fromJSON(array) : DoubleList
                                .fromJSON(array);
                        case DataType.DATE:
                            return itemDT.getNullable() ? NullableDateList.fromJSON(array) : DateList.fromJSON(array);
                        case DataType.TIME:
                            return itemDT.getNullable() ? NullableTimeList.fromJSON(array) : TimeList.fromJSON(array);
                        case DataType.DATE_TIME:
                            return itemDT.getNullable() ? NullableDateTimeList.fromJSON(array) : DateTimeList
                                .fromJSON(array);
                        default:
                            // An item code without a case breaks out of both switches to the
                            // NoSuchAttributeException below.
                            break;
                    }
                    break;

                default:
                    break;

            }
            // Reached only when a default string exists but no conversion matched its code.
            throw new NoSuchAttributeException();
        }

        return null;
    }

    protected Object getDefaultKey(AttributeMetaData amd)
    {
        return null;
    }

    public Object invokeOperation(OperationMetaData operationMetaData, Object[] args)
    {
        // Every operation throws NoSuchOperationException at this level, whatever the metadata or
        // arguments.
        throw new NoSuchOperationException();
    }

    public void copyAll(Object entity)
    {
        // Hands the work to the class delegate with this as the first argument and entity as the
        // second; entity must be an AbstractStructure or the cast throws ClassCastException.
        getClassDelegate().copyAll(this, (AbstractStructure) entity);
    }
}
