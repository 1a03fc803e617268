package com.sybase.mo;

/**
 * Object the server can call. It is registered under its name; the server queue runs
 * run(method, params) for each server request that names it. Output params added to the list
 * with pass type MoParam.PASS_OUT go back to the server with the response.
 */
public class MocaObject
{
	private final String m_sName;

	public MocaObject(String sName)
	{
		m_sName = sName;
	}

	public String getName()
	{
		return m_sName;
	}

	/** Objects that handle no method report the call as unknown. */
	public void run(String sMethodName, MoParamList oParams) throws Exception
	{
		throw new MoException(MoExceptionMessages.ROBIE_CLIENT_UNKNOWN_METHOD, 0,
				"Unknown method " + m_sName + "." + sMethodName);
	}
}
