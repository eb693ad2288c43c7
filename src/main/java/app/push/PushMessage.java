/*
 * Represents an incoming push message from either FCM or HMS as an immutable sender, data map and
 * optional Notification, with value-style equality and hashing. The companion's two factories map
 * each SDK's RemoteMessage into this shape. FCM messages keep their notification part when
 * present, while HMS messages always get a null notification.
 */
package app.push;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * A message as delivered from FCM or HMS.
 */
public final class PushMessage {

    public static final Companion Companion = new Companion(null);


    public final String from;
    public final Map<String, String> data;
    public final Notification notification;

    /**
     * Only data is required; from and notification may be null.
     */
    public PushMessage(String from, Map<String, String> data, Notification notification) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        this.from = from;
        this.data = data;
        this.notification = notification;
    }

    public final Map<String, String> getData() {
        return this.data;
    }


    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof PushMessage) {
                PushMessage other = (PushMessage) o;
                // Fields are compared null-safely, and notification uses Notification.equals, so
                // two messages with the same sender, data entries and notification content are
                // equal.
                if (Intrinsics.areEqual(this.from, other.from)
                        && Intrinsics.areEqual(this.data, other.data)
                        && Intrinsics.areEqual(this.notification, other.notification)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        String sender = this.from;
        // Uses the same 31-based combination as Notification.hashCode, with null fields counted as
        // 0.
        int fromHash = (sender != null ? sender.hashCode() : 0) * 31;
        Map payload = this.data;
        int dataHash = (fromHash + (payload != null ? payload.hashCode() : 0)) * 31;
        Notification shown = this.notification;
        return dataHash + (shown != null ? shown.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "RemoteMessage(from=" + this.from + ", data=" + this.data + ", notification=" + this.notification + ")";
    }

    public static final class Companion {

        public Companion() {
        }

        public final PushMessage fromFirebase(RemoteMessage rm) {

            Notification notification = null;


            Intrinsics.checkParameterIsNotNull(rm, "rm");

            String from = rm.getFrom();
            Map data = rm.getData();
            // A message without a notification part leaves notification null.
            RemoteMessage.Notification rawNotification = rm.getNotification();
            if (rawNotification != null) {

                // The notification is read a second time, and if that read returns null, a
                // NullPointerException is thrown.
                RemoteMessage.Notification checkedNotification = rm.getNotification();
                if (checkedNotification == null) {
                   Intrinsics.throwNpe();
                    throw (NullPointerException)null;
                }

                notification = Notification.Companion.fromRemoteNotification(checkedNotification);
            }

            return new PushMessage(
                    from,
                    data,
                    notification);

        }

        public final PushMessage fromHms(com.huawei.hms.push.RemoteMessage rm) {


            Intrinsics.checkParameterIsNotNull(rm, "rm");

            String from = rm.getFrom();
            // If the HMS map is null, the check below throws IllegalStateException instead of
            // passing null to the constructor.
            Map data = rm.getDataOfMap();
            Intrinsics.checkExpressionValueIsNotNull(data, "rm.dataOfMap");
            return new PushMessage(from, data, null);

        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
