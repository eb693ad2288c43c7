/*
 * Builds the consent-page addresses by appending comma-separated name,value segments to a fixed
 * base: the three box states as digits, a platform tag, a hex color, sometimes a feature code, and
 * a language segment. The color is the only per-instance state, so setColor must be called on the
 * same instance before building. AnalyticsHub.getTermsUrl creates a fresh instance, which keeps
 * the default color.
 */
package app.consent;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

public class RodoUrlManager {

    public Context context;
    public String color = "2599b9";

    public RodoUrlManager(Context context) {
        this.context = context;
    }

    /**
     * Digits follow argument order, e.g. (true, false, true) gives ",checked,101".
     */
    public final String buildChecked(boolean firstChecked, boolean secondChecked, boolean thirdChecked) {
        int first = toInt(firstChecked);
        int second = toInt(secondChecked);
        int third = toInt(thirdChecked);
        return ",checked," + first + second + third;
    }

    public final String buildAppSuffix() {
        return ",app,android";
    }

    public final String buildColor() {
        return ",color,"+color;
    }

    /**
     * Empty unless the stored flag is on; then only a default-locale language other than "pl" adds
     * ",lang,en". The locale is read on each call.
     */
    public final String buildLang() {
        if (!RodoPreferences.getInstance(context).shouldAdjustLang()) {
            return "";
        }

        if (Locale.getDefault().getLanguage().equals("pl")) {
            return "";
        } else {
            return ",lang,en";
        }
    }

    public final String buildType(AnalyticsHub.AnalyticsFeature feature) {
        return ",type,"+feature.getCode();
    }

    public final int toInt(boolean check) {
        return check ? 1 : 0;

    }

    /**
     * For any feature but INT_PARTNERS_ANALYTICS the first two digits are forced to 1, e.g.
     * ANALYTICS with the third box off gives ",checked,110". Unlike buildPrivacyPolicyUrl, it adds
     * no type segment.
     */
    public String buildActionUrl(boolean firstChecked, boolean secondChecked, boolean thirdChecked,
                                 AnalyticsHub.AnalyticsFeature feature,
                                 AnalyticsHub.Brand brand) {
        return new StringBuilder()
                .append("https://privacy.consent.example/app" + brand.getSuffix() + "/cookies/privacy-policy-action")
                .append(feature != AnalyticsHub.AnalyticsFeature.INT_PARTNERS_ANALYTICS ? buildChecked(true, true, thirdChecked) : buildChecked(firstChecked, secondChecked, thirdChecked))
                .append(buildAppSuffix())
                .append(buildColor())
                .append(buildLang())
                .toString();
    }


    public String getTermsUrl() {
        return new StringBuilder()
                .append("http://terms.consent.example/regulamin-aplikacje")
                .append(buildLang())
                .toString();
    }

    public String buildPrivacyPolicyUrl(boolean firstChecked, boolean secondChecked, boolean thirdChecked,
                                        AnalyticsHub.AnalyticsFeature feature,
                                        AnalyticsHub.Brand brand) {
        return new StringBuilder()
                .append("https://privacy.consent.example/app" + brand.getSuffix() + "/cookies/privacy-policy")
                .append(buildChecked(firstChecked, secondChecked, thirdChecked))
                .append(buildAppSuffix())
                .append(buildColor())
                .append(buildType(feature))
                .append(buildLang())
                .toString();

    }

    /**
     * No checked or type segment; only the brand, color and language vary.
     */
    public String buildSplashUrl(AnalyticsHub.Brand brand) {
        return "https://privacy.consent.example/app" + brand.getSuffix() + "/cookies/splash2" + buildAppSuffix() + buildColor() + buildLang();
    }

    /**
     * A null color throws NullPointerException at startsWith. Example: "#FF2599B9" drops the "#",
     * then, having 8 characters, its first two, leaving "2599B9"; "#abc" is stored as "abc".
     */
    public void setColor(String color) {
        if (color.startsWith("#")) {
            color = color.substring(1,color.length());
        }

        // An 8-digit color carries a leading alpha byte, which is dropped
        if (color.length() == 8) {
            this.color = color.substring(2,color.length());
        } else {
            this.color = color;
        }

        Log.d("RODO_URL_MANAGER", "setColor: "+this.color);
    }
}
