/*
 * Turns maps, collections and scalar values into JSON text through one recursive dispatch,
 * writeValue, which picks a form by the value's runtime type and walks map entries and collection
 * items in their iteration order. format builds the whole text in a StringWriter and returns it,
 * while write sends it straight to a caller's Writer. Large string and binary values are opened,
 * read in CHUNK-sized pieces and then closed in a finally block, so the whole value is never held
 * at once. The class keeps no state besides the constant, so calls are independent of each other.
 */
package com.sybase.afx.json;

import com.sybase.afx.util.BinaryUtil;
import com.sybase.afx.util.DateTimeUtil;
import com.sybase.afx.util.TimeUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes JSON text that JsonReader and JsonStreamParser read back. Maps become objects,
 * collections arrays; strings and chars are quoted; numbers, NumberValue, booleans and
 * BooleanValue are written bare; byte[] and LargeBinaryObject as Base64 strings; LargeStringObject
 * as a string; java.sql.Date, Time and Timestamp as strings in the DateUtil, TimeUtil and
 * DateTimeUtil forms; any other value as the string of its toString().
 */
public abstract class JsonWriter
{
    /**
     * Piece size for large values, 3072 chars or bytes; being a multiple of 3, a full binary piece
     * encodes to exactly 4096 Base64 characters with nothing carried over.
     */
    private static final int CHUNK = 3 * 1024;

    /**
     * Both format overloads give the same text that write would send to a Writer, collected into
     * one String.
     */
    public static String format(JsonObject object)
    {
        return formatValue(object);
    }

    public static String format(JsonArray array)
    {
        return formatValue(array);
    }

    private static String formatValue(Object value)
    {
        StringWriter out = new StringWriter();
        try
        {
            writeValue(out, value);
        }
        catch (IOException e)
        {
            // A StringWriter does not throw; a big value that fails to read ends up here.
            throw new RuntimeException(e);
        }
        return out.toString();
    }

    /**
     * Streams into the caller's Writer without building the whole text first; failures of the
     * Writer propagate unchanged, and the writer is neither flushed nor closed here.
     */
    public static void write(Writer writer, JsonObject object) throws IOException
    {
        writeValue(writer, object);
    }

    /**
     * Text of a date, time, date-time or binary value as written into JSON.
     */
    static String scalarText(Object value)
    {
        // Order matters: Timestamp, Time and java.sql.Date all extend java.util.Date, so the
        // general java.util.Date branch must come last or every one of them would be written as a
        // date-time.
        if (value instanceof Timestamp)
        {
            return DateTimeUtil.toString((Timestamp) value);
        }
        if (value instanceof Time)
        {
            return TimeUtil.toString((Time) value);
        }
        if (value instanceof Date)
        {
            // java.sql.Date.toString gives the yyyy-mm-dd form, e.g. 2012-05-07.
            return value.toString();
        }
        if (value instanceof java.util.Date)
        {
            // A plain java.util.Date goes through a Timestamp so it gets the same date-time text;
            // its milliseconds carry into the fraction.
            return DateTimeUtil.toString(new Timestamp(((java.util.Date) value).getTime()));
        }
        if (value instanceof byte[])
        {
            return BinaryUtil.toStringBase64((byte[]) value);
        }
        // Any other type falls back to its toString, e.g. a Character x becomes the text x, which
        // writeValue then quotes.
        return value.toString();
    }

    private static void writeValue(Writer out, Object value) throws IOException
    {
        if (value == null)
        {
            out.write("null");
        }
        else if (value instanceof String)
        {
            writeString(out, (String) value);
        }
        else if (value instanceof Map)
        {
            out.write('{');
            boolean first = true;
            // The first flag puts commas only between entries, so an empty map yields {}.
            for (Iterator it = ((Map) value).entrySet().iterator(); it.hasNext();)
            {
                Map.Entry entry = (Map.Entry) it.next();
                if (!first)
                {
                    out.write(',');
                }
                first = false;
                // Keys are always written as quoted text: a null key becomes the string null and a
                // non-string key its toString, e.g. the Integer 5 becomes "5".
                writeString(out, String.valueOf(entry.getKey()));
                out.write(':');
                writeValue(out, entry.getValue());
            }
            out.write('}');
        }
        else if (value instanceof Collection)
        {
            out.write('[');
            boolean first = true;
            // Items keep the collection's iteration order; an empty collection yields [].
            for (Object item : (Collection) value)
            {
                if (!first)
                {
                    out.write(',');
                }
                first = false;
                writeValue(out, item);
            }
            out.write(']');
        }
        else if (value instanceof Boolean || value instanceof BooleanValue || value instanceof NumberValue)
        {
            out.write(value.toString());
        }
        else if (value instanceof BigDecimal)
        {
            // toPlainString avoids exponent notation: new BigDecimal("1E+3") prints 1E+3 through
            // toString but 1000 here.
            out.write(((BigDecimal) value).toPlainString());
        }
        else if (value instanceof Number)
        {
            // Other Number types use toString, e.g. the Double 2.5 as 2.5 and 1e20 as 1.0E20.
            out.write(value.toString());
        }
        else if (value instanceof LargeStringObject)
        {
            writeLargeString(out, (LargeStringObject) value);
        }
        else if (value instanceof LargeBinaryObject)
        {
            writeLargeBinary(out, (LargeBinaryObject) value);
        }
        else
        {
            writeString(out, scalarText(value));
        }
    }

    private static void writeLargeString(Writer out, LargeStringObject value) throws IOException
    {
        // A null large value writes the JSON literal null without being opened.
        if (value.isNull())
        {
            out.write("null");
            return;
        }
        // Opened outside the try, so close runs only after a successful open, and then even when a
        // read or write throws.
        value.openForRead();
        try
        {
            out.write('"');
            String chunk;
            // Escaping each piece on its own is enough because every escape covers a single
            // character, so no escape spans two pieces.
            while ((chunk = value.read(CHUNK)) != null)
            {
                writeEscaped(out, chunk);
            }
            out.write('"');
        }
        finally
        {
            value.close();
        }
    }

    /**
     * Bytes are encoded in groups of 3, so the Base64 pieces join into one valid text.
     */
    private static void writeLargeBinary(Writer out, LargeBinaryObject value) throws IOException
    {
        if (value.isNull())
        {
            out.write("null");
            return;
        }
        value.openForRead();
        try
        {
            out.write('"');
            // pending holds the 0 to 2 bytes left over from earlier pieces, because Base64 pieces
            // only join cleanly at 3-byte boundaries.
            byte[] pending = new byte[0];
            byte[] chunk;
            while ((chunk = value.read(CHUNK)) != null)
            {
                byte[] all = new byte[pending.length + chunk.length];
                System.arraycopy(pending, 0, all, 0, pending.length);
                System.arraycopy(chunk, 0, all, pending.length, chunk.length);
                // Example: a read of 10 bytes with nothing pending gives whole 9, writes 12
                // characters and keeps 1 byte; a next read of 5 bytes makes 6, all written,
                // pending 0.
                int whole = all.length - all.length % 3;
                byte[] part = new byte[whole];
                System.arraycopy(all, 0, part, 0, whole);
                out.write(BinaryUtil.toStringBase64(part));
                pending = new byte[all.length - whole];
                System.arraycopy(all, whole, pending, 0, pending.length);
            }
            // The last 0 to 2 leftover bytes are encoded at the end, so any padding appears only
            // there.
            out.write(BinaryUtil.toStringBase64(pending));
            out.write('"');
        }
        finally
        {
            value.close();
        }
    }

    private static void writeString(Writer out, String s) throws IOException
    {
        out.write('"');
        writeEscaped(out, s);
        out.write('"');
    }

    /**
     * Escapes only the double quote, backslash and control characters below 0x20; everything else,
     * non-ASCII and '/' included, is written as is.
     */
    private static void writeEscaped(Writer out, String s) throws IOException
    {
        int n = s.length();
        for (int i = 0; i < n; i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '"':
                    out.write("\\\"");
                    break;
                case '\\':
                    out.write("\\\\");
                    break;
                case '\b':
                    out.write("\\b");
                    break;
                case '\f':
                    out.write("\\f");
                    break;
                case '\n':
                    out.write("\\n");
                    break;
                case '\r':
                    out.write("\\r");
                    break;
                case '\t':
                    out.write("\\t");
                    break;
                default:
                    // Other control characters get the four-digit hex escape, padded from
                    // Integer.toHexString's lower-case digits: 0x1F gives hex 1f, padding 00, so
                    // 001f after the backslash-u prefix.
                    if (c < 0x20)
                    {
                        String hex = Integer.toHexString(c);
                        out.write("\\u");
                        out.write("0000".substring(hex.length()));
                        out.write(hex);
                    }
                    else
                    {
                        out.write(c);
                    }
            }
        }
    }
}
