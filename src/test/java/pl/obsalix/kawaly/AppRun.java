package pl.obsalix.kawaly;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import pl.kawaly.dowcipy.humor.R;
import pl.obsalix.rodo.RodoActivity;

/**
 * Starts the app (KawalyApplication + MainActivity) against the jokes API stand-in named by
 * -Dkawaly.api.url and lets the splash pass. The consent screen the first start opens is written to
 * target/screen-consent.png/.txt and accepted; the tutorial is dismissed as a user would, and the
 * first jokes are written to target/screen.png/.txt; then the first ad page (its loading state) to
 * target/screen-ad.png/.txt, and the activity is paused (END_PAGE_VIEW). Not a test (no *Test name): run it on request, with the stand-ins up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = HostedKawalyApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {

    @Test
    public void run() throws Exception {
        ActivityController<MainActivity> controller = AppTestSupport.launch();
        MainActivity activity = controller.get();
        Intent consent = shadowOf(activity).getNextStartedActivity();
        // A started-activity intent is recorded rather than launched, and the consent screen opens
        // only on the first start; with no intent this step is skipped.
        if (consent != null) {
            // Builds the consent screen from the recorded intent, since it is not started on its
            // own.
            RodoActivity rodo = Robolectric.buildActivity(RodoActivity.class, consent).setup().get();
            write(rodo, "target/screen-consent");
            rodo.acceptButton.performClick();
        }
        if (activity.tutorialLayout.getVisibility() == View.VISIBLE) {
            AppTestSupport.click(activity, R.id.tutorialOk);
        }
        write(activity, "target/screen");
        // Item 5 is the first ad slot, so this page shows the ad in its loading state.
        activity.jokesPager.setCurrentItem(5);
        shadowOf(getMainLooper()).idle();
        write(activity, "target/screen-ad");
        // Pausing sends END_PAGE_VIEW; the one-second idle lets work posted on pause run before
        // the test ends.
        controller.pause();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("AppRun: wrote target/screen-consent, target/screen and target/screen-ad (.png, .txt)");
    }

    private static void write(Activity activity, String name) throws Exception {
        // Layout and pending posts must run before drawing; a decor view of zero width or height
        // would make createBitmap throw.
        shadowOf(getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter text = new PrintWriter(name + ".txt", "UTF-8")) {
            dump(screen, text);
        }
    }

    private static void dump(View view, PrintWriter out) {
        // Hidden views and views clipped fully off screen are skipped with their children, so the
        // text lists only what the image shows.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Views without an id print empty brackets; getResourceEntryName throws on NO_ID.
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            out.println("[" + id + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
