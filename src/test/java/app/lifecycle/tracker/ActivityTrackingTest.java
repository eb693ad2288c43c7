package app.lifecycle.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.huawei.hms.analytics.HiAnalyticsInstance.Event;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.cache.AppInfo;
import app.cache.CacheManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityTrackingTest {
    private HiAnalyticsInstance analytics;

    @Before
    public void startSdk() {
        // Robolectric keeps static fields between tests, so every singleton is reset or replaced
        // first.
        CacheManager.instance = null;
        ForegroundTracker.instance = null;
        SessionTracker.instance = null;
        ActivityStats.instance = new ActivityStats();
        analytics = HiAnalytics.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Advances the main looper's clock and runs the tasks that fall due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Event last() {
        List<Event> events = analytics.getEvents();
        return events.get(events.size() - 1);
    }

    @Test
    public void screensAndSessionsFollowTheActivity() throws Exception {
        AppInfo info = CacheManager.getInstance().getAppInfo();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // The enter event is posted with a delay; 200 ms lets it run.
        idle(200);
        Event enter = last();
        assertEquals("$EnterScreen", enter.name);
        assertEquals("", enter.params.getString("$PrevActivityName"));
        assertEquals("android.app.Activity", enter.params.getString("$CurActivityName"));
        assertEquals("android.app.Activity", enter.params.getString("$CurActivityClass"));
        String firstSession = info.getSessionId();

        // A pause followed by a resume within 500 ms is no move to background.
        controller.pause();
        // The resume comes 100 ms after the pause, inside 500 ms.
        idle(100);
        controller.resume();
        idle(600);
        assertEquals(0, analytics.getBackgroundCount());
        assertEquals(firstSession, info.getSessionId());

        controller.pause();
        idle(200);
        Event exit = last();
        assertEquals("$ExitScreen", exit.name);
        // Duration is the exit time minus the screen's start time, as text.
        assertEquals(String.valueOf(exit.time - ActivityStats.getInstance().getCurrentScreen().getStartTime()),
                exit.params.getString("$Duration"));
        // 200 + 300 ms after the pause reaches 500 ms, so the move to background counts now.
        idle(300);
        assertEquals(1, analytics.getBackgroundCount());
        assertEquals(exit.time, SessionTracker.getInstance().sessionEndTime);

        // After the session timeout a resume starts a new session; an explicit enter within
        // 200 ms replaces the automatic one.
        info.sessionTimeout = 0;
        // With a timeout of 0, any real time passing after the pause ends the session; the sleep
        // ensures some does.
        Thread.sleep(5);
        int before = analytics.getEvents().size();
        controller.resume();
        assertNotEquals(firstSession, info.getSessionId());
        ActivityStats.getInstance().onScreenEnter(controller.get(), "Home", "HomeScreen", new Bundle(), 1L);
        idle(200);
        // Exactly one new event: the explicit enter replaces the automatic one.
        assertEquals(before + 1, analytics.getEvents().size());
        assertEquals("Home", last().params.getString("$CurActivityName"));
        assertEquals("android.app.Activity", last().params.getString("$PrevActivityName"));
    }

    @Test
    public void pagesReportDurationAndLinkBack() {
        ActivityStats stats = ActivityStats.getInstance();
        // Leaving a page that was never entered sends nothing.
        stats.onPageExit("never", 50L);
        assertEquals(0, analytics.getEvents().size());

        stats.onPageEnter("A", "PageA", new Bundle(), 1000L);
        stats.onPageEnter("B", "PageB", new Bundle(), 3000L);
        // Previous follows entry order, not timestamps: C's earlier time still makes B its
        // previous page.
        stats.onPageEnter("C", "PageC", new Bundle(), 2000L);
        assertEquals("B", last().params.getString("$PrevActivityName"));
        stats.onPageExit("C", 4500L);
        assertEquals("$ExitScreen", last().name);
        // 4500 − 2000 = 2500 ms, from C's own enter time.
        assertEquals("2500", last().params.getString("$Duration"));
        assertEquals("PageC", last().params.getString("$CurActivityClass"));

        // C was the last page: the newest other page (B, not A) becomes the previous one.
        stats.onPageEnter("D", "PageD", new Bundle(), 5000L);
        assertEquals("$EnterScreen", last().name);
        assertEquals("B", last().params.getString("$PrevActivityName"));
        assertEquals("D", last().params.getString("$CurActivityName"));
    }
}
