package pl.obsalix.kawaly;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.obsalix.kawaly.AppTestSupport.joke;
import static pl.obsalix.kawaly.AppTestSupport.waitUntil;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import analytics.firebase.FirebaseEventLogger;
import app.analytics.EventWrapper;
import app.analytics.KawalyCore;
import app.analytics.Logger;
import app.analytics.gemius.Analytics;
import app.consent.AnalyticsHub;
import app.consent.RodoPreferences;
import app.data.JokeRepository;
import app.data.SettingsStore;
import app.message.data.PageViewMessage;
import app.push.MessagingService;
import app.push.PushManager;
import app.push.PushMessage;
import app.push.fcm.FcmTopicSubscriber;
import app.sender.SessionController;
import crash.CrashLogger;
import crash.firebase.FirebaseCrashReporter;
import kotlin.Unit;
import pl.kawaly.dowcipy.humor.R;
import pl.obsalix.msb.messaging.gms.GMSMessagingService;
import services.ServiceManager;
import timber.log.Timber;

/** Issues 6 and 9 on the GMS family, as the app starts here (no HMS Core, Play services report 9). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedKawalyApplication.class)
public class PushNotificationTest {
    /**
     * This test's application instance, started through HostedKawalyApplication.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // singletons a previous test's Application left behind; PushManager's service is this start's
        JokeRepository.instance = null;
        SettingsStore.instance = null;
        AnalyticsHub.instance = null;
        RodoPreferences.instance = null;
    }

    @After
    public void tearDown() {
        // Statics changed by these tests are reset, so later tests start from defaults.
        PushManager.messagingService = null;
        Logger.debugEnabled = false;
        KawalyCore.INSTANCE.longitude = KawalyCore.INSTANCE.latitude = null;
        Timber.uprootAll();
    }

    private static RemoteMessage data(String... pairs) {
        // A syntactically valid FCM sender address; only the data pairs matter here.
        RemoteMessage.Builder builder = new RemoteMessage.Builder("123456789012@fcm.googleapis.com");
        // Arguments come as key, value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            builder.addData(pairs[i], pairs[i + 1]);
        }
        return builder.build();
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void dataMessageNotifiesAndItsTapOpensThatJoke() throws Exception {
        // A data-only message still posts a notification, with the title as its text.
        Robolectric.setupService(GMSMessagingService.class).onMessageReceived(data("id", "4986", "title", "Outstanding"));
        assertEquals(1, posted().size());
        Notification notification = posted().get(0);
        assertEquals("kawaly_channel_01", notification.getChannelId());
        assertEquals("Outstanding", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        notification.contentIntent.send(); // NotificationReceiver starts the target
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // The started intent carries the joke id that MainActivity opens.
        assertEquals(4986, started.getIntExtra(MainActivity.pushJokeIdKey, -1));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        waitUntil(() -> activity.jokesPager.getAdapter().getCount() > 0);
        // The opened activity lands on the pushed joke, not on the first of the latest.
        assertEquals(4986, joke(activity).getId());
    }

    @Test
    public void tapWhileFavouritesShowSwitchesToLatestWithThatJoke() throws Exception {
        MainActivity activity = AppTestSupport.started();
        AppTestSupport.click(activity, R.id.menuFavourite);
        Robolectric.setupService(GMSMessagingService.class).onMessageReceived(data("id", "4972", "title", "Later"));
        // The open screen's category is favourites, yet the tap must switch it to latest.
        posted().get(0).contentIntent.send();
        shadowOf(getMainLooper()).idle();
        activity.onNewIntent(shadowOf(app).getNextStartedActivity()); // singleTask: the open screen gets it
        waitUntil(() -> activity.splashView.getVisibility() == View.GONE);
        assertEquals(4972, joke(activity).getId());
    }

    @Test
    public void badPayloadPostsNothingAndIsRecordedByCrashlytics() {
        // Crashlytics logs are recorded only once that tag is made loggable at VERBOSE.
        ShadowLog.setLoggable("FirebaseCrashlytics", Log.VERBOSE);
        // A non-numeric id is rejected: no notification, only a non-fatal report.
        Robolectric.setupService(GMSMessagingService.class).onMessageReceived(data("id", "x"));
        assertTrue(posted().isEmpty());
        // Crashlytics persists the event off the main thread, so the test waits for it.
        waitUntil(() -> ShadowLog.getLogsForTag("FirebaseCrashlytics").stream()
                .anyMatch(l -> l.msg.startsWith("Persisting non-fatal event")));
    }

    @Test
    public void startChoosesGmsAndTheFcmTaskNeverAnswersHere() {
        // Checks that startup picked the GMS family for crash reporting, analytics and topics.
        assertTrue(ServiceManager.INSTANCE.isGms());
        assertSame(FirebaseCrashReporter.INSTANCE, CrashLogger.crashReporter);
        assertTrue(Analytics.eventLogger instanceof FirebaseEventLogger);
        assertSame(FcmTopicSubscriber.INSTANCE, PushManager.subscriber);
        List<Object> outcomes = new ArrayList<>();
        PushManager.INSTANCE.subscribeToTopic(app, "everybody", () -> { outcomes.add("ok"); return Unit.INSTANCE; },
                e -> { outcomes.add(e); return Unit.INSTANCE; });
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5)); // without Play services: no answer
        assertEquals(Collections.emptyList(), outcomes);
    }

    @Test
    public void serviceCallbacksReachTheMessagingService() {
        List<String> calls = new ArrayList<>();
        // Cleared first, so the service set next is the one that receives the callbacks.
        PushManager.messagingService = null;
        PushManager.INSTANCE.setMessagingService(new MessagingService() {
            public void onNewToken(String token) { calls.add("token " + token); }
            public void onDeletedMessages() { calls.add("deleted"); }
            public void onMessageSent(String id) { calls.add("sent " + id); }
            public void onSendError(String id, Exception e) { calls.add("error " + id + " " + e.getMessage()); }
        });
        GMSMessagingService service = Robolectric.setupService(GMSMessagingService.class);
        service.onNewToken("t1");
        service.onDeletedMessages();
        service.onMessageSent("m1");
        service.onSendError("m2", new Exception("lost"));
        // Each callback is passed on once, in call order, with its arguments intact.
        assertEquals(Arrays.asList("token t1", "deleted", "sent m1", "error m2 lost"), calls);
    }

    @Test
    public void messagesOfBothServicesConvert() {
        Bundle fcm = new Bundle();
        fcm.putString("from", "sender");
        fcm.putString("gcm.n.e", "1"); // carries a notification
        fcm.putString("gcm.n.title", "T");
        fcm.putString("gcm.n.body", "B");
        fcm.putString("id", "7");
        // Only the "id" pair becomes data; "from" and the gcm.n.* keys map to the sender and
        // notification.
        PushMessage converted = PushMessage.Companion.fromFirebase(new RemoteMessage(fcm));
        assertEquals("sender", converted.from);
        assertEquals(Collections.singletonMap("id", "7"), converted.getData());
        assertEquals("T", converted.notification.title);
        assertEquals("B", converted.notification.body);

        // HMS data arrives as a JSON string and gives no notification part.
        PushMessage hms = PushMessage.Companion.fromHms(new com.huawei.hms.push.RemoteMessage("hms", "{\"id\":\"7\"}"));
        assertEquals(Collections.singletonMap("id", "7"), hms.getData());
        assertNull(hms.notification);
    }

    @Test
    public void locationErrorLeavesThePageViewWithoutOne() {
        List<String> log = new ArrayList<>();
        Logger.debugEnabled = true;
        Timber.plant(new Timber.Tree() {
            protected void log(int priority, String tag, String message, Throwable t) { log.add(message); }
        });
        // Coarse location is granted, so setup does try for a location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        KawalyCore.INSTANCE.setup(app, "Kawaly");
        waitUntil(() -> log.stream().anyMatch(m -> m.startsWith("gps, exception"))); // Play services missing
        List<PageViewMessage> sent = new ArrayList<>();
        // Replacing the queue captures each packet instead of sending it.
        KawalyCore.INSTANCE.eventQueue = new SessionController(true, new Handler(getMainLooper())) {
            public void onPacket(EventWrapper event) { sent.add((PageViewMessage) event.getEvent()); }
        };
        KawalyCore.INSTANCE.trackPageView("page", null, null, null, null, null, false);
        // After the location error, the page view goes out with no longitude.
        assertNull(sent.get(0).longitude);
    }
}
