package com.sybase.mo;

/**
 * Connection state of the Moca client as reported to ConnectionStateListeners.
 */
public enum eConnectionStatus
{
	CONNECTED,
	DISCONNECTED,
	WAITING_TO_CONNECT,
	WAITING_FOR_NOTIFICATION,
	DEVICE_IN_FLIGHT_MODE,
	DEVICE_OUT_OF_NETWORK_COVERAGE,
	DEVICE_ROAMING,
	DEVICE_LOW_STORAGE
}
