/*
 * Listens to activity lifecycle callbacks to decide when the app enters the foreground and
 * background, and to feed automatic screen tracking. A resume marks the app foreground at once and
 * notifies SessionTracker only on the change. A pause schedules a check 500 ms later that marks
 * the app background only if no resume came in between. When both collect flags are set, resumes
 * and pauses are also passed to ActivityStats as delayed screen enter and exit. The first created
 * or started activity has its intent action stored once in the cached app info.
 */
package app.lifecycle.tracker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.hms.analytics.bcd;

import app.cache.CacheManager;
import sdk.mobile.analytics.core.framework.log.AppLogger;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    public static ForegroundTracker instance = null;

    public boolean isForeground = false;

    /**
     * Starts true so that only a resume marks the app active; the background check needs it true
     * to fire.
     */
    public boolean isPaused = true;

    public Runnable pendingBackground;

    public Handler handler = new Handler();

    public boolean screenCollect = true;

    public boolean pageCollect = true;

    public boolean actionEnabled = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!this.actionEnabled) {
            AppLogger.info("LifecycleCallbacks", "onActivityCreated: enabled action");
            this.actionEnabled = true;
            recordIntentAction(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AppLogger.info("LifecycleCallbacks", "onActivityPaused called.");
        this.isPaused = true;
        // Dropping the earlier check means only the most recent pause is timed.
        if (this.pendingBackground != null) {
            this.handler.removeCallbacks(this.pendingBackground);
        }
        final long pauseTime = System.currentTimeMillis();

        // 处于活动状态，但是不可见，进入后台
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Switching activities pauses one and resumes the next within 500 ms, so isPaused
                // is false here and the app stays foreground.
                if (isForeground && isPaused) {
                    isForeground = false;
                    AppLogger.info("LifecycleCallbacks", "Background. Pause time: " + pauseTime);
                    // The session is closed at the pause time captured before the delay, not at
                    // the moment this runs.
                    SessionTracker.getInstance().onBackground(pauseTime);
                    bcd.abc().ghi("_openness_config_tag");
                } else {
                    AppLogger.info("LifecycleCallbacks", "still foreground");
                }
            }
        };
        this.pendingBackground = runnable;
        handler.postDelayed(runnable, 500L);
        if (this.screenCollect && this.pageCollect) {
            ActivityStats.getInstance().delayScreenExit(activity, pauseTime);
        } else {
            AppLogger.warn("LifecycleCallbacks", "auto collect is closed");
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppLogger.info("LifecycleCallbacks", "onActivityResumed called.");
        final long time = System.currentTimeMillis();
        this.isPaused = false;
        // True on the first resume and after a background check has fired, which are the only
        // times onForeground is called.
        boolean changed = !this.isForeground;
        this.isForeground = true;
        if (this.pendingBackground != null) {
            this.handler.removeCallbacks(this.pendingBackground);
        }

        final long resumeTime = System.currentTimeMillis();
        if (changed) {
            AppLogger.info("LifecycleCallbacks", "foreground. Resume time: " + resumeTime);
            SessionTracker.getInstance().onForeground(resumeTime);
        } else {
            AppLogger.info("LifecycleCallbacks", "still foreground.");
        }
        if (this.screenCollect && this.pageCollect) {
            // The canonical class name serves as the screen name, and delayScreenEnter also uses
            // it as the class name.
            String screenName = activity.getClass().getCanonicalName();
            ActivityStats.getInstance().delayScreenEnter(activity, screenName, new Bundle(), time);
        } else {
            AppLogger.warn("LifecycleCallbacks", "auto collect is closed");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!this.actionEnabled) {
            AppLogger.info("LifecycleCallbacks", "onActivityStarted: enabled action");
            this.actionEnabled = true;
            recordIntentAction(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    public static ForegroundTracker getInstance() {
        synchronized (ForegroundTracker.class) {
            if (instance == null) {
                instance = new ForegroundTracker();
            }
        }
        return instance;
    }

    public final void recordIntentAction(Activity activity) {
        Intent intent = activity.getIntent();
        // Only the first intent action seen is kept; TextUtils.isEmpty treats null and an empty
        // string alike as not yet set.
        if (intent != null && TextUtils.isEmpty(CacheManager.getInstance().getAppInfo().getIntentAction())) {
            AppLogger.info("LifecycleCallbacks", "intent.getAction()");
            CacheManager.getInstance().getAppInfo().setIntentAction(intent.getAction());
        }
    }

    public void register(Application application) {
        if (application != null) {
            AppLogger.info("LifecycleCallbacks", "LifecycleCallbacks is init");
            // Registers the static instance rather than this object, so getInstance must have run
            // first for a callback to be registered.
            application.registerActivityLifecycleCallbacks(instance);
        } else {
            AppLogger.error("LifecycleCallbacks", "application is null.");
        }
    }

    /**
     * Takes effect on the next pause or resume; turning off either flag stops both automatic
     * screen enter and exit.
     */
    public void setScreenCollect(boolean screenCollect) {
        this.screenCollect = screenCollect;
    }

    public void setPageCollect(boolean pageCollect) {
        this.pageCollect = pageCollect;
    }
}
