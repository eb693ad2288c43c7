package sdk.mobile.analytics.core.framework.protocol;

import app.config.facade.AppConfig;

/**
 * The upload channel: the region the app's data is collected in.
 */
public final class ChannelConfig {
    public static final ChannelConfig instance = new ChannelConfig();

    public static ChannelConfig getInstance() {
        return instance;
    }

    /**
     * The channel is the region from AppConfig, read on each call.
     */
    public String getChannel() {
        return AppConfig.getRegion();
    }
}
