package pl.obsalix.kawaly;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.obsalix.kawaly.AppTestSupport.started;
import static pl.obsalix.kawaly.AppTestSupport.waitUntil;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.util.Log;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.hms.support.api.client.Status;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import analytics.huawei.HuaweiEventLogger;
import app.AppContextHolder;
import app.analytics.EventWrapper;
import app.analytics.KawalyCore;
import app.message.data.PageViewMessage;
import app.push.PushManager;
import app.push.PushMessage;
import app.push.hms.HmsTopicSubscriber;
import app.sender.SessionController;
import crash.CrashLogger;
import crash.upload.CrashSettings;
import kotlin.Unit;
import pl.kawaly.dowcipy.humor.R;
import services.ServiceManager;
import timber.log.Timber;

/**
 * Issues 6 and 9 on the HMS family: the device reports HMS Core available before the app starts.
 * CrashLogger and PushManager fix their choice when they load, so this class runs in a sandbox of
 * its own (the otherwise unused instrumentedPackages entry only tells it apart).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HmsFamilyTest.HmsDevice.class, instrumentedPackages = "hmsfamily")
public class HmsFamilyTest {
    /** The start on a device with HMS Core: AGConnect's init provider gives the AGC core its context first. */
    public static class HmsDevice extends HostedKawalyApplication {
        @Override
        public void onCreate() {
            // Set before super.onCreate(), so the AGC core already has its context when the app's
            // start code runs.
            AppContextHolder.getInstance().initialize(this);
            super.onCreate();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> debug = new ArrayList<>();

    @BeforeClass
    public static void hmsDevice() {
        // Runs before any test's Application is created, so the first start already finds HMS
        // Core.
        HuaweiApiAvailability.setServiceStatus(HuaweiApiAvailability.SUCCESS);
    }

    @AfterClass
    public static void noHms() {
        // The status is static; restoring it keeps later classes in the same JVM from seeing HMS.
        HuaweiApiAvailability.setServiceStatus(HuaweiApiAvailability.SERVICE_MISSING);
    }

    @After
    public void tearDown() {
        // Some tests change the status; this resets it so the next test's start sees HMS again.
        HuaweiApiAvailability.setServiceStatus(HuaweiApiAvailability.SUCCESS);
        PushManager.messagingService = null;
        // The location lives on the KawalyCore singleton, which outlives each test's Application.
        KawalyCore.INSTANCE.longitude = KawalyCore.INSTANCE.latitude = null;
        Timber.uprootAll();
    }

    private void recordDebugLog() {
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                // Only DEBUG messages are kept; the HMS crash reporter's "not supported" notes are
                // logged at this level.
                if (priority == Log.DEBUG) debug.add(message);
            }
        });
    }

    @Test
    public void startChoosesHmsByTheRule() {
        ServiceManager services = ServiceManager.INSTANCE;
        assertTrue(services.isHms()); // Play services report 9 (missing) here
        services.initializeService(app, true);
        assertTrue(services.isHms());
        HuaweiApiAvailability.setServiceStatus(2); // any code but 1 and 9 counts as available
        services.initialize(app);
        assertTrue(services.isHms());
        for (int missing : new int[]{1, 9}) {
            HuaweiApiAvailability.setServiceStatus(missing);
            services.initializeService(app, true);
            assertTrue(services.isGms()); // neither available: GMS
        }
        // GMS availability codes: 0 counts as available, 9 as missing.
        assertTrue(services.isGmsAvailable(0));
        assertFalse(services.isGmsAvailable(9));
    }

    @Test
    public void startSubscribesThroughTheTokenRetryAndRetriesOnlyOnce() throws Exception {
        SharedPreferences device = app.getSharedPreferences(HmsInstanceId.STORE, Context.MODE_PRIVATE);
        // the start's subscribe met no token (907122030): a token was fetched and the topic subscribed
        waitUntil(() -> device.getStringSet(HmsMessaging.TOPICS, new HashSet<>()).contains("everybody"));
        HmsInstanceId.getInstance(app).deleteAAID(); // the device drops token and topics
        PushManager.INSTANCE.getMessagingService().onNewToken("new"); // a new token subscribes again
        waitUntil(() -> device.getStringSet(HmsMessaging.TOPICS, new HashSet<>()).contains("everybody"));

        List<Object> outcomes = new ArrayList<>();
        // The success and error callbacks both record into `outcomes`, so the path taken can be
        // asserted.
        HmsTopicSubscriber.SubscribeErrorHandler handler = new HmsTopicSubscriber.SubscribeErrorHandler(app, "everybody",
                () -> { outcomes.add("subscribed"); return Unit.INSTANCE; }, e -> { outcomes.add(e); return Unit.INSTANCE; });
        ApiException other = new ApiException(new Status(907122031, "other"));
        handler.invoke(other);
        assertEquals(Arrays.asList(other), outcomes); // straight to onError
        outcomes.clear();
        HmsInstanceId.getInstance(app).deleteAAID();
        handler.invoke(new ApiException(new Status(907122030, "no token")));
        while (!device.contains(HmsInstanceId.TOKEN)) {
            Thread.sleep(5); // fetched; the second attempt waits on the main looper
        }
        // Dropping the token again makes the retry fail with the same no-token code; the handler
        // must pass it to onError instead of fetching again.
        HmsInstanceId.getInstance(app).deleteAAID();
        waitUntil(() -> !outcomes.isEmpty());
        assertEquals(907122030, ((ApiException) outcomes.get(0)).getStatusCode()); // no third attempt
    }

    @Test
    public void badPayloadPostsNothingAndGoesToTheHmsCrashReporter() {
        recordDebugLog();
        PushManager.INSTANCE.getMessagingService().onMessageReceived(
                PushMessage.Companion.fromHms(new RemoteMessage("hms", "{\"id\":\"x\"}")));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertTrue(debug.contains("recordException(): not supported in hms"));
    }

    @Test
    public void loggingTreePassesInfoAndUpToCrashLoggerWhichHmsDrops() {
        recordDebugLog();
        Timber.v("verbose");
        Timber.d("debug");
        Timber.i("info");
        Timber.e(new IllegalStateException("boom"), "error"); // message, then the throwable's
        String dropped = "log(): not supported in hms";
        // Verbose is dropped and debug is logged as is; info and error reach CrashLogger, which on
        // HMS logs one "not supported" line per call, two for the error.
        assertEquals(Arrays.asList("debug", dropped, dropped, dropped), debug);

        CrashLogger.INSTANCE.setCollectionEnabled(false);
        assertFalse(CrashSettings.getInstance().isEnableCrashCollection());
        CrashLogger.INSTANCE.setCollectionEnabled(true);
        assertTrue(CrashSettings.getInstance().isEnableCrashCollection());
    }

    @Test
    public void diceLogsItsEventThroughHiAnalytics() {
        started().findViewById(R.id.dice).performClick();
        HiAnalyticsInstance analytics = HiAnalytics.getInstance(app);
        new NotificationReceiver().onReceive(app, new Intent()); // a notification tap is counted too
        assertTrue(analytics.getEvents().stream().anyMatch(e -> e.name.equals("dice_click")));
        assertTrue(analytics.getEvents().stream().anyMatch(e -> e.name.equals("notification_received")));

        // The name is normalised for HiAnalytics, with the space becoming an underscore, and a
        // null bundle gives empty params.
        new HuaweiEventLogger(app).logEvent("menu opened", null);
        HiAnalyticsInstance.Event last = analytics.getEvents().get(analytics.getEvents().size() - 1);
        assertEquals("menu_opened", last.name);
        assertTrue(last.params.isEmpty());
    }

    private PageViewMessage nextPageView() {
        List<PageViewMessage> sent = new ArrayList<>();
        // The packet is captured on the calling thread: sent.get(0) is read right after
        // trackPageView, with no looper run in between.
        KawalyCore.INSTANCE.eventQueue = new SessionController(true, new Handler(getMainLooper())) {
            @Override
            public void onPacket(EventWrapper event) {
                if (event.getEvent() instanceof PageViewMessage) sent.add((PageViewMessage) event.getEvent());
            }
        };
        KawalyCore.INSTANCE.trackPageView("page", null, null, null, null, null, false);
        return sent.get(0);
    }

    @Test
    public void locationReachesTheNextPageViewInMillionths() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(21.5);
        location.setLatitude(52.25);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // Without the permission, setup reads no location, so the page view carries no longitude.
        KawalyCore.INSTANCE.setup(app, "Kawaly"); // no permission granted
        shadowOf(getMainLooper()).idle();
        assertNull(nextPageView().longitude);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        KawalyCore.INSTANCE.setup(app, "Kawaly");
        shadowOf(getMainLooper()).idle();
        PageViewMessage pageView = nextPageView();
        // Coordinates travel as integer millionths of a degree: 21.5 gives 21500000 and 52.25
        // gives 52250000.
        assertEquals(Integer.valueOf(21500000), pageView.longitude);
        assertEquals(Integer.valueOf(52250000), pageView.latitude);
    }
}
