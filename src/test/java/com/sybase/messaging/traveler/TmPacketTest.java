/*
 * Writes TM packets to a byte stream and reads them back. packet() fills the common header fields,
 * startOutputStream returns the body stream and endOutputStream finishes the packet, while the
 * TmPacket constructor over an input stream parses the headers so getIncomingBody can copy out the
 * body. The clear test builds the expected bytes by hand and compares them exactly. The encrypted
 * test unwraps the packet key with RSA directly, then reads the packet with the right key and with
 * a wrong one.
 */
package com.sybase.messaging.traveler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sybase.messaging.common.Cryptographer;
import com.sybase.messaging.traveler.TmConstants.eCmdId;
import com.sybase.messaging.traveler.TmConstants.eCompressionType;
import com.sybase.messaging.traveler.TmConstants.eCredType;
import com.sybase.messaging.traveler.persist.TmServerKeys;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import org.junit.Test;

/**
 * TM packets written the way TmSession writes them and read back the way TmSession (client) and
 * the server read them.
 */
public class TmPacketTest {

    private static TmPacket packet(eCmdId cmd, byte seq, String dest, boolean compress, boolean encrypt)
            throws TmException {
        TmPacket p = new TmPacket();
        p.setSessionId(null);
        p.setCmdId(cmd);
        p.setSequenceNum(seq);
        p.setUserId("user1");
        p.setPasswordEncrypted(false);
        p.setPassword("");
        p.setCredType(eCredType.None);
        p.setSrcUri("tm://bb");
        p.setDestUri(dest);
        p.getBinaryHeader().setCompression(compress ? eCompressionType.High : eCompressionType.None);
        p.getBinaryHeader().setEncrypted(encrypt);
        return p;
    }

    /** Clear packet: exact bytes of binary header, encrypted header and body chunks. */
    @Test
    public void clearPacketWireLayout() throws Exception {
        StringBuilder sb = new StringBuilder("tm://tm?cid=0&devid=");
        while (sb.length() < 130) sb.append('x');
        String dest = sb.toString(); // 130 bytes: its length needs two multibyte bytes
        TmPacket p = packet(eCmdId.GetKeys, (byte) 5, dest, false, false);

        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        OutputStream body = p.startOutputStream(wire);
        byte[] data = new byte[310];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        // Single-byte writes followed by a block write cover both write paths of the body stream;
        // the expected bytes end with a short chunk and a zero byte after endOutputStream.
        for (int i = 0; i < 10; i++) body.write(data[i]); // pending bytes, then a block write
        body.write(data, 10, 300);
        p.endOutputStream();

        ByteArrayOutputStream exp = new ByteArrayOutputStream();
        ByteArrayOutputStream eh = new ByteArrayOutputStream();
        eh.write(new byte[] {0, 5, 0, 5});
        eh.write("user1".getBytes(StandardCharsets.US_ASCII));
        eh.write(new byte[] {0, 0, 7});
        eh.write("tm://bb".getBytes(StandardCharsets.US_ASCII));
        // 130 as a multibyte length: 130 >> 7 = 1 with the high bit set gives 0x81, and 130 & 0x7F
        // = 2.
        eh.write(new byte[] {(byte) 0x81, 0x02});
        eh.write(dest.getBytes(StandardCharsets.US_ASCII));
        int ehLen = eh.size(); // 151: two multibyte bytes, most significant group first
        // The fixed fields plus the two length bytes and 151 bytes of encrypted header give 159,
        // written as 0x81 then 31; ehLen 151 is written as 0x81 then 23.
        int headerTotal = 1 + 2 + 1 + 1 + 1 + 2 + ehLen;
        exp.write(new byte[] {3, (byte) (0x80 | (headerTotal >> 7)), (byte) (headerTotal & 0x7F), 0x02, 0, 0});
        exp.write(new byte[] {(byte) (0x80 | (ehLen >> 7)), (byte) (ehLen & 0x7F)});
        eh.writeTo(exp);
        // The body goes out in chunks of at most 127 bytes, each after its length: 310 = 127 + 127
        // + 56, and a zero length ends the body.
        exp.write(0x7F);
        exp.write(data, 0, 127);
        exp.write(0x7F);
        exp.write(data, 127, 127);
        exp.write(56);
        exp.write(data, 254, 56);
        exp.write(0);
        assertArrayEquals(exp.toByteArray(), wire.toByteArray());

        // With no key the reader takes the headers as clear bytes.
        TmPacket in = new TmPacket(null, new ByteArrayInputStream(wire.toByteArray()), null);
        assertEquals(eCmdId.GetKeys, in.getCmdId());
        assertEquals(5, in.getSequenceNum());
        assertEquals(dest, in.getDestUri());
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        // getIncomingBody returns the number of body bytes it copied.
        assertEquals(310, in.getIncomingBody(got));
        assertArrayEquals(data, got.toByteArray());
    }

    /**
     * Data packet as MoConnection sends it: RSA-wrapped packet key, AES over everything after the
     * binary header, zlib body in chunks; read with the right key it gives the request back, with
     * another key it does not.
     */
    @Test
    public void encryptedCompressedDataPacket() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair rsa = gen.generateKeyPair();
        byte[] reqKey = Cryptographer.generateNewSymmetricKey();
        byte[] replyKey = Cryptographer.generateNewSymmetricKey();
        String dest = "tm://moca?cid=0&devid=dev1&devtype=android&connid=D2S&valcode=123";

        TmPacket p = packet(eCmdId.Data, (byte) 9, dest, true, true);
        // The server's public key wraps reqKey in the binary header, while replyKey travels inside
        // the encrypted header.
        p.setServerKeys(new TmServerKeys(rsa.getPublic().getEncoded(), null));
        p.getBinaryHeader().setPacketKey(reqKey);
        p.getEncryptedHeader().setNextPacketKey(replyKey);
        StringBuilder sb = new StringBuilder();
        // About 20000 bytes of repetitive text, so the zlib output is expected to be well under
        // half the input.
        for (int i = 0; sb.length() < 20000; i++) sb.append("row ").append(i).append(" value\n");
        byte[] body = sb.toString().getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        p.startOutputStream(out).write(body);
        p.endOutputStream();
        byte[] wire = out.toByteArray();

        assertTrue("body compressed", wire.length < body.length / 2);
        // ISO-8859-1 maps each byte to one char, so searching the raw bytes for the destination
        // shows whether the header was left readable.
        assertFalse("header encrypted", new String(wire, StandardCharsets.ISO_8859_1).contains("tm://moca"));
        ByteArrayInputStream raw = new ByteArrayInputStream(wire);
        assertEquals(3, TmUtils.readByte(raw));
        // Skips the multibyte header length to reach the flag byte.
        TmUtils.mbToInt(raw);
        assertEquals((byte) 0xA1, TmUtils.readByte(raw)); // encrypted | zlib | Data
        TmBinaryHeader bh = new TmBinaryHeader();
        // The binary header is read again from the start of the wire; its packet key must decrypt
        // with the RSA private key to reqKey.
        bh.fromStream(new ByteArrayInputStream(wire));
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
        assertArrayEquals(reqKey, c.doFinal(bh.getPacketKey()));

        // Reading with reqKey gives back the header fields, the next packet key and the exact
        // body.
        TmPacket in = new TmPacket(null, new ByteArrayInputStream(wire), reqKey);
        assertEquals(eCmdId.Data, in.getCmdId());
        assertEquals(9, in.getSequenceNum());
        assertEquals("user1", in.getUserId());
        assertEquals(dest, in.getDestUri());
        assertArrayEquals(replyKey, in.getEncryptedHeader().getNextPacketKey());
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        in.getIncomingBody(got);
        assertArrayEquals(body, got.toByteArray());

        byte[] plain = null;
        try {
            // With replyKey the read may throw or yield other bytes; the check after it only
            // requires that the original body does not come back.
            TmPacket bad = new TmPacket(null, new ByteArrayInputStream(wire), replyKey);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            bad.getIncomingBody(b);
            plain = b.toByteArray();
        } catch (TmException expected) {
            // garbage header or body
        }
        assertFalse(plain != null && java.util.Arrays.equals(body, plain));
    }
}
