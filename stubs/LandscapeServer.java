/*
 * A stand-in for the landscape server, which can't be had here. JDK only; run it on its source:
 *
 *   java stubs/LandscapeServer.java <port> <id>=<likes>,<downloads> ...
 *
 * It holds the landscapes that it is given and answers the client's three calls:
 *   GET  /landscape/{id}          200 {"likesCount": n, "downloadsCount": n}, 404 for an unknown id
 *   POST /landscape/{id}/like     200 {"likesCount": n} after the count went up by one
 *   POST /landscape/{id}/dislike  200 {"likesCount": n} after the count went down by one
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class LandscapeServer {
    private final Map<String, long[]> landscapes = new HashMap<>();

    public static void main(String[] args) throws IOException {
        LandscapeServer server = new LandscapeServer();
        for (int i = 1; i < args.length; i++) {
            String[] idAndCounts = args[i].split("=");
            String[] counts = idAndCounts[1].split(",");
            server.landscapes.put(idAndCounts[0], new long[] {Long.parseLong(counts[0]), Long.parseLong(counts[1])});
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        http.createContext("/landscape/", server::handle);
        http.start();
        System.out.println("listening on http://localhost:" + http.getAddress().getPort());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        long[] counts = path.length > 2 ? landscapes.get(path[2]) : null;
        String method = exchange.getRequestMethod();
        String body = null;
        if (counts != null && path.length == 3 && method.equals("GET")) {
            body = "{\"likesCount\": " + counts[0] + ", \"downloadsCount\": " + counts[1] + "}";
        } else if (counts != null && path.length == 4 && method.equals("POST") && path[3].matches("like|dislike")) {
            counts[0] += path[3].equals("like") ? 1 : -1;
            body = "{\"likesCount\": " + counts[0] + "}";
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }
}
