package com.sybase.mobile;

import com.sybase.collections.StringList;
import com.sybase.collections.StringProperties;

/**
 * Callbacks of the messaging client to the application.
 */
public interface ApplicationCallback
{
	/** Names (ConnectionPropertyType.toString) of the settings that changed. */
	void onApplicationSettingsChanged(StringList names);

	/** Status 102 waiting to connect, 103 connected, 105 disconnected, 106 waiting for notification. */
	void onConnectionStatusChanged(int connectionStatus, int errorCode, String errorMessage);

	/** 303 device storage low, 304 storage recovered. */
	void onDeviceConditionChanged(int condition);

	void onHttpCommunicationError(int errorCode, String errorMessage, StringProperties responseHeaders);

	/** 203 registered. */
	void onRegistrationStatusChanged(int registrationStatus, int errorCode, String errorMessage);
}
