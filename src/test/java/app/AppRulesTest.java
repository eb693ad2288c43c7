package app;

import static org.junit.Assert.*;
import static pl.obsalix.kawaly.AppTestSupport.waitUntil;

import android.hardware.Sensor;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

import app.data.JokeRepository;
import app.model.Category;
import app.model.Joke;
import app.model.JokeResponse;
import app.pager.JokesPagerAdapter;
import app.pager.JokesPagerAdapter.PageType;
import app.sensor.ShakeDetector;
import app.storage.favorites.FavoriteJokesDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import pl.obsalix.kawaly.HostedKawalyApplication;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The rules the favourites, paging and random jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedKawalyApplication.class)
public class AppRulesTest {

    private static JokeResponse jokes(int count) {
        List<Joke> list = new ArrayList<>();
        for (int i = 0; i < count; i++) list.add(new Joke(i, "t", "x", "u"));
        return new JokeResponse(list);
    }

    @Test
    public void pagerPutsAnAdOnEverySixthLatestPageOnly() {
        // LATEST inserts an ad after every five jokes: 30 jokes take pages 0–34, with ads at 5,
        // 11, 17, 23, 29. That makes 35 pages.
        JokesPagerAdapter adapter = new JokesPagerAdapter(LayoutInflater.from(RuntimeEnvironment.getApplication()), null);
        adapter.setJokes(jokes(30), Category.LATEST);
        assertEquals(35, adapter.getCount());
        for (int page = 0; page < 35; page++)
            assertEquals(page % 6 == 5 ? PageType.AD : PageType.JOKE, adapter.getPage(page).first);
        // Page 6 follows one ad, so it holds joke 5, not joke 6.
        assertEquals(5, ((Joke) adapter.getPage(6).second).getId());
        // FAVOURITE gets no ads, so page 6 is joke 6 and the count equals the joke count.
        adapter.setJokes(jokes(7), Category.FAVOURITE);
        assertEquals(7, adapter.getCount());
        assertEquals(6, ((Joke) adapter.getPage(6).second).getId());
        // An empty list still yields one EMPTY page at position 0.
        adapter.setJokes(jokes(0), Category.FAVOURITE);
        assertEquals(PageType.EMPTY, adapter.getPage(0).first);
    }

    @Test
    public void favouritesPersistNewestFirstAndDelete() throws Exception {
        FavoriteJokesDao dao = new FavoriteJokesDao(RuntimeEnvironment.getApplication());
        dao.insertAsync(new Joke(1, "a", "one", "u1"));
        dao.insertAsync(new Joke(2, "b", "two's", "u2"));
        dao.insertAsync(new Joke(3, "c", "three", "u3"));
        // Only the id of the joke to delete is set, so deletion matches by id.
        dao.deleteAsync(new Joke(1, null, null, null));
        // Waiting on an empty task lets the queued inserts and the delete finish first. This
        // relies on the writer running tasks in order.
        dao.writer.submit(() -> { }).get();
        // A second DAO reads from storage, so the check covers persistence, not memory.
        List<Joke> kept = new FavoriteJokesDao(RuntimeEnvironment.getApplication()).getAll().getJokes();
        assertEquals(2, kept.size());
        assertEquals(3, kept.get(0).getId());
        // The apostrophe checks that text with quotes survives the write and the read.
        assertEquals("two's", kept.get(1).getText());
    }

    @Test
    public void shakeNeedsAccelerationWellAboveGravity() {
        ShakeDetector detector = new ShakeDetector();
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Magnitudes: gravity alone is 9.81. (12, 0, 9.81) gives about 15.5, still no shake. (22,
        // 10, 9.81) gives about 26.1, a shake.
        assertFalse(detector.isShake(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{0f, 0f, 9.81f}).build()));
        assertFalse(detector.isShake(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{12f, 0f, 9.81f}).build()));
        assertTrue(detector.isShake(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{22f, 10f, 9.81f}).build()));
    }

    /**
     * Keeps whichever callback arrives; the test polls until one of the two fields is set.
     */
    private static final class Result implements Callback<JokeResponse> {
        JokeResponse body;
        Throwable error;

        public void onResponse(Call<JokeResponse> call, Response<JokeResponse> response) { body = response.body(); }

        public void onFailure(Call<JokeResponse> call, Throwable t) { error = t; }
    }

    @Test
    public void repositorySelectsAskedJokeAndFailsOnUnknownOne() {
        JokeRepository repo = new JokeRepository(RuntimeEnvironment.getApplication());
        Result asked = new Result();
        repo.load(asked, 4580); // on the stand-in's third page
        waitUntil(() -> asked.body != null || asked.error != null);
        assertEquals(4580, asked.body.getJokes().get(0).getId());
        // 4580 comes back first among 31 jokes.
        assertEquals(31, asked.body.getJokes().size());
        Result unknown = new Result();
        repo.load(unknown, 1);
        waitUntil(() -> unknown.body != null || unknown.error != null);
        // An id the repository cannot find arrives through onFailure, not as an empty body.
        assertTrue(unknown.error instanceof IllegalArgumentException);
    }
}
