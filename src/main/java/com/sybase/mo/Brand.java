/*
 * Holds public, non-final static strings for branding, provisioning file naming and storage paths.
 * The path roots are fixed once when the class initializes, by calling
 * PlatformUtils.isBlackBerry(). On BlackBerry each root nests under the previous one; otherwise
 * every root resolves to one flat application files directory.
 */
package com.sybase.mo;

import com.sybase.messaging.common.PlatformUtils;

public final class Brand {

	// Company brand
	public static String OEM_COMPANY_NAME = "Examplecorp";
	public static String OEM_FORMAL_COMPANY_NAME = "Examplecorp, Inc.";
	public static String OEM_COMPANY_WEBSITE = "http://www.examplecorp.example";
	public static String OEM_TECH_SUPPORT_NUMBER = "(555) 010-0000 (US)";
	public static String OEM_TECH_SUPPORT_WEBSITE = "http://support.examplecorp.example/support";
	public static String OEM_COPYRIGHT = "Copyright \u00a9 Examplecorp, Inc. 2002-2012";

	// App Brand
	public static String OEM_CORPDIR_OB_NAME = "Examplecorp Mobile Workflow";
	public static String OEM_ROBIE_PRODUCT = "Examplecorp Mobile Workflow";
	public static String OEM_ENGINE_EXE_NAME = "Workflow";
	public static String OEM_AMPHOST = "MessagingAmpHost";
	public static String OEM_SETTINGS_APP_EXE_NAME = "MessagingClientSettings";
	public static String OEM_ROBIE_SHORT_NAME = "Messaging";

	// Provisioning brand
	public static String OEM_PROVISIONING_FILE_PREFIX = "Examplecorp_Messaging_";
	public static String OEM_PROVISIONING_FILE_EXT = ".cfg";

	// File name and folders
	public static String FILE_SEP = System.getProperty("file.separator");
	public static String OEM_FILE_ROOT = PlatformUtils.isBlackBerry() ? "file:///store/home/user/"
			: "/data/data/com.sybase.hwc/files/";
	public static String OEM_COMPANY_FILE_ROOT = PlatformUtils
			.isBlackBerry() ? OEM_FILE_ROOT + OEM_COMPANY_NAME
			: "/data/data/com.sybase.hwc/files";
	/**
	 * Static fields initialize top to bottom, so each root must stay declared after the fields it
	 * concatenates; otherwise it reads null and the path contains "null".
	 */
	public static String OEM_ROBIE_FILE_ROOT = PlatformUtils.isBlackBerry() ? OEM_COMPANY_FILE_ROOT
			+ FILE_SEP + OEM_ROBIE_PRODUCT
			: OEM_COMPANY_FILE_ROOT;
	/**
	 * On BlackBerry: company root, then OEM_ROBIE_PRODUCT, then "OBData", joined by FILE_SEP.
	 */
	public static String OEM_MOCA_DATA_FILE_ROOT = PlatformUtils
			.isBlackBerry() ? OEM_ROBIE_FILE_ROOT + FILE_SEP + "OBData"
			: OEM_COMPANY_FILE_ROOT;
	public static String OEM_MOCA_QUEUE_FILE_ROOT = PlatformUtils
			.isBlackBerry() ? OEM_MOCA_DATA_FILE_ROOT + FILE_SEP + "MocaQ"
			: OEM_COMPANY_FILE_ROOT;

	// App specific
	public static String OEM_WORKFLOW_APPID = "HWC";

}
