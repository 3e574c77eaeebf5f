package com.talvivel.fire;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the web service: a plain static server for stubs/web on 127.0.0.1. A folder answers
 * with an empty page, so the server root also stands in for the public probe.
 */
class StubServer {
    static final int PORT = 8116;

    static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", exchange -> {
            Path path = Paths.get("stubs/web", exchange.getRequestURI().getPath());
            byte[] body = Files.isRegularFile(path) ? Files.readAllBytes(path) : new byte[0];
            exchange.sendResponseHeaders(Files.exists(path) ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
