/*
 * Base entity for synchronization parameters, whose attribute values become pull subscriptions.
 * save holds the database delegate's synchronize lock, persists the entity and then calls
 * beforeSync. beforeSync loads the stored row for the current sync user, collects the effective
 * value of each synchronization-parameter attribute, and subscribes through
 * persistentQueryDelegate. create, update and delete hold the same lock and notify the owning
 * SyncParamEntityDelegate; delete also removes all pull subscriptions.
 */
package com.sybase.sup.client.persistence;

import com.sybase.persistence.AbstractLocalEntity;
import com.sybase.persistence.PersistenceException;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.EntityMetaData;

import java.util.ArrayList;
import java.util.List;
import com.sybase.reflection.DataType;

public class AbstractSynchronizationParameters extends AbstractLocalEntity {

    protected int __size_sp;

    protected String __user_sp;

    protected EntityDelegate persistentQueryDelegate;

    /**
     * Stamps the row with the sync user name, which beforeSync uses as the row's lookup key.
     */
    public void beforeSave() {
        __user_sp = this.getEntityDelegate().getDatabaseDelegate().getSyncUsername();
    }

    protected void beforeSync() {
        List<Object> keys = new ArrayList<Object>();
        // Ensures the key is set even when beforeSave has not run yet.
        if (__user_sp == null) {
            this.beforeSave();
        }
        keys.add(__user_sp);
        // Parameters come from the stored row for this user, or from a fresh entity with defaults
        // if none exists, not from this instance.
        AbstractSynchronizationParameters sptmp = (AbstractSynchronizationParameters) this.getEntityDelegate().findEntityWithKeys(keys);
        if (sptmp == null) {
            sptmp = (AbstractSynchronizationParameters) this.getEntityDelegate().newEntity();
        }
        
        
		List<Object> parameters = new ArrayList<Object>();
		List<AttributeMetaData> attrList = this.getClassMetaData().getAttributes();

		// if not user defined, the default value is used

		int sz = attrList.size();
		for (int i = 0; i < sz; i++) {
			AttributeMetaData amd = attrList.get(i);
			if (amd.isSynchronizationParameters()) {
				parameters.add(sptmp.getAttributeForSub(amd));
			}
		}
		
        
        // At most one parameter may be a list, and pos records its index. Example: parameters
        // ["A", [1,2]] give sum 1, pos 1, and two subscriptions, ["A",1] and ["A",2]. An empty
        // list parameter yields no subscription.
        int sum =0; 
        int pos =0; 
        ArrayList<Object> listParam = new ArrayList<Object>();
        
        for (int i = 0; i < parameters.size(); i++ ) {
            Object o = parameters.get(i);
            if (o instanceof ArrayList<?>) {
                sum++;
                pos = i; 
                if (sum > 1)
                    throw new PersistenceException ("More than 1 list in the paramter values is not allowed.");
             }
        }
        if (sum == 0) {
            persistentQueryDelegate.subscribe_pull(__user_sp, parameters);
        } else {
            
            listParam = (ArrayList<Object>)parameters.get(pos);
             
             // one subscription per element of the list parameter
             for (int i = 0; i < listParam.size(); i++) {
                 List<Object> realParams = new ArrayList<Object>();
                 for (int j = 0; j < parameters.size(); j++ ) {
                     if (j == (pos)) {
                             realParams.add(listParam.get(i));
                     }
                     else 
                         realParams.add(parameters.get(j));
                 }// end  of inner for 
                 persistentQueryDelegate.subscribe_pull(__user_sp, realParams);                 
             } // end of outer for  
        } //end of else
    } // end of beforeSync() method

    /**
     * Marks the entity dirty only on a real change, including null to non-null; null to null stays
     * clean.
     */
    protected void setUser_sp(String user) {
        if (__user_sp == null) {
            if (user != null) {
                _isDirty = true;
            }
        } else if (!__user_sp.equals((user))) {
            _isDirty = true;
        }
        __user_sp = user;
    }

    protected String getUser_sp() {
        return __user_sp;
    }

    protected void setSize_sp(int sz) {
        __size_sp = sz;
    }

    protected int getSize_sp() {
        return __size_sp;
    }

    /**
     * Reads the companion <name>UserDefined boolean attribute and throws PersistenceException when
     * it is missing or not boolean.
     */
    protected boolean isUserDefined(AttributeMetaData amd) {
        EntityMetaData emd = (EntityMetaData) this.getClassMetaData();
        AttributeMetaData userDefined = emd.getAttribute(amd.getName() + "UserDefined");
        if (userDefined == null || userDefined.getDataType().getCode() != DataType.BOOLEAN) {
            throw new PersistenceException();
        }
        return this.getAttributeBoolean(userDefined.getId());
    }

    /**
     * Uses the live value when user defined; otherwise a default key if one exists, else the
     * metadata default value.
     */
    protected Object getAttributeForSub(AttributeMetaData amd) {
        Object value;
        if (isUserDefined(amd))
            value = getAttributeValue(amd);
        else {
            value = getDefaultKey(amd);
            if (value == null) {
                if ((isUserDefinedInPK(amd) == true) && (value != null)) {

                } else {
                    value = getDefaultValue(amd);
                }
            }
        }
        return value;
    }
    
    /**
     * Resolves the attribute by name with tryGetAttribute, then applies the same value rule as
     * subscriptions.
     */
    public Object getAttributeForFilter(String syncParamName) {
        return getAttributeForSub(this.getClassMetaData().tryGetAttribute(syncParamName));
    }

    @Override
    public void create() {
        synchronized (this.getEntityDelegate().getDatabaseDelegate().mSynchronizeLock) {
            super.create();
            ((SyncParamEntityDelegate) this.getClassDelegate()).onCreate(this);
        }
    }

    @Override
    public void delete() {
        synchronized (this.getEntityDelegate().getDatabaseDelegate().mSynchronizeLock) {
            super.delete();
            persistentQueryDelegate.unsubscribe_all_pull();
            ((SyncParamEntityDelegate) this.getClassDelegate()).onDelete(this);
        }
    }

    @Override
    public void update() {
        synchronized (this.getEntityDelegate().getDatabaseDelegate().mSynchronizeLock) {
            super.update();
            ((SyncParamEntityDelegate) this.getClassDelegate()).onUpdate(this);
        }
    }

    @Override
    public void save() {
        synchronized (this.getEntityDelegate().getDatabaseDelegate().mSynchronizeLock) {
            // The row is written before beforeSync, so the lookup by user finds the just-saved
            // values.
            super.save();
            beforeSync();
        }
    }

}
