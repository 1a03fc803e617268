package com.sybase.persistence;

/**
 * An instance of this class represents an object that encapsulates 
 * the current status information about the synchronization already in
 * progress.
 */
public class ObjectSyncStatusData 
{
  private Connection connection;
  private int syncStatusState;
  private String currentMBO;
  private String[] objectNames;
  private long receivedByteCount;
  private int receivedRowCount;
  private long sentByteCount;
  private int sentRowCount;
  /**
   * total applications to be synchronized.
   */
  private int mobileApplicationCount;
  /**
   * application counter.
   */
  private int mobileApplicationIndex;
  
  
  /**
   * Every value is fixed when the status object is built; this class has no setters, so it is a
   * snapshot of one moment in the synchronization.
   */
  public ObjectSyncStatusData( int syncState, Connection connection, String packageName, String[] objectNames,long byteCountReceived, 
                               int rowCountReceived, long byteCountSent, int rowCountSent )
  {
    
    this.syncStatusState = syncState;
    this.connection = connection;
    // packageName is kept as currentMBO, so getApplicationName and getCurrentMBO return the same
    // value.
    this.currentMBO = packageName;
    // The caller's array is kept by reference, not copied, so later changes to it show through
    // getObjectNames.
    this.objectNames = objectNames;
    this.receivedByteCount = byteCountReceived;
    this.receivedRowCount = rowCountReceived;
    this.sentByteCount = byteCountSent;
    this.sentRowCount = rowCountSent;
  }
  
  /**
   * Returns the package name of the MBO (application) that is processing synchronization. 
   * This property might be set with null value for events that are not related with 
   * the synchronization itself. 
   * 
   * @return name of the package
   */
  public String getApplicationName()
  {
    return this.currentMBO;
  }
  
  /**
   * Returns the name of the MBO that is currently processing synchronization. 
   * This property might be set with null value for events that are not related with 
   * the synchronization itself. 
   *    - In that case, {@link ObjectSyncStatusData#syncStatusState} property stores 
   *      the values like "ApplicationSynchronizing" or "ApplicationSynchronized"
   * @return mbo
   */
  public String getCurrentMBO()
  {
    return this.currentMBO;
  }
  
  public int getMobileApplicationCount()
  {
    return this.mobileApplicationCount;
  }
  
  public int getMobileApplicationIndex()
  {
    return this.mobileApplicationIndex;
  }
  
  /**
   * Returns the connection.
   * 
   * @return the connection used to synchronize
   */
  public Connection getConnection()
  {
    return this.connection;
  }

  public int getSyncStatusState()
  {
    return this.syncStatusState;
  }
  
  /**
   * Returns the names of the objects being synchronized for the current application.
   * 
   * @return array of object names
   */
  public String[] getObjectNames()
  {
    // Returns the stored array itself; changing its elements changes what every later caller sees.
    return this.objectNames;
  }
  
  /**
   * Returns the byte count received so far from the server for the object being synchronized.
   * <p>
   * <b>Note</b>
   * <br>
   * In connected mode, the accumulated value is the actual number of bytes received. In offline mode, 
   * the accumulated byte count shows the size of the temporary buffer on disk where the incoming data is 
   * stored. This does not necessarily correlate with the actual number of bytes received from the server.  
   * This is because of the optimization performed by the engine before storing to disk. The size of this 
   * buffer is increased as needed but does not get reduced until the synchronization process completes.
   * </p>
   * 
   * @return number of bytes received so far
   */
  public long getReceivedByteCount()
  {
    return this.receivedByteCount;
  }
  
  /**
   * Returns the row count received so far from the server for the object being synchronized.
   * 
   * @return number of rows received so far
   */
  public int getReceivedRowCount()
  {
    return this.receivedRowCount;
  }
  
  /**
   * Returns the byte count sent so far to the server for the object being synchronized.
   * 
   * @return number of bytes send so far
   */
  public long getSentByteCount()
  {
    return this.sentByteCount;
  }
  
  /**
   * Returns the row count sent so far to the server for the object being synchronized.
   * 
   * @return number of rows sent so far
   */
  public int getSentRowCount()
  {
    return this.sentRowCount;
  }
}
