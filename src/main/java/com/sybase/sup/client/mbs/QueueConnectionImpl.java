/*
 * Implements a queue connection that registers itself with the shared SupHandler under a key. For
 * MBS clients the key is the cid, and for others it is a package name. setListener controls
 * registration, and onMessage forwards inbound messages to the current listener. send stamps the
 * outgoing headers with cid, application path and application identifier, then hands headers and
 * payload to SupHandler. onClientInitialize injects a local "reregister" command so the listener
 * can react to client start-up.
 */
package com.sybase.sup.client.mbs;

import android.util.Log;

import com.sybase.afx.json.JsonMessage;
import com.sybase.afx.json.JsonObject;
import com.sybase.afx.json.JsonReader;
import com.sybase.afx.util.ConsoleUtil;
import com.sybase.afx.util.ReadWriteLock;
import com.sybase.mobile.Application;
import com.sybase.persistence.ConnectionProfile;
import com.sybase.persistence.SynchronizeException;
import com.sybase.sup.client.persistence.EntityInputStream;

import java.io.File;

public class QueueConnectionImpl implements QueueConnection
{
    /**
     * True only for connections built by the MBS constructor; it selects the setListener branch
     * taken on a null listener.
     */
    private boolean isMbs;
    /**
     * Volatile because onMessage reads it without locking while setListener may replace it.
     */
    private volatile MessageListener _messageListener;
    private final ConnectionProfile _profile;
    private String _appName;
    /**
     * Zero until a cid is assigned; send adds the "cid" header only for positive values.
     */
    private int _cid;
    /**
     * The key the SupHandler uses to map this connection: the cid of the
     * application instance for MBS clients, the package name otherwise.
     */
    private String _key;
    private SupHandler _supHandler;

    /**
     * The constructor for MBS clients
     * 
     * @param profile
     * @param dbLockManager
     */
    public QueueConnectionImpl(ConnectionProfile profile, ReadWriteLock dbLockManager)
    {
        _supHandler = SupHandler.getInstance();
        _cid = 0;
        _key = null;
        isMbs = false;
        _appName = null;
        _profile = profile;

        _messageListener = null;
        try
        {
            // The application name is the canonical path of the working directory; on failure it
            // stays null and the error is only logged.
            _appName = new java.io.File(".").getCanonicalPath();
        }
        catch (Exception ex)
        {
            Log.d(QueueConnectionImpl.class.getName(), "QueueConnectionImpl", ex);
        }
        _cid = RegistryUtil.getCid();
        // The MBS key is the decimal form of the cid, e.g. cid 42 gives key "42".
        _key = "" + _cid;
        isMbs = true;
    }

    /**
     * The constructor for non-MBS clients; no cid is assigned.
     * 
     * @param profile
     * @param pkgName
     */
    public QueueConnectionImpl(ConnectionProfile profile, String pkgName)
    {
        _supHandler = SupHandler.getInstance();
        _cid = 0;
        _key = null;
        isMbs = false;
        _appName = null;

        _profile = profile;
        // Non-MBS connections are registered under the package name and never get a cid.
        _key = pkgName;
        _messageListener = null;
        try
        {
            _appName = new java.io.File(".").getCanonicalPath();
        }
        catch (Exception ex)
        {
            Log.d(QueueConnectionImpl.class.getName(), "QueueConnectionImpl", ex);
        }
    }

    ConnectionProfile getConnectionProfile()
    {
        return _profile;
    }

    /**
     * Register and unregister JsonMessageListener on this QC
     */
    @Override
    public void setListener(MessageListener messageListener)
    {
        ConsoleUtil.log("setListener");
        // A null listener means different things per mode. MBS connections reload the cid, which
        // RegistryUtil.resetCid may have changed, and re-register under the resulting key while
        // keeping the previous listener. Non-MBS connections clear the listener and deregister.
        if (messageListener == null)
        {
            if (isMbs)
            {
                ConsoleUtil.log("resetConnection for Connection key: " + _key);
                _cid = RegistryUtil.getCid();
                _key = "" + _cid;
            }
            else
            {
                ConsoleUtil.log("removeConnection for Connection key: " + _key);
                _messageListener = messageListener;
                _supHandler.removeConnection(_key);
                return;
            }

        }
        else
        {
            this._messageListener = messageListener;
        }
        ConsoleUtil.log("addConnection for Connection key: " + _key);
        // Reached on every non-null listener and on the MBS null case, so both register the
        // connection under the current key.
        _supHandler.addConnection(_key, this);

        ConsoleUtil.log("leave setListener");
    }

    public boolean onMessage(JsonMessage jsonMsg)
    {
        trace("onMessage", 4);
        // Reading into a local keeps the null check and the call on the same listener if
        // setListener runs concurrently.
        MessageListener listener = _messageListener;
        // False tells the caller that nobody consumed the message.
        if (listener == null)
            return false;
        // Dispatch to listener
        listener.onMessage(jsonMsg);

        trace("leave onMessage", 4);
        return true;
    }

    /**
     * Builds {"SUPObjCmd":"reregister"} with empty content and delivers it locally through
     * onMessage; nothing is sent to the server.
     */
    public void onClientInitialize()
    {
        try
        {
            String sHeader = "{\"SUPObjCmd\":\"reregister\"}";
            JsonObject oHeader = (JsonObject) JsonReader.parse(sHeader);

            String sData = "{}";
            JsonObject oData = (JsonObject) JsonReader.parse(sData);

            JsonMessage mesg = new JsonMessage();
            mesg.setHeaders(oHeader);
            mesg.setContent(oData);
            onMessage(mesg);
        }
        catch (Exception ex)
        {
            trace("QC:OnClientInitialize exception: " + ex.getMessage(), 1);
        }
    }

    @Override
    public void send(JsonMessage jsonMsg)
    {

        trace("send", 4);

        try
        {

            // Runs before any header is touched, so a failing settings check leaves the message
            // unchanged.
            Application.getInstance().getApplicationSettings().checkApplicationSettingsAvailable();

            JsonObject headers = jsonMsg.getHeaders();

            // the cid is only sent once one has been assigned
            if (_cid > 0)
            {
                // Headers are modified in place on the caller's message object.
                headers.put("cid", this._cid);
            }

            headers.put("app", this._appName);

            headers.put(
                "appId",
                com.sybase.mobile.Application.getInstance().getApplicationIdentifier());

            String strHeaders = headers.toString();

            // Content must be a JsonObject. A non-empty object is streamed through
            // EntityInputStream. An empty one is serialized and sent as UTF-8 bytes, normally
            // "{}".
            if (((JsonObject) jsonMsg.getContent()).size() > 0)
            {
                _supHandler.sendMessage(strHeaders, new EntityInputStream(
                    (JsonObject) jsonMsg.getContent()));
            }
            else
            {

                String strData = jsonMsg.getContent().toString();
                // Logs headers with the upa and ppm entries removed.
                trace("HEADER:" + stripUPAandPPM(headers), 4);
                trace("DATA:" + strData, 4);

                byte[] data = strData.getBytes("UTF-8");
                _supHandler.sendMessage(strHeaders, data);
            }
        }
        catch (Exception ex)
        {
            trace("sendMessage exception: " + System.currentTimeMillis(),
                1);
            // Every failure, including the settings check, reaches the caller wrapped in
            // SynchronizeException.
            throw new SynchronizeException(ex);
        }
        trace("leave send at: " + System.currentTimeMillis(), 4);
    }

    /**
     * Removes upa and ppm, serializes the headers, then puts both keys back, so the caller's
     * object keeps those keys; returns null for null headers.
     */
    private String stripUPAandPPM(JsonObject headers)
    {
        String ret = null;
        if (headers == null)
            return ret;
        if (headers != null)
        {
            String upaValue = headers.getString("upa");
            String ppmValue = headers.getString("ppm");
            headers.remove("upa");
            headers.remove("ppm");

            ret = headers.toString();

            headers.put("upa", upaValue);
            headers.put("ppm", ppmValue);
        }
        return ret;
    }

    /**
     * Level 1 is used for errors and level 4 for flow tracing in this class.
     */
    public static void trace(String traceMsg, int iLevel)
    {
        SupHandler.getInstance().logText("QueueConnectionImpl: " + traceMsg, iLevel);
    }
}
