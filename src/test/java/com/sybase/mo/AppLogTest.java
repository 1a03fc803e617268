/*
 * Checks that AppLog change listeners fire when open reloads stored entries. One error is logged
 * and the log closed, then a listener registered before reopening must be called exactly once and
 * must see a count of 1.
 */
package com.sybase.mo;

import static org.junit.Assert.assertEquals;

import com.sybase.messaging.common.AndroidContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application log kept in its SQLite store. */
@RunWith(RobolectricTestRunner.class)
public class AppLogTest {

    @After
    public void tearDown() {
        AndroidContext.setContext(null); // later tests fall back to their own application
    }

    @Test
    public void listenersSeeTheEntriesLoadedAtOpen() {
        AndroidContext.setContext(RuntimeEnvironment.getApplication());
        AppLog log = AppLog.getAppLog();
        // Clearing first, and again at the end, keeps entries from other runs out of that count of
        // 1.
        log.clearAndReset();
        log.open(10);
        log.logError(5637, "no network");
        log.close();

        List<Integer> counts = new ArrayList<>();
        AppLog.AppLogChangeListener listener = () -> counts.add(log.getCount());
        log.addChangeListener(listener);
        log.open(10);
        log.removeChangeListener(listener);
        assertEquals(List.of(1), counts);
        log.clearAndReset();
    }
}
