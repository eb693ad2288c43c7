package pl.obsalix.kawaly;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pl.obsalix.kawaly.AppTestSupport.*;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;

import java.time.Duration;
import java.util.List;

import app.data.JokeRepository;
import app.model.Joke;
import app.model.JokeResponse;
import app.pager.JokesPagerAdapter.PageType;
import app.storage.favorites.FavoriteJokesDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import pl.kawaly.dowcipy.humor.R;

/** Issue 5: favourites kept in storage, the 500 limit, dice and shake, through the real MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedKawalyApplication.class)
public class FavouritesTest {

    /**
     * Reads the database through its own DAO and closes the helper, so the file is not held open
     * across the restart.
     */
    private static List<Joke> stored(MainActivity a) {
        FavoriteJokesDao dao = new FavoriteJokesDao(a);
        try {
            return dao.getAll().getJokes();
        } finally {
            dao.helper.close();
        }
    }

    private static int drawable(View view) {
        return shadowOf(((android.widget.ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void favouriteIsListedKeptAcrossRestartAndRemoved() {
        MainActivity a = started();
        Joke joke = joke(a);
        click(a, R.id.favoriteButton);
        assertEquals(R.drawable.ic_favorite_selected, drawable(a.favoriteButton));
        assertTrue(shows(a.coordinatorLayout, a.getString(R.string.addFavoriteFinsh)));
        click(a, R.id.menuFavourite);
        assertEquals(joke, joke(a));
        // The write to storage runs asynchronously, so the test waits for it instead of asserting
        // at once.
        waitUntil(() -> stored(a).contains(joke));

        // Restart: a new repository reads the SQLite file, a new activity lists the favourite.
        a.finish();
        // Clearing the singleton makes the new repository load favourites from SQLite instead of
        // from memory.
        JokeRepository.instance = null;
        MainActivity b = started();
        click(b, R.id.menuFavourite);
        assertEquals(joke, joke(b));
        assertEquals(R.drawable.ic_favorite_selected, drawable(b.favoriteButton));
        click(b, R.id.favoriteButton);
        assertEquals(R.drawable.ic_favorite_unselected, drawable(b.favoriteButton));
        assertTrue(shows(b.coordinatorLayout, b.getString(R.string.removeFavoriteFinsh)));
        waitUntil(() -> stored(b).isEmpty());

        // Leaving and reopening reloads the now-empty favourites: one EMPTY page, with the joke
        // controls hidden.
        click(b, R.id.menuLatest);
        click(b, R.id.menuFavourite);
        assertEquals(PageType.EMPTY, adapter(b).getPage(0).first);
        assertEquals(View.INVISIBLE, b.favoriteButton.getVisibility());
        assertEquals(View.INVISIBLE, b.shareButton.getVisibility());
        assertEquals(View.GONE, b.actionBarBottom.getVisibility());
    }

    @Test
    public void atFiveHundredTheLimitDialogAsksBeforeReplacingTheOldest() {
        MainActivity a = started();
        JokeRepository repo = JokeRepository.getInstance(a);
        // Fills favourites to the 500 limit directly, so the next tap opens the limit dialog.
        for (int id = 1; id <= 500; id++) {
            repo.addJoke(new Joke(id, "t", "joke " + id, null));
        }
        Joke joke = joke(a);
        click(a, R.id.favoriteButton);
        // Declining keeps the list at 500 and leaves the shown joke out.
        press(a, "toManyFavorite", DialogAction.NEGATIVE);
        assertEquals(500, repo.getFavorites().getJokes().size());
        assertFalse(repo.isFavorite(joke));

        click(a, R.id.favoriteButton);
        // Accepting puts the new joke first and drops the oldest one, id 1, so the count stays at
        // 500.
        press(a, "toManyFavorite", DialogAction.POSITIVE);
        List<Joke> favourites = repo.getFavorites().getJokes();
        assertEquals(500, favourites.size());
        assertEquals(joke, favourites.get(0));
        assertFalse(favourites.contains(new Joke(1, null, null, null)));
        assertEquals(R.drawable.ic_favorite_selected, drawable(a.favoriteButton));
        waitUntil(() -> stored(a).size() == 500 && stored(a).get(0).equals(joke));
    }

    private static SensorEvent shake() {
        return SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{25f, 20f, 9.8f}).build();
    }

    private static void roll(MainActivity a, Runnable action) {
        JokeRepository.random.setSeed(58); // page 2, joke index 5 (an ad slot, so 4)
        action.run();
        // Lets the delayed main-looper work that follows a roll run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void diceAndShakeLoadARandomPageAndJumpToAJoke() {
        MainActivity a = started();
        roll(a, () -> click(a, R.id.dice));
        waitUntil(() -> adapter(a).getJokeList().randomPageLoaded);
        // Seed 58 picks the page whose first joke, in the served data, has id 4790.
        assertEquals(4790, adapter(a).getJokeList().getJokes().get(0).getId());
        // Index 5 is an ad slot, so the pager stops on the joke at item 4.
        assertEquals(4, a.jokesPager.getCurrentItem());
        assertEquals(PageType.JOKE, adapter(a).getPage(4).first);

        // Back leaves the random page before the shake rolls again.
        a.onBackPressed();
        roll(a, () -> a.onSensorChanged(shake()));
        waitUntil(() -> adapter(a).getJokeList().randomPageLoaded);
        assertEquals(4, a.jokesPager.getCurrentItem());
    }

    @Test
    public void diceOnTheShortLastPageStopsOnItsLastJoke() {
        MainActivity a = started();
        JokeRepository.random.setSeed(20); // page 3 (the last five jokes), joke index 16
        click(a, R.id.dice);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        waitUntil(() -> adapter(a).getJokeList().randomPageLoaded);
        // Index 16 lies past the five jokes of the last page, so the pager stops on that page's
        // last joke.
        assertEquals(4, a.jokesPager.getCurrentItem());
    }

    @Test
    public void shakeDoesNothingWhenDisabledOrOutsideLatest() throws Exception {
        MainActivity a = started();
        // The first click turns shake off.
        click(a, R.id.shakeCheckbox);
        JokeResponse shown = adapter(a).getJokeList();
        roll(a, () -> a.onSensorChanged(shake()));
        // Real time lets a load that was wrongly started arrive; the same JokeResponse instance
        // proves none replaced it.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertSame(shown, adapter(a).getJokeList());

        click(a, R.id.shakeCheckbox);
        // Shake is back on, but the favourites list must ignore it too, and no load may be left
        // running.
        click(a, R.id.menuFavourite);
        shown = adapter(a).getJokeList();
        roll(a, () -> a.onSensorChanged(shake()));
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertSame(shown, adapter(a).getJokeList());
        assertFalse(JokeRepository.getInstance(a).loading);
    }
}
