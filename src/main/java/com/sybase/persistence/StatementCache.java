package com.sybase.persistence;

import com.sybase.collections.ObjectList;
import com.sybase.collections.StringList;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Cache of different Prepared Statements against different SQLs.
 * 
 */
public class StatementCache
{

	/**
	 * The cache size of a statement cache is the number of different
	 * statements that a statement cache can hold. Each entry cached will have one
	 * statement.
	 */
	protected int _cacheSize = 0;

	/**
	 * Delegate to implement properties.
	 */
	private Hashtable _delegate = new Hashtable();

	public void setCacheSize(int cacheSize)
	{
		_cacheSize = cacheSize;
	}

	public int getCacheSize()
	{
		return _cacheSize;
	}

	/**
	 * Adds a statement to the cache. When the cache is full, every cached
	 * statement is closed and the cache is emptied first.
	 */
	public void addCached(String sql, StatementWrapper sw)
	{
		// Full means size() has reached getCacheSize(). The whole cache is flushed rather than one
		// entry evicted, so afterwards the new statement is the only one.
		if (size() >= getCacheSize())
		{
			StringList keyList = keys();
			int count = keys().size();
			for (int i = 0; i < count; i++)
			{
				String key = keyList.item(i);
				StatementWrapper old = item(key);
				// Each statement must be closed before clear(). Once cleared, the wrappers are no
				// longer reachable from this cache.
				old.close();
			}

			// empty the cache
			clear();
		}

		// Hashtable rejects null keys and values, so sql and sw must be non-null. An existing
		// entry for the same sql is replaced without being closed.
		add(sql, sw);
	}

	public StatementWrapper getCached(String sql)
	{
		// Returns null when sql was never cached or has been flushed.
		return item(sql);
	}

	public Object finishInit()
	{
		return this;
	}

	public void add(String key, StatementWrapper value)
	{
		_delegate.put(key, value);
	}

	public void remove(String key)
	{
		_delegate.remove(key);
	}

	public void clear()
	{
		_delegate.clear();
	}

	public boolean containsKey(String key)
	{
		return _delegate.containsKey(key);
	}

	public boolean containsValue(StatementWrapper value)
	{
		// Hashtable.contains searches values, like containsValue.
		return _delegate.contains(value);
	}

	public StatementWrapper item(String key)
	{
		return (StatementWrapper) _delegate.get(key);
	}

	public StringList keys()
	{
		StringList keys = new StringList(_delegate.size());
		Enumeration keyEnum = _delegate.keys();
		while (keyEnum.hasMoreElements())
		{
			keys.add((String) keyEnum.nextElement());
		}
		return keys;
	}

	public ObjectList values()
	{
		ObjectList values = new ObjectList(_delegate.size());
		Enumeration valueEnum = _delegate.elements();
		while (valueEnum.hasMoreElements())
		{
			values.add(valueEnum.nextElement());
		}
		return values;
	}

	public int size()
	{
		return _delegate.size();
	}
}
