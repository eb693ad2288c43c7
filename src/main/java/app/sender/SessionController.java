/*
 * Sends analytics messages in order over one connection. Messages are held back while the load is
 * pending or while a reply is awaited. Packets arrive through onPacket and are processed on the
 * main thread through the handler. finishLoad releases the queue. Each reply whose Msg_Type parses
 * posts flushQueue, which sends queued messages up to the next one that expects a reply. The
 * client config and the latest acknowledged page-view id are attached at send time. When a direct
 * send fails, the stored load (and, for events, the stored page view) is resent before the message
 * is queued.
 */
package app.sender;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.EventWrapper;
import app.analytics.Logger;
import app.message.Message;
import app.message.MessageType;
import app.message.ack.AckLoadData;
import app.message.ack.AckPageViewData;
import app.message.data.BaseMessage;
import app.message.data.ClientConfig;
import app.message.data.EventMessage;
import app.message.data.LoadMessage;
import app.message.data.PageViewMessage;
import app.message.data.TrackedMessage;
import app.sender.socket.WebSocketConnection;

/**
 * All state is used on the main thread. awaitingReply true means a reply is awaited, so new messages are
 * queued instead of sent.
 */
public class SessionController {
    /**
     * Must run on the main looper, since every task posted to it calls checkMainThread.
     */
    public Handler mainHandler;
    /**
     * Replaced on each page-view acknowledgement. It is attached when a message is sent, not when
     * it is queued.
     */
    public String pageViewId;
    public Queue<Message> messageQueue = new LinkedList<>();
    public boolean awaitingReply = false;
    /**
     * True until finishLoad. While it holds, every packet is queued whatever awaitingReply says.
     */
    public boolean loadPending = true;
    public Connection connection;
    public ClientConfig clientConfig;
    /**
     * Kept so that a failed send can replay the load after reconnecting.
     */
    public LoadMessage loadMessage;
    public PageViewMessage pageViewMessage;
    /**
     * When true, page views are not stored and an event whose send fails is dropped.
     */
    public boolean skipFirstPage;

    public SessionController(boolean skipFirstPage, Handler mainHandler) {
        this.skipFirstPage = skipFirstPage;
        this.mainHandler = mainHandler;
        // The connection and its socket are created here, and createConnection checks the thread,
        // so the controller must be constructed on the main thread.
        createConnection(
                json -> {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // A reply without Msg_Type throws JSONException, and an unknown name
                        // throws IllegalArgumentException from valueOf. Both are caught below, so
                        // such replies trigger no flush.
                        String msgType = jsonObject.getString("Msg_Type");
                        switch (MessageType.valueOf(msgType)) {
                            case ACK_LOAD: {
                                Logger.log("deserialize to AckLoadData");
                                AckLoadData ackLoadData = new Gson().fromJson(json, AckLoadData.class);
                                break;
                            }
                            case ACK_PAGE_VIEW: {
                                Logger.log("deserialize to AckPageData");
                                AckPageViewData ackPageViewData = new Gson().fromJson(json, AckPageViewData.class);
                                // The new id applies to every later send, including messages
                                // already waiting in the queue.
                                pageViewId = ackPageViewData.getPageViewId();
                                Logger.log("set pageViewID: %s", pageViewId);
                                break;
                            }
                            default:
                                Logger.log("!HANDLE DATA: %s", MessageType.valueOf(msgType));
                        }
                        // Any recognized type, acknowledgement or not, clears awaitingReply by
                        // running flushQueue on the main thread.
                        mainHandler.post(this::flushQueue);
                    } catch (IllegalArgumentException | JSONException e) {
                        e.printStackTrace();
                    }
                });
    }

    public final void addMessageToQueue(Message message) {
        Logger.log("addMessageToQueue: %s", message.getType());
        // The queue is a plain LinkedList, so this check keeps all access to it on one thread.
        checkMainThread();
        messageQueue.add(message);
    }

    public final void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new UnsupportedOperationException("Execute this operation on main thread!");
        }
    }

    public final void connect() {
        checkMainThread();
        connection.connect();
    }

    public final void createConnection(MessageListener listener) {
        checkMainThread();
        connection = new WebSocketConnection(listener);
    }

    /**
     * Callable from any thread; packets are handled later on the handler's thread, in the order
     * they were posted.
     */
    public void onPacket(EventWrapper event) {
        mainHandler.post(() -> processPacket(event));
    }

    public final void processPacket(EventWrapper event) {
        checkMainThread();
        Message message = event.getEvent();
        // With skipFirstPage false, each page view replaces the stored one, so a replay uses the
        // most recent one.
        if (message instanceof LoadMessage) {
            loadMessage = (LoadMessage) message;
        }
        boolean isPageView = message instanceof PageViewMessage;
        if (isPageView && !skipFirstPage) {
            pageViewMessage = (PageViewMessage) message;
            Logger.log("First (and only) PageData for events only is stored.");
        }
        // A pending load or an awaited reply queues the packet. Otherwise the queue is flushed
        // first and the packet is then sent directly.
        if (loadPending) {
            addMessageToQueue(message);
        } else if (awaitingReply) {
            addMessageToQueue(message);
        } else {
            // Queued messages go out first so this one keeps its order behind them; if one of
            // them now awaits a reply, this one queues behind it.
            flushQueue();
            if (awaitingReply) {
                addMessageToQueue(message);
            } else if (sendMessage(message)) {
                // A sent load or page view sets awaitingReply, so later packets queue until its
                // reply flushes them.
                if (message.expectsAck()) {
                    awaitingReply = true;
                }
            } else if (isPageView) {
                connect();
                sendMessage(loadMessage);
                addMessageToQueue(message);
            } else if (message instanceof EventMessage) {
                // Replays the load and the stored page view ahead of the event. With skipFirstPage
                // true nothing is replayed and the event is dropped.
                if (!skipFirstPage) {
                    connect();
                    sendMessage(loadMessage);
                    sendMessage(pageViewMessage);
                    addMessageToQueue(message);
                }
            }
        }
    }

    public final boolean sendMessage(Message message) {
        checkMainThread();
        // Config and page-view id are applied just before serialization, so they reflect the state
        // at send time.
        applyContext(message);
        return connection.send(message);
    }

    /**
     * Sends in order up to and including the first message that expects a reply. awaitingReply ends true
     * only then; it ends false if the queue drains.
     */
    public final void flushQueue() {
        checkMainThread();
        awaitingReply = false;
        // With a queue of [Event, PageView, Event], the first Event and then the PageView are sent
        // and the loop breaks. The last Event stays queued with awaitingReply true.
        for (; ; ) {
            Message message = messageQueue.poll();
            if (message == null) {
                return;
            }
            Logger.log("send message from queue: %s", message.getType());
            sendMessage(message);
            // stop after a message that waits for an acknowledgement
            if (message.expectsAck()) {
                break;
            }
        }
        awaitingReply = true;
        Logger.log("send message from queue, break");
    }

    public void finishLoad() {
        checkMainThread();
        // Cleared once and never set again, so from here on packets go through the direct-send
        // path in processPacket.
        loadPending = false;
        flushQueue();
    }

    public final void applyContext(Message message) {
        // Applies to BaseMessage subtypes, where the load message rebuilds its query strings, and
        // to TrackedMessage subtypes. Alive pings from the socket timer bypass this path.
        if (message instanceof BaseMessage) {
            BaseMessage baseMessage = (BaseMessage) message;
            baseMessage.setClientConfig(clientConfig);
        }
        if (message instanceof TrackedMessage) {
            TrackedMessage trackedMessage = (TrackedMessage) message;
            // A tracked message that never called allowPageViewId keeps a null id.
            trackedMessage.setPageViewId(pageViewId);
        }
    }

    public void updateClientConfig(ClientConfig clientConfig) {
        Logger.log("updateParamsForSetupData");
        checkMainThread();
        // Takes effect for every message sent after this call, including ones still in the queue.
        this.clientConfig = clientConfig;
    }
}
