/*
 * Carries messages as JSON text frames over an OkHttp WebSocket and hands incoming text frames to
 * the listener. The constructor builds the client and opens the first socket. Each connect opens a
 * new socket into the same field and restarts the keep-alive timer. send serializes with Gson and
 * reports whether OkHttp accepted the frame. Binary frames are only logged, and a close from the
 * peer is answered with a normal close.
 */
package app.sender.socket;

import java.util.Timer;
import java.util.TimerTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import app.analytics.Logger;
import app.message.Message;
import app.message.data.AliveMessage;
import app.sender.Connection;
import app.sender.SocketConfig;
import app.sender.MessageListener;

/**
 * Opens a socket on construction; each connect() replaces the socket and its ping timer.
 */
public class WebSocketConnection implements Connection {
    /**
     * Field initializers run before the constructor body, so the connect call in the constructor
     * already sees this config.
     */
    public SocketConfig socketConfig = new DefaultSocketConfig();
    public OkHttpClient httpClient;
    public WebSocket webSocket;
    public MessageListener listener;
    public Timer pingTimer;

    public WebSocketConnection(MessageListener messageListener) {
        Logger.log("constructor");
        this.listener = messageListener;
        createHttpClient();
        // Every new instance starts a socket and a ping timer at once.
        connect();
    }

    @Override
    public void connect() {
        Logger.log("connect");
        Request.Builder builder = new Request.Builder();
        builder.url(socketConfig.getUrl());
        final Request request = builder.build();
        // OkHttp opens the socket asynchronously. This call returns before the handshake, and
        // SocketListener reports the outcome.
        this.webSocket = this.httpClient.newWebSocket(request, new SocketListener());
        // The earlier timer is cancelled, so one timer pings through the socket the field holds.
        schedulePing();
    }

    @Override
    public boolean send(Message message) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Keeps characters such as '<', '>' and '=' literal instead of writing them as Unicode
        // escapes.
        gsonBuilder.disableHtmlEscaping();
        Gson gson = gsonBuilder.create();
        // Writes non-transient fields under their @SerializedName keys and, by Gson's default,
        // leaves out null fields.
        String json = gson.toJson(message);
        // True means OkHttp queued the frame, not that the server received it. It is false once
        // the socket is closing or closed, or when its outgoing buffer is full.
        boolean sent = webSocket.send(json);
        if (sent) {
            Logger.log("send: %s", json);
        } else {
            Logger.log("not send: %s", json);
        }
        return sent;
    }

    public void createHttpClient() {
        Logger.log("init");
        this.httpClient = new OkHttpClient.Builder().build();
    }

    public final void schedulePing() {
        // Cancelling stops future runs of the old timer, so only one timer keeps pinging.
        if (pingTimer != null) pingTimer.cancel();
        pingTimer = new Timer();
        // Fixed-delay schedule: the first ping comes 25,000 ms after connect, then one every
        // 50,000 ms.
        pingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger.log("ping");
                // Runs on the timer thread and goes straight to the socket, bypassing the session
                // queue, client config and page-view id.
                send(new AliveMessage());
            }
        }, 25 * 1000, 50 * 1000);
    }

    public void deliverMessage(String text) {
        Logger.log("receive jsonObject: %s", text);
        // Runs on OkHttp's reader thread, so the listener receives the text off the main thread.
        listener.receive(text);
    }

    public class SocketListener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            Logger.log("ws:onOpen");
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            Logger.log("ws:onMessage:text: %s", text);
            deliverMessage(text);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            Logger.log("ws:onMessage:bytes: %s", bytes.hex());
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            Logger.log("ws:onClosing: " + code + " / " + reason);
            // Answers the peer's close with the normal-closure code 1000.
            webSocket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            // Failure is only logged here. Later sends return false, and the session controller
            // reacts by reconnecting.
            Logger.log("ws:onFailure: " + t.getMessage() + " code = " + (response != null ? response.code() : "response==null"));
        }
    }
}
