package com.sybase.sup.client.persistence;

import com.sybase.afx.json.JsonStreamParser;
import com.sybase.persistence.AbstractEntity;
import com.sybase.reflection.EntityMetaDataEx;

public class SyncParamEntityDelegate extends EntityDelegate {
	private AbstractSynchronizationParameters _sp = null;
	
	public SyncParamEntityDelegate (String entity, Class dslClass,EntityMetaDataEx oem,DatabaseDelegate dd) {
		super(entity,dslClass,oem,dd);
	}
	
	/**
	 * Loads the parameters entity keyed by the sync user name and caches it. If none is stored, or
	 * the cached one is deleted, it is replaced by a new unsaved entity. Locking on this gives
	 * concurrent callers one shared instance.
	 */
	public AbstractSynchronizationParameters getSynchronizationParameters() {
		synchronized (this) {
			if (_sp == null) {
				_sp = (AbstractSynchronizationParameters)findEntityWithKey(getDatabaseDelegate().getSyncUsername());
			}
			if (_sp == null || _sp.isDeleted()) {
				_sp = (AbstractSynchronizationParameters)newEntity();
			}
			return _sp;
		}
	}
	/**
	 * Clears the cache, so the next getSynchronizationParameters call reads from the store again.
	 */
	public void reset() {
		synchronized (this) {
			_sp=null;
		}
	}
	/**
	 * Callback after a Entity creation.  This method is invoked 
	 * immediately after the Entity instance is persisted to the 
	 * persistent store.  
	 * @param syncParameter the Entity instance being modified
	 */
	public void onCreate(AbstractSynchronizationParameters syncParameter) {
		
	}

	/**
	 * Callback before a Entity deletion.  This method is invoked 
	 * immediately prior to deleting the Entity instance from 
	 * the persistent store.  
	 * @param syncParameter the Entity instance being modified
	 */
	public void onDelete(AbstractSynchronizationParameters syncParameter) {
		
	}

	/**
	 * Callback after a Entity update.  This method is invoked 
	 * immediately after the Entity instance is persisted to the 
	 * persistent store.  
	 * @param syncParameter the Entity instance being modified
	 */
	public void onUpdate(AbstractSynchronizationParameters syncParameter) {
		
	}

	@Override
	public void streamImportHandler(JsonStreamParser parser) {
		
	}

	@Override
	public void submitPending(AbstractEntity entity, boolean immediate) {
			
	}
	
}
