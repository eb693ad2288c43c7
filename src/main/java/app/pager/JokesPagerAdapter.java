package app.pager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.model.Category;
import app.model.Joke;
import app.model.JokeResponse;

import pl.obsalix.kawaly.views.AdvertView;
import pl.kawaly.dowcipy.humor.R;

public class JokesPagerAdapter extends PagerAdapter {

  /**
   * Pages in display order. The payload is a Joke for JOKE pages and null for AD and EMPTY pages.
   */
  public final List<Pair<PageType, Object>> pages = new ArrayList<>();

  public int jokeCount = 0;

  public final LayoutInflater inflater;

  public boolean allLoaded = false;

  public JokeResponse jokeList;

  public Category listType;

  public final AdvertView.IoExceptionListener ioExceptionListener;

  public JokesPagerAdapter(LayoutInflater inflater, AdvertView.IoExceptionListener ioExceptionListener) {
    this.inflater = inflater;
    this.ioExceptionListener = ioExceptionListener;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // The view is added to the container and tagged with its position; the same view is returned
    // as the page key that isViewFromObject() compares.
    Pair<PageType, Object> item = pages.get(position);
    View layout;
    switch (item.first) {
      case JOKE:
        layout = this.inflater.inflate(R.layout.joke_page, container, false);
        TextView text = layout.findViewById(R.id.jokeText);
        text.setText(((Joke)item.second).getText());
        container.addView(layout);
        break;
      case AD:
        AdvertView adView = (AdvertView) this.inflater.inflate(R.layout.ad_page, container, false);
        layout = adView;
        adView.setIoExceptionListener(ioExceptionListener);
        container.addView(layout);
        break;
      case EMPTY:
        layout = this.inflater.inflate(R.layout.empty_favourite_page, container, false);
        container.addView(layout);
        break;
      default:
        layout = null;
        break;
    }
    layout.setTag(position);
    return layout;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  public JokeResponse getJokeList() {
    return jokeList;
  }

  public Pair<PageType, Object> getPage(int position) {
    if (position < 0 || position >= pages.size())
      return null;
    return pages.get(position);
  }

  @Override
  public int getCount() {
    return pages.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  /**
   * Ads at indexes 5, 11, ... are subtracted. Index 4 gives 5, the ad at 5 gives 6, and the joke
   * at 6 also gives 6, so an ad shows the next joke's number.
   */
  public CharSequence getPageLabel(int position) {
    if (listType != Category.FAVOURITE) {
      // uwzglednij reklamy w label strony
      return (position - (position / 6) + 1) + "/" + jokeCount;
    } else {
      return (position + 1) + "/" + jokeCount;
    }
  }

  // strony sa zawsze tworzone od nowa
  @Override
  public int getItemPosition(Object object) {
    return POSITION_NONE;
  }

  /**
   * Zwraca true, jesli strona (position) jest ostatnia
   * i nie mozna doladowac wiecej stron
   */
  public boolean isLastPage(int position) {
    return (position == getCount() - 1) && allLoaded;
  }

  /**
   * Stworz obiekt strony - rodzaj i tresc
   */
  public void setJokes(JokeResponse jokeResponse, Category listType) {
    this.listType = listType;
    this.jokeList = jokeResponse;
    this.pages.clear();
    this.allLoaded = !jokeResponse.hasMore();
    this.jokeCount = 0;
    // An empty non-favourite list produces no pages at all, and jokeCount stays 0.
    if (jokeResponse.getJokes().isEmpty() && listType == Category.FAVOURITE) {
      this.pages.add(new Pair<>(PageType.EMPTY, null));
    } else {
      // strony od 1 do n
      int adCount = 0;
      // zwieksz zakres zewnetrznego forloopa o ilosc reklam
      // zeby koniec strony zgadzal sie z ostatnia strona
      for (int i = 1; i < jokeResponse.getJokes().size() + 1 + adCount; i++) {
        // co szosta strona (liczac od 1) to miejsce na reklame

        if (i != 0 && i % 6 == 0) {
          // nie dodawaj reklam na ulubionych
          if (listType != Category.FAVOURITE) {
            this.pages.add(new Pair<>(PageType.AD, null));
          }
          // On favourites the slot still counts, so the joke index stays i - 1 - adCount and no
          // joke is skipped. The sixth joke lands on i = 7.
          adCount++;
        } else {
          this.pages.add(new Pair<>(PageType.JOKE, jokeResponse.getJokes()
              // indeks dowcipu od 0, bez miejsc na reklamy
              .get(i - 1 - adCount)));
          this.jokeCount++;
        }
      }
    }

    this.notifyDataSetChanged();
  }

  public enum PageType {
    JOKE,
    AD,
    EMPTY
  }
}
