package sdk.mobile.analytics.core.framework.protocol;

import android.content.Context;

import app.config.facade.AppConfig;
import sdk.platform.connect.config.AgcConfig;

/**
 * The app's AppGallery Connect identity as the upload request names it.
 */
public final class AppContext {
    /**
     * Created eagerly and holds no state. The app id is read again on each call.
     */
    public static final AppContext instance = new AppContext();

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * client/app_id of agconnect-services.json; null before the SDK has a context.
     */
    public String getAppId() {
        Context context = AppConfig.getContext();
        return context == null ? null : AgcConfig.of(context).getString("client/app_id");
    }
}
