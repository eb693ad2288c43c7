package app.push;

import kotlin.jvm.internal.Intrinsics;

/**
 * The base functions that every push service should implement
 */
public class MessagingService {

    /**
     * Want to handle incoming push notification? Override this function and implement your
     * functionality. The base implementation throws.
     */
    public void onMessageReceived(PushMessage message) {
        throw null;
    }

    /**
     * Got a new push token.
     */
    public void onNewToken(String token) {

        // Subclasses override only the callbacks they use. onMessageReceived is the one whose base
        // version throws.
        Intrinsics.checkParameterIsNotNull(token, "token");
    }

    /**
     * Tells the app that messages were deleted from the server.
     */
    public void onDeletedMessages() {
    }

    /**
     * Called when a message upstream is sent successfully
     */
    public void onMessageSent(String msgId) {
        Intrinsics.checkParameterIsNotNull(msgId, "msgId");
    }

    /**
     * Called when a message upstream is sent unsuccessfully
     */
    public void onSendError(String msgId, Exception exception) {
        Intrinsics.checkParameterIsNotNull(msgId, "msgId");
        Intrinsics.checkParameterIsNotNull(exception, "exception");
    }


}
