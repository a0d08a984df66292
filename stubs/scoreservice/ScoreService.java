// Stand-in for the score service that the timed mode posts to and reads from (a game's server that
// can't be had here). It keeps each id's best score in memory and serves on this machine's loopback.
package scoreservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class ScoreService {
    private final Map<String, Long> best = new HashMap<>();
    private final HttpServer server;

    /**
     * Starts on a free loopback port; address() gives the base that the app's setting takes.
     */
    public ScoreService() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/macros/submit/exec", this::submit);
        server.createContext("/macros/list/exec", this::list);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Takes the form fields score and id, and keeps the higher of the new and the stored score.
     */
    private void submit(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        int status = 400;
        try {
            long score = Long.parseLong(form.get("score"));
            if (form.get("id") != null) {
                synchronized (best) {
                    best.merge(form.get("id"), score, Math::max);
                }
                status = 200;
            }
        } catch (NumberFormatException ignored) {
        }
        reply(exchange, status, status == 200 ? "ok" : "bad request");
    }

    /**
     * Lists every kept score, highest first, as {"scores":[{"score":...},...]}.
     */
    private void list(HttpExchange exchange) throws IOException {
        String scores;
        synchronized (best) {
            scores = best.values().stream().sorted((a, b) -> Long.compare(b, a))
                    .map(s -> "{\"score\":" + s + "}").collect(Collectors.joining(","));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        reply(exchange, 200, "{\"scores\":[" + scores + "]}");
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
