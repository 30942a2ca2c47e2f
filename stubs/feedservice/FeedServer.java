/*
 * Stand-in for the feed service that the config's category URLs name (not reachable here): an HTTP
 * server on localhost. GET /<category>?after=N answers a page of the posts in data/<category>.jsonl
 * (one post a line, "{host}" standing for this server) as {"data": {"posts": [...], "nextCursor":
 * "after=M"}}, an empty list past the end; GET /img/<file> answers the image file data/img/<file>.
 */
package feedservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class FeedServer {

    static final int PAGE_SIZE = 5;

    public static HttpServer start(int port, final Path data) throws IOException {
        final String host = "http://localhost:" + port;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = data.resolve(path.substring(1) + (path.startsWith("/img/") ? "" : ".jsonl")).normalize();
            if (!file.startsWith(data) || !Files.isRegularFile(file)) {
                answer(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                answer(exchange, 200, "image/png", Files.readAllBytes(file));
            } else {
                String query = exchange.getRequestURI().getQuery();
                int after = query != null && query.startsWith("after=") ? Integer.parseInt(query.substring(6)) : 0;
                List<String> posts = Files.readAllLines(file, StandardCharsets.UTF_8);
                int end = Math.min(after + PAGE_SIZE, posts.size());
                String page = after < end ? String.join(",", posts.subList(after, end)) : "";
                String body = "{\"data\": {\"posts\": [" + page.replace("{host}", host)
                        + "], \"nextCursor\": \"after=" + Math.max(end, after) + "\"}}";
                answer(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
