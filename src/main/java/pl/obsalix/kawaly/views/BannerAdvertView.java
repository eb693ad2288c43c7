/*
 * Shows one banner ad inside a horizontally centered layout. The ad is FULL_BANNER when the
 * isTablet resource is true and LARGE_BANNER otherwise. The first onMeasure creates the ad view. A
 * loadAd that comes before creation creates the ad view if the layout already has width, or sets
 * needsLoad so the next dispatchDraw calls loadAd again. Once the ad view exists, loadAd sends at
 * most one request per view, built from the consent pair, and skips it within five minutes of a
 * no-fill on any banner when the consent value is unchanged. The ad stays invisible until it
 * loads, and is hidden again when closed or on a network error.
 */
package pl.obsalix.kawaly.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.concurrent.TimeUnit;

import app.consent.AnalyticsHub;
import app.util.AppUtils;
import app.analytics.gemius.Analytics;

import pl.kawaly.dowcipy.humor.R;

public class BannerAdvertView extends LinearLayout {
    public static final long cacheDuration = TimeUnit.MILLISECONDS.convert(5, TimeUnit.MINUTES);
    /**
     * Static and shared by all banners, separate from AdvertView's copy. It is set only in case ERROR_CODE_NO_FILL
     * of the listener.
     */
    public static long lastLoadTime = 0;

    public PublisherAdView adView;
    public Context context;

    /**
     * Set to true before the first request and never reset, so each view runs the request logic at
     * most once.
     */
    public boolean requested = false;
    public boolean created = false;
    /**
     * Cleared after the first onMeasure creates the ad view, so later measure passes do not create
     * it again.
     */
    public boolean needsCreate = true;
    /**
     * Set when loadAd runs while the measured width is still zero; dispatchDraw reads and clears
     * it.
     */
    public boolean needsLoad = false;
    public String lastRodoStatus = "";

    public BannerAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public final void hideAd() {
        adView.setVisibility(INVISIBLE);
    }

    public final void createAdView() {
        adView = new PublisherAdView(getContext().getApplicationContext());

        LinearLayout.LayoutParams adViewLayout = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        setGravity(Gravity.CENTER_HORIZONTAL);
        adView.setLayoutParams(adViewLayout);
        AdSize adSize = context.getResources().getBoolean(R.bool.isTablet) ? AdSize.FULL_BANNER : AdSize.LARGE_BANNER;
        adView.setAdSizes(adSize);

        // Reserves the banner's full pixel height before any ad is shown.
        setMinimumHeight(adSize.getHeightInPixels(context));
        adView.setAdUnitId(AppUtils.buildAdUnitId("banner"));
        // Hidden until the listener's onAdLoaded() makes it visible.
        adView.setVisibility(INVISIBLE);

        addView(adView);
        created = true;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // The flag is cleared after the call. If loadAd deferred again because the width was still
        // zero, the flag ends up false and no further retry comes from here.
        if (needsLoad) {
            loadAd();
            needsLoad = false;
        }
    }

    public void loadAd() {
        if (!created) {
            if (getMeasuredWidth() != 0) {
                createAdView();
            } else {
                needsLoad = true;
            }

            // Returns even after createAdView, so this call sends no request; a later loadAd call
            // does.
            return;
        }

        if (!requested) {
            // Set before the request is made, so later calls skip the request even if this one
            // fails or is skipped by the cache check.
            requested = true;

            AdListener adListener = new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    adView.setVisibility(INVISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    switch (errorCode) {
                        case AdRequest.ERROR_CODE_NO_FILL:
                            lastLoadTime = System.currentTimeMillis();
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            hideAd();
                            break;
                    }
                }

                @Override
                public void onAdLoaded() {
                    Analytics.trackAdView();
                    adView.setVisibility(VISIBLE);
                }
            };

            adView.setAdListener(adListener);

            Pair<String, String> pair = AnalyticsHub.getInstance(getContext()).getRodoStatusPair();
            // While lastLoadTime is still 0, elapsed equals the current epoch time in
            // milliseconds, far above 300000, so the first request passes the time check.
            long elapsed = System.currentTimeMillis() - lastLoadTime;

            // Requests when over 300000 ms have passed since lastLoadTime or the consent pair's
            // second value changed. Otherwise -100 matches neither case in onAdFailedToLoad and nothing changes.
            if (elapsed > cacheDuration || !pair.second.equals(lastRodoStatus)) {
                lastRodoStatus = pair.second;
                adView.loadAd(AppUtils.buildAdRequest(pair));
            } else {
                // Same consent state within the cache window: no new request.
                adListener.onAdFailedToLoad(-100);
            }
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        if (needsCreate) {
            createAdView();
            needsCreate = false;
        }
    }
}
