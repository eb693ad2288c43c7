package app.location.fused;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationServices;

import location.LocationFetcher;

import g.d.d.a.e_2;
import g.d.d.a.f_2;
import g.d.d.a.g_2;

import l.d_2;
import l.h.b.l_2;
import l.h.c.h_2;

/**
 * A [LocationFetcher] that uses [FusedLocationProviderClient]
 * to find the user's last location.
 */
public final class FusedLocationProvider implements LocationFetcher {

    public final FusedLocationProviderClient client;

    /**
     * An Activity context goes to the Activity overloads of LocationServices; any other context
     * uses the plain Context overloads.
     */
    public FusedLocationProvider(Context context) {
        h_2.c(context, "context");
        if (context instanceof Activity) {
            this.client = LocationServices.getFusedLocationProviderClient((Activity)
                    context);

            LocationServices.getSettingsClient((Activity) context);
        } else {
            this.client = LocationServices.getFusedLocationProviderClient(context);
            LocationServices.getSettingsClient(context);
        }
    }

    /**
     * Reports the client's last known location to onSuccess, or the task's exception to onError.
     * No new location request is made here.
     */
    @Override
    public void requestLocation(l_2<? super Location, d_2> onSuccess,
                                l_2<? super Exception, d_2> onError) {
        h_2.c(onSuccess, "onSuccess");
        h_2.c(onError, "onError");

        g_2 task = client.getLastLocation();

        task.e(new FusedLocationProvider.OnLocationSuccess<>(onSuccess));

        task.c(new FusedLocationProvider.OnLocationFailure(onError));
    }

    /**
     * Forwards the Location to onSuccess exactly as the task delivers it.
     */
    public static final class OnLocationSuccess<TResult> implements f_2<Location> {
        public final l_2 onSuccess;

        public OnLocationSuccess(l_2 onSuccess) {
            this.onSuccess = onSuccess;
        }

        @Override
        public final void onSuccess(Location location) {
            this.onSuccess.a(location);
        }
    }

    /**
     * Passes the task's exception through to onError unchanged.
     */
    public static final class OnLocationFailure implements e_2 {
        public final l_2 onError;

        public OnLocationFailure(l_2 onError) {
            this.onError = onError;
        }

        @Override
        public final void onFailure(Exception it) {
            l_2 errorHandler = this.onError;
            h_2.b(it, "it");
            errorHandler.a(it);
        }
    }
}
