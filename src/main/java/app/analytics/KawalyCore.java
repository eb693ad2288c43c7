package app.analytics;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.Locale;

import app.ads.id.AdvertisingIds;
import app.device.AppInfoStore;
import app.message.data.ClientConfig;
import app.message.data.EndPageViewMessage;
import app.message.data.EventMessage;
import app.message.data.IdResponse;
import app.message.data.LoadMessage;
import app.message.data.PageViewMessage;
import app.message.data.SystemInfo;
import app.message.data.UserInfo;
import app.sender.SessionController;
import location.LocationHelper;
import services.ServiceManager;

import pl.obsalix.iwamobilesdk.traffic.ObjectType;

/**
 * Holds global tracking state in a single instance. A setup method must run first;
 * ensureInitialized throws IllegalStateException until eventQueue exists.
 */
public enum KawalyCore {
    INSTANCE;

    public String appKey;
    public String sanitizedAppKey;
    public IdResponse idResponse;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public ClientConfig.ClientConfigBuilder paramsBuilder;
    public String appList;
    public String deviceId;

    public final Session session = new Session();
    public SessionController eventQueue;
    public static final String locale = Locale.getDefault().toString();
    public static final String osVersion = Build.VERSION.RELEASE;
    public static final String deviceModel = Build.DEVICE;
    public static final String manufacturer = Build.MANUFACTURER;
    public String appVersion = "0.0.0";
    public static long startTime;
    public String lastPage;
    public Double longitude = null;
    public Double latitude = null;

    public String currentSection;

    public void endPageView(float discreteTime, float maxScrollPage, float maxScrollElement, boolean flush) {
        Logger.log("onEndPageView(%f, %f, %f, %b)", discreteTime, maxScrollPage, maxScrollElement, flush);
        ensureInitialized();
        // Seconds since the first page view. While startTime is still 0, this is plain epoch
        // seconds.
        long time = System.currentTimeMillis() / 1000 - startTime;
        EndPageViewMessage message = new EndPageViewMessage(time, discreteTime, maxScrollPage, maxScrollElement, flush);
        eventQueue.onPacket(new EventWrapper(message));
    }

    public void trackEvent(String... action) {
        Logger.log("onEvent(" + sanitizedAppKey + ", " + Arrays.toString(action) + ")");
        ensureInitialized();
        EventMessage message = new EventMessage(sanitizedAppKey, action);
        message.setEventData(idResponse.getPageViewId());
        eventQueue.onPacket(new EventWrapper(message));
    }

    public final void trackLoad(Context context) {
        Logger.log("onLoad()");
        SystemInfo system = new SystemInfo(locale, "Android", osVersion, deviceModel, manufacturer, context);
        UserInfo user = new UserInfo();
        LoadMessage message = new LoadMessage(deviceId, appKey, appVersion, appList, user, system);
        eventQueue.onPacket(new EventWrapper(message));
    }

    public void trackPageView(String page, String section, String refs, String title, ObjectType objectType, Integer articleSection, boolean continueVisiting) {
        Logger.log("onPageView(%s, %s, %s, %s, %b)", page, section, refs, title, continueVisiting);
        ensureInitialized();
        // startTime is static, so the first page view fixes it in epoch seconds for the whole
        // process.
        if (startTime == 0) {
            startTime = System.currentTimeMillis() / 1000;
        }

        // A missing referrer falls back to the previous page, or to "direct" on the first view.
        if (refs == null) {
            if (lastPage != null) {
                refs = lastPage;
            } else {
                refs = "direct";
            }
        }
        if (title == null) {
            title = "direct";
        }

        PageViewMessage message = new PageViewMessage(startTime, page, section, refs, title, objectType, articleSection, continueVisiting, longitude, latitude, true);
        eventQueue.onPacket(new EventWrapper(message));
        // Kept so that a continue call and the next referrer can reuse them.
        lastPage = page;
        currentSection = section;
    }

    public void trackPageViewContinue() {
        Logger.log("onPageViewContinue()");
        // refs becomes lastPage itself, so the continued view names its own page as referrer.
        trackPageView(lastPage, currentSection, null, null, null, null, true);
    }

    public final void ensureInitialized() {
        if (eventQueue == null) {
            throw new IllegalStateException("Execute IWA.INSTANCE.init(..) before any other method");
        }
    }

    public void setup(Context context, String appKey) {
        setupWithParams(context, appKey, new ClientConfig.ClientConfigBuilder());
    }

    public void setupWithParams(Context context, String appKey, ClientConfig.ClientConfigBuilder builder) {
        // The suffix is added before appKey and sanitizedAppKey are stored, so both carry it.
        if (ServiceManager.INSTANCE.isHms()) {
            appKey = appKey + "_HMS";
        }
        Logger.log("setup(%s)", appKey);
        paramsBuilder = builder;
        idResponse = new IdResponse();
        // Must exist before trackLoad at the end of this method, which posts into it.
        eventQueue = new SessionController(true, mainHandler);
        this.appKey = appKey;
        // Each run of whitespace becomes one underscore, so "my  app" becomes "my_app".
        this.sanitizedAppKey = appKey.replaceAll("\\s+", "_");

        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // If the lookup fails, appVersion keeps its previous value, initially "0.0.0".
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        AppInfoStore appInfoStore = new AppInfoStore();
        appList = appInfoStore.getUserInstalledApps(context);
        deviceId = appInfoStore.getDeviceId(context);

        // Without coarse location permission, longitude and latitude stay null. With it, they stay
        // null until the callback gets a location.
        if (hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LocationHelper locationHelper = new LocationHelper(context);
            locationHelper.requestLocation(location -> {
                if (location != null) {
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                    Logger.log("gps, last location: %s, %s", longitude, latitude);
                } else {
                    Logger.log("gps, location is null");
                }
                return kotlin.Unit.INSTANCE;
            }, e -> {
                Logger.log("gps, exception: %s", e);
                return kotlin.Unit.INSTANCE;
            });
        } else {
            Logger.log("gps, not granted");
        }

        // The advertising id is read off the main thread. The finally block always posts the
        // config update and finishLoad back to mainHandler, even when the read throws.
        AsyncTask.execute(() -> {
            // The client id stays null when the advertising id cannot be read.
            String advertisingId = null;
            try {
                advertisingId = AdvertisingIds.INSTANCE.getAdvertisingId(context);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                final String clientId = advertisingId;
                mainHandler.post(() -> {
                    // Reads paramsBuilder when the posted task runs, so a builder set by a later
                    // setup call wins.
                    final ClientConfig.ClientConfigBuilder configBuilder = paramsBuilder;
                    configBuilder.setClientId(clientId);
                    eventQueue.updateClientConfig(configBuilder.build());
                    eventQueue.finishLoad();
                });
            }
        });
        // Runs before the client config update, because that update arrives later through
        // mainHandler.
        trackLoad(context);
    }

    public boolean hasPermission(Context context, String permission) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
