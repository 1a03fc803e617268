/*
 * Defines a character-stream base whose read, mark, reset, skip and close operations all throw
 * AbstractOperationException unless a subclass replaces them, together with two static converters
 * to and from JsonObject. fromJsonObject reads a concrete class name stored under the "?" key,
 * builds that subclass and lets its readJson hook fill it. toJsonObject creates an empty
 * JsonObject and lets the stream's writeJson hook fill it.
 */
package com.sybase.afx.json;

import com.sybase.afx.AbstractOperationException;

public abstract class JsonInputStream 
{
    public JsonInputStream()
    {
    }
    
    public void close()
    {
        throw new AbstractOperationException();
    }
    
    public void mark()
    {
        throw new AbstractOperationException();
    }
    
    public boolean markSupported()
    {
        throw new AbstractOperationException();
    }
    
    public char read()
    {
        throw new AbstractOperationException();
    }
    
    public int read(char [] buff)
    {
        throw new AbstractOperationException();
    }
    
    public int read(char [] buff, int offset, int length)
    {
        throw new AbstractOperationException();
    }
    
    public void reset()
    {
        throw new AbstractOperationException();
    }
    
    public long skip(int skipLength)
    {
        throw new AbstractOperationException();
    }
    
    /**
     * Returns the same instance so it can end a construction chain; no state is checked.
     */
    public JsonInputStream finishInit()
    {
        return this;
    }
    
    /**
     * Empty here; fromJsonObject and toJsonObject call these hooks on the concrete instance, so a
     * stream type that keeps state must fill them in for a round trip to carry anything.
     */
    protected void readJson(JsonObject jsonObject, int _flags)
    {
    }
    
    protected void writeJson(JsonObject jsonObject, int _flags)
    {
    }
    
    public static JsonInputStream fromJsonObject(JsonObject jsonObject, int _flags)
    {
        if (null == jsonObject)
        {
            return null;
        }
        
        JsonInputStream result = null;
        // Only the exact class name of JsonStringInputStream is accepted; a missing "?" key or any
        // other name throws AbstractOperationException.
        String className = jsonObject.getNullableString("?");
        
        if (className != null && className.equals("com.sybase.afx.json.JsonStringInputStream"))
        {
            result = new JsonStringInputStream();
            result.readJson(jsonObject, _flags);
        }
        else
        {
            throw new AbstractOperationException();
        }
        
        return result;
    }
    
    public static JsonObject toJsonObject(JsonInputStream stream, int _flags)
    {
        if (null == stream)
        {
            return null;
        }
        
        JsonObject result;
        result = new JsonObject();
        stream.writeJson(result, _flags);
        
        return result;
    }
}
