package com.sybase.persistence;

/**
 * Class for reporting the {@link DataVault} errors that the host application
 * should handle.<br>
 * The following error codes are reported:
 * <p>
 * <ul>
 * <li>Unknown
 * <li>Data vault already exists
 * <li>Data conversion error
 * <li>Data vault does not exist
 * <li>Invalid argument
 * <li>Invalid password
 * <li>I/O read error
 * <li>I/O write error
 * <li>Data vault is locked
 * <li>Name too long
 * <li>Value too large
 * </ul>
 */
public class DataVaultException extends RuntimeException {

  /**
   * Codes are neither contiguous nor declared in order: 0 to 10, then 12, 50 to 57 for password
   * policy failures, and 100. No constant here uses 11.
   */
  public static final int UNKNOWN = 0;

  /**
   * Declared out of order; the value 10 follows NAME_TOO_LONG (9).
   */
  public static final int VALUE_TOO_LARGE = 10;

  /** The database has already been initialized. */
  public static final int ALREADY_EXISTS = 1;

  /** A string could not be converted. */
  public static final int CONVERSION_ERROR = 2;

  /** This database has not been initialized. */
  public static final int DOES_NOT_EXIST = 3;

  /** An invalid argument was passed to a method. */
  public static final int INVALID_ARG = 4;

  /** The wrong password was provided to unlock the vault. */
  public static final int INVALID_PASSWORD = 5;

  /** A general read error was encountered. */
  public static final int IO_READ_ERROR = 6;

  /** A general write error was encountered. */
  public static final int IO_WRITE_ERROR = 7;

  /** The vault is locked and a requested action cannot be performed. */
  public static final int LOCKED = 8;

  /** A name provided is too long. */
  public static final int NAME_TOO_LONG = 9;

  /** The device password is empty or the DV has not been initialized with one. */
  public static final int PASSWORD_REQUIRED = 50;

  /** The password is under the minimum length. */
  public static final int PASSWORD_UNDER_MIN_LENGTH = 51;

  /** The password does not contain a digit (0-9). */
  public static final int PASSWORD_REQUIRES_DIGIT = 52;

  /** The password does not contain a uppercase letter (A-Z). */
  public static final int PASSWORD_REQUIRES_UPPER = 53;

  /** The password does not contain a lowercase letter (a-z). */
  public static final int PASSWORD_REQUIRES_LOWER = 54;

  /**
   * The password does not contain special characters ! @ # $ % ^ & * ( ) - +
   * ~.
   */
  public static final int PASSWORD_REQUIRES_SPECIAL = 55;

  /** The password is under the minimum number of unique characters. */
  public static final int PASSWORD_UNDER_MIN_UNIQUE = 56;

  /** The password has expired. */
  public static final int PASSWORD_EXPIRED = 57;

  /** The DataVault content provider is not installed on the device. */
  public static final int CONTENT_PROVIDER_NOT_INSTALLED = 100;

  /**
   * The value is 12, not 11; a new code must not reuse any value already taken above.
   */
  public static final int DATA_TYPE_ERROR = 12;

  /**
   * Serialization unique id.
   */
  private static final long serialVersionUID = 1383990814595022719L;

  /**
   * The get error code.
   *
   * @return the error code
   */
  public int getErrorCode() {
    return m_iErrorCode;
  }

  /**
   * The the error code.
   *
   * @param iCode
   *        the new error code
   */
  private void setErrorCode(final int iCode) {
    // Private, so the code is fixed once the constructor has run.
    m_iErrorCode = iCode;
  }

  /**
   * This initializer runs before the constructor body, which then overwrites it, so UNKNOWN
   * appears only when a caller passes it.
   */
  private int m_iErrorCode = UNKNOWN;

  /**
   * The class extends RuntimeException, so the exception is unchecked. The throws clauses
   * elsewhere are informational and callers are not forced to catch it. The code is stored as
   * given, with no check that it matches a constant above.
   */
  public DataVaultException(final String sMessage, final int iErrorCode) {
    super(sMessage);
    setErrorCode(iErrorCode);
  }
}
// ////////////////////////////////////////////////////////////////////////////////////
//
// end .................................................... DataVaultException
//
// ////////////////////////////////////////////////////////////////////////////////////
