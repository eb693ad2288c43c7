package app.sender;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.analytics.KawalyCore;
import app.analytics.TrafficLog;
import pl.obsalix.kawaly.HostedKawalyApplication;
import pl.obsalix.kawaly.AppTestSupport;

/** Error paths of the collector session, against a collector run by the test itself. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedKawalyApplication.class) // KawalyApplication with the host steps of a device
public class SessionControllerTest {
    /** How the collector answers a frame of type on its connection number n (from 1). */
    interface Answer {
        /**
         * n counts the connections from 1, in the order the collector accepted them.
         */
        void frame(WebSocket socket, int n, String type);
    }

    private final KawalyCore core = KawalyCore.INSTANCE;
    /**
     * One list of frame descriptions per connection; written on MockWebServer's threads and read
     * by the test.
     */
    private final List<List<String>> connections = new CopyOnWriteArrayList<>();
    private final List<WebSocket> sockets = new CopyOnWriteArrayList<>();
    /**
     * Counts close frames received from the app.
     */
    private final AtomicInteger clientClosed = new AtomicInteger();
    private final MockWebServer server = new MockWebServer();
    private String collectorUrl;
    private TrafficLog log;

    private void startCollector(Answer answer) throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                List<String> frames = new CopyOnWriteArrayList<>();
                connections.add(frames);
                // Read after the add, so the first connection gets 1.
                int n = connections.size();
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket socket, String text) {
                        JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                        String type = json.get("Msg_Type").getAsString();
                        // ALIVE frames are skipped, so the lists hold only the protocol frames.
                        if (type.equals("ALIVE")) return;
                        // A frame with a page name is recorded as type plus name, such as
                        // "PAGE_VIEW Second".
                        frames.add(json.has("Page_Name") ? type + " " + json.get("Page_Name").getAsString() : type);
                        answer.frame(socket, n, type);
                    }

                    @Override
                    public void onOpen(WebSocket socket, Response response) {
                        sockets.add(socket);
                    }

                    @Override
                    public void onClosing(WebSocket socket, int code, String reason) {
                        clientClosed.incrementAndGet();
                    }
                });
            }
        });
        server.start();
        // The previous value is kept so that stopCollector can restore it.
        collectorUrl = System.getProperty("kawaly.collector.url");
        System.setProperty("kawaly.collector.url", "ws://127.0.0.1:" + server.getPort() + "/collector");
        log = TrafficLog.plant();
        // the app's own setup (to the stand-in) must be through: its finishLoad goes to the current queue
        AppTestSupport.waitUntil(() -> !core.eventQueue.loadPending);
        core.setup(RuntimeEnvironment.getApplication(), "Kawaly"); // as KawalyApplication does
    }

    @After
    public void stopCollector() throws IOException {
        // A property that was unset before is cleared again instead of set to null.
        if (collectorUrl == null) System.clearProperty("kawaly.collector.url");
        else System.setProperty("kawaly.collector.url", collectorUrl);
        log.uproot();
        server.shutdown();
    }

    private void pageView(String page) {
        core.trackPageView(page, null, null, null, null, null, false);
    }

    @Test
    public void failedSendReconnectsResendsLoadAndQueuesPageViewBehindIt() throws Exception {
        startCollector((socket, n, type) -> {
            if (type.equals("LOAD")) socket.send("{\"Msg_Type\":\"ACK_LOAD\"}");
            if (type.equals("PAGE_VIEW")) socket.send("{\"Msg_Type\":\"ACK_PAGE_VIEW\",\"PageView_ID\":\"pv" + n + "\"}");
        });
        pageView("KawalyActivity");
        // "pv1" comes only from the first connection's ACK_PAGE_VIEW.
        AppTestSupport.waitUntil(() -> "pv1".equals(core.eventQueue.pageViewId));

        // the collector goes away from this connection; the app answers the close, so its socket is done
        sockets.get(0).close(1001, "going away");
        // Waits until the app has answered the close, so the next send finds the socket done.
        AppTestSupport.waitUntil(() -> clientClosed.get() == 1);

        pageView("Second");
        // "pv2" means the second connection acknowledged a page view.
        AppTestSupport.waitUntil(() -> "pv2".equals(core.eventQueue.pageViewId));
        // The new connection gets LOAD again before the page view that was held back.
        assertEquals(Arrays.asList("LOAD", "PAGE_VIEW KawalyActivity"), connections.get(0));
        assertEquals(Arrays.asList("LOAD", "PAGE_VIEW Second"), connections.get(1));
    }

    @Test
    public void messageQueuesBehindAFlushedPageViewThatAwaitsItsReply() throws Exception {
        startCollector((socket, n, type) -> {
            // the second connection answers nothing, so its page view keeps awaiting a reply
            if (n == 1 && type.equals("LOAD")) socket.send("{\"Msg_Type\":\"ACK_LOAD\"}");
            if (n == 1 && type.equals("PAGE_VIEW")) socket.send("{\"Msg_Type\":\"ACK_PAGE_VIEW\",\"PageView_ID\":\"pv1\"}");
        });
        pageView("KawalyActivity");
        AppTestSupport.waitUntil(() -> "pv1".equals(core.eventQueue.pageViewId));
        sockets.get(0).close(1001, "going away");
        AppTestSupport.waitUntil(() -> clientClosed.get() == 1);

        // Second's send fails, so it queues behind the resent LOAD; Third's flush sends Second
        pageView("Second");
        pageView("Third");
        AppTestSupport.waitUntil(() -> connections.size() == 2 && connections.get(1).size() >= 2);
        // Leaves time for any further frame to arrive, so the check below also shows that Third
        // was not sent.
        Thread.sleep(300);
        assertEquals(Arrays.asList("LOAD", "PAGE_VIEW Second"), connections.get(1));
        // Third stays queued while Second awaits its reply.
        assertEquals(1, core.eventQueue.messageQueue.size());
    }

    private static long timerThreads() {
        // java.util.Timer names its threads "Timer-" followed by a number.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void reconnectKeepsOnePingTimer() throws Exception {
        startCollector((socket, n, type) -> { });
        long before = timerThreads();
        // After two reconnects the count must fall back to at most the earlier one, so each
        // connect ends the previous ping timer.
        core.eventQueue.connect();
        core.eventQueue.connect();
        AppTestSupport.waitUntil(() -> timerThreads() <= before);
    }

    @Test
    public void frameWithNoOrUnknownMsgTypeIsDropped() throws Exception {
        startCollector((socket, n, type) -> {
            // Every frame is answered with one frame without Msg_Type and one of an unknown type.
            socket.send("{\"Timestamp\":1}");
            socket.send("{\"Msg_Type\":\"ACK_UNKNOWN\"}");
        });
        pageView("KawalyActivity");
        // Waits until the unknown frame has been logged once.
        AppTestSupport.waitUntil(() -> log.count("receive jsonObject: {\"Msg_Type\":\"ACK_UNKNOWN\"") == 1);
        Thread.sleep(200);

        // neither frame released the queue: the page view still waits behind LOAD
        AppTestSupport.waitUntil(() -> true);
        // The page view was never sent, because LOAD was never acknowledged.
        assertEquals(Collections.singletonList("LOAD"), connections.get(0));
        assertEquals(1, core.eventQueue.messageQueue.size());
    }
}
