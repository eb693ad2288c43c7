/*
 * Tracks which activity and which in-activity pages are on screen and reports enter and exit
 * events with their durations. A single instance, built in the static initializer, holds
 * lastActivity (the last screen whose enter was sent), pageRecords keyed by page name, and
 * lastPage (the most recently entered page). Automatic activity enter and exit are delayed 200 ms
 * on a Handler and fire only if their flag is still set, so a direct onScreenEnter inside that
 * window replaces the automatic enter. Every event fills a Bundle with $Prev*, $Cur* and, on exit,
 * $Duration keys and goes to the reporter fetched by tag. In debug mode it is sent instead as a
 * generic event stamped with the current time.
 */
package app.lifecycle.tracker;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.huawei.hms.analytics.bcd;

import app.config.facade.AppConfig;
import deviceid.aaid.DeviceIdUtil;
import sdk.mobile.analytics.core.framework.log.AppLogger;
import app.analytics.core.base.event.EventReporter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Activity统计
 */
public class ActivityStats {

    /**
     * Snapshot of one screen or page; a startTime of 0 marks a record that was never entered, and
     * both exit methods treat it as missing.
     */
    public static class ScreenRecord {
        public String screenName;

        public String className;

        public String taskId;

        public long startTime;

        public ScreenRecord(String screenName, String className, String taskId, long startTime) {
            this.screenName = screenName;
            this.className = className;
            this.taskId = taskId;
            this.startTime = startTime;
        }

        public String getScreenName() {
            return screenName;
        }

        public String getClassName() {
            return className;
        }

        public String getTaskId() {
            return taskId;
        }

        public long getStartTime() {
            return startTime;
        }
    }
    public static ActivityStats instance;

    static {
        instance = new ActivityStats();
    }

    public ScreenRecord lastActivity;

    public Map<String, ScreenRecord> pageRecords;

    public ScreenRecord lastPage;

    public boolean enterDelayed;

    public boolean exitDelayed;

    public Handler handler;

    public ActivityStats() {
        // Empty records with startTime 0 let the $Prev* keys be filled with empty strings before
        // any enter, and make an exit before any enter log a warning.
        this.lastActivity = new ScreenRecord("", "", "", 0);
        this.pageRecords = new HashMap<>();
        this.lastPage = new ScreenRecord("", "", "", 0);
        this.enterDelayed = false;
        this.exitDelayed = false;
        // The no-argument Handler binds to the Looper of the thread running the static
        // initializer, so the delayed runnables run on that thread.
        this.handler = new Handler();
    }

    public static ActivityStats getInstance() {
        return instance;
    }

    public void delayScreenExit(final Activity activity, final long time) {
        AppLogger.debug("ActivityStatManager", "onScreenExitDelayed with time: " + time);
        // The flag is cleared only in onScreenExit, after an exit is actually sent.
        this.exitDelayed = true;
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (exitDelayed) {
                    AppLogger.info("ActivityStatManager", "isExitDelayed = true");
                    onScreenExit(activity, time);
                }
            }
        }, 200L);
    }

    /**
     * Prev* is filled from lastActivity before lastActivity is replaced with screenRecord, so this order
     * must be kept.
     */
    public final void sendScreenEnter(Activity activity, ScreenRecord screenRecord, Bundle bundle, long time) {
        AppLogger.debug("ActivityStatManager", "onScreenEnterSend");
        bundle.putString("$PrevActivityName", this.lastActivity.getScreenName());
        bundle.putString("$PrevActivityClass", this.lastActivity.getClassName());
        bundle.putString("$PrevActivityId", this.lastActivity.getTaskId());
        bundle.putString("$CurActivityName", screenRecord.getScreenName());
        bundle.putString("$CurActivityClass", screenRecord.getClassName());
        bundle.putString("$CurActivityId", screenRecord.getTaskId());

        // With no reporter, no event is sent, but the flag is still cleared and lastActivity is
        // still replaced below.
        EventReporter reporter = bcd.abc().abc("_openness_config_tag");
        if (reporter != null) {
            AppLogger.info("ActivityStatManager", "Screen enter event...");
            if (DeviceIdUtil.isDebugMode(AppConfig.getContext())) {
                reporter.onEvent(0, "$EnterScreen", bundle, System.currentTimeMillis());
            } else {
                reporter.onScreenEnter(activity, "$EnterScreen", screenRecord.getScreenName(), bundle, time);
            }
        }

        // Clearing the flag makes any delayed enter runnable that has not run yet skip, so a
        // screen is not entered twice.
        this.enterDelayed = false;
        this.lastActivity = screenRecord;
    }

    public void delayScreenEnter(final Activity activity, final String className, final Bundle bundle, final long time) {
        AppLogger.debug("ActivityStatManager", "onScreenEnterDelayed with time: " + time);
        // Built now from the resume time, but it becomes lastActivity only if the runnable still
        // finds enterDelayed set after 200 ms.
        final ScreenRecord screenRecord = new ScreenRecord(className, activity.getClass().getCanonicalName(), String.valueOf(activity.getTaskId()), time);
        this.enterDelayed = true;
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (enterDelayed) {
                    AppLogger.info("ActivityStatManager", "isEnterDelayed = true, no override screen event...");
                    sendScreenEnter(activity, screenRecord, bundle, time);
                }
            }
        }, 200L);
        // Pages belong to the previous activity, so they are dropped at once rather than after the
        // delay; the next page enter then takes its $Prev* from lastActivity.
        this.pageRecords.clear();
        this.lastPage = null;
    }

    public void onScreenEnter(Activity activity, String screenName, String className, Bundle bundle, long time) {
        AppLogger.debug("ActivityStatManager", "onScreenEnter with time: " + time);
        ScreenRecord screenRecord = new ScreenRecord(screenName, className, String.valueOf(activity.getTaskId()), time);
        // Sending at once clears enterDelayed, so a pending automatic enter from a resume within
        // the last 200 ms is dropped and this screen name is the one reported.
        sendScreenEnter(activity, screenRecord, bundle, time);
    }

    public final void sendPageEnter(ScreenRecord screenRecord, Bundle bundle, long time) {
        AppLogger.debug("ActivityStatManager", "onPageEnterSend");
        // A page's predecessor is the last page entered, or the activity when no page is current.
        if (this.lastPage == null) {
            bundle.putString("$PrevActivityName", this.lastActivity.getScreenName());
            bundle.putString("$PrevActivityClass", this.lastActivity.getClassName());
            bundle.putString("$PrevActivityId", this.lastActivity.getTaskId());
        } else {
            bundle.putString("$PrevActivityName", this.lastPage.getScreenName());
            bundle.putString("$PrevActivityClass", this.lastPage.getClassName());
            bundle.putString("$PrevActivityId", this.lastPage.getTaskId());
        }
        bundle.putString("$CurActivityName", screenRecord.getScreenName());
        bundle.putString("$CurActivityClass", screenRecord.getClassName());
        bundle.putString("$CurActivityId", screenRecord.getTaskId());

        // 保存当前页面到最后活动页
        this.lastPage = screenRecord;

        // 上报数据（页面名称用screenName）
        EventReporter reporter = bcd.abc().abc("_openness_config_tag");
        // lastPage was already updated above, so the page chain advances even when no reporter
        // exists.
        if (reporter != null) {
            AppLogger.info("ActivityStatManager", "Page enter event... " + screenRecord.getScreenName());
            if (DeviceIdUtil.isDebugMode(AppConfig.getContext())) {
                reporter.onEvent(0, "$EnterScreen", bundle, System.currentTimeMillis());
            } else {
                reporter.onPageEnter("$EnterScreen", screenRecord.getScreenName(), bundle, time);
            }
        } else {
            AppLogger.warn("ActivityStatManager", "Page enter instantImpl not initiated");
        }
    }

    public void onPageExit(String screenName, long time) {
        AppLogger.debug("ActivityStatManager", "onPageExit " + screenName + " with time: " + time);
        EventReporter reporter = bcd.abc().abc("_openness_config_tag");
        if (reporter == null) {
            // Without a reporter the record is kept, so a later exit can still report it.
            return;
        }
        // An exit with no matching page record only warns and leaves pageRecords unchanged.
        if (this.pageRecords.get(screenName) == null || this.pageRecords.get(screenName).getStartTime() == 0L) {
            AppLogger.warn("ActivityStatManager", "onPageExit: onPageEnter should be invoked first.");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("$CurActivityName", this.pageRecords.get(screenName).getScreenName());
            bundle.putString("$CurActivityClass", this.pageRecords.get(screenName).getClassName());
            bundle.putString("$CurActivityId", this.pageRecords.get(screenName).getTaskId());
            AppLogger.debug("ActivityStatManager", "onPageExit duration cal: 1. " + time + " 2. " + this.pageRecords.get(screenName).getStartTime());
            // Duration is exit time minus enter time, in the same units the callers pass; for
            // example, start 1000 and exit 4500 give "3500".
            bundle.putString("$Duration", String.valueOf(time - this.pageRecords.get(screenName).getStartTime()));

            AppLogger.info("ActivityStatManager", "onPageExit: send ScreenExit event...");
            if (DeviceIdUtil.isDebugMode(AppConfig.getContext())) {
                reporter.onEvent(0, "$ExitScreen", bundle, System.currentTimeMillis());
            } else {
                reporter.onPageExit("$ExitScreen", screenName, bundle, time);
            }

            // 重新设置为最后活动的页面
            if (this.lastPage.getScreenName().equals(screenName)) {
                // When the exiting page was the latest, lastPage falls back to the remaining page
                // with the greatest startTime. With A at 1000, B at 3000 and C at 2000, exiting B
                // makes C the last page. On equal times, the first one met in HashMap order is
                // kept.
                if (this.pageRecords.size() > 1) {
                    long maxTime = 0;
                    Iterator<Map.Entry<String, ScreenRecord>> iterator = this.pageRecords.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, ScreenRecord> entry = iterator.next();
                        if (!entry.getKey().equals(screenName)) {
                            if (this.pageRecords.get(entry.getKey()).getStartTime() > maxTime) {
                                maxTime = this.pageRecords.get(entry.getKey()).getStartTime();
                                this.lastPage = this.pageRecords.get(entry.getKey());
                            }
                        }
                    }
                } else {
                    // Only the exiting page remains, so the next page enter takes its $Prev* from
                    // lastActivity.
                    this.lastPage = null;
                }
            }

            // 不论是否发送事件，都需要移除已缓存页面记录
            this.pageRecords.remove(screenName);
        }
    }

    public void onPageEnter(String screenName, String className, Bundle bundle, long time) {
        AppLogger.debug("ActivityStatManager", "onScreenEnter with time: " + time);

        ScreenRecord screenRecord = new ScreenRecord(screenName, className, "", time);
        // A second enter for the same name replaces the earlier record, so its duration restarts
        // from the new time.
        this.pageRecords.put(screenName, screenRecord);

        sendPageEnter(screenRecord, bundle, time);
    }

    public ScreenRecord getCurrentScreen() {
        // lastActivity changes only when an enter is sent, so during the 200 ms delay this still
        // returns the previous screen.
        return this.lastActivity;
    }

    public void onScreenExit(Activity activity, long time) {
        AppLogger.debug("ActivityStatManager", "onScreenExit with time: " + time);
        EventReporter reporter = bcd.abc().abc("_openness_config_tag");
        if (reporter == null) {
            return;
        }
        if (this.lastActivity == null || this.lastActivity.getStartTime() == 0L) {
            AppLogger.warn("ActivityStatManager", "onScreenExit: onScreenEnter should be invoked first.");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("$CurActivityName", this.lastActivity.getScreenName());
            bundle.putString("$CurActivityClass", this.lastActivity.getClassName());
            bundle.putString("$CurActivityId", this.lastActivity.getTaskId());
            AppLogger.debug("ActivityStatManager", "onScreenExit duration cal: 1. " + time + " 2. " + this.lastActivity
                    .getStartTime());
            // lastActivity is not reset after the exit, so a second exit without a new enter
            // measures again from the same startTime.
            bundle.putString("$Duration", String.valueOf(time - this.lastActivity.getStartTime()));

            AppLogger.info("ActivityStatManager", "onScreenExit: send ScreenExit event...");
            if (DeviceIdUtil.isDebugMode(AppConfig.getContext())) {
                reporter.onEvent(0, "$ExitScreen", bundle, System.currentTimeMillis());
            } else {
                reporter.onScreenExit(activity, "$ExitScreen", this.lastActivity.getScreenName(), bundle, time);
            }

            this.exitDelayed = false;
        }
    }
}
