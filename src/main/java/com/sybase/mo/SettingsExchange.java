/*
 * Builds the two settings requests through this object's param calls. It sends them with
 * asynchronous options that name RESPONSE_OBJECT, so once m_oAsyncResponse is registered it gets
 * each answer from the D2S queue. A failed request of either kind is retried after 60 seconds. A
 * successful ClientSettings clears the dirty properties it reported.
 */
package com.sybase.mo;

import com.sybase.messaging.common.ClientConfig;
import com.sybase.messaging.common.PropertyDefinition;
import com.sybase.messaging.common.persist.Property;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Client-to-server half of the settings exchange, sent asynchronously to the server object
 * "SettingsExchange": RequestSettings(SinceTime datetime, InitClient int) asks the server to push
 * its settings changed since that time (it answers by calling the client's
 * SettingsExchange.PropChange); ClientSettings(ModTime datetime, ChangeSet recordset
 * PropId/Subfolder/NewValue/DisplayMode) reports the properties the client changed.
 */
public class SettingsExchange extends MoObject
{
	static final String SERVER_OBJECT = "SettingsExchange";
	static final String METHOD_REQUEST_SETTINGS = "RequestSettings";
	static final String METHOD_CLIENT_SETTINGS = "ClientSettings";
	static final String PARAM_SINCE_TIME = "SinceTime";
	static final String PARAM_INIT_CLIENT = "InitClient";
	static final String RESPONSE_OBJECT = "SettingsExchangeResponse";
	private static final int RETRY_SECONDS = 60;

	private final MocaAsyncResponse m_oAsyncResponse = new MocaAsyncResponse(RESPONSE_OBJECT)
	{
		public void response(int iRequestID, MoException oError, String sMethodName, MoParamList oParams)
		{
			if (oError != null)
			{
				// The base handling runs first; the delay set next makes the D2S queue put the
				// same request back and send it again 60 seconds later.
				super.response(iRequestID, oError, sMethodName, oParams);
				setRetryRequestDelay(RETRY_SECONDS);
			}
			else if (METHOD_CLIENT_SETTINGS.equals(sMethodName))
			{
				// Success means the server has the reported changes, so the dirty marks are
				// cleared and committed and the same changes are not sent again.
				ClientConfig oConfig = new ClientConfig();
				oConfig.clearDirtyProperties();
				oConfig.commit();
			}
		}
	};

	public SettingsExchange(MoConnection oConnection)
	{
		super(oConnection);
	}

	MocaAsyncResponse getResponseObject()
	{
		return m_oAsyncResponse;
	}

	/** Asks for the settings changed since the stored settings timestamp (all if there is none). */
	public void requestServerSettings() throws MoException
	{
		Calendar cSince = new ClientConfig().getConfigTimestamp();
		if (cSince == null)
			cSince = startOfYear(2002);
		sendRequest(cSince, false);
	}

	public void requestServerSettingsSinceYear(int iYear, boolean bInitClient) throws MoException
	{
		sendRequest(startOfYear(iYear), bInitClient);
	}

	public synchronized void sendClientSettings() throws MoException
	{
		Vector<Property> lstDirty = new ClientConfig().getDirtyProperties();
		MoRecordset rs = new MoRecordset();
		rs.addField(MocaSettingsExchange.MOCA_PROP_ID_NAME, MoParam.TYPE_INT);
		rs.addField(MocaSettingsExchange.MOCA_PROP_SUBFOLDER_NAME, MoParam.TYPE_STRING);
		rs.addField(MocaSettingsExchange.MOCA_PROP_NEW_VALUE_NAME, MoParam.TYPE_STRING);
		rs.addField(MocaSettingsExchange.MOCA_PROP_DISPLAY_MODE, MoParam.TYPE_INT);
		// A null dirty list still sends a recordset with the four fields and no rows.
		if (lstDirty != null)
		{
			for (Property p : lstDirty)
				rs.addRow(new Object[] { p.ID, "", PropertyDefinition.valueToString(p.ID, p.Value), p.DisplayMode });
		}
		// Params from an earlier call are cleared first, and the method lock keeps two callers
		// from mixing their params.
		clearParams();
		createParam(MocaSettingsExchange.MOCA_MOD_TIME_NAME, MoParam.TYPE_DATETIME, false, Calendar.getInstance());
		createParam(MocaSettingsExchange.MOCA_CHANGE_SET_NAME, MoParam.TYPE_RECORDSET, false, rs);
		execute(asyncOptions(), SERVER_OBJECT, METHOD_CLIENT_SETTINGS);
	}

	private synchronized void sendRequest(Calendar cSince, boolean bInitClient) throws MoException
	{
		clearParams();
		createParam(PARAM_SINCE_TIME, MoParam.TYPE_DATETIME, false, cSince);
		createParam(PARAM_INIT_CLIENT, MoParam.TYPE_INT, false, Integer.valueOf(bInitClient ? 1 : 0));
		execute(asyncOptions(), SERVER_OBJECT, METHOD_REQUEST_SETTINGS);
	}

	private static MoRequestOptions asyncOptions()
	{
		MoRequestOptions oOptions = new MoRequestOptions();
		// Command 135 marks the call as asynchronous, and the async object name picks the
		// registered MocaAsyncResponse that gets the answer.
		oOptions.setCommand(135);
		oOptions.setAsyncObjectName(RESPONSE_OBJECT);
		return oOptions;
	}

	private static Calendar startOfYear(int iYear)
	{
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// clear() zeroes every field, milliseconds included, so startOfYear(2010) is exactly
		// 2010-01-01 00:00:00.000 UTC.
		c.clear();
		c.set(iYear, Calendar.JANUARY, 1, 0, 0, 0);
		return c;
	}
}
