package pl.obsalix.rodo;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.consent.AnalyticsHub;
import app.consent.ApplicationCallbacks;
import app.consent.R;
import app.consent.RodoPreferences;
import app.consent.RodoUrlManager;
import app.consent.ViewIds;

/**
 * The consent (privacy) screen AnalyticsHub opens: a web page with the consent text (the splash
 * board, or the privacy policy when settings are asked for) and an accept button.
 */
public class RodoActivity extends AppCompatActivity {
    public static final String SHOW_SETTINGS_KEY = "show_settings_key";
    public static final String VIEW_COLOR_KEY = "view_color_key";
    /**
     * When true, accept() sets RESULT_OK. Otherwise the result stays at the default
     * RESULT_CANCELED.
     */
    public static final String IS_STARTED_FOR_RESULT = "is_started_for_result";

    public WebView contentWebView;
    public Button acceptButton;

    public boolean startedForResult;
    /**
     * The last page that finished loading, passed as the referrer of the next one.
     */
    public String lastPageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rodo);
        contentWebView = findViewById(ViewIds.contentWebView);
        acceptButton = findViewById(ViewIds.acceptButton);

        startedForResult = getIntent().getBooleanExtra(IS_STARTED_FOR_RESULT, false);
        AnalyticsHub hub = AnalyticsHub.getInstance(this);
        RodoPreferences preferences = RodoPreferences.getInstance(this);
        RodoUrlManager urlManager = new RodoUrlManager(this);

        // The caller passes a colour resource (e.g. R.color.colorPrimary); without one the URL
        // keeps the manager's default colour.
        int colorRes = getIntent().getIntExtra(VIEW_COLOR_KEY, 0);
        if (colorRes != 0) {
            // "%08x" writes ARGB as eight hex digits, alpha first: 0xFF3F51B5 becomes "#ff3f51b5".
            urlManager.setColor(String.format("#%08x", ContextCompat.getColor(this, colorRes)));
        }

        String url;
        // The settings view builds the policy URL from the three stored flags. The splash URL
        // needs only the brand.
        if (getIntent().getBooleanExtra(SHOW_SETTINGS_KEY, false)) {
            url = urlManager.buildPrivacyPolicyUrl(preferences.isFirstChecked(), preferences.isSecondChecked(),
                    preferences.isThirdChecked(), hub.getProduct(), hub.getBrand());
        } else {
            url = urlManager.buildSplashUrl(hub.getBrand());
        }

        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // lastPageUrl is null for the first page loaded.
                super.onPageFinished(view, url);
                ApplicationCallbacks listener = hub.getListener();
                if (listener != null) {
                    listener.onTrackPage(url, view.getTitle(), lastPageUrl);
                }
                // Updated after the callback, so the listener always gets the previous page as
                // referrer.
                lastPageUrl = url;
            }
        });
        contentWebView.loadUrl(url);

        acceptButton.setOnClickListener(v -> accept());

        // Reported on every onCreate, including a re-creation after rotation.
        ApplicationCallbacks listener = hub.getListener();
        if (listener != null) {
            listener.onPrivacyScreen();
        }
    }

    /**
     * Accepting the board means consent to every purpose: the three flags are stored with the
     * accept click, so AnalyticsHub.showRodoIfNeeded no longer opens this screen and the status
     * code becomes "1".
     */
    public void accept() {
        RodoPreferences preferences = RodoPreferences.getInstance(this);
        preferences.setFirstChecked(true);
        preferences.setSecondChecked(true);
        preferences.setThirdChecked(true);
        // The three flags are stored before the screen is marked accepted.
        preferences.setAccepted();

        if (startedForResult) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        ApplicationCallbacks listener = AnalyticsHub.getInstance(this).getListener();
        if (listener != null) {
            // hashCode identifies this activity instance. Each resume adds it and each pause
            // removes it, so the pairs balance.
            listener.onResourceAdded(hashCode());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ApplicationCallbacks listener = AnalyticsHub.getInstance(this).getListener();
        if (listener != null) {
            listener.onResourceRemoved(hashCode());
        }
    }

    @Override
    public void finish() {
        // Closing the screen (accept or back) ends its page view.
        ApplicationCallbacks listener = AnalyticsHub.getInstance(this).getListener();
        if (listener != null) {
            listener.onReset();
        }
        super.finish();
    }
}
