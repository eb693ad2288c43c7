package app.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * The config of one entry key (CacheManager.getEntry): one AppConfig per type, such as "oper"
 * and "maint".
 */
public class ConfigGroup {
    /**
     * Keyed by type name. The map is public and mutable, and callers fill it directly.
     */
    public Map<String, AppConfig> typeConfigs = new HashMap<>();

    /**
     * null when the type is not configured.
     */
    public AppConfig getTypeConfig(String type) {
        return this.typeConfigs.get(type);
    }
}
