/*
 * Wraps the HMS fused location client behind LocationFetcher and reports the device's last known
 * location through Kotlin callbacks. The constructor builds the client once: from an Activity when
 * one is given, and otherwise from a plain Context. requestLocation then starts a getLastLocation
 * task and attaches two small listener classes, which forward the task's outcome to the caller's
 * onSuccess or onError.
 */
package app.location.fused;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationServices;

import location.LocationFetcher;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * A [LocationFetcher] that uses [FusedLocationProviderClient]
 * to find the user's last location.
 */
public final class FusedLocationProvider implements LocationFetcher {

    public final FusedLocationProviderClient client;

    public FusedLocationProvider(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // An Activity is cast so that the Activity overload of each LocationServices factory is
        // used; any other Context goes to the Context overload.
        if (context instanceof Activity) {
            this.client = LocationServices.getFusedLocationProviderClient((Activity)
                    context);

            LocationServices.getSettingsClient((Activity) context);
        } else {
            this.client = LocationServices.getFusedLocationProviderClient(context);
            LocationServices.getSettingsClient(context);
        }
    }

    @Override
    public void requestLocation(Function1<? super Location, Unit> onSuccess,
                                Function1<? super Exception, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(onSuccess, "onSuccess");
        Intrinsics.checkParameterIsNotNull(onError, "onError");

        // Each call starts a new task, and its results arrive later through the listeners added
        // below, so requestLocation returns before either callback runs.
        Task task = client.getLastLocation();

        task.addOnSuccessListener(new FusedLocationProvider.OnLocationSuccess<>(onSuccess));

        task.addOnFailureListener(new FusedLocationProvider.OnLocationFailure(onError));
    }

    public static final class OnLocationSuccess<TResult> implements OnSuccessListener<Location> {
        public final Function1 onSuccess;

        public OnLocationSuccess(Function1 onSuccess) {
            this.onSuccess = onSuccess;
        }

        @Override
        public final void onSuccess(Location location) {
            // The Location is passed on without a null check.
            this.onSuccess.invoke(location);
        }
    }

    public static final class OnLocationFailure implements OnFailureListener {
        public final Function1 onError;

        public OnLocationFailure(Function1 onError) {
            this.onError = onError;
        }

        @Override
        public final void onFailure(Exception it) {
            // A null exception makes this throw before onError is invoked.
            Intrinsics.checkExpressionValueIsNotNull(it, "it");
            this.onError.invoke(it);
        }
    }
}
