package com.sybase.afx.json;

import java.util.ArrayList;

/**
 * Pull parser: each nextState() reads the next item and returns its state code, also kept in
 * _state. Codes: 0 end of input, 1 '[', 2 ']', 3 '{', 4 '}', 5 member name (getFieldName()),
 * 6 string value, 7 number, 8 true or false, 9 null, 13 and 15 a member holding a big binary
 * (Base64 text) or big string value. A member is streamed as 13 or 15 when its name carries the
 * prefix "#b:" or "#c:" (getFieldName() gives the name without it); its value, a string or null,
 * is then read with readBlobChunk or readClobChunk, and nextState() skips whatever of it is left.
 * _token holds the text of the current item: the string, number or literal text, or the name.
 */
public class JsonStreamParser
{
    private static final String BLOB_PREFIX = "#b:";
    private static final String CLOB_PREFIX = "#c:";

    public int _state;
    public String _token;

    private final JsonInputStream _input;
    private final char[] _buffer = new char[4096];
    private int _position;
    private int _limit;

    /** One entry per open container: {is an object, waits for a member name}. */
    private final ArrayList<boolean[]> _containers = new ArrayList<boolean[]>();
    private String _fieldName;

    /** Big value state: 0 not started, 1 inside its string, 2 fully read. */
    private int _bigValue;
    private int _bigResult;

    private JsonStreamParser(JsonInputStream input)
    {
        _input = input;
    }

    public static JsonStreamParser parserFromInputStream(JsonInputStream input)
    {
        return new JsonStreamParser(input);
    }

    public int nextState()
    {
        if ((_state == 13 || _state == 15) && _bigValue != 2)
        {
            char[] skip = new char[1024];
            while (readBigChunk(skip) >= 0)
            {
            }
        }
        while (true)
        {
            int c = nextNonSpace();
            if (c == ',' || c == ':')
            {
                continue;
            }
            switch (c)
            {
                case -1:
                    _token = null;
                    return setState(0);
                case '[':
                    valueStarted();
                    _containers.add(new boolean[] { false, false });
                    _token = "[";
                    return setState(1);
                case ']':
                    popContainer();
                    _token = "]";
                    return setState(2);
                case '{':
                    valueStarted();
                    _containers.add(new boolean[] { true, true });
                    _token = "{";
                    return setState(3);
                case '}':
                    popContainer();
                    _token = "}";
                    return setState(4);
                case '"':
                {
                    String s = readString();
                    boolean[] top = top();
                    if (top != null && top[1])
                    {
                        top[1] = false;
                        if (s.startsWith(BLOB_PREFIX) || s.startsWith(CLOB_PREFIX))
                        {
                            _fieldName = s.substring(BLOB_PREFIX.length());
                            _token = _fieldName;
                            _bigValue = 0;
                            return setState(s.startsWith(BLOB_PREFIX) ? 13 : 15);
                        }
                        _fieldName = s;
                        _token = s;
                        return setState(5);
                    }
                    valueStarted();
                    _token = s;
                    return setState(6);
                }
                default:
                {
                    valueStarted();
                    String s = readLiteral((char) c);
                    _token = s;
                    if (s.equals("null"))
                    {
                        return setState(9);
                    }
                    if (s.equals("true") || s.equals("false"))
                    {
                        return setState(8);
                    }
                    try
                    {
                        Double.parseDouble(s);
                    }
                    catch (NumberFormatException e)
                    {
                        throw new RuntimeException("JSON: expected 'null', 'false', 'true', or number; found '" + s + "'");
                    }
                    return setState(7);
                }
            }
        }
    }

    public String getFieldName()
    {
        return _fieldName;
    }

    public String getStringValue()
    {
        return _state == 9 || _token == null ? "" : _token;
    }

    public String getNullableStringValue()
    {
        return _state == 9 ? null : _token;
    }

    public boolean getBooleanValue()
    {
        return JsonValue.getBoolean(_state == 7 ? new NumberValue(_token) : (Object) getNullableStringValue());
    }

    public long getLongValue()
    {
        return JsonValue.getLong(getNullableStringValue());
    }

    public char getCharValue()
    {
        return JsonValue.getChar(getNullableStringValue());
    }

    /**
     * Next piece of the Base64 text of a big binary value: the count of chars put into buff, -1
     * at its end, -2 when the value is null.
     */
    public int readBlobChunk(char[] buff)
    {
        return readBigChunk(buff);
    }

    /**
     * Next piece of a big string value: the count of chars put into buff, -1 at its end, -2 when
     * the value is null.
     */
    public int readClobChunk(char[] buff)
    {
        return readBigChunk(buff);
    }

    private int readBigChunk(char[] buff)
    {
        if (_bigValue == 2)
        {
            return _bigResult;
        }
        if (_bigValue == 0)
        {
            int c = nextNonSpace();
            if (c == ':')
            {
                c = nextNonSpace();
            }
            valueStarted();
            if (c != '"')
            {
                String s = readLiteral((char) c);
                if (!s.equals("null"))
                {
                    throw new RuntimeException("JSON: expected string or null; found '" + s + "'");
                }
                _bigValue = 2;
                _bigResult = -2;
                return -2;
            }
            _bigValue = 1;
        }
        int n = 0;
        while (n < buff.length)
        {
            int c = next();
            if (c == -1)
            {
                throw new RuntimeException("JSON: expected character; found EOF");
            }
            if (c == '"')
            {
                _bigValue = 2;
                _bigResult = -1;
                break;
            }
            buff[n++] = c == '\\' ? readEscape() : (char) c;
        }
        return n == 0 && _bigValue == 2 ? -1 : n;
    }

    private int setState(int state)
    {
        _state = state;
        return state;
    }

    private boolean[] top()
    {
        return _containers.isEmpty() ? null : _containers.get(_containers.size() - 1);
    }

    /**
     * A value inside an object is followed by the next member name.
     */
    private void valueStarted()
    {
        boolean[] top = top();
        if (top != null && top[0])
        {
            top[1] = true;
        }
    }

    private void popContainer()
    {
        if (!_containers.isEmpty())
        {
            _containers.remove(_containers.size() - 1);
        }
    }

    private int next()
    {
        if (_position == _limit)
        {
            int n = _input.read(_buffer, 0, _buffer.length);
            if (n <= 0)
            {
                return -1;
            }
            _position = 0;
            _limit = n;
        }
        return _buffer[_position++];
    }

    private int peek()
    {
        int c = next();
        if (c != -1)
        {
            _position--;
        }
        return c;
    }

    private int nextNonSpace()
    {
        int c;
        do
        {
            c = next();
        }
        while (c != -1 && Character.isWhitespace((char) c));
        return c;
    }

    private String readString()
    {
        StringBuilder sb = new StringBuilder();
        while (true)
        {
            int c = next();
            if (c == -1)
            {
                throw new RuntimeException("JSON: expected character; found EOF");
            }
            if (c == '"')
            {
                return sb.toString();
            }
            sb.append(c == '\\' ? readEscape() : (char) c);
        }
    }

    private String readLiteral(char first)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(first);
        int c;
        while ((c = peek()) != -1 && (Character.isJavaIdentifierPart((char) c) || c == '+' || c == '-' || c == '.'))
        {
            sb.append((char) next());
        }
        return sb.toString();
    }

    private char readEscape()
    {
        int c = next();
        switch (c)
        {
            case 'b':
                return '\b';
            case 'f':
                return '\f';
            case 'n':
                return '\n';
            case 'r':
                return '\r';
            case 't':
                return '\t';
            case '"':
            case '/':
            case '\\':
                return (char) c;
            case 'u':
            {
                char[] hex = new char[4];
                for (int i = 0; i < 4; i++)
                {
                    int h = next();
                    hex[i] = (char) h;
                }
                try
                {
                    return (char) Integer.parseInt(new String(hex), 16);
                }
                catch (NumberFormatException e)
                {
                    throw new RuntimeException("JSON: expected unicode escape; found '\\" + new String(hex) + "'");
                }
            }
            default:
                throw new RuntimeException("JSON: expected string escape character; found '" + (char) c + "'");
        }
    }
}
