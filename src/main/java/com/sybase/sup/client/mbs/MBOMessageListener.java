/*
 * Routes incoming JSON messages by their "method" header to an entity handler. Import messages go
 * down one of three paths. Content that references a binary payload is streamed through a buffered
 * reader. A non-empty content string, or any import when the database delegate reports streaming
 * support, goes through a string-backed stream parser. Otherwise the content is passed whole as an
 * array. Replay and search outcomes are handed to the handler together with the original headers;
 * any other method is ignored.
 */
package com.sybase.sup.client.mbs;

import android.util.Log;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonInputStream;
import com.sybase.afx.json.JsonMessage;
import com.sybase.afx.json.JsonObject;
import com.sybase.afx.json.JsonStreamInputStream;
import com.sybase.afx.json.JsonStreamParser;
import com.sybase.afx.json.JsonStringInputStream;
import com.sybase.afx.util.StringUtil;
import com.sybase.mo.MoBinary;
import com.sybase.mo.MoException;
import com.sybase.sup.client.persistence.DatabaseDelegate;
import com.sybase.sup.client.persistence.DatabaseDelegateHelper;
import com.sybase.sup.client.persistence.IMessageHandler;
import com.sybase.sup.client.persistence.MoBinaryInputStream;

public class MBOMessageListener
{

    /**
     * Receives every parsed result; each handled method ends in a call on it.
     */
    private IMessageHandler mEntityDelegate;
    /**
     * Supplies the connection profile for the buffer size and decides whether streaming import is
     * supported.
     */
    private DatabaseDelegate mDatabaseDelegate;
    /**
     * Profile key for the binary read buffer; when it is absent the size falls back to 1024 * 64 =
     * 65536 bytes.
     */
    private static final String STREAM_IMPORT_BUFFER_SIZE = "STREAM_IMPORT_BUFFER_SIZE";

    public MBOMessageListener(DatabaseDelegate dbDelegate, IMessageHandler entityDelegate)
    {
        mEntityDelegate = entityDelegate;
        mDatabaseDelegate = dbDelegate;
    }

    /**
     * Leaves both delegates null, so onMessage cannot dispatch until they are set.
     */
    public MBOMessageListener()
    {

    }

    public void onMessage(JsonMessage jsonMsg)
    {
        JsonObject headers = jsonMsg.getHeaders();
        String method = headers.getString("method");
        Object content = jsonMsg.getContent();
        if (StringUtil.equal(method, "import"))
        {
            // A "#" entry marks binary-backed content; a non-empty content string still takes
            // precedence over the binary.
            if (content instanceof JsonObject && ((JsonObject) content).containsKey("#"))
            {
                if (jsonMsg.getContentString() != null && !"".equals(jsonMsg.getContentString()))
                {
                    handleContentStringwithStreamImport(jsonMsg);
                }
                else
                {
                    // Assumes the "#" value is a MoBinary; any other type fails the cast here,
                    // outside the try block.
                    MoBinary binary = (MoBinary) ((JsonObject) content).get("#");
                    try
                    {
                        int bufferSize = mDatabaseDelegate.getConnectionProfile().getInt(
                            STREAM_IMPORT_BUFFER_SIZE, 1024 * 64);
                        JsonInputStream jsonStream = new JsonStreamInputStream(
                            new MoBinaryInputStream(binary, bufferSize));
                        JsonStreamParser parser = JsonStreamParser
                            .parserFromInputStream(jsonStream);
                        // The handler pulls records from the parser, so the payload is read
                        // incrementally rather than loaded whole.
                        mEntityDelegate.streamImportHandler(parser);
                    }
                    catch (Exception ex)
                    {
                        // Failures are logged and swallowed, so the caller of onMessage gets no
                        // signal that the import failed.
                        Log.d(MBOMessageListener.class.getName(), "onMessage", ex);
                    }
                    finally
                    {
                        // Runs whether the import succeeds or throws, so a materialized binary
                        // always has its cookie released.
                        if (binary.isMaterialized())
                        {
                            try
                            {
                                binary.releaseCookie();
                            }
                            catch (MoException ex)
                            {
                                Log.d(MBOMessageListener.class.getName(), "onMessage", ex);
                            }
                        }
                    }
                }
            }
            else if (DatabaseDelegateHelper.isStreamingImportSupport(mDatabaseDelegate) == true)
            {
                handleContentStringwithStreamImport(jsonMsg);
            }
            else
            {
                // Non-streaming fallback expects the content to be a JSON array; any other shape
                // throws ClassCastException to the caller.
                JsonArray jsonArray = (JsonArray) content;
                mEntityDelegate.importHandler(jsonArray);
            }
        }
        else if (StringUtil.equal(method, "replayResult"))
        {
            // Replay and search results pass both headers and body so the handler can correlate
            // them with the original request.
            JsonObject jsonObject = (JsonObject) content;
            mEntityDelegate.replayAccepted(headers, jsonObject);
        }
        else if (StringUtil.equal(method, "replayFailed"))
        {
            JsonObject jsonObject = (JsonObject) content;
            mEntityDelegate.replayRejected(headers, jsonObject);
        }
        else if (StringUtil.equal(method, "searchResult"))
        {
            JsonObject jsonObject = (JsonObject) content;
            mEntityDelegate.searchAccepted(headers, jsonObject);
        }
        else if (StringUtil.equal(method, "searchFailed"))
        {
            JsonObject jsonObject = (JsonObject) content;
            mEntityDelegate.searchRejected(headers, jsonObject);
        }
    }

    /**
     * Wraps the raw content text in a stream so string content reuses the same streaming import
     * path as binary content.
     */
    private void handleContentStringwithStreamImport(JsonMessage jsonMsg)
    {

        JsonStringInputStream stream = JsonStringInputStream.streamWithString(jsonMsg
            .getContentString());
        JsonStreamParser parser = JsonStreamParser.parserFromInputStream(stream);
        mEntityDelegate.streamImportHandler(parser);
    }

}
