/*
 * Holds a JSON message as a headers object plus an arbitrary content value. toString writes them
 * as {"headers": ..., "content": ...}, and Parse reads that same shape back. The separate content
 * string is carried by neither of them.
 */
package com.sybase.afx.json;

public class JsonMessage 
{
    private JsonObject __headers;
    private Object __content;
    private String __contentstring;
    
	public JsonMessage()
	{
		// Headers start as an empty JsonObject and content starts as null.
		__headers = new JsonObject();
	}
	
	public JsonMessage initHeaders(JsonObject _headers)
	{
		setHeaders(_headers);
		return this;
	}
	
	public JsonObject getHeaders()
	{
		return __headers;
	}
	
	public void setHeaders(JsonObject _headers)
	{
		__headers = _headers;
	}
	
	public JsonMessage initContent(Object _content)
	{
		setContent(_content);
		return this;
	}
	
	public Object getContent()
	{
		return __content;
	}
	
	public void setContent(Object _content)
	{
		__content = _content;
	}
	
	public String toString()
	{
		JsonObject obj = new JsonObject();
		obj.put("headers", this.getHeaders());
		obj.put("content", this.getContent());
		return obj.toString();
	}
	
	public JsonMessage finishInit()
	{
		return this;
	}
	
	public String getContentString()
	{
		return this.__contentstring;
	}
	
	public void setContentString(String _contentstring)
	{
		this.__contentstring = _contentstring;
	}
	
	public static JsonMessage Parse(String json)
	{
		// The cast requires the text to hold a JSON object at top level; for null text or the
		// literal "null", obj is null and the get below fails.
		JsonObject obj = (JsonObject)JsonReader.parse(json);
		JsonMessage msg = new JsonMessage();
		msg.setHeaders((JsonObject)obj.get("headers"));
		msg.setContent(obj.get("content"));
		return msg;
	}
}
