package com.sybase.persistence;

import java.util.Date;

/**
 * Contains the information about the outcome of an operation 
 * in an MBO. 
 */
public class OperationLog
{
  private LogRecord log;

  /**
   * Package-private: only code in this package wraps a LogRecord in an OperationLog.
   */
  OperationLog(LogRecord log)
  {
    this.log = log;
  }
  
  /**
   * Returns the status of the operation. The valid values of the
   * status are SUCCESS or FAIL.
   *
   * @return the operation status as string 
   */
  public String getStatus()
  {
    // Only code 200 reports SUCCESS; every other code, including 0, reports FAIL.
    return (log.getCode() == 200) ? "SUCCESS" : "FAIL";
  }
  
  /**
   * Returns the message describing the result of the operation execution. 
   *
   * @return the message describing the execution of operation  
   */
  public String getMessage()
  {
    return log.getMessage();
  }
  
  /**
   * Returns the name of the logged operation. 
   *
   * @return the name of the operation  
   */
  public String getOperationName()
  {
    return log.getOperation();
  }
  
  /**
   * Returns the date and time on the client when log was created.   
   *
   * @return Date instance representing the moment in time when log was created
   */
  public Date getCreatedDate()
  {
    return log.getTimestamp();
  }
  
  /**
   * Delete the log record
   */
  public void delete()
  {
    // Deletes the wrapped record; this wrapper still holds its reference afterwards.
    log.delete();
  }
}
