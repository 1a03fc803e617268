package com.sybase.mo;

/**
 * Device types of the routing URI, protocol names, and the keys of a provisioning string
 * ("key=value" pairs separated by ';'; keys are matched in lower case, each with a long and a
 * short form).
 */
public final class MoConstants
{
	private MoConstants()
	{
	}

	public static final String DEVICE_TYPE_ANDROID = "android";
	public static final String DEVICE_TYPE_RIM = "rim";
	public static final String DEVICE_TYPE_RIM6 = "rim6";

	public static final String HTTPS_PROTOCOL = "https";
	public static final String HTTP_PROTOCOL = "http";

	public static final String CONN_STR_DELIMITER = ";";
	public static final String CONN_STR_EQUAL = "=";
	public static final String CONN_STR_SERVER_DELIMITER = "servername=";
	public static final String CONN_STR_SERVER_DELIMITER_CHAR = "srv=";
	public static final String CONN_STR_PORT_DELIMITER = "serverport=";
	public static final String CONN_STR_PORT_DELIMITER_CHAR = "prt=";
	public static final String CONN_STR_COMPANY_ID_DELIMITER = "companyid=";
	public static final String CONN_STR_COMPANY_ID_DELIMITER_CHAR = "cid=";
	public static final String CONN_STR_USERNAME_DELIMITER = "username=";
	public static final String CONN_STR_USERNAME_DELIMITER_CHAR = "usr=";
	public static final String CONN_STR_VALCODE_DELIMITER = "activationcode=";
	public static final String CONN_STR_VALCODE_DELIMITER_CHAR = "act=";
	public static final String CONN_STR_SERVER_VERIFICATIOIN_KEY_DELIMITER = "serververificationkey=";
	public static final String CONN_STR_AUTO_REG_AUTH_HINT = "autoreghint=";
	public static final String CONN_STR_URL_SUFFIX = "urlsuffix=";
	public static final String CONN_STR_PROTOCOL_DELIMITER = "protocol=";
}
