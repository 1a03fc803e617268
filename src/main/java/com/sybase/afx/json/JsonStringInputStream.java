/*
 * Reads characters from a String by a position index, with one saved mark that reset returns to.
 * readJson and writeJson store and restore the text and position as a JsonObject.
 */
package com.sybase.afx.json;

/**
 * JsonInputStream over a String held in memory. read() gives '\uffff' at the end; the bulk reads
 * give -1.
 */
public class JsonStringInputStream extends JsonInputStream
{
    private String _value = "";
    private int _position;
    private int _mark;

    public JsonStringInputStream()
    {
    }

    public static JsonStringInputStream streamWithString(String value)
    {
        JsonStringInputStream stream = new JsonStringInputStream();
        // null becomes empty text, so every read at once finds the end.
        stream._value = value == null ? "" : value;
        return stream;
    }

    public void close()
    {
    }

    public void mark()
    {
        _mark = _position;
    }

    public boolean markSupported()
    {
        return true;
    }

    public char read()
    {
        return _position < _value.length() ? _value.charAt(_position++) : (char) -1;
    }

    public int read(char[] buff)
    {
        return read(buff, 0, buff.length);
    }

    public int read(char[] buff, int offset, int length)
    {
        int left = _value.length() - _position;
        if (left <= 0)
        {
            // At the end a zero-length request still gives 0; any other length gives -1.
            return length == 0 ? 0 : -1;
        }
        int n = Math.min(left, length);
        _value.getChars(_position, _position + n, buff, offset);
        _position += n;
        return n;
    }

    public void reset()
    {
        _position = _mark;
    }

    public long skip(int skipLength)
    {
        // Clamped to the characters left: with 10 characters at position 8, skip(5) moves 2, and a
        // negative count moves 0.
        int n = Math.max(0, Math.min(skipLength, _value.length() - _position));
        _position += n;
        return n;
    }

    /**
     * Reads the text and position written by writeJson.
     */
    protected void readJson(JsonObject jsonObject, int _flags)
    {
        String value = jsonObject.getNullableString("value");
        _value = value == null ? "" : value;
        // The position is clamped to the text, so 20 on a 5-character text becomes 5; the mark is
        // not stored and starts again at 0.
        _position = Math.min(jsonObject.getInt("position"), _value.length());
        _mark = 0;
    }

    protected void writeJson(JsonObject jsonObject, int _flags)
    {
        jsonObject.put("?", "com.sybase.afx.json.JsonStringInputStream");
        jsonObject.put("value", _value);
        jsonObject.put("position", Integer.valueOf(_position));
    }
}
