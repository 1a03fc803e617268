/*
 * Accepts deploy-file data in chunks via addData, then finish ends it.
 */
package com.welredex.ultralitejni12;

public interface ReceiveDeployFile
{
    public void addData(byte[] data, int sz, int coff) throws ULjException;
    public void finish(boolean success) throws ULjException;
}
