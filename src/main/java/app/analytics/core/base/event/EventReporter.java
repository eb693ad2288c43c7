package app.analytics.core.base.event;

import android.app.Activity;
import android.os.Bundle;

/**
 * Receives the screen and page events ActivityStats builds. The analytics instance registered
 * under a tag (bcd) is the implementation.
 */
public interface EventReporter {
    /**
     * time is supplied by the caller; the interface reads no clock itself.
     */
    void onEvent(int type, String eventName, Bundle params, long time);

    void onScreenEnter(Activity activity, String eventName, String screenName, Bundle params, long time);

    void onScreenExit(Activity activity, String eventName, String screenName, Bundle params, long time);

    void onPageEnter(String eventName, String pageName, Bundle params, long time);

    void onPageExit(String eventName, String pageName, Bundle params, long time);
}
