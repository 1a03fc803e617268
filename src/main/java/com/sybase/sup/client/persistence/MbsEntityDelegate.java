/*
 * Applies server JSON to local entity storage and builds outgoing replay messages for one entity
 * type. Import rows come either as a whole JsonArray (importHandler) or from a JsonStreamParser
 * (streamImportHandler with importFromStream), where blob and clob fields are written in chunks.
 * Each row becomes a server structure plus a local copy, passes through beforeImport, importData
 * and onImport on both the database-level and this delegate's callback handler, and importData
 * picks create, update or delete from the row's new, dirty and deleted flags. submitPendingImpl
 * sends a replay carrying the entity's replay counter and stores that counter as replayPending;
 * replayAccepted and replayRejected act only when the returned id still matches it. Search replies
 * store or roll back backend search rows that searchResults later turns back into entities.
 */
package com.sybase.sup.client.persistence;

import android.util.Log;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonMessage;
import com.sybase.afx.json.JsonObject;
import com.sybase.afx.json.JsonReader;
import com.sybase.afx.json.JsonStreamParser;
import com.sybase.afx.json.JsonWriter;
import com.sybase.afx.json.NumberValue;
import com.sybase.afx.util.BinaryUtil;
import com.sybase.afx.util.DateTimeUtil;
import com.sybase.collections.GenericList;
import com.sybase.persistence.AbstractEntity;
import com.sybase.persistence.AbstractLocalEntity;
import com.sybase.persistence.AbstractReadOnlyEntity;
import com.sybase.persistence.AbstractStructure;
import com.sybase.persistence.BigBinary;
import com.sybase.persistence.BigString;
import com.sybase.persistence.CallbackHandler;
import com.sybase.persistence.PersistenceException;
import com.sybase.reflection.AssociationMetaData;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.AttributeMetaDataList;
import com.sybase.reflection.ClassMetaData;
import com.sybase.reflection.EntityMetaData;
import com.sybase.reflection.EntityMetaDataEx;

import java.util.List;
import com.sybase.reflection.DataType;

/**
 * Overrides the JSON message hooks of EntityDelegate for rows that carry pending-change and replay
 * bookkeeping.
 */
public class MbsEntityDelegate extends EntityDelegate {
	
    /**
     * 3 * 1024 = 3072 chars per chunk; 3072 is a multiple of 4, so a completely filled buffer
     * holds whole Base64 groups.
     */
    private static final int BUFFER_SIZE_FOR_BIG_DATA = 3 * (1024);

    public MbsEntityDelegate(String entityName, Class<?> entityClass, EntityMetaDataEx metadata, DatabaseDelegate dbDelegate) {
        super(entityName, entityClass, metadata, dbDelegate);
    }
  
    @Override
    public void importHandler(JsonArray jsonArray) {
        // cbh is the database-level handler; getCallbackHandler() is this delegate's own handler,
        // and every callback below goes to cbh first.
        CallbackHandler cbh = getDatabaseDelegate().getCallbackHandler();
        // The try sits inside the loop, so a row that fails (including a non-JsonObject element,
        // which fails the cast) is logged and the remaining rows are still imported.
        for (Object object : jsonArray) {
        	try {
                JsonObject jsonObject = (JsonObject) object;
                AbstractStructure struct_server = this.fromJsonObject(jsonObject);
                
		        // A separate instance copied before the pending fields below are reset keeps the
		        // received values; importData sets its pending status and onImport receives it.
		        AbstractStructure struct_local  = this.getClassMetaData().createInstance(null);
		        struct_local.copyAll(struct_server);
 
		        if(struct_server instanceof AbstractEntity) {
		        	AbstractEntity entity_server = (AbstractEntity)struct_server;
	        
		        	// The setters below may change _isDirty, so it is saved and restored;
		        	// importData needs the received dirty flag to choose between upsert and
		        	// update.
		        	boolean isDirty = entity_server._isDirty; 
	        	
		        	entity_server.setPendingChange('N');
		        	entity_server.setReplayPending(0);
		        	entity_server._isDirty = isDirty;
		        }
		        
		        // beforeImport sees the server structure before importData writes it.
		        cbh.beforeImport(struct_server);
		        getCallbackHandler().beforeImport(struct_server);
		        
		        importData(struct_server, struct_local, jsonObject);

		        // Persist BigBinary (type 18) and BigString (type 19)
		        AttributeMetaDataList amdList = struct_server.getClassMetaData().getAttributes();
		        // Runs after importData, and only for big attributes whose short name is present
		        // in the row's JSON.
		        for (AttributeMetaData amd : amdList) 
		        {
		        	if (amd.getDataType().getCode() == DataType.BIG_BINARY && jsonObject.containsKey(amd.getShortName()))        		
		        	{
		        		BigBinary bBinary = (BigBinary)amd.getValue(struct_server);
		        		try
		        		{
		        			bBinary.internalOpenForWrite();
		        			// The JSON value's string form is Base64 text and is decoded in one
		        			// piece, unlike the chunked streaming path.
		        			byte[] content = BinaryUtil.fromStringBase64(jsonObject.get(amd.getShortName()).toString());
		        			bBinary.write(content);
		        			bBinary.flush();
		        		}
		        		finally
		        		{
		        			// Closed in finally so a decode or write failure still releases the
		        			// value; the exception then reaches the outer catch, which skips
		        			// onImport for this row after importData has already run.
		        			bBinary.close();	        			
		        		}
		        	}
		        		
		        	if (amd.getDataType().getCode() == DataType.BIG_STRING && jsonObject.containsKey(amd.getShortName()))
		        	{
		        		BigString bString = (BigString)amd.getValue(struct_server);
		        		try
		        		{
		        			bString.internalOpenForWrite();
		        			bString.write(jsonObject.get(amd.getShortName()).toString());
		        			bString.flush();
		        		}
		        		finally
		        		{
		        			bString.close();	        			
		        		}
		        	}
		        }
		        
		        cbh.onImport(struct_local);
		        getCallbackHandler().onImport(struct_local);
            }
        	catch (Exception e) {
                Log.e("MbsEntityDelegate", "importHandler", e); //$NON-NLS-1$
            }
        }
    }
    
    @Override
    public void streamImportHandler(JsonStreamParser parser) {
        CallbackHandler cbh = getDatabaseDelegate().getCallbackHandler();

        while (true)
        {
        	// State 2 ends the import quietly, state 0 leaves the loop to the log line at the end,
        	// and any other state starts a new row.
        	int state = parser.nextState();
            if (state == 2) 
            {
                return ;
            }
            else if (state == 0) 
            {
                break ;
            }
        	
        	try 
        	{
        		// Returns at the row's end or at its first blob or clob field, leaving the parser
        		// on that field for the loop below.
        		JsonObject jsonObject = importFromStream(parser);
        		
                AbstractStructure struct_server = this.fromJsonObject(jsonObject);
                
		        AbstractStructure struct_local  = this.getClassMetaData().createInstance(null);
		        struct_local.copyAll(struct_server);
 
		        if(struct_server instanceof AbstractEntity) {
		        	AbstractEntity entity_server = (AbstractEntity)struct_server;
	        
		        	boolean isDirty = entity_server._isDirty; 
	        	
		        	entity_server.setPendingChange('N');
		        	entity_server.setReplayPending(0);
		        	entity_server._isDirty = isDirty;
		        }
		        
		        cbh.beforeImport(struct_server);
		        getCallbackHandler().beforeImport(struct_server);
		        
		        // Unlike importHandler, big attributes are not written here; they are streamed
		        // from the parser after onImport.
		        importData(struct_server, struct_local, jsonObject);
		        
		        // onImport runs before the row's blob and clob chunks are persisted, so callbacks
		        // here do not see those values yet.
		        cbh.onImport(struct_local);
		        getCallbackHandler().onImport(struct_local);
		        		        
		        // Read the remaining blob (13) and clob (15) values of the row
		        while (parser._state != 4) 
		        {
		        	if (parser._state == 13)
		        	{
		        		// If the field name has no metadata, amd.getId() throws and the outer
		        		// catch logs the row.
		        		AttributeMetaData amd = getAttributeMetaData(parser.getFieldName());
		        		BigBinary bBinary = struct_server.getAttributeNullableBigBinary(amd.getId());
		        		persistBlobValue(bBinary, parser, BUFFER_SIZE_FOR_BIG_DATA);        		        		
		        	}
		        	else if (parser._state == 15)
		        	{
		        		AttributeMetaData amd = getAttributeMetaData(parser.getFieldName());		        					    			
		        		BigString bString = struct_server.getAttributeNullableBigString(amd.getId());
		        		persistClobValue(bString, parser, BUFFER_SIZE_FOR_BIG_DATA);        		        		
		        	}       	

		        	// Moves past the field just streamed, or past a state this loop ignores.
		        	parser.nextState();
		        }
            }
        	catch (Exception e) 
        	{
                Log.e("MbsEntityDelegate", "streamImportHandler", e); //$NON-NLS-1$
            }
        }
        // Reached only through the break on state 0.
        Log.d("MbsEntityDelatage.streamImportHandler", "meet unexpected end of stream when do parsing."); 
    }
    
    /**
     * Reads chunks of up to buffSize chars until readClobChunk returns a negative count; if the
     * parser fills the buffer each time, a 7000-char value arrives as 3072, 3072 and 856 chars.
     */
    private void persistClobValue(BigString bString, JsonStreamParser parser, int buffSize) 
    {   
    	// The value is opened lazily on the first chunk, so a value with no chunks (for example a
    	// null) never opens it and is never closed.
    	boolean isOpen = false;
    	try 
    	{
			char[] buff = new char[buffSize];
			int numberOfCharRead;    		
			while ( (  numberOfCharRead = parser.readClobChunk(buff)) >= 0 )
			{
				if(!isOpen)
				{
					bString.internalOpenForWrite();			
					isOpen = true;		
				}									
							
				// Only the first numberOfCharRead chars are new; the rest of buff still holds the
				// previous chunk.
				bString.write(String.valueOf(buff, 0, numberOfCharRead));	        										
			} 
			
			// -2 marks a null value
			if (numberOfCharRead == -2)
				bString.internalSetNull();
			
    	}
    	finally
    	{
			if (isOpen)
				bString.close();    	
    	}    	
    }
    
    /**
     * Same chunk loop as persistClobValue, but each chunk is Base64-decoded on its own before it
     * is written, so every chunk must be complete Base64 by itself.
     */
    private void persistBlobValue(BigBinary bBinary, JsonStreamParser parser, int buffSize)
    {
    	boolean isOpen = false;
    	try
    	{
			char[] buff = new char[buffSize];
			int numberOfCharRead;
			while ( (  numberOfCharRead = parser.readBlobChunk(buff)) >= 0 )
			{
				// A failing chunk is logged and ends the import of this value with an exception.
				try
				{
					if(!isOpen)
					{
						bBinary.internalOpenForWrite();
						isOpen = true;
					}										
					
					byte[] content = BinaryUtil.fromStringBase64(String.valueOf(buff, 0, numberOfCharRead));
		        	bBinary.write(content);
				}
    			catch(Exception e)
    			{
    				Log.d(MbsEntityDelegate.class.getName(), "persistBlobValue", e);
    				// Wrapping in a RuntimeException lets the checked failure leave this method;
    				// streamImportHandler's catch logs it and moves on to the next row.
    				throw new RuntimeException(e);
    			}									
			}   
			
			// -2 marks a null value
			if (numberOfCharRead == -2)
				bBinary.internalSetNull();
    	}
    	finally
    	{
    		if (isOpen)
    			bBinary.close();    		
    	}
    }

    /**
     * serverStruct is written to storage; callbackStruct, which may be null for cascaded children,
     * only receives the resulting pending status through setObjectPendingStatus.
     */
    public void importData(AbstractStructure serverStruct, AbstractStructure callbackStruct,JsonObject jsonObject) {
                    
        // Upsert means none of deleted, new or dirty, e.g. a plain downloaded row; the flags are
        // not exclusive, so a row both new and deleted is created and then deleted.
        boolean upsert = !serverStruct.isDeleted() && !serverStruct.isNew() && !serverStruct.isDirty();
        boolean create = serverStruct.isNew();
        boolean update = serverStruct.isDirty();
        boolean delete = serverStruct.isDeleted();
        
        AbstractReadOnlyEntity serverReadOnlyEntity = null;
        AbstractEntity serverEntity = null;
        
        if (serverStruct instanceof AbstractReadOnlyEntity) {
            serverReadOnlyEntity = (AbstractReadOnlyEntity)serverStruct;
        }
        if (serverStruct instanceof AbstractEntity) {
            serverEntity = (AbstractEntity)serverStruct;
        }

        // Temporarily set pending_change to N.
        if (serverEntity != null) {
            // The stored row must not be pending, since it holds server data and not a local
            // change.
            serverEntity.setPendingChange('N');
        }
        Throwable createEx = null;
        
        // A failed create is not thrown: it sets update so the row is merged into an existing
        // local instance instead.
        if (upsert || create) {
            try {
                if (serverEntity != null) {
                    serverEntity.create(false);
                } else if (serverReadOnlyEntity != null) {
                    serverReadOnlyEntity.createCore();
                }
                // The callback copy is reported as a create: pending with change 'C', not deleted,
                // replay fields cleared.
                setObjectPendingStatus(callbackStruct, true, 'C', false);
            } catch (Throwable e) {
                createEx = e;
                if (serverReadOnlyEntity != null) {
                    serverReadOnlyEntity.setDirty(true);
                }
                update = true;
                // Fall back to an update; the exception is reported below if there is no local instance.
            }
        }
        if (delete) {
            char op = 'D';
            AbstractEntity client = null;
            if (serverEntity != null) {
                // The local instance with the same key supplies the op for the callback, so a
                // locally pending row reports its own change code instead of 'D'.
                client = (AbstractEntity) findEntityWithKey(serverEntity.i_pk());
            }
            if (client != null && client.isPending()) {
                op = client.getPendingChange();
            }
            if (serverEntity != null) {
                serverEntity.delete(false);
            } else if (serverReadOnlyEntity != null) {
                serverReadOnlyEntity.delete();
            }
            setObjectPendingStatus(callbackStruct, true, op, true);
        }
        else if (update) {
            AbstractLocalEntity client = null;
            if (serverReadOnlyEntity != null) {
                // The download state is the stored local instance; null means there is nothing to
                // update.
                client = serverReadOnlyEntity.i_getDownloadState();
            }
            if (client != null) {
            	if (serverEntity != null) {                	
                    // The stored state is merged with the JSON fields into the server entity,
                    // which is then written.
                    serverEntity.merge(client, jsonObject);
                    serverEntity.update(false);
                } else if (serverReadOnlyEntity != null) {
                    serverReadOnlyEntity.merge(client, jsonObject);
                    serverReadOnlyEntity.updateCore();
                }
                // Cascaded children pass null here, so only top-level rows update a callback copy.
                if (callbackStruct != null) {
                    ((AbstractLocalEntity)callbackStruct).merge(serverStruct, jsonObject);
                }
                setObjectPendingStatus(callbackStruct, true, 'U', false);
            } else {
                // With no local instance the exception goes to both onMessageException handlers
                // and is not thrown; importData returns normally.
                Exception throwEx;
                if (createEx != null) {
                    throwEx = new PersistenceException("Exception occured when importing an instance: "+serverStruct.i_pk(), createEx);
                } else {
                    throwEx = new PersistenceException("Import message try to update an unexisting instance: "+serverStruct.i_pk());
                }
                getDatabaseDelegate().getCallbackHandler().onMessageException(throwEx);
                getCallbackHandler().onMessageException(throwEx);
            }    
        }
        
        // Without streaming support the children embedded in the JSON are imported here; with it,
        // importFromStream hands cascade associations to the child delegate's streamImportHandler.
        if (!DatabaseDelegateHelper.isStreamingImportSupport(getDatabaseDelegate()))
        {
            _cascadeImport(serverReadOnlyEntity, jsonObject);
        }
        
    }
    
    /**
     * Returns false only when the entity has no associations at all, and true otherwise, even if
     * no child was imported.
     */
    private boolean _cascadeImport(AbstractReadOnlyEntity parent, JsonObject jsObject) {

        EntityMetaData emd = (EntityMetaData) this.getClassMetaData();
        List<AssociationMetaData> attrList = emd.getAssociations();
        int sz = attrList.size();
        if (sz == 0) {
            return false;
        }

        for (int i = 0; i < sz; i++) {
            AssociationMetaData md = attrList.get(i);
            // Only cascade associations present in this row's JSON are followed.
            if (md.getIsAssociation() && md.getIsCascade() && jsObject.containsKey(md.getShortName())) 
            {
            	if (md.isList())
            	{
            		// For list associations every non-null child is imported; a null list is
            		// skipped.
            		GenericList<AbstractReadOnlyEntity> children = (GenericList) parent.getAttributeValue(md);
                	if (children != null) {
                        int childrenSize = children.size();
                        for (int j = 0; j < childrenSize; j++) {
                            AbstractReadOnlyEntity childMBO = children.get(j);
                            if (childMBO != null) {
                        		_cascadeChildImportData(md, parent, childMBO);
                            } 
                        } 
                    } 
            	}
            	else
            	{
            		AbstractReadOnlyEntity childMBO = (AbstractReadOnlyEntity) parent.getAttributeValue(md);
                    if (childMBO != null) {
                		_cascadeChildImportData(md, parent, childMBO);
                    }            		
            	}                
            }
        } 
        
        return true;
    } 

    /**
     * Imports a child already attached to the parent by re-serialising it with its own delegate,
     * so only children handled by an MbsEntityDelegate are imported.
     */
    private void _cascadeChildImportData(AssociationMetaData ass, AbstractReadOnlyEntity parent, AbstractReadOnlyEntity childMBO)
    {
        LocalEntityDelegate led = childMBO.getEntityDelegate();
        if (led instanceof MbsEntityDelegate) {
            MbsEntityDelegate childED = (MbsEntityDelegate) led;
            JsonObject partJson = childED.toJsonObject(childMBO);
            // As in the import handlers, the dirty flag is saved around the pending resets so the
            // child's importData sees the received value.
            boolean dirty = childMBO._isDirty;
            if (childMBO instanceof AbstractEntity) {
            	((AbstractEntity) childMBO).setPendingChange('N');
            	((AbstractEntity) childMBO).setReplayPending(0);	            	
            }
            parent.setParent(ass, childMBO);
            childMBO._isDirty = dirty;
            // A null callback structure means no callback copy is updated, and this call may
            // cascade further into the child's own associations.
            childED.importData(childMBO, null, partJson);
        }
    }
    
    @Override
    public void replayAccepted(JsonObject header, JsonObject content) {
        // The header id is the replay counter sent by submitPendingImpl; a non-numeric id throws
        // out of this method.
        long replayId = Long.parseLong(header.getString("id"));
        Object objectId = retrieveKeyFromContent(content);
        AbstractEntity client = (AbstractEntity) findEntityWithKey(objectId);
        
        // Callback
        getDatabaseDelegate().getCallbackHandler().onReplaySuccess(client);
        // Both success callbacks run before any status change, even when no local entity is found.
        getCallbackHandler().onReplaySuccess(client);
        
        if (client != null && client.isPending()) {
            long replayPending = client.getReplayPending();
            // Only the acknowledgement of the replay currently pending on the entity is acted on;
            // ids of older replays are ignored.
            if (replayPending == replayId) {
                // submitPendingImpl set replayPending to the replay counter, so equal values mean
                // the counter has not changed since sending and the pending change can be
                // cancelled.
                if (replayPending == client.getReplayCounter()) {
                    // Read before cancelPending, so the later delete uses the state as it was when
                    // acknowledged.
                    boolean isDeleted = client.isDeleted();
                    client.cancelPending(false);
                    // Persistent query entities (names ending in "_pq") are written back locally
                    // while unsubscribed: create when there is no download state, otherwise
                    // update.
                    if (getClassMetaData().getName().endsWith("_pq")) {
                        if (!((MbsDatabaseDelegate)getDatabaseDelegate()).isSubscribed()) {
                            client.setReplayCounter(0);
                            client.setReplayPending(0);
                            if (client.i_getDownloadState() == null) {
                                client.create(false);
                            } else {
                                client.update(false);
                            }
                        }
                        if (isDeleted) {
                            client.delete(false);
                        }
                    }
                } else {
                    // The counter differs from the acknowledged id, so only the replay markers are
                    // cleared and the entity stays pending.
                    client.setReplayPending(0);
                    client.setReplayFailure(0);
                    client.update(true);
                }
            }
        }
    }

    @Override
    public void replayRejected(JsonObject header, JsonObject content) {
        long replayId = Long.parseLong(header.getString("id"));
        
        // remove the pending status

        Object entityId = retrieveKeyFromContent(content);

        AbstractEntity clientEntity = (AbstractEntity) findEntityWithKey(entityId);

        AbstractEntity downloadState = null;
        if (clientEntity != null) {
            downloadState = clientEntity.i_getDownloadState();
        }
        

        // As in replayAccepted, only a rejection of the replay currently pending is handled;
        // otherwise nothing changes and no callback runs.
        if (clientEntity != null && clientEntity.getReplayPending() == replayId) {
            // mark cascaded children of the same replay as failed too

            List<AssociationMetaData> associations = ((EntityMetaData) clientEntity.getEntityDelegate()
                    .getClassMetaData()).getAssociations();
            for (AssociationMetaData associationMD : associations) {

                if (associationMD.getIsCascade()) {
                    GenericList childs = clientEntity.getChildren(associationMD, false, false);

                    for (int i = 0; i < childs.size(); i++) {
                        Object item = childs.get(i);
                        if (item instanceof AbstractEntity) {
                            AbstractEntity childEntity = (AbstractEntity) item;
                            // Children still pending under the same replay id are marked failed
                            // with that id; this reads the parent's replayPending, so it must run
                            // before the parent's reset below.
                            if (childEntity.getReplayPending() == clientEntity.getReplayPending()) {

                                childEntity._cascade(8, null);
                                childEntity.setReplayFailure(clientEntity.getReplayPending());
                                childEntity.setReplayPending(0);
                                childEntity.update(true);

                            }
                        }
                    }

                }

            }

            clientEntity.setReplayPending(0);
            // A fresh counter from generateLocalId becomes the id of the next replay
            // submitPendingImpl sends for this entity.
            clientEntity.setReplayCounter(getDatabaseDelegate().generateLocalId());
            // The rejected id is kept as the failure marker while the entity stays locally
            // changed.
            clientEntity.setReplayFailure(replayId);
            clientEntity.update(true);

            if (downloadState != null) {
                downloadState._update_os();
            }
            // Callback
            getDatabaseDelegate().getCallbackHandler().onReplayFailure(clientEntity);
            getCallbackHandler().onReplayFailure(clientEntity);
        }
    }

    /*
     * This method import Json data of one row into a JsonObject. Special handling of 
     * BlobField and ClobField which may be very big. 
     */
    public JsonObject importFromStream(JsonStreamParser parser) 
    {        
    	JsonObject obj = new JsonObject();
    	while (true)
    	{
    	    // State 4 ends the row; a blob (13) or clob (15) field returns the partial object with
    	    // the parser still on that field.
    	    if (parser.nextState() == 4)
    	        break;
    	    else if (parser._state == 13 || parser._state == 15)
    	        return obj;
    	    
    		// Only state 5 starts a field; other states are consumed by the next nextState call.
    		if (parser._state == 5)
    		{
    			String n = parser.getFieldName();
    			parser.nextState();
    			// State 9 after a field name is stored as a JSON null without looking up metadata.
    			if ( parser._state == 9)
				{
    				obj.put(n, null);
    				continue;
				}
				
				AttributeMetaData amd = getAttributeMetaData(n);
				
				// Fields without metadata keep their raw token, so nothing is lost for unknown
				// names.
				if (amd == null)
    			{
    				obj.put(n, parser._token);
    				continue;
    			}
    				
				if ( amd != null )
				{
					switch ( amd.getDataType().getCode() )
					{
						case DataType.BYTE:
						case DataType.SHORT:
						case DataType.INT:
						case DataType.LONG:
						case DataType.INTEGER:
						case DataType.DECIMAL:
						case DataType.FLOAT:
						case DataType.DOUBLE:
						   // All numeric types keep the token text wrapped in a NumberValue, so
						   // e.g. "12.50" is not reparsed here.
						   obj.put(amd.getShortName(), new NumberValue(parser._token));
						   break;							   
						case DataType.OBJECT:
						case DataType.LIST:
	                		// Cascade associations are consumed from the same parser by the child
	                		// entity's delegate and add nothing to obj; non-cascade ones keep the
	                		// raw token, and non-association attributes of these types add
	                		// nothing.
	                		if (amd instanceof AssociationMetaData) 
	                		{
								if (amd.getIsCascade())
								{
									AssociationMetaData assMetaData = (AssociationMetaData)amd;
									String entityName = assMetaData.getInverseEntity();
									EntityDelegate delegate = getDatabaseDelegate().getEntityDelegate(entityName);
									delegate.streamImportHandler(parser);								
								}
								else
								{
									obj.put(amd.getShortName(), parser._token); 
								}
	                		}
	                		break;
						case DataType.STRING:
						case DataType.CHAR:
			   		    	// Nullable strings go through getNullableStringValue, others through
			   		    	// getStringValue.
			   		    	if (amd.isNullable())
				  		        obj.put(amd.getShortName(), parser.getNullableStringValue());
				  	    	else
				  	    		obj.put(amd.getShortName(), parser.getStringValue());
							break;
						case DataType.BOOLEAN:
						case DataType.BINARY:
						case DataType.DATE:
					 	case DataType.TIME:  	    	
					  	case DataType.DATE_TIME:
							obj.put(amd.getShortName(), parser._token);
							break;																
						default:
							obj.put(amd.getShortName(), parser._token);
							break;
					}				
				}
    		}
    	}
		return obj;
    }
    
    private AttributeMetaData getAttributeMetaData(String shortName)
    {
    	// Looks up by the short names used as JSON keys; importFromStream treats a null result as
    	// an unknown field.
    	return getClassMetaData().getAttributeMapShortName().item(shortName);
    }
  
    @Override
    protected void submitPendingImpl(AbstractEntity entity) {
        // Replay
        MbsDatabaseDelegate dbDelegate = (MbsDatabaseDelegate) getDatabaseDelegate();
        // Captured before update(true) and refresh, which may change the created flag, and used
        // for the _update_os decision at the end.
        boolean isCreate = entity.isCreated();
        
        boolean includeBigAttribute = false;
        
        JsonMessage message = new JsonMessage();

        // Header
        JsonObject headers = message.getHeaders();
        headers.setString("pkg", dbDelegate.getFullPackageName());
        headers.setString("mbo", name);
        headers.setString("method", "replay");
        // Persistent query entities (names ending in "_pq") are sent with nosub set to true.
        if (getClassMetaData().getName().endsWith("_pq")) {
            headers.put("nosub", true);
        } else {
            headers.put("nosub", false);
        }
        headers.setString("pv", "" + dbDelegate.getProtocolVersion());
        headers.put("ppm", dbDelegate.getPpmHeader());
        headers.put("upa", dbDelegate.getUpaHeader());
        // The replay counter is the message id that replayAccepted and replayRejected later
        // compare against replayPending.
        headers.put("id", entity.getReplayCounter());

        // Content
        if (entity.getPendingChange() != 'D')
        {
        	// Big attributes are sent for creates and updates but not for deletes.
        	includeBigAttribute = true;
        }
        
        JsonObject cont = this.toJsonObject(entity, includeBigAttribute);
        message.setContent(cont);

        // Set the err/fail to zero and then set the replay pending.
        entity.setReplayFailure(0);
        // The pending status is stored before the message is sent, so a reply matched in
        // replayAccepted or replayRejected finds replayPending equal to its id.
        entity.setReplayPending(entity.getReplayCounter());
        entity.update(true);
        
        entity.refresh();
        
        // Propagates the new replay status to cascaded children, which replayRejected later
        // matches by the same replayPending value.
        entity._cascadeUpdateStatus();
        
        dbDelegate.getQueueConnection().send(message);
        
        if (!isCreate) {
            entity._update_os();
        }        
    }

    @Override
    public void subscribe_pull(String syncUser, List parametersVector) {
        AbstractLocalEntity pq = findPersistentQueryToSubscribe(syncUser,
                parametersVector);
        // Saves and submits only a new or changed query; the cast requires the found query to be
        // an MbsAbstractPersistentQuery.
        if (pq.isDirty() || pq.isNew()) {
            pq.save();
            ((MbsAbstractPersistentQuery) pq).submitPending();
        }
    }

    @Override
    protected void submitSyncParameter(AbstractSynchronizationParameters syncParam) {
        // Only prepares the parameters through beforeSync; no message is sent from here.
        syncParam.beforeSync();
    }
    
    @Override
    protected Object retrieveKeyFromContent(JsonObject content) {
    	Object o = null;
    	// KeyGenerator keys come in three forms: a "KeyGeneratorPK" object, a content whose only
    	// field is "id", or a full key generator whose key is read back.
    	if ("KeyGenerator".equalsIgnoreCase(name)) {
    		o = null;
    		
    		if ( content.get("KeyGeneratorPK") != null ) {
    			o = KeyGeneratorPK.fromJSON((JsonObject)content.get("KeyGeneratorPK"));
    		}
    		else if (content.size() == 1 && content.get("id") != null) {
    			o = KeyGeneratorPK.fromJSON((JsonObject)content.get("id"));
    		}
    		else {
    			try {
	    			MbsKeyGenerator kg = MbsKeyGenerator.fromJSON(content);
	    			o = kg.i_pk();
    			}
    			catch(Exception ex)
    			{
    				// A content that cannot be parsed is logged and null is returned, so
    				// findEntityWithKey in the replay handlers is called with null.
    				Log.d(MbsEntityDelegate.class.getName(), "retrieveKeyFromContent", ex);
    			}
    		}
    	}
    	else {
    		o =  super.retrieveKeyFromContent(content);
    	}
    	return o;
    }
    
    @Override
    public void searchAccepted(JsonObject header, JsonObject content) 
    {
        long searchId = content.getLong("searchId");
        
        JsonArray resultRows = content.getArray("resultRows");
                        
        String entityName = getClassMetaData().getName();
        
		// Every backend search delegate registered for this entity name is checked for a search
		// with this id.
		List<BackendSearchDelegate> searchDelegateList = ((MbsDatabaseDelegate)getDatabaseDelegate()).
		          getBackendSearchDelegate(entityName);
		
		for ( BackendSearchDelegate searchDelegate : searchDelegateList )
		{
	        Object[] keys = new Object[] { searchId };
	        
	        AbstractEntity search = (AbstractEntity) searchDelegate.findEntityWithKeys(keys);
	           
	        // Only a search still pending is handled, so a repeated reply for the same id finds
	        // nothing pending and does nothing.
	        if ( search != null && search.isPending() )
	        {	        	
	            // Delete search object
	        	search.delete(false);
	
	            // Delete search result rows
	        	searchDelegate.deleteResults(searchId);
	            
	            // Update the entity status.
	        	AttributeMetaData amd = searchDelegate.getClassMetaData().getAttribute("searchTime");
	        	
	        	// searchTime is set to now before the search is written back as not pending.
	        	searchDelegate.getClassMetaData().setAttributeValue(search, amd, DateTimeUtil.now());   	
	
	        	search.setPendingChange('N');
	        	search.setReplayPending(0);
	        	search.setReplayFailure(0);	  
	        	// The search is stored through create(false) and then delete(true), after its
	        	// replay fields are cleared.
	        	search.create(false);
	        	search.delete(true);
	        	
	            int count = resultRows.size();
	            // Rows are stored in array order with resultId starting at 1, e.g. three rows get
	            // resultIds 1, 2 and 3.
	            for ( int index = 0; index <= count - 1; index++ )
	            {
	                JsonObject row = (JsonObject) resultRows.get(index);
	                
	        		// The result row metadata is the same for every row; it is found through the
	        		// delegate named by getResultRowName.
	        		ClassMetaData resultRowMD = getDatabaseDelegate().
	        				getEntityDelegate(searchDelegate.getResultRowName()).
	        				getClassMetaData();
	                
	                AbstractLocalEntity resultRow = (AbstractLocalEntity)resultRowMD.createInstance(null);
	                	                
	                // set search id
	                resultRowMD.setAttributeValue(resultRow, 
	                		resultRowMD.getAttribute("searchId"), searchId);
	                
	                // set result row id, starting from 1
	                resultRowMD.setAttributeValue(resultRow, 
	                		resultRowMD.getAttribute("resultId"), (index + 1));     	                
	                
	                // set json data
	                resultRowMD.setAttributeValue(resultRow, 
	                		resultRowMD.getAttribute("jsonData"), row.toString()); 
	                
	                // Each row keeps its whole JSON text in jsonData; searchResults later parses
	                // it back into an entity.
	                resultRow.create();         
	            }
	            
	            // Only the database-level handler gets onSearchSuccess.
	            getDatabaseDelegate().getCallbackHandler().onSearchSuccess(search);	                            
	        }
		}
    }    

    @Override
    public void searchRejected(JsonObject header, JsonObject content) 
    {
        long searchId = content.getLong("searchId");
        
        Object logs = header.get("log");
        
        JsonArray array = (JsonArray) JsonReader.parse("[]");
        
        if (logs != null) {
            JsonWriter.format((JsonArray)logs);
        }        
        
		String entityName = getClassMetaData().getName();
        
		List<BackendSearchDelegate> searchDelegateList = ((MbsDatabaseDelegate)getDatabaseDelegate()).
		          getBackendSearchDelegate(entityName);
		
		for ( BackendSearchDelegate searchDelegate : searchDelegateList )
		{
	        Object[] keys = new Object[] { searchId };
	        
	        AbstractEntity search = (AbstractEntity) searchDelegate.findEntityWithKeys(keys);
	           
	        // As in searchAccepted, only a pending search is rolled back.
	        if ( search != null && search.isPending() )
	        {	
	            // get the original state of the entity
	        	AbstractEntity searchOriginal = search.i_getOriginalState();
	        	
	            if ( searchOriginal != null )
	            {	
	            	// The original state, if any, is removed and written back below as a pending
	            	// create.
	            	searchOriginal.delete(false);
	            }

	            // Delete search result rows
	        	searchDelegate.deleteResults(searchId);
	            
	            // Update the entity status.
	        	AttributeMetaData amd = searchDelegate.getClassMetaData().getAttribute("searchTime");
	        	
	        	if ( searchOriginal != null )
	        	{
	        	searchDelegate.getClassMetaData().setAttributeValue(searchOriginal, amd, DateTimeUtil.now());   	
	
	        	// The original is stored as a pending create with replayFailure 1 and no original
	        	// state of its own.
	        	searchOriginal.setPendingChange('C');
	        	searchOriginal.setReplayPending(0);
	        	searchOriginal.setReplayFailure(1);	  
	        	searchOriginal.i_setOriginalState(null);
	        	searchOriginal.update(true);
	        	}
	        	
	            // The callback receives the pending search object, not its original state.
	            getDatabaseDelegate().getCallbackHandler().onSearchFailure(search);	                            
	        }
		}
    }  
    
    /**
     * Returns the stored result rows of a backend search as entities.
     * 
     * @param search is an MBO search instance
     * @return result set, or null if the object is not a backend search
     */
    @Override
    public GenericList<AbstractLocalEntity> searchResults(Object search) 
    {
    	GenericList<AbstractLocalEntity> list = null;
    	
        // Get all results for a search
        if ( search instanceof AbstractEntity && 
        	((AbstractEntity)search).getEntityDelegate() instanceof BackendSearchDelegate )
        {
        	BackendSearchDelegate searchDelegate
        	    = (BackendSearchDelegate)((AbstractEntity)search).getEntityDelegate();
        	  
        	AttributeMetaData searchIdMD = searchDelegate.getClassMetaData().
        			getAttribute("searchId");

        	// The unboxing cast requires the searchId attribute to hold a non-null Long.
        	long searchId = (Long)searchDelegate.getClassMetaData().
        			getAttributeValue((AbstractEntity)search, searchIdMD);
        	
        	EntityDelegate resultRowDelegate = getDatabaseDelegate().
                       getEntityDelegate(searchDelegate.getResultRowName());
        	
        	// Find all result rows for a given search id
        	GenericList<AbstractLocalEntity> 
        	results = resultRowDelegate.findEntitiesWithParam("searchId", searchId);
 
        	// Convert result rows into actual objects based on the metadata
        	list = new GenericList<AbstractLocalEntity>(results.size());
            
        	// Each row's jsonData is parsed and built with this delegate's fromJsonObject, so
        	// results come back as this delegate's entity type in the order findEntitiesWithParam
        	// returns them.
        	for (AbstractLocalEntity item : results) 
            {
            	AttributeMetaData jsonAmd = resultRowDelegate.getClassMetaData().getAttribute("jsonData");
            	
            	String jsonData = (String) resultRowDelegate.getClassMetaData().
            			          getAttributeValue(item, jsonAmd);
            	
                AbstractEntity entity = (AbstractEntity) 
                		     fromJsonObject((JsonObject)JsonReader.parse(jsonData));
                
                list.add(entity);
            }
        }
        
        return list;
    }    	

    /**
     * A null obj is ignored; entities get their pending flag and change code set and all three
     * replay counters cleared, and any structure leaves the call not new, not dirty and marked
     * deleted only when serverDeleted is true.
     */
    protected static void setObjectPendingStatus(AbstractStructure obj,
            boolean pending, char pendingChange, boolean serverDeleted) {
        if (obj != null) {
        	if (obj instanceof AbstractEntity) {
	            AbstractEntity entity = (AbstractEntity) obj;
	            entity.setPending(pending);
	            entity.setPendingChange(pendingChange);
	            entity.setReplayCounter(0);
	            entity.setReplayPending(0);
	            entity.setReplayFailure(0);
        	}
            obj._isNew = false;
            obj._isDirty = false;
            obj._isDeleted = serverDeleted;
        }
    }
}
