package com.sybase.persistence;

/**
 * Contains constants that specify the networking protocol options available to or used by an application.
 */
public abstract class NetworkProtocol {
	/**
	 * Protocol names are kept as lower-case string constants.
	 */
	public static final String TCPIP = "tcpip";
	public static final String TLS = "tls";
	public static final String HTTP = "http";
	public static final String HTTPS = "https";
}
