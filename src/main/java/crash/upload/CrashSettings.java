package crash.upload;

import com.huawei.agconnect.datastore.annotation.SharedPreference;

/**
 * Crash统一设置
 */
public class CrashSettings {
    public static CrashSettings instance = new CrashSettings();

    public static CrashSettings getInstance() {
        return instance;
    }

    /**
     * Defaults to true. The file and key names match the ones SharedPrefStore reads and writes.
     */
    @SharedPreference(fileName = "AGConnectCrash", key = "enableCrashCollection")
    public boolean enableCrashCollection = true;

    /**
     * set the crash collect enable or disable, default is true
     *
     * @param enable the crash is enable or disable
     */
    public void setEnableCrashCollection(boolean enable) {
        // Set before saving, since save writes the current value of the shared instance.
        this.enableCrashCollection = enable;
        SharedPrefStore.getInstance().save(instance);
    }

    public boolean isEnableCrashCollection() {
        // Reloads from preferences on every call, so a value saved elsewhere is picked up.
        SharedPrefStore.getInstance().load(instance);
        return this.enableCrashCollection;
    }
}
