/*
 * Stand-in for the traffic-stats collector (wss://stats.example:8443/collector) that
 * app.sender.socket.WebSocketConnection talks to. A WebSocket server on 127.0.0.1 at the given port
 * (default 18081), path /collector, built on OkHttp's MockWebServer. It answers LOAD with ACK_LOAD
 * and PAGE_VIEW with ACK_PAGE_VIEW carrying a new PageView_ID, ignores ALIVE and every other
 * message type, and logs every frame it gets to stdout.
 *
 * Run: java -cp "$(cat target/test-classpath.txt)" stubs/server/CollectorServer.java 18081
 */

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetAddress;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

public class CollectorServer {
    static final AtomicInteger connections = new AtomicInteger();
    static final AtomicInteger pageViews = new AtomicInteger();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18081;
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                log("request " + request.getRequestLine());
                if (!"/collector".equals(request.getPath())) {
                    return new MockResponse().setResponseCode(404);
                }
                return new MockResponse().withWebSocketUpgrade(new Session(connections.incrementAndGet()));
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
        log("collector listening on ws://127.0.0.1:" + port + "/collector");
        Thread.currentThread().join();
    }

    static synchronized void log(String line) {
        System.out.println(System.currentTimeMillis() + " " + line);
        System.out.flush();
    }

    /** One client connection; Global_UID names it in every answer. */
    static class Session extends WebSocketListener {
        final int number;
        final String globalUid = UUID.randomUUID().toString();

        Session(int number) {
            this.number = number;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            log("#" + number + " open");
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            log("#" + number + " <- " + text);
            String type;
            try {
                JsonObject message = JsonParser.parseString(text).getAsJsonObject();
                type = message.has("Msg_Type") ? message.get("Msg_Type").getAsString() : null;
            } catch (RuntimeException e) {
                log("#" + number + " not a JSON object: " + e);
                return;
            }
            JsonObject answer = new JsonObject();
            if ("LOAD".equals(type)) {
                answer.addProperty("Msg_Type", "ACK_LOAD");
                answer.addProperty("Timestamp", System.currentTimeMillis() / 1000);
                answer.addProperty("Reload", "0");
                answer.addProperty("Global_UID", globalUid);
            } else if ("PAGE_VIEW".equals(type)) {
                answer.addProperty("Msg_Type", "ACK_PAGE_VIEW");
                answer.addProperty("Timestamp", System.currentTimeMillis() / 1000);
                answer.addProperty("PageView_ID", "pv-" + pageViews.incrementAndGet() + "-" + UUID.randomUUID().toString().substring(0, 8));
                answer.addProperty("Global_UID", globalUid);
            } else {
                return;
            }
            log("#" + number + " -> " + answer);
            webSocket.send(answer.toString());
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            log("#" + number + " <- binary " + bytes.hex());
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            log("#" + number + " closing " + code + " " + reason);
            webSocket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            log("#" + number + " failure " + t);
        }
    }
}
