/*
 * Reads the bytes EntityInputStream produces for a JsonObject and compares them with the UTF-8
 * form of JsonWriter.format. A second test checks that closing after a partial read leaves no
 * thread running code from EntityInputStream's nested classes.
 */
package com.sybase.sup.client.persistence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import com.sybase.afx.json.JsonObject;
import com.sybase.afx.json.JsonWriter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;

/** The content stream that the messaging client sends as the message data. */
public class EntityInputStreamTest
{
    @Test
    public void contentOverSeveralBuffersArrivesWholeWithCharactersOutsideTheBasicPlane() throws Exception
    {
        JsonObject content = new JsonObject();
        // Each repeat is 14 chars but 16 UTF-8 bytes (the surrogate pair becomes four), so 2000
        // repeats give 32000 bytes plus JSON framing, needing several 8192-byte reads.
        content.put("note", "Vertretung \uD83D\uDE00 ".repeat(2000));
        EntityInputStream in = new EntityInputStream(content);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] ab = new byte[8192];
        int n;
        while ((n = in.read(ab, 0, ab.length)) != -1)
            out.write(ab, 0, n);
        in.close();
        assertArrayEquals(JsonWriter.format(content).getBytes(StandardCharsets.UTF_8), out.toByteArray());
    }

    @Test
    public void closingBeforeTheEndLetsTheWriterThreadFinish() throws Exception
    {
        JsonObject content = new JsonObject();
        content.put("note", "x".repeat(50000));
        EntityInputStream in = new EntityInputStream(content);
        in.read(new byte[100], 0, 100);
        in.close();
        // Polls every 50 ms for up to five seconds, because the thread ends asynchronously after
        // close.
        long until = System.currentTimeMillis() + 5000;
        while (writerRuns() && System.currentTimeMillis() < until)
            Thread.sleep(50);
        assertFalse("the writer thread still waits for a reader", writerRuns());
    }

    private static boolean writerRuns()
    {
        // Any thread with a stack frame in a nested class, named with "$" after
        // EntityInputStream's name, counts as still running.
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
            for (StackTraceElement frame : e.getValue())
                if (frame.getClassName().startsWith(EntityInputStream.class.getName() + "$"))
                    return true;
        return false;
    }
}
