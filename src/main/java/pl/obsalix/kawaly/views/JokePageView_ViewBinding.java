/*
 * Looks up the bottomJokeAd view as a BannerAdvertView and assigns it to the page's field. On
 * unbind it clears that field and its own target.
 */
package pl.obsalix.kawaly.views;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.kawaly.dowcipy.humor.R;

public class JokePageView_ViewBinding implements Unbinder {
  public JokePageView target;

  public JokePageView_ViewBinding(JokePageView target, View source) {
    this.target = target;

    target.bottomAd = Utils.findRequiredViewAsType(source, R.id.bottomJokeAd, "field 'bottomAd'", BannerAdvertView.class);
  }

  @Override
  public void unbind() {
    JokePageView target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomAd = null;
  }
}
