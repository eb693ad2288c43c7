/*
 * Holds the image URI, body and title of a push notification as a value object, with field-wise
 * equality, hashing and a text form. The companion converts an FCM RemoteMessage.Notification into
 * this type.
 */
package app.push;

import android.net.Uri;

import com.google.firebase.messaging.RemoteMessage;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * A push notification, from FCM or HMS.
 */
public final class Notification {

    public static final Companion Companion = new Companion(null);

    public final Uri imageUrl;
    public final String body;
    public final String title;

    /**
     * No argument is checked, so any field may be null; the second argument is stored as body.
     */
    public Notification(Uri imageUrl, String text, String title) {
        this.imageUrl = imageUrl;
        this.body = text;
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof app.push.Notification) {
                app.push.Notification other = (app.push.Notification) o;
                // Intrinsics.areEqual treats two nulls as equal and otherwise uses equals.
                if (Intrinsics.areEqual(this.imageUrl, other.imageUrl) && Intrinsics.areEqual(this.body, other.body) && Intrinsics.areEqual(this.title, other.title)) {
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
        Uri image = this.imageUrl;
        // Nulls hash as 0, and each earlier field is multiplied by 31; for example, with only a
        // body whose hash is 5, the result is (0 + 5) * 31 + 0 = 155.
        int imageHash = (image != null ? image.hashCode() : 0) * 31;
        String bodyText = this.body;
        int bodyHash = (imageHash + (bodyText != null ? bodyText.hashCode() : 0)) * 31;
        String titleText = this.title;
        return bodyHash + (titleText != null ? titleText.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Notification(imageUrl=" + this.imageUrl + ", body=" + this.body + ", title=" + this.title + ")";
    }

    public static final class Companion {
        public Companion() {
        }


        public final app.push.Notification fromRemoteNotification(RemoteMessage.Notification n) {
            Intrinsics.checkParameterIsNotNull(n, "n");
            // The constructor order is image URL, then body, then title.
            return new app.push.Notification(n.getImageUrl(), n.getBody(), n.getTitle());
        }


        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
