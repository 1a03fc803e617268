/*
 * Turns an authentication result code reported after a sync into a PersistenceException. Codes
 * 3000 to 3007 each map to a message, and the original sync exception becomes the cause. Any other
 * code returns normally.
 */
package com.sybase.afx.util;

import com.sybase.persistence.PersistenceException;

public abstract class AuthExceptionUtil {
  /**
   * Codes 3000 to 3005 each throw with the message constant declared beside them.
   */
  public final static int PACKAGE_DISABED_CODE = 3000;
  public final static String PACKAGE_DISABLED_MSG = "Package is disabled on server.";
  
  public final static int UPGRADE_NOT_FINISH_CODE = 3001;
  public final static String UPGRADE_NOT_FINISH_MSG = "The server upgrade is not finished.";
  
  public final static int PV_NOT_COMPATIBLE_CODE = 3002;
  public final static String PV_NOT_COMPATIBLE_MSG = "The client's protocol version is bigger than the server's protocol version";
  
  public final static int APP_PACKAGE_NOT_MATCH_CODE = 3003;
  public final static String APP_PACKAGE_NOT_MATCH_MSG = "The application doesn't match with the package";
  
  public final static int APP_CONN_NOT_MATCH_CODE = 3004;
  public final static String APP_CONN_NOT_MATCH_MSG = "The application connection doesn't match with the application id";
  
  public final static int APP_CONN_LOCKED = 3005;
  public final static String APP_CONN_LOCKED_MSG = "The application connection is locked";
  
  public final static int FAILURE_CODE_TOKEN_VALIDATION_ERROR = 3006;
  public final static String FAILURE_CODE_TOKEN_VALIDATION_ERROR_MSG = "Authentication failed because the token validation failed";
  
  public final static int FAILURE_CODE_IMPERSONATION_ERROR = 3007;
  public final static String FAILURE_CODE_IMPERSONATION_ERROR_MSG = "Authentication failed because the username does not match the specified token/certificate";
  
  /**
   * For example, authValue 3005 throws "The application connection is locked" with syncEx as
   * cause, while 0 or any code outside 3000 to 3007 returns without effect. syncEx is passed
   * through untouched and may be null.
   */
  public static void checkAuthValueAfterSync(int authValue, Exception syncEx){
    String exMsg = null;
    switch(authValue){
      case PACKAGE_DISABED_CODE:
        exMsg = PACKAGE_DISABLED_MSG;
        break;
      case UPGRADE_NOT_FINISH_CODE:
        exMsg = UPGRADE_NOT_FINISH_MSG;
        break;
      case PV_NOT_COMPATIBLE_CODE:
        exMsg = PV_NOT_COMPATIBLE_MSG;
        break;
      case APP_PACKAGE_NOT_MATCH_CODE:
        exMsg = APP_PACKAGE_NOT_MATCH_MSG;
        break;
      case APP_CONN_NOT_MATCH_CODE:
        exMsg = APP_CONN_NOT_MATCH_MSG;
        break;
      case APP_CONN_LOCKED:
        exMsg = APP_CONN_LOCKED_MSG;
        break;
      // Token-validation and impersonation failures share the single message "Authentication
      // failed".
      case FAILURE_CODE_TOKEN_VALIDATION_ERROR:
      case FAILURE_CODE_IMPERSONATION_ERROR:
        exMsg = "Authentication failed";
        break;
      default:
        break;
    }
    // A null message means the code was not recognised, so nothing is thrown.
    if(exMsg != null){
      throw new PersistenceException(exMsg,syncEx);
    }
  }
}
