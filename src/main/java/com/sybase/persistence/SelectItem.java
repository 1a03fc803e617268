package com.sybase.persistence;

import com.sybase.afx.util.StringUtil;

/**
 * Represents a selected value in the SELECT list of a Query instance.
 * Typically a SelectItem has a simple attribute name for the value. It can
 * also have a function ("SUM"), an alias (usually a table name or range
 * variable) and an "AS" column alias.
 */
public class SelectItem
{
	/**
	 * Set by get(). Any field may stay null: __aggregate when the token has no function, __alias
	 * when it has no dot, __asValue when it has no " as ".
	 */
	protected String __aggregate;
	protected String __alias;
	protected String __attribute;
	protected String __asValue;
	// used to hold the "full name" of the select item, as passed to
	// SelectItem.get(). has a leading function (e.g. "SUM", if one exists) as
	// well as a prefix (e.g. "C" if a select item was defined as "C.MYCOL").
	protected String __fullName;
	// The query in which this select item was specified as SELECT list.
	protected Query __selectedQuery;

	public SelectItem()
	{
		this.__aggregate = null;
		this.__alias = null;
		this.__attribute = null;
		this.__fullName = null;
		this.__selectedQuery = null;
	}

	public Query getQuery()
	{
		return this.__selectedQuery;
	}

	public void setQuery(Query query)
	{
		this.__selectedQuery = query;
	}

	/**
	 * Get the name that the SelectItem would be named as.
	 * 
	 * @return name that the SelectItem would be named as
	 */
	public String getAsAlias()
	{
		return this.__asValue;
	}

	/**
	 * Set the name as.
	 * 
	 * @param value
	 *          name as
	 */
	public void setAsAlias(String value)
	{
		this.__asValue = value;
	}

	/**
	 * The aggregate function applied to the attribute, or null.
	 * 
	 * @return aggregate
	 */
	public String getAggregate()
	{
		return this.__aggregate;
	}

	/**
	 * The aggregate function applied to the attribute, or null.
	 * 
	 * @param _aggregate
	 *          aggregate
	 */
	public void setAggregate(String _aggregate)
	{
		this.__aggregate = _aggregate;
	}

	/**
	 * The alias prefixing the attribute, or null.
	 * 
	 * @return alias
	 */
	public String getAlias()
	{
		return this.__alias;
	}

	/**
	 * The alias prefixing the attribute, or null.
	 * 
	 * @param _alias
	 *          alias
	 */
	public void setAlias(String _alias)
	{
		this.__alias = _alias;
	}

	/**
	 * The name of the selected attribute.
	 * 
	 * @return attribute
	 */
	public String getAttribute()
	{
		return this.__attribute;
	}

	/**
	 * The name of the selected attribute.
	 * 
	 * @param _attribute
	 *          attribute
	 */
	public void setAttribute(String _attribute)
	{
		this.__attribute = _attribute;
	}

	/**
	 * Parses a select token such as "SUM(c.Amount) AS total" into its function,
	 * alias, attribute and "AS" alias.
	 */
	public static SelectItem get(String token)
	{
		String asValue = null;
		// A null token throws NullPointerException here. " as " is searched in a lower-cased copy
		// so AS, As and as all match, while the parts are cut from the original token to keep
		// their case.
		String tokenLower = token.toLowerCase();
		int asPos = StringUtil.indexOf(tokenLower, " as ");
		if (asPos != -1)
		{
			// The + 4 skips " as ". For "SUM(c.Amount) AS total", asPos is 13 and asValue is
			// "total".
			asValue = StringUtil.trim(StringUtil.substring2(token, asPos + 4,
					tokenLower.length()));
			token = StringUtil.trim(StringUtil.substring2(token, 0, asPos));
		}

		SelectItem si = new SelectItem();
		// The full name is taken after the AS part is cut off, so it keeps the function and prefix
		// but never the column alias.
		si.__fullName = token;
		// if there is "(", assume there's function
		String af = null;
		int paren = StringUtil.indexOf(token, "(");
		// A function is taken only when the token also ends with ")". "SUM(c.Amount)" gives af
		// "SUM" and token "c.Amount". Otherwise the whole text, parentheses included, goes on to
		// the dot split.
		if (paren != -1 && StringUtil.endsWith(token, ")"))
		{
			af = StringUtil.trim(StringUtil.substring2(token, 0, paren));
			token = StringUtil.trim(StringUtil.substring2(token, paren + 1,
					token.length() - 1));
		}

		// Only the first dot splits. "C.MYCOL" gives alias "C" and attribute "MYCOL"; any later
		// dots stay in the attribute.
		int dot = StringUtil.indexOf(token, ".");
		if (dot == -1)
		{
			si.setAggregate(af);
			si.setAttribute(token);
		}
		else
		{
			String prefix = StringUtil.substring2(token, 0, dot);
			String suffix = StringUtil.substring(token, dot + 1);
			si.setAggregate(af);
			si.setAlias(prefix);
			si.setAttribute(suffix);
		}

		si.setAsAlias(asValue);

		return si;
	}

	/**
	 * Get the full name of the select item, as passed to
	 * {@link SelectItem#get(String)}.
	 */
	public String getFullName()
	{
		return this.__fullName;
	}

	/**
	 * Set the full name of the select item, as passed to
	 * {@link SelectItem#get(String)}.
	 */
	public void setFullName(String value)
	{
		this.__fullName = value;
	}
}
