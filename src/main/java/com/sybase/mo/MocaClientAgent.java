package com.sybase.mo;

import java.util.Vector;

/**
 * Server-callable agent "MocaClientAgent": ClientInitialize tells the client-initialize listeners
 * to register again; KillPill ends this client. sendRestoreRequest asks the server object
 * "MocaServerAgent" (method RequestRestore) to send the client's data again.
 */
public class MocaClientAgent extends MocaObject implements MocaClient.KillPillListener
{
	static final String AGENT_OBJECT = "MocaClientAgent";
	static final String METHOD_CLIENT_INITIALIZE = "ClientInitialize";
	static final String METHOD_KILL_PILL = "KillPill";
	static final String SERVER_AGENT_OBJECT = "MocaServerAgent";
	static final String METHOD_REQUEST_RESTORE = "RequestRestore";

	private final ClientApp m_oClientApp;
	private final Vector<MessagingClientListeners.ClientInitializeListener> m_lstListeners =
			new Vector<MessagingClientListeners.ClientInitializeListener>();

	public MocaClientAgent(ClientApp oClientApp)
	{
		super(AGENT_OBJECT);
		m_oClientApp = oClientApp;
	}

	public void addClientInitializeListener(ListenerManager oListener)
	{
		m_lstListeners.addElement(oListener);
	}

	public void run(String sMethodName, MoParamList oParams) throws Exception
	{
		if (METHOD_CLIENT_INITIALIZE.equals(sMethodName))
		{
			for (Object o : m_lstListeners.toArray())
				((MessagingClientListeners.ClientInitializeListener)o).onClientInitialize();
		}
		else if (METHOD_KILL_PILL.equals(sMethodName))
		{
			MocaClient oClient = m_oClientApp.getMocaClient();
			if (oClient != null)
				oClient.killPillReceived();
		}
		else
			super.run(sMethodName, oParams);
	}

	/** Drops everything queued for or from the server; the transport has already wiped the config. */
	public void onKillPill()
	{
		m_oClientApp.clearMocaQueues();
	}

	public void sendRestoreRequest() throws MoException
	{
		MoObject oCall = new MoObject(m_oClientApp.getConnection());
		MoRequestOptions oOptions = new MoRequestOptions();
		oOptions.setCommand(135);
		oCall.execute(oOptions, SERVER_AGENT_OBJECT, METHOD_REQUEST_RESTORE);
	}
}
