/*
 * Builds a Retrofit client for KawalyService once per instance and passes its page and single-joke
 * calls through unchanged; callers enqueue the returned Call themselves.
 */
package app.data.remote;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.model.JokeResponse;

import pl.obsalix.kawaly.provider.api.KawalyService;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class JokeApiClient {
    public final KawalyService service;

    public JokeApiClient() {
        GsonBuilder builder = new GsonBuilder();
        // Only fields marked @Expose, such as Joke's id, title, text and url and JokeResponse's
        // joke list, are read from or written to JSON.
        builder.excludeFieldsWithoutExposeAnnotation();
        Gson gson = builder.create();
        // The kawaly.api.url system property, when set, replaces the default base URL.
        service = new Retrofit.Builder()
                .baseUrl(System.getProperty("kawaly.api.url", "https://jokes-api.example/"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(KawalyService.class);

    }

    public Call<JokeResponse> getJokes(int page, int length) {
        return service.getJokes(page, length);
    }

    public Call<JokeResponse> getJoke(int id) {
        return service.getJoke(id);
    }
}
