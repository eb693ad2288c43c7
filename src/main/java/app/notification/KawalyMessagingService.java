/*
 * Turns incoming push messages into one local notification that opens the app at a given joke, and
 * subscribes each new push token to a shared topic. The message data may carry an id and a title.
 * A tap goes through a broadcast to NotificationReceiver, which gets the activity PendingIntent as
 * an extra.
 */
package app.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Calendar;
import java.util.Map;

import crash.CrashLogger;
import app.push.MessagingService;
import app.push.PushManager;
import app.push.PushMessage;
import app.data.SettingsStore;

import kotlin.Unit;

import pl.obsalix.kawaly.MainActivity;
import pl.obsalix.kawaly.NotificationReceiver;
import pl.kawaly.dowcipy.humor.R;

public class KawalyMessagingService extends MessagingService {

    /**
     * Wait 100 ms, vibrate 500 ms, pause 500 ms.
     */
    public static final long[] VIBRATE_PATTERN = new long[]{100, 500, 500};
    public final Context context;

    public KawalyMessagingService(Context context) {
        this.context = context;
    }

    @Override
    public void onMessageReceived(PushMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // Skipped only below Android O when the user has turned daily notifications off; from O
        // on, this setting is not checked here.
        if (!((Build.VERSION.SDK_INT < Build.VERSION_CODES.O) && !SettingsStore.getInstance(context).isDailyNotificationEnabled())) {

            String idText = data.get("id");
            int jokeId = -1;
            try {
                // A missing or non-numeric id throws here and leaves jokeId at -1.
                jokeId = Integer.valueOf(idText);
            } catch (Exception ignore) {
            }
            String message = data.get("title");
            // Either a valid id or a title is enough; with neither, the message is logged as bad
            // and dropped.
            if (jokeId != -1 || message != null) {

                Intent startAppIntent = new Intent(context, MainActivity.class);
                startAppIntent.putExtra(MainActivity.pushJokeIdKey, jokeId);
                Intent receiver = new Intent(context, NotificationReceiver.class);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
                // its extras, so only the latest joke id is kept.
                receiver.putExtra("targetIntent", PendingIntent.getActivity(context, 0, startAppIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                PendingIntent pendingReceiverIntent = PendingIntent.getBroadcast(context, 0, receiver, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "kawaly_channel_01");
                builder.setSmallIcon(R.mipmap.ic_notification);
                builder.setContentTitle(context.getString(R.string.notificationTitle));
                builder.setContentText(message);
                builder.setAutoCancel(true);
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                // Blue light, 300 ms on and 2000 ms off.
                builder.setLights(Color.BLUE, 300, 2000);
                builder.setVibrate(VIBRATE_PATTERN);
                builder.setColor(context.getResources().getColor(R.color.colorPrimary));
                builder.setContentIntent(pendingReceiverIntent);

                // Default sound only on weekdays
                int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                if ((dayOfWeek != Calendar.SUNDAY) && (dayOfWeek != Calendar.SATURDAY))
                    builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
                // A fixed notification id means each new push replaces the previous notification.
                NotificationManagerCompat.from(context).notify(529259, builder.build());

            } else {
                CrashLogger.INSTANCE.recordException(new IllegalArgumentException("Bad value received in GCM [" + idText + "," + message + "]"));
            }
        }

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Both callbacks return Unit and ignore the outcome.
        PushManager.INSTANCE.subscribeToTopic(context, "everybody", () -> Unit.INSTANCE, e -> Unit.INSTANCE);
    }
}
