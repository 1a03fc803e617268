package com.sybase.sup.client.mbs;

import com.sybase.afx.json.JsonMessage;

/**
 * Receives the JSON messages a QueueConnection gets from the server.
 */
public interface MessageListener
{
    void onMessage(JsonMessage message);
}
