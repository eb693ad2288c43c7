package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.huawei.hms.api.HuaweiApiAvailability;

import pl.obsalix.kawaly.HostedKawalyApplication;
import pl.obsalix.kawaly.KawalyApplication;
import pl.obsalix.kawaly.MainActivity;
import services.ServiceManager;
import pl.obsalix.kawaly.AppTestSupport;

/**
 * Traffic analytics as KawalyApplication starts it, against the collector stand-in named by
 * kawaly.collector.url (stubs/server/CollectorServer.java).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedKawalyApplication.class) // KawalyApplication with the host steps of a device
public class TrafficTest {
    /**
     * The core is an enum singleton, so its state carries over between tests in this class.
     */
    private final KawalyCore core = KawalyCore.INSTANCE;
    private TrafficLog log;

    @Before
    public void plant() {
        log = TrafficLog.plant();
    }

    @After
    public void uproot() {
        log.uproot();
    }

    @Test
    public void startSendsLoadAndHoldsEverythingElseUntilItsAck() {
        // setup has only posted LOAD; the advertising-id step has not called finishLoad yet
        assertTrue(core.eventQueue.loadPending);
        Robolectric.buildActivity(MainActivity.class).setup(); // its onResume sends the page view
        AppTestSupport.waitUntil(() -> log.trail().contains("send PAGE_VIEW"));

        // a reply can be logged before the line of its own send, so the order is checked per side
        List<String> trail = log.trail();
        // Only the first two sends are compared: LOAD, then PAGE_VIEW.
        assertEquals(Arrays.asList("send LOAD", "send PAGE_VIEW"), trail.stream().filter(t -> t.startsWith("send")).limit(2).collect(Collectors.toList()));
        // The page view leaves only after LOAD's acknowledgement arrives.
        assertTrue(trail.indexOf("recv ACK_LOAD") < trail.indexOf("send PAGE_VIEW"));
        JsonObject load = log.sent("LOAD").get(0);
        assertEquals("Kawaly", load.get("App_Name").getAsString());
        assertTrue(load.get("Device_Info").getAsString().startsWith("System_Language="));
        // filled from the client config: no advertising id without Play services, so no IDFA
        assertEquals("", load.get("User_Info").getAsString());
    }

    @Test
    public void loadNamesTheAppWithHmsSuffixOnlyOnHms() {
        // Waiting for the app's own LOAD keeps it first, so the setup below produces the second
        // one.
        AppTestSupport.waitUntil(() -> !core.eventQueue.loadPending); // the app's own start (no HMS) is through
        HuaweiApiAvailability.setServiceStatus(HuaweiApiAvailability.SUCCESS);
        try {
            // what KawalyApplication.onCreate does, on a device with HMS and no Google services
            ServiceManager.INSTANCE.initialize(RuntimeEnvironment.getApplication());
            core.setup(RuntimeEnvironment.getApplication(), "Kawaly");
            AppTestSupport.waitUntil(() -> log.sent("LOAD").size() == 2);
        } finally {
            HuaweiApiAvailability.setServiceStatus(HuaweiApiAvailability.SERVICE_MISSING);
            ServiceManager.INSTANCE.initialize(RuntimeEnvironment.getApplication());
        }
        assertEquals("Kawaly", log.sent("LOAD").get(0).get("App_Name").getAsString());
        assertEquals("Kawaly_HMS", log.sent("LOAD").get(1).get("App_Name").getAsString());
    }

    @Test
    public void pageViewIdFromAckIsCarriedByLaterEventAndEndOfPageView() {
        core.lastPage = null; // the enum outlives the test's application: start as a fresh process
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.waitUntil(() -> core.eventQueue.pageViewId != null);
        String id = log.received("ACK_PAGE_VIEW").get(0).get("PageView_ID").getAsString();
        assertEquals(id, core.eventQueue.pageViewId);

        ((KawalyApplication) RuntimeEnvironment.getApplication()).onTrackPage("https://example.org/p", "P", "direct");
        activity.pause();
        // The resume sends the second page view; the pause before it ends the first with
        // END_PAGE_VIEW.
        activity.resume();
        AppTestSupport.waitUntil(() -> log.sent("PAGE_VIEW").size() == 2);

        assertEquals(id, log.sent("EVENT").get(0).get("PageView_ID").getAsString());
        assertEquals(id, log.sent("END_PAGE_VIEW").get(0).get("PageView_ID").getAsString());
        assertEquals(Arrays.asList("KawalyActivity", "direct", "KawalyActivity", "KawalyActivity"), Arrays.asList(
                pageViews("Page_Name").get(0), pageViews("Refferer").get(0), pageViews("Page_Name").get(1), pageViews("Refferer").get(1)));
    }

    @Test
    public void resumeAfterMoreThan500msSendsContinuedPageViewQuickOneDoesNot() throws Exception {
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        activity.pause();
        activity.resume(); // quick
        activity.pause();
        // 600 ms leaves a margin over the 500 ms limit.
        Thread.sleep(600);
        activity.resume(); // after more than 500 ms
        AppTestSupport.waitUntil(() -> log.sent("PAGE_VIEW").size() == 4);
        // Only the third page view, sent after the long pause, has Continue set to "1".
        assertEquals(Arrays.asList("-", "-", "1", "-"), pageViews("Continue"));
    }

    /**
     * "-" marks an absent field, so the lists compare position by position.
     */
    private List<String> pageViews(String field) {
        List<String> values = new ArrayList<>();
        for (JsonObject view : log.sent("PAGE_VIEW")) {
            values.add(view.has(field) ? view.get(field).getAsString() : "-");
        }
        return values;
    }
}
