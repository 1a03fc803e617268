package com.sybase.persistence;

/**
 * Status codes are plain int constants starting at 1; the value 0 matches no constant here.
 */
public final class DeviceConnectionStatus {

  /**
   * Indicating the device is connected to the server.
   */
  public static final int CONNECTED = 1;

  /**
   * Indicating the connection between client and server is unavailable.
   */
  public static final int DISCONNECTED = 2;

  /**
   * Indicating the connection between client and server is unavailable due to
   * Airplane mode.
   */
  public static final int DEVICE_IN_FLIGHT_MODE = 3;

  /**
   * Indicating the connection is not available due to the device being located
   * out of network coverage.
   */
  public static final int DEVICE_OUT_OF_NETWORK_COVERAGE = 4;

  /**
   * Indicating the connection between client and server is unavailable and the
   * device is waiting for an Internet and/or data connection.
   */
  public static final int DEVICE_WAITING_FOR_CONNECTION = 5;

  /**
   * Indicating the device has data roaming disabled and therefore the
   * connection between client and server is unavailable.
   */
  public static final int DEVICE_DATA_ROAMING_DISABLED = 6;

  /**
   * Indicating synchronization between client and server is unavailable due to
   * the device being low on storage space.
   */
  public static final int DEVICE_STORAGE_SPACE_LOW = 7;
}
