package pl.obsalix.kawaly;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static pl.obsalix.kawaly.AppTestSupport.joke;
import static pl.obsalix.kawaly.AppTestSupport.waitUntil;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import app.analytics.gemius.Analytics;
import app.consent.AnalyticsHub;
import app.consent.RodoPreferences;
import app.data.JokeRepository;
import app.data.SettingsStore;
import app.push.PushManager;
import pl.obsalix.msb.messaging.gms.GMSMessagingService;
import timber.log.Timber;

/** Issue 6 on the GMS family (Robolectric has no HMS Core): pushes as Firebase delivers them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedKawalyApplication.class)
public class PushNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // a previous test's singletons hold its Application; PushManager's service is this start's
        JokeRepository.instance = null;
        SettingsStore.instance = null;
        AnalyticsHub.instance = null;
        RodoPreferences.instance = null;
    }

    @After
    public void tearDown() {
        PushManager.messagingService = null;
        Timber.uprootAll();
    }

    private static RemoteMessage data(String... pairs) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("123456789012@fcm.googleapis.com");
        for (int i = 0; i < pairs.length; i += 2) {
            builder.addData(pairs[i], pairs[i + 1]);
        }
        return builder.build();
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void badPayloadExp() throws Exception {
        ShadowLog.stream = System.out;
        ShadowLog.setLoggable("FirebaseCrashlytics", android.util.Log.VERBOSE);
        ShadowLog.setLoggable("FA", android.util.Log.VERBOSE);
        Robolectric.setupService(GMSMessagingService.class).onMessageReceived(data("id", "abc"));
        System.out.println("posted=" + posted().size());
        Timber.i("hello info");
        Analytics.trackDiceClick();
        for (int i = 0; i < 30; i++) { Thread.sleep(100); shadowOf(android.os.Looper.getMainLooper()).idle(); }
        java.nio.file.Files.walk(app.getFilesDir().toPath()).forEach(f -> System.out.println("F " + f + " " + f.toFile().length()));
    }

    @Test
    public void dataMessageNotifiesAndItsTapOpensThatJoke() throws Exception {
        ShadowLog.stream = System.out;
        ShadowLog.setLoggable("FA", android.util.Log.VERBOSE);
        ShadowLog.setLoggable("FA-SVC", android.util.Log.VERBOSE);
        Robolectric.setupService(GMSMessagingService.class).onMessageReceived(data("id", "4986", "title", "Outstanding in his field"));

        assertEquals(1, posted().size());
        Notification notification = posted().get(0);
        assertEquals("kawaly_channel_01", notification.getChannelId());
        assertEquals("Outstanding in his field", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        notification.contentIntent.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        System.out.println("started=" + started);
        if (started == null) {
            new NotificationReceiver().onReceive(app, shadowOf(notification.contentIntent).getSavedIntent());
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(4986, started.getIntExtra(MainActivity.pushJokeIdKey, -1));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        waitUntil(() -> activity.jokesPager.getAdapter().getCount() > 0);
        assertEquals(4986, joke(activity).getId());
        Thread.sleep(2000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
