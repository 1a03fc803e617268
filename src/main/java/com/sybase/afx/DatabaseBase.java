package com.sybase.afx;

import android.util.Log;

import com.welredex.ultralitejni12.PreparedStatement;
import com.welredex.ultralitejni12.ULjException;
import com.sybase.afx.ulj.ConfigurationCreater;
import com.sybase.afx.ulj.ConnectionUtil;
import com.sybase.afx.ulj.DataSourceInfo;
import com.sybase.afx.ulj.StatementUtil;
import com.sybase.collections.StringList;
import com.sybase.persistence.ConnectionProfile;
import com.sybase.persistence.ConnectionWrapper;
import com.sybase.persistence.LoginRequiredException;
import com.sybase.persistence.MobileBusinessObject;
import com.sybase.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import com.welredex.ultralitejni12.SQLCode;

/**
 * Static helpers for connection URLs, publication-to-MBO lookups, database existence and deletion,
 * and running DDL batches.
 */
public class DatabaseBase
{
  /**
   * Returns the value of the first "name=value" entry in the URL, ended by ';' or the end of the URL.
   */
  public static String extractValue(String name, String url)
  {
    String rc = null;
    // Matches the first "name=" anywhere in the URL by plain substring search. Example: name
    // "port", url "a=1;port=2;b=3" gives "2". A null argument or an absent key gives null.
    if ((name != null) && (url != null) && (url.indexOf(name + "=") != -1))
    {
      int pos = url.indexOf(name + "=") + (name + "=").length();
      int end = url.indexOf(';', pos);
      if (end == -1) {
        rc = url.substring(pos);
      } else {
        rc = url.substring(pos, end);
      }
    }
    return rc;
  }
  
  /**
   * Parse the URL and return a list of values associated with the specified key.
   * 
   * @param name - key to search on
   * @param url - URL string to parse.
   * @return List of values
   */
  public static List<String> extractListValue(String name, String url)
  {
    // Starts empty, so a null argument or an absent key yields an empty list, never null.
    List<String> values = new ArrayList<String>();
    
    //find the appropriate key
    if ((name != null) && (url != null) && (url.indexOf(name + "=") != -1))
    {
      // Example: name "k", url "k=a;x=1;k=b" gives ["a", "b"], in the order they appear.
      int start = url.indexOf(name + "=") + (name + "=").length();
      //find values separated by ;
      while (start != -1)
      {
        int end, nextStart;
        end = url.indexOf(';', start);
        if (end == -1)
        {
          values.add(url.substring(start));
          break;
        }
        else
        {
          values.add(url.substring(start, end));          
        }
        // The next search starts past the ';' that ended this value, so the same entry is never
        // read twice.
        nextStart = url.indexOf(name + "=", end + 1);
        if (nextStart == -1)
        {
          break;
        }
        //starting position of new record (position matches key name)
        start = nextStart + (name + "=").length();
      }
    }
    
    return values;
  }
  
  // Submits all pending operations of the given Mobile Business Objects
  public static void submitPendingOperationsList(final List mboList)
  {
    // Every element must be a MobileBusinessObject. They are submitted in list order.
    int sz = mboList.size();
    for (int i = 0; i < sz; i++)
    {
      final MobileBusinessObject mbo = (MobileBusinessObject) mboList.get(i);
      mbo.submitPending();
    }
  }
  
  // Returns all the MBO names for the given comma-separated publications
  public static String[] getMBONames(final String publications, final Hashtable pubsMap)
  {
    String[] retAr = new String[0];
    // split the sync parms to get an array of publication names
    String[] pubs = split(publications, ",");
    // for each publication in the array get a vector of mbo names
    for (int i = 0; i < pubs.length; i++)
    {
      String pub = pubs[i];
      // Precondition: every listed publication is a key of pubsMap whose value is a Vector of
      // String. A name found in several publications appears once per publication.
      Vector v = (Vector) pubsMap.get(pub);
      // add each name in the vector to the array to return
      Enumeration e = v.elements();
      while (e.hasMoreElements())
      {
        retAr = addToArray(retAr, (String) e.nextElement());
      }
    }
    return retAr;
  }
  
  private static String[] split(final String inString, final String delimeter)
  {
    final String methodName = "split";
    String[] retAr = new String[0];
    try
    {
      Vector vec = new Vector();
      int indexA = 0;
      // Empty pieces between or before delimiters are dropped, but the last piece is always added.
      // Example: "a,,b," gives ["a", "b", ""].
      int indexB = inString.indexOf(delimeter);
      while (indexB != -1)
      {
        if (indexB > indexA)
        {
          vec.addElement(new String(inString.substring(indexA, indexB)));
        }
        indexA = indexB + delimeter.length();
        indexB = inString.indexOf(delimeter, indexA);
      }
      vec.addElement(new String(inString.substring(indexA, inString.length())));
      retAr = new String[vec.size()];
      for (int i = 0; i < vec.size(); i++)
      {
        retAr[i] = vec.elementAt(i).toString();
      }
    }
    catch (Exception e)
    {
      // Any exception, such as a null input, is logged at debug level and an empty array is
      // returned.
      Log.d(DatabaseBase.class.getName(), methodName, e);
    }
    return retAr;
  }
  
  private static String[] addToArray(final String[] strings, final String string)
  {
    // Returns a new array one element longer and leaves the input array unchanged.
    int n = strings.length;
    final String[] string2 = new String[n + 1];
    System.arraycopy(strings, 0, string2, 0, n);
    string2[n] = string;
    return string2;
  }
  
  /**
   * Returns whether the database exist or not.
   * 
   * @param dsi the dsi
   * 
   * @return result whether the database exist or not.
   */
  public static boolean databaseExists(final DataSourceInfo dsi)
  {
    try
    {
      // Existence is inferred by opening a connection. Only error codes -954 and -974 count as
      // absent; any other ULjException is treated as existing.
      ConnectionUtil.getConnection(dsi);
    }
    catch (ULjException e)
    {
      // error when a file doesn't exists
      if (e.getErrorCode() == SQLCode.SQLE_ULTRALITE_DATABASE_NOT_FOUND)
      {
        return false;
      }
      else
      {
        if (e.getErrorCode() == SQLCode.SQLE_DEVICE_IO_FAILED)
        {
          return false;
        }
      }
      // some other error
    }
    // seems that it exists
    return true;
  }
  
  /**
   * Deletes the database file
   * 
   * @param dsi the dsi
   */
  public static void deleteDatabase(final DataSourceInfo dsi)
  {
    // Must close connection first
    ConnectionUtil.closeAll(dsi);
    // Order matters: the cached connection is cleared after closing and before the drop.
    ConnectionUtil.clearConnection(dsi);
    ConnectionUtil.dropDatabase(dsi);
    // delete everything
    ConfigurationCreater.deleteAllDatabases();
  }
  
  /**
   * Get the synchronization username from the connection profile
   * 
   * @param cp connection profile
   */
  public static String getSyncUsername(final ConnectionProfile cp)
  {
    String _syncUsername = cp.getUserName();
    // A null user name means no login has happened, so the caller gets LoginRequiredException. An
    // empty name is returned as is.
    if (_syncUsername == null)
    {
      throw new LoginRequiredException();
    }
    return _syncUsername;
    
  }
  /**
   * Executes a batch of DDL SQL statements, committing after each one.
   * @param _conn
   * @param sqls - A set of DDL "create" statement.
   */
  public static void executeBatchSQLs(final ConnectionWrapper _conn, final StringList sqls)
  {
    // Holding the wrapper's lock keeps other code synchronized on the same wrapper from
    // interleaving with the batch.
    synchronized(_conn)
    {
      try {
        PreparedStatement ps = null;
        Iterator it = sqls.iterator();
        while (it.hasNext()) {
          final String sql = (String)it.next();
          try {
            ps = StatementUtil.prepareStatement(_conn, sql);
            // execute the DDL
            ps.execute();
            // after the prepared statement has executed, commit to 
            // the database
            // each successive DDL should start a new transaction
            ConnectionUtil.autoCommit(_conn);                  
          }
          finally {
            // Runs on every iteration, even when prepare or execute throws.
            StatementUtil.close(_conn.getConnectionProfile(), ps);              
          }
        }  
      } catch (ULjException ex) {
        // Statements executed before the failing one stay committed, because each one was
        // committed on its own.
        throw new PersistenceException(ex.getMessage(), ex);
      }
    }
  }
}
