// Stand-in for HMS Location Kit's com.huawei.hms.location.FusedLocationProviderClient (not served by any
// public registry). A plain device service: the last location is the newest one the device's
// LocationManager knows; with none (or no permission) the task fails with an ApiException.
// Written from the callers (app.location.fused.FusedLocationProvider).
package com.huawei.hms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class FusedLocationProviderClient {
    /** Status code of this stand-in's "no location" failure. */
    public static final int NO_LOCATION = 10100;

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Location> getLastLocation() {
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        Location newest = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (newest == null || known.getTime() > newest.getTime())) {
                    newest = known;
                }
            }
        } catch (SecurityException e) {
            source.setException(new ApiException(new Status(NO_LOCATION, "no location: " + e.getMessage())));
            return source.getTask();
        }
        if (newest != null) {
            source.setResult(newest);
        } else {
            source.setException(new ApiException(new Status(NO_LOCATION, "no location")));
        }
        return source.getTask();
    }
}
