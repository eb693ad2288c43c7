/*
 * Reads and writes three boolean user settings in a private SharedPreferences file, through one
 * shared instance built from the Context passed to the first getInstance call.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {

    public SharedPreferences preferences;



    public SettingsStore(Context context) {
        this.preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public static volatile SettingsStore instance;

    public static SettingsStore getInstance(Context c) {
        if (instance == null) {
            synchronized (SettingsStore.class) {
                if (instance == null) {
                    instance = new SettingsStore(c);
                }
            }
        }
        return instance;
    }

    public boolean isDailyNotificationEnabled() {
        // Notifications and shake default to on, and the tutorial flag to off, when nothing has
        // been saved yet.
        return preferences.getBoolean("isDailyNotificationEnabled", true);
    }

    public boolean isShakeEnabled() {
        return preferences.getBoolean("isShakeEnabled", true);
    }

    public boolean isTutorialShown() {
        // The stored key is isTutorialShowed, not the method name; renaming the key would lose
        // values already saved.
        return preferences.getBoolean("isTutorialShowed", false);
    }

    public void setDailyNotificationEnabled(boolean isDailyNotificationEnabled) {
        // apply() updates the in-memory values at once and writes to disk in the background,
        // without reporting a result.
        preferences.edit().putBoolean("isDailyNotificationEnabled", isDailyNotificationEnabled).apply();
    }

    public void setShakeEnabled(boolean isShakeEnabled) {
        preferences.edit().putBoolean("isShakeEnabled", isShakeEnabled).apply();
    }

    public void setTutorialShown(boolean isTutorialShowed) {
        preferences.edit().putBoolean("isTutorialShowed", isTutorialShowed).apply();
    }
}
