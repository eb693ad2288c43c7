/*
 * Firebase messaging service that passes five callbacks to the MessagingService held by
 * PushManager: deleted messages, received messages, sent message ids, new tokens and send errors.
 * Each handler first calls the superclass. It then fetches the service again and does nothing when
 * the service is null, so an event that arrives before a service is registered is not passed on.
 */
package pl.obsalix.msb.messaging.gms;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.push.MessagingService;
import app.push.PushManager;
import app.push.PushMessage;

public final class GMSMessagingService extends FirebaseMessagingService {


    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();

        // Looked up on every callback rather than cached, so a service that is set or replaced
        // later receives the next event.
        final MessagingService service = PushManager.INSTANCE.getMessagingService();
        if (service != null) {
            service.onDeletedMessages();
        }
    }


    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        final MessagingService service = PushManager.INSTANCE.getMessagingService();

        if (service != null) {
            // The message is converted to PushMessage before it is handed on.
            service.onMessageReceived(PushMessage.Companion.fromFirebase(message));
        }
    }

    @Override
    public void onMessageSent(String messageId) {
        super.onMessageSent(messageId);

        final MessagingService service = PushManager.INSTANCE.getMessagingService();
        if (service != null) {
            service.onMessageSent(messageId);
        }
    }

    /**
     * With no service registered, the token is neither passed on nor kept by this class.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        final MessagingService service = PushManager.INSTANCE.getMessagingService();
        if (service != null) {
            service.onNewToken(token);
        }
    }


    @Override
    public void onSendError(String messageId, Exception exception) {
        super.onSendError(messageId, exception);
        final MessagingService service = PushManager.INSTANCE.getMessagingService();
        if (service != null) {
            service.onSendError(messageId, exception);
        }
    }
}
