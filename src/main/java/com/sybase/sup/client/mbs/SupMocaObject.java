/*
 * Dispatches calls the server makes on this client object by method name. A "Message" call has its
 * Header string and Data binary taken from the parameter list and handed to the handler's incoming
 * message path. A "PutSecFile" call gathers file type, offset, size and data and passes them on to
 * write one chunk of a security file. Any other method name is only logged. The object answers to
 * the client object name given to its base constructor, and all logging and processing go through
 * the shared handler.
 */
package com.sybase.sup.client.mbs;

import com.sybase.mo.MoBinary;
import com.sybase.mo.MoParam;
import com.sybase.mo.MoParamList;
import com.sybase.mo.MocaObject;

/**
 * This is the client moka object which the server calls 
 * asynchronously to deliver messages and security files.
 */
class SupMocaObject extends MocaObject {

	/**
	 * Set once in the constructor and used for every log line and for both kinds of dispatch.
	 */
	private SupHandler _supHandler;
	
	/**
	 * Initialize the object as subclass of MocaObject.
	 */
	public SupMocaObject(SupHandler handler){
		super(SupHandler.SUP_CLIENT_OBJ);
		_supHandler = handler;
	}


	/**
	 * This is the asynchronous call from the server to the client.
	 * This will handle 2 types of methods sent by the server: "Message" and "PutSecFile"
	 * 
	 * @param strMethodName
	 * @param params
	 * @throws Exception
	 */
    @Override
    public void run(String strMethodName, MoParamList params) throws Exception
    {
        if (SupHandler.SUP_CLIENT_METHOD_MESSAGE.equals(strMethodName)) {
        	_supHandler.logText("SupMocaObject: " + SupHandler.SUP_CLIENT_METHOD_MESSAGE + " from server received", 4);
        	
            // An absent Header parameter leaves this as an empty string rather than null when it
            // is passed on.
            String strHeader = "";
            MoParam param = params.getParamByName(SupHandler.SUP_ARG_HEADER);
            if (param != null) {
                strHeader = param.getString();
            }

            MoBinary data = null;
            // The Data parameter and its binary content are both required. If either is missing,
            // the call ends after a log line and nothing reaches the handler.
            param = params.getParamByName(SupHandler.SUP_ARG_DATA);
            if (param != null) {
                data = param.getBinary();
                if (data != null) {
                    _supHandler.handleAsyncMethodCallFromServer(strHeader, data);
                }
                else {
                	_supHandler.logText("SupMocaObject: Error receiving call from server. Invalid binary data", 1);
                }
            }
            else {
            	_supHandler.logText("SupMocaObject: Error receiving call from server. Invalid data parameter", 1);
            }
        }
        else if (SupHandler.SUP_CLIENT_METHOD_PUTSECFILE.equals(strMethodName)){
        	_supHandler.logText("SupMocaObject: " + SupHandler.SUP_CLIENT_METHOD_PUTSECFILE + " from server received", 4);

        	_supHandler.logText("SupMocaObject: Ignore " + SupHandler.SUP_CLIENT_METHOD_PUTSECFILE + " from server, " +
        			"because UltraliteJ does not support using them on Android.", 4);

            // These defaults are never dispatched. Each missing parameter clears paramsValid, yet
            // the later parameters are still checked, so every missing one gets its own log line.
            String fileType = "";
            int fileOffset = 0;
            int fileSize = 0;
            MoBinary fileData = null;

            // Bypass wrong params and go on
            boolean paramsValid = true;
            
        	MoParam param = params.getParamByName(SupHandler.SUP_ARG_FILE_TYPE);
            if (param == null) {
            	_supHandler.logText("SupMocaObject: Error in PutSecFile. FileType param is missing", 1);
            	paramsValid = false;
            }
            else {
            	fileType = param.getString();
            }

        	param = params.getParamByName(SupHandler.SUP_ARG_FILE_OFFSET);
            if (param == null) {
            	_supHandler.logText("SupMocaObject: Error in PutSecFile. FileOffset param is missing", 1);
            	paramsValid = false;
            }
            else {
                fileOffset = param.getInt();
            }

        	param = params.getParamByName(SupHandler.SUP_ARG_FILE_SIZE);
            if (param == null) {
            	_supHandler.logText("SupMocaObject: Error in PutSecFile. FileSize param is missing", 1);
            	paramsValid = false;
            }
            else {
                fileSize = param.getInt();
            }

        	param = params.getParamByName(SupHandler.SUP_ARG_FILE_DATA);
            if (param == null) {
            	_supHandler.logText("SupMocaObject: Error in PutDBFile. FileData param is missing", 1);
            	paramsValid = false;
            }
            else {
                fileData = param.getBinary();
            }

            // The chunk is written only when all four parameters were found. For example, a call
            // without FileOffset logs one error and is then dropped.
            if (paramsValid) {
                _supHandler.handleSecFileData(fileType, fileOffset, fileSize, fileData);
            }
        }
        else {
			// Any name other than the two handled above, including the PutDBFile constant's value,
			// gets only this log line.
			_supHandler.logText("SupMocaObject: Unknown method name received by SupHandler: " + strMethodName, 1);
        }
    }
}
