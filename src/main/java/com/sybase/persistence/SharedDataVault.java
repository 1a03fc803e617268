/*
 * Stores named values for one vault id as rows of a shared SQLite table, keyed by vault id, item
 * name and a config flag. The static readRow, writeRow and getDb do this work and need init to
 * have supplied a Context first. A PBKDF2-derived AES key held in m_oKey is the unlocked state:
 * unlock and changePassword derive a candidate key from the password and salt and accept it only
 * when it decrypts the stored check value back to PASSWORD_CHECK_VALUE. Each data row is one type
 * byte followed by a random IV and AES/CBC cipher text, while config rows hold encoded strings.
 * Wrong passwords are counted in config rows and checked before every password attempt, which can
 * lock the vault for a time or delete it.
 */
package com.sybase.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Data vault kept in the DATA_VAULT table of PrivateVaultDatabase. Config rows (is_config = 1)
 * hold the salt, the password check value and the policy / retry settings; data rows hold
 * AES-encrypted values under a key derived from the password and salt. Each instance starts
 * locked unless it has just created the vault.
 */
public class SharedDataVault extends DataVault {

    /**
     * Config keys used alongside the inherited ones: the salt string, whether a null password was
     * used, and the time of the last wrong password, which checkRetryLockout reads.
     */
    private static final String NAME_SALT = "Salt";
    private static final String NAME_DEFAULT_PASSWORD_USED = "DefaultPasswordUsed";
    private static final String NAME_LAST_FAILURE_TIME = "LastFailureTime";
    /**
     * Text that deriveKey substitutes for a null password, so a vault created without a password
     * is still encrypted and opens again when null is passed.
     */
    private static final String DEFAULT_PASSWORD = "{default-password}";
    /**
     * PBKDF2 iteration count; changing it changes every derived key, so existing check values
     * would no longer match and existing vaults would not unlock.
     */
    private static final int KEY_ITERATIONS = 1000;
    /**
     * AES block size in bytes; encrypt puts this many random bytes in front as the IV, and decrypt
     * reads them back from the front.
     */
    private static final int IV_LENGTH = 16;

    /**
     * Shared by all instances and set by init; getDb throws until it is set.
     */
    private static Context s_oContext = null;

    /**
     * Scopes every row this instance reads or writes, and serves as the salt whenever no salt is
     * given.
     */
    private final String m_sVaultId;

    /** Key of the unlocked vault; null while locked. */
    private SecretKeySpec m_oKey = null;

    /**
     * Keeps the application Context when there is one, and falls back to the Context given
     * otherwise.
     */
    public static void init(Context oContext) {
        if (oContext == null) {
            throw new DataVaultException(ERR_MSG_BAD_CONTEXT, DataVaultException.INVALID_ARG);
        }
        Context app = oContext.getApplicationContext();
        s_oContext = app != null ? app : oContext;
    }

    public static SharedDataVault createVault(String sDataVaultID, String sPassword, String sSalt) {
        return new SharedDataVault(sDataVaultID, true, sPassword, sSalt);
    }

    /**
     * The delete filters only on vault_id, so config and data rows go together. Other instances on
     * this id then fail in checkUnlocked, because vaultExists turns false.
     */
    public static void deleteVault(String sVaultId) {
        if (!vaultExists(sVaultId)) {
            throw new DataVaultException(ERR_MSG_VAULT_DELETED, DataVaultException.DOES_NOT_EXIST);
        }
        getDb().delete(PrivateVaultDatabase.TABLE_DATA_VAULT, "vault_id = ?", new String[] { sVaultId });
    }

    public static boolean vaultExists(String sVaultId) {
        checkId(sVaultId);
        // A vault exists exactly when its version-number config row exists; the constructor writes
        // that row last.
        return readRow(sVaultId, NAME_VERSION_NUMBER, true) != null;
    }

    /**
     * With bCreate the vault is created (it must not exist yet) and left unlocked; otherwise the
     * existing vault is opened locked.
     */
    public SharedDataVault(String sVaultId, boolean bCreate, String sPassword, String sSalt) {
        checkId(sVaultId);
        m_sVaultId = sVaultId;
        boolean exists = vaultExists(sVaultId);
        if (!bCreate) {
            if (!exists) {
                throw new DataVaultException(ERR_MSG_VAULT_DELETED, DataVaultException.DOES_NOT_EXIST);
            }
            // Opening an existing vault sets no key, so the instance stays locked until unlock
            // succeeds.
            return;
        }
        if (exists) {
            throw new DataVaultException(ERR_MSG_VAULT_EXISTS, DataVaultException.ALREADY_EXISTS);
        }
        // A null or empty salt falls back to the vault id; for example, id v1 with salt "" stores
        // Salt = v1.
        String salt = (sSalt == null || sSalt.length() == 0) ? sVaultId : sSalt;
        SecretKeySpec key = deriveKey(sPassword, salt);
        setConfig(NAME_SALT, salt);
        // The check value is encrypted under the new key and hex-encoded; checkPassword later
        // decrypts it to test a password.
        setConfig(NAME_CHECK_VALUE, byteArrayToHexString(encrypt(key, PASSWORD_CHECK_VALUE)));
        // Records true only when no password was given; isDefaultPasswordUsed reads this back.
        setConfig(NAME_DEFAULT_PASSWORD_USED, String.valueOf(sPassword == null));
        setConfig(NAME_RETRY_COUNT, String.valueOf(DEFAULT_RETRY_COUNT));
        setConfig(NAME_LAST_PASSWORD_RESET_TIME, String.valueOf(System.currentTimeMillis()));
        // written last: its presence marks the vault as existing
        setConfig(NAME_VERSION_NUMBER, String.valueOf(DEFAULT_VERSION_NUMBER));
        // Creating leaves the instance unlocked with the key just derived.
        m_oKey = key;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // data
    // ////////////////////////////////////////////////////////////////////////////

    @Override
    public byte[] getValue(String sName) {
        checkUnlocked();
        checkName(sName);
        byte[] stored = readRow(m_sVaultId, sName, false);
        // A name with no data row yields null rather than an exception.
        if (stored == null) {
            return null;
        }
        // Drops the leading type byte and decrypts the rest, so both binary and string entries
        // come back as raw bytes; no type check is made here, unlike getString.
        return decrypt(m_oKey, Arrays.copyOfRange(stored, 1, stored.length));
    }

    @Override
    public void setValue(String sName, byte[] abValue) {
        setTypedValue(sName, abValue, DV_DATA_TYPE_BINARY);
    }

    @Override
    public String getString(String sName) {
        checkUnlocked();
        checkName(sName);
        byte[] stored = readRow(m_sVaultId, sName, false);
        if (stored == null) {
            return null;
        }
        // Rejects entries whose stored type byte is not the string type, such as ones written by
        // setValue.
        if (stored[0] != DV_DATA_TYPE_STRING) {
            throw new DataVaultException(ERR_MSG_TYPE_NOT_STRING, DataVaultException.DATA_TYPE_ERROR);
        }
        return decodeString(decrypt(m_oKey, Arrays.copyOfRange(stored, 1, stored.length)));
    }

    /**
     * A null value removes the entry.
     */
    @Override
    public void setString(String sName, String sValue) {
        setTypedValue(sName, encodeString(sValue), DV_DATA_TYPE_STRING);
    }

    /**
     * Stores one type byte followed by encrypt's IV and cipher text. A 5-byte value pads to one
     * 16-byte block, so its row is 1 + 16 + 16 = 33 bytes.
     */
    private void setTypedValue(String sName, byte[] abValue, int iType) {
        checkUnlocked();
        checkName(sName);
        // A null value deletes the data row instead of storing anything.
        if (abValue == null) {
            deleteRow(sName, false);
            return;
        }
        byte[] enc = encrypt(m_oKey, abValue);
        byte[] stored = new byte[enc.length + 1];
        // The type stays in clear so that getString and getDataNames can read it without
        // decrypting.
        stored[0] = (byte) iType;
        System.arraycopy(enc, 0, stored, 1, enc.length);
        writeRow(m_sVaultId, sName, false, stored);
    }

    @Override
    public void deleteValue(String sName) {
        checkUnlocked();
        checkName(sName);
        // Deleting a name that has no row changes nothing and raises no error.
        deleteRow(sName, false);
    }

    @Override
    public DVDataName[] getDataNames() {
        checkUnlocked();
        List<DVDataName> names = new ArrayList<DVDataName>();
        // Lists only data rows, ordered by item_key. Each type is taken from the first stored byte
        // without decrypting.
        Cursor c = getDb().query(PrivateVaultDatabase.TABLE_DATA_VAULT, new String[] { "item_key", "item_value" },
                "vault_id = ? and is_config = 0", new String[] { m_sVaultId }, null, null, "item_key");
        try {
            while (c.moveToNext()) {
                DVDataName n = new DVDataName();
                n.setName(c.getString(0));
                byte[] v = c.getBlob(1);
                // A null or empty blob reports DV_DATA_TYPE_UNKNOWN instead of failing on index 0.
                n.setType(v == null || v.length == 0 ? DV_DATA_TYPE_UNKNOWN : v[0]);
                names.add(n);
            }
        } finally {
            c.close();
        }
        return names.toArray(new DVDataName[names.size()]);
    }

    // ////////////////////////////////////////////////////////////////////////////
    // lock and password
    // ////////////////////////////////////////////////////////////////////////////

    @Override
    public void lock() {
        // Only forgets the key; the stored rows stay as they are, and unlock must derive the key
        // again.
        m_oKey = null;
    }

    @Override
    public boolean isLocked() {
        return m_oKey == null;
    }

    @Override
    public boolean isDefaultPasswordUsed() {
        // Works while locked; a missing row reads as false.
        return Boolean.parseBoolean(getConfig(NAME_DEFAULT_PASSWORD_USED, "false"));
    }

    /**
     * A wrong password counts as a failed attempt. Once the retry limit is reached the vault
     * refuses unlocking for the lock timeout; without a lock timeout it is deleted.
     */
    @Override
    public void unlock(String sPassword, String sPasswordPolicyChecks) {
        // The lockout check runs before the password is tested, so a locked-out vault refuses even
        // the right password, and a vault with no lock timeout is deleted.
        int count = checkRetryLockout();
        SecretKeySpec key = checkPassword(sPassword, getConfig(NAME_SALT, m_sVaultId));
        if (key == null) {
            // Stores count + 1 and the failure time. With limit 3, three wrong passwords from
            // count 0 reach 3, and the next attempt meets the lockout in checkRetryLockout.
            setConfig(NAME_RETRY_COUNT, String.valueOf(count + 1));
            setConfig(NAME_LAST_FAILURE_TIME, String.valueOf(System.currentTimeMillis()));
            throw new DataVaultException(ERR_MSG_INVALID_CREDENTIALS, DataVaultException.INVALID_PASSWORD);
        }
        // A correct password clears the failure count even if the expiry check below then throws.
        setConfig(NAME_RETRY_COUNT, String.valueOf(DEFAULT_RETRY_COUNT));
        if (Boolean.parseBoolean(getConfig(NAME_PASSWORD_POLICY_ENABLED, "false"))) {
            int days = getConfigInt(NAME_PASSWORD_TIMEOUT, PP_DEFAULT_EXPIRATION_DAYS);
            long resetAt = getConfigLong(NAME_LAST_PASSWORD_RESET_TIME, DEFAULT_LAST_PASSWORD_RESET);
            // With 90 days and reset time T, expiry is at T + 7,776,000,000 ms; the long literal
            // keeps days * 86400000 from overflowing int. Zero days means no expiry.
            if (days > 0 && System.currentTimeMillis() > resetAt + days * 86400000L) {
                // An expired password throws before the key is stored, so the instance stays
                // locked.
                throw new DataVaultException(ERR_MSG_VAULT_PASSWORD_EXPIRED, DataVaultException.PASSWORD_EXPIRED);
            }
        }
        setConfig(NAME_LAST_UNLOCK_TIME, String.valueOf(System.currentTimeMillis()));
        // The key is kept only after every check has passed.
        m_oKey = key;
    }

    @Override
    public void changePassword(String sOldPassword, String sNewPassword) {
        // Reuses the stored salt as both the old and the new salt, so only the password changes.
        String salt = getConfig(NAME_SALT, m_sVaultId);
        changePassword(sOldPassword, sNewPassword, salt, salt);
    }

    /**
     * Re-encrypts every data value under the new password and salt. The new password must meet
     * the password policy.
     */
    @Override
    public void changePassword(String sOldPassword, String sNewPassword, String sOldSalt, String sNewSalt) {
        int count = checkRetryLockout();
        // The old password is tested against sOldSalt as given (empty means the vault id), not
        // against the stored salt.
        SecretKeySpec oldKey = checkPassword(sOldPassword, sOldSalt);
        if (oldKey == null) {
            setConfig(NAME_RETRY_COUNT, String.valueOf(count + 1));
            setConfig(NAME_LAST_FAILURE_TIME, String.valueOf(System.currentTimeMillis()));
            throw new DataVaultException(ERR_MSG_INVALID_CREDENTIALS, DataVaultException.INVALID_PASSWORD);
        }
        // Policy failures throw before anything is rewritten, but after the old password was
        // accepted.
        checkPasswordPolicy(sNewPassword);
        String newSalt = (sNewSalt == null || sNewSalt.length() == 0) ? m_sVaultId : sNewSalt;
        SecretKeySpec newKey = deriveKey(sNewPassword, newSalt);
        SQLiteDatabase db = getDb();
        // If any step throws, endTransaction runs without setTransactionSuccessful, which rolls
        // back the writes made on this database.
        db.beginTransaction();
        try {
            Cursor c = db.query(PrivateVaultDatabase.TABLE_DATA_VAULT, new String[] { "item_key", "item_value" },
                    "vault_id = ? and is_config = 0", new String[] { m_sVaultId }, null, null, null);
            try {
                while (c.moveToNext()) {
                    byte[] stored = c.getBlob(1);
                    // Each value is decrypted with the old key and re-encrypted under the new one
                    // with a fresh IV; the type byte at index 0 is copied unchanged.
                    byte[] plain = decrypt(oldKey, Arrays.copyOfRange(stored, 1, stored.length));
                    byte[] enc = encrypt(newKey, plain);
                    byte[] restored = new byte[enc.length + 1];
                    restored[0] = stored[0];
                    System.arraycopy(enc, 0, restored, 1, enc.length);
                    writeRow(m_sVaultId, c.getString(0), false, restored);
                }
            } finally {
                c.close();
            }
            setConfig(NAME_SALT, newSalt);
            // A new check value under the new key is what lets unlock accept the new password
            // afterwards.
            setConfig(NAME_CHECK_VALUE, byteArrayToHexString(encrypt(newKey, PASSWORD_CHECK_VALUE)));
            setConfig(NAME_DEFAULT_PASSWORD_USED, String.valueOf(sNewPassword == null));
            setConfig(NAME_LAST_PASSWORD_RESET_TIME, String.valueOf(System.currentTimeMillis()));
            setConfig(NAME_RETRY_COUNT, String.valueOf(DEFAULT_RETRY_COUNT));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Leaves the instance unlocked with the new key, even if it was locked before the call.
        m_oKey = newKey;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // settings
    // ////////////////////////////////////////////////////////////////////////////

    @Override
    public void setLockTimeout(int iMinutes) {
        checkUnlocked();
        checkNotNegative(iMinutes);
        // Minutes. Zero makes checkRetryLockout delete the vault instead of locking it once the
        // retry limit is reached.
        setConfig(NAME_LOCK_TIMEOUT, String.valueOf(iMinutes));
    }

    @Override
    public int getLockTimeout() {
        // Falls back to DEFAULT_LOCK_TIMEOUT, the same default that checkRetryLockout uses; this
        // works while locked.
        return getConfigInt(NAME_LOCK_TIMEOUT, DEFAULT_LOCK_TIMEOUT);
    }

    @Override
    public void resetLockTimeout() {
        checkUnlocked();
        // Clears the failure count rather than the timeout setting, which ends any current
        // lockout.
        setConfig(NAME_RETRY_COUNT, String.valueOf(DEFAULT_RETRY_COUNT));
    }

    @Override
    public void setRetryLimit(int iRetryLimit) {
        checkUnlocked();
        checkNotNegative(iRetryLimit);
        // Zero disables the lockout, because checkRetryLockout acts only when the limit is above
        // 0.
        setConfig(NAME_RETRY_LIMIT, String.valueOf(iRetryLimit));
    }

    @Override
    public int getRetryLimit() {
        return getConfigInt(NAME_RETRY_LIMIT, PP_DEFAULT_RETRY_LIMIT);
    }

    @Override
    public DVPasswordPolicy getPasswordPolicy() {
        // Each field comes from its config row, or from its default when the row was never
        // written; this works while locked.
        DVPasswordPolicy pp = new DVPasswordPolicy();
        pp.setIsDefaultPasswordAllowed(Boolean.parseBoolean(getConfig(NAME_DEFAULT_PASSWORD_ALLOWED,
                String.valueOf(PP_DEFAULT_NULL_PASS_ALLOWED))));
        pp.setMinLength(getConfigInt(NAME_MIN_LENGTH, PP_DEFAULT_MIN_LENGTH));
        pp.setHasDigits(Boolean.parseBoolean(getConfig(NAME_HAS_DIGITS, String.valueOf(PP_DEFAULT_REQUIRES_DIGIT))));
        pp.setHasUpper(Boolean.parseBoolean(getConfig(NAME_HAS_UPPER, String.valueOf(PP_DEFAULT_REQUIRES_UPPER))));
        pp.setHasLower(Boolean.parseBoolean(getConfig(NAME_HAS_LOWER, String.valueOf(PP_DEFAULT_REQUIRES_LOWER))));
        pp.setHasSpecial(Boolean.parseBoolean(getConfig(NAME_HAS_SPECIAL, String.valueOf(PP_DEFAULT_REQUIRES_SPECIAL))));
        pp.setExpirationDays(getConfigInt(NAME_PASSWORD_TIMEOUT, PP_DEFAULT_EXPIRATION_DAYS));
        pp.setMinUniqueChars(getConfigInt(NAME_MIN_UNIQUE_CHARS, PP_DEFAULT_MIN_UNIQUE_CHARS));
        pp.setLockTimeout(getConfigInt(NAME_LOCK_TIMEOUT, PP_DEFAULT_LOCK_TIMEOUT));
        pp.setRetryLimit(getConfigInt(NAME_RETRY_LIMIT, PP_DEFAULT_RETRY_LIMIT));
        return pp;
    }

    @Override
    public void setPasswordPolicy(DVPasswordPolicy oPP) {
        checkUnlocked();
        if (oPP == null) {
            throw new DataVaultException(ERR_MSG_BAD_PARAMETER, DataVaultException.INVALID_ARG);
        }
        // All numbers are checked before any row is written, so a negative value leaves the stored
        // policy unchanged.
        checkNotNegative(oPP.getMinLength());
        checkNotNegative(oPP.getExpirationDays());
        checkNotNegative(oPP.getMinUniqueChars());
        checkNotNegative(oPP.getLockTimeout());
        checkNotNegative(oPP.getRetryLimit());
        setConfig(NAME_DEFAULT_PASSWORD_ALLOWED, String.valueOf(oPP.getIsDefaultPasswordAllowed()));
        setConfig(NAME_MIN_LENGTH, String.valueOf(oPP.getMinLength()));
        setConfig(NAME_HAS_DIGITS, String.valueOf(oPP.getHasDigits()));
        setConfig(NAME_HAS_UPPER, String.valueOf(oPP.getHasUpper()));
        setConfig(NAME_HAS_LOWER, String.valueOf(oPP.getHasLower()));
        setConfig(NAME_HAS_SPECIAL, String.valueOf(oPP.getHasSpecial()));
        setConfig(NAME_PASSWORD_TIMEOUT, String.valueOf(oPP.getExpirationDays()));
        setConfig(NAME_MIN_UNIQUE_CHARS, String.valueOf(oPP.getMinUniqueChars()));
        setConfig(NAME_LOCK_TIMEOUT, String.valueOf(oPP.getLockTimeout()));
        setConfig(NAME_RETRY_LIMIT, String.valueOf(oPP.getRetryLimit()));
        // Marks the policy enabled, which turns on expiry in unlock and the rules in
        // checkPasswordPolicy.
        setConfig(NAME_PASSWORD_POLICY_ENABLED, "true");
    }

    /**
     * Test hook: returns the value it is given.
     */
    @Override
    long testWrapperFunction(int passedID, long passedValue) {
        return passedValue;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // helpers
    // ////////////////////////////////////////////////////////////////////////////

    /**
     * Applies the retry limit and lock timeout of unlock and changePassword; returns the current
     * failure count.
     */
    private int checkRetryLockout() {
        int limit = getConfigInt(NAME_RETRY_LIMIT, PP_DEFAULT_RETRY_LIMIT);
        int count = getConfigInt(NAME_RETRY_COUNT, DEFAULT_RETRY_COUNT);
        // Example: limit 3, count 3, timeout 5, last failure at T. Calls before T + 300000 ms
        // throw LOCKED. Later calls return 3, so one more wrong password stores 4 and starts
        // another 5 minutes.
        if (limit > 0 && count >= limit) {
            int minutes = getConfigInt(NAME_LOCK_TIMEOUT, DEFAULT_LOCK_TIMEOUT);
            // With no lock timeout, reaching the limit deletes all of the vault's rows and reports
            // it as gone.
            if (minutes <= 0) {
                deleteVault(m_sVaultId);
                throw new DataVaultException(ERR_MSG_VAULT_DELETED, DataVaultException.DOES_NOT_EXIST);
            }
            // A missing failure time counts as 0, so such a lock has already expired.
            long lockedUntil = getConfigLong(NAME_LAST_FAILURE_TIME, 0) + minutes * 60000L;
            if (System.currentTimeMillis() < lockedUntil) {
                throw new DataVaultException(ERR_MSG_VAULT_IS_LOCKED, DataVaultException.LOCKED);
            }
        }
        return count;
    }

    private void checkPasswordPolicy(String sPassword) {
        // With no enabled policy, any new password, including null, is accepted.
        if (!Boolean.parseBoolean(getConfig(NAME_PASSWORD_POLICY_ENABLED, "false"))) {
            return;
        }
        DVPasswordPolicy pp = getPasswordPolicy();
        // A null password is judged only by whether the default password is allowed.
        if (sPassword == null) {
            if (!pp.getIsDefaultPasswordAllowed()) {
                throw new DataVaultException(ERR_MSG_INCOMPATIBLE_PASSWORD, DataVaultException.PASSWORD_REQUIRED);
            }
            return;
        }
        boolean digit = false, upper = false, lower = false, special = false;
        StringBuilder unique = new StringBuilder();
        // A single pass collects the character classes and the distinct characters; for example,
        // aAb1a has a digit, upper and lower case, and 4 distinct characters (a, A, b, 1).
        for (char ch : sPassword.toCharArray()) {
            digit |= Character.isDigit(ch);
            upper |= Character.isUpperCase(ch);
            lower |= Character.isLowerCase(ch);
            special |= SPECIAL_CHARS.indexOf(ch) >= 0;
            if (unique.indexOf(String.valueOf(ch)) < 0) {
                unique.append(ch);
            }
        }
        // Only the first failing rule is reported, tested in the order length, digit, upper,
        // lower, special, distinct characters.
        int code = -1;
        if (sPassword.length() < pp.getMinLength()) {
            code = DataVaultException.PASSWORD_UNDER_MIN_LENGTH;
        } else if (pp.getHasDigits() && !digit) {
            code = DataVaultException.PASSWORD_REQUIRES_DIGIT;
        } else if (pp.getHasUpper() && !upper) {
            code = DataVaultException.PASSWORD_REQUIRES_UPPER;
        } else if (pp.getHasLower() && !lower) {
            code = DataVaultException.PASSWORD_REQUIRES_LOWER;
        } else if (pp.getHasSpecial() && !special) {
            code = DataVaultException.PASSWORD_REQUIRES_SPECIAL;
        } else if (unique.length() < pp.getMinUniqueChars()) {
            code = DataVaultException.PASSWORD_UNDER_MIN_UNIQUE;
        }
        if (code != -1) {
            throw new DataVaultException(ERR_MSG_INCOMPATIBLE_PASSWORD, code);
        }
    }

    /**
     * Returns the key if the password opens the vault, else null.
     */
    private SecretKeySpec checkPassword(String sPassword, String sSalt) {
        String salt = (sSalt == null || sSalt.length() == 0) ? m_sVaultId : sSalt;
        SecretKeySpec key = deriveKey(sPassword, salt);
        try {
            // A wrong key usually fails padding, and decrypt's DataVaultException is mapped to
            // null. A decryption that happens to succeed must still match the check value exactly.
            byte[] check = decrypt(key, hexStringToByteArray(getConfig(NAME_CHECK_VALUE, "")));
            return Arrays.equals(check, PASSWORD_CHECK_VALUE) ? key : null;
        } catch (DataVaultException e) {
            return null;
        }
    }

    private static SecretKeySpec deriveKey(String sPassword, String sSalt) {
        // PBKDF2-HMAC-SHA1 over the password and the salt's bytes yields 128 bits, used directly
        // as an AES-128 key. The same password and salt always give the same key, which is what
        // lets checkPassword recreate it.
        String password = sPassword == null ? DEFAULT_PASSWORD : sPassword;
        try {
            SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), sSalt.getBytes(DV_STRING_ENCODING),
                    KEY_ITERATIONS, 128);
            return new SecretKeySpec(f.generateSecret(spec).getEncoded(), "AES");
        } catch (Exception e) {
            // Any failure here, including a null salt, becomes a DataVaultException with code
            // UNKNOWN.
            throw new DataVaultException(e.toString(), DataVaultException.UNKNOWN);
        }
    }

    /** Result is the random IV followed by the cipher text. */
    private static byte[] encrypt(SecretKeySpec key, byte[] plain) {
        try {
            // A fresh random IV on each call makes the same value encrypt differently every time.
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] enc = cipher.doFinal(plain);
            byte[] out = new byte[IV_LENGTH + enc.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(enc, 0, out, IV_LENGTH, enc.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new DataVaultException(e.toString(), DataVaultException.CONVERSION_ERROR);
        }
    }

    private static byte[] decrypt(SecretKeySpec key, byte[] data) {
        // Data shorter than one IV cannot hold a valid value and is rejected before the cipher
        // runs.
        if (data.length < IV_LENGTH) {
            throw new DataVaultException(ERR_MSG_BAD_PARAMETER, DataVaultException.IO_READ_ERROR);
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV is the first 16 bytes, and the cipher text is everything after them.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, IV_LENGTH));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            throw new DataVaultException(e.toString(), DataVaultException.CONVERSION_ERROR);
        }
    }

    /**
     * Every data operation and every settings change calls this. If the vault was deleted
     * elsewhere, the key is also dropped, so the instance reads as locked afterwards.
     */
    private void checkUnlocked() {
        if (m_oKey == null) {
            throw new DataVaultException(ERR_MSG_VAULT_IS_LOCKED, DataVaultException.LOCKED);
        }
        if (!vaultExists(m_sVaultId)) {
            m_oKey = null;
            throw new DataVaultException(ERR_MSG_VAULT_DELETED, DataVaultException.DOES_NOT_EXIST);
        }
    }

    private static void checkId(String sVaultId) {
        if (sVaultId == null || sVaultId.length() == 0) {
            throw new DataVaultException(ERR_MSG_BAD_PARAMETER, DataVaultException.INVALID_ARG);
        }
    }

    private static void checkName(String sName) {
        if (sName == null || sName.length() == 0) {
            throw new DataVaultException(ERR_MSG_BAD_NAME, DataVaultException.INVALID_ARG);
        }
    }

    private static void checkNotNegative(int iValue) {
        if (iValue < 0) {
            throw new DataVaultException(ERR_MSG_BAD_VALUE, DataVaultException.INVALID_ARG);
        }
    }

    private String getConfig(String sName, String sDefault) {
        byte[] v = readRow(m_sVaultId, sName, true);
        // Config values are stored through encodeString and decoded back; a missing row gives the
        // default.
        return v == null ? sDefault : decodeString(v);
    }

    private int getConfigInt(String sName, int iDefault) {
        // A stored value that is not a number surfaces as NumberFormatException.
        return Integer.parseInt(getConfig(sName, String.valueOf(iDefault)));
    }

    private long getConfigLong(String sName, long lDefault) {
        return Long.parseLong(getConfig(sName, String.valueOf(lDefault)));
    }

    private void setConfig(String sName, String sValue) {
        writeRow(m_sVaultId, sName, true, encodeString(sValue));
    }

    /**
     * The is_config flag keeps a data name from removing a config row that has the same name.
     */
    private void deleteRow(String sName, boolean bConfig) {
        getDb().delete(PrivateVaultDatabase.TABLE_DATA_VAULT, "vault_id = ? and item_key = ? and is_config = ?",
                new String[] { m_sVaultId, sName, bConfig ? "1" : "0" });
    }

    /**
     * Throws until init has run.
     */
    private static SQLiteDatabase getDb() {
        if (s_oContext == null) {
            throw new DataVaultException(ERR_MSG_BAD_CONTEXT, DataVaultException.UNKNOWN);
        }
        return PrivateVaultDatabase.getInstance(s_oContext).getDb();
    }

    private static byte[] readRow(String sVaultId, String sName, boolean bConfig) {
        Cursor c = getDb().query(PrivateVaultDatabase.TABLE_DATA_VAULT, new String[] { "item_value" },
                "vault_id = ? and item_key = ? and is_config = ?",
                new String[] { sVaultId, sName, bConfig ? "1" : "0" }, null, null, null);
        try {
            // Returns the blob of the first matching row, or null when there is none.
            return c.moveToFirst() ? c.getBlob(0) : null;
        } finally {
            c.close();
        }
    }

    private static void writeRow(String sVaultId, String sName, boolean bConfig, byte[] abValue) {
        ContentValues cv = new ContentValues();
        cv.put("vault_id", sVaultId);
        cv.put("item_key", sName);
        cv.put("is_config", bConfig ? 1 : 0);
        cv.put("item_value", abValue);
        // CONFLICT_REPLACE makes a constraint conflict replace the old row instead of failing; -1
        // means the insert still failed.
        long row = getDb().insertWithOnConflict(PrivateVaultDatabase.TABLE_DATA_VAULT, null, cv,
                SQLiteDatabase.CONFLICT_REPLACE);
        if (row == -1) {
            throw new DataVaultException(ERR_MSG_BAD_PARAMETER, DataVaultException.IO_WRITE_ERROR);
        }
    }
}
