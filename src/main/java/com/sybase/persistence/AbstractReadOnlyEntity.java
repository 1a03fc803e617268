/*
 * Looks up the download-state copy of a single-key read-only entity by searching its entity
 * delegate for a row whose key equals this entity's key value.
 */
package com.sybase.persistence;

import com.sybase.collections.GenericList;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.EntityMetaData;
import com.sybase.sup.client.persistence.EntityDelegate;

import java.util.List;

/**
 * base class to support common functionality among Read only entities
 * 
 *
 */
public class AbstractReadOnlyEntity extends AbstractLocalEntity {

	public AbstractLocalEntity i_getDownloadState() {
        List<AttributeMetaData> keyATtributes = ((EntityMetaData)getClassMetaData()).getKeyAttributes();
         String[] keyAttributeNames = new String[keyATtributes.size()];
         Object[] keyValues = new Object[keyAttributeNames.length];
         // Entities with zero or several key attributes are rejected before any lookup, because
         // the search is built from exactly one name and value pair.
         if (keyAttributeNames.length != 1) {
                 throw new PersistenceException(
                         "findEntityWithKey(Object) only applicable for single-key Entity!");
         }
         for (int i = 0; i < keyAttributeNames.length; i++) {
                 keyAttributeNames[i] = keyATtributes.get(i).getName();
                 keyValues[i] = getAttributeValue(keyATtributes.get(i));
         }
         GenericList list = ((EntityDelegate) getEntityDelegate()).findEntities(keyAttributeNames, keyValues,
                         EntityDelegate.EntityState.DOWNLOAD);
         // Zero matches yields null, and more than one match is treated as an error rather than
         // one being picked.
         int size = list.size();
         if (size == 1) {
                 return (AbstractLocalEntity) list.get(0);
         } else if (size == 0) {
                 return null;
         } else {
                 throw new PersistenceException("Multiple download state found!") ;
         }
                 
 }


}
