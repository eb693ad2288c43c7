/*
 * Broadcast receiver that records each received broadcast in analytics. If the intent carries a
 * PendingIntent under "targetIntent", it fires it; a cancelled PendingIntent is only logged.
 */
package pl.obsalix.kawaly;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.analytics.gemius.Analytics;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // This is counted before the extras check, so broadcasts without a target are still
        // recorded.
        Analytics.onNotificationReceived();
        if (intent.getExtras() != null) {
            PendingIntent pendingIntent = intent.getExtras().getParcelable("targetIntent");
            if (pendingIntent != null) {
                Log.d("NotificationDReceiver", "Start target activity");

                try {
                    // send throws CanceledException if the PendingIntent has been cancelled.
                    // Catching it keeps the receiver from crashing and only logs the error.
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    Log.e("NotificationDReceiver", String.format("Start target activity error %s", e.getMessage()), e);
                }
            }
        }
    }
}
