/*
 * Stand-in for the AGC crash collector (the https://<collector_url>/v1/crashlogs hosts that
 * crash.upload.CrashBackend posts crash events to). An HTTPS server on 127.0.0.1 at the given port
 * (default 18443) with the self-signed certificate in stubs/server/crash-collector.p12 (password
 * changeit; the AGC Client stand-in trusts it). It accepts POST /v1/crashlogs, inflates the body
 * (Content-Encoding: deflater, zlib), checks that it is an event JSON ({"header": {"requestid"},
 * "event": {"deviceInfo", ...}}), logs the request with its headers and the event, and answers
 * success; anything else gets 404/405/400.
 *
 * Run from the project directory (the keystore path may be given as second argument):
 *   java -cp "$(cat target/test-classpath.txt)" stubs/server/CrashCollectorServer.java 18443
 */

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CrashCollectorServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18443;
        String keystore = args.length > 1 ? args[1] : "stubs/server/crash-collector.p12";
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", CrashCollectorServer::handle);
        server.start();
        log("crash collector listening on https://127.0.0.1:" + port + "/v1/crashlogs");
    }

    static void handle(HttpExchange exchange) throws IOException {
        try {
            StringBuilder headers = new StringBuilder();
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                headers.append("\n  ").append(h.getKey()).append(": ").append(String.join(", ", h.getValue()));
            }
            log("request " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + headers);
            if (!"/v1/crashlogs".equals(exchange.getRequestURI().getPath())) {
                answer(exchange, 404, "{\"code\":404,\"message\":\"not found\"}");
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, "{\"code\":405,\"message\":\"POST only\"}");
                return;
            }
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
            String json;
            try {
                json = "deflater".equals(encoding) ? inflate(raw) : new String(raw, StandardCharsets.UTF_8);
            } catch (DataFormatException e) {
                log("rejected: body is not deflated data (" + e.getMessage() + ")");
                answer(exchange, 400, "{\"code\":400,\"message\":\"bad deflate body\"}");
                return;
            }
            String problem = checkEvent(json);
            if (problem != null) {
                log("rejected: " + problem + ": " + json);
                answer(exchange, 400, "{\"code\":400,\"message\":\"" + problem + "\"}");
                return;
            }
            log("crash event received (" + raw.length + " bytes " + encoding + ", " + json.length()
                    + " chars inflated):\n  " + json);
            answer(exchange, 200, "{\"code\":0,\"message\":\"success\"}");
        } catch (RuntimeException e) {
            log("error: " + e);
            answer(exchange, 500, "{\"code\":500,\"message\":\"server error\"}");
        }
    }

    /** The problem with the JSON, or null when it is a crash event. */
    static String checkEvent(String json) {
        JsonElement root;
        try {
            root = JsonParser.parseString(json);
        } catch (RuntimeException e) {
            return "not JSON";
        }
        if (!root.isJsonObject()) {
            return "not a JSON object";
        }
        JsonObject body = root.getAsJsonObject();
        if (!body.has("header") || !body.get("header").isJsonObject()
                || !body.getAsJsonObject("header").has("requestid")) {
            return "no header.requestid";
        }
        if (!body.has("event") || !body.get("event").isJsonObject()
                || !body.getAsJsonObject("event").has("deviceInfo")) {
            return "no event.deviceInfo";
        }
        return null;
    }

    static String inflate(byte[] data) throws DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                throw new DataFormatException("truncated");
            }
            out.write(buf, 0, n);
        }
        inflater.end();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        log("answered " + code);
    }

    static synchronized void log(String message) {
        System.out.println("[CrashCollectorServer] " + message);
        System.out.flush();
    }
}
