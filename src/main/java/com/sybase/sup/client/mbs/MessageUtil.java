/*
 * Sets up the two messaging tables, seeds the submit-id generator and converts property
 * collections into the Hashtable shapes used for HTTP headers and cookies. createMessageTables
 * creates both tables and then ensures the generator holds a row. The same tables can instead be
 * created from the statements returned by constructCreateStatements, followed by a call to
 * innitializeMBSGenerator to seed. Seeding inserts the row (1, 0) only when the table is empty, so
 * repeated calls leave existing data alone.
 */
package com.sybase.sup.client.mbs;

import com.sybase.afx.DatabaseBase;
import com.sybase.afx.ulj.ResultUtil;
import com.sybase.collections.StringList;
import com.sybase.collections.StringProperties;
import com.sybase.persistence.ConnectionWrapper;
import com.sybase.persistence.ManagedQuery;
import com.sybase.persistence.ManagedStatement;
import com.sybase.persistence.ResultSetWrapper;
import com.sybase.persistence.StatementWrapper;

import java.util.Hashtable;
import java.util.Vector;

public class MessageUtil {

    /**
     * Composite primary key on (id, cid), so the same id may appear once per cid.
     */
    private static final String CREATE_SUBMMITID_GENERATOR_TABLE = "create table \"mbs_submitid_generator\"("
	    + "\"id\" integer, " + "\"cid\" integer, " + "primary key(\"id\", \"cid\"))";

    /**
     * One row per package name; status defaults to 'N' and the other state columns may be null.
     */
    private static final String CREATE_SUBSCRIPTION_TABLE = "create table \"mbs_subscription\"("
	    + "\"pkg\" varchar(300) not null, " + "\"status\" char(1) not null default 'N', "
	    + "\"old_status\" char(1), " + "\"pending\" char(1), "
	    + "\"operation\" varchar(10), " + "primary key(\"pkg\"))";

    public MessageUtil() {
    }

    public static void createMessageTables(ConnectionWrapper connWrap) {
	// create the subscriptions table and submitid_generator table
	StringList sqls = new StringList();
	sqls.add(CREATE_SUBSCRIPTION_TABLE);
	sqls.add(CREATE_SUBMMITID_GENERATOR_TABLE);
	// Tables must exist before the seeding query below runs against mbs_submitid_generator.
	DatabaseBase.executeBatchSQLs(connWrap, sqls);

	// initialize the submitid_generator table
	boolean hasRow = false;
	ManagedQuery mqSelect = null;
	ManagedStatement mqInsert = null;
	ResultSetWrapper rs = null;
	try {
	    // check if there is a row in submitid_generator
	    mqSelect = ManagedQuery.prepare(connWrap, "select * from mbs_submitid_generator");
	    StatementWrapper prepQuery = mqSelect.getStatement();
	    rs = prepQuery.executeQuery();
	    // Only the presence of a first row matters; any existing row, whatever its values,
	    // suppresses the insert.
	    if (ResultUtil.next(rs)) {
		hasRow = true;
	    }
	    // insert the row if there was no row found in submitid_generator
	    if (!hasRow) {
		// Seed row: id 1 with cid 0.
		String sql = "insert into mbs_submitid_generator values(1, 0)";
		mqInsert = ManagedStatement.prepare(connWrap, sql);
		mqInsert.execute();
	    }
	}
	finally {
	    if (rs != null) {
		rs.close();
	    }
	    if (mqSelect != null) {
		mqSelect.close();
	    }
	    if (mqInsert != null) {
		mqInsert.close();
	    }
	}
    }

    /**
     * Returns the DDL without running it, so the caller executes it and then seeds through
     * innitializeMBSGenerator.
     */
    public static StringList constructCreateStatements() {
	StringList statements = new StringList();
	statements.add(CREATE_SUBSCRIPTION_TABLE);
	statements.add(CREATE_SUBMMITID_GENERATOR_TABLE);
	return statements;
    }

    /**
     * Performs only the seeding step of createMessageTables and assumes mbs_submitid_generator
     * already exists.
     */
    public static void innitializeMBSGenerator(ConnectionWrapper connWrap) {
	// initialize the generator
	boolean hasRow = false;
	ManagedQuery mqSelect = null;
	ManagedStatement mqInsert = null;
	ResultSetWrapper rs = null;
	try {
	    // check if there is a row in submitid_generator
	    mqSelect = ManagedQuery.prepare(connWrap, "select * from mbs_submitid_generator");
	    StatementWrapper prepQuery = mqSelect.getStatement();
	    rs = prepQuery.executeQuery();
	    if (ResultUtil.next(rs)) {
		hasRow = true;
	    }
	    // insert the row if there was no row found in submitid_generator
	    if (!hasRow) {
		String sql = "insert into mbs_submitid_generator values(1, 0)";
		mqInsert = ManagedStatement.prepare(connWrap, sql);
		mqInsert.execute();
	    }
	}
	finally {
	    if (rs != null) {
		rs.close();
	    }
	    if (mqSelect != null) {
		mqSelect.close();
	    }
	    if (mqInsert != null) {
		mqInsert.close();
	    }
	}
    }

    /**
     * Each property becomes a one-element list, e.g. {"Accept"="json"} yields {"Accept"=["json"]};
     * a null argument yields an empty table, never null.
     */
    public static Hashtable<String, Vector<String>> TranslateHttpHeaders(StringProperties header) {
	Hashtable<String, Vector<String>> hash = null;
	if (header == null) {
	    hash = new Hashtable<String, Vector<String>>();
	} else {
	    hash = new Hashtable<String, Vector<String>>();
	    for (String key : header.keys()) {
		String value = header.item(key);
		Vector<String> values = new Vector<String>();
		values.add(value);
		hash.put(key, values);
	    }
	}
	return hash;
    }

    /**
     * Copies each key/value pair one to one; a null argument yields an empty table.
     */
    public static Hashtable<String, String> TranslateHttpCookies(StringProperties cookies) {
	Hashtable<String, String> hash = null;

	if (cookies == null) {
	    hash = new Hashtable<String, String>();
	} else {
	    hash = new Hashtable<String, String>();
	    for (String key : cookies.keys()) {
		String value = cookies.item(key);
		hash.put(key, value);
	    }
	}

	return hash;
    }
}
