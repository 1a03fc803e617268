/*
 * Entity delegate for backend searches sent as MBS messages. submitPendingImpl turns a search
 * entity into a JSON message with routing headers, records its replay as pending, persists that
 * state and sends the message on the queue connection. Result rows belong to a separate entity
 * named after this class plus ResultRow; deleteResults removes the rows for one search.
 * fromJsonObject builds the concrete subclass named in incoming JSON.
 */
package com.sybase.sup.client.persistence;

import com.sybase.afx.json.JsonMessage;
import com.sybase.afx.json.JsonObject;
import com.sybase.collections.GenericList;
import com.sybase.persistence.AbstractEntity;
import com.sybase.persistence.AbstractLocalEntity;
import com.sybase.persistence.AbstractStructure;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.EntityMetaDataEx;

public class BackendSearchDelegate extends MbsEntityDelegate {

    public BackendSearchDelegate(String name, Class<?> entityClass, EntityMetaDataEx metaData, DatabaseDelegate delegate) {
        super(name, entityClass, metaData, delegate);
    }

    @Override
    protected void submitPendingImpl(AbstractEntity entity) {
        MbsDatabaseDelegate DBDelegate = (MbsDatabaseDelegate)getDatabaseDelegate();

        // Captured before the entity is updated below; only entities not newly created get
        // _update_os after sending.
        boolean isCreate = entity.isCreated();

        JsonMessage message = new JsonMessage();
        JsonObject headers = message.getHeaders();

        headers.setString("pkg", DBDelegate.getFullPackageName());

        AttributeMetaData entityTypeAttr = this.getClassMetaData().getAttribute("entityType");
        // The target object name is the entity's own entityType attribute value, not this
        // delegate's class name.
        headers.setString("mbo", getClassMetaData().getAttributeValue(entity, entityTypeAttr).toString());
        headers.setString("method", "search");
        headers.put("nosub", false);
        headers.setString("pv", "" + DBDelegate.getProtocolVersion());
        headers.put("ppm", DBDelegate.getPpmHeader());
        headers.put("upa", DBDelegate.getUpaHeader());

        // The replay counter is the message id and is also recorded as the pending replay, with
        // any earlier failure cleared.
        headers.put("id", entity.getReplayCounter());
        message.setContent(toJsonObject(entity));

        entity.setReplayFailure(0L);
        entity.setReplayPending(entity.getReplayCounter());

        // Pending state is saved, refreshed and cascaded before the message is sent.
        entity.update(true);
        entity.refresh();
        entity._cascadeUpdateReplayCounter();
        DBDelegate.getQueueConnection().send(message);
        if (!isCreate) {
            entity._update_os();
        }
    }

    /**
     * Deletes every result row whose searchId matches, one entity at a time.
     */
    public void deleteResults(long searchId){
        EntityDelegate resultRowDelegate = getDatabaseDelegate().getEntityDelegate(this.getResultRowName());
        GenericList<AbstractLocalEntity> results = resultRowDelegate.findEntitiesWithParam
                        ("searchId",searchId);
        for (AbstractLocalEntity item : results){
            item.delete();
        }
    }
    String getResultRowName(){
        return this.getClassMetaData().getName()+"ResultRow";
    }

    @Override
    public AbstractStructure fromJsonObject(JsonObject json){
        // The "?" field names a class, and only the part after the last dot is used for the
        // metadata lookup: a.b.Foo becomes Foo. With no dot, lastIndexOf returns -1 and the whole
        // name is kept.
        String subClassName = json.getNullableString("?");
        AbstractStructure result;
        if (subClassName != null){
            subClassName = subClassName.substring(subClassName.lastIndexOf(".")+1);
            result = getDatabaseDelegate().getMetaData().getClass(subClassName).getDelegate().getClassMetaData().createInstance(null);
            result.readJson(json);
        }
        else{
            result = super.fromJsonObject(json);
        }
        return result;
    }

}
