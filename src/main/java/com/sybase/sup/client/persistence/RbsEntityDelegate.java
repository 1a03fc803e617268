/*
 * Records each pending change to an entity as an OperationReplay row whose "parameters" big string
 * holds the whole entity as JSON, and turns off stream import for these entities.
 * submitPendingImpl resets the replay failure, bumps the replay counter, writes the replay row
 * through rbsReplayInternal, then marks the entity pending with that counter and updates,
 * refreshes and cascades its status. The replay row is saved with empty attributes first, and its
 * big string is then filled in 16K-character chunks while a database write connection is held.
 */
package com.sybase.sup.client.persistence;

import com.sybase.afx.json.JsonObject;
import com.sybase.afx.json.JsonStreamParser;
import com.sybase.afx.json.JsonWriter;
import com.sybase.persistence.AbstractEntity;
import com.sybase.persistence.AbstractReadOnlyEntity;
import com.sybase.persistence.BigString;
import com.sybase.persistence.OperationReplay;
import com.sybase.persistence.PersistenceException;
import com.sybase.reflection.EntityMetaDataEx;

import java.io.IOException;
import java.io.Writer;

public class RbsEntityDelegate extends EntityDelegate {
    public RbsEntityDelegate(String entityName, Class entityClass, EntityMetaDataEx metadata, DatabaseDelegate dbDelegate) {
        super(entityName, entityClass, metadata, dbDelegate);
    }
    
    public RbsEntityDelegate(String entityName, Class entityClass, String sourceName, EntityMetaDataEx metadata, DatabaseDelegate dbDelegate) {
        super(entityName, entityClass, sourceName, metadata, dbDelegate);
    }
    
    @Override
    public void streamImportHandler(JsonStreamParser _parser) {
        // disable streamImportHandler for RbsEntity.
        return;
    }

    @Override
    protected void submitPendingImpl(AbstractEntity entity) {
        // Read before any of the calls below, so the later _update_os decision uses the state the
        // entity had on entry.
        boolean isCreate = entity.isCreated();
        entity.setReplayFailure((long)0);
        entity._cascadeUpdateReplayCounter();
        // The replay row is written before setReplayPending, so the pending value stored is the
        // counter as it stands after _cascadeUpdateReplayCounter.
        rbsReplayInternal(entity);
        entity.setReplayPending(entity.getReplayCounter());
        entity.update(true);
        entity.refresh();
        entity._cascadeUpdateStatus();
        // _update_os runs only for entities that were not newly created when this method started.
        if (!isCreate)
            entity._update_os();
    }
    
    private void rbsReplayInternal(AbstractEntity entity) {
        DatabaseDelegate db = getDatabaseDelegate();
        OperationReplay replay = (OperationReplay)db.getEntityDelegate("OperationReplay").newEntity();
        replay.setRemoteId(".");
        String component = getSourceName();
        // The component falls back to the class name when the source name is null or empty, and
        // always gets "_rs" appended; e.g. source "Customer" gives "Customer_rs".
        if (component == null || component.length() <= 0)
            component = clazz.getName(); //using default name
        replay.setComponent(component + "_rs");
        replay.setEntityKey(entity.keyToString());
        String operation = entity.getLastOperation();
        replay.setOperation(operation);
        
        //save the whole entity into the big string as parameters
        boolean includeBigAttribute = true;
        // Delete operations serialize the entity without its big attributes; every other operation
        // includes them.
        if ("delete".equals(replay.getOperation()))
            includeBigAttribute = false;
        JsonObject parameters = new JsonObject();
        parameters.put("entity", toJsonObject(entity, includeBigAttribute));
        
        try {
            db.acquireDBWriteConnection();
            JsonObject json = new JsonObject();
            replay.setAttributes(json.toString()); //initially empty to reserve a row to be updated, then the big string will be updated with parameters json
            replay.save();
            
            // The big string is bound to the "parameters" attribute of the replay row, so the row
            // must already be saved above.
            BigString bString = new OperationReplayBigString((AbstractReadOnlyEntity) replay, "parameters");
            bString.internalOpenForWrite();
            try {
            Writer writer = new Writer() {
                // Characters accumulate in _sb and are handed to the big string once it reaches 16
                // * 1024 = 16384 characters, so a chunk can be larger than the threshold but never
                // smaller except the last one; close does nothing because bString is closed in the
                // finally below.
                final private static int _threshold = 16 * 1024;
                private StringBuilder _sb = new StringBuilder();
                @Override public void write(char[] buf, int offset, int count) throws IOException {
                    _sb.append(buf, offset, count);
                    if (_sb.length() >= _threshold)
                        commitBuffer();
                }
                @Override public void flush() throws IOException { commitBuffer(); }
                @Override public void close() throws IOException { }
                private void commitBuffer() { bString.write(_sb.toString()); _sb = new StringBuilder(); }
            };
            JsonWriter.write(writer, parameters);
            // Pushes the tail left in _sb below the threshold; without it the end of the JSON
            // would not reach the big string.
            writer.flush();
            } finally {
                bString.close();
            }
        } catch (Exception e) {
            // Any failure, including IOException from the writer, surfaces as
            // PersistenceException, and the write connection is released either way.
            throw new PersistenceException(e); 
        } finally {
            db.releaseDBConnection();
        }
    }

}
