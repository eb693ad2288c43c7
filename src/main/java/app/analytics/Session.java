package app.analytics;

/**
 * Counts active activities and sends a continued page view when one returns from the background.
 */
public class Session {
    public long pauseTimestamp;
    public int createdActivityId;
    public int activeCount;

    public void onCreate(int activityId) {
        Logger.log("create: %s", activityId);
        createdActivityId = activityId;
    }

    public void onPause(int activityId) {
        Logger.log("pause: %s", activityId);
        // Clamped so that unmatched pauses never leave the count negative.
        activeCount--;
        if (activeCount <= 0) {
            activeCount = 0;
        }
        pauseTimestamp = System.currentTimeMillis();
        createdActivityId = 0;
    }

    public void onResume(int activityId) {
        Logger.log("resume: %s", activityId);
        activeCount++;
        // Skips the activity that onCreate recorded since the last pause.
        if (wasInBackground() && createdActivityId != activityId) {
            Logger.log("resume - send: %s", activityId);
            KawalyCore.INSTANCE.trackPageViewContinue();
        }
    }

    // True when the last pause happened more than 500 ms ago.
    public final boolean wasInBackground() {
        Logger.log("wasInBackground, 0: " + (pauseTimestamp > 0) + ", 1: " + (System.currentTimeMillis() - pauseTimestamp));
        return pauseTimestamp > 0 && System.currentTimeMillis() > pauseTimestamp + 500;
    }
}
