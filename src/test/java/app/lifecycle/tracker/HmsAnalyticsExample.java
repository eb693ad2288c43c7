package app.lifecycle.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.cache.CacheManager;
import deviceid.aaid.AaidProcessor;
import deviceid.request.RequestBuilder;
import sdk.mobile.analytics.core.framework.data.entity.EventEntry;

/**
 * README example: the host starts the analytics SDK, an activity is resumed and paused (screen
 * events, session, background), a page is entered and left by hand, and the upload request
 * RequestBuilder builds from the recorded events is printed. Robolectric is the host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HmsAnalyticsExample {
    /**
     * Runs the tests through JUnitCore so the example can be started as a plain program; the exit
     * code is 0 only when every test passed.
     */
    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(HmsAnalyticsExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Advances Robolectric's main-looper clock by ms and runs every task that falls due in that
     * time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK's start-up, then its AAID sync.
        HiAnalyticsInstance analytics = HiAnalytics.getInstance(app);
        AaidProcessor.getInstance().syncAaid(app);

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // Lets the work posted during setup() run before the page events are recorded.
        idle(200);
        long now = System.currentTimeMillis();
        ActivityStats.getInstance().onPageEnter("JokeList", "JokeListPage", new Bundle(), now);
        // The exit is stamped 1500 ms after the enter, so the page shows a stay of 1.5 s.
        ActivityStats.getInstance().onPageExit("JokeList", now + 1500);
        activity.pause();
        // Lets the work posted on pause run before the session id and background count are read.
        idle(600);
        System.out.println("session: " + CacheManager.getInstance().getAppInfo().getSessionId()
                + ", moves to background: " + analytics.getBackgroundCount());

        // Each recorded event becomes an EventEntry whose parameter values are all strings, the
        // form RequestBuilder is given.
        List<EventEntry> events = new ArrayList<>();
        for (HiAnalyticsInstance.Event event : analytics.getEvents()) {
            JSONObject properties = new JSONObject();
            for (String key : event.params.keySet()) {
                // String.valueOf writes a null parameter value as the text "null".
                properties.put(key, String.valueOf(event.params.get(key)));
            }
            events.add(new EventEntry(event.name, properties, event.time));
        }
        System.out.println("headers: " + RequestBuilder.buildHttpHeaders("_openness_config_tag", "oper", "token"));
        System.out.println("request: " + RequestBuilder.createRequest(events, "_openness_config_tag", "oper",
                "hianalytics", null).toJson().toString(2));
    }
}
