/*
 * Keeps the app's joke data in one shared instance: paged lists fetched through JokeApiClient and
 * a favourites list backed by FavoriteJokesDao. load, loadFirstPage, loadRandomPage and loadMore
 * enqueue asynchronous calls, store results in latestPack and currentPack, and answer through the
 * caller's Retrofit Callback, often with a null Call. loadFirstPage makes both fields the same
 * object, so merges done by loadMore also show up in currentPack, while loadRandomPage replaces
 * only latestPack. The loading flag is set before each request and cleared on every response and
 * failure, and loadMore checks it to avoid overlapping page requests.
 */
package app.data;

import android.content.Context;

import app.util.AppUtils;
import app.data.remote.JokeApiClient;
import app.storage.favorites.FavoriteJokesDao;
import app.model.Category;
import app.model.Joke;
import app.model.JokeResponse;

import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JokeRepository {

    public static final Random random = new Random();


    public final FavoriteJokesDao localStorage;
    /**
     * Favourites, newest first: addJoke inserts at index 0 and replaceOldestJoke drops the last
     * entry.
     */
    public final JokeResponse favourites;
    public static volatile JokeRepository instance;

    public final JokeApiClient api;
    /**
     * Pack that loadMore extends; null until loadFirstPage or loadRandomPage succeeds, so loadMore
     * must not run before that.
     */
    public JokeResponse latestPack;
    public JokeResponse currentPack;
    public boolean loading;


    /**
     * Double-checked locking on the volatile field; the Context from the first call builds the
     * only repository, and later arguments are ignored.
     */
    public static JokeRepository getInstance(Context c) {
        if (instance == null) {
            synchronized (JokeRepository.class) {
                if (instance == null) {
                    instance = new JokeRepository(c);
                }
            }
        }
        return instance;
    }

    /**
     * Needs a non-empty favourites list. If the new joke is already a favourite, addJoke skips it,
     * so the list shrinks by one.
     */
    public void replaceOldestJoke(Joke newValue) {
        Joke oldest = favourites.getJokes().get(favourites.getJokes().size() - 1);
        removeJoke(oldest);
        addJoke(newValue);
    }

    public void addJoke(Joke value) {
        // Joke equality is by id, so another copy with the same id is neither added nor stored
        // again.
        if (!favourites.getJokes().contains(value)) {
            favourites.getJokes().add(0, value);
            localStorage.insertAsync(value);
        }
    }


    public JokeRepository(Context c) {
        this.loading = false;
        this.api = new JokeApiClient();
        this.localStorage = new FavoriteJokesDao(c);

        // Read synchronously, then tagged FAVOURITE with hasMore false, since this list is
        // complete and not paged.
        this.favourites = localStorage.getAll();
        this.favourites.setSortType(Category.FAVOURITE);
        this.favourites.setHasMore(false);
    }

    public JokeResponse getFavorites() {
        return favourites;
    }

    /**
     * id is a joke id, or -1 for none. Example: with a pack cached and joke 7 selected, load(cb,
     * 7) answers at once from memory, load(cb, 8) refetches page 1 and then joke 8, and load(cb,
     * -1) clears the selection and answers at once.
     */
    public void load(final Callback<JokeResponse> callback, final int id) {
        if (currentPack == null) {
            loadFirstPage(callback, id);
        } else {
            if (id == -1) {
                currentPack.setSelectedJoke(null);
                callback.onResponse(null, Response.success(currentPack));
            } else {
                if ((currentPack.getSelectedJoke() == null) || (currentPack.getSelectedJoke().getId() != id)) {
                    loadFirstPage(callback, id);
                } else {
                    callback.onResponse(null, Response.success(currentPack));
                }
            }
        }
    }

    public void loadMore(final Callback<JokeResponse> callback) {
        // Returns without a request, and without calling the callback, while another request runs
        // or after a short page has set hasMore to false.
        if (!loading && latestPack.hasMore()) {
            loading = true;
            System.out.println("call next pack");
            api.getJokes(latestPack.getPage(), JokeResponse.MIN_PAGE_SIZE).enqueue(new Callback<JokeResponse>() {
                @Override
                public void onResponse(Call<JokeResponse> call, Response<JokeResponse> response) {
                    loading = false;
                    if (AppUtils.checkResponse(call, response, callback)) {
                        // The callback receives the whole grown pack, not just the new page.
                        latestPack.merge(response.body());
                        callback.onResponse(call, Response.success(latestPack));
                    }
                }

                @Override
                public void onFailure(Call<JokeResponse> call, Throwable t) {
                    loading = false;
                    callback.onFailure(call, t);
                }
            });
        }
    }

    /**
     * Returns 0 to MIN_PAGE_SIZE - 1, e.g. 0..29 with the size at 30.
     */
    public int randomIndex() {
        return random.nextInt(JokeResponse.MIN_PAGE_SIZE);
    }

    /**
     * Handles the single-joke reply requested after loadFirstPage; it relies on currentPack
     * already being set.
     */
    private static final class JokeSingleCallback implements Callback<JokeResponse> {
        private final JokeRepository repo;
        private final Callback<JokeResponse> callback;

        @Override
        public void onResponse(Call<JokeResponse> call, Response<JokeResponse> response) {
            repo.loading = false;
            if (AppUtils.checkResponse(call, response, callback)) {
                if (response.body().getJokes().isEmpty()) {
                    callback.onFailure(call, new IllegalArgumentException("joke list is empty"));
                    return;
                }
                // The first joke of the reply becomes the selection and moves to the front of
                // currentPack.
                repo.currentPack.setSelectedJoke(response.body().getJokes().get(0));
                callback.onResponse(null, Response.success(repo.currentPack));
            }
        }

        @Override
        public void onFailure(Call<JokeResponse> call, Throwable t) {
            repo.loading = false;
            callback.onFailure(call, t);
        }

        JokeSingleCallback(JokeRepository repo, Callback<JokeResponse> callback) {
            this.repo = repo;
            this.callback = callback;
        }
    }

    public final void requestJoke(final Callback<JokeResponse> callback, int askedId) {
        this.loading = true;
        api.getJoke(askedId).enqueue(new JokeSingleCallback(this, callback));
    }

    public boolean isFavorite(Joke joke) {
        return favourites.getJokes().contains(joke);
    }

    public void loadFirstPage(final Callback<JokeResponse> callback, int askedId) {
        this.loading = true;
        api.getJokes(1, JokeResponse.MIN_PAGE_SIZE).enqueue(new Callback<JokeResponse>() {
            @Override
            public void onResponse(Call<JokeResponse> call, Response<JokeResponse> response) {
                loading = false;
                if (AppUtils.checkResponse(call, response, callback)) {
                    if (response.body().getJokes().isEmpty()) {
                        callback.onFailure(call, new IllegalArgumentException("joke list is empty"));
                        return;
                    }
                    latestPack = response.body();
                    currentPack = response.body();
                    // For a specific joke, the callback waits for requestJoke to finish; otherwise
                    // it gets the raw page response.
                    if (askedId != -1) {
                        requestJoke(callback, askedId);
                    } else {
                        callback.onResponse(call, response);
                    }
                }
            }

            @Override
            public void onFailure(Call<JokeResponse> call, Throwable t) {
                loading = false;
                callback.onFailure(call, t);
            }
        });
    }

    public void loadRandomPage(final Callback<JokeResponse> callback) {
        loading = true;
        // Page is 0 to MAX_RANDOM_PAGE - 1, e.g. 0..69 with the value at 70.
        final int page = random.nextInt(JokeResponse.MAX_RANDOM_PAGE);
        api.getJokes(page, JokeResponse.MIN_PAGE_SIZE).enqueue(new Callback<JokeResponse>() {

            @Override
            public void onResponse(Call<JokeResponse> call, Response<JokeResponse> response) {
                loading = false;
                if (AppUtils.checkResponse(call, response, callback)) {
                    if (response.body().getJokes().isEmpty()) {
                        callback.onFailure(call, new IllegalArgumentException("joke list is empty"));
                        return;
                    }
                    latestPack = response.body();
                    // Lets loadMore continue after the random page; currentPack is left as it
                    // was.
                    latestPack.onPageLoaded(page);
                    callback.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<JokeResponse> call, Throwable t) {
                loading = false;
                callback.onFailure(call, t);
            }
        });
    }

    /**
     * Removes by id from memory and asks the DAO to delete in the background.
     */
    public void removeJoke(Joke joke) {
        favourites.getJokes().remove(joke);
        localStorage.deleteAsync(joke);
    }
}
