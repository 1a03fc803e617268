/*
 * Holds per-request settings handed to execute: command, client timeout, request ID, async object
 * name, SUP request id and a no-auth flag, as plain fields with setters and getters and no
 * validation.
 */
package com.sybase.mo;

public final class MoRequestOptions
{
    private String          m_sAsyncObjectName;
    private String          m_sSupRequestId;
    private int             m_iCommand;
    private int             m_iClientTimeout;
    private int             m_iRequestID;
    private boolean m_bNoAuthRequest;

    /**
     * Defaults are command 101, timeout 0, request ID 0 and the no-auth flag false; the async
     * object name and SUP request id stay null.
     */
    public MoRequestOptions()
    {
        m_iCommand = 101;
        m_iClientTimeout = 0;
        m_iRequestID = 0;
        m_bNoAuthRequest = false;
    }

    /**
     * Only command, clientTimeout and requestHandle are stored, with the handle becoming the
     * request ID. m_bNoAuthRequest keeps Java's default of false and both strings stay null.
     */
    public MoRequestOptions(int command,
                            String displayName,
                            boolean receivedAck,
                            int storedResultTimeout,
                            int clientTimeout,
                            int requestHandle,
                            boolean keepObjectAlive,
                            int objectTimeout,
                            boolean waitForAck)
    {
        m_iCommand = command;
        m_iClientTimeout = clientTimeout;
        m_iRequestID = requestHandle;
    }

    public void setCommand(int command) { m_iCommand = command; }
    public int getCommand() { return m_iCommand; }
    public void setAsyncObjectName(String asyncName) { m_sAsyncObjectName = asyncName; }
    public String getAsyncObjectName() { return m_sAsyncObjectName; }

    public void setClientTimeout(int clientTimeout) { m_iClientTimeout = clientTimeout; }
    public int getClientTimeout() { return m_iClientTimeout; }

    public void setRequestID(int irequestID) { m_iRequestID = irequestID; }
    public int getRequestID() { return m_iRequestID; }

    public void setNoAuthRequest(boolean bVal) { m_bNoAuthRequest = bVal; }
    public boolean isNoAuthRequest() { return m_bNoAuthRequest; }
    
    public void setSupRequestId(String supRequestId) { m_sSupRequestId = supRequestId; }
    public String getSupRequestId() {  return m_sSupRequestId; }
    /**
     * True only for a non-null, non-empty id: null and "" both give false, while "7" gives true.
     */
    public boolean isSupRequestIdSet() { return m_sSupRequestId != null && m_sSupRequestId.length() > 0; }
}
