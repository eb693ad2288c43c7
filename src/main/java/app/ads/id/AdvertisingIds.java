package app.ads.id;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/**
 * The device's advertising id through Google Play services. Blocks, so it must not run on the
 * main thread; without Play services it throws and the caller goes on with no id.
 */
public enum AdvertisingIds {
    /**
     * A single stateless instance; every call asks Play services again, and nothing is cached.
     */
    INSTANCE;

    public String getAdvertisingId(Context context) throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        return info.getId();
    }
}
