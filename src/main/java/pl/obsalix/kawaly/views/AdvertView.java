package pl.obsalix.kawaly.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.concurrent.TimeUnit;

import app.consent.AnalyticsHub;
import app.util.AppUtils;
import app.analytics.gemius.Analytics;

import pl.kawaly.dowcipy.humor.R;

/**
 * Ad view with a spinner and a label. After one ad loads, the view never requests again.
 */
public class AdvertView extends RelativeLayout {
    /**
     * Five minutes, i.e. 300000 ms.
     */
    public static final long cacheDuration = TimeUnit.MILLISECONDS.convert(5, TimeUnit.MINUTES);
    /**
     * Static, so every AdvertView shares it. It is set only in case ERROR_CODE_NO_FILL of the listener and starts
     * at 0, so the first loadAd always passes the time check.
     */
    public static long lastLoadTime = 0;

    public IoExceptionListener ioExceptionListener;

    public PublisherAdView adView;
    public RotatingLoader loader;
    public TextView label;

    public boolean loaded = false;
    public String lastRodoStatus = "";

    public AdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hides label, ad and loader, then gives the listener a retry that reruns loadAd.
     */
    public final void handleLoadFailure() {
        label.setVisibility(GONE);
        adView.setVisibility(INVISIBLE);
        loader.setVisibility(GONE);

        if (ioExceptionListener != null) {
            ioExceptionListener.onIoException(() -> loadAd());
        }
    }

    public void loadAd() {
        // loaded turns true only in onAdLoaded(), and after that loadAd does nothing.
        if (!loaded) {
            label.setVisibility(VISIBLE);
            adView.setVisibility(INVISIBLE);
            loader.setVisibility(VISIBLE);

            AdListener adListener = new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    label.setVisibility(GONE);
                    adView.setVisibility(INVISIBLE);
                    loader.setVisibility(GONE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    switch (errorCode) {
                        case AdRequest.ERROR_CODE_NO_FILL:
                            lastLoadTime = System.currentTimeMillis();
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            handleLoadFailure();
                            break;
                    }
                }

                @Override
                public void onAdLoaded() {
                    loaded = true;
                    Analytics.trackAdLarge();

                    adView.setVisibility(VISIBLE);
                    loader.setVisibility(GONE);
                }
            };

            adView.setAdListener(adListener);

            Pair<String, String> pair = AnalyticsHub.getInstance(getContext()).getRodoStatusPair();
            long elapsed = System.currentTimeMillis() - lastLoadTime;

            // Requests when over 300000 ms have passed since lastLoadTime, or when the consent
            // pair's second value differs from the last one used. Otherwise -100 matches neither
            // case in onAdFailedToLoad, so the view keeps the loading state set above.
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
    public void onFinishInflate() {
        super.onFinishInflate();

        // loadAd and handleLoadFailure use the fields set here, so they must not run before
        // inflation finishes.
        FrameLayout adLayout = findViewById(R.id.adMobAd);
        adView = new PublisherAdView(getContext());
        adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(AppUtils.buildAdUnitId("rectangle"));

        adLayout.addView(adView);
        loader = findViewById(R.id.loader);
        label = findViewById(R.id.adLabel);
    }

    public void setIoExceptionListener(IoExceptionListener listener) {
        this.ioExceptionListener = listener;
    }

    public interface IoExceptionListener {
        void onIoException(Runnable retry);
    }
}
