package com.sybase.persistence;

/**
 * Exception thrown when a {@link ResultSetWrapper} has not been closed.
 *
 */
public class ResultSetNotClosedException
  extends PersistenceException
{
	/**
	 * Fixed serialization id; keep it unchanged across edits.
	 */
	private static final long serialVersionUID = 4590647647531790260L;

public ResultSetNotClosedException()
  {
  }
  
}
