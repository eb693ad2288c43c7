/*
 * Reads boolean system properties by reflection on a platform class that is looked up once, at
 * class initialization, and falls back to the caller's default whenever the lookup or the call
 * fails.
 */
package app.device;

import java.lang.reflect.Method;

public class SystemPropertyReader {
    /**
     * Null when the class is absent; getSystemBoolean then throws inside its try, and the catch
     * returns the default.
     */
    public static final Class<?> systemPropertiesClass = loadSystemPropertiesClass();

    public static boolean getSystemBoolean(String propertyName, boolean defaultValue) {
        try {
            Method method = systemPropertiesClass.getMethod("getBoolean", String.class, boolean.class);
            return (Boolean) method.invoke(null, propertyName, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static Class<?> loadSystemPropertiesClass() {
        try {
            return Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
