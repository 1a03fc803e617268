// Stands in for the mobile server (not to be had): the Moca calls of its messaging (MBS) side.
package com.brivatec.mobileserver;

import com.sybase.mo.MoDataInputStream;
import com.sybase.mo.MoException;
import com.sybase.mo.MoExceptionMessages;
import com.sybase.mo.MoParam;
import com.sybase.mo.MoParamList;
import com.sybase.mo.MoRecordset;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Moca requests of one device at a time: Echo (101), the device's asynchronous calls (135) and its
 * S2D polls (134), which carry the answers to earlier server requests and get the next one, or end
 * after {@link #HOLD_MS} without one. Every call needs a known user with its activation code.
 */
final class MbsMoca {

    /** How long a poll waits for a server request before it ends with the timeout header. */
    static final int HOLD_MS = 2000;
    /** The device takes this as a refused registration. */
    static final int INVALID_ACTIVATION_CODE = 580;
    static final int OBJECT_NOT_REGISTERED = 5616;
    static final String DOMAIN = "default";

    private static final int POLL = 134;
    /** Ids stay new across server lives: a device does not run again a request id it has answered. */
    private static final AtomicInteger REQUEST_IDS = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 1_000_000_000));

    private final MbsHandler handler;
    private final int rbsPort;
    /** ModTime of this server's settings. */
    private final long settingsTime = System.currentTimeMillis();
    private final Map<String, Device> devices = new HashMap<>();

    /** Server requests not yet answered by the device, oldest first; guarded by the device. */
    private static final class Device {
        final Map<Integer, byte[]> pending = new LinkedHashMap<>();
        int settingsPush;
    }

    MbsMoca(MbsHandler handler, int rbsPort) {
        this.handler = handler;
        this.rbsPort = rbsPort;
    }

    /** Answers one request (body of a TM Data packet); null ends a poll without a server request. */
    byte[] handle(String user, Map<String, String> dest, String host, byte[] request) throws MoException, IOException {
        MoDataInputStream in = new MoDataInputStream(new ByteArrayInputStream(request));
        in.readUnsignedByte();
        in.readUnsignedByte();
        int command = in.readUnsignedShort();
        in.readInt();
        in.readInt();
        String object = in.readString();
        String method = in.readString();
        in.readString();
        MoParamList params = new MoParamList();
        for (int n = in.readUnsignedShort(); n > 0; n--) params.addParam(readParam(in));

        if (!handler.accepts(user, dest.get("valcode"))) {
            return error(command, INVALID_ACTIVATION_CODE, "User '" + user + "' is not registered with this activation code.");
        }
        Device device = device(dest.getOrDefault("devid", ""));
        if (command == POLL) return poll(device, params);
        if ("MOInternalMO".equals(object) && "Echo".equals(method)) return new Command().encode(command, 0);
        if ("SettingsExchange".equals(object) && "RequestSettings".equals(method)) {
            MoParam since = params.getParamByName("SinceTime");
            Calendar c = since == null ? null : since.getDateTime();
            if (c == null || c.getTimeInMillis() < settingsTime) pushSettings(device, host);
            return new Command().encode(command, 0);
        }
        if ("SettingsExchange".equals(object) && "ClientSettings".equals(method)) return new Command().encode(command, 0);
        return error(command, OBJECT_NOT_REGISTERED, "No server object " + object + "." + method);
    }

    private synchronized Device device(String id) {
        return devices.computeIfAbsent(id, k -> new Device());
    }

    private byte[] poll(Device d, MoParamList answers) throws MoException {
        synchronized (d) {
            for (int i = 0; i < answers.size(); i++) {
                MoParam p = answers.getParam(i);
                if (p.getPassType() == MoParam.PASS_REQUEST_ID) d.pending.remove(p.getInt());
            }
            long end = System.currentTimeMillis() + HOLD_MS;
            while (d.pending.isEmpty()) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) return null;
                try {
                    d.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
            return d.pending.values().iterator().next();
        }
    }

    /** SettingsExchange.PropChange with the synchronization settings, for the device's next poll. */
    private void pushSettings(Device d, String host) throws IOException {
        synchronized (d) {
            if (d.pending.containsKey(d.settingsPush)) return;
            int id = REQUEST_IDS.incrementAndGet();
            Object[][] rows = {
                    {1500, DOMAIN},
                    {1501, host},
                    {1502, String.valueOf(rbsPort)},
                    {1503, "http"},
            };
            Command c = new Command()
                    .integer("RequestID", MoParam.PASS_REQUEST_ID, id)
                    .string("ObjectName", MoParam.PASS_OBJECT_NAME, "SettingsExchange")
                    .string("MethodName", MoParam.PASS_METHOD_NAME, "PropChange")
                    .datetime("ModTime", MoParam.PASS_IN, settingsTime)
                    .changeSet("ChangeSet", MoParam.PASS_IN, rows);
            d.pending.put(id, c.encode(POLL, 0));
            d.settingsPush = id;
            d.notifyAll();
        }
    }

    private static byte[] error(int command, int code, String message) throws IOException {
        return new Command()
                .integer("ErrorCode", MoParam.PASS_ERROR, code)
                .integer("ErrorNative", MoParam.PASS_ERROR, 0)
                .string("ErrorMessage", MoParam.PASS_ERROR, message)
                .string("ErrorDetail", MoParam.PASS_ERROR, "")
                .encode(command, 1);
    }

    private static MoParam readParam(MoDataInputStream in) throws MoException {
        String name = in.readString();
        int type = in.readUnsignedByte();
        short pass = in.readUnsignedByte();
        Object value;
        switch (type) {
            case MoParam.TYPE_STRING -> value = in.readString();
            case MoParam.TYPE_INT -> value = in.readInt();
            case MoParam.TYPE_DATETIME -> {
                long ms = in.readLong();
                Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                c.setTimeInMillis(ms);
                value = ms == Long.MIN_VALUE ? null : c;
            }
            case MoParam.TYPE_RECORDSET -> {
                MoRecordset rs = new MoRecordset();
                int fields = in.readUnsignedShort();
                int[] types = new int[fields];
                for (int i = 0; i < fields; i++) {
                    String field = in.readString();
                    types[i] = in.readUnsignedByte();
                    rs.addField(field, types[i]);
                }
                for (int rows = in.readInt(); rows > 0; rows--) {
                    Object[] row = new Object[fields];
                    for (int i = 0; i < fields; i++) row[i] = types[i] == MoParam.TYPE_INT ? (Object) in.readInt() : in.readString();
                    rs.addRow(row);
                }
                value = rs;
            }
            case MoParam.TYPE_BINARY, MoParam.TYPE_STREAM -> {
                if (in.readUnsignedByte() != 0) throw new MoException(MoExceptionMessages.EM_INVALID_PARAM_ERROR, 0, "No stream data kept for " + name);
                value = in.readBytes(in.readInt());
            }
            default -> throw new MoException(MoExceptionMessages.EM_INVALID_PARAM_ERROR, 0, "Unknown param type " + type);
        }
        return new MoParam(name, type, pass, value);
    }

    /** One Moca command of a response: header (version 12, flags, size 7, command, count), params. */
    private static final class Command {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final DataOutputStream out = new DataOutputStream(bytes);
        private int count;

        Command string(String name, int pass, String value) throws IOException {
            head(name, MoParam.TYPE_STRING, pass);
            writeString(value);
            return this;
        }

        Command integer(String name, int pass, int value) throws IOException {
            head(name, MoParam.TYPE_INT, pass);
            out.writeInt(value);
            return this;
        }

        Command datetime(String name, int pass, long ms) throws IOException {
            head(name, MoParam.TYPE_DATETIME, pass);
            out.writeLong(ms);
            return this;
        }

        /** PropId/Subfolder/NewValue/DisplayMode; rows give id and value, for no subfolder and display mode 0. */
        Command changeSet(String name, int pass, Object[][] rows) throws IOException {
            head(name, MoParam.TYPE_RECORDSET, pass);
            String[] fields = {"PropId", "Subfolder", "NewValue", "DisplayMode"};
            int[] types = {MoParam.TYPE_INT, MoParam.TYPE_STRING, MoParam.TYPE_STRING, MoParam.TYPE_INT};
            out.writeShort(fields.length);
            for (int i = 0; i < fields.length; i++) {
                writeString(fields[i]);
                out.writeByte(types[i]);
            }
            out.writeInt(rows.length);
            for (Object[] row : rows) {
                out.writeInt((Integer) row[0]);
                writeString("");
                writeString((String) row[1]);
                out.writeInt(0);
            }
            return this;
        }

        byte[] encode(int command, int flags) throws IOException {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(all);
            o.writeByte(12);
            o.writeByte(flags);
            o.writeShort(7);
            o.writeShort(command);
            o.writeByte(count);
            out.flush();
            bytes.writeTo(o);
            o.flush();
            return all.toByteArray();
        }

        private void head(String name, int type, int pass) throws IOException {
            writeString(name);
            out.writeByte(type);
            out.writeByte(pass);
            count++;
        }

        private void writeString(String s) throws IOException {
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            out.writeInt(b.length);
            out.write(b);
        }
    }
}
