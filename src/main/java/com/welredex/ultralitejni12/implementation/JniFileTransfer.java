/*
 * Keeps the server address, port, user id and password of a file transfer as final values set once
 * in the constructor.
 */
package com.welredex.ultralitejni12.implementation;

import com.welredex.ultralitejni12.FileTransfer;

/**
 * Server and user of a file transfer.
 */
final class JniFileTransfer implements FileTransfer {

    JniFileTransfer( String url, int port, String uid, String pwd ) {
        _url = url;
        _port = port;
        _uid = uid;
        _pwd = pwd;
    }

    private final String _url;
    private final int _port;
    private final String _uid;
    private final String _pwd;
}
