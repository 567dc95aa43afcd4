/*
 * Listens on a free loopback port, so addresses come only from url(); an empty reply is sent with
 * length -1, which the JDK server treats as no body.
 */
package net.evraren.flying;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the node API server on 127.0.0.1: serves the JSON file, keeps the "k" headers and ad reports; stops after the given seconds. */
public final class NodeApiServer {
    public final List<String> keys = new CopyOnWriteArrayList<>();
    public final List<String> reports = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public NodeApiServer(File nodes, int seconds) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/node", exchange -> {
            keys.add(exchange.getRequestHeaders().getFirst("k"));
            send(exchange, Files.readAllBytes(nodes.toPath()));
        });
        server.createContext("/api/report", exchange -> {
            reports.add(new String(exchange.getRequestBody().readAllBytes()));
            send(exchange, new byte[0]);
        });
        server.start();
        new java.util.Timer(true).schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                server.stop(0);
            }
        }, seconds * 1000L);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
