package com.welredex.ultralitejni12;

/**
 * Transfers files with the synchronization server.
 */
public interface FileTransfer {
}
