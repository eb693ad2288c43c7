package pl.obsalix.msb.messaging.gms;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.push.MessagingService;
import app.push.PushManager;
import app.push.RemoteMessage2;

/**
 * Forwards messaging callbacks to the MessagingService held by PushManager.
 */
public final class GMSMessagingService extends FirebaseMessagingService {


    @Override
    public void q() {
        super.q();

        final MessagingService service = PushManager.Companion.getMessagingService();
        if (service != null) {
            service.onDeletedMessages();
        }
    }


    @Override
    public void r(RemoteMessage message) {
        super.r(message);

        final MessagingService service = PushManager.Companion.getMessagingService();

        if (service != null) {
            // The message is converted to RemoteMessage2 before it is handed on.
            service.onMessageReceived(RemoteMessage2.Companion.from(message));
        }
    }

    @Override
    public void s(String messageId) {
        super.s(messageId);

        final MessagingService service = PushManager.Companion.getMessagingService();
        if (service != null) {
            service.onMessageSent(messageId);
        }
    }

    @Override
    public void t(String token) {
        super.t(token);

        final MessagingService service = PushManager.Companion.getMessagingService();
        if (service != null) {
            service.onNewToken(token);
        }
    }


    @Override
    public void u(String messageId, Exception exception) {
        // messageId and exception are passed on unchanged.
        super.u(messageId, exception);
        final MessagingService service = PushManager.Companion.getMessagingService();
        if (service != null) {
            service.onSendError(messageId, exception);
        }
    }
}
