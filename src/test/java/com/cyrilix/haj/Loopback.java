package com.cyrilix.haj;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A small HTTP server on loopback that the JVM's proxy setting points every fixed address of the
 * app at. It answers each request with `status` and the bytes of the requested path, after
 * `delayMillis`.
 */
public class Loopback implements HttpHandler, AutoCloseable {
    public volatile int status = 200;
    public volatile long delayMillis = 0;
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public Loopback() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** What the server sends for a URL. */
    public static byte[] body(String url) {
        return ("recitation " + url).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String url = exchange.getRequestURI().toString();
        requests.add(url);
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException ignored) {
        }
        byte[] body = body(url);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
