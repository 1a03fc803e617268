package com.sybase.sup.client.mbs;

import com.sybase.mo.MoException;
import com.sybase.mo.MoObject;
import com.sybase.mo.MoRequestOptions;
import com.sybase.sup.client.persistence.EntityInputStream;

/**
 * Sends client messages to the server's SUPBridge method. Each call clears and refills the
 * parameter list of this object before executing, and the methods are synchronized so that
 * concurrent calls on one instance do not interleave those steps.
 */
class SupMoObject extends MoObject {

    private SupHandler _supHandler;

    SupMoObject(SupHandler supHandler)
    {
        super(null);
        _supHandler = supHandler;
    }

    /**
     * Calls the server method of SUPBridge.
     * The "header" parameter of the request is Json in text format.
     * The "data" content is provided as an entity input stream (instead of byte array). 
     * 
     * This is an asynchronous call.
     * 
     * @param headers - String containing the headers in Json format
     * @param data - entity input stream containing the content or data
     * @exception MoException
     * 
     * @see com.sybase.sup.client.mbs.SupHandler#sendMessage
     */
    synchronized void sendMessageToServer(String headers, EntityInputStream data) throws MoException {
        
    	_supHandler.logText("SupMoObject: SendMessageToServer", 4);
        
    	MoRequestOptions requestOpt = new MoRequestOptions();

    	_supHandler.logText("SupMoObject: SendMessageToServer asynchronous calling.", 4);

        // Make it asynchronous.
        requestOpt.setCommand(135);

        // Specify the name of the object that handles result of the asynchronous request
        // on the client side.
        requestOpt.setAsyncObjectName(SupHandler.SUP_CLIENT_ASYNC_RESPONSE);
        
        // Parameters from the previous call stay on this object until they are cleared.
        this.clearParams();
        
        // Prepare the text and the binary content of the message. 
        this.createParam(SupHandler.SUP_ARG_HEADER, 0, false, headers);
        
        // This overload differs from the byte-array one only in the parameter type code given for
        // Data.
        this.createParam(SupHandler.SUP_ARG_DATA, 25, false, data);

        // Send the moka call to server.
        _supHandler.logText("SupMoObject: Sending message to server", 4);
        this.execute(requestOpt, SupHandler.SUP_SERVER_OBJ, SupHandler.SUP_SERVER_METHOD);
    }
    
    /**
     * Calls the server method of SUPBridge.
     * The "header" parameter of the request is Json in text format.
     * The "data" content is provided in binary format. 
     * This is an asynchronous call.
     * 
     * @param strHeader - String containing the headers in Json format
     * @param data - byte array containing the content or data
     * @exception MoException
     * 
     * @see com.sybase.sup.client.mbs.SupHandler#sendMessage
     */
    synchronized void sendMessageToServer(String strHeader, byte[] data) throws MoException
    {
    	sendMessageToServer(strHeader, data, true);
    }


    /**
     * With async true, the call returns without waiting and the result goes to the object named
     * SUP_CLIENT_ASYNC_RESPONSE. With async false, it blocks until the server replies or the
     * PING_TIMEOUT_DEFAULT client timeout runs out.
     */
    synchronized void sendMessageToServer(String strHeader, byte[] data, boolean async) throws MoException
    {
    	_supHandler.logText("SupMoObject: SendMessageToServer", 4);
        
    	MoRequestOptions requestOpt = new MoRequestOptions();

        if (async) {
        	_supHandler.logText("SupMoObject: SendMessageToServer asynchronous calling.", 4);

            // Make it asynchronous.
            requestOpt.setCommand(135);

            // Specify the name of the object that handles result of the asynchronous request
            // on the client side.
            requestOpt.setAsyncObjectName(SupHandler.SUP_CLIENT_ASYNC_RESPONSE);
        }
        else {
        	_supHandler.logText("SupMoObject: SendMessageToServer synchronous calling.", 4);

            // Synchronous call; the call blocks until the server finishes, so set the timeout.
            requestOpt.setClientTimeout(SupHandler.PING_TIMEOUT_DEFAULT);
        }

        this.clearParams();

        // Prepare the text and the binary content of the message. 
        this.createParam(SupHandler.SUP_ARG_HEADER, 0, false, strHeader);
        
        this.createParam(SupHandler.SUP_ARG_DATA, 6, false, data);

        // Send the moka call to server.
        _supHandler.logText("SupMoObject: Sending message to server", 4);
        this.execute(requestOpt, SupHandler.SUP_SERVER_OBJ, SupHandler.SUP_SERVER_METHOD);
    }
    
}
