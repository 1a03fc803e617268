/*
 * Binds one persistent class's metadata, implementation class and database delegate, and exposes
 * helpers that work through that binding. The full constructor makes the metadata point back to
 * this delegate, then registers the delegate with the database delegate under its name. copyAll
 * moves attribute values between two structures, with one branch per data type. The JSON helpers
 * build entities through the metadata's createInstance and readJson, and serialize them through
 * writeJson. The list variants apply the single-item conversion to each element in order.
 */
package com.sybase.sup.client.persistence;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonObject;
import com.sybase.collections.GenericList;
import com.sybase.persistence.AbstractStructure;
import com.sybase.persistence.ConnectionProfile;
import com.sybase.persistence.PersistenceException;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.AttributeMetaDataList;
import com.sybase.reflection.ClassMetaData;
import com.sybase.reflection.DataType;

import java.util.List;

public class ClassDelegate {
	
	/**
	 * Set only by the full constructor; fromJsonObject refuses to build entities when this is
	 * null.
	 */
	protected ClassMetaData classMetadata;
	/**
	 * Stays null after the no-argument constructor until setDatabaseDelegate is called, and
	 * getConnectionProfile dereferences it without a check.
	 */
	protected DatabaseDelegate dbDelegate;
	
	protected String name;
	protected Class clazz;
	
	/**
	 * Leaves every field null, so a caller must set the database delegate before using
	 * getConnectionProfile.
	 */
	public ClassDelegate() {
		
	}
	
	public ClassDelegate(String n, Class c, ClassMetaData cmd, DatabaseDelegate dd) {
		this.clazz = c;
		this.name = n;
		this.classMetadata = cmd;
		// The back-link is set before registration, so the metadata already resolves to this
		// delegate once the database delegate can see it.
		this.classMetadata.setDelegate(this);
		this.dbDelegate = dd;
		
		// Registration is keyed by n; a null dd fails here with a NullPointerException, after the
		// metadata back-link has already been set.
		dbDelegate.addDelegate(n, this);
	}
	
	public ClassMetaData getClassMetaData() {
		return this.classMetadata;
	}
	
	public Class<?> getImplementationClass() {
		return this.clazz;
	}
	
	public DatabaseDelegate getDatabaseDelegate() {
		return this.dbDelegate;
	}

	/**
	 * Registers this delegate with the new database delegate under the current name; nothing here
	 * removes the entry held by any previous delegate.
	 */
	protected void setDatabaseDelegate(DatabaseDelegate d) {
		this.dbDelegate = d;	
		dbDelegate.addDelegate(this.name, this);
	}
	
	/**
	 * Walks toEntity's attribute list and reads each attribute from fromEntity by the same id, so
	 * both structures must share attribute ids. Each attribute's nullable flag picks the nullable
	 * or plain accessor pair, so a null value passes through only for nullable types.
	 */
	public void copyAll(AbstractStructure toEntity, AbstractStructure fromEntity)
	{	
		AttributeMetaDataList attrMetaDataList = toEntity.getClassMetaData().getAttributes();
		int count = attrMetaDataList.size();
		
		for (int i = 0; i < count; i++)
		{
			AttributeMetaData amd = attrMetaDataList.get(i);
			DataType dataType = amd.getDataType();
			switch (dataType.getCode())
			{
				case DataType.BINARY: // binary
					if (dataType.getNullable()) 
						toEntity.setAttributeNullableBinary(amd.getId(), fromEntity.getAttributeNullableBinary(amd.getId()));
					else
						toEntity.setAttributeBinary(amd.getId(), fromEntity.getAttributeBinary(amd.getId()));
					break;
				case DataType.BOOLEAN: // boolean
					if (dataType.getNullable()) 
						toEntity.setAttributeNullableBoolean(amd.getId(), fromEntity.getAttributeNullableBoolean(amd.getId()));
					else
						toEntity.setAttributeBoolean(amd.getId(), fromEntity.getAttributeBoolean(amd.getId()));
					break;
				case DataType.CHAR: // char
					if (dataType.getNullable()) 
						toEntity.setAttributeNullableChar(amd.getId(), fromEntity.getAttributeNullableChar(amd.getId()));
					else
						toEntity.setAttributeChar(amd.getId(), fromEntity.getAttributeChar(amd.getId()));
					break;
				case DataType.STRING: // string
					if (dataType.getNullable()) 
						toEntity.setAttributeNullableString(amd.getId(), fromEntity.getAttributeNullableString(amd.getId()));
					else
						toEntity.setAttributeString(amd.getId(), fromEntity.getAttributeString(amd.getId()));
					break;
				case DataType.DECIMAL: // decimal
					if (dataType.getNullable()) 
						toEntity.setAttributeNullableDecimal(amd.getId(), fromEntity.getAttributeNullableDecimal(amd.getId()));
					else
						toEntity.setAttributeDecimal(amd.getId(), fromEntity.getAttributeDecimal(amd.getId()));
					break;
				case DataType.BYTE: // byte
					if (dataType.getNullable()) 
						toEntity.setAttributeNullableByte(amd.getId(), fromEntity.getAttributeNullableByte(amd.getId()));
					else
						toEntity.setAttributeByte(amd.getId(), fromEntity.getAttributeByte(amd.getId()));
					break;
				case DataType.SHORT: // short
					if (dataType.getNullable()) 
						toEntity.setAttributeNullableShort(amd.getId(), fromEntity.getAttributeNullableShort(amd.getId()));
					else
						toEntity.setAttributeShort(amd.getId(), fromEntity.getAttributeShort(amd.getId()));
					break;
				case DataType.INTEGER: // integer
					if (dataType.getNullable()) 
						toEntity.setAttributeNullableInteger(amd.getId(), fromEntity.getAttributeNullableInteger(amd.getId()));
					else
						toEntity.setAttributeInteger(amd.getId(), fromEntity.getAttributeInteger(amd.getId()));
					break;
				case DataType.INT: // int
					if (dataType.getNullable()) 
						toEntity.setAttributeNullableInt(amd.getId(), fromEntity.getAttributeNullableInt(amd.getId()));
					else
						toEntity.setAttributeInt(amd.getId(), fromEntity.getAttributeInt(amd.getId()));
					break;
				case DataType.LONG: // long
					if (dataType.getNullable()) 
						toEntity.setAttributeNullableLong(amd.getId(), fromEntity.getAttributeNullableLong(amd.getId()));
					else
						toEntity.setAttributeLong(amd.getId(), fromEntity.getAttributeLong(amd.getId()));
					break;
				case DataType.FLOAT: // float
					if (dataType.getNullable()) 
						toEntity.setAttributeNullableFloat(amd.getId(), fromEntity.getAttributeNullableFloat(amd.getId()));
					else
						toEntity.setAttributeFloat(amd.getId(), fromEntity.getAttributeFloat(amd.getId()));
					break;
				case DataType.DOUBLE: // double
					if (dataType.getNullable()) 
						toEntity.setAttributeNullableDouble(amd.getId(), fromEntity.getAttributeNullableDouble(amd.getId()));
					else
						toEntity.setAttributeDouble(amd.getId(), fromEntity.getAttributeDouble(amd.getId()));
					break;
				case DataType.DATE: // date
					if (dataType.getNullable()) 
						toEntity.setAttributeNullableDate(amd.getId(), fromEntity.getAttributeNullableDate(amd.getId()));
					else
						toEntity.setAttributeDate(amd.getId(), fromEntity.getAttributeDate(amd.getId()));
					break;
				case DataType.TIME: // time
					if (dataType.getNullable()) 
						toEntity.setAttributeNullableTime(amd.getId(), fromEntity.getAttributeNullableTime(amd.getId()));
					else
						toEntity.setAttributeTime(amd.getId(), fromEntity.getAttributeTime(amd.getId()));
					break;
				case DataType.DATE_TIME: // date time
					if (dataType.getNullable()) 
						toEntity.setAttributeNullableDateTime(amd.getId(), fromEntity.getAttributeNullableDateTime(amd.getId()));
					else
						toEntity.setAttributeDateTime(amd.getId(), fromEntity.getAttributeDateTime(amd.getId()));
					break;
				// Association collections are skipped, so only non-association object and list
				// attributes are assigned from the source.
				case DataType.OBJECT:
				case DataType.LIST:
					if (! amd.getIsAssociation()) { // ignore association collections
						toEntity.setAttributeObject(amd.getId(), fromEntity.getAttributeObject(amd.getId()));
					}
					break;
				// Big binary and big string attributes are left untouched on the target; their
				// contents are read and written through the table column by BigData rather than
				// held as attribute values.
				case DataType.BIG_BINARY:
				case DataType.BIG_STRING:
					break;
				// An unknown type code throws mid-loop, and attributes copied before it stay set
				// on toEntity.
				default:
					throw new PersistenceException("copyAll error!");
			}
			
		}
	}

 
	/**
	 * Construct an entity based on JsonObject.
	 * 
	 * @param jsonObject
	 *            the jsonObject to construct the entity.
	 * @return the constructed entity.
	 */
	public AbstractStructure fromJsonObject(JsonObject jsonObject) {

		// A null input yields null rather than an empty entity.
		if (jsonObject == null)
			return null;

		if (getClassMetaData() == null)
			throw new RuntimeException(
					"This class is abstract, and fail to retrieve class meta.");

		// The instance is created with a null argument and then filled entirely by readJson from
		// the given object.
		AbstractStructure entity = getClassMetaData()
				.createInstance(null);
		entity.readJson(jsonObject);
		return entity;

	}

	/**
	 * Get a collection of entities with the given jsonArray.
	 * 
	 * @param jsonArray
	 *            the jsonArray used to construct the entities in the result.
	 * @return the result collection of entities.
	 */
	public GenericList fromJsonArray(JsonArray jsonArray) {
		if (jsonArray == null)
			return null;

		int count = jsonArray.size();
		// Capacity is preset to the array size. Each element is cast to JsonObject, so any other
		// element type throws ClassCastException. A null element becomes a null entry, because
		// fromJsonObject returns null for it.
		GenericList result = new GenericList(count);

		for (int i = 0; i < count; i++) {
			result.add(fromJsonObject((JsonObject) jsonArray.get(i)));
		}
		return result;
	}

	/**
	 * Convert the entity to jsonObject.
	 * 
	 * @param entity
	 *            the entity to be converted.
	 * @return the jsonObject.
	 */
	public JsonObject toJsonObject(AbstractStructure entity) {
		// Defaults to including big attributes; pass false to the two-argument form to leave them
		// out of the output.
		return toJsonObject(entity, true);
	}

	/**
	 * Convert the entity to jsonObject.
	 * 
	 * @param entity
	 *            the entity to be converted.
	 * @param includeBigAttribute
	 *            whether to include big attributes or not.
	 * @return the jsonObject.
	 */
	public JsonObject toJsonObject(AbstractStructure entity,
			boolean includeBigAttribute) {
		if (entity == null)
			return null;

		JsonObject jo = new JsonObject();
		entity.writeJson(jo, includeBigAttribute);
		return jo;
	}

	/**
	 * Convert the entities in a collection to jsonArray.
	 * 
	 * @param list
	 *            the list the entities in which are to be converted.
	 * @return the jsonArray.
	 */
	public JsonArray toJsonArray(List list) {
		return toJsonArray(list, true);
	}

	/**
	 * Convert the entities in a collection to jsonArray.
	 * 
	 * @param list
	 *            the list the entities in which are to be converted.
	 * @param includeBigAttribute
	 *            whether to include big attributes or not.
	 * @return the jsonArray.
	 */
	public JsonArray toJsonArray(List list, boolean includeBigAttribute) {
		if (list == null)
			return null;

		int size = list.size();
		// The output keeps the input order and length. For example, a list of three entities whose
		// second item is null gives a three-element array with null in the middle.
		JsonArray jr = new JsonArray(size);
		for (int i = 0; i < size; i++) {
			// Every element must be an AbstractStructure or null; anything else throws
			// ClassCastException partway through the conversion.
			AbstractStructure entity = (AbstractStructure) list.get(i);
			jr.add(toJsonObject(entity, includeBigAttribute));
		}

		return jr;
	}

	/**
	 * Forwards to the database delegate, so this throws NullPointerException when no database
	 * delegate has been set.
	 */
	public ConnectionProfile getConnectionProfile() {
		return dbDelegate.getConnectionProfile();
	}

}
