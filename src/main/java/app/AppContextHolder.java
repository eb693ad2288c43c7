package app;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the application context and the services the AGC pieces look up by interface (the
 * TokenService for crash upload and App Linking). The host sets both at start-up through
 * initialize and addService before the first lookup.
 */
public class AppContextHolder {
    private static final AppContextHolder instance = new AppContextHolder();

    private volatile Context context;
    /**
     * Guarded by this through the synchronized methods; context is volatile instead.
     */
    private final Map<Class<?>, Object> services = new HashMap<>();

    public static AppContextHolder getInstance() {
        return instance;
    }

    /**
     * Keeps the application context of the given context, so an Activity is never held.
     */
    public void initialize(Context context) {
        Context app = context.getApplicationContext();
        // Falls back to the given context when getApplicationContext returns null.
        this.context = app != null ? app : context;
    }

    public Context getContext() {
        // null until initialize has run.
        return context;
    }

    public synchronized <T> void addService(Class<T> type, T service) {
        services.put(type, service);
    }

    /**
     * The service registered for the type, or null when none was registered.
     */
    public synchronized <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
