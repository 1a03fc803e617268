/*
 * Reads values out of semicolon-separated key=value parameter strings with regular expressions. A
 * ";" is appended before matching so the last pair ends like every other, and a value wrapped in
 * double quotes is returned without them.
 */
package com.sybase.afx.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class NetworkStreamParams
{
	public static String extractValue(String property, String paramString) {
		String result = null;

		if ((property != null) && (property.length() != 0) && (paramString != null) && (paramString.length() != 0)) {
			paramString = paramString + ";";
			
			// The lookbehind requires the name to start the string or follow a semicolon; group 1
			// takes an optional opening quote that the backreference must close, and group 2 is
			// the value, e.g. port in host=a;port="80" gives 80.
			String regex = "(?<![^;])" + property + "=(\"?)([^=]*)\\1;";
			
            Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(paramString);
			
			if (m.find()) {
				result = m.group(2);
			}
		}
		
		return result;
	}

	/**
	 * Returns every match in order, so a repeated name yields all its values; an empty list when
	 * none match, null for null or empty input.
	 */
	public static List<String> extractListValue(String property, String paramString) {
		List<String> result = null;

		if ((property != null) && (property.length() != 0) && (paramString != null) && (paramString.length() != 0)) {
			result = new ArrayList<String>();

			paramString = paramString + ";";
			
			String regex = "(?<![^;])" + property + "=(\"?)([^=]*)\\1;";
			
            Pattern pat = Pattern.compile(regex);
			Matcher mat = pat.matcher(paramString);
			
			while (mat.find()) {
				result.add(mat.group(2));
			}
		}

		return result;
	}

	public static List<KeyValuePair> parse(String paramString) {
		List<KeyValuePair> result;
		
		if ((paramString != null) && (paramString.length() != 0)) {
			result = new ArrayList<KeyValuePair>();

			paramString = paramString + ";";
			
			// Group 1 is the key, group 2 an optional opening quote closed by the backreference,
			// and group 3 the value.
			String regex = "([^=;]*)=(\"?)([^=]*)\\2;";
			
            Pattern pat = Pattern.compile(regex);
			Matcher mat = pat.matcher(paramString);
			
			while (mat.find()) {
				KeyValuePair kv = new KeyValuePair(mat.group(1), mat.group(3));
				
				result.add(kv);
			}
		} else {
			result = null;
		}
		
		return result;
	}	
	
	public static class KeyValuePair
	{
		public String key;
		public String value;
		
		public KeyValuePair(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}
}
