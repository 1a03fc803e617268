/*
 * Groups the delegate, table name and batch size that KeyGenerator's protected constructor takes.
 */
package com.sybase.sup.client.persistence;

public class KeyGeneratorParams 
{
	public long BATCH_SIZE;
	public DatabaseDelegate DB_DELEGATE;
	public String TABLE_NAME;
}
