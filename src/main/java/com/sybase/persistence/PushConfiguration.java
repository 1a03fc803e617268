package com.sybase.persistence;

import com.sybase.afx.ulj.PushSyncInfo;

/**
 * PushConfiguration encapsulates the information needed by the client runtime 
 * in order to enable the Push Notifications for the mobile application.
 *
 */
public class PushConfiguration
{
  /**
   * Every public property reads or writes this object; the wrapper keeps no values of its own.
   */
  private PushSyncInfo pushSyncInfo = null;
  
  /**
   * PushConfiguration constructor.
   */
  public PushConfiguration()
  {
    // Starts from an empty PushSyncInfo, so getters return whatever its defaults are until set.
    this.pushSyncInfo = new PushSyncInfo();
  }
  
  /**
   * Wraps the given object without copying it, so setters here change that same PushSyncInfo.
   */
  PushConfiguration( PushSyncInfo pushSyncInfo )
  {
    this.pushSyncInfo = pushSyncInfo;
  }
  
  PushSyncInfo getPushSyncInfo()
  {
    return this.pushSyncInfo;
  }
  
  /**
   * Replacing the info drops every value set through this wrapper before.
   */
  void setPushSyncInfo( PushSyncInfo pushSyncInfo )
  {
    this.pushSyncInfo = pushSyncInfo;
  }
  
  /**
   * Get the user name for push logon.
   * 
   * @return the user name for push logon.
   */
  public String getName()
  {
    return pushSyncInfo.getName();
  }
  
  /**
   * Set user name for push logon.
   * 
   * @param name user name for push logon.
   */
  public void setName( String name )
  {
    pushSyncInfo.setName( name );
  }
  
  /**
   * Get the device id of the client device that receives the push messages.
   * 
   * @return the device id
   */
  public String getDeviceId()
  {
    return pushSyncInfo.getDeviceId();
  }
  
  /**
   * Set the device id of the client device that receives the push messages.
   * 
   * @param deviceID the device id
   */
  public void setDeviceID( String deviceID )
  {
    // The setter is named setDeviceID while the getter is getDeviceId; both use the same value.
    pushSyncInfo.setDeviceId( deviceID );
  }
  
  /**
   * Get the protocol for the push notification.
   * 
   * @return the protocol
   */
  public String getProtocol()
  {
    return pushSyncInfo.getProtocol();
  }
  
  /**
   * Set the protocol that is used when pushing the messages to the client. 
   * 
   * @param protocol the protocol
   */
  public void setProtocol( String protocol )
  {
    pushSyncInfo.setProtocol( protocol );
  }
  
  /**
   * Get the gateway's server address, which the Push component on the client device will use to connect to.
   * 
   * @return the address of the Push component on the client device
   */
  public String getAddress()
  {
    return pushSyncInfo.getAddress();
  }
  
  /**
   * Set the gateway's server address, which the Push component on the client device will use to connect to.
   * 
   * @param address as 'host name [:port]' or 'IP address [:port]'
   */
  public void setAddress( String address )
  {
    // The value is passed through as given; no format check is made here.
    pushSyncInfo.setAddress( address );
  }
  
  /**
   * Get the security token.
   * 
   * @return the security token
   */
  public String getSecurityToken()
  {
    return pushSyncInfo.getSecurityToken();
  }
  
  /**
   * Set the security token.
   * 
   * @param securityToken the security token  
   */
  public void setSecurityToken( String securityToken )
  {
    pushSyncInfo.setSecurityToken( securityToken );
  }
  
  /**
   * Get the application name.
   * 
   * @return the application name
   */
  public String getApplicationName()
  {
    return pushSyncInfo.getApplicationName();
  }
  
  /**
   * Set the name of the support package for the mobile application.
   * 
   * @param applicationName the application name
   */
  public void setApplicationName( String applicationName )
  {
    pushSyncInfo.setApplicationName( applicationName );
  }
  
  /**
   * Get the push registration including device ID and network address.
   * 
   * The registration  information is one text string entry in 'Device ID@IP address[:port]' 
   * or 'Device ID@host name[:port]' format.
   * 
   */
  public String getPushRegistration()
  {
    return pushSyncInfo.getPushRegistration();
  }
  
  /**
   * Set the push registration including device id and network address.
   * 
   * @param pushRegistration is one text string entry in 'Device ID@IP address[:port]' or 
   * 'Device ID@host name[:port]' format.
   */
  public void setPushRegistration( String pushRegistration )
  {
    // Stored as one string; it is not split into the values returned by getDeviceId or getAddress.
    pushSyncInfo.setPushRegistration( pushRegistration );
  }
  
}
