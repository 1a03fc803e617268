package com.sybase.afx.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sybase.afx.util.BinaryUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * JsonWriter output read back by JsonReader / JsonValue and by JsonStreamParser as the stream
 * import walks it.
 */
public class JsonRoundTripTest
{
    private static final String TRICKY = "say \"hi\"\\ back\nnext\tline\u0001 caf\u00e9 \u20ac /";

    @Test
    public void documentSurvivesWriteThenRead()
    {
        Timestamp ts = Timestamp.valueOf("2012-05-07 08:05:09.123");
        Time time = Time.valueOf("17:45:00");
        Date date = Date.valueOf("2012-05-07");
        byte[] bytes = { 0, 1, -2, 127, -128 };

        JsonObject inner = new JsonObject();
        inner.put("text", TRICKY);
        inner.put("none", null);
        JsonArray array = new JsonArray();
        array.addAll(Arrays.asList(Integer.valueOf(-42), Long.valueOf(9007199254740993L),
            new BigDecimal("12345678901234567890.000123"), Boolean.FALSE, null, "x", inner));
        JsonObject doc = new JsonObject();
        doc.put("array", array);
        doc.put("inner", inner);
        doc.put("flag", Boolean.TRUE);
        doc.put("bytes", bytes);
        doc.put("when", ts);
        doc.put("time", time);
        doc.put("day", date);

        String text = JsonWriter.format(doc);
        assertFalse(text.matches("(?s).*[\\x00-\\x1f].*"));
        JsonObject back = (JsonObject) JsonReader.parse(text);

        JsonArray a = back.getArray("array");
        assertEquals(7, a.size());
        assertEquals(-42, JsonValue.getInt(a.get(0)));
        assertEquals(9007199254740993L, JsonValue.getLong(a.get(1)));
        assertEquals(new BigDecimal("12345678901234567890.000123"), JsonValue.getDecimal(a.get(2)));
        assertFalse(JsonValue.getBoolean(a.get(3)));
        assertNull(a.get(4));
        assertNull(JsonValue.getNullableInt(a.get(4)));
        assertEquals("x", JsonValue.getString(a.get(5)));
        assertEquals(TRICKY, ((JsonObject) a.get(6)).getString("text"));
        assertEquals(TRICKY, back.getObject("inner").getString("text"));
        assertTrue(back.getObject("inner").containsKey("none"));
        assertNull(back.getObject("inner").getNullableString("none"));
        assertTrue(back.getBoolean("flag"));
        assertArrayEquals(bytes, back.getBinary("bytes"));
        assertEquals(ts, back.getDateTime("when"));
        assertEquals(time, back.getTime("time"));
        assertEquals(date, back.getDate("day"));
        // escapes other writers use
        assertEquals("\u00e9/\u0001", ((JsonObject) JsonReader.parse("{\"s\":\"\\u00e9\\/\\u0001\"}")).getString("s"));
    }

    @Test
    public void malformedTextIsRejected()
    {
        String[] bad = { "{\"a\" 1}", "{\"a\":1 \"b\":2}", "[1 2]", "{a:1}", "{\"a\":tru}",
            "{\"a\":\"x\\q\"}", "{\"a\":\"\\u12G4\"}", "{\"a\":\"open" };
        for (String text : bad)
        {
            try
            {
                JsonReader.parse(text);
                fail("accepted " + text);
            }
            catch (RuntimeException expected)
            {
            }
        }
    }

    /**
     * Rows as the stream import reads them from message bytes: states, tokens, big values read in
     * chunks, an unread big value skipped by nextState.
     */
    @Test
    public void streamParserWalksRowsInTheStatesTheImportExpects()
    {
        byte[] photo = new byte[5000]; // Base64 text longer than the parser's buffer
        for (int i = 0; i < photo.length; i++)
        {
            photo[i] = (byte) (i * 7);
        }
        Map<String, Object> row1 = new LinkedHashMap<String, Object>();
        row1.put("id", Long.valueOf(-7));
        row1.put("name", TRICKY);
        row1.put("#b:photo", BinaryUtil.toStringBase64(photo));
        row1.put("#c:note", null);
        row1.put("flag", Boolean.TRUE);
        row1.put("gone", null);
        Map<String, Object> row2 = new LinkedHashMap<String, Object>();
        row2.put("#c:note", "not read \"at all\"");
        row2.put("tags", Arrays.asList("a", Integer.valueOf(2)));
        row2.put("sub", new LinkedHashMap<String, Object>());
        JsonArray rows = new JsonArray();
        rows.add(row1);
        rows.add(row2);

        JsonStreamParser p = JsonStreamParser.parserFromInputStream(new JsonStreamInputStream(
            new ByteArrayInputStream(JsonWriter.format(rows).getBytes(StandardCharsets.UTF_8))));
        List<String> seen = new ArrayList<String>();
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        int notes = 0;
        int state;
        while ((state = p.nextState()) != 0)
        {
            seen.add(state + ":" + p._token);
            if (state == 13)
            {
                // each chunk is decoded on its own, as MbsEntityDelegate does (3072 chars), so
                // only the last one may be short
                char[] buff = new char[3072];
                int n;
                int previous = buff.length;
                while ((n = p.readBlobChunk(buff)) >= 0)
                {
                    assertEquals(buff.length, previous);
                    previous = n;
                    byte[] part = BinaryUtil.fromStringBase64(new String(buff, 0, n));
                    blob.write(part, 0, part.length);
                }
                assertEquals(-1, n);
            }
            else if (state == 15 && notes++ == 0)
            {
                assertEquals("note", p.getFieldName());
                assertEquals(-2, p.readClobChunk(new char[8]));
            }
            else if (state == 7 && "id".equals(p.getFieldName()))
            {
                assertEquals(-7L, p.getLongValue());
            }
            else if (state == 8)
            {
                assertTrue(p.getBooleanValue());
            }
            else if (state == 9)
            {
                assertNull(p.getNullableStringValue());
            }
        }
        assertEquals(Arrays.asList("1:[", "3:{", "5:id", "7:-7", "5:name", "6:" + TRICKY, "13:photo",
            "15:note", "5:flag", "8:true", "5:gone", "9:null", "4:}",
            "3:{", "15:note", "5:tags", "1:[", "6:a", "7:2", "2:]", "5:sub", "3:{", "4:}", "4:}", "2:]"),
            seen);
        assertArrayEquals(photo, blob.toByteArray());
    }
}
