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

/**
 * Stand-in for the node API server on 127.0.0.1: GET /api/node answers with the JSON file's node
 * list (500 when unreadable) and keeps each "k" header; POST /api/report keeps each ad report. It
 * stops by itself after the given seconds.
 */
public final class NodeApiServer {
    public final List<String> keys = new CopyOnWriteArrayList<>();
    public final List<String> reports = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public NodeApiServer(File nodes, int seconds) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/node", exchange -> {
            keys.add(exchange.getRequestHeaders().getFirst("k"));
            try {
                send(exchange, 200, Files.readAllBytes(nodes.toPath()));
            } catch (IOException e) {
                send(exchange, 500, new byte[0]);
            }
        });
        server.createContext("/api/report", exchange -> {
            reports.add(new String(exchange.getRequestBody().readAllBytes()));
            send(exchange, 200, new byte[0]);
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

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
