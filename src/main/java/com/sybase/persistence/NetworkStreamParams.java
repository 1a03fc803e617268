/*
 * Keeps named network stream settings and converts them to and from a single name="value" string
 * separated by semicolons. Typed accessors for certificates, URL suffix, E2EE, compression and
 * zlib window sizes all read and write the shared property map through getProperty and
 * setProperty, and applyParams merges another instance into it.
 */
package com.sybase.persistence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Network parameters related to client-server communication.
 */
public class NetworkStreamParams {


	/**
	 * Each name maps to a list of values; only "custom_header" ever gets more than one, since
	 * every other name is set by replacing its list.
	 */
	private Map<String, List<String>> _props = new HashMap<String, List<String>>();

	/*
	 * Returns property for given name.
	 */
	public String getProperty(String name) {
		return getProperty(name, null);
	}

	/**
	 * Returns the first stored value, or defaultValue when the name is missing or its list is
	 * empty.
	 */
	public String getProperty(String name, String defaultValue) {
		List<String> values = _props.get(name);
		if (values == null || values.size() == 0)
			return defaultValue;
		else
			return values.get(0);
	}

	public void setProperty(String name, String value) {
		List<String> values = new ArrayList<String>();
		values.add(value);
		_props.put(name, values);
	}

	public void removeProperty(String name) {
		_props.remove(name);
	}

	/**
	 * Appends to any existing list rather than replacing it, so repeated custom headers are kept.
	 */
	private void addProperty(String name, String value) {
		List<String> values = _props.get(name);
		if (values == null)
			values = new ArrayList<String>();
		values.add(value);
		_props.put(name, values);
	}

	/** E2EE related stream parameters */
	public static final String E2EE_TYPE = "e2ee_type";
	public static final String E2EE_PUBLIC_KEY = "e2ee_public_key";

	@Override
	public String toString() {
		String temp = "";
		boolean e2eeDisabled;
		// E2EE entries are written out only when an E2EE type is set and is not "none", in any
		// case.
		if (getE2ee_Type() == null || getE2ee_Type().equalsIgnoreCase("none")) {
			e2eeDisabled = true;
		} else {
			e2eeDisabled = false;
		}
		for (Map.Entry<String, List<String>> entry : _props.entrySet()) {
			if (e2eeDisabled && (entry.getKey().equals(E2EE_PUBLIC_KEY) || entry.getKey().equals(E2EE_TYPE))) {
				continue;
			}
			List<String> values = entry.getValue();
			for (String value : values) {
				// For example, compression "zlib" and url_suffix "x" give
				// compression="zlib";url_suffix="x" with the final semicolon removed below; the
				// pair order follows HashMap iteration, which is not fixed.
				temp += entry.getKey() + "=\"" + value + "\";";
			}
		}
		if (temp.length() > 0)
			temp = temp.substring(0, temp.length() - 1);
		return temp;
	}

	/**
	 * A null argument leaves the properties unchanged, while an empty string clears them all;
	 * names and values are trimmed before storing.
	 */
	public void fromString(String streamParams) {
		if (streamParams != null) {
			_props.clear();
			if (streamParams.length() > 0) {
				List<com.sybase.afx.util.NetworkStreamParams.KeyValuePair> params = com.sybase.afx.util.NetworkStreamParams.parse(streamParams);
				for (com.sybase.afx.util.NetworkStreamParams.KeyValuePair param : params) {
					String name = param.key.trim();
					String value = param.value.trim();
					if ("custom_header".equals(name)) {
						addProperty(name, value);
					}
					else {
						setProperty(name, value);
					}
				}
			}
		}
	}

	/**
	 * The trusted certificates to include as part of the SSL authentication handshake.
	 */
	public String getTrusted_Certificates() {
		return getProperty(TRUSTED_CERTIFICATES);
	}

	public void setTrusted_Certificates(String trusted_certificates) {
		setProperty(TRUSTED_CERTIFICATES, trusted_certificates);
	}
	public static final String TRUSTED_CERTIFICATES = "trusted_certificates";

	/**
	 * The URL suffix.
	 */

	public String getUrl_Suffix() {
		return getProperty(URL_SUFFIX);
	}

	public void setUrl_Suffix(String url_suffix) {
		setProperty(URL_SUFFIX, url_suffix);
	}
	public static final String URL_SUFFIX = "url_suffix";

	public String getE2ee_Type() {
		return getProperty(E2EE_TYPE);
	}

	public void setE2ee_Type(String e2ee_type) {
		setProperty(E2EE_TYPE, e2ee_type);
	}

	public String getE2ee_Public_Key() {
		return getProperty(E2EE_PUBLIC_KEY);
	}

	public void setE2ee_Public_Key(String e2ee_public_key) {
		setProperty(E2EE_PUBLIC_KEY, e2ee_public_key);
	}

	public boolean getZlibCompression() {
		String compression = getProperty(COMPRESSION);
		return compression != null && compression.equalsIgnoreCase("zlib");
	}

	/**
	 * Sets zlib compression on server communications.
	 * 
	 * @param compression
	 *            if true, then turn on zlib compression, otherwise turn off compression.
	 */
	public void setZlibCompression(boolean compression) {
		if (compression) {
			setProperty(COMPRESSION, "zlib");
		}
		else {
			setProperty(COMPRESSION, "none");
		}
	}

	public static final String COMPRESSION = "compression";

	/**
	 * The ZLib compression outgoing window size.
	 */
	public int getZlib_Upload_Window_Size() {
		// Throws NumberFormatException when the property is unset or not an integer.
		return Integer.parseInt(getProperty(ZLIB_UPLOAD_WINDOW_SIZE));
	}

	public void setZlib_Upload_Window_Size(int zlib_upload_window_size) {
		setProperty(ZLIB_UPLOAD_WINDOW_SIZE, Integer.toString(zlib_upload_window_size));
	}
	public static final String ZLIB_UPLOAD_WINDOW_SIZE = "zlib_upload_window_size";

	/**
	 * The ZLib compression incoming window size.
	 */
	public int getZlib_Download_Window_Size() {
		// Throws NumberFormatException when the property is unset or not an integer.
		return Integer.parseInt(getProperty(ZLIB_DOWNLOAD_WINDOW_SIZE));
	}

	public void setZlib_Download_Window_Size(int zlib_download_window_size) {
		setProperty(ZLIB_DOWNLOAD_WINDOW_SIZE, Integer.toString(zlib_download_window_size));
	}
	public static final String ZLIB_DOWNLOAD_WINDOW_SIZE = "zlib_download_window_size";

	/**
	 * Merges newParams into this instance: its custom headers are appended, each other name
	 * overwrites the same name here, and names that appear only here are left as they are.
	 */
	void applyParams(NetworkStreamParams newParams) {
		for (Map.Entry<String, List<String>> entry : newParams._props.entrySet()) {
			List<String> values = entry.getValue();
			for (String value : values) {
				String name = entry.getKey();
				if ("custom_header".equals(name)) {
					addProperty(name, value);
				}
				else {
					setProperty(name, value);
				}
			}
		}
	}
}
