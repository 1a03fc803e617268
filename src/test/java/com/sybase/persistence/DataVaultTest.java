/*
 * Exercises the vault through DataVault's static calls on the application context set in setUp. A
 * created vault is locked, reopened with getVault and unlocked only by the exact password. A retry
 * limit deletes the vault after repeated failures. tearDown removes the vault so each test starts
 * without one.
 */
package com.sybase.persistence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data vault as DataVault's static entry points hand it out. */
@RunWith(RobolectricTestRunner.class)
public class DataVaultTest {

    private static final String ID = "credentials";

    @Before
    public void setUp() {
        DataVault.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (DataVault.vaultExists(ID)) {
            DataVault.deleteVault(ID);
        }
    }

    @Test
    public void storesEncryptedAndReadsBackOnlyWithItsPassword() {
        DataVault created = DataVault.createVault(ID, "Secret1!", "salt");
        created.setString("user", "jdoe-in-vault");
        created.setValue("key", new byte[] { 1, 2, 3 });
        created.lock();

        DataVault vault = DataVault.getVault(ID);
        assertTrue(vault.isLocked());
        // A locked vault refuses reads; the lower-case password differs only in case and is still
        // rejected, leaving the vault locked.
        assertCode(DataVaultException.LOCKED, () -> vault.getString("user"));
        assertCode(DataVaultException.INVALID_PASSWORD, () -> vault.unlock("secret1!", null));
        assertTrue(vault.isLocked());

        vault.unlock("Secret1!", null);
        assertEquals("jdoe-in-vault", vault.getString("user"));
        assertArrayEquals(new byte[] { 1, 2, 3 }, vault.getValue("key"));
        // A value stored as bytes cannot be read back as a string.
        assertCode(DataVaultException.DATA_TYPE_ERROR, () -> vault.getString("key"));

        Cursor c = PrivateVaultDatabase.getInstance(null).getDb().rawQuery("select item_value from DATA_VAULT", null);
        while (c.moveToNext()) {
            // ISO-8859-1 maps each byte to one char, so a plain-text copy of the user string in
            // any stored blob would be found by contains.
            assertFalse(new String(c.getBlob(0), StandardCharsets.ISO_8859_1).contains("jdoe-in-vault"));
        }
        c.close();
    }

    @Test
    public void retryLimitWithoutLockTimeoutDeletesVault() {
        DataVault created = DataVault.createVault(ID, "Secret1!", "salt");
        created.setRetryLimit(2);
        created.lock();
        assertCode(DataVaultException.INVALID_PASSWORD, () -> created.unlock("wrong", null));
        assertCode(DataVaultException.INVALID_PASSWORD, () -> created.unlock("wrong", null));
        // After two wrong passwords against a limit of 2 the vault is gone, so even the right
        // password gets DOES_NOT_EXIST.
        assertCode(DataVaultException.DOES_NOT_EXIST, () -> created.unlock("Secret1!", null));
        assertFalse(DataVault.vaultExists(ID));
    }

    private static void assertCode(int code, Runnable call) {
        // The call runs as a Runnable, so DataVaultException is unchecked; returning without one
        // fails the test, and otherwise its error code must match.
        try {
            call.run();
            fail("no DataVaultException");
        } catch (DataVaultException e) {
            assertEquals(code, e.getErrorCode());
        }
    }
}
