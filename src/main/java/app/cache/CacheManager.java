/*
 * Process-wide singleton holding the shared AppInfo, a lazily filled DeviceProfile and a
 * string-keyed map of ConfigGroup entries. getInstance checks without locking and createInstance
 * rechecks under the class lock, so concurrent first calls build one instance.
 */
package app.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class CacheManager {
    /**
     * Static, so every CacheManager shares it; putEntry replaces any value already under the key.
     */
    public static Map<String, ConfigGroup> entries = new HashMap<>();
    public static volatile CacheManager instance = null;
    public AppInfo appInfo = new AppInfo();
    public DeviceProfile deviceProfile;

    public static CacheManager getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    public static synchronized void createInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
    }

    public ConfigGroup getEntry(String key) {
        return entries.get(key);
    }

    public void setDeviceProfile(DeviceProfile device) {
        this.deviceProfile = device;
    }

    public void putEntry(String key, ConfigGroup config) {
        entries.put(key, config);
    }

    public Set<String> getEntryKeys() {
        return entries.keySet();
    }

    public AppInfo getAppInfo() {
        return this.appInfo;
    }

    public DeviceProfile getDeviceProfile() {
        return this.deviceProfile;
    }
}
