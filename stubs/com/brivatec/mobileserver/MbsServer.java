// Stands in for the mobile server (not to be had): the HTTP listener of its messaging (MBS) side.
package com.brivatec.mobileserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Minimal HTTP/1.1 listener, one request per connection (replies say Connection: close). Written out
 * by hand because the device reads the poll-end header by its lower-case name, which the JDK
 * HttpServer would send capitalised.
 */
final class MbsServer {

    /** Header names lower case; body with any chunked transfer coding removed. */
    record Request(String method, String path, String query, Map<String, String> headers, byte[] body) {
    }

    record Response(int status, Map<String, String> headers, byte[] body) {
    }

    interface Handler {
        Response handle(Request request) throws IOException;
    }

    private final ServerSocket socket;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "mbs-worker");
        t.setDaemon(true);
        return t;
    });

    MbsServer(InetSocketAddress address) throws IOException {
        socket = new ServerSocket();
        socket.bind(address, 50);
    }

    int getPort() {
        return socket.getLocalPort();
    }

    void start(Handler handler) {
        Thread acceptor = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    open.add(s);
                    workers.execute(() -> serve(s, handler));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "mbs-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
        for (Socket s : open) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
        workers.shutdownNow();
    }

    private void serve(Socket s, Handler handler) {
        try (s) {
            InputStream in = s.getInputStream();
            String[] line = readLine(in).split(" ");
            if (line.length < 2) return;
            Map<String, String> headers = new LinkedHashMap<>();
            String h;
            while (!(h = readLine(in)).isEmpty()) {
                int colon = h.indexOf(':');
                if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
            byte[] body;
            if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                body = readChunked(in);
            } else {
                String length = headers.get("content-length");
                body = in.readNBytes(length == null ? 0 : Integer.parseInt(length));
            }
            String target = line[1];
            int q = target.indexOf('?');
            Request request = new Request(line[0], q < 0 ? target : target.substring(0, q), q < 0 ? "" : target.substring(q + 1),
                    headers, body);
            Response response;
            try {
                response = handler.handle(request);
            } catch (IOException | RuntimeException e) {
                response = new Response(500, Map.of(), new byte[0]);
            }
            write(s.getOutputStream(), response);
        } catch (IOException | RuntimeException e) {
            // the device went away or sent something unreadable; nothing to answer
        } finally {
            open.remove(s);
        }
    }

    private static void write(OutputStream out, Response r) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(r.status()).append(r.status() == 200 ? " OK" : " Error").append("\r\n");
        for (Map.Entry<String, String> e : r.headers().entrySet()) head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        head.append("Content-Type: application/octet-stream\r\nContent-Length: ").append(r.body().length)
                .append("\r\nConnection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(r.body());
        out.flush();
    }

    private static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        while (true) {
            String size = readLine(in);
            int semi = size.indexOf(';');
            int n = Integer.parseInt((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
            if (n == 0) break;
            byte[] chunk = in.readNBytes(n);
            if (chunk.length < n) throw new IOException("chunk cut short");
            body.write(chunk);
            readLine(in);
        }
        while (!readLine(in).isEmpty()) {
            // trailers
        }
        return body.toByteArray();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != '\n') {
            if (c == -1) throw new IOException("connection closed");
            if (c != '\r') sb.append((char) c);
        }
        return sb.toString();
    }
}
