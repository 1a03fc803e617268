/*
 * A recursive-descent parser that turns JSON text into JsonObject maps, JsonArray lists, Strings,
 * Booleans, NumberValue and null. parse wraps a string and calls read, which dispatches on the
 * first non-space character to readArray, readObject or readItem. These call one another for
 * nested values, and all of them pull characters through readNext, which turns end of input into
 * an IOException. A PushbackReader lets readItem and readStringValue return one character that
 * they have looked at but not used.
 */
package com.sybase.afx.json;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Map;

public abstract class JsonReader {

	public static Object parse(String string)
	{
		try {
			Object o = null;
			// A null reference and the exact text "null" both return null without reading
			// anything; an IOException from malformed input leaves as an unchecked
			// RuntimeException.
			if (string != null && !string.equals("null")) {
				StringReader input = new StringReader(string);
				o = JsonReader.read(input);
				input.close();
			}
			return o;
		}
		catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * This method parses JSON and returns a JSON value object;
	 * Important = This method will fail to parse invalid JSON
	 *  - It may throw a validation error 
	 *  - It may return an array instead of a single object
	 * 
	 * @param reader
	 * @return one of JSON predefined value objects;
	 * @throws IOException
	 */
	public static Object read(Reader reader) throws IOException
	{
		// The default pushback capacity is one character, which is enough because no path unreads
		// twice without reading in between.
		PushbackReader input = new PushbackReader(reader);
		char c = JsonReader.readNextNonSpace(input);
		Object o = null;
		// Reading stops after the first complete value; characters after it are not examined.
		switch (c) {
			case '[':
				o = JsonReader.readArray(input);
				break;
			case '{':
				o = JsonReader.readObject(input);
				break;
			default:
				o = JsonReader.readItem((int)c, input);
		} 
		return o;
	}
	
	/**
	 * 
	 * @param c first character of the item
	 * @param input
	 * @return the parsed item
	 * @throws IOException
	 */
	private static Object readItem(int c, PushbackReader input) throws IOException
	{
		Object o = null;
		switch (c) {
			// These cases are the character codes of '"', '[' and '{'.
			case 34:
				o = JsonReader.readStringValue(input);
				break;
			case 91:
				o = JsonReader.readArray(input);
				break;
			case 123:
				o = JsonReader.readObject(input);
				break;
			default:
				// Pushes the first character back so that readSimpleValue sees the whole token,
				// for example the 't' of true.
				input.unread(c);
				o = JsonReader.readSimpleValue(input);
		} 
		return o;
	}
	
	/**
	 * 
	 * @param input
	 * @return JsonArray
	 * @throws IOException
	 */
	private static JsonArray readArray(PushbackReader input) throws IOException
	{
		JsonArray list = new JsonArray();
		while (true) {
			// Each pass reads either the closing ']' or one item followed by ',' or ']', so "[1,
			// 2]" yields a two-element JsonArray; any other separator throws.
			char c = JsonReader.readNextNonSpace(input);
			if (c == ']') {
				return list;
			}
			Object item = JsonReader.readItem((int)c, input);
			list.add(item);
			c = JsonReader.readNextNonSpace(input);
			if (c == ',') {
				continue;
			}
			if (c == ']') break;
			throw new IOException("JSON: expected ',' or ']'; found '" + c + "'");
		}
		return list;
	}

	/**
	 * 
	 * @param input
	 * @return JsonObject with the parsed members
	 * @throws IOException
	 */
	private static Map readObject(PushbackReader input) throws IOException {
		Map map = new JsonObject();
		members : 
			while (true) {
				char c = JsonReader.readNextNonSpace(input);
				if (c == '}') {
					return map;
				}
				// Member names must be double-quoted strings.
				if (c != '\"') {
					throw new IOException("JSON: expected '\"'; found '" + c + "'");
				}
				
			String name = JsonReader.readStringValue(input);
			c = JsonReader.readNextNonSpace(input);
			if (c != ':') {
				throw new IOException("JSON: expected ':'; found '" + c + "'");
			}
			
			c = JsonReader.readNextNonSpace(input);
			Object item = JsonReader.readItem((int)c, input);
			// A repeated name overwrites the earlier value, so {"a":1,"a":2} keeps 2.
			map.put(name, item);
			c = JsonReader.readNextNonSpace(input);
			
			// A ',' restarts the labelled loop for the next member and a '}' leaves it; any other
			// character falls through to the throw.
			switch (c) {

			case ',': {
				continue members;
			}
			case '}': {
				break members;
			}
		}
		throw new IOException("JSON: expected ',' or '}'; found '" + c + "'");
	}
	return map;
}	
	
	/**
	 * 
	 * @param input
	 * @return one of JSON accepted values
	 * @throws IOException
	 */
	private static Object readSimpleValue(PushbackReader input) throws IOException
	{
		char c;
		char[] chars = new char[16];
		int i = 0;
		// Collects digits, Java identifier characters, '+', '-' and '.', so literals such as true
		// and numbers such as -1.5e3 are both gathered here; the first other character ends the
		// token.
		while (Character.isDigit(c = JsonReader.readNext(input)) || Character.isJavaIdentifierPart(c) || c == '+' || c == '-' || c == '.') {
			chars = JsonReader.ensureSpaceInBuffer(chars, i);
			chars[i++] = c;
		}
		if (i == 0) {
			throw new IOException("JSON: expected 'null', 'false', 'true', or number; found '" + c + "'");
		}
		// The terminator belongs to the caller: for example, the ',' in "12.5," is unread so that
		// readArray finds it.
		input.unread((int)c);
		String string = new String(chars, 0, i);
		return JsonReader.readSimpleValue(string);
	}
	
	/**
	 * 
	 * @param string
	 * @return null, a Boolean or a NumberValue
	 * @throws IOException
	 */
	private static Object readSimpleValue(String string) throws IOException
	{
		int n = string.length();
		if (n > 0) {
			char c = string.charAt(0);
			switch (c) {
				case 'n': {
					if (string.equals("null")) {
						return null;
					}
					break;
				}
				case 'f': {
					if (string.equals("false")) {
						return Boolean.FALSE;
					}
					break;
				}
				case 't': {
					if (string.equals("true")) {
						return Boolean.TRUE;
					}
					break;
				}
			} 
		}
		// Double.parseDouble serves only as a check, and the NumberValue is built from the
		// original text rather than from the parsed double.
		try {
			Double.parseDouble(string);
			return new NumberValue(string);
		}
		catch (NumberFormatException e) {
			throw new IOException("JSON: expected 'null', 'false', 'true', or number; found '" + string + "'");
		}
	}
	
	private static String readStringValue(PushbackReader input) throws IOException
	{
		char c;
		char[] chars = new char[16];
		int i = 0;
		// An escaped quote never ends the string, because readNextStringChar consumes the
		// backslash and the quote together; for example, the input a\"b" yields a"b.
		while ((c = JsonReader.readNext(input)) != '\"') {
			// The peeked character is returned so that readNextStringChar can decide whether it
			// starts an escape.
			input.unread((int)c);
			c = JsonReader.readNextStringChar(input);
			chars = JsonReader.ensureSpaceInBuffer(chars, i);
			chars[i++] = c;
		}
		return new String(chars, 0, i);
	}
	
	private static char readNext(PushbackReader input) throws IOException
	{
		int i = input.read();
		if (i == -1) {
			// Every read goes through here, so truncated input such as {"a": fails with this
			// message.
			throw new IOException("JSON: expected character; found EOF");
		}
		return (char)i;
	}

	private static char readNextNonSpace(PushbackReader input) throws IOException {
		char c;
		do {
			c = JsonReader.readNext(input);
		} while (Character.isWhitespace(c));
		return c;
	}
	private static char readNextStringChar(PushbackReader input) throws IOException
	{
		char c = JsonReader.readNext(input);
		if (c == '\\') {
			c = JsonReader.readNext(input);
			switch (c) {
				
				case 'b': {
					c = '\b';
					break;
				}
				case 'f': {
					c = '\f';

					break;
				}
				case 'n': {
					c = '\n';
					break;
				}
				case 'r': {
					c = '\r';
					break;
				}
				case 't': {
					c = '\t';
					break;
				}
				// For \", \/ and \\, the character after the backslash is itself the result.
				case '\"':
				case '/':
				case '\\': {
					break;
				}
				case 'u': {
					char h1 = JsonReader.readNext(input);
					char h2 = JsonReader.readNext(input);
					char h3 = JsonReader.readNext(input);
					char h4 = JsonReader.readNext(input);
					c = JsonReader.getCharHexUnicode(h1, h2, h3, h4);
					break;
				}
				default : {
					throw new IOException("JSON: expected string escape character; found '" + c + "'");
				}
			}
		}
		return c;
	}
	
	private static char[] ensureSpaceInBuffer(char[] chars, int i)
	{
		char[] array;
		// Capacity doubles only when the next index equals the length, so a 16-character buffer
		// becomes 32 when the 17th character arrives.
		if (i == chars.length) {
			array = new char[chars.length * 2];
			System.arraycopy(chars, 0, array, 0, chars.length);
		} 
		else {
			array = chars;
		}
		return array;
	}
	
	private static char getCharHexUnicode(char h1, char h2, char h3, char h4) throws IOException {
		char[] hex = new char[] { h1, h2, h3, h4 };
		String str = new String(hex);
		try {
			int value = Integer.parseInt(str, 16);
			return (char)value;
		}
		catch (NumberFormatException nfe) {
			throw new IOException("JSON: expected unicode escape; found '\\" + str + "'");
		}
	}    	

}
