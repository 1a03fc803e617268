package com.sybase.afx.ulj;

/**
 * Contains information used for push synchronization for a device.
 */
public final class PushSyncInfo
{
  /**
   * The address to send a push message to.
   */
  private String address = "";
  /**
   * The name of the remote application that will send the push messages.
   */
  private String applicationName = "";
  
  /**
   * Kept only when there is no last active profile; otherwise the constructor replaces it with the
   * stored or generated value.
   */
  private String deviceId = "1234567890";
  
  /**
   * Per the accessor docs, valid values are "UASMS" and "TCP".
   */
  private String protocol = "UASMS";
  
  /**
   * "N" means the device is not registered with the push provider until this is set to "Y".
   */
  private String pushRegistration = "N";
  
  private String securityToken = "0123456789";

  /**
   * A count of minutes held as text and passed on as given; no numeric check is made here.
   */
  private String pushMinutes = "0";
  
  private String pushName = "";
  
  /**
   * The device id is tied to the last active profile. The first time a profile is seen without
   * one, a new UUID is generated and stored, so later instances for that profile reuse it.
   */
  public PushSyncInfo() {
    Profile profile = ProfileManager.getInstance().getLastActiveProfile();
    if (profile != null) {
      deviceId = DBManager.getInstance().getProperty(profile, "deviceId");
      // A missing property comes back as null, which is the signal to generate one.
      if (deviceId == null) {
        deviceId = UUID.generateUUID().toString();
        DBManager.getInstance().setProperty(profile, "deviceId", deviceId);
      }
    }
  }
  
  /**
   * Gets the address property. Contains the Sybase® Unwired Services address to send a push message to. For example: tcp://127.0.0.1:5001
   * 
   * @return the address to send a push message to.
   */
  public String getAddress() {
    return address;
  }
  
  /**
   * Sets the address property. Contains the Sybase® Unwired Services address to send a push message to. For example: tcp://127.0.0.1:5001
   * 
   * @param address - the address to send a push message to.
   */
  public void setAddress(String address) {
    this.address = address;
  }
  
  /**
   * Gets the application property. Contains the name of the remote application that will send the push message.
   * 
   * @return the application name.
   */
  public String getApplicationName() {
    return applicationName;
  }
  
  /**
   * Sets the application property. Contains the name of the remote application that will send the push message.
   * 
   * @param appName - the application name.
   */
  public void setApplicationName(String appName) {
    applicationName = appName;
  }
  
  /**
   * Gets the device ID.
   * 
   * @return the device ID.
   */
  public String getDeviceId() {
    return deviceId;
  }
  
  /**
   * Sets the device ID.
   * 
   * @param deviceId - the device ID.
   */
  public void setDeviceId(String deviceId) {
    // Null is rejected here because the value is persisted as a profile property.
    if (deviceId == null) {
      throw new NullPointerException("DeviceId can not be null");
    }
    this.deviceId = deviceId;
    Profile profile = ProfileManager.getInstance().getLastActiveProfile();
    // With no active profile, the id changes only on this object and is not saved.
    if (profile != null) {
      DBManager.getInstance().setProperty(profile, "deviceId", deviceId);
    }
  }
  
  /**
   * Gets the protocol property. Contains the protocol to use to register the device. Valid values are:
   * <ul>
   * <li>UASMS (default)</li>
   * <li>TCP</li>
   * </ul>
   * 
   * @return the protocol to use to register the device.
   */
  public String getProtocol() {
    return protocol;
  }
  
  /**
   * Sets the protocol property. Contains the protocol to use to register the device. Valid values are:
   * <ul>
   * <li>UASMS (default)</li>
   * <li>TCP</li>
   * </ul>
   * 
   * @param protocol - the protocol to use to register the device.
   */
  public void setProtocol(String protocol) {
    this.protocol = protocol;
  }
  
  /**
   * Gets the push registration property. Indicates whether the device should be registered with the push provider service.
   * Valid values are:
   * <ul>
   * <li>Y - register the device</li>
   * <li>N - do not register the device</li>
   * </ul>
   * 
   * @return Y if the device should be registered with the push provider service, N if the device should not be registered with the push provider service.
   */
  public String getPushRegistration() {
    return pushRegistration;
  }
  
  /**
   * Sets the push registration property. Indicates whether the device should be registered with the push provider service.
   * Valid values are:
   * <ul>
   * <li>Y - register the device</li>
   * <li>N - do not register the device</li>
   * </ul>
   * 
   * @param pushReg - Y if the device should be registered with the push provider service, N if the device should not be registered with the push provider service.
   */
  public void setPushRegistration(String pushReg) {
    this.pushRegistration = pushReg;
  }
  
  /**
   * Gets the security token property. Contains the security token used during registration.
   * 
   * @return the security token used for device registration.
   */
  public String getSecurityToken() {
    return securityToken;
  }
  
  /**
   * Sets the security token property. Contains the security token used during registration.
   * 
   * @param token - the security token used for device registration.
   */
  public void setSecurityToken(String token) {
    this.securityToken = token;
  }
  
  /**
   * Gets the push minutes property. Specifies how long the push provider service remains active.
   * 
   * @return the number of minutes the push provider service remains active.
   */
  public String getPushMinutes() {
    return pushMinutes;
  }
  
  /**
   * Sets the push minutes property. Specifies how long the push provider service remains active.
   * 
   * @param minutes - the number of minutes the push provider service remains active.
   */
  public void setPushMinutes(String minutes) {
    this.pushMinutes = minutes;
  }
  
  /**
   * Gets the name property. Contains the name of the device to register.
   * 
   * @return the name of the device to register.
   */
  public String getName() {
    return pushName;
  }
  
  /**
   * Sets the name property. Contains the name of the device to register.
   * 
   * @param pushName - the name of the device to register.
   */
  public void setName(String pushName) {
    this.pushName = pushName;
  }
}
