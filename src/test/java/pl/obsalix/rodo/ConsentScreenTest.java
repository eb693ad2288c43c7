package pl.obsalix.rodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.analytics.EventWrapper;
import app.analytics.KawalyCore;
import app.consent.AnalyticsHub;
import app.consent.RodoPreferences;
import app.message.Message;
import app.message.MessageType;
import app.message.data.EventMessage;
import app.message.data.PageViewMessage;
import app.sender.SessionController;
import pl.kawaly.dowcipy.humor.R;
import pl.obsalix.kawaly.AppTestSupport;
import pl.obsalix.kawaly.HostedKawalyApplication;
import pl.obsalix.kawaly.MainActivity;

/** Issue 7: the consent screen, through the real KawalyApplication, MainActivity and RodoActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedKawalyApplication.class)
public class ConsentScreenTest {
    /**
     * Singletons such as RodoPreferences and AnalyticsHub are fetched with this context.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Starts MainActivity against the jokes stand-in and lets the first load and the 3 s splash pass. */
    public static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.waitUntil(() -> main.jokesPager.getAdapter().getCount() > 0);
        // Four seconds passes the 3 s splash, whatever the first load took.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return main;
    }

    private String statusCode() {
        return AnalyticsHub.getInstance(app).getRodoStatusPair().second;
    }

    /**
     * The first message of the given type, or null when none was sent.
     */
    private static Message find(List<Message> sent, MessageType type) {
        for (Message message : sent) {
            if (message.getType() == type) return message;
        }
        return null;
    }

    @Test
    public void firstStartShowsConsentScreenUntilAccepted() {
        MainActivity main = startMain();
        assertEquals(View.GONE, main.findViewById(R.id.splashView).getVisibility());
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RodoActivity.class.getName(), started.intent.getComponent().getClassName());
        // The consent screen on first start is opened for result with request code 9999.
        assertEquals(9999, started.requestCode);

        RodoActivity rodo = Robolectric.buildActivity(RodoActivity.class, started.intent).setup().get();
        assertTrue(shadowOf(rodo.contentWebView).getLastLoadedUrl()
                .startsWith("https://privacy.consent.example/app/cookies/splash2,app,android,color,1565c0"));
        rodo.acceptButton.performClick();
        assertTrue(rodo.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(rodo).getResultCode());
        // Accepting finishes with RESULT_OK and sets the status code to "1".
        assertTrue(RodoPreferences.getInstance(app).isAccepted());
        assertEquals("1", statusCode());

        MainActivity later = startMain();
        assertEquals(View.GONE, later.findViewById(R.id.splashView).getVisibility());
        // Once consent is stored, a new start opens no consent screen.
        assertNull(shadowOf(later).getNextStartedActivityForResult());

        // A hub first made by the splash's consent check keeps the application, not that screen.
        AnalyticsHub.instance = null;
        AnalyticsHub.showRodoIfNeeded(later, R.color.colorPrimary);
        assertSame(app, AnalyticsHub.instance.context);
    }

    @Test
    public void statusCodeFollowsConsentState() {
        RodoPreferences prefs = RodoPreferences.getInstance(app);
        // With no decision the code is "5", and remind-later keeps it there.
        assertEquals("5", statusCode());
        prefs.setRemindLater();
        assertEquals("5", statusCode());
        prefs.setAccepted();
        assertEquals("1", statusCode());
        // After a checkbox change only the first and second flags count.
        prefs.setCheckboxChanged();
        prefs.setThirdChecked(false);
        // Observed codes after a checkbox change: both on gives "1", first off gives "3", both off
        // gives "4".
        assertEquals("2", statusCode());
        prefs.setFirstChecked(false);
        prefs.setSecondChecked(true);
        assertEquals("3", statusCode());
        prefs.setSecondChecked(false);
        assertEquals("4", statusCode());
        prefs.setFirstChecked(true);
        prefs.setSecondChecked(true);
        assertEquals("1", statusCode());
    }

    @Test
    public void drawerOpensPrivacySettingsAndTerms() {
        // A stored second flag keeps the consent screen from opening on start.
        RodoPreferences.getInstance(app).setSecondChecked(true);
        MainActivity main = startMain();
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        main.findViewById(R.id.privacyPolicy).performClick();
        IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RodoActivity.class.getName(), settings.intent.getComponent().getClassName());
        // A negative request code means a plain start, not one for result.
        assertTrue(settings.requestCode < 0);
        assertFalse(settings.intent.getBooleanExtra("is_started_for_result", true));
        RodoActivity rodo = Robolectric.buildActivity(RodoActivity.class, settings.intent).setup().get();
        assertTrue(shadowOf(rodo.contentWebView).getLastLoadedUrl().startsWith(
                "https://privacy.consent.example/app/cookies/privacy-policy,checked,111,app,android,color,1565c0,type,1"));
        rodo.acceptButton.performClick();
        assertTrue(rodo.isFinishing());
        // Opened from the drawer, not for result, so accepting yields RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(rodo).getResultCode());

        // Lets the finished consent screen's work settle before the next click.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.regulations).performClick();
        Intent terms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("http://terms.consent.example/regulamin-aplikacje", terms.getDataString());
    }

    @Test
    public void consentScreenLifecycleReachesKawalyCore() {
        List<Message> sent = new ArrayList<>();
        KawalyCore.INSTANCE.eventQueue = new SessionController(true, new Handler(Looper.getMainLooper())) {
            @Override
            public void onPacket(EventWrapper event) {
                sent.add(event.getEvent());
            }
        };
        // The application may already count active screens, so the count is compared to this
        // baseline.
        int active = KawalyCore.INSTANCE.session.activeCount;

        ActivityController<RodoActivity> controller = Robolectric.buildActivity(RodoActivity.class,
                new Intent(app, RodoActivity.class).putExtra("is_started_for_result", true)).setup();
        RodoActivity rodo = controller.get();
        PageViewMessage pageView = (PageViewMessage) find(sent, MessageType.PAGE_VIEW);
        assertEquals("kawaly_rodo", pageView.pageName);
        // Opening the consent screen sends a page view and adds one active screen.
        assertEquals(active + 1, KawalyCore.INSTANCE.session.activeCount);

        String url = shadowOf(rodo.contentWebView).getLastLoadedUrl();
        // Nothing is loaded here, so the page-finished callback is fired by hand; its event
        // carries the URL.
        shadowOf(rodo.contentWebView).getWebViewClient().onPageFinished(rodo.contentWebView, url);
        assertEquals(url, ((EventMessage) find(sent, MessageType.EVENT)).param1);

        // Pause drops the count and records a timestamp, but the page view ends only on accept.
        controller.pause();
        assertEquals(active, KawalyCore.INSTANCE.session.activeCount);
        assertTrue(KawalyCore.INSTANCE.session.pauseTimestamp > 0);
        assertNull(find(sent, MessageType.END_PAGE_VIEW));
        rodo.acceptButton.performClick();
        assertNotNull(find(sent, MessageType.END_PAGE_VIEW));
    }
}
