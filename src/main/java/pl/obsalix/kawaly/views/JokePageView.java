/*
 * Page layout that binds its bottom banner through ButterKnife once inflation finishes, and
 * forwards loadBottomAd to that banner's loadAd.
 */
package pl.obsalix.kawaly.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import pl.kawaly.dowcipy.humor.R;

public class JokePageView extends RelativeLayout {
    @BindView(R.id.bottomJokeAd)
    public BannerAdvertView bottomAd;

    public JokePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * bottomAd is null until onFinishInflate has bound it, so this must run after inflation.
     */
    public void loadBottomAd() {
        bottomAd.loadAd();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this);
    }
}
