/*
 * Retrofit interface for two GET calls that return a JokeResponse: one page of jokes by pack
 * number and page size, or one joke by id.
 */
package pl.obsalix.kawaly.provider.api;

import app.model.JokeResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface KawalyService {

    @GET("api/fishki.html")
    Call<JokeResponse> getJokes(@Query("pack") int pack, @Query("psize") int psize);

    @GET("api/fishka.html")
    Call<JokeResponse> getJoke(@Query("id") int jokeId);
}
