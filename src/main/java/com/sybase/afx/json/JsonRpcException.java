/*
 * Describes a JSON-RPC failure through a code, a message, a content value and a cause, each held
 * in its own field and set through chaining init methods or plain setters. isError and toString
 * look only at the message.
 */
package com.sybase.afx.json;

import com.sybase.afx.ApplicationException;
import com.sybase.collections.StringList;

public class JsonRpcException extends ApplicationException
{
	private int __errorCode;
	private String __errorMessage;
	private Object __errorContent;
	private Throwable __cause;
	
	public JsonRpcException()
	{
		// The message starts as the empty string, so a new instance reports isError as true until
		// the message is set to null.
		__errorMessage = ""; 
	}
	
	public JsonRpcException initCause(Throwable _cause)
	{
		setCause(_cause);
		return this;
	}
	
	public Throwable getCause()
	{
		// Returns only the field set by initCause or setCause.
		return __cause;
	}
	
	public void setCause(Throwable _cause)
	{
		__cause = _cause;
	}
	
	public JsonRpcException initErrorCode(int _errorCode)
	{
		setErrorCode(_errorCode);
		return this;
	}
	
	public int getErrorCode()
	{
		return __errorCode;
	}
	
	public void setErrorCode(int _errorCode)
	{
		__errorCode = _errorCode;
	}
	
	public JsonRpcException initErrorMessage(String _errorMessage)
	{
		setErrorMessage(_errorMessage);
		return this;
	}
	
	public String getErrorMessage()
	{
		return __errorMessage;
	}
	
	public void setErrorMessage(String _errorMessage)
	{
		__errorMessage = _errorMessage;
	}
	
	public JsonRpcException initErrorContent(Object _errorContent)
	{
		setErrorContent(_errorContent);
		return this;
	}
	
	public Object getErrorContent()
	{
		return __errorContent;
	}
	
	public void setErrorContent(Object _errorContent)
	{
		__errorContent = _errorContent;
	}
	
	public boolean isError()
	{
		return this.getErrorMessage() != null;
	}
	
	public String toString()
	{
		// With the message "timeout" this yields "JSON RPC Error: timeout"; the error code and
		// content never appear in the text.
		return isError() ? new StringList(2)
		.addThis("JSON RPC Error: ")
		.addThis(getErrorMessage())
		.concat() : "JSON RPC Exception";
	}
	
	public JsonRpcException finishInit()
	{
		return this;
	}
}
