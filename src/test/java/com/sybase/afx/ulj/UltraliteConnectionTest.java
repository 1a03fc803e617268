/*
 * Exercises the database layer end to end against a database file in a per-test temporary folder.
 * setUp builds a DataSourceInfo whose profile and file both point at that file, createSchema
 * creates the database and its tables, and insertItem and count fill and measure the item table.
 * Statements run through StatementWrapper and ResultSetWrapper, binding each parameter and reading
 * each column by both position and column name. Transactions are checked by counting rows through
 * a second connection on the same file, and a paged query by which rows it returns. DBManager's
 * profile store is checked separately, and its databases are deleted afterwards.
 */
package com.sybase.afx.ulj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sybase.persistence.ConnectionProfile;
import com.sybase.persistence.ResultSetWrapper;
import com.sybase.persistence.StatementWrapper;
import com.sybase.sup.client.mbs.RegistryUtil;
import com.welredex.ultralitejni12.Connection;
import com.welredex.ultralitejni12.ULjException;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The database layer as the library drives it: ConnectionUtil / ConnectionImpl over the JNI
 * wrapper and the engine stand-in (SQLite), and DBManager's profile database.
 */
@RunWith(RobolectricTestRunner.class)
public class UltraliteConnectionTest {

    /**
     * The table name carries its own double quotes, so it is spliced straight into SQL text.
     */
    private static final String TABLE = "\"test_1_0_item\"";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Built fresh in setUp for each test, and every connection call in the class goes through it,
     * so tearDown can close them all through it.
     */
    private DataSourceInfo dsi;

    @Before
    public void setUp() {
        // Registered with the Robolectric application before any database call in the tests.
        RegistryUtil.setApplicationContext(RuntimeEnvironment.getApplication());
        // The file lives under the temporary folder, so each test starts with no database until
        // createDatabase is called.
        String file = new File(tmp.getRoot(), "test1_0.ulj").getAbsolutePath();
        ConnectionProfile profile = new ConnectionProfile();
        profile.setProperty("databaseFile", file);
        dsi = new DataSourceInfo();
        dsi.setDatabaseFile(file);
        dsi.setConnectionProfile(profile);
        dsi.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // JUnit runs @After methods before the TemporaryFolder rule removes its folder, so the
        // connections are closed while the file still exists.
        ConnectionUtil.closeAll(dsi);
    }

    private ConnectionImpl createSchema() {
        // createDatabase makes the file and returns an open connection; the DDL after it uses the
        // engine's own dialect (synchronize download, create publication), which the layer must
        // accept as written.
        ConnectionImpl cw = (ConnectionImpl) ConnectionUtil.createDatabase(dsi);
        String[] ddl = {
            "create table " + TABLE + "(\"name\" varchar(48) null ,\"flag\" bit null ,\"small\" smallint null ,"
                + "\"num\" integer null ,\"big\" bigint null ,\"amount\" decimal(12,2) null ,\"ratio\" double null ,"
                + "\"fl\" float null ,\"day\" date null ,\"at\" timestamp null ,\"tm\" time null ,\"data\" binary(16) null ,"
                + "\"code\" char(1) null ,\"huge\" numeric(30,0) null ,\"id\" bigint not null ,\"pending\" tinyint not null ,"
                + " primary key (\"id\",\"pending\") ,synchronize download)",
            "create index \"test_1_0_item_name\" on " + TABLE + " (\"name\" )",
            "create table \"key_range\"(\"k\" integer, \"v\" integer, primary key(\"k\"))",
            "create publication \"default\"( table " + TABLE + ", table \"key_range\")",
        };
        // Each statement is prepared, executed and closed on its own.
        for (String sql : ddl) {
            StatementWrapper st = cw.prepareStatement(sql);
            st.execute();
            st.close();
        }
        return cw;
    }

    /**
     * Values are derived from id so reads can be checked: for id 2, flag is true (even id), num is
     * 20, big is 5000000002 and day is 2012-03-02. The day text forms a valid date only for ids 1
     * to 9, the range the tests use.
     */
    private void insertItem(ConnectionImpl cw, long id, String name) {
        StatementWrapper st = cw.prepareStatement("insert into " + TABLE
            + " (\"name\",\"flag\",\"small\",\"num\",\"big\",\"amount\",\"ratio\",\"fl\",\"day\",\"at\",\"tm\",\"data\",\"code\",\"huge\",\"id\",\"pending\")"
            + " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        st.setString(1, "name", name);
        st.setBoolean(2, "flag", id % 2 == 0);
        st.setShort(3, "small", (short) -7);
        st.setInt(4, "num", (int) id * 10);
        // 5000000000 + id is above the int range, so this column checks a true 64-bit value.
        st.setLong(5, "big", 5000000000L + id);
        st.setDecimal(6, "amount", new BigDecimal("1234.50"));
        st.setDouble(7, "ratio", 0.25);
        st.setFloat(8, "fl", 1.5f);
        st.setDate(9, "day", Date.valueOf("2012-03-0" + id));
        st.setDateTime(10, "at", Timestamp.valueOf("2012-03-04 05:06:07.089"));
        st.setTime(11, "tm", Time.valueOf("13:14:15"));
        st.setBinary(12, "data", new byte[] { 1, 2, (byte) 0xff });
        st.setChar(13, "code", 'N');
        st.setInteger(14, "huge", new BigInteger("12345678901234"));
        st.setLong(15, "id", id);
        // pending is a tinyint bound through setBoolean; together with id it forms the primary
        // key, so each id can be inserted only once per pending value.
        st.setBoolean(16, "pending", false);
        st.execute();
        st.close();
    }

    private int count(ConnectionImpl cw) {
        StatementWrapper st = cw.prepareStatement("select count(*) from " + TABLE);
        ResultSetWrapper rs = st.executeQuery();
        rs.next();
        // count(*) has no column name, so null is passed where the other reads pass one.
        int n = rs.getInt(1, null);
        rs.close();
        st.close();
        return n;
    }

    @Test
    public void missingDatabaseAndMissingTable() throws Exception {
        // Before createDatabase the file does not exist, so opening a connection must fail with
        // code -954.
        try {
            ConnectionUtil.createConnection(dsi);
            fail("connected to a missing database");
        } catch (ULjException e) {
            assertEquals(-954, e.getErrorCode());
        }
        // The statement is prepared on the engine Connection returned by getConnection rather than
        // on the wrapper, and ULjException with code -141 is expected from it.
        ConnectionImpl cw = (ConnectionImpl) ConnectionUtil.createDatabase(dsi);
        try {
            ((Connection) cw.getConnection()).prepareStatement("select 1 from \"no_such_table\"");
            fail("prepared a statement on a missing table");
        } catch (ULjException e) {
            assertEquals(-141, e.getErrorCode());
        }
    }

    @Test
    public void valuesOfEachTypeRoundTrip() {
        ConnectionImpl cw = createSchema();
        insertItem(cw, 1, "first");
        insertItem(cw, 2, "second");

        // Row 1 gets a null name and num through the nullable setters; the later select on id 1
        // checks that these nulls come back.
        StatementWrapper upd = cw.prepareStatement("update " + TABLE + " set \"name\"=?, \"num\"=? where \"id\"=? and \"pending\"=?");
        upd.setNullableString(1, "name", null);
        upd.setNullableInt(2, "num", null);
        upd.setLong(3, "id", 1);
        upd.setBoolean(4, "pending", false);
        upd.execute();
        upd.close();

        StatementWrapper st = cw.prepareStatement("select \"name\",\"flag\",\"small\",\"num\",\"big\",\"amount\",\"ratio\",\"fl\","
            + "\"day\",\"at\",\"tm\",\"data\",\"code\",\"huge\" from " + TABLE + " where \"id\" = ? and \"day\" = ? and \"pending\" = ?");
        st.setLong(1, "id", 2);
        st.setDate(2, "day", Date.valueOf("2012-03-02"));
        st.setNullableBoolean(3, "pending", Boolean.FALSE);
        ResultSetWrapper rs = st.executeQuery();
        // Only row 2 matches id, day and pending, so count is 1 before next is called.
        assertEquals(1, rs.count());
        assertTrue(rs.next());
        assertEquals("second", rs.getString(1, "name"));
        assertEquals(Boolean.TRUE, rs.getNullableBoolean(2, "flag"));
        assertEquals(-7, rs.getShort(3, "small"));
        assertEquals(20, rs.getInt(4, "num"));
        assertEquals(5000000002L, rs.getLong(5, "big"));
        // compareTo ignores scale, so 1234.50 and 1234.5 compare equal whatever scale the column
        // returns.
        assertEquals(0, new BigDecimal("1234.50").compareTo(rs.getDecimal(6, "amount")));
        assertEquals(0.25, rs.getDouble(7, "ratio"), 0);
        assertEquals(1.5f, rs.getFloat(8, "fl"), 0);
        // Dates and times are compared as text, so only the calendar day or clock time must match,
        // not the millisecond value behind it.
        assertEquals(Date.valueOf("2012-03-02").toString(), rs.getDate(9, "day").toString());
        assertEquals(Timestamp.valueOf("2012-03-04 05:06:07.089"), rs.getDateTime(10, "at"));
        assertEquals(Time.valueOf("13:14:15").toString(), rs.getTime(11, "tm").toString());
        assertArrayEquals(new byte[] { 1, 2, (byte) 0xff }, rs.getBinary(12, "data"));
        assertEquals('N', rs.getChar(13, "code"));
        assertEquals(new BigInteger("12345678901234"), rs.getInteger(14, "huge"));
        assertFalse(rs.next());
        rs.close();
        st.close();

        st = cw.prepareStatement("select \"name\",\"num\" from " + TABLE + " where \"id\" = 1");
        rs = st.executeQuery();
        assertTrue(rs.next());
        assertNull(rs.getNullableString(1, "name"));
        assertNull(rs.getNullableInt(2, "num"));
        rs.close();
        st.close();

        // the engine dialect: insert without into, delete without from
        StatementWrapper ins = cw.prepareStatement("insert \"key_range\" (\"k\",\"v\") values (?,?)");
        ins.setInt(1, "k", 1);
        ins.setInt(2, "v", 100);
        ins.execute();
        ins.close();
        StatementWrapper del = cw.prepareStatement("delete " + TABLE + " where \"id\" = ?");
        del.setLong(1, "id", 1);
        del.execute();
        del.close();
        // Deleting id 1 leaves only row 2.
        assertEquals(1, count(cw));
    }

    @Test
    public void pagingCommitAndRollback() throws Exception {
        ConnectionImpl cw = createSchema();
        // Rows inserted between beginTransaction and rollback are all undone, so the count drops
        // back to 0.
        TransactionImpl tx = (TransactionImpl) cw.beginTransaction();
        for (int i = 1; i <= 9; i++) {
            insertItem(cw, i, "n" + i);
        }
        tx.rollback();
        assertEquals(0, count(cw));

        tx = (TransactionImpl) cw.beginTransaction();
        for (int i = 1; i <= 9; i++) {
            insertItem(cw, i, "n" + i);
        }
        tx.commit();
        // Closing cw and counting through another connection shows that the nine committed rows
        // are in the file, not only held by the first connection.
        cw.close();
        ConnectionImpl other = ConnectionUtil.createConnection(dsi);
        assertEquals(9, count(other));

        // With 2 and 3 the query skips two rows and returns three: ordered by id descending the
        // names run n9, n8, n7, n6, n5, so the page is n7, n6, n5, as the first, next and last
        // checks confirm.
        StatementWrapper st = other.prepareQuery("select  distinct x.\"name\" from " + TABLE + " x order by x.\"id\" desc", 2, 3, false);
        ResultSetWrapper rs = st.executeQuery();
        assertEquals(3, rs.count());
        assertTrue(rs.last());
        assertEquals("n5", rs.getString(1, "name"));
        assertTrue(rs.first());
        assertEquals("n7", rs.getString(1, "name"));
        assertTrue(rs.next());
        assertEquals("n6", rs.getString(1, "name"));
        rs.close();
        st.close();
        other.close();

        // closeAll drops every connection of dsi; getConnection then opens one again and still
        // sees the nine committed rows.
        ConnectionUtil.closeAll(dsi);
        assertEquals(9, count((ConnectionImpl) ConnectionUtil.getConnection(dsi)));
    }

    @Test
    public void profileDatabaseOfDBManager() throws Exception {
        // DBManager is a singleton with its own profile database, separate from the dsi file.
        DBManager dbm = DBManager.getInstance();
        try {
            // Setting a key twice keeps the last value, and a key never set reads as null.
            dbm.setProperty(null, "color", "red");
            dbm.setProperty(null, "color", "blue");
            assertEquals("blue", dbm.getProperty(null, "color"));
            assertNull(dbm.getProperty(null, "size"));

            Profile p = new Profile();
            p.setName("p1");
            p.setServerName("localhost");
            p.setServerPort(2480);
            p.setPackage("test:1.0");
            p.setSyncProtocol("http");
            dbm.saveProfile(p);
            // loadProfileManager fills the ProfileManager singleton from what was saved, so its
            // last active profile must match p's id, port and protocol.
            dbm.saveActiveProfile(p);
            ProfileManager pm = ProfileManager.getInstance();
            dbm.loadProfileManager(pm);
            assertEquals(p.getId(), pm.getLastActiveProfile().getId());
            assertEquals(2480, pm.getLastActiveProfile().getServerPort());
            assertEquals("http", pm.getLastActiveProfile().getSyncProtocol());
            // The generated profile id prints as 32 characters.
            assertEquals(32, p.getId().toString().length());
        } finally {
            // Deleting all databases in finally keeps the stored profile and properties out of
            // other tests even when an assertion fails.
            ConfigurationCreater.deleteAllDatabases();
        }
    }
}
