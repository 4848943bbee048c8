/*
 * Runs an HttpServer on a free loopback port with one context for every path. Each request body is
 * recorded in received under a lock on that list, and each reply is the bytes mapped to the exact
 * request path, or a 404 with no body. The map is read on each request, so callers may add bodies
 * after construction.
 */
package com.syrotix;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A loopback server for the library's own requests: fixed bodies by path, request bodies kept. */
public class LocalHttp {
    final HttpServer server;
    final List<String> received = new ArrayList<>();

    LocalHttp(Map<String, byte[]> bodies) throws Exception {
        // Port 0 lets the system choose a free port, which url reads back; a backlog of 0 uses the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            synchronized (received) {
                received.add(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
            }
            byte[] body = bodies.get(ex.getRequestURI().getPath());
            // A length of -1 tells HttpServer that the 404 reply has no body.
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream os = ex.getResponseBody()) {
                if (body != null) {
                    os.write(body);
                }
            }
        });
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
