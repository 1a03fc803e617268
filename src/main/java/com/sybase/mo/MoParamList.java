/*
 * Keeps params in insertion order and finds them by index, by name, or by pass type; write emits
 * each param in that order. Each access to the Vector happens under the list's lock, so a single
 * call sees a consistent list.
 */
package com.sybase.mo;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Ordered list of MoParams. The request-id, object-name and method-name params of a server request
 * are found by their pass types.
 */
public class MoParamList
{
	private final Vector<MoParam> m_lstParams = new Vector<MoParam>();

	public MoParamList()
	{
	}

	public synchronized void addParam(MoParam oParam)
	{
		m_lstParams.addElement(oParam);
	}

	public synchronized void removeParam(MoParam oParam)
	{
		m_lstParams.removeElement(oParam);
	}

	public synchronized void clear()
	{
		m_lstParams.removeAllElements();
	}

	public synchronized int size()
	{
		return m_lstParams.size();
	}

	public synchronized MoParam getParam(int iIndex)
	{
		return m_lstParams.elementAt(iIndex);
	}

	/** null if absent. */
	public synchronized MoParam getParamByName(String sName)
	{
		// The first match wins, and a null sName matches nothing and returns null.
		for (MoParam p : m_lstParams)
			if (p.getName().equals(sName))
				return p;
		return null;
	}

	/** Replaces the param of the same name, or adds it. */
	synchronized void putParam(MoParam oParam)
	{
		// Only the first param with the same name is replaced and keeps its position; with no
		// match the new param goes to the end.
		for (int i = 0; i < m_lstParams.size(); i++)
		{
			if (m_lstParams.elementAt(i).getName().equals(oParam.getName()))
			{
				m_lstParams.setElementAt(oParam, i);
				return;
			}
		}
		m_lstParams.addElement(oParam);
	}

	public MoParam getRequestIDParam() throws MoParamException
	{
		return byPassType(MoParam.PASS_REQUEST_ID, "request id");
	}

	public MoParam getObjectNameParam() throws MoParamException
	{
		return byPassType(MoParam.PASS_OBJECT_NAME, "object name");
	}

	public MoParam getMethodNameParam() throws MoParamException
	{
		return byPassType(MoParam.PASS_METHOD_NAME, "method name");
	}

	private synchronized MoParam byPassType(short shortPassType, String sWhat) throws MoParamException
	{
		// Returns the first param with that pass type, or throws PARAM_ERR_PARAM_NOT_FOUND, e.g.
		// "No method name param".
		for (MoParam p : m_lstParams)
			if (p.getPassType() == shortPassType)
				return p;
		throw new MoParamException(MoExceptionMessages.PARAM_ERR_PARAM_NOT_FOUND, "No " + sWhat + " param");
	}

	synchronized void write(DataOutputStream os) throws IOException, MoException
	{
		// Params go out back to back in list order, with no count or separator written here.
		for (MoParam p : m_lstParams)
			p.write(os);
	}
}
