/*
 * Saves and loads the crash-collection switch of CrashSettings in the AGConnectCrash preferences,
 * under the key enableCrashCollection, through SharedPrefUtil with DefaultCrypto.
 */
package crash.upload;

import com.huawei.agconnect.datastore.annotation.DefaultCrypto;
import com.huawei.agconnect.datastore.core.SharedPrefUtil;

public class SharedPrefStore {
    public static SharedPrefStore instance = null;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized SharedPrefStore getInstance() {
        if (instance == null) {
            instance = new SharedPrefStore();
        }
        return instance;
    }

    public SharedPrefUtil prefs;

    public SharedPrefStore() {
        prefs = SharedPrefUtil.getInstance();
    }

    public void save(CrashSettings settings) {
        if (settings != null) {
            prefs.put("AGConnectCrash", "enableCrashCollection", Boolean.class, settings.enableCrashCollection, DefaultCrypto.class);
        }
    }

    public void load(CrashSettings settings) {
        if (settings != null) {
            // The current field value is passed as the fallback argument when reading the stored
            // value.
            settings.enableCrashCollection = (Boolean) prefs.get("AGConnectCrash", "enableCrashCollection", Boolean.class, settings.enableCrashCollection, DefaultCrypto.class);
        }
    }
}
