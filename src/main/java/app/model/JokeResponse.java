/*
 * Represents one pack of jokes: the list parsed from the API's "fishki" field, plus client-side
 * paging state and an optional selected joke kept at the front. Repository code grows a pack with
 * merge, moves its paging cursor with onPageLoaded and pins a joke with setSelectedJoke.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JokeResponse {

    public static int MIN_PAGE_SIZE = 30;
    public static int MAX_RANDOM_PAGE = 70;

    public Joke selectedJoke;
    @Expose
    @SerializedName("fishki")
    public final List<Joke> jokes = new ArrayList<>();

    public boolean randomPageLoaded = false;
    /**
     * Next page to fetch; starts at 2 because the first request asks for page 1.
     */
    public int page = 2;
    public boolean hasMore = true;
    public Category sortType = Category.LATEST;

    public JokeResponse(List<Joke> jokes) {
        this.jokes.addAll(jokes);
    }

    public void merge(JokeResponse jr) {
        // A short page ends paging, e.g. 12 jokes when the size is 30. The argument's list is
        // changed in place before its remaining jokes are appended.
        if (jr.getJokes().size() < MIN_PAGE_SIZE) {
            hasMore = false;
        }
        jr.getJokes().removeAll(jokes);
        jr.getJokes().remove(selectedJoke);
        jokes.addAll(jr.getJokes());
        page++;
    }

    public Category getCategory() {
        return sortType;
    }

    public List<Joke> getJokes() {
        return jokes;
    }

    public int getPage() {
        return page;
    }

    public Joke getSelectedJoke() {
        return selectedJoke;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void onPageLoaded(int askedPage) {
        randomPageLoaded = true;
        hasMore = true;
        // E.g. page 0 or 1 gives next page 2, and page 5 gives 6.
        page = askedPage <= 1 ? 2 : askedPage + 1;
    }

    public void setSortType(Category sortType) {
        this.sortType = sortType;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setSelectedJoke(Joke selectedJoke) {
        // Example: [A,B,C] with no selection; selecting C gives [C,A,B], and clearing then removes
        // C, leaving [A,B].
        if ((selectedJoke == null) || !selectedJoke.equals(this.selectedJoke)) {
            jokes.remove(this.selectedJoke);
        }
        this.selectedJoke = selectedJoke;
        if (selectedJoke != null) {
            jokes.remove(selectedJoke);
            jokes.add(0, selectedJoke);
        }
    }

    public JokeResponse() {
    }
}
