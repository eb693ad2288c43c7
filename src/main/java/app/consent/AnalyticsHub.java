/*
 * Process-wide holder for which brand and analytics feature the app uses, plus an optional host
 * listener, kept with the application context. Static helpers launch the consent activity either
 * as a prompt that returns a result or as a settings screen, passing flags and a color as intent
 * extras. showRodoIfNeeded links the two singletons: it reads the hub's product, then the stored
 * checkbox state in RodoPreferences, to decide whether the prompt must open. Status codes and the
 * terms address come from RodoPreferences and RodoUrlManager.
 */
package app.consent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import pl.obsalix.rodo.RodoActivity;

public class AnalyticsHub {
    public static volatile AnalyticsHub instance = null;

    public Context context;
    public AnalyticsFeature product;
    public Brand brand;
    public ApplicationCallbacks listener;

    public AnalyticsHub(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked lazy creation, where volatile on instance makes the finished object visible
     * to other threads. Only the application context of the first call's context is kept; later
     * contexts are ignored.
     */
    public static AnalyticsHub getInstance(Context context) {
        if (instance == null) {
            synchronized (AnalyticsHub.class) {
                if (instance == null) {
                    instance = new AnalyticsHub(context);
                }
            }
        }
        return instance;
    }

    /**
     * Prompt mode: settings are hidden, and the result reaches the caller's onActivityResult with
     * request code 9999.
     */
    public static void openRodoForResult(Activity activity, int color) {
        Intent intent = new Intent(activity, RodoActivity.class);
        intent.putExtra("show_settings_key", false);
        intent.putExtra("view_color_key", color);
        intent.putExtra("is_started_for_result", true);
        activity.startActivityForResult(intent, 9999);
    }

    /**
     * Returns true only when it has just launched the prompt. With no product set, getProduct
     * gives INT_PARTNERS_ANALYTICS, which needs all three boxes; fresh preferences read the second
     * box as false, so the prompt opens. For ANALYTICS or POCZTA_INT only the third box counts,
     * and it defaults to true, so fresh preferences open nothing.
     */
    public static boolean showRodoIfNeeded(Activity activity, int color) {
        if (AnalyticsHub.getInstance(activity).getProduct() == AnalyticsFeature.INT_PARTNERS_ANALYTICS) {
            if (!RodoPreferences.getInstance(activity).allChecked()) {
                openRodoForResult(activity, color);
                return true;
            }
            return false;
        } else if (AnalyticsHub.getInstance(activity).getProduct() == AnalyticsFeature.ANALYTICS || AnalyticsHub.getInstance(activity).getProduct() == AnalyticsFeature.POCZTA_INT) {
            if (!RodoPreferences.getInstance(activity).isThirdChecked()) {
                openRodoForResult(activity, color);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Same extras as openRodoForResult, but with settings shown and a plain startActivity, so no
     * result comes back.
     */
    public static void openSettings(Activity activity, int color) {
        Intent intent = new Intent(activity, RodoActivity.class);
        intent.putExtra("show_settings_key", true);
        intent.putExtra("view_color_key", color);
        intent.putExtra("is_started_for_result", false);
        activity.startActivity(intent);
    }

    public Pair<String, String> getRodoStatusPair() {
        // Pairs the fixed key "rodo" with getStatusCode, e.g. ("rodo", "5") before any choice has
        // been stored.
        return new Pair<>("rodo", RodoPreferences.getInstance(context).getStatusCode());
    }

    public String getTermsUrl() {
        return new RodoUrlManager(context).getTermsUrl();
    }

    public Brand getBrand() {
        // A null brand falls back to the first constant, whose suffix is empty.
        return brand == null ? Brand.OBSALIX : brand;
    }

    public AnalyticsFeature getProduct() {
        // A null product falls back to INT_PARTNERS_ANALYTICS, the strictest case in
        // showRodoIfNeeded.
        return product == null ? AnalyticsFeature.INT_PARTNERS_ANALYTICS : product;
    }

    public ApplicationCallbacks getListener() {
        return listener;
    }

    public boolean isThirdChecked() {
        return RodoPreferences.getInstance(context).isThirdChecked();
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public void setProduct(AnalyticsFeature product) {
        this.product = product;
    }

    public void setListener(ApplicationCallbacks listener) {
        this.listener = listener;
    }

    public void setAdjustLang(boolean adjustLang) {
        // Stored in preferences rather than on the hub, so RodoUrlManager.buildLang reads it
        // through RodoPreferences.
        RodoPreferences.getInstance(context).setShouldAdjustLang(adjustLang);
    }

    /**
     * The suffix goes right after "/app" in each privacy address RodoUrlManager builds.
     */
    public enum Brand {
        OBSALIX(""),
        MOBIEM("/mobiem");

        public String suffix;

        Brand(String suffix) {
            this.suffix = suffix;
        }

        public String getSuffix() {
            return suffix;
        }
    }

    /**
     * code is what buildType writes, e.g. ANALYTICS gives ",type,2".
     */
    public enum AnalyticsFeature {
        INT_PARTNERS_ANALYTICS(1),
        ANALYTICS(2),
        POCZTA_INT(3);

        public int code;

        AnalyticsFeature(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
