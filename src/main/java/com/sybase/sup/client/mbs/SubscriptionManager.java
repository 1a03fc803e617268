/*
 * Keeps per-package subscription state in a local table keyed by package name: the current status,
 * the status before a pending operation, the operation name and a pending flag.
 * updateSubscriptionStatus records the requested status, saves the prior one and sets pending to
 * 'P'. commitSubscriptionStatus then keeps the new status, while rollBackSubscriptionStatus
 * restores the saved one, and both clear the operation and pending columns.
 * selectSubscriptionStatus reads the status and creates a blank row for unknown packages. Statuses
 * are int codes for callers and one-character codes in the table, converted by CharToStatus and
 * StatusToChar. Each method locks the connection, commits its own writes and wraps driver errors
 * in PersistenceException.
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
 * <p>The class <code>SubscriptionManager</code> manages the subscription info in local database
 *
 */
public class SubscriptionManager {
    /**
     * The table name and column constants appear only in the create statement; the other queries
     * spell the names directly, so renaming these constants does not change them.
     */
    private static String SUBSCRIPTION_TABLE_NAME  = "mbs_subscription";
    private static String PKG_COL  = "pkg";
    private static String OPERATION_COL = "operation";
    private static String STATUS_COL  = "status";
    private static String OLD_STATUS_COL = "old_status";
    private static String PENDING_COL  = "pending";

    /**
     * create subscription table SQL.
     */
    public static void createSubscriptionTable(ConnectionWrapper conn) {
        StringList _sqls = new StringList();
        // pkg is the primary key, so each package has at most one row. The varchar(1) columns hold
        // the codes produced by StatusToChar.
        _sqls.add("create table  \"" + SUBSCRIPTION_TABLE_NAME + "\" ( \"" + PKG_COL + "\" varchar(300) , \"" + OPERATION_COL + "\" varchar(10), \"" + STATUS_COL + "\" varchar(1), \"" + OLD_STATUS_COL + "\" varchar(1), \"" + PENDING_COL + "\" varchar(1) ,primary key(\"" + PKG_COL + "\"))");
        DatabaseBase.executeBatchSQLs(conn, _sqls);
    }
    
    /**
     * if the package is unsubscribed pending, 
     * 
     * @param sPkg
     * @return true if this package is unsubscribed pending,
     *         false if other situation.
     */
    public static boolean isUnsubscribedPending(ConnectionWrapper conn, String sPkg){
        String operation = null;
        try {
            synchronized(conn) {
                PreparedStatement selPs = null;
                ResultSet rs = null;
                try {
                    selPs = StatementUtil.prepareStatement(conn, "SELECT operation  FROM mbs_subscription WHERE pkg = ?");
                    StatementUtil.setString(conn, selPs, "pkg", 1, sPkg);
                    rs = selPs.executeQuery();
                    if (ResultUtil.next(conn.getConnectionProfile(), rs)) {
                        operation = ResultUtil.getString(conn.getConnectionProfile(), rs, "operation", 1);
                    }
                } finally {
                    if (rs != null) {
                        ResultUtil.close(conn.getConnectionProfile(), rs, 1);
                    }
                    if(selPs != null){
                        StatementUtil.close(conn.getConnectionProfile(), selPs);
                    }
                }
                
                // A missing row leaves operation null, which gives false. Commit and rollback
                // overwrite operation with "N", so "unsubscribe" stays stored only while an
                // operation is pending. The comparison is case-sensitive.
                return "unsubscribe".equals(operation);
            }
        } catch (ULjException ex) {
            throw new PersistenceException("SubscriptionManager.selectSubscriptionStatus failed",ex);
        }
    }

    
    /**
     * Get user's subscription status 
     * @param conn
     * @param sPkg
     * @return subscription status
     */
    public static int selectSubscriptionStatus(ConnectionWrapper conn, String sPkg){
        // A package with no row reports 0, including the call that creates that row.
        int cStatus = 0; // no subscription
        try {
            synchronized(conn) {
                PreparedStatement selPs = null;
                PreparedStatement updPs = null;
                ResultSet rs = null;
                try {
                    selPs = StatementUtil.prepareStatement(conn, "SELECT status, pending FROM mbs_subscription WHERE pkg = ?");
                    StatementUtil.setString(conn, selPs, "pkg", 1, sPkg);
                    rs = selPs.executeQuery();
                    if (ResultUtil.next(conn.getConnectionProfile(), rs)) {
                        char status = ResultUtil.getChar(conn.getConnectionProfile(), rs, "status", 1);
                        char pending = ResultUtil.getChar(conn.getConnectionProfile(), rs, "pending", 2);
                        cStatus = CharToStatus(status);
                        // a successful subscription that is still pending is reported as pending
                        if(cStatus == 2 && pending == 'P'){
                            cStatus = 1;
                        }
                    } else {                        
                        // create a new record for this pkg.
                        updPs = StatementUtil.prepareStatement(conn, "INSERT INTO mbs_subscription (pkg, operation, status, old_status, pending) values (?, '', 'N', 'N', 'N')");
                        StatementUtil.setString(conn, updPs, "pkg", 1, sPkg);
                        updPs.execute();
                        // Only this insert path commits; a plain read writes nothing.
                        ConnectionUtil.autoCommit(conn);
                    }
                } finally {
                    if (rs != null) {
                        ResultUtil.close(conn.getConnectionProfile(), rs, 1);
                    }
                    if(selPs != null){
                        StatementUtil.close(conn.getConnectionProfile(), selPs);
                    }
                    if(updPs != null){
                        StatementUtil.close(conn.getConnectionProfile(), updPs);
                    }
                }
                
                return cStatus;
            }
        } catch (ULjException ex) {
            ConnectionUtil.autoRollback(conn);
            throw new PersistenceException("SubscriptionManager.selectSubscriptionStatus failed",ex);
        }
    }
    
    /**
     * updateSubscriptionStatus ,before commit operation want to update the status of following value
     * 
     * @param conn
     * @param sPkg
     * @param cStatus
     */
    public static void updateSubscriptionStatus(ConnectionWrapper conn, String sPkg, int cStatus, String sOperation) {
        // Only 0, 2, 3 and 10 are accepted here. Any other value is rejected before the connection
        // is locked.
        if (cStatus != 2
                && cStatus != 0 
                && cStatus != 10   
                && cStatus != 3) {
            throw new IllegalArgumentException("SubscriptionManager.updateSubscriptionStatus status is invalid.");
        }
        
        try {
            int cOldStatus = 0;

            synchronized(conn) {
                PreparedStatement selPs = null;
                PreparedStatement updPs = null;
                ResultSet rs = null;
                try {
                    selPs = StatementUtil.prepareStatement(conn, "SELECT status, old_status, pending FROM mbs_subscription WHERE pkg = ?");
                    StatementUtil.setString(conn, selPs, "pkg", 1, sPkg);
                    rs = selPs.executeQuery();
                    
                    String sUpdSql;
                    if (ResultUtil.next(conn.getConnectionProfile(), rs)) {
                        // keep the original status if an operation is already pending
                        if(rs.getString(3).toCharArray()[0] == 'P'){
                            cOldStatus = CharToStatus(ResultUtil.getChar(conn.getConnectionProfile(), rs, "old_status", 2));
                        }else{
                            cOldStatus = CharToStatus(ResultUtil.getChar(conn.getConnectionProfile(), rs, "status", 1));
                        }
                        
                        // Both the UPDATE and the INSERT bind their parameters in the same order
                        // (status, old_status, operation, pkg), so the binding code below serves
                        // either statement. On the insert path cOldStatus stays 0 and is stored as
                        // 'N'.
                        sUpdSql = "UPDATE mbs_subscription set status = ?, old_status = ?, operation = ?, pending = 'P' WHERE pkg = ?";
                    } else {
                        sUpdSql = "INSERT INTO mbs_subscription (status, old_status, operation, pending, pkg) values (?, ?, ?, 'P', ?)";
                    }
                    
                    updPs = StatementUtil.prepareStatement(conn, sUpdSql);
                    StatementUtil.setChar(conn, updPs, "status", 1, StatusToChar(cStatus));
                    StatementUtil.setChar(conn, updPs, "old_status", 2, StatusToChar(cOldStatus));
                    StatementUtil.setString(conn, updPs, "operation", 3, sOperation);
                    StatementUtil.setString(conn, updPs, "pkg", 4, sPkg);
                    updPs.execute();
                    
                    ConnectionUtil.autoCommit(conn);
                } finally {
                    if (rs != null) {
                        ResultUtil.close(conn.getConnectionProfile(), rs, 1);
                    }
                    if(selPs != null){
                        StatementUtil.close(conn.getConnectionProfile(), selPs);
                    }
                    if(updPs != null){
                        StatementUtil.close(conn.getConnectionProfile(), updPs);
                    }
                }
            }
        } catch (ULjException ex) {
            ConnectionUtil.autoRollback(conn);
            throw new PersistenceException("SubscriptionManager.updateSubscriptionStatus failed.",ex);
        }
    }
    
    /**
     * after the operation of subscribe/unsubscribe successfully executed, 
     *     update pending field to 'N' for the purpose of this commit.
     * @param conn
     * @param sPkg
     * @param sOperation
     * @return boolean
     */
    public static boolean commitSubscriptionStatus(ConnectionWrapper conn, String sPkg, String sOperation) {
        try {
            boolean bCommit = false;
            synchronized(conn) {
                PreparedStatement selPs = null;
                PreparedStatement updPs = null;
                ResultSet rs = null;
                try {
                    // The row must match the same operation and still be pending, so a commit for
                    // a different operation returns false and changes nothing.
                    selPs = StatementUtil.prepareStatement(conn, "SELECT * FROM mbs_subscription WHERE pkg = ? AND operation = ? AND pending = 'P'");
                    StatementUtil.setString(conn, selPs, "pkg", 1, sPkg);
                    StatementUtil.setString(conn, selPs, "operation", 2, sOperation);
                    rs = selPs.executeQuery();
                    if (ResultUtil.next(conn.getConnectionProfile(), rs)) {
                        bCommit = true;
                        
                        // The status written by updateSubscriptionStatus is kept; old_status and
                        // pending are reset to 'N', and operation is set to the literal "N".
                        updPs = StatementUtil.prepareStatement(conn, "UPDATE mbs_subscription set old_status = 'N', operation = 'N', pending = 'N' WHERE pkg = ?");
                        StatementUtil.setString(conn, updPs, "pkg", 1, sPkg);
                        updPs.execute();
                        
                        ConnectionUtil.autoCommit(conn);
                    }
                } finally {
                    if (rs != null) {
                        ResultUtil.close(conn.getConnectionProfile(), rs, 1);
                    }
                    if(selPs != null){
                        StatementUtil.close(conn.getConnectionProfile(), selPs);
                    }
                    if(updPs != null){
                        StatementUtil.close(conn.getConnectionProfile(), updPs);
                    }
                }
                // True only when a matching pending row was found and updated.
                return bCommit;
            }
        } catch (ULjException ex) {
            ConnectionUtil.autoRollback(conn);
            throw new PersistenceException("SubscriptionManager.commitSubscriptionStatus failed.",ex);
        }
    }
    
    /**
     * when the subscribe/unsubscribe operation is failed, 
     *    restore the status of old_status to current status, and set pending to 'N'.
     * @param conn
     * @param sPkg
     * @param sOperation
     * @return boolean
     */
    public static boolean rollBackSubscriptionStatus(ConnectionWrapper conn, String sPkg, String sOperation) {
        try {
            boolean bRollback = false;
            synchronized(conn) {
                PreparedStatement selPs = null;
                PreparedStatement updPs = null;
                ResultSet rs = null;
                try {
                    selPs = StatementUtil.prepareStatement(conn, "SELECT old_status FROM mbs_subscription WHERE pkg = ? AND operation = ? AND pending = 'P'");
                    StatementUtil.setString(conn, selPs, "pkg", 1, sPkg);
                    StatementUtil.setString(conn, selPs, "operation", 2, sOperation);
                    rs = selPs.executeQuery();
                    if (ResultUtil.next(conn.getConnectionProfile(), rs)) {
                        bRollback = true;
                        // The status saved by updateSubscriptionStatus is the one restored here.
                        int cOldStatus = CharToStatus(ResultUtil.getChar(conn.getConnectionProfile(), rs, "old_status", 1));
                        // a failed subscribe over a successful one is marked as subscribe failure
                        if (cOldStatus == 2 &&
                                "subscribe".equalsIgnoreCase(sOperation)){
                            cOldStatus = 3;
                        }
                        
                        // Resets old_status, operation and pending the same way
                        // commitSubscriptionStatus does, so isUnsubscribedPending becomes false
                        // afterward.
                        updPs = StatementUtil.prepareStatement(conn, "UPDATE mbs_subscription set status = ?, old_status = 'N', operation = 'N', pending = 'N' WHERE pkg = ?");
                        StatementUtil.setChar(conn, updPs, "status", 1, StatusToChar(cOldStatus));
                        StatementUtil.setString(conn, updPs, "pkg", 2, sPkg);
                        updPs.execute();
                        
                        ConnectionUtil.autoCommit(conn);
                    }
                } finally {
                    if (rs != null) {
                        ResultUtil.close(conn.getConnectionProfile(), rs, 1);
                    }
                    if(selPs != null){
                        StatementUtil.close(conn.getConnectionProfile(), selPs);
                    }
                    if(updPs != null){
                        StatementUtil.close(conn.getConnectionProfile(), updPs);
                    }
                }
                return bRollback;
            }
        } catch (ULjException ex) {
            ConnectionUtil.autoRollback(conn);
            throw new PersistenceException("SubscriptionManager.rollBackSubscriptionStatus failed.",ex);
        }
    }
    
    /*
     * convert char to int subscription status
     */
    private static int CharToStatus(char ch) {
        int result;
        switch (ch) {
            case 'B':
                result = 4;
                break;
            case 'F':
                result = 3;
                break;
            case 'N':
                result = 0;
                break;
            case 'P':
                result = 10;
                break;
            case 'S':
                result = 2;
                break;
            default:
                throw new IllegalArgumentException("no such status: '" + ch + "'");
        }
        return result;
    }
    
    /*
     * convert int subscription status to char
     */
    private static char StatusToChar(int status) {        
        char result;
        switch (status) {
            case 0:
                result = 'N';
                break;
            case 2: 
                result = 'S';
                break;
            case 3: 
                result = 'F';
                break;
            case 4: 
                result = 'B';
                break;
            case 10:
                result = 'P';
                break;
            default:
                throw new IllegalArgumentException("no this status: '" + status + "'");
        }
        return result;
    }
}
