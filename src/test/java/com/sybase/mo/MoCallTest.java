/*
 * Runs MoObject calls against an in-memory server. Loopback hands each request's bytes to a
 * function and parses whatever bytes it returns as an MoResponse, so a test can inspect the exact
 * request and craft the exact reply. The reply helper builds replies from flags, a command and
 * params, and contains searches the request for expected byte runs. One test echoes every param
 * type back, one checks error and truncated replies, and one reads two batched commands from a
 * single reply.
 */
package com.sybase.mo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Function;

import org.junit.Test;

/**
 * MoObject calls as MoConnection carries them: the request bytes the server gets, the reply the
 * client reads back into the object's params, and error replies.
 */
public class MoCallTest {

    /** Stands in for the transport: hands the request to a server function and reads its reply. */
    private static final class Loopback extends MoConnection {
        private final Function<byte[], byte[]> server;

        Loopback(Function<byte[], byte[]> server) {
            this.server = server;
        }

        @Override
        MoResponse send(MoRequestOptions options, byte[] request) throws MoException {
            // readFromStream runs before returning, so the caller always gets an already parsed
            // response.
            MoResponse r = new MoResponse(null, null,
                    new MoDataInputStream(new ByteArrayInputStream(server.apply(request))));
            r.readFromStream();
            return r;
        }
    }

    /**
     * Writes a fixed first byte, the flags, two fixed bytes, the command as two big-endian bytes
     * and the param count cast to one byte, then each param's own encoding. Checked exceptions are
     * wrapped in RuntimeException so the helper can be called inside Function lambdas.
     */
    private static byte[] reply(int flags, int command, MoParam... params) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream os = new DataOutputStream(bos);
            os.write(new byte[] {12, (byte) flags, 0, 7, (byte) (command >> 8), (byte) command, (byte) params.length});
            for (MoParam p : params) p.write(os);
            return bos.toByteArray();
        } catch (IOException | MoException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean contains(byte[] hay, byte[] needle) {
        // Looks for needle as a contiguous run in hay; the bound i + needle.length <= hay.length
        // stops before a match could run off the end, and the labeled continue moves to the next
        // start on the first mismatch.
        outer:
        for (int i = 0; i + needle.length <= hay.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return true;
        }
        return false;
    }

    @Test
    public void everyParamTypeTravelsToServerAndBack() throws Exception {
        Calendar when = Calendar.getInstance(TimeZone.getTimeZone("Europe/Berlin"));
        when.setTimeInMillis(1700000000123L);
        MoRecordset rs = new MoRecordset();
        rs.addField("PropId", MoParam.TYPE_INT);
        rs.addField("Subfolder", MoParam.TYPE_STRING);
        rs.addRow(new Object[] {1501, "sync.example"});
        rs.addRow(new Object[] {20, null});
        byte[] blob = {0, 1, (byte) 0xFF, 127, -128};

        // A one-element array, because the lambda can only capture effectively final locals; the
        // server stores the request in it for the checks after execute.
        byte[][] seen = new byte[1][];
        List<MoParam> received = new java.util.ArrayList<>();
        MoObject obj = new MoObject(new Loopback(req -> {
            seen[0] = req;
            try {
                MoDataInputStream is = new MoDataInputStream(new ByteArrayInputStream(req));
                // Skips the first twelve bytes, which are checked later, then expects object name,
                // method name and a null string before the unsigned-short param count.
                is.readBytes(12);
                assertEquals("SettingsExchange", is.readString());
                assertEquals("ClientSettings", is.readString());
                assertNull(is.readString());
                int n = is.readUnsignedShort();
                MoParam[] back = new MoParam[n];
                for (int i = 0; i < n; i++) {
                    back[i] = MoParam.read(is, null);
                    received.add(back[i]);
                    // Each param is echoed back as PASS_OUT, so the reply overwrites the object's
                    // params with values that went through a full encode and decode.
                    back[i].setPassType(MoParam.PASS_OUT);
                }
                return reply(0, 101, back);
            } catch (MoException e) {
                throw new RuntimeException(e);
            }
        }));
        obj.createParam("Name", MoParam.TYPE_STRING, false, "Grüße");
        obj.createParam("Nothing", MoParam.TYPE_STRING, false, null);
        obj.createParam("Count", MoParam.TYPE_INT, false, -7);
        obj.createParam("ModTime", MoParam.TYPE_DATETIME, false, when);
        obj.createParam("NoTime", MoParam.TYPE_DATETIME, false, null);
        obj.createParam("Blob", MoParam.TYPE_BINARY, false, blob);
        obj.createParam("ChangeSet", MoParam.TYPE_RECORDSET, false, rs);
        MoRequestOptions opt = new MoRequestOptions();
        opt.setClientTimeout(40);
        obj.execute(opt, "SettingsExchange", "ClientSettings");

        byte[] req = seen[0];
        // Index 3 holds 101 and the last byte holds 40, the client timeout set above.
        assertArrayEquals(new byte[] {12, 0, 0, 101, 0, 0, 0, 0, 0, 0, 0, 40}, Arrays.copyOf(req, 12));
        assertEquals(7, received.size());
        // "Grüße" is five characters but seven UTF-8 bytes (ü and ß take two each), so the value's
        // length must read 7, not 5; the name before it carries a four-byte length of 4.
        assertTrue("UTF-8 byte length", contains(req, new byte[] {0, 0, 0, 4, 'N', 'a', 'm', 'e', 0, 0, 0, 0, 0, 7}));
        // A null string goes out as a length of -1, four 0xFF bytes, not as an empty value.
        assertTrue("null string", contains(req, new byte[] {'N', 'o', 't', 'h', 'i', 'n', 'g', 0, 0, -1, -1, -1, -1}));
        // -7 is sent as four big-endian two's-complement bytes, FF FF FF F9.
        assertTrue("i32", contains(req, new byte[] {'C', 'o', 'u', 'n', 't', 7, 0, -1, -1, -1, -7}));
        // The Berlin zone plays no part: 1700000000123 ms is 0x0000018BCFE5687B, sent as eight
        // big-endian bytes.
        assertTrue("i64 ms", contains(req, new byte[] {'M', 'o', 'd', 'T', 'i', 'm', 'e', 8, 0,
                0, 0, 0x01, (byte) 0x8B, (byte) 0xCF, (byte) 0xE5, 0x68, 0x7B}));

        MoParam name = obj.getParam("Name");
        assertEquals(MoParam.PASS_OUT, name.getPassType()); // replaced by the reply's param
        assertEquals("Grüße", name.getString());
        assertNull(obj.getParam("Nothing").getString());
        assertEquals(-7, obj.getParam("Count").getInt());
        assertEquals(1700000000123L, obj.getParam("ModTime").getDateTime().getTimeInMillis());
        assertNull(obj.getParam("NoTime").getDateTime());
        assertArrayEquals(blob, obj.getParam("Blob").getBinary().getBytes());
        // The recordset comes back with its field names, so Subfolder is found by name at index 1.
        MoRecordset back = obj.getParam("ChangeSet").getDataSet();
        assertEquals(2, back.getRowCount());
        assertEquals(1, back.getFieldIndexByName("Subfolder"));
        assertEquals(1501, back.getRow(0).getInt(0));
        assertEquals("sync.example", back.getRow(0).getString(1));
        assertEquals(20, back.getRow(1).getInt(0));
        // Unlike the top-level null string param, a null recordset cell reads back as an empty
        // string.
        assertEquals("", back.getRow(1).getString(1));
    }

    @Test
    public void errorReplyAndTruncatedReplyThrowMoException() throws Exception {
        MoObject obj = new MoObject(new Loopback(req -> {
            try {
                // The four PASS_ERROR params land, as the assertions below show, in the
                // MoException's error code, native error, message and detail.
                return reply(MoObject.RESPONSE_FLAG_ERROR, 101,
                        new MoParam("ErrorCode", MoParam.TYPE_INT, MoParam.PASS_ERROR, 580),
                        new MoParam("ErrorNative", MoParam.TYPE_INT, MoParam.PASS_ERROR, 3),
                        new MoParam("ErrorMessage", MoParam.TYPE_STRING, MoParam.PASS_ERROR, "bad code"),
                        new MoParam("ErrorDetail", MoParam.TYPE_STRING, MoParam.PASS_ERROR, "detail"));
            } catch (MoException e) {
                throw new RuntimeException(e);
            }
        }));
        try {
            obj.execute(new MoRequestOptions(), "MOInternalMO", "Echo");
            fail("error reply must throw");
        } catch (MoException e) {
            assertEquals(580, e.getErrorCode());
            assertEquals(3, e.getNativeError());
            assertEquals("bad code", e.getMessage());
            assertEquals("detail", e.getDetail());
        }

        MoObject cut = new MoObject(new Loopback(req -> {
            byte[] full = reply(0, 101, param("Result", "a long enough value"));
            // Dropping the last five bytes leaves the Result value short; this must surface as
            // EM_INSUFFICIENT_READ_DATA_ERROR, not as a partial value.
            return Arrays.copyOf(full, full.length - 5);
        }));
        try {
            cut.execute(new MoRequestOptions(), "MOInternalMO", "Echo");
            fail("truncated reply must throw");
        } catch (MoException e) {
            assertEquals(MoExceptionMessages.EM_INSUFFICIENT_READ_DATA_ERROR, e.getErrorCode());
        }
    }

    /** An S2D poll reply carrying two server requests, read one command at a time. */
    @Test
    public void batchedServerRequestsAreReadInTurn() throws Exception {
        // Two replies written back to back form one body. The first sets RESPONSE_FLAG_MORE and
        // the second no flags, which is what hasMoreCommands reports after each read.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(reply(MoObject.RESPONSE_FLAG_MORE, 134,
                new MoParam("RequestID", MoParam.TYPE_INT, MoParam.PASS_REQUEST_ID, 41),
                new MoParam("ObjectName", MoParam.TYPE_STRING, MoParam.PASS_OBJECT_NAME, "SettingsExchange"),
                new MoParam("MethodName", MoParam.TYPE_STRING, MoParam.PASS_METHOD_NAME, "PropChange")));
        body.write(reply(0, 134,
                new MoParam("RequestID", MoParam.TYPE_INT, MoParam.PASS_REQUEST_ID, 42),
                new MoParam("ObjectName", MoParam.TYPE_STRING, MoParam.PASS_OBJECT_NAME, "SUPBridge"),
                new MoParam("MethodName", MoParam.TYPE_STRING, MoParam.PASS_METHOD_NAME, "MessageToClient"),
                param("Msg", "hello")));
        MoResponse r = new MoResponse(null, null,
                new MoDataInputStream(new ByteArrayInputStream(body.toByteArray())));
        r.readFromStream();

        MoParamList first = new MoParamList();
        // readCommand returns null here and fills the given list with the next command's params,
        // leaving the second command in the response for the next call.
        assertNull(MoObject.readCommand(r, first, null));
        assertTrue(MoObject.hasMoreCommands(r));
        assertEquals(41, first.getRequestIDParam().getInt());
        assertEquals("PropChange", first.getMethodNameParam().getString());

        MoParamList second = new MoParamList();
        assertNull(MoObject.readCommand(r, second, null));
        assertFalse(MoObject.hasMoreCommands(r));
        assertEquals(42, second.getRequestIDParam().getInt());
        assertEquals("SUPBridge", second.getObjectNameParam().getString());
        assertEquals("hello", second.getParamByName("Msg").getString());
    }

    /**
     * Wraps the checked MoException so string params can be built inline inside reply calls and
     * lambdas.
     */
    private static MoParam param(String name, String value) {
        try {
            return new MoParam(name, MoParam.TYPE_STRING, MoParam.PASS_OUT, value);
        } catch (MoException e) {
            throw new RuntimeException(e);
        }
    }
}
