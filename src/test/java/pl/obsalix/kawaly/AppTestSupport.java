package pl.obsalix.kawaly;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.consent.AnalyticsHub;
import app.consent.RodoPreferences;
import app.data.JokeRepository;
import app.data.SettingsStore;
import app.model.Joke;
import app.pager.JokesPagerAdapter;
import app.push.PushManager;
import services.ServiceManager;

import pl.kawaly.dowcipy.humor.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import timber.log.Timber;

/**
 * Shared steps of the app tests: process singletons are cleared (each test gets a new
 * Application), the app is launched against the jokes stand-in and the splash is let pass.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Clears what a previous test's Application left in static fields (HostedKawalyApplication). */
    static void freshProcess() {
        JokeRepository.instance = null;
        SettingsStore.instance = null;
        AnalyticsHub.instance = null;
        RodoPreferences.instance = null;
        if (ServiceManager.currentImplementation != null) { // else PushManager was never set up
            PushManager.messagingService = null;
        }
        // Trees planted by a previous Application would otherwise keep receiving this test's log
        // calls.
        Timber.uprootAll();
    }

    static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() leaves the window unfocused; the activity gets focus as it would on a device.
        controller.windowFocusChanged(true);
        MainActivity activity = controller.get();
        // The pager fills only once the first jokes arrive on the main looper.
        waitUntil(() -> activity.jokesPager.getAdapter().getCount() > 0);
        // Three seconds of looper time let the delayed splash hide run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        return controller;
    }

    /** Launched, splash passed and the tutorial dismissed. */
    static MainActivity started() {
        MainActivity activity = launch().get();
        if (activity.tutorialLayout.getVisibility() == View.VISIBLE) {
            click(activity, R.id.tutorialOk);
        }
        // Drops intents started so far (the consent screen opened when the splash hid).
        while (shadowOf(activity).getNextStartedActivity() != null) {
            shadowOf(getMainLooper()).idle();
        }
        return activity;
    }

    /** A tap; the looper runs after it, which also re-enables butterknife's debounced clicks. */
    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Runs main-looper tasks until the condition holds; retrofit answers arrive there. */
    public static void waitUntil(BooleanSupplier condition) {
        // A 15-second wall-clock limit, because network answers come from other threads in real
        // time, not in looper time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(getMainLooper()).idle();
            try {
                // Gives the background threads real time; idling alone does not advance them.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs the work posted by the callback that made the condition true.
        shadowOf(getMainLooper()).idle();
    }

    /** True when a shown TextView under root has this text (snackbars, labels). */
    static boolean shows(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static JokesPagerAdapter adapter(MainActivity activity) {
        return (JokesPagerAdapter) activity.jokesPager.getAdapter();
    }

    static Object page(MainActivity activity) {
        // Pages are pairs of type and content; on a non-joke page the cast in joke() fails.
        return adapter(activity).getPage(activity.jokesPager.getCurrentItem()).second;
    }

    static Joke joke(MainActivity activity) {
        return (Joke) page(activity);
    }

    static MaterialDialog dialog(MainActivity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        // Null when no dialog with this tag exists; press() then throws a NullPointerException.
        return fragment == null ? null : (MaterialDialog) fragment.getDialog();
    }

    static void press(MainActivity activity, String tag, DialogAction action) {
        dialog(activity, tag).getActionButton(action).performClick();
        shadowOf(getMainLooper()).idle();
    }
}
