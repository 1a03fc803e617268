/*
 * Hands out sequential submit ids from a one-row local table and keeps a separate cid value in the
 * same row. createSubmitidTable must run first: it creates the table and seeds row pk=1 with id=1
 * and cid=0, which generateId and loadCid need to find. generateId returns the stored id and then
 * advances it, wrapping back to 1 after MAX_SUBMIT_ID. Each method locks the passed connection
 * wrapper, so callers sharing that object cannot interleave a read and its update. Driver errors
 * are rethrown as PersistenceException, and the two writing methods attempt a rollback first.
 */
package com.sybase.sup.client.mbs;

import com.welredex.ultralitejni12.PreparedStatement;
import com.welredex.ultralitejni12.ResultSet;
import com.welredex.ultralitejni12.ULjException;
import com.sybase.afx.DatabaseBase;
import com.sybase.afx.ulj.ConnectionUtil;
import com.sybase.afx.ulj.ResultUtil;
import com.sybase.afx.ulj.StatementUtil;
import com.sybase.collections.StringList;
import com.sybase.persistence.ConnectionWrapper;
import com.sybase.persistence.PersistenceException;

/**
 * SubmitIdGenerator is the generator of submit_id. The id wraps back to 1
 * once it reaches MAX_SUBMIT_ID.
 * 
 */
public class SubmitIdGenerator {
    /**
     * This field is public static and not final, so the wrap point can be changed at runtime; the
     * default keeps ids within the integer column.
     */
    public static long MAX_SUBMIT_ID = Integer.MAX_VALUE; //make sure the submit_id does not exceed 2147483647
    
    /** 
     * the submitid_generator table in application local database. 
     * Table structure is create table  "mbs_submitid_generator" 
     *      ("pk" integer , "id" integer, "cid" integer ) and there is only one row in it.
     */  
    private static String SUBMITID_TABLE_NAME  = "mbs_submitid_generator";
    /**
     * ID_COL and CID_COL are used only in the create statement; every other query spells "id" and
     * "cid" directly, so renaming these constants changes only the table definition.
     */
    private static String ID_COL  = "id";
    private static String CID_COL  = "cid";
    
    /**
     * create submitid table SQL and insert one default row to it.
     */
    public static void createSubmitidTable(ConnectionWrapper conn) {
        StringList _sqls = new StringList();
        _sqls.add("create table  \"" + SUBMITID_TABLE_NAME + "\" ( \"pk\" integer , \"" + ID_COL + "\" integer, \"" + CID_COL + "\" integer ,primary key(\"pk\"))");
        // The single seeded row makes the first generated id 1 and gives loadCid a starting value
        // of 0.
        _sqls.add("INSERT INTO mbs_submitid_generator (pk, id, cid) values(1, 1, 0)");
        DatabaseBase.executeBatchSQLs(conn, _sqls);
    }
    
    /**
     * generate the submit_id
     * @param conn
     */
    public static long generateId(ConnectionWrapper conn){
        try {
            // The lock makes the select and the update one step for threads using the same wrapper
            // object; two threads holding different wrappers would not block each other.
            synchronized(conn) {
                PreparedStatement ps = null;
                long id = 0;
                try {
                    ps = StatementUtil.prepareStatement(conn, "SELECT id FROM mbs_submitid_generator");
                    
                    ResultSet rs = ps.executeQuery();
                    
                    if (!ResultUtil.next(conn.getConnectionProfile(), rs)) {
                        throw new PersistenceException("No data in mbs_submitid_generator");
                    }
                    
                    id = ResultUtil.getLong(conn.getConnectionProfile(), rs, "id", 1);
                    
                    String updSql = "UPDATE mbs_submitid_generator set id = id + 1";
                    
                    // The select statement is closed before ps is reused, so the finally block
                    // only has to close the update statement.
                    StatementUtil.close(conn.getConnectionProfile(), ps);
                    
                    // The returned value is read before the update, so ids run 1, 2, ...,
                    // 2147483647 and then 1 again. Example: a stored id of 2147483647 is returned
                    // and the row is reset to 1 instead of being incremented.
                    if (id >= MAX_SUBMIT_ID) {
                        updSql = "UPDATE mbs_submitid_generator set id = 1";
                    }
                    
                    ps = StatementUtil.prepareStatement(conn, updSql);
                    ps.execute();
                    
                    // The commit comes only after the update succeeds; if a ULjException is thrown
                    // first, the catch rolls back and no id is returned.
                    ConnectionUtil.autoCommit(conn);
                } finally {
                    if (ps != null) {
                        StatementUtil.close(conn.getConnectionProfile(), ps);
                    }
                }
                return id;
            }
        } catch (ULjException ex) {
            ConnectionUtil.autoRollback(conn);
            throw new PersistenceException(ex.toString(), ex);
        }
    }
    
    /**
     * updateCid
     * @param conn
     * @param cid
     */
    public static void updateCid(ConnectionWrapper conn, int cid) {
        try {
            synchronized(conn) {
                PreparedStatement ps = null;
                try {
                    // The statement has no WHERE clause and so updates every row, which is the
                    // single seeded row.
                    ps = StatementUtil.prepareStatement(conn, "UPDATE mbs_submitid_generator set cid = ?");
                    StatementUtil.setInt(conn, ps, "cid", 1, cid);
                    
                    ps.execute();
                    
                    ConnectionUtil.autoCommit(conn);
                } finally {
                    if (ps != null) {
                        StatementUtil.close(conn.getConnectionProfile(), ps);
                    }
                }
            }
        } catch (ULjException ex) {
            ConnectionUtil.autoRollback(conn);
            throw new PersistenceException(ex.toString(), ex);
        }
    }
    
    /**
     * loadCid    
     * @param conn
     */
    public static int loadCid(ConnectionWrapper conn) {
        int cid;
        try {
            synchronized(conn) {
                PreparedStatement ps = null;
                try {
                    ps = StatementUtil.prepareStatement(conn, "SELECT cid FROM mbs_submitid_generator");
                    
                    ResultSet rs = ps.executeQuery();
                    
                    if (!ResultUtil.next(conn.getConnectionProfile(), rs)) {
                        throw new PersistenceException("No data in mbs_submitid_generator");
                    }
                    
                    // Returns 0 until updateCid has stored another value.
                    cid = ResultUtil.getInt(conn.getConnectionProfile(), rs, "cid", 1);
                    
                } finally {
                    if (ps != null) {
                        StatementUtil.close(conn.getConnectionProfile(), ps);
                    }
                }
                return cid;
            }
        } catch (ULjException ex) {
            throw new PersistenceException(ex.toString(), ex);
        }
    }

}
