/*
 * Writes a file that arrives in chunks. The first addData call opens the local file, refusing an
 * existing one unless overwrite was allowed, and later calls append to the same stream. finish
 * closes the stream and deletes the partial file when the transfer failed or the close failed.
 */
package com.welredex.ultralitejni12.implementation;

import com.welredex.ultralitejni12.ReceiveDeployFile;
import com.welredex.ultralitejni12.ULjException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import com.welredex.ultralitejni12.SQLCode;

/**
 * Receives a deployment file in pieces and writes it to the local file.
 */
final class JniReceiveDeployFile implements ReceiveDeployFile {

    JniReceiveDeployFile( String online_file, String local_file, boolean overwrite ) {
        _online_file = online_file;
        _local_file = new File( local_file );
        _overwrite = overwrite;
    }

    public void addData( byte[] data, int sz, int coff ) throws ULjException {
        try {
            if( _out == null ) {
                if( _local_file.exists() && !_overwrite ) {
                    JniException.throwException( SQLCode.SQLE_NAME_NOT_UNIQUE, _local_file.getPath() ); // already exists
                }
                _out = new FileOutputStream( _local_file );
            }
            // Takes sz bytes starting at offset coff of data.
            _out.write( data, coff, sz );
        }
        catch( IOException e ) {
            JniException.throwException( SQLCode.SQLE_DEVICE_IO_FAILED, _local_file.getPath() );
        }
    }

    public void finish( boolean success ) throws ULjException {
        // Only a file this object opened is deleted, so a failed transfer that never wrote a chunk
        // leaves an existing file alone.
        boolean opened = _out != null;
        try {
            if( _out != null ) {
                _out.close();
            }
        }
        catch( IOException e ) {
            success = false;
        }
        _out = null;
        if( !success && opened ) {
            _local_file.delete();
        }
    }

    private final String _online_file;
    private final File _local_file;
    private final boolean _overwrite;
    private FileOutputStream _out;
}
