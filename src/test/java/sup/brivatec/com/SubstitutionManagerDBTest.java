/*
 * Drives the generated SubstitutionManagerDB against a local database on the Robolectric
 * application. setUp installs the Application and drops any earlier database, and tearDown drops
 * it again. Rows go in through exec before the generated entity, data-access and query classes
 * read them back. exec and strings borrow a write or read connection from the delegate and release
 * it in finally, so each helper call finishes before the code under test runs. The jobs tests
 * cover creation, the sync profile, personalization and replay; the rules tests cover key ranges,
 * pending updates and queries.
 */
package sup.brivatec.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brivatec.bo.NewsubstituteBO;
import com.brivatec.bo.PastSubstitutionsBO;
import com.brivatec.dataaccess.NewSubstitueDA;
import com.brivatec.dataaccess.PastSubstitutesDA;
import com.sybase.afx.ulj.DynamicQuery;
import com.sybase.collections.GenericList;
import com.sybase.persistence.AttributeTest;
import com.sybase.persistence.ConnectionProfile;
import com.sybase.persistence.ConnectionWrapper;
import com.sybase.persistence.ManagedQuery;
import com.sybase.persistence.ManagedStatement;
import com.sybase.persistence.Query;
import com.sybase.persistence.ResultSetWrapper;
import com.sybase.persistence.SortCriteria;
import com.sybase.persistence.SortOrder;
import com.sybase.persistence.StatementWrapper;
import com.sybase.persistence.SynchronizeRequiredException;
import com.sybase.sup.client.persistence.DatabaseDelegate;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The generated database without a server: rows are put in as a download would, with SQL on the
 * delegate's connection, and the jobs run through the generated classes.
 */
@RunWith(RobolectricTestRunner.class)
public class SubstitutionManagerDBTest {

    /**
     * Quoted table name shared by insertPast and the query test, whose expected SQL embeds it too.
     */
    private static final String PAST = "\"substitutionmanager_1_0_past_substitutes\"";

    @Before
    public void setUp() {
        com.sybase.mobile.Application app = com.sybase.mobile.Application.getInstance();
        app.setApplicationContext(RuntimeEnvironment.getApplication());
        SubstitutionManagerDB.setApplication(app);
        // The first test asserts that the database starts absent, and rows left from an earlier
        // run would break the counts.
        if (SubstitutionManagerDB.databaseExists()) {
            SubstitutionManagerDB.getDelegate().deleteDatabase();
        }
    }

    @After
    public void tearDown() {
        SubstitutionManagerDB.getDelegate().deleteDatabase();
    }

    // --- jobs ---

    @Test
    public void databaseIsCreatedAndOpensAgainAfterRestart() {
        assertFalse(SubstitutionManagerDB.databaseExists());
        assertTrue(SubstitutionManagerDB.createDatabase());
        insertPast(1, "Alex Rivera", "2013-02-19", "2013-04-03");

        // Closing the connection leaves the database in place, so databaseExists stays true and
        // openConnection sees the earlier row again.
        SubstitutionManagerDB.getDelegate().closeConnection();
        assertTrue(SubstitutionManagerDB.databaseExists());
        SubstitutionManagerDB.openConnection();
        assertEquals("Alex Rivera", Past_Substitutes.findAll().get(0).getSUBSTITUTE_NAME());
    }

    @Test
    public void syncProfileIsSavedAndReadBack() {
        ConnectionProfile sync = SubstitutionManagerDB.getSynchronizationProfile();
        sync.setNetworkStreamParams("url_suffix=/ias_relay_server/client/rs_client.dll/0");
        sync.setServerName("localhost");
        sync.setPortNumber(5011);
        sync.setNetworkProtocol("http");
        sync.setAsyncReplay(false);
        sync.setDomainName("default");
        sync.setPassword("secret");
        sync.save();

        // find reads a fresh object by name; the password set above is not returned as a
        // "password" property.
        ConnectionProfile saved = ConnectionProfile.find(sync.getName());
        assertEquals("localhost", saved.getServerName());
        assertEquals(5011, saved.getPortNumber());
        assertEquals("http", saved.getNetworkProtocol());
        assertFalse(saved.getAsyncReplay());
        assertEquals("default", saved.getDomainName());
        // The url_suffix entry of the stream params string is read back through getUrl_Suffix.
        assertEquals("/ias_relay_server/client/rs_client.dll/0", saved.getStreamParams().getUrl_Suffix());
        assertNull(saved.getProperty("password"));

        // A second save of the found profile is what a later find returns.
        saved.setNetworkStreamParams("url_suffix=/ias_relay_server/client/rs_client.dll/3");
        saved.save();
        assertEquals("/ias_relay_server/client/rs_client.dll/3",
                ConnectionProfile.find(sync.getName()).getStreamParams().getUrl_Suffix());
    }

    @Test
    public void personalizationParametersAreSavedAndReadBack() {
        SubstitutionManagerDB.createDatabase();
        PersonalizationParameters param = SubstitutionManagerDB.getPersonalizationParameters();
        param.setPK_Username("jdoe");
        param.setPK_FirstName("Jamie");
        param.setPK_LastName("Morgan");
        param.save();

        // A new instance reads the saved values, so save persists them beyond the object
        // getPersonalizationParameters returned.
        PersonalizationParameters read = new PersonalizationParameters();
        assertEquals("jdoe", read.getPK_Username());
        assertEquals("Jamie", read.getPK_FirstName());
        assertEquals("Morgan", read.getPK_LastName());
        // LastName was set and reports user-defined; Active was never set and does not.
        assertTrue(read.getPK_LastNameUserDefined());
        assertFalse(read.getPK_ActiveUserDefined());
    }

    @Test
    public void downloadedRowsAreListedThroughDataAccess() {
        insertPast(1, "Alex Rivera", "2013-02-19", "2013-04-03");
        insertPast(2, "Jamie Morgan", "2013-01-23", "2013-02-15");
        // The new substitutes table gets one row under its own column letters; only the listed
        // columns are filled.
        exec("insert into \"substitutionmanager_1_0_new_substitutes\" (\"a\",\"b\",\"c\",\"d\",\"e\",\"f\","
                + "\"pending\",\"_pc\",\"_rp\",\"_rf\",\"g\",\"_rc\",\"_ds\") values (?,?,?,?,?,?,?,?,?,?,?,?,?)",
                "btolliver", "Bram", "Tolliver", "+15550100012", "Teacher", "bram@mail.example",
                false, 'N', 0L, 0L, 10L, 0L, false);

        List<PastSubstitutionsBO> past = new PastSubstitutesDA().Findall();
        assertEquals(2, past.size());
        PastSubstitutionsBO second = past.get(1);
        assertEquals("Jamie Morgan", second.getSUBSTITUTE_NAME());
        // Traced through insertPast for key 2: dates come back as MM/dd/yyyy strings, the user
        // name is "u2", the number is the key padded to four digits, "0002", and the phone is
        // "+100000000" followed by the key.
        assertEquals("01/23/2013", second.getSTART_DATE());
        assertEquals("02/15/2013", second.getEND_DATE());
        assertEquals("u2", second.getSUBSTITUTE_USER_NAME());
        assertEquals("0002", second.getSUBSTITUTE_USER_NUMBER());
        assertEquals("+1000000002", second.getPHONE_NUMBER());

        List<NewsubstituteBO> found = new NewSubstitueDA().Findall();
        assertEquals(1, found.size());
        assertEquals("btolliver", found.get(0).getSUBSTITUTE_USER_NAME());
        assertEquals("Tolliver", found.get(0).getLAST_NAME());
        assertEquals("bram@mail.example", found.get(0).getEMAIL());
    }

    @Test
    public void assignedSubstituteIsSubmittedForReplay() {
        // Without a key range, assignSubstitute throws SynchronizeRequiredException, as the rules
        // test shows; 1000 to 1099 gives it ids to take.
        insertKeyRange(1000, 1099);
        Past_Substitutes assigned = new Past_Substitutes();
        assigned.assignSubstitute(Date.valueOf("2013-04-09"), "x", "manager", "btolliver", Date.valueOf("2013-04-01"), "");
        // The new row counts as created before save; save and submitPending then queue it for
        // replay.
        assertTrue(assigned.isCreated());
        assigned.save();
        assigned.submitPending();

        // ids from the range: 1000 for the row, 1001 for its replay request
        assertEquals(1000, assigned.getSurrogateKey());
        // next_id holds the first unused id, so after 1000 and 1001 it reads 1002, returned as
        // text by strings.
        assertEquals("1002", strings("select \"next_id\" from \"substitutionmanager_1_0_keygenerator\"").get(0));
        GenericList<Past_Substitutes> pending = Past_Substitutes.getPendingObjects();
        assertEquals(1, pending.size());
        Past_Substitutes row = pending.get(0);
        // The only pending object is the new row, marked 'C' where insertPast writes 'N' for
        // downloaded rows.
        assertEquals('C', row.getPendingChange());
        assertEquals(row.getReplayCounter(), row.getReplayPending());
        assertEquals("btolliver", row.getAssignSubstituteIV_REP_NAME());
        // Dates are compared as text, so only the day counts.
        assertEquals(Date.valueOf("2013-04-01").toString(), row.getAssignSubstituteIV_START_DATE().toString());

        // Four replay-table columns joined with spaces, so one string checks the remote name, the
        // operation and both ids at once.
        List<String> replays = strings("select \"c\" || ' ' || \"f\" || ' ' || \"d\" || ' ' || \"b\" from \"substitutionmanager_1_0_operationreplay\"");
        assertEquals(1, replays.size());
        assertEquals("SubstitutionManager.Past_Substitutes_rs assignSubstitute 1000 1001", replays.get(0));
    }

    // --- rules ---

    @Test
    public void newAssignmentWithoutKeyRangesNeedsSynchronize() {
        // With no key range inserted, assigning a new row must throw and leave nothing pending.
        SubstitutionManagerDB.createDatabase();
        try {
            new Past_Substitutes().assignSubstitute(Date.valueOf("2013-04-09"), "x", "manager", "btolliver", Date.valueOf("2013-04-01"), "");
            fail("assigned without key ranges");
        } catch (SynchronizeRequiredException expected) {
        }
        assertEquals(0, Past_Substitutes.getPendingObjects().size());
    }

    @Test
    public void updateOfDownloadedRowKeepsOriginalStateUntilCancelled() {
        insertPast(7, "Robin Ellis", "2013-01-10", "2013-01-20");
        Past_Substitutes row = Past_Substitutes.find(7);
        // Changing a downloaded row and then calling assignSubstitute makes it an update, not a
        // create.
        row.setEND_DATE(Date.valueOf("2013-01-31"));
        row.assignSubstitute(Date.valueOf("2013-01-31"), "x", "manager", "u7", Date.valueOf("2013-01-10"), "");

        assertTrue(row.isUpdated());
        // getOriginalState still holds the downloaded end date, while findAll shows the pending
        // one for the same key, so the list has one row, not two.
        assertEquals("2013-01-20", row.getOriginalState().getEND_DATE().toString());
        GenericList<Past_Substitutes> shown = Past_Substitutes.findAll();
        assertEquals(1, shown.size());
        assertEquals("2013-01-31", shown.get(0).getEND_DATE().toString());

        // cancelPending restores both the row object and the table to the downloaded value.
        row.cancelPending();
        assertFalse(row.isPending());
        assertEquals("2013-01-20", row.getEND_DATE().toString());
        assertEquals(0, Past_Substitutes.getPendingObjects().size());
        assertEquals("2013-01-20", Past_Substitutes.findAll().get(0).getEND_DATE().toString());
    }

    @Test
    public void queryWithCompositeTestSortAndPaging() {
        insertPast(1, "Ann", "2013-01-05", "2013-01-06");
        insertPast(2, "Ben", "2013-02-05", "2013-02-06");
        insertPast(3, "Cid", "2013-03-05", "2013-03-06");
        insertPast(4, "Dee", "2013-03-20", "2013-03-21");
        insertPast(5, "Eve", "2013-04-05", "2013-04-06");
        // Dee becomes a nurse, so her phone match in the or-branch cannot save her from the
        // teacher test.
        exec("update " + PAST + " set \"g\" = ? where \"j\" = ?", "Nurse", 4L);

        // The expected SQL maps SUBSTITUTE_POSITION to "g", START_DATE to "d" and PHONE to "h",
        // and keeps the and/or nesting in parentheses. The trailing clause shows a row only if it
        // is pending or has no entry in the _os table. Skip and take do not appear in this text.
        assertEquals("select \"a\",\"b\",\"c\",\"d\",\"e\",\"f\",\"g\",\"h\",\"i\",\"l\",\"m\",\"n\",\"o\",\"p\",\"q\",\"r\","
                + "\"pending\",\"_pc\",\"_rp\",\"_rf\",\"j\",\"_rc\",\"_ds\" from " + PAST + " x"
                + " where (\"g\"= ?  and (\"d\"> ?  or \"h\"= ? ))"
                + " and ((x.\"pending\" = 1 or not exists (select 1 from \"substitutionmanager_1_0_past_substitutes_os\" x_os"
                + " where x.\"j\" = x_os.\"j\")))"
                + " order by \"d\" desc",
                new DynamicQuery().getDynamicQueryText(pageQuery()));

        // teachers starting in February or later (Eve, Cid, Ben); Dee matches the phone but is no
        // teacher; the page skips Eve
        GenericList<Past_Substitutes> page = Past_Substitutes.findWithQuery(pageQuery());
        assertEquals(2, page.size());
        assertEquals("Cid", page.get(0).getSUBSTITUTE_NAME());
        assertEquals("Ben", page.get(1).getSUBSTITUTE_NAME());
    }

    private static Query pageQuery() {
        Query q = new Query();
        // The criteria and sort name attributes; the metadata set here is what yields the column
        // letters in the SQL above.
        q.setEntity(Past_Substitutes.getMetaData());
        q.setDatabaseMetaData(SubstitutionManagerDB.getDelegate().getMetaData());
        q.setTestCriteria(AttributeTest.equal("SUBSTITUTE_POSITION", "Teacher")
                .and(AttributeTest.greaterThan("START_DATE", Date.valueOf("2013-01-31"))
                        .or(AttributeTest.equal("PHONE", "+1000000004"))));
        SortCriteria sort = new SortCriteria();
        sort.add("START_DATE", SortOrder.DESCENDING);
        q.setSortCriteria(sort);
        q.setSkip(1);
        q.setTake(2);
        return q;
    }

    // --- rows as a download would write them ---

    private static void insertPast(long key, String name, String start, String end) {
        // Every value derives from the key and name: user name "u"+key, a four-digit number, phone
        // "+100000000"+key, and mail from the lower-cased name. Each row is a teacher, not
        // pending, with pending change 'N' and zero counters. The key fills "j", the column the
        // visibility clause joins on. Phones take the "+1000000004" form only for one-digit keys.
        exec("insert into " + PAST + " (\"a\",\"b\",\"c\",\"d\",\"e\",\"f\",\"g\",\"h\",\"i\",\"l\","
                + "\"pending\",\"_pc\",\"_rp\",\"_rf\",\"j\",\"_rc\",\"_ds\") values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                "manager", "u" + key, String.format("%04d", key), Date.valueOf(start), Date.valueOf(end), name,
                "Teacher", "+100000000" + key, name.toLowerCase() + "@mail.example", false,
                false, 'N', 0L, 0L, key, 0L, false);
    }

    /** The id range an initial sync downloads for this device. */
    private static void insertKeyRange(long first, long last) {
        // next_id starts at first_id, so the first id taken is 1000 for the range used above.
        exec("insert into \"substitutionmanager_1_0_keygenerator\" (\"first_id\",\"last_id\",\"next_id\",\"remote_id\",\"batch_id\")"
                + " values (?,?,?,?,?)", first, last, first, "device1", 1L);
    }

    private static void exec(String sql, Object... values) {
        DatabaseDelegate db = SubstitutionManagerDB.getDelegate();
        ConnectionWrapper conn = db.acquireDBWriteConnection();
        ManagedStatement st = ManagedStatement.prepare(conn, sql);
        try {
            StatementWrapper w = st.getStatement();
            // Statement parameters are 1-based, hence i + 1. Anything not a String, Long, Boolean
            // or Character, null included, is cast to java.sql.Date, so whole numbers must be
            // passed as long literals such as 0L.
            for (int i = 0; i < values.length; i++) {
                Object v = values[i];
                if (v instanceof String) {
                    w.setString(i + 1, "", (String) v);
                } else if (v instanceof Long) {
                    w.setLong(i + 1, "", (Long) v);
                } else if (v instanceof Boolean) {
                    w.setBoolean(i + 1, "", (Boolean) v);
                } else if (v instanceof Character) {
                    w.setChar(i + 1, "", (Character) v);
                } else {
                    w.setDate(i + 1, "", (Date) v);
                }
            }
            st.execute();
        } finally {
            // Both calls run even when execute throws, so a failing statement still gives the
            // connection back.
            st.close();
            db.releaseDBConnection();
        }
    }

    private static List<String> strings(String sql) {
        DatabaseDelegate db = SubstitutionManagerDB.getDelegate();
        ManagedQuery q = ManagedQuery.prepare(db.acquireDBReadConnection(), sql);
        try {
            List<String> out = new ArrayList<String>();
            ResultSetWrapper rs = q.execute();
            while (rs.next()) {
                // Only the first column is read, as a string; the concatenated replay query
                // depends on this.
                out.add(rs.getString(1, ""));
            }
            return out;
        } finally {
            q.close();
            db.releaseDBConnection();
        }
    }
}
