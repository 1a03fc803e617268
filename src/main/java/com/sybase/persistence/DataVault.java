package com.sybase.persistence;

import android.content.Context;

import java.io.UnsupportedEncodingException;

/**
 * Is the super class for data vault implementations. Its also possible to
 * implement proprietary data vaults which extend this super-class. It offers a
 * way to store encrypted data named value pairs, e.g. passwords, credentials
 * etc.<br/>
 * The following constants are used to define between different data types.
 *
 * @see SharedDataVault
 */

public abstract class DataVault {

  /** Unknown data type. */
  public static final int DV_DATA_TYPE_UNKNOWN = 0;

  /** Configuration settings name/value pairs. */
  protected static final int DV_DATA_TYPE_CONFIG = 1;

  /** String type. */
  public static final int DV_DATA_TYPE_STRING = 2;

  /** Binary type. */
  public static final int DV_DATA_TYPE_BINARY = 3;

  /**
   * Initializes the DataVault run-time.
   *
   * @param oContext
   *        the application context
   * @throws DataVaultException
   *         if initialization fails
   */
  public static void init(final Context oContext) throws DataVaultException {
    // All static entry points of this class delegate to SharedDataVault; this one only passes the
    // application context on, so the work and any DataVaultException come from there.
    SharedDataVault.init(oContext);
  }

  /**
   * Creates a new Data Vault.
   *
   * @param sDataVaultID
   *        the ID of the Data Vault to be created
   * @param sPassword
   *        the password of the Data Vault
   * @param sSalt
   *        a string used to generate the Data Vault key
   * @return the Data Vault instance
   * @throws DataVaultException
   *         if creation fails
   */
  public static DataVault createVault(final String sDataVaultID, final String sPassword, final String sSalt) throws DataVaultException {
    // Password and salt are passed to SharedDataVault unchanged; this class performs no checks on
    // them, including for null or empty values.
    return SharedDataVault.createVault(sDataVaultID, sPassword, sSalt);
  }

  /**
   * Gets an existing DataVault.
   *
   * @param sDataVaultID
   *        the ID of the Data Vault
   * @return the Data Vault instance
   * @throws DataVaultException
   *         if the vault cannot be retrieved
   */
  public static DataVault getVault(final String sDataVaultID) throws DataVaultException {
    // Unlike the other static methods, this constructs a SharedDataVault directly, so each call
    // yields a new instance, and no password or salt is supplied here.
    return new SharedDataVault(sDataVaultID, false, null, null);
  }

  /**
   * Deletes an existing Data Vault.
   *
   * @param sVaultId
   *        the ID of Data Vault to be deleted
   * @throws DataVaultException
   *         if the vault cannot be deleted
   */
  public static void deleteVault(final String sVaultId) throws DataVaultException {
    // Deletion is delegated by ID only; no instance or password is needed at this level.
    SharedDataVault.deleteVault(sVaultId);
  }

  /**
   * Checks if the vault with the specified ID exists.
   *
   * @param sVaultId
   *        the ID of the Data Vault
   * @return true if vault with the specified ID exists in device
   * @throws DataVaultException
   *         if the vault's existence cannot be checked
   */
  public static boolean vaultExists(final String sVaultId) throws DataVaultException {
    // Pure delegation; the answer comes entirely from SharedDataVault.
    return SharedDataVault.vaultExists(sVaultId);
  }

  // /////////////////////////////////////////////////////////////////////////////
  // Public Data Vault interface
  // /////////////////////////////////////////////////////////////////////////////

  /**
   * Gets the value for a specified name.
   *
   * @param sName
   *        the name in the name/value pair
   * @return the byte array containing the value
   * @throws DataVaultException
   *         if the value cannot be retrieved
   */
  public abstract byte[] getValue(String sName) throws DataVaultException;

  /**
   * Gets an enumeration of all the data names in the vault.
   *
   * @return an array of DVDataName objects
   * @throws DataVaultException
   *         if the information cannot be retrieved
   */
  public abstract DVDataName[] getDataNames() throws DataVaultException;

  /**
   * Sets the value for a name in the Data Vault. If the name is not already in
   * the vault, it is created.
   *
   * @param sName
   *        the name in the name/value pair
   * @param abValue
   *        the byte array containing the value
   * @throws DataVaultException
   *         if the Data Vault is locked
   */
  public abstract void setValue(String sName, byte[] abValue) throws DataVaultException;

  /**
   * Deletes the data entry for the specified name.
   *
   * @param sName
   *        the name
   * @throws DataVaultException
   *         if an error occurs
   */
  public abstract void deleteValue(String sName) throws DataVaultException;

  /**
   * Locks the Data Vault. After this operation, the Data Vault password should
   * be entered to unlock it.
   *
   * @throws DataVaultException
   *         if an error occurs
   */
  public abstract void lock() throws DataVaultException;

  /**
   * Unlocks the Data Vault using the password for decryption.
   *
   * @param sPassword
   *        is the password
   *
   * @throws DataVaultException
   *         if an error occurs
   */
  public abstract void unlock(String sPassword, String sPasswordPolicyChecks) throws DataVaultException;

  /**
   * Returns the status of a Data Vault.
   *
   * @return true if the Data Vault is locked, false if it is unlocked
   * @throws DataVaultException
   *         if an error occurs
   */
  public abstract boolean isLocked() throws DataVaultException;

  /**
   * Indicates whether the Data Vault uses the default password.
   *
   * @return true if the default password is used
   */
  public abstract boolean isDefaultPasswordUsed();

  /**
   * Modify the current password based on the values already provided in the
   * setPasswordPolicy method.
   *
   * @param sOldPassword
   *        Is the old password string
   * @param sNewPassword
   *        Is the new password string
   *
   * @throws DataVaultException
   *         if an error occurs
   */
  public abstract void changePassword(final String sOldPassword, final String sNewPassword) throws DataVaultException;

  /**
   * Modify the current password based on the values already provided in the
   * setPasswordPolicy method.
   *
   * @param sOldPassword
   *        Is the old password string
   * @param sNewPassword
   *        Is the new password string
   * @param sOldSalt
   *        the current salt
   * @param sNewSalt
   *        the new salt
   *
   * @throws DataVaultException
   *         if an error occurs
   */
  public abstract void changePassword(
    final String sOldPassword,
    final String sNewPassword,
    final String sOldSalt,
    final String sNewSalt
  ) throws DataVaultException;

  /**
   * Number of minutes to lock users account after they enter X number of bad
   * passwords.
   *
   * @param iMinutes
   *        the number of minutes
   * @throws DataVaultException
   *         if an error occurs
   */
  public abstract void setLockTimeout(int iMinutes) throws DataVaultException;

  /**
   * Number of minutes to lock users account after they enter X number of bad
   * passwords.
   *
   * @return the number of minutes
   * @throws DataVaultException
   *         if an error occurs
   */
  public abstract int getLockTimeout() throws DataVaultException;

  /**
   * Clear the number of times the client has unsuccessfully attempted to enter
   * the correct password from the client.
   *
   * @throws DataVaultException
   *         if an error occurs
   */
  public abstract void resetLockTimeout() throws DataVaultException;

  /**
   * Indicates the max number of times a user can enter the wrong password
   * before access to the vault is inhibited for a given amount of minutes (see
   * lockTimeout method).
   *
   * @param iRetryLimit
   *        the number of allowed retries
   * @throws DataVaultException
   *         if an error occurs
   * @see #setLockTimeout(int)
   */
  public abstract void setRetryLimit(int iRetryLimit) throws DataVaultException;

  /**
   * Gets the max number of times a user can enter the wrong password before
   * access to the vault is inhibited.
   *
   * @return the number of allowed retries
   * @throws DataVaultException
   *         if an error occurs
   */
  public abstract int getRetryLimit() throws DataVaultException;

  /**
   * Retrieves the value for a specified name and converts the byte array to a
   * string.
   *
   * @param sName
   *        the name
   * @return the String object containing the value
   * @throws DataVaultException
   *         if an error occurs
   */
  public abstract String getString(String sName) throws DataVaultException;

  /**
   * Stores a string into the Data Vault for the specified name.
   *
   * @param sName
   *        the name
   * @param sValue
   *        the String object containing the value
   * @throws DataVaultException
   *         if an error occurs
   */
  public abstract void setString(String sName, String sValue) throws DataVaultException;

  /**
   * Returns the DVPasswordPolicy object which encapsulates the
   * DataVault-specific password policy settings. These settings have the
   * default values of a security policy until altered using the
   * <code>setPasswordPolicy()</code> method.
   *
   * @return a DVPasswordPolicy Object
   * @throws DataVaultException
   *         if an error occurs
   */
  public abstract DVPasswordPolicy getPasswordPolicy() throws DataVaultException;

  /**
   * Sets or modifies the DataVault-specific password policy.
   * <p>
   * Policy settings are listed below (with defaults):
   * <ul>
   * <li>Length - minimum number of characters of the password (default = 0)
   * <li>Lower - the password must have a lower case letter (default = false)
   * <li>Upper - the password must have an upper case letter (default = false)
   * <li>Digits - the password must have numbers in it (default = false)
   * <li>Special - the password must have special characters in it (default =
   * false)
   * <li>Expiration - in days (0 for no expiration) (default = 0)
   * <li>MinUniqueChars - minimum number of different characters (refers to
   * Length)
   * </ul>
   *
   * @param oPP
   *        the password policy definition
   * @throws DataVaultException
   *         if an error occurs
   */
  public abstract void setPasswordPolicy(DVPasswordPolicy oPP) throws DataVaultException;

  /**
   * Data Vault type.
   * <ul>
   * <li>DV_DATA_TYPE_UNKNOWN - Unknown data type</li>
   * <li>DV_DATA_TYPE_STRING - String type</li>
   * <li>DV_DATA_TYPE_BINARY - Binary type</li>
   * </ul>
   * DVDataName used to represent name/value pairs for data entries picked up
   * from the device.
   */
  public static class DVDataName {

    /** The name. */
    private String m_sName;

    /** The data type. */
    private int m_iType;

    /**
     * Set the name.
     *
     * @param sValue
     *        String
     */
    public void setName(final String sValue) {
      m_sName = sValue;
    }

    /**
     * Gets the name.
     *
     * @return String
     */
    public String getName() {
      return m_sName;
    }

    /**
     * Sets the data type.
     *
     * @param iValue
     *        int
     */
    public void setType(final int iValue) {
      // The type is stored as given. Nothing limits it to the DV_DATA_TYPE_* constants, so readers
      // of getType may see other values.
      m_iType = iValue;
    }

    /**
     * Gets the data type.
     *
     * @return int
     */
    public int getType() {
      return m_iType;
    }
  }

  /**
   * Plain holder for the settings passed to setPasswordPolicy and returned by getPasswordPolicy.
   * Setters store values without range checks, so a negative length, timeout or limit is kept
   * unchanged here.
   */
  public static class DVPasswordPolicy {

    /**
     * Each field starts from the matching PP_DEFAULT_* constant. A freshly built policy therefore
     * allows the default password and requires nothing else: all numbers are 0 and all
     * character-class flags are false.
     */
    private boolean isDefaultPasswordAllowed = PP_DEFAULT_NULL_PASS_ALLOWED;
    private int minLength = PP_DEFAULT_MIN_LENGTH;
    private boolean hasDigits = PP_DEFAULT_REQUIRES_DIGIT;
    private boolean hasUpper = PP_DEFAULT_REQUIRES_UPPER;
    private boolean hasLower = PP_DEFAULT_REQUIRES_LOWER;
    private boolean hasSpecial = PP_DEFAULT_REQUIRES_SPECIAL;
    /**
     * Counted in days; the class documentation gives 0 as no expiration.
     */
    private int expirationDays = PP_DEFAULT_EXPIRATION_DAYS;
    private int minUniqueChars = PP_DEFAULT_MIN_UNIQUE_CHARS;
    private int lockTimeout = PP_DEFAULT_LOCK_TIMEOUT;
    private int retryLimit = PP_DEFAULT_RETRY_LIMIT;

    /**
     * Takes no arguments; start from the defaults and adjust them with the setters.
     */
    public DVPasswordPolicy() {
    }

    public void setIsDefaultPasswordAllowed(final boolean value) {
      isDefaultPasswordAllowed = value;
    }

    public boolean getIsDefaultPasswordAllowed() {
      return isDefaultPasswordAllowed;
    }

    public void setMinLength(final int iValue) {
      minLength = iValue;
    }

    public int getMinLength() {
      return minLength;
    }

    public void setHasDigits(final boolean iValue) {
      hasDigits = iValue;
    }

    public boolean getHasDigits() {
      return hasDigits;
    }

    public void setHasUpper(final boolean iValue) {
      hasUpper = iValue;
    }

    public boolean getHasUpper() {
      return hasUpper;
    }

    public void setHasLower(final boolean iValue) {
      hasLower = iValue;
    }

    public boolean getHasLower() {
      return hasLower;
    }

    public void setHasSpecial(final boolean iValue) {
      hasSpecial = iValue;
    }

    public boolean getHasSpecial() {
      return hasSpecial;
    }

    public void setExpirationDays(final int iValue) {
      expirationDays = iValue;
    }

    public int getExpirationDays() {
      return expirationDays;
    }

    public void setMinUniqueChars(final int iValue) {
      minUniqueChars = iValue;
    }

    public int getMinUniqueChars() {
      return minUniqueChars;
    }

    public void setLockTimeout(final int iValue) {
      lockTimeout = iValue;
    }

    public int getLockTimeout() {
      return lockTimeout;
    }

    public void setRetryLimit(final int iValue) {
      retryLimit = iValue;
    }

    public int getRetryLimit() {
      return retryLimit;
    }
  }

  /**
   * Package-private and abstract, so only a class declared in com.sybase.persistence can implement
   * it. A subclass in another package cannot override it and therefore cannot be concrete.
   */
  abstract long testWrapperFunction(int passedID, long passedValue)
    throws DataVaultException;

  // ////////////////////////////////////////////////////////////////////////////////////
  // Defines used with the Data Vault class
  // ////////////////////////////////////////////////////////////////////////////////////

  /** The string encoding. */
  protected static final String DV_STRING_ENCODING = "UTF-8";

  /** The name of the config value used to store the password check value. */
  protected final static String NAME_CHECK_VALUE = "CheckValue";

  /** The name of the config value used to store the version number. */
  protected final static String NAME_VERSION_NUMBER = "VersionNumber";

  /**
   * The name of the config value used to indicate if the default password is
   * (still) allowed.
   */
  protected final static String NAME_DEFAULT_PASSWORD_ALLOWED =
    "DefaultPasswordAllowed";

  /** The name of the config value used to store a password policy setting. */
  protected final static String NAME_MIN_LENGTH = "MinLength";

  /** The name of the config value used to store a password policy setting. */
  protected final static String NAME_HAS_DIGITS = "HasDigits";

  /** The name of the config value used to store a password policy setting. */
  protected final static String NAME_HAS_UPPER = "HasUpper";

  /** The name of the config value used to store a password policy setting. */
  protected final static String NAME_HAS_LOWER = "HasLower";

  /** The name of the config value used to store a password policy setting. */
  protected final static String NAME_HAS_SPECIAL = "HasSpecial";

  /** The name of the config value used to store a password policy setting. */
  protected final static String NAME_PASSWORD_TIMEOUT = "PasswordTimeout";

  /** The name of the config value used to store a password policy setting. */
  protected final static String NAME_MIN_UNIQUE_CHARS = "MinUniqueChars";

  /**
   * The name of the config value used to store whether or not the password
   * policy is enabled.
   */
  protected final static String NAME_PASSWORD_POLICY_ENABLED =
    "PasswordPolicyEnabled";

  /** The name of the config value used to store when the lock will time out. */
  protected final static String NAME_LOCK_TIMEOUT = "LockTimeout";

  /** The name the retry count is stored under. */
  protected final static String NAME_RETRY_COUNT = "RetryCount";

  /** The name the retry limit is stored under. */
  protected final static String NAME_RETRY_LIMIT = "RetryLimit";

  /** The initial retry count. */
  protected static final int DEFAULT_RETRY_COUNT = 0;

  /** The name the last unlock date is stored under. */
  protected final static String NAME_LAST_UNLOCK_TIME = "LastUnlockTime";

  /** The data vault is initialized to this corner case value. */
  protected static final int DEFAULT_LAST_UNLOCK = 0;

  /** The name of the last password reset date is stored under. */
  protected final static String NAME_LAST_PASSWORD_RESET_TIME =
    "LastPasswordResetTime";

  /** The data vault is initialized to this corner case value. */
  protected static final int DEFAULT_LAST_PASSWORD_RESET = 0;

  /** The default password for incrementing retry counts and lock timeouts. */
  protected static final String PASSWORD_FOR_RETRY_COUNTS =
    "{DDB45DB3-2637-4dd1-9031-00113148FE44}";

  /** The salt used together with PASSWORD_FOR_RETRY_COUNTS. */
  protected static final String SALT_FOR_RETRY_COUNTS =
    "{C33149A9-AF63-4ba9-838B-4D2AB4775BAA}";

  /** The initial version number. */
  protected static final int DEFAULT_VERSION_NUMBER = 1;

  /** The initial lock timeout. */
  protected static final int DEFAULT_LOCK_TIMEOUT = 0;

  /** The special characters which will match the personal password policy. */
  protected static final String SPECIAL_CHARS = "~!@#$%^&*()-+";

  /** Default minimum password length. */
  protected static final int PP_DEFAULT_MIN_LENGTH = 0;

  /** Default for requiring a digit. */
  protected static final boolean PP_DEFAULT_REQUIRES_DIGIT = false;

  /** Default for requiring an upper case letter. */
  protected static final boolean PP_DEFAULT_REQUIRES_UPPER = false;

  /** Default for requiring a lower case letter. */
  protected static final boolean PP_DEFAULT_REQUIRES_LOWER = false;

  /** Default for requiring a special character. */
  protected static final boolean PP_DEFAULT_REQUIRES_SPECIAL = false;

  /** Default password expiration in days. */
  protected static final int PP_DEFAULT_EXPIRATION_DAYS = 0;

  /** Default minimum number of unique characters. */
  protected static final int PP_DEFAULT_MIN_UNIQUE_CHARS = 0;

  /** Default lock timeout. */
  protected static final int PP_DEFAULT_LOCK_TIMEOUT = 0;

  /** Default retry limit. */
  protected static final int PP_DEFAULT_RETRY_LIMIT = 0;

  /** Default for allowing the default password. */
  protected static final boolean PP_DEFAULT_NULL_PASS_ALLOWED = true;

  /** The value used to check the password. */
  protected static final byte[] PASSWORD_CHECK_VALUE =
    "{32106045-CE45-4c9f-A0D4-DB645755D697}".getBytes();

  /**
   * Initial encryption vector.
   */
  protected static final byte[] m_abInitializationVectorStart =
    { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

  // ////////////////////////////////////////////////////////////////////////////////////
  // Error messages
  // ////////////////////////////////////////////////////////////////////////////////////

  /** The ERR_MSG_VAULT_EXISTS. */
  protected static final String ERR_MSG_VAULT_EXISTS = "Vault already exists";

  /** The ERR_MSG_VAULT_IS_LOCKED. */
  protected static final String ERR_MSG_VAULT_IS_LOCKED = "Vault is locked";

  /** The ERR_MSG_CONTENT_PROVIDER_NOT_INSTALLED. */
  protected static final String ERR_MSG_CONTENT_PROVIDER_NOT_INSTALLED =
    "Content provider not installed";

  /** The ERR_MSG_BAD_CONTEXT. */
  protected static final String ERR_MSG_BAD_CONTEXT =
    "Context not initialized";

  /**
   * Only the message text lives here; the thrower pairs it with a DataVaultException code.
   */
  protected static final String ERR_MSG_BAD_VALUE =
    "Numeric argument may not be negative";

  protected static final String ERR_MSG_BAD_PARAMETER = "Invalid parameter";

  protected static final String ERR_MSG_INCOMPATIBLE_PASSWORD =
    "Password Violates set password policy";

  protected static final String ERR_MSG_VAULT_DELETED = "Vault deleted";

  protected static final String ERR_MSG_BAD_NAME =
    "Name argument may not be empty or null";

  protected static final String ERR_MSG_KEY_CHANGE_LOCKED =
    "Credentials have changed. Vault is now locked.";

  protected static final String ERR_MSG_PASSWORD_EXPIRED =
    "Password has expired.";

  protected static final String ERR_MSG_VAULT_PASSWORD_EXPIRED =
    "Your password has expired. Please change your password";

  protected static final String ERR_MSG_INVALID_CREDENTIALS =
    "Invalid Credentials";

  protected static final String ERR_MSG_TYPE_NOT_STRING =
    "Value is not of the requested type";

  /**
   * Encodes with DV_STRING_ENCODING (UTF-8); a null string yields null instead of an exception.
   * Example: "é" becomes the two bytes 0xC3 0xA9. A charset exception is rethrown as
   * DataVaultException with CONVERSION_ERROR, which is unchecked.
   */
  protected byte[] encodeString(final String sString) throws DataVaultException {
    byte[] oRet = null;
    try {
      oRet = sString == null ? null : sString.getBytes(DV_STRING_ENCODING);
    }
    catch(final UnsupportedEncodingException x) {
      throw new DataVaultException(x.toString(), DataVaultException.CONVERSION_ERROR);
    }
    return oRet;
  }

  /**
   * Inverse of encodeString with the same charset; null yields null. Bytes that are not valid
   * UTF-8 do not throw here, because new String replaces them with U+FFFD.
   */
  protected String decodeString(final byte[] abBytes) throws DataVaultException {
    String sRet = null;
    try {
      sRet = abBytes == null ? null : new String(abBytes, DV_STRING_ENCODING);
    }
    catch(final UnsupportedEncodingException x) {
      throw new DataVaultException(x.toString(), DataVaultException.CONVERSION_ERROR);
    }
    return sRet;
  }

  /**
   * Lowercase hex, two characters per byte, so the result is exactly twice the input length. An
   * empty array gives an empty string and null throws INVALID_ARG. Example: {0x0F, (byte)0xA0}
   * gives "0fa0".
   */
  protected static String byteArrayToHexString(final byte[] abBytes) {

    if (abBytes == null) {
      throw new DataVaultException(ERR_MSG_BAD_PARAMETER, DataVaultException.INVALID_ARG);
    }
    final char abHexChars[] =
    { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    final int iLen = abBytes.length;
    final StringBuffer sb = new StringBuffer(iLen * 2);
    for(int i = 0; i < iLen; i++) {
      // The mask is required because Java bytes are signed. (byte)0xA0 is -96; without & 0xFF, -96
      // >> 4 is -6, an invalid table index.
      final int v = abBytes[i] & 0xFF;
      sb.append(abHexChars[v >> 4]);
      sb.append(abHexChars[v & 0xF]);
    }
    return sb.toString();
  }

  /**
   * Inverse of byteArrayToHexString, and it expects an even number of hex digits. Integer.parseInt
   * accepts both upper and lower case. Null throws INVALID_ARG, an odd length throws
   * StringIndexOutOfBoundsException on the last pair, and a non-hex character throws
   * NumberFormatException.
   */
  protected static byte[] hexStringToByteArray(final String s) {

    if (s == null) {
      throw new DataVaultException(ERR_MSG_BAD_PARAMETER, DataVaultException.INVALID_ARG);
    }
    final int iLen = s.length();
    // Example: "0fa0" has length 4, giving a 2-byte array.
    final byte abRet[] = new byte[iLen / 2];
    // One two-character buffer is reused for every pair instead of creating a substring each time.
    final StringBuffer sb = new StringBuffer(2);
    sb.setLength(2);
    for(int i = 0; i < iLen; i += 2) {
      sb.setCharAt(0, s.charAt(i));
      sb.setCharAt(1, s.charAt(i + 1));
      // parseInt returns 0 to 255, and the cast turns values above 127 into negative bytes. For
      // example, "a0" parses to 160 and is stored as -96.
      abRet[i / 2] = (byte)Integer.parseInt(sb.toString(), 16);
    }
    return abRet;
  }

  /**
   * The hash-key form is exactly the hex form, and hashKeyToByteArray reverses it, so the two must
   * change together.
   */
  protected static String byteArrayToHashKey(final byte[] abBytes) {
    return byteArrayToHexString(abBytes);
  }

  /**
   * Must stay the inverse of byteArrayToHashKey so that keys it produced decode back to the same
   * bytes.
   */
  protected static byte[] hashKeyToByteArray(final String sKey) {
    return hexStringToByteArray(sKey);
  }
}
// ////////////////////////////////////////////////////////////////////////////////////
//
// end .................................................... DataVault
//
// ////////////////////////////////////////////////////////////////////////////////////
