package com.sybase.sup.client.mbs;

import com.sybase.mo.MoException;
import com.sybase.mo.MoParamList;
import com.sybase.mo.MocaAsyncResponse;

/**
 * This class is the CLIENT asynchronous moka object that handles the response from the server.
 */
class SupMocaAsyncResponse extends MocaAsyncResponse {

    private SupHandler _supHandler;
    /**
     * Current retry delay; 0 means the last response succeeded.
     */
    int _delayTime;

    /**
     * Initialize the asynchronous moka object. 
     */
    SupMocaAsyncResponse(SupHandler supHandler)
    {
        super(SupHandler.SUP_CLIENT_ASYNC_RESPONSE);
        _supHandler = supHandler;
        _delayTime = 0;
    }

	/**
	 * Response to async requests. On error the retry delay is doubled, up to the maximum.
	 * @param requestID
	 * @param ex
	 * @param methodName
	 * @param params
	 */
	@Override
	public void response(int requestID, MoException ex, String methodName, MoParamList params)
	{
        if (ex != null) {
        	_supHandler.logText("SupMocaAsyncResponse: response exception: method:" + methodName + " Exception:" + ex.getMessage(), 1);
            // The delay runs 5, 10, 20, 40, 80, 160, 320, 640, 1280, then 2560 is capped to 1800.
            // It stays at 1800 until a successful response resets it to 0.
            if (_delayTime == 0) {
                _delayTime = 5;
            }
            else {
                _delayTime = _delayTime * 2;
            }
            if (_delayTime > SupHandler.MAX_SUP_RETRY_DELAY) {
                _delayTime = SupHandler.MAX_SUP_RETRY_DELAY;
            }
            setRetryRequestDelay(_delayTime);
        }
		else {
        	_supHandler.logText("SupMocaAsyncResponse: response for method:" + methodName, 4);
            _delayTime = 0;
		}
	}
	
}
