// Stands in for the mobile server (not to be had): its messaging (MBS) side, registration and settings push.
package com.brivatec.mobileserver;

import com.sybase.messaging.common.Cryptographer;
import com.sybase.messaging.common.PlatCryptoException;
import com.sybase.messaging.traveler.TmConstants.eCmdId;
import com.sybase.messaging.traveler.TmException;
import com.sybase.messaging.traveler.TmPacket;
import com.sybase.messaging.traveler.TmUtils;
import com.sybase.mo.MoException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * TM transport of the messaging side: POST /tm/?cid=&lt;farm&gt; carries one packet. GetKeys gets the
 * server's RSA public key; Data packets (packet key RSA-wrapped, rest AES-CTR) carry one Moca request
 * each, answered by {@link MbsMoca} in a Data packet encrypted with the request's next packet key.
 */
final class MbsHandler implements MbsServer.Handler {

    /** One key pair for the JVM: a device keeps the first server key it saw and refuses any other. */
    private static final KeyPair KEYS = newKeyPair();

    private final ServerData data;
    private final MbsMoca moca;

    MbsHandler(ServerData data, int rbsPort) {
        this.data = data;
        this.moca = new MbsMoca(this, rbsPort);
    }

    /** The registration check: the user name and the activation code the device sends. */
    boolean accepts(String user, String activationCode) {
        return data.checkLogin(user, activationCode);
    }

    @Override
    public MbsServer.Response handle(MbsServer.Request r) throws IOException {
        if (!"POST".equals(r.method()) || !"/tm/".equals(r.path()) || query(r.query()).get("cid") == null) {
            return new MbsServer.Response(404, Map.of(), new byte[0]);
        }
        String host = r.headers().getOrDefault("host", "localhost");
        if (host.lastIndexOf(':') > host.lastIndexOf(']')) host = host.substring(0, host.lastIndexOf(':'));
        try {
            return packet(r.body(), host);
        } catch (TmException | MoException e) {
            return ok(error(eCmdId.BadPacket, null, (byte) 0));
        }
    }

    private MbsServer.Response packet(byte[] body, String host) throws TmException, MoException, IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(body);
        TmUtils.readByte(in);
        TmUtils.mbToInt(in);
        int command = TmUtils.readByte(in) & 0xFF;
        byte[] session = field(in);
        byte[] packetKey = field(in);
        int afterBinaryHeader = body.length - in.available();
        boolean encrypted = (command & 0x80) != 0;
        int id = command & 0x1F;

        byte[] key = null;
        if (encrypted) {
            try {
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
                key = rsa.doFinal(packetKey == null ? new byte[0] : packetKey);
            } catch (GeneralSecurityException e) {
                return ok(error(eCmdId.BadPublicKey, session, (byte) 0));
            }
        }
        TmPacket request = new TmPacket(null, new ByteArrayInputStream(body), key);
        byte seq = request.getSequenceNum();
        if (!encrypted && id == eCmdId.GetKeys.toInt()) {
            byte[] publicKey = KEYS.getPublic().getEncoded();
            return ok(write(eCmdId.GetKeysResp.toInt(), session, publicKey, publicKey, seq, request.getUserId(),
                    request.getDestUri(), request.getSrcUri(), new byte[0], null));
        }
        if (!encrypted || id != eCmdId.Data.toInt()) {
            return ok(error(eCmdId.BadPacket, session, seq));
        }
        byte[] replyKey = nextPacketKey(body, afterBinaryHeader, key);
        String dest = request.getDestUri();
        int q = dest.indexOf('?');
        Map<String, String> args = query(q < 0 ? "" : dest.substring(q + 1));
        byte[] reply = moca.handle(request.getUserId(), args, host, request.getIncomingBodyStream().readAllBytes());
        if (reply == null) {
            return new MbsServer.Response(200, Map.of("x-oberror", "Timeout"), new byte[0]);
        }
        return ok(write(eCmdId.Data.toInt() | 0x80, session, null, null, seq, request.getUserId(),
                q < 0 ? dest : dest.substring(0, q), request.getSrcUri(), reply, replyKey));
    }

    /** The reply key sits first in the encrypted header, which TmPacket does not hand out. */
    private static byte[] nextPacketKey(byte[] body, int offset, byte[] key) throws TmException {
        try {
            InputStream in = Cryptographer.getSymmetricDecryptor(new ByteArrayInputStream(body, offset, body.length - offset), key);
            TmUtils.mbToInt(in);
            byte[] next = field(in);
            if (next == null) throw new TmException(eCmdId.BadPacket.toInt(), "No reply key");
            return next;
        } catch (PlatCryptoException e) {
            throw new TmException(eCmdId.BadPacket.toInt(), e.getMessage());
        }
    }

    private static byte[] error(eCmdId error, byte[] session, byte seq) throws IOException {
        try {
            return write(error.toInt(), session, null, null, seq, "", "tm://tm", "tm://bb", new byte[0], null);
        } catch (TmException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Binary header in clear (version 3, total header length, command byte, session id, key field),
     * then encrypted header and the body in chunks of up to 127 bytes, AES-CTR encrypted when a key
     * is given.
     */
    private static byte[] write(int command, byte[] session, byte[] keyField, byte[] nextKey, byte seq, String user,
                                String src, String dest, byte[] body, byte[] encryptKey) throws TmException, IOException {
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        putField(header, nextKey);
        header.write(seq);
        header.write(TmUtils.intToMb(0));
        putField(header, TmUtils.stringToTmBytes(user));
        header.write(0);
        putField(header, null);
        putField(header, TmUtils.stringToTmBytes(src));
        putField(header, TmUtils.stringToTmBytes(dest));

        ByteArrayOutputStream rest = new ByteArrayOutputStream();
        putField(rest, header.toByteArray());
        int headerLength = rest.size();
        for (int i = 0; i < body.length; i += 127) {
            int n = Math.min(127, body.length - i);
            rest.write(TmUtils.intToMb(n));
            rest.write(body, i, n);
        }
        rest.write(TmUtils.intToMb(0));

        ByteArrayOutputStream binary = new ByteArrayOutputStream();
        binary.write(command);
        putField(binary, session);
        putField(binary, keyField);
        int length = 1 + binary.size() + headerLength;
        length += TmUtils.getMbLen(length + TmUtils.getMbLen(length));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(3);
        out.write(TmUtils.intToMb(length));
        binary.writeTo(out);
        if (encryptKey == null) {
            rest.writeTo(out);
        } else {
            try (OutputStream cipher = Cryptographer.getSymmetricEncryptor(out, encryptKey)) {
                rest.writeTo(cipher);
            } catch (PlatCryptoException e) {
                throw new TmException(eCmdId.BadPacket.toInt(), e.getMessage());
            }
        }
        return out.toByteArray();
    }

    private static void putField(ByteArrayOutputStream out, byte[] value) throws TmException, IOException {
        out.write(TmUtils.intToMb(value == null ? 0 : value.length));
        if (value != null) out.write(value);
    }

    private static byte[] field(InputStream in) throws TmException {
        int n = TmUtils.mbToInt(in);
        if (n == 0) return null;
        byte[] b = new byte[n];
        TmUtils.copyBytes(b, in, n);
        return b;
    }

    private static MbsServer.Response ok(byte[] packet) {
        return new MbsServer.Response(200, Map.of(), packet);
    }

    /** Query arguments as sent (the device does not encode them). */
    static Map<String, String> query(String query) {
        Map<String, String> m = new HashMap<>();
        for (String part : query.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) m.put(part.substring(0, eq), part.substring(eq + 1));
        }
        return m;
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            return g.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
