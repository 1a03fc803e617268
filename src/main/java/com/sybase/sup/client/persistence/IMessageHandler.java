package com.sybase.sup.client.persistence;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonObject;
import com.sybase.afx.json.JsonStreamParser;

/**
 * <p>
 * Custom handlers can be registered to process server-side import, search, and replay messages.
 * </p>
 * 
 */
public interface IMessageHandler {
	/**
	 * This method will be invoked when data changes are received from the server.  The <code>updates</code> array will contain the updates to be applied to the local data store.  The updates
	 * may be processed as desired, including modifying the <code>updates</code> array.
	 * 
	 * @param updates the updates passed from the server
	 */
	void importHandler(JsonArray updates);
	
	/**
	 * Streaming counterpart of importHandler. It is invoked with the data changes received from
	 * the server as a JsonStreamParser rather than as a complete JsonArray, so the handler works
	 * through the updates from the parser instead of receiving them all at once.
	 */
	void streamImportHandler(JsonStreamParser updates);

	/**
	 * This method will be invoked when data requested in a search has been received.  The <code>updates</code> array will contain the updates to be applied to the local data store.  The updates
	 * may be processed as desired, including modifying the <code>updates</code> array.
	 * 
	 * @param criteria a <code>JsonObject</code> which is the query that generated the search
	 * @param updates the updates passed from the server
	 */
	void searchAccepted(JsonObject criteria, JsonObject updates);
	
	/**
	 * This method will be invoked when a search request failed.  
	 * 
	 * @param criteria a <code>JsonObject</code> which is the query that generated the search
	 * @param errorInfo a <code>JsonObject</code> describing the error
	 */
	void searchRejected(JsonObject criteria, JsonObject errorInfo);

	/**
	 * This method will be invoked when pending local data modifications have been applied to the server.
	 * 
	 * @param replayInfo a <code>JsonObject</code> describing the accepted replay
	 */
	void replayAccepted(JsonObject replayInfo, JsonObject replayResponse);
	
	/**
	 * This method will be invoked when pending local data modifications have been rejected by the server.
	 * 
	 * @param replayInfo a <code>JsonObject</code> describing the rejected replay
	 * @param errorInfo a <code>JsonObject</code> describing the replay error
	 */
	void replayRejected(JsonObject replayInfo, JsonObject errorInfo);
}
