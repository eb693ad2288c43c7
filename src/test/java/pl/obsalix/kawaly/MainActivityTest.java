package pl.obsalix.kawaly;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pl.obsalix.kawaly.AppTestSupport.*;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;

import java.time.Duration;

import app.consent.AnalyticsHub;
import app.data.JokeRepository;
import app.model.Joke;
import app.model.JokeResponse;
import app.pager.JokesPagerAdapter.PageType;
import app.util.AppUtils;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import pl.kawaly.dowcipy.humor.R;
import pl.obsalix.kawaly.views.KawalyViewPager;
import pl.obsalix.rodo.RodoActivity;

/** Issue 4: the app's screens, through the real KawalyApplication and MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedKawalyApplication.class)
public class MainActivityTest {

    @Test
    public void launchKeepsSplashThreeSecondsThenShowsJokesAndTutorialOnce() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        // The splash must still be up once jokes have arrived; only the 3 s timer below hides it.
        waitUntil(() -> a.jokesPager.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, a.splashView.getVisibility());
        // Advances the looper clock, so the splash delay passes without real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, a.splashView.getVisibility());
        assertEquals(View.VISIBLE, a.mainView.getVisibility());
        assertEquals(View.VISIBLE, a.tutorialLayout.getVisibility());
        click(a, R.id.tutorialOk);
        assertTrue(shows(a.jokesPager, joke(a).getText()));
        controller.pause().stop().destroy();

        // A second launch in the same test sees the tutorial flag saved by the click above, so the
        // tutorial stays hidden.
        MainActivity again = launch().get();
        assertEquals(View.GONE, again.tutorialLayout.getVisibility());
        assertEquals(View.VISIBLE, again.jokesPagerPullToRefreshContainer.getVisibility());
    }

    @Test
    public void browseHasAdSlotEverySixthPageAndPaginatorInFavourites() {
        MainActivity a = started();
        // Pages 5 and 11 are ad slots, i.e. every sixth position counted from zero, while page 6
        // goes back to a joke.
        a.jokesPager.setCurrentItem(5);
        assertEquals(PageType.AD, adapter(a).getPage(5).first);
        assertEquals(PageType.AD, adapter(a).getPage(11).first);
        assertEquals(PageType.JOKE, adapter(a).getPage(6).first);
        // The favourite button is hidden on an ad page.
        assertEquals(View.INVISIBLE, a.favoriteButton.getVisibility());
        JokeRepository repo = JokeRepository.getInstance(a);
        // Pages 4 and 6 are the jokes on either side of the ad, so favourites get two distinct
        // jokes.
        repo.addJoke((Joke) adapter(a).getPage(4).second);
        repo.addJoke((Joke) adapter(a).getPage(6).second);
        click(a, R.id.menuFavourite);
        assertEquals(View.VISIBLE, a.paginator.getVisibility());
        // The paginator reads current/total over favourites, here 1 of 2, and the right arrow
        // hides on the last one.
        assertEquals("1/2", a.paginator.getText().toString());
        assertEquals(View.VISIBLE, a.arrowRightButton.getVisibility());
        click(a, R.id.arrowRightButton);
        assertEquals("2/2", a.paginator.getText().toString());
        assertEquals(View.INVISIBLE, a.arrowRightButton.getVisibility());
    }

    @Test
    public void loadsMoreNearTheEndUntilTheShortLastPack() {
        MainActivity a = started();
        int pages = adapter(a).getCount();
        // Selecting the page five from the end triggers the next pack, taking the count from the
        // first pack to 60.
        a.jokesPager.setCurrentItem(pages - 5);
        waitUntil(() -> adapter(a).jokeCount == 60);
        a.jokesPager.setCurrentItem(adapter(a).getCount() - 1);
        // The pack after that brings only 5 more (65), and the repository then reports no further
        // pack.
        waitUntil(() -> adapter(a).jokeCount == 65);
        // The last page is selected again, so its selection handling runs with no pack left to
        // load.
        a.jokesPager.setCurrentItem(adapter(a).getCount() - 2);
        a.jokesPager.setCurrentItem(adapter(a).getCount() - 1);
        assertEquals(View.INVISIBLE, a.arrowRightButton.getVisibility());
        assertFalse(JokeRepository.getInstance(a).latestPack.hasMore());
    }

    @Test
    public void refreshFromFirstPageByPullAndByLeftArrow() {
        MainActivity a = started();
        JokeRepository repo = JokeRepository.getInstance(a);
        KawalyViewPager container = a.jokesPagerPullToRefreshContainer;
        JokeResponse before = repo.currentPack;
        long t = SystemClock.uptimeMillis();
        // A drag of 280 px to the right on the first page is the pull that starts a refresh; it
        // runs through DOWN, MOVE and UP on the container.
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 300, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 300, 300, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 300, 300, 0));
        assertTrue(container.isRefreshing());
        waitUntil(() -> !container.isRefreshing());
        // A refresh replaces the pack object, so identity rather than equality is checked.
        assertNotSame(before, repo.currentPack);

        JokeResponse second = repo.currentPack;
        // On the first page the left arrow also triggers a refresh.
        a.findViewById(R.id.arrowLeftButton).performClick();
        assertTrue(container.isRefreshing());
        waitUntil(() -> !container.isRefreshing());
        assertNotSame(second, repo.currentPack);
        // The adapter must show the very pack the repository holds after the refresh.
        assertSame(repo.currentPack, adapter(a).getJokeList());
    }

    @Test
    public void shareOffersChooserWithJokeText() {
        MainActivity a = started();
        String text = joke(a).getText();
        click(a, R.id.shareButton);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(text));
    }

    @Test
    public void drawerSwitchesCategoryKeepsSettingsAndOpensScreens() {
        MainActivity a = started();
        assertEquals(AppUtils.getVersion(), a.menuVersion.getText().toString());
        click(a, R.id.menuFavourite);
        assertEquals(a.getString(R.string.favouriteLabel), a.menuCategoryName.getText().toString());
        click(a, R.id.menuLatest);
        assertEquals(a.getString(R.string.latestLabel), a.menuCategoryName.getText().toString());

        SharedPreferences prefs = a.getSharedPreferences("preferences", 0);
        click(a, R.id.shakeCheckbox);
        assertFalse(prefs.getBoolean("isShakeEnabled", true));
        click(a, R.id.notificationCheckboxContainer);
        assertFalse(prefs.getBoolean("isDailyNotificationEnabled", true));

        click(a, R.id.notificationSettings);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(a.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
        click(a, R.id.privacyPolicy);
        Intent consent = shadowOf(a).getNextStartedActivity();
        assertEquals(RodoActivity.class.getName(), consent.getComponent().getClassName());
        assertTrue(consent.getBooleanExtra("show_settings_key", false));
        click(a, R.id.regulations);
        Intent terms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(AnalyticsHub.getInstance(a).getTermsUrl(), terms.getDataString());
    }

    @Test
    public void backGoesToFirstPageLatestReloadAndExitDialog() {
        MainActivity a = started();
        a.jokesPager.setCurrentItem(3);
        a.onBackPressed();
        assertEquals(0, a.jokesPager.getCurrentItem());

        click(a, R.id.menuFavourite);
        a.onBackPressed();
        assertEquals(a.getString(R.string.latestLabel), a.menuCategoryName.getText().toString());

        JokeRepository repo = JokeRepository.getInstance(a);
        // A fixed seed makes the dice pick the same random page on every run.
        JokeRepository.random.setSeed(58);
        click(a, R.id.dice);
        // Lets the delay before the dice load pass.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        waitUntil(() -> adapter(a).getJokeList().randomPageLoaded);
        // Back from a random page returns to the repository's current pack at page 0.
        a.onBackPressed();
        assertSame(repo.currentPack, adapter(a).getJokeList());
        assertEquals(0, a.jokesPager.getCurrentItem());

        // Back on page 0 of the latest jokes opens the exit dialog; its tag is used as it stands.
        a.onBackPressed();
        shadowOf(getMainLooper()).idle();
        press(a, "clodeAppDialog", DialogAction.POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void retryDialogStillShowsAfterTheAppWasBackgrounded() {
        ActivityController<MainActivity> controller = launch();
        MainActivity a = controller.get();
        // State is saved and the app backgrounded before the failing load, so the dialog has to
        // show after onSaveInstanceState.
        controller.pause().stop().saveInstanceState(new Bundle()).restart().resume();
        JokeRepository.random.setSeed(0); // page 40, past the stand-in's last: an empty list fails
        click(a, R.id.dice);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        waitUntil(() -> dialog(a, "ioExceptionDialog") != null);
    }

    @Test
    public void failedLoadShowsRetryDialogWhoseButtonsWork() throws Exception {
        MockWebServer api = new MockWebServer();
        // The responses are consumed in order: the first load fails, then back to latest fails
        // again, the retry gets the one joke, and the left-arrow refresh fails.
        api.enqueue(new MockResponse().setResponseCode(500));
        api.enqueue(new MockResponse().setResponseCode(500));
        api.enqueue(new MockResponse().setBody("{\"fishki\":[{\"id\":7,\"title\":\"t\",\"text\":\"Retried joke\",\"url\":\"u\"}]}"));
        api.enqueue(new MockResponse().setResponseCode(500));
        api.start();
        // The previous API address is kept and restored in finally, so later tests keep their
        // server.
        String url = System.getProperty("kawaly.api.url");
        System.setProperty("kawaly.api.url", api.url("/").toString());
        try {
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitUntil(() -> dialog(a, "ioExceptionDialog") != null);
            press(a, "ioExceptionDialog", DialogAction.NEGATIVE);
            // The negative button falls back to favourites and drops the splash.
            assertEquals(a.getString(R.string.favouriteLabel), a.menuCategoryName.getText().toString());
            assertEquals(View.GONE, a.splashView.getVisibility());

            a.onBackPressed();
            waitUntil(() -> dialog(a, "ioExceptionDialog") != null && dialog(a, "ioExceptionDialog").isShowing());
            press(a, "ioExceptionDialog", DialogAction.POSITIVE);
            // The retried load only counts once the latest category is shown again.
            waitUntil(() -> adapter(a).getCount() > 0 && adapter(a).getJokeList().getCategory() == app.model.Category.LATEST);
            assertEquals("Retried joke", joke(a).getText());

            click(a, R.id.arrowLeftButton);
            waitUntil(() -> dialog(a, "ioExceptionDialog") != null && dialog(a, "ioExceptionDialog").isShowing());
            press(a, "ioExceptionDialog", DialogAction.NEUTRAL);
            assertTrue(a.isFinishing());
            // Exactly four requests means each dialog button made at most one call.
            assertEquals(4, api.getRequestCount());
        } finally {
            System.setProperty("kawaly.api.url", url);
            api.shutdown();
        }
    }
}
