/*
 * Holds the metadata for one model class: its attributes, operations and name-keyed lookup maps, a
 * delegate that supplies the implementation class, and observers for change events. Setup code
 * fills the lists through the protected add...WithParams helpers, then copies them into the maps
 * with initAttributeMapFromAttributes and initOperationMapFromOperations. Those helpers read the
 * fields directly, so the lists and maps must be set first. Lookups use the maps, and getAttribute
 * falls back to scanning the list. Data-changed observers are grouped per element id or under
 * AnyModelElementID, and data-set observers form one separate group.
 */
package com.sybase.reflection;

import com.sybase.persistence.AbstractStructure;
import com.sybase.persistence.PersistenceException;
import com.sybase.sup.client.persistence.ClassDelegate;
import com.sybase.sup.client.persistence.Model;
import com.sybase.sup.client.persistence.ReflectionHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ClassMetaData extends MemberMetaData {

	/**
	 * Sentinel key: observers registered under it receive every data-changed notification of this
	 * class, whatever ids changed. As a plain Object it matches other keys only by identity.
	 */
	public static final Object AnyModelElementID = new Object();
	public static final int SYSTEM_CLASS_ID_BEGIN = 20000;
	public static final int DYNAMIC_CLASS_ID_BEGIN = 90000;
	protected boolean __useOldValue = false;	
	protected boolean __superClassDefined = false;
	/**
	 * Keyed by full attribute name and created on first use by getAttributeMap.
	 */
	protected AttributeMap __attributeMap;
	/**
	 * Keyed by each attribute's short name; it is filled only by initAttributeMapFromAttributes.
	 */
	protected AttributeMap __attributeMapShortName = new AttributeMap();

	protected OperationMap __operationMap;
	protected AttributeMetaDataList __attributes;
	protected OperationMetaDataList __operations;
	private ModelMetaData __metaModel;
	
	/**
	 * One observer group per element id, created on first registration; registration and copying
	 * are done while holding the lock on this.
	 */
	private Map<Object, Observable> _dataChangedObservers;
	/**
	 * A single group for data-set events, created on the first registerDataSetObserver call.
	 */
	private Observable _dataSetObservers;
	protected ClassDelegate _delegate;

	public ClassMetaData(ModelMetaData metaModel) {
		this.__metaModel = metaModel;
	}

	@Override
	public ClassMetaData initId(int _id) {
		this.setId(_id);
		return this;
	}

	public boolean getUseOldValue() {
		return this.__useOldValue;
	}

	public ModelMetaData getModelMetaData() {
		return __metaModel;
	}

	public void setModelMetaData(ModelMetaData metaModel) {
		this.__metaModel = metaModel;
	}

	/**
	 * Needs setDelegate to have been called; createInstance depends on this.
	 */
	public Class<?> getImplementationClass() {
		return this.getDelegate().getImplementationClass();
	}

	public void setUseOldValue(boolean useOldValue) {
		this.__useOldValue = useOldValue;
	}

	public boolean getSuperClassDefined() {
		return this.__superClassDefined;
	}

	public void setSuperClassDefined(boolean superClassDefined) {
		this.__superClassDefined = superClassDefined;
	}

	public ClassMetaData initName(String _name) {
		this.setName(_name);
		return this;
	}

	public ClassMetaData initAttributes(AttributeMetaDataList _attributes) {
		this.setAttributes(_attributes);
		return this;
	}

	/**
	 * Lazily creates an empty list, so callers can iterate without a null check.
	 */
	public AttributeMetaDataList getAttributes() {
		if(this.__attributes == null)
			this.__attributes = new AttributeMetaDataList();
		return this.__attributes;
	}

	public void setAttributes(AttributeMetaDataList _attributes) {
		this.__attributes = _attributes;
	}

	public ClassMetaData initOperations(OperationMetaDataList _operations) {
		this.setOperations(_operations);
		return this;
	}

	public OperationMetaDataList getOperations() {
		return this.__operations;
	}

	public void setOperations(OperationMetaDataList _operations) {
		this.__operations = _operations;
	}

	public ClassMetaData initAttributeMap(AttributeMap _attributeMap) {
		this.setAttributeMap(_attributeMap);
		return this;
	}

	public AttributeMap getAttributeMapShortName() {
		return this.__attributeMapShortName;
	}
	
	public AttributeMap getAttributeMap() {
		if(this.__attributeMap == null)
			this.__attributeMap = new AttributeMap();
		return this.__attributeMap;
	}

	public void setAttributeMap(AttributeMap _attributeMap) {
		this.__attributeMap = _attributeMap;
	}

	public ClassMetaData initOperationMap(OperationMap _operationMap) {
		this.setOperationMap(_operationMap);
		return this;
	}

	public OperationMap getOperationMap() {
		if(this.__operationMap == null)
			this.__operationMap = new OperationMap();
		return this.__operationMap;
	}

	public void setOperationMap(OperationMap _operationMap) {
		this.__operationMap = _operationMap;
	}

	public boolean isEntity() {
		return false;
	}

	public boolean isService() {
		return false;
	}

	/**
	 * Tries the name map first. On a miss it scans the attribute list for an exact name match,
	 * keeping the last one found and printing each comparison to standard output. It throws
	 * NoSuchAttributeException only when both fail, so it still works before the map has been
	 * built from the list.
	 */
	public AttributeMetaData getAttribute(String name) {
		AttributeMetaData amd = this.getAttributeMap().item(name);
		if(amd == null){
			for(AttributeMetaData meta : this.getAttributes()){
				System.out.println("name=" + name + ", meta.getName() = " + meta.getName());
				if(meta.getName().equals(name)){
					amd = meta;
				}
			}
			
			if(amd == null)
				throw new NoSuchAttributeException().initName(name).finishInit();
		}
		return amd;
	}
	
	/**
	 * Unlike getAttribute, this consults only the map and neither scans the list nor throws.
	 */
	public AttributeMetaData tryGetAttribute(String name) {
		return this.getAttributeMap().item(name);
	}
	
	public OperationMetaData getOperation(String name, String[] parametersTypes) {
		// Builds the full signature key, so overloads with different parameter types resolve to
		// distinct entries; the exception carries only the bare name.
		String operationFullName = OperationMetaData.getFullName(name, parametersTypes);
		OperationMetaData omd = this.getOperationMap().item(operationFullName);
		if(omd == null)
			throw new NoSuchOperationException().initName(name).finishInit();
		return omd;
	}
	
	/**
	 * Returns the first key that starts with the name plus "(", so the "(" keeps "get" from
	 * matching "getAll(int)". With overloads, which one wins depends on the map's key order.
	 */
	public OperationMetaData getOperation(String name) {
		for (String opName : this.getOperationMap().keys()) {
			if(opName.startsWith(name + "("))
				return this.getOperationMap().item(opName);
		}
		throw new NoSuchOperationException().initName(name).finishInit();
	}

	public ClassMetaData finishInit() {
		return this;
	}

	/**
	 * Same as the full form with a null column.
	 */
	protected AttributeMetaData addAttributeWithParams(int _id,
			String _name, String _dataType, int _maxLength,
			boolean _isStatic, boolean _isKey, boolean _isSystem,
			boolean _isAssociation, boolean _isLazyLoad, boolean _isProtected, boolean _isCascade) {
		return this.addAttributeWithParams(_id, _name, _dataType, _maxLength,
				_isStatic, _isKey, _isSystem, _isAssociation, _isLazyLoad, _isProtected, _isCascade, null);
	}	
	
	/**
	 * Same as the full form with cascade off.
	 */
	protected AttributeMetaData addAttributeWithParams(int _id,
			String _name, String _dataType, int _maxLength,
			boolean _isStatic, boolean _isKey, boolean _isSystem,
			boolean _isAssociation, boolean _isLazyLoad, boolean _isProtected, String _column) {
		return this.addAttributeWithParams(_id, _name, _dataType, _maxLength,
				_isStatic, _isKey, _isSystem, _isAssociation, _isLazyLoad, _isProtected, false, _column);
	}

	/**
	 * Fills the rest with empty strings, zero precision and scale, no generation scheme, no
	 * personalization, no encryption, no sync parameter, and a non-null default value.
	 */
	protected AttributeMetaData addAttributeWithParams(int _id,
			String _name, String _dataType, int _maxLength,
			boolean _isStatic, boolean _isKey, boolean _isSystem,
			boolean _isAssociation, boolean _isLazyLoad, boolean _isProtected, boolean _isCascade, String _column) {
		return this.addAttributeWithParams(_id, _name, _dataType, _maxLength,
				_isStatic, _isKey, _isSystem, _isAssociation, _isLazyLoad, _isProtected,
				_isCascade, _column, "", "", 0, 0, AttributeMetaData.GENERATED_SCHEME.NONE, "", "", PersonalizationMetaData.PersonalizationType.None, false, false, false);
	}

	protected AttributeMetaData addAttributeWithParams(int _id,
			String _name, String _dataType, int _maxLength,
			boolean _isStatic, boolean _isKey, boolean _isSystem,
			boolean _isAssociation, boolean _isLazyLoad, boolean _isProtected, boolean _isCascade,
			String _column, String columnType, String shortName, int precision,
			int scale, AttributeMetaData.GENERATED_SCHEME generatedSchema, String defaultKey, String defaultValue, PersonalizationMetaData.PersonalizationType personalizationType, boolean isEncrypted, boolean isSyncParam, boolean defaultValueIsNull) {
		AttributeMetaData attr;
		// Association wins over personalization. A personalization type other than None yields
		// PersonalizationMetaData carrying that type and the encryption flag, and anything else is
		// a plain AttributeMetaData.
		if (_isAssociation) {
			attr = new AssociationMetaData(this);
		} else {
			if (personalizationType != PersonalizationMetaData.PersonalizationType.None) {
				attr = new PersonalizationMetaData(this);
				((PersonalizationMetaData) attr).setPersonalizationType(personalizationType);
				((PersonalizationMetaData) attr).setEncrypted(isEncrypted);
			} else {
				attr = new AttributeMetaData(this);
			}
		}
		attr.setId(_id);
		attr.setName( _name);
		attr.setDataType(DataType.forName(_dataType));
		attr.setMaxLength( _maxLength);
		attr.setIsStatic( _isStatic);
		attr.setIsKey( _isKey);
		attr.setIsSystem( _isSystem);
		attr.setIsAssociation( _isAssociation);
		attr.setIsLazyLoad( _isLazyLoad);
		attr.setProtected(_isProtected);
		attr.setIsCascade(_isCascade);
		attr.setColumnType(columnType);
		attr.setPrecision(precision);
		attr.setScale(scale);
		// Associations get the column "none" whatever _column holds.
		if(attr.getIsAssociation()){
			attr.setColumn("none");
		}
		else
			attr.setColumn(_column);
		// A null or empty short name falls back to the full name: shortName "" with name
		// "customerId" stores "customerId".
		if(shortName != null && shortName.length() != 0)
			attr.setShortName(shortName);
		else
			attr.setShortName(_name);
		attr.setGeneratedScheme(generatedSchema);
		attr.setDefaultKey(defaultKey);
		// The flag forces a null default regardless of defaultValue; for example, "" with the flag
		// set stores null.
		if(defaultValueIsNull)
			attr.setDefaultValue(null);
		else
			attr.setDefaultValue(defaultValue);
		attr.setIsSynchronizationParameters(isSyncParam);
		// Appended only to the list, which must already exist; the maps pick it up in
		// initAttributeMapFromAttributes.
		this.__attributes.add(attr);
		return attr;
	}

	protected OperationMetaData addOperationWithParams(int _id,
			String _name, String _returnType, boolean _isStatic) {
		// 'N' matches none of the create, update or delete branches, so no such flag is set.
		return this.addOperationWithParams(_id, _name, _returnType, _isStatic, 'N');
	}

	protected OperationMetaData addOperationWithParams(int _id,
			String _name, String _returnType, boolean _isStatic, char cudType) {
		OperationMetaData opn = new OperationMetaData(this);
		opn.setId(_id);
		opn.setName( _name);
		opn.setReturnType(DataType.forName(_returnType));
		opn.setIsStatic( _isStatic);
		// Only 'C', 'U' and 'D' set a flag; any other char leaves all three unset.
		if(cudType == 'C')
			opn.setIsCreate(true);
		else if(cudType == 'U')
			opn.setIsUpdate(true);
		else if(cudType == 'D')
			opn.setIsDelete(true);
		opn.setParameters(new ParameterMetaDataList(20)); // Allocate 20 parameters per method
		// Only the list is updated; the operation map gets the entry in
		// initOperationMapFromOperations.
		this.__operations.add(opn);
		return opn;
	}

	protected ParameterMetaData addParameterForOperation(
			OperationMetaData _opn, String _name, String _dataType) {
		return this.addParameterForOperation(_opn, _name, _dataType, null);
	}
	
	/**
	 * Parameters are appended in call order, which defines the operation's parameter order; the
	 * hidden attribute is null when the shorter overload is used.
	 */
	protected ParameterMetaData addParameterForOperation(
			OperationMetaData _opn, String _name, String _dataType, AttributeMetaData _hiddenAttribute) {
		ParameterMetaData pmd = new ParameterMetaData();
		pmd.setName(_name);
		pmd.setDataType(DataType.forName(_dataType));
		pmd.setHiddenAttribute( _hiddenAttribute);
		_opn.getParameters().add(pmd);
		return pmd;
	}

	/**
	 * Call after every attribute has been added, since attributes added later are not mapped; each
	 * attribute is entered under both its name and its short name.
	 */
	protected void initAttributeMapFromAttributes() {
		for (AttributeMetaData attr : this.__attributes) {
			this.__attributeMap.add(attr.getName(), attr);
			this.__attributeMapShortName.add(attr.getShortName(), attr);
		}
	}

	/**
	 * Keys by full signature, the same form getOperation(name, types) looks up.
	 */
	protected void initOperationMapFromOperations() {
		for (OperationMetaData opn : this.__operations) {
			this.__operationMap.add(opn.getFullName(), opn);
		}
	}

	public void setDelegate(ClassDelegate delegate) {
		_delegate = delegate;
	}

	public ClassDelegate getDelegate() {
		return _delegate;
	}

	public Object getAttributeValue(AbstractStructure instance, AttributeMetaData amd) {
		return ReflectionHelper.getAttributeValue(instance, amd);
	}

	public void setAttributeValue(AbstractStructure instance, AttributeMetaData amd, Object newValue) {
		ReflectionHelper.setAttributeValue(instance, amd, newValue);
	}

	public Object invokeOperation(AbstractStructure instance, OperationMetaData opMetaData, Object[] args) {		
		return ReflectionHelper.invokeOperation(instance, opMetaData, args);
	}

	/**
	 * Uses the implementation class's no-arg constructor. Any exception on the way, including from
	 * the delegate lookup, is rethrown as PersistenceException with the same message and the
	 * original as cause.
	 */
	public AbstractStructure createInstance(Model model) {
		try {
			return (AbstractStructure) getImplementationClass().newInstance();
		} catch (Exception e) {
			throw new PersistenceException(e.getMessage(), e);
		}
	}
	
	/**
	 * The size check is a quick exit. The map is copied under the lock so that concurrent
	 * registrations don't disturb iteration. For ids {A, B} with groups under A and
	 * AnyModelElementID, group A receives an event holding {A} and the model, and the catch-all
	 * group receives {A, B} with a null model.
	 */
	public void notifyDataChangedEvent(Model model, Object[] elementIds) {
		if (_dataChangedObservers != null && _dataChangedObservers.size() > 0) {
			Map<Object, Observable> observerMaps;
			synchronized (this) {
				observerMaps = new HashMap<Object, Observable>(_dataChangedObservers);
			}
			if (elementIds != null) {
				for (Object elementId : elementIds) {
					if (observerMaps.containsKey(elementId)) {
						DataChangedEvent event = new DataChangedEvent(DataChangedEvent.EventType.PropertyChanged, model, this, new Object[] {elementId});
						Observable observers = observerMaps.get(elementId);
						observers.notifyObservers(event);
					}
				}
			}
			// Runs even when elementIds is null, in which case the catch-all event carries null
			// ids.
			if (observerMaps.containsKey(ClassMetaData.AnyModelElementID)) {
				DataChangedEvent event = new DataChangedEvent(DataChangedEvent.EventType.PropertyChanged, null, this, elementIds);
				Observable observers = observerMaps.get(ClassMetaData.AnyModelElementID);
				observers.notifyObservers(event);
			}
		}
	}

	/**
	 * Reuses the id's existing group or creates an ObserverManager for it, all under the lock, so
	 * concurrent first registrations for one id share a group.
	 */
	public void registerDataChangedObserver(Object id, Observer listener) {
		synchronized (this) {
			if (_dataChangedObservers == null) {
				_dataChangedObservers = new HashMap<Object, Observable>();
			}
			Observable observers;
			if (_dataChangedObservers.containsKey(id)) {
				observers = _dataChangedObservers.get(id);
			} else {
				observers = new ObserverManager();
				_dataChangedObservers.put(id, observers);
			}
			observers.addObserver(listener);
		}
	}

	/**
	 * An unknown id or an empty map is ignored; groups stay in the map even after their last
	 * listener is removed.
	 */
	public void unregisterDataChangedObserver(Object id, Observer listener) {
		synchronized (this) {
			if (_dataChangedObservers != null && _dataChangedObservers.size() > 0) {
				if (_dataChangedObservers.containsKey(id)) {
					Observable observers = _dataChangedObservers.get(id);
					observers.deleteObserver(listener);
				}
			}
		}
	}
	
	/**
	 * Every listener in the one group gets the caller's type, model and ids, with no filtering by
	 * element id.
	 */
	public void notifyDataSetEvent(Model model, Object[] elementIds, DataChangedEvent.EventType eventType) {
		if (_dataSetObservers != null && _dataSetObservers.countObservers() > 0) {
			DataChangedEvent event = new DataChangedEvent(eventType, model, this, elementIds);
			_dataSetObservers.notifyObservers(event);
		}
	}

	public void registerDataSetObserver(Observer listener) {
		synchronized (this) {
			if (_dataSetObservers == null) {
				_dataSetObservers = new ObserverManager();
			}
			_dataSetObservers.addObserver(listener);
		}
	}

	/**
	 * Does nothing when no listener was ever registered.
	 */
	public void unregisterDataSetObserver(Observer listener) {
		synchronized (this) {
			if (_dataSetObservers != null && _dataSetObservers.countObservers() > 0) {
				_dataSetObservers.deleteObserver(listener);
			}
		}
	}
}
