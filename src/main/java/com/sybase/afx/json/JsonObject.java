/*
 * A HashMap keyed by member name that stands for one JSON object, whether parsed or built.
 * toString renders it through JsonWriter. Each typed getter looks up the raw stored value and
 * hands it to the matching JsonValue converter, so all conversion rules live in JsonValue. The
 * getters come in two sets, one returning primitives and one returning boxed or reference types,
 * while getArray and getObject cast directly without any conversion.
 */
package com.sybase.afx.json;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashMap;

public class JsonObject extends HashMap
{
	public String toString()
	{
		// The text is whatever JsonWriter.format produces for a map; JsonMessage.toString relies
		// on this to render headers nested inside its own object.
		return JsonWriter.format(this);
	}
	
	public void setString(String key, String value)
	{
		// Stores the string unchanged; the map is raw, so put also accepts any key and value type,
		// which the typed getters then have to convert.
		this.put(key, value);
	}
	
    public JsonArray getArray(String key)
    {
    	// This is a plain cast: a value under the key that is not a JsonArray fails with
    	// ClassCastException, and an absent key yields null.
    	return (JsonArray)this.get(key);
    }
    
    public JsonObject getObject(String name)
    {
        // The same cast rule applies to JsonObject values; JsonReader builds every nested object
        // as a JsonObject, so parsed members pass the cast.
        return (JsonObject)this.get(name);
    }
    
    public String getString(String name)
    {
        // A missing key reaches JsonValue as null, so what an absent member yields for this and
        // every following getter is decided there, not here.
        return JsonValue.getString(this.get(name));
    }
    
    public byte[] getBinary(String name)
    {
        return JsonValue.getBinary(this.get(name));
    }
    
    public boolean getBoolean(String name)
    {
        return JsonValue.getBoolean(this.get(name));
    }
    
    public char getChar(String name)
    {
        return JsonValue.getChar(this.get(name));
    }
    
    public byte getByte(String name)
    {
        return JsonValue.getByte(this.get(name));
    }
    
    public short getShort(String name)
    {
        return JsonValue.getShort(this.get(name));
    }
    
    public int getInt(String name)    
    {
        return JsonValue.getInt(this.get(name));
    }    
    
    public long getLong(String name)    
    {
        return JsonValue.getLong(this.get(name));
    }        
    
    public float getFloat(String name)    
    {
        return JsonValue.getFloat(this.get(name));
    }       
    
    public double getDouble(String name)    
    {
        return JsonValue.getDouble(this.get(name));
    }    
    
    public BigDecimal getDecimal(String name)
    {
        return JsonValue.getDecimal(this.get(name));
    }
    
    public BigInteger getInteger(String name)
    {
        return JsonValue.getInteger(this.get(name));
    }
    
    /**
     * These date and time getters return the java.sql types, converted from the stored value by
     * JsonValue.
     */
    public Date getDate(String name)
    {
        return JsonValue.getDate(this.get(name));
    }
    
    public Time getTime(String name)
    {
        return JsonValue.getTime(this.get(name));
    }    
    
    public Timestamp getDateTime(String name)
    {
        return JsonValue.getDateTime(this.get(name));
    }    
    
    /**
     * The nullable getters mirror the primitive ones above but call the matching
     * JsonValue.getNullable method and return boxed or reference types. This lets a caller tell an
     * absent or JSON null member apart wherever that method returns null.
     */
    public String getNullableString(String name)    
    {
        return JsonValue.getNullableString(this.get(name));
    }    
    
    public byte [] getNullableBinary(String name)
    {
        return JsonValue.getNullableBinary(this.get(name));
    }
    
    public Boolean getNullableBoolean(String name)
    {
        return JsonValue.getNullableBoolean(this.get(name));
    }
    
    public Character getNullableChar(String name)
    {
        return JsonValue.getNullableChar(this.get(name));
    }
    
    public Byte getNullableByte(String name)
    {
        return JsonValue.getNullableByte(this.get(name));
    }
    
    public Short getNullableShort(String name)
    {
        return JsonValue.getNullableShort(this.get(name));
    }
    
    public Integer getNullableInt(String name)
    {
        return JsonValue.getNullableInt(this.get(name));
    }
    
    public Long getNullableLong(String name)
    {
        return JsonValue.getNullableLong(this.get(name));
    }      
    
    public Float getNullableFloat(String name)
    {
        return JsonValue.getNullableFloat(this.get(name));
    }   
    
    public Double getNullableDouble(String name)
    {
        return JsonValue.getNullableDouble(this.get(name));
    }        
    
    public BigDecimal getNullableDecimal(String name)
    {
        return JsonValue.getNullableDecimal(this.get(name));
    }    
    
    public BigInteger getNullableInteger(String name)
    {
        return JsonValue.getNullableInteger(this.get(name));
    }    
    
    public Date getNullableDate(String name)
    {
        return JsonValue.getNullableDate(this.get(name));
    }    
    
    public Time getNullableTime(String name)
    {
        return JsonValue.getNullableTime(this.get(name));
    }        
    
    public Timestamp getNullableDateTime(String name)
    {
        return JsonValue.getNullableDateTime(this.get(name));
    }        
}
