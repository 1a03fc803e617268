package com.sybase.sup.client.mbs;

import com.sybase.afx.json.JsonMessage;

/**
 * Message queue to the server: sends JSON messages and hands inbound ones to a listener.
 */
public interface QueueConnection
{
    void send(JsonMessage jsonMsg);

    void setListener(MessageListener messageListener);
}
