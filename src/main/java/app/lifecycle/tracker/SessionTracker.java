package app.lifecycle.tracker;

import android.text.TextUtils;

import java.util.UUID;

import app.cache.AppInfo;
import app.cache.CacheManager;
import app.config.facade.AppConfig;
import sdk.mobile.analytics.core.framework.log.AppLogger;

/**
 * The session id in AppInfo. A move to background ends the session at the given time; the next
 * foreground keeps it when it comes within the session timeout and starts a new one after it.
 */
public class SessionTracker {
    public static SessionTracker instance = null;

    /**
     * When the last session ended (the pause time of the move to background); 0 while foreground.
     */
    public long sessionEndTime = 0;

    public static synchronized SessionTracker getInstance() {
        if (instance == null) {
            instance = new SessionTracker();
        }
        return instance;
    }

    /**
     * A new session id is made when none is stored yet, or when the app comes back more than the
     * session timeout after the last move to background. Otherwise the old id stays.
     */
    public void onForeground(long time) {
        AppInfo appInfo = CacheManager.getInstance().getAppInfo();
        if (TextUtils.isEmpty(appInfo.getSessionId())
                || (this.sessionEndTime > 0 && time - this.sessionEndTime > AppConfig.getSessionTimeout())) {
            appInfo.setSessionId(UUID.randomUUID().toString());
            AppLogger.info("SessionTracker", "new session " + appInfo.getSessionId() + " at " + time);
        }
        // Cleared on every foreground, so a second foreground with no background between them
        // always keeps the session.
        this.sessionEndTime = 0;
    }

    public void onBackground(long time) {
        AppLogger.info("SessionTracker", "session ends at " + time);
        this.sessionEndTime = time;
    }
}
