/*
 * Checks ClientConfig against its store: values set by client or server become visible only after
 * commit and survive ClientConfig.reset only when committed, and they drive the dirty list and the
 * change notices. State is shared between instances, since each new ClientConfig, and a
 * ClientConfigImpl, sees what an earlier one committed or marked dirty. setUp and tearDown reset
 * that state so each test starts from the same point.
 */
package com.sybase.messaging.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sybase.messaging.common.persist.Property;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The client configuration over its SQLite store. */
@RunWith(RobolectricTestRunner.class)
public class ClientConfigTest {

    @Before
    public void setUp() {
        AndroidContext.setContext(RuntimeEnvironment.getApplication());
        ClientConfig.reset();
    }

    @After
    public void tearDown() {
        ClientConfig.reset();
        AndroidContext.setContext(null); // later tests fall back to their own application
    }

    @Test
    public void committedValuesSurviveResetPendingOnesDoNot() {
        ClientConfig cfg = new ClientConfig();
        // With false an unset property is null; with true a value still comes back, "0" for 3 and
        // FALSE for 20.
        assertNull(cfg.getProperty(1, false));
        assertEquals("0", cfg.getProperty(3, true).Value);
        assertEquals(Boolean.FALSE, cfg.getProperty(20, true).Value);
        assertFalse(cfg.isInitialized());

        cfg.setPropertyValueByClient(1, "relay.example");
        cfg.setPropertyValueByClient(2, 5001);
        cfg.setPropertyValueByClient(20, true);
        cfg.setPropertyValueByClient(10001, "jö");
        cfg.setPropertyValueByClient(10002, "123");
        Calendar ts = Calendar.getInstance();
        ts.setTimeInMillis(1700000000123L);
        cfg.setConfigTimestamp(ts);
        cfg.setRestartFlag(2);
        // Set values are held pending, so reading before commit still gives null.
        assertNull("not visible before commit", cfg.getProperty(1, false));
        cfg.commit();

        // reset followed by a new instance reads everything back from the store, so only committed
        // values can appear.
        ClientConfig.reset();
        cfg = new ClientConfig();
        assertEquals("relay.example", cfg.getProperty(1, false).Value);
        assertEquals(5001, cfg.getProperty(2, false).Value);
        assertEquals(Boolean.TRUE, cfg.getProperty(20, false).Value);
        assertEquals("jö", cfg.getProperty(10001, false).Value);
        assertTrue(cfg.isInitialized());
        assertEquals(1700000000123L, cfg.getConfigTimestamp().getTimeInMillis());
        assertEquals(2, cfg.getRestartFlag());

        cfg.setPropertyValueByClient(1, "other.example");
        cfg.deleteProperty(10002);
        // The pending change to 1 and the deletion of 10002 are both dropped by reset, so the old
        // value of 1 comes back.
        ClientConfig.reset(); // without commit
        cfg = new ClientConfig();
        assertEquals("relay.example", cfg.getProperty(1, false).Value);
        cfg.deleteProperty(10002);
        cfg.commit();
        ClientConfig.reset();
        cfg = new ClientConfig();
        assertNull(cfg.getProperty(10002, false));
        // Once the deletion of 10002 is committed, isInitialized is false again although the other
        // committed values remain.
        assertFalse(cfg.isInitialized());
    }

    /** What settings exchange and the messaging restart rest on. */
    @Test
    public void dirtyFlagsDisplayOnlyAndChangeNotices() {
        ClientConfig cfg = new ClientConfig();
        List<String> notices = new ArrayList<>();
        cfg.addConfigurationChangeListener((id, value) -> notices.add(id + "=" + value));

        // setPropertyValueByClient returns true when the value is taken as a change.
        assertTrue(cfg.setPropertyValueByClient(1501, "sync.example"));
        assertTrue(cfg.setPropertyValueByClient(10001, "user"));
        Property locked = new Property();
        locked.ID = 1502;
        locked.Value = 2480;
        locked.DisplayMode = 1;
        // A server value with DisplayMode 1 is display-only: later client sets on 1502 return
        // false, and the server change does not enter the dirty list.
        cfg.setPropertyByServer(null, locked);
        cfg.commit();
        // Listeners fire at commit, once per changed property, whether the change came from the
        // client or the server.
        assertEquals(List.of("1501=sync.example", "10001=user", "1502=2480"), sorted(notices, "1501", "10001", "1502"));

        Vector<Property> dirty = cfg.getDirtyProperties();
        assertEquals(1, dirty.size()); // only client changes below 10000
        assertEquals(1501, dirty.get(0).ID);
        assertEquals("sync.example", dirty.get(0).Value);

        assertFalse("display-only", cfg.setPropertyValueByClient(1502, 1));
        assertFalse("unchanged", cfg.setPropertyValueByClient(1501, "sync.example"));
        cfg.clearDirtyProperties();
        assertTrue(cfg.getDirtyProperties().isEmpty());

        // A forced exchange sends server name, port and farm again.
        cfg.setPropertyValueByClient(1, "relay.example");
        cfg.setPropertyValueByClient(2, 5001);
        cfg.setPropertyValueByClient(3, "farm1");
        cfg.commit();
        cfg.clearDirtyProperties();
        // The exchange is forced through a separate ClientConfigImpl, yet its dirty marks show up
        // in cfg because the dirty set is shared.
        new ClientConfigImpl().forceConnectionSettingsExchange();
        List<Integer> ids = new ArrayList<>();
        for (Property p : cfg.getDirtyProperties()) ids.add(p.ID);
        ids.sort(null);
        assertEquals(List.of(1, 2, 3), ids);
        cfg.clearDirtyProperties();

        notices.clear();
        Property same = new Property();
        same.ID = 1502;
        same.Value = 2480;
        same.DisplayMode = 1;
        // The same value from the server again raises no notice on commit.
        cfg.setPropertyByServer(null, same);
        cfg.commit();
        assertTrue("no notice for an unchanged value", notices.isEmpty());
        ClientConfig.reset();
        // DisplayMode is stored with the value and survives reset.
        assertEquals(1, new ClientConfig().getProperty(1502, false).DisplayMode);
    }

    /** Notices in the order of the given ids (commit walks a hash table). */
    private static List<String> sorted(List<String> notices, String... ids) {
        // Collects the notices in the order of the ids; the size check fails if a notice matched
        // no id or matched more than one.
        List<String> out = new ArrayList<>();
        for (String id : ids)
            for (String n : notices)
                if (n.startsWith(id + "=")) out.add(n);
        assertEquals(notices.size(), out.size());
        return out;
    }
}
