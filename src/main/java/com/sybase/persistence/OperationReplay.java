package com.sybase.persistence;

/**
 * The replay information for an executed operation that was either 
 * completed or returned an error. In case of failure, it is important to have the saved information 
 * of the logged execution when it was terminated with a failure code. These request details can be 
 * saved using the  OperationReply  object. The object can be persisted in database, shown 
 * at the user interface or forwarded to the  Error Handler  interface. A usual approach would be 
 * to provide a user interface where a user could use  OperationReplay  object to retry the operation.
 * 
 */
public interface OperationReplay
{
  /**
   * Instructs the  OperationReply  object to store the information 
   * on the execution error, such as the system exception and log, so why the operation failed.
   */
  void saveErrorInfo();
  
  /**
   * Get the Component( the com.sybase.stf.rest.Component object) .
   * 
   * @return the Component( the com.sybase.stf.rest.Component object) 
   */
  String getComponent();
  
  /**
   * Set the Component( the com.sybase.stf.rest.Component object) .
   * 
   * @param value - the Component( the com.sybase.stf.rest.Component object) 
   */
  void setComponent(String value);
  
  /**
   * Get the entitiy name plus the entity object key, constructed as following:  "ENTITY:xxx 
   * KEY:yyy" , where xxx  is the 'entity name' and yyy  is the entitiy object key, 
   * separated by a whitespace, for example: ENTITY:SalesOrder  KEY:EP-PNT OO-2000 .
   * 
   * @return the entitiy name plus the entity object key, constructed as following:  "ENTITY:xxx 
   * KEY:yyy" , where xxx  is the 'entity name' and yyy  is the entitiy object key, 
   * separated by a whitespace, for example: ENTITY:SalesOrder  KEY:EP-PNT OO-2000 
   */
  String getEntityKey();
  
  /**
   * Set the entitiy name plus the entity object key, constructed as following:  "ENTITY:xxx 
   * KEY:yyy" , where xxx  is the 'entity name' and yyy  is the entitiy object key, 
   * separated by a whitespace, for example: ENTITY:SalesOrder  KEY:EP-PNT OO-2000 .
   * 
   * @param value - the entitiy name plus the entity object key, constructed as following:  
   * "ENTITY:xxx KEY:yyy" , where xxx  is the 'entity name' and yyy  
   * is the entitiy object key, separated by a whitespace, for example: ENTITY:SalesOrder  
   * KEY:EP-PNT OO-2000 
   */
  void setEntityKey(String value);
  
  /**
   * Get the operation name field (the com.sybase.stf.rest.Operation object) .
   * 
   * @return the operation name field (the com.sybase.stf.rest.Operation object) 
   */
  String getOperation();
  
  /**
   * Set the operation name field (the com.sybase.stf.rest.Operation object) .
   * 
   * @param value - the operation name field (the com.sybase.stf.rest.Operation object) 
   */
  void setOperation(String value);
  
  /**
   * Get the replay log of an execution. If you intend to store the log in a database, 
   * use database's 'blob' field type for better performance. This is how you can get 
   * the replay log:   ...  ObjectOperationReply  myReplay, log; 
   * SystemException  ex;  try{ obj.myOperation();  }  catch(ObjectOperationException  
   * oex) {   ex =  (SystemException)oex.getInnerMostException();   //indicates 
   * the outcome of the operation's  execution   //retrieve the replay ...   myReplay 
   * =  obj.getReplay();  }  catch(SystemException sex) {   //in case an exception 
   * occurred before the operation's execution      myReplay =  ex.getReplay();  }   log 
   * =  myReplay.getReplayLog();   ...  save  'log' as  'blob' type field in 
   * your database ...    . 
   * 
   * @return the replay log of an execution
   */
  String getReplayLog();
  
  /**
   * Set the replay log of an execution. If you intend to store the log in a database, 
   * use database's 'blob' field type for better performance. 
   * 
   * This is how you can get the replay log:
   * <code>
   *  ...
   *  ObjectOperationReply  myReplay, oplog;
   *  SystemException  ex;
   *  try{
   *     obj.myOperation();
   *  }
   *  catch(ObjectOperationException  oex) {
   *       ex =  (SystemException)oex.getInnerMostException();
   *       //indicates the outcome of the operation's  execution 
   *       //retrieve the replay ...
   *       myReplay = (ObjectOperationReply) obj.getReplay();
   *  }
   *  catch(SystemException sex) {
   *       //in case an exception occurred before the operation's 
   *       //execution      
   *       myReplay = (ObjectOperationReply)ex.getReplay();
   *  } 
   *  log = myReplay.getReplayLog(); 
   *  ...  save  'log' as  'blob' type
   *  field in your database ...    .
   * </code>
   * @param value - the replay log of an execution
   */
  void setReplayLog(String value);
  
  /**
   * Get the exception as string.  
   * 
   * @return the exception as string
   */
  String getException();
  
  /**
   * Set the exception as string.  
   * 
   * @param value - the exception as string
   */
  void setException(String value);
  
  /**
   * Indicates whether this execution has finished.  
   * 
   * @return true( this execution has finished)  otherwise false .
   */
  boolean getCompleted();
  
  /**
   * Set whether this execution has finished.  
   * 
   * @param value - determines whether this execution has finished.  
   */
  void setCompleted(boolean value);
  
  /**
   * Get the parameters passed as JSON string.  
   * 
   * @return the parameters passed as JSON string
   */
  String getParameters();
  
  /**
   * Set the parameters passed as JSON string.  
   * 
   * @param value - the parameters passed as JSON string.  
   */
  void setParameters(String value);
  
  /**
   * Get the attributes in the persistent buffer (written to an operation before its execution).  
   * 
   * @return the attributes in the persistent buffer; returns null if this replay 
   * was not prepared as exclusive request, which accesses entity attributes
   */
  String getAttributes();
  
  /**
   * Set the attributes in the persistent buffer (written to an operation before its execution).  
   * 
   * @param value - the attributes in the persistent buffer; use this property if you  
   * want this replay to be prepared as exclusive request, which accesses entity 
   * attributes;
   * Note: deserializing the attributes does not recreate the  Entity instance; 
   * only its attributes. When you deserialize the attributes on a new Entity instance,
   *  you can safely execute an operation on it, knowing that the previ-
   * ous attributes are included (besides the operation itself, any exception 
   * is caught and put in the replay for later execution)
   */
  void setAttributes(String value);

  /**
   * Persists the replay for later execution.  
   */
  void save();

  /**
   * Deletes the replay.  
   */
  void delete();

  /**
   * Set replay id.
   * 
   * @param remoteId
   */
  void setRemoteId(String remoteId);

  /**
   * Get replay id.
   * 
   * @return replay id
   */
  String getRemoteId();
}
