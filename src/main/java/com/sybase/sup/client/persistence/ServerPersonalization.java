package com.sybase.sup.client.persistence;

import com.sybase.persistence.AbstractEntity;
import com.sybase.persistence.CallbackHandler;
import com.sybase.persistence.DefaultCallbackHandler;
import com.sybase.persistence.ResultSetWrapper;

/**
 * Entity for one row of personalization_key_values, identified by key name, user, package and
 * domain. All persistence work goes to DELEGATE.
 */
public class ServerPersonalization extends AbstractPersonalization{
	// callback handler implementation
	private static CallbackHandler _callbackHandler = null;

	public static void registerCallbackHandler(CallbackHandler handler) {
		_callbackHandler = handler;
	}

	/**
	 * Installs a DefaultCallbackHandler on first use, so this returns null only if null was
	 * explicitly registered afterwards.
	 */
	public static CallbackHandler getCallbackHandler() {
		if (_callbackHandler == null) {
			ServerPersonalization.registerCallbackHandler(new DefaultCallbackHandler());
		}
		return _callbackHandler;
	}

	private String __user_name;

	private String __package_name;

	private String __domain_name;

	private boolean __user_defined = true;

	private String __package_script_version;

	/**
	 * Creates a new instance of the ServerPersonalization entity class.
	 */
	public ServerPersonalization(ServerPersonalizationDelegate delegate) {
		super();
		DELEGATE = delegate;
	}

	@Override
	public void refresh() {
		DELEGATE.refresh(this);
	}

	@Override
	public boolean isNew() {
		return _isNew;
	}

	/**
	 * The composite key is rebuilt on every call, so two calls return equal but distinct objects.
	 */
	@Override
	public Object i_pk() {
		KeyPackageName key = new KeyPackageName();
		key.setKey_name(this.getKey_name());
		key.setUser_name(getUser_name());
		key.setPackage_name(getPackage_name());
		key.setDomain_name(getDomain_name());
		return key;
	}

	/**
	 * Only an instance of exactly the same class can be equal, and only the four key parts are
	 * compared. Two instances with different values but the same key are equal.
	 */
	@Override
	public boolean equals(Object that) {
		boolean result = false;
		if (that != null && that.getClass().equals(this.getClass())) {
			Object primaryKey = i_pk();
			Object otherKey = ((ServerPersonalization)that).i_pk();
			if (primaryKey != null && otherKey!=null) {
				result = primaryKey.equals(otherKey);
			}
		}		
		return result;
	}

	/**
	 * The hash comes from the key fields. Changing any of them while the entity is in a hash-based
	 * collection leaves it in the wrong bucket.
	 */
	@Override
	public int hashCode() {
		int hashCode;
		try {
			hashCode = i_pk().hashCode();
		} catch (Exception e) {
			KeyPackageName key = new KeyPackageName();
			key.setKey_name(this.getKey_name());
			key.setUser_name(getUser_name());
			key.setPackage_name(getPackage_name());
			key.setDomain_name(getDomain_name());
			hashCode = key.hashCode();
		}
		return hashCode;
	}

	/**
	 * Sets the value of the value property.
	 * 
	 * @param value
	 *            New property value.
	 */
	@Override
	public void setValue(String value) {
		// Marks the entity dirty only on a real change; null and non-null count as different.
		// Setting the same value never clears an existing dirty flag.
		if (((__value == null) != (value == null)) || (value != null && !value.equals(__value))) {
			_isDirty = true;
		}
		this.__value = value;
	}

	@Override
	public boolean getUser_defined() {
		return this.__user_defined;
	}

	public void setUser_defined(boolean value) {
		if (this.__user_defined != value) {
			_isDirty = true;
		}
		this.__user_defined = value;
	}

	@Override
	public void submitPending() {
		this.DELEGATE.submitPending(this);
	}

	public String getPackage_script_version() {
		return this.__package_script_version;
	}

	public void setPackage_script_version(String value) {
		if (((this.__package_script_version == null) != (value == null))
				|| (value != null && !value.equals(this.__package_script_version))) {
			_isDirty = true;
		}
		this.__package_script_version = value;
	}

	/**
	 * Sets the value of the key_name property.
	 * 
	 * @param value
	 *            New property value.
	 */
	@Override
	public void setKey_name(String value) {
		if (((__key_name == null) != (value == null)) || (value != null && !value.equals(__key_name))) {
			_isDirty = true;
		}
		__key_name = value;
	}

	/**
	 * Gets the value of the user_name property.
	 * 
	 * @return Current property value.
	 */
	public String getUser_name() {
		return __user_name;
	}

	/**
	 * Sets the value of the user_name property.
	 * 
	 * @param value
	 *            New property value.
	 */
	public void setUser_name(String value) {
		if (((__user_name == null) != (value == null)) || (value != null && !value.equals(__user_name))) {
			_isDirty = true;
		}
		__user_name = value;
	}

	/**
	 * Gets the value of the package_name property.
	 * 
	 * @return Current property value.
	 */
	public String getPackage_name() {
		return __package_name;
	}

	/**
	 * Sets the value of the package_name property.
	 * 
	 * @param value
	 *            New property value.
	 */
	public void setPackage_name(String value) {
		if (((__package_name == null) != (value == null)) || (value != null && !value.equals(__package_name))) {
			_isDirty = true;
		}
		__package_name = value;
	}

	/**
	 * Gets the value of the domain_name property.
	 * 
	 * @return Current property value.
	 */
	public String getDomain_name() {
		return __domain_name;
	}

	/**
	 * Sets the value of the domain_name property.
	 * 
	 * @param value
	 *            New property value.
	 */
	public void setDomain_name(String value) {
		if (((__domain_name == null) != (value == null)) || (value != null && !value.equals(__domain_name))) {
			_isDirty = true;
		}
		__domain_name = value;
	}

	/**
	 * Copies the all property values from one instance to another.
	 * 
	 * @param entity
	 *            The source instance to copy.
	 */
	public void copyAll(ServerPersonalization entity) {
		DELEGATE.copyAll(entity, this);
	}

	protected void bind(ResultSetWrapper rs) {
		DELEGATE.bind(rs, this);
	}

	/**
	 * New entities are inserted. Existing ones are written only when dirty, so saving an unchanged
	 * loaded entity does nothing.
	 */
	@Override
	public void save() {
		if (_isNew) {
			create();
		} else {
			if (_isDirty) {
				update();
			}
		}
	}

	/**
	 * Creates this ServerPersonalization instance in the persistent store.
	 */
	@Override
	public void create() {
		DELEGATE.create(this);
	}

	/**
	 * Deletes this ServerPersonalization instance from the persistent store.
	 */
	@Override
	public void delete() {
		DELEGATE.delete(this);
	}

	/**
	 * Updates the this ServerPersonalization instance and the related NULL fields.
	 */
	@Override
	public void update() {
		DELEGATE.update(this);
	}

	public String getRealValue() {
		return getValue();
	}

	/**
	 * Outside MBS synchronization this always returns null. In MBS mode the result is computed
	 * once and cached. The delegate is queried only while the entity is pending, and it must then
	 * be an MbsServerPersonalizationDelegate or the cast fails.
	 */
	@Override
	public AbstractEntity i_getOriginalState() {
		AbstractEntity entity = null;
		// the original state is only tracked for MBS synchronization
		if (ContextRepository.getInstance().getSyncType() == ContextRepository.SyncType.MBS) {
			if (!_originalStateValid) {
				if (__pending) {
					entity = ((MbsServerPersonalizationDelegate) DELEGATE).findOs((KeyPackageName) i_pk());
				}
				i_setOriginalState(entity);
			}
			entity = _originalState;
		}
		return entity;
	}

	/**
	 * Marks the cache valid even for a null argument, so later reads reuse it instead of querying
	 * again.
	 */
	@Override
	public void i_setOriginalState(AbstractEntity orig) {
		_originalStateValid = true;
		_originalState = orig;
	}
	
	protected ServerPersonalizationDelegate DELEGATE;
	protected boolean _isOsEntity = false;
	
}
