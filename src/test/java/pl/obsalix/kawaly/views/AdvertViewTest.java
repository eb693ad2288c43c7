package pl.obsalix.kawaly.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.consent.AnalyticsHub;
import app.consent.RodoPreferences;
import pl.obsalix.kawaly.HostedKawalyApplication;
import pl.obsalix.kawaly.MainActivity;
import pl.obsalix.rodo.ConsentScreenTest;

/**
 * Ad views in MainActivity's pager, with loads caught by RecordingAdView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedKawalyApplication.class, shadows = AdvertViewTest.RecordingAdView.class)
public class AdvertViewTest {
    /** Records each ad request (the view and its real PublisherAdRequest) instead of sending it. */
    @Implements(PublisherAdView.class)
    public static class RecordingAdView extends ShadowViewGroup {
        /**
         * Parallel lists: entry i of views sent entry i of requests.
         */
        static final List<PublisherAdView> views = new ArrayList<>();
        static final List<PublisherAdRequest> requests = new ArrayList<>();
        @RealObject PublisherAdView real;

        @Implementation
        protected void loadAd(PublisherAdRequest request) {
            views.add(real);
            requests.add(request);
        }
    }

    @Before
    public void reset() {
        // Consent given, so the consent screen stays away.
        RodoPreferences.getInstance(RuntimeEnvironment.getApplication()).setSecondChecked(true);
        // The load timestamp is static, so an earlier test's value would put this one inside the
        // cache window.
        AdvertView.lastLoadTime = 0;
        RecordingAdView.views.clear();
        RecordingAdView.requests.clear();
    }

    private static List<PublisherAdRequest> requestsOf(PublisherAdView view) {
        List<PublisherAdRequest> list = new ArrayList<>();
        for (int i = 0; i < RecordingAdView.views.size(); i++) {
            // Matches by identity, as the recorded view is that exact instance.
            if (RecordingAdView.views.get(i) == view) list.add(RecordingAdView.requests.get(i));
        }
        return list;
    }

    /** Pages to the first ad page (index 5), which MainActivity loads on selection. */
    private static AdvertView openAdPage(MainActivity main) {
        // Selecting 4 and then 5 makes page 5 a selection change; the looper is idled after each
        // step.
        main.jokesPager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        main.jokesPager.setCurrentItem(5, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Pager pages are tagged with their index.
        return (AdvertView) main.jokesPager.findViewWithTag(5);
    }

    @Test
    public void adPageRequestsWithConsentTargetingAndCachesNoFill() {
        MainActivity main = ConsentScreenTest.startMain();
        AdvertView advert = openAdPage(main);
        assertTrue(advert.adView.getAdUnitId().endsWith("/kawaly_android/rectangle"));
        List<PublisherAdRequest> sent = requestsOf(advert.adView);
        assertEquals(1, sent.size());
        String code = AnalyticsHub.getInstance(main).getRodoStatusPair().second;
        assertEquals(code, sent.get(0).getCustomTargeting().getString("rodo"));
        assertEquals(View.VISIBLE, advert.loader.getVisibility());

        // No fill: the same consent within five minutes sends nothing new.
        advert.adView.getAdListener().onAdFailedToLoad(3);
        advert.loadAd();
        assertEquals(1, requestsOf(advert.adView).size());
    }

    @Test
    public void networkErrorHidesAdAndRetryDialogLoadsAgain() {
        MainActivity main = ConsentScreenTest.startMain();
        AdvertView advert = openAdPage(main);
        // Error code 2 is a network error, which hides the ad and opens the retry dialog.
        advert.adView.getAdListener().onAdFailedToLoad(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, advert.adView.getVisibility());
        assertEquals(View.GONE, advert.loader.getVisibility());

        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("ioExceptionDialog");
        assertNotNull(dialog);
        ((MaterialDialog) dialog.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The retry makes exactly one further request and shows the loader again.
        assertEquals(2, requestsOf(advert.adView).size());
        assertEquals(View.VISIBLE, advert.loader.getVisibility());
    }

    @Test
    public void jokeBannerIsCreatedOnceMeasuredAndRequestsOnce() {
        MainActivity main = ConsentScreenTest.startMain();
        // The banner sits at the bottom of the first joke page.
        BannerAdvertView banner = ((JokePageView) main.jokesPager.findViewWithTag(0)).bottomAd;
        assertTrue(banner.created);
        assertTrue(banner.adView.getAdUnitId().endsWith("/kawaly_android/banner"));
        assertEquals(1, requestsOf(banner.adView).size());
        // A second loadAd on a banner already loaded sends nothing.
        banner.loadAd();
        assertEquals(1, requestsOf(banner.adView).size());
    }
}
