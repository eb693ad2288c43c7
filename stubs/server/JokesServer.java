/*
 * Stand-in for the jokes API server (KawalyService), which cannot be had. Serves pages of the
 * made-up joke file stubs/server/jokes.json (newest first) with the JDK's HTTP server:
 *   GET /api/fishki.html?pack=N&psize=S  page N of S jokes (packs 0 and 1 are both the first page,
 *                                        as JokeResponse.onPageLoaded counts them); the last page
 *                                        holds fewer than S, a page past the end none
 *   GET /api/fishka.html?id=ID           that joke alone; an unknown id gives an empty list
 * Answers are {"fishki":[{"id","title","text","url"}, ...]}; bad or missing numbers get 400.
 * Every request is logged to stdout.
 * Run: java -cp "$(cat target/test-classpath.txt)" stubs/server/JokesServer.java [port] [jokes file]
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class JokesServer {

    private final JsonArray jokes;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    JokesServer(JsonArray jokes) {
        this.jokes = jokes;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        String file = args.length > 1 ? args[1] : "stubs/server/jokes.json";
        JsonArray jokes;
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            jokes = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("fishki");
        }
        JokesServer jokesServer = new JokesServer(jokes);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/fishki.html", jokesServer::handlePage);
        server.createContext("/api/fishka.html", jokesServer::handleJoke);
        server.createContext("/", exchange -> jokesServer.reply(exchange, 404, "{}", "-"));
        server.start();
        log("JokesServer: " + jokes.size() + " jokes from " + file + " on http://127.0.0.1:" + port + "/");
    }

    private void handlePage(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI());
        Integer pack = number(query.get("pack"));
        Integer size = number(query.get("psize"));
        if (pack == null || size == null || pack < 0 || size <= 0) {
            reply(exchange, 400, "{\"error\":\"pack and psize must be numbers\"}", "bad request");
            return;
        }
        int from = (Math.max(pack, 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i >= 0 && i < jokes.size() && i < from + size; i++) {
            page.add(jokes.get(i));
        }
        reply(exchange, 200, answer(page), page.size() + " jokes");
    }

    private void handleJoke(HttpExchange exchange) throws IOException {
        Integer id = number(query(exchange.getRequestURI()).get("id"));
        if (id == null) {
            reply(exchange, 400, "{\"error\":\"id must be a number\"}", "bad request");
            return;
        }
        JsonArray found = new JsonArray();
        for (JsonElement joke : jokes) {
            if (joke.getAsJsonObject().get("id").getAsInt() == id) {
                found.add(joke);
            }
        }
        reply(exchange, 200, answer(found), found.size() + " jokes");
    }

    private String answer(JsonArray list) {
        JsonObject body = new JsonObject();
        body.add("fishki", list);
        return gson.toJson(body);
    }

    private void reply(HttpExchange exchange, int status, String body, String note) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status + " (" + note + ")");
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> values = new HashMap<>();
        String raw = uri.getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static Integer number(String value) {
        try {
            return value == null ? null : Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static synchronized void log(String line) {
        System.out.println(line);
        System.out.flush();
    }
}
